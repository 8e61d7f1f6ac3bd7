package com.jaldarex.researchaware.screentype.screens.assentconsent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.model.assent.ScreenType;
import com.jaldarex.researchaware.model.assent.Section;
import com.jaldarex.researchaware.screentype.factory.assentflow.RootFragment;
import com.jaldarex.researchaware.utilities.Cryptography;
import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;

/**
 * <b>Asks the participant's first and last name.</b> On Next both names are stored encrypted with
 * {@link SdkConstant#KEY} in the assent preferences, where the app later decrypts them for the
 * signed document.
 */
public class UserInfoFragment extends RootFragment {
    private EditText mEtFirstName, mEtLastName;
    private SdkSharedPrefSingleton mSdkSharedPrefSingleton;

    public UserInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a new instance of this fragment for the given section.
     *
     * @param page     - Section to display
     * @param position - Position of the screen
     */
    public static UserInfoFragment newInstance(Section page, int position) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();
        args.putInt(SdkConstant.POSITION, position);
        args.putParcelable(SdkConstant.CONSENT_ASSENT_DATA, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        initToolBar(view);
        initViews(view);
        initNavigationListeners(view);
        // The names go to the same preference file as the signature.
        mSdkSharedPrefSingleton = SdkSharedPrefSingleton.getInstance().initialize(getActivity(), SdkSharedPrefSingleton.ASSENT_PREFERENCE);
        return view;
    }

    private void initViews(final View view) {
        mEtFirstName = view.findViewById(R.id.etFirstName);
        mEtLastName = view.findViewById(R.id.etLastName);
    }

    @Override
    protected void initNavigationListeners(View view) {
        super.initNavigationListeners(view, ScreenType.USER_INFO_SCREEN);
        view.findViewById(R.id.btnNext).setOnClickListener(v -> {
            String firstName = mEtFirstName.getText().toString().trim();
            String lastName = mEtLastName.getText().toString().trim();
            if (TextUtils.isEmpty(firstName)) {
                mEtFirstName.setError(getString(R.string.enter_first_name));
                mEtFirstName.requestFocus();
            } else if (TextUtils.isEmpty(lastName)) {
                mEtLastName.setError(getString(R.string.enter_last_name));
                mEtLastName.requestFocus();
            } else {
                mSdkSharedPrefSingleton.saveFirstName(Cryptography.encrypt(SdkConstant.KEY, firstName));
                mSdkSharedPrefSingleton.saveLastName(Cryptography.encrypt(SdkConstant.KEY, lastName));
                ((ViewTaskActivity) getActivity()).hideKeyboard();
                mIOnNextListener.onNextPressed(mPosition);
            }
        });
    }
}
