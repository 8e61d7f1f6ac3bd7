/*
 * The intro screen of the timed test inside SurveyActivity. It shows the task title in a toolbar
 * with a back arrow, a Cancel label and a Next button. The back arrow reports the screen's
 * position to the host. Cancel asks for confirmation and then finishes the activity with
 * RESULT_CANCELED. Next opens MWTTimerFragment as a dialog, which advances the host when its
 * countdown ends. The host is cast to both listener interfaces in onActivityCreated, which runs
 * after onCreateView, so the click handlers read them only at click time.
 */
package com.jaldarex.researchaware.screentype.screens.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.screentype.base.OnBackPressListener;
import com.jaldarex.researchaware.screentype.base.OnNextListener;
import com.jaldarex.researchaware.screentype.screens.survey.SurveyActivity;

public class StartFragment extends Fragment {
    /**
     * Taken from the arguments, with 0 when absent, and forwarded to both the back listener and
     * the timer dialog.
     */
    protected int mPosition;
    protected String mActivityTitle;
    protected Toolbar mToolbar;
    protected TextView mTvTitle;
    protected TextView mTvCancel;
    private OnNextListener mIOnNextListener;
    /**
     * Set by newInstance and not in the arguments bundle, so a recreated fragment does not have it.
     */
    private ViewPager viewPager;
    private OnBackPressListener mIOnBackPressListener;

    public StartFragment() {
    }

    /**
     * Create a new instance of this fragment using the provided parameters.
     *
     * @return A new instance of fragment StartFragment.
     */
    public static StartFragment newInstance(final int pos, ViewPager mViewPager, String title) {
        StartFragment fragment = new StartFragment();
        Bundle args = new Bundle();
        args.putInt(SdkConstant.POSITION, pos);
        args.putString(SdkConstant.ACTIVITY_TITLE, title);
        // The pager is set directly on the instance and is not read anywhere in this class.
        fragment.viewPager = mViewPager;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getInt(SdkConstant.POSITION,0);
        mActivityTitle = getArguments().getString(SdkConstant.ACTIVITY_TITLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same SurveyActivity serves as both the next and the back-press listener. Any other
        // host makes these casts throw ClassCastException.
        mIOnNextListener = (SurveyActivity) getActivity();
        mIOnBackPressListener = (SurveyActivity) getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fit, container, false);

        initToolBar(view);
        initNavigationListeners(view);

        return view;
    }

    protected void initToolBar(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        mTvTitle = mToolbar.findViewById(R.id.title);
        mTvCancel = mToolbar.findViewById(R.id.cancel);
        ((AppCompatActivity) (getActivity())).setSupportActionBar(mToolbar);
        ((AppCompatActivity) (getActivity())).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        mTvTitle.setText(mActivityTitle);
    }

    protected void initNavigationListeners(View view) {
        // The lambda reads mIOnBackPressListener when tapped. It is therefore already set by
        // onActivityCreated, even though this method runs earlier, during onCreateView.
        mToolbar.setNavigationOnClickListener(v -> mIOnBackPressListener.onFragmentBackPressed(mPosition));
        mTvCancel.setOnClickListener(v -> Alert());

        view.findViewById(R.id.btnNext).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTimerDialog();
                    }
                });

    }

    private void Alert() {
        // The dialog is not cancelable, so the user must choose either to end the task or to keep
        // going.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.do_end_task)
                .setPositiveButton(R.string.end_task,
                        (dialog, which) -> {
                            closeActivity();
                        })
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> {

                            dialog.dismiss();
                        })
                .setCancelable(false)
                .show();
    }

    private void showTimerDialog(){

        // Uses the activity's fragment manager, so the timer dialog is attached to the activity
        // rather than to this fragment.
        FragmentManager fm = getActivity()
                .getSupportFragmentManager();
        // The listener argument is passed here, but the timer dialog gets its host by casting the
        // activity in its own onCreate.
        MWTTimerFragment dialogFragment = MWTTimerFragment.newInstance(mPosition,mActivityTitle,mIOnNextListener);
        dialogFragment.show(fm, "TIMER_FRAGMENT");

    }

    private void closeActivity() {
        Intent intent = new Intent();
        // Reports to the caller that the survey was not completed, with -1 as the survey id.
        intent.putExtra(SdkConstant.IS_SURVEY_COMPLETED, false);
        intent.putExtra(SdkConstant.SURVERY_ID, -1);

        // The result is set before finish() so the caller receives it when the activity closes.
        getActivity().setResult(Activity.RESULT_CANCELED, intent);
        getActivity().finish();
    }
}
