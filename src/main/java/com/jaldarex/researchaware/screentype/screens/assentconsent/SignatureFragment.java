/*
 * Collects the participant's handwritten signature on a SignaturePad. On Done it saves the
 * signature as Base64-encoded JPEG text in shared preferences and finishes the activity with
 * RESULT_OK. onCreateView sets up the pad listener, toolbar, views and navigation in that order,
 * then opens the preference store named assent_preference. Done starts disabled and dimmed, and
 * validateSignature toggles it and the Clear link whenever the pad is signed or cleared. Saving
 * only happens while a network connection is reported; otherwise an OK dialog asks the user to
 * check the connection.
 */
package com.jaldarex.researchaware.screentype.screens.assentconsent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.model.assent.ScreenType;
import com.jaldarex.researchaware.model.assent.Section;
import com.jaldarex.researchaware.network.ConnectivityReceiver;
import com.jaldarex.researchaware.screentype.factory.assentflow.RootFragment;
import com.jaldarex.researchaware.utilities.ResearchUtility;
import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.ByteArrayOutputStream;

/**
 * <b>Signature screen implemented</b>
 */
public class SignatureFragment extends RootFragment {
    private SignaturePad mSignaturePad;
    private Button mBtnDone;
    private TextView mTvClear;
    /**
     * Last bitmap captured from the pad in onSigned; the Done handler compresses it.
     */
    private Bitmap mBitmap;
    private SdkSharedPrefSingleton mSdkSharedPrefSingleton;
    /**
     * Both this field and mSignaturePad are looked up from R.id.signature_pad, so they refer to
     * the same pad view.
     */
    private SignaturePad nSignaturePad;

    public SignatureFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns a new instance of this fragment for the given section.
     *
     * @param page     - Consent
     * @param position - Position
     */
    public static SignatureFragment newInstance(Section page, int position) {
        SignatureFragment signatureFragment = new SignatureFragment();
        Bundle args = new Bundle();
        args.putInt(SdkConstant.POSITION, position);
        args.putParcelable(SdkConstant.CONSENT_ASSENT_DATA, page);
        signatureFragment.setArguments(args);
        return signatureFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_signature, container, false);
        // Init signature view
        initSignatureView(view);
        // Init tool bar
        initToolBar(view);
        // Init view components
        initViews(view);
        // Init navigation and listen for navigation events
        initNavigationListeners(view);
        // Initializing shared preferences for signature
        mSdkSharedPrefSingleton = SdkSharedPrefSingleton.getInstance().initialize(getActivity(), "assent_preference");
        return view;
    }

    private void initViews(final View view) {
        nSignaturePad = view.findViewById(R.id.signature_pad);
        mBtnDone = (Button) view.findViewById(R.id.btnDone);
        // Done stays disabled at half opacity until the pad holds a signature.
        mBtnDone.setEnabled(false);
        mBtnDone.setAlpha(0.5f);
        mTvClear = view.findViewById(R.id.clear);
    }

    private void initSignatureView(final View view) {
        // Keep the signed bitmap and refresh the button state on each signature
        mSignaturePad = view.findViewById(R.id.signature_pad);
        // Only onSigned captures the bitmap, so mBitmap holds the latest drawing. onClear does
        // nothing here; the Clear link re-validates on its own.
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {
                mBitmap = mSignaturePad.getSignatureBitmap();
                validateSignature();
            }

            @Override
            public void onClear() {
            }
        });
    }

    @Override
    protected void initNavigationListeners(View view) {
        // The section type is upper-cased to match the ScreenType constant names, so "signature"
        // becomes SIGNATURE. Enum valueOf throws IllegalArgumentException for a type with no
        // matching constant.
        super.initNavigationListeners(view, ScreenType.valueOf(mRoot.getType().toUpperCase()));
        mTvClear.setOnClickListener(v -> {
            nSignaturePad.clear();
            // Re-validating after the clear finds the pad empty, so Done is disabled again and
            // Clear is hidden.
            validateSignature();
        });
        mBtnDone.setOnClickListener(v -> {
            if (ConnectivityReceiver.isConnected(getActivity())) {
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                // JPEG quality 5 on the 0–100 scale keeps the stored string small at the cost of
                // visible artifacts. Base64.DEFAULT also inserts line breaks into the output.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 5, bs);
                String mSignature = Base64.encodeToString(bs.toByteArray(), Base64.DEFAULT);
                if (mSignature != null) {
                    mSdkSharedPrefSingleton.saveSignature(mSignature);
                }
                // The caller receives RESULT_OK with a boolean extra under the key TAG set to
                // true.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("TAG", true);
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                getActivity().finish();
            } else {
                // The dialog's click handler is empty, so OK only dismisses it and the user stays
                // on this screen with the signature kept.
                ResearchUtility.showDialogOK(getActivity(), getString(R.string.check_internet_connection), (dialog, which) -> {
                });
            }
        });
    }

    private void validateSignature() {
        // The pad's own empty state decides; when it is not empty, Done is enabled, given the
        // roundbordr background and full opacity, and Clear is shown.
        if (nSignaturePad.isEmpty()) {
            mBtnDone.setEnabled(false);
            mBtnDone.setAlpha(0.5f);
            mTvClear.setVisibility(View.INVISIBLE);
        } else {
            mBtnDone.setEnabled(true);
            mBtnDone.setBackgroundResource(R.drawable.roundbordr);
            mBtnDone.setAlpha(1.0f);
            mTvClear.setVisibility(View.VISIBLE);
        }
    }
}
