/*
 * Gives each assent page a toolbar with back and cancel actions and a Next button, all reporting
 * the page's pager position to the hosting activity. onCreate reads the position and section from
 * the arguments, and onActivityCreated takes the listeners from the activity. Subclasses must call
 * initToolBar before any initNavigationListeners overload, since those overloads use the toolbar
 * views it finds. Cancel on a page titled like REVIEW or the signature string asks for
 * confirmation first; on any other page it ends the activity at once.
 */
package com.jaldarex.researchaware.screentype.factory.assentflow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.model.assent.ScreenType;
import com.jaldarex.researchaware.model.assent.Section;
import com.jaldarex.researchaware.screentype.base.OnBackPressListener;
import com.jaldarex.researchaware.screentype.base.OnNextListener;
import com.jaldarex.researchaware.screentype.screens.assentconsent.ViewTaskActivity;

/**
 * Base for each assent page. Its arguments must carry {@link SdkConstant#POSITION} and a
 * Section under {@link SdkConstant#CONSENT_ASSENT_DATA}.
 */
public abstract class RootFragment extends Fragment {

    protected android.support.v7.widget.Toolbar mToolbar;
    protected int mPosition;
    protected TextView mTvTitle;
    protected TextView mTvCancel;
    protected Section mRoot;
    protected OnNextListener mIOnNextListener;
    protected OnBackPressListener mIOnBackPressListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing position defaults to 0, the first page.
        mPosition = getArguments().getInt(SdkConstant.POSITION, 0);
        mRoot = getArguments().getParcelable(SdkConstant.CONSENT_ASSENT_DATA);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both casts throw ClassCastException unless the host is a ViewTaskActivity, which must
        // implement both listener interfaces for these assignments to compile.
        mIOnNextListener = (ViewTaskActivity) getActivity();
        mIOnBackPressListener = (ViewTaskActivity) getActivity();
    }

    protected void initToolBar(View rootView) {
        mToolbar = rootView.findViewById(R.id.toolbar);
        mTvTitle = mToolbar.findViewById(R.id.title);
        mTvCancel = mToolbar.findViewById(R.id.cancel);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Without a section, the title shows "NA" instead of failing.
        mTvTitle.setText(mRoot == null ? "NA" : mRoot.getTitle());
    }

    /**
     * Wires back and cancel only, for pages without a Next button. The title compare ignores case,
     * so a section titled "Review" also brings up the prompt.
     */
    protected void initNavigationListeners() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIOnBackPressListener.onFragmentBackPressed(mPosition);
            }
        });

        mTvCancel.setOnClickListener(v -> {
            if (mRoot.getTitle().equalsIgnoreCase(String.valueOf(ScreenType.REVIEW))  || mRoot.getTitle().equalsIgnoreCase(getString(R.string.signature))) {
                Alert();
            } else {
                closeActivity();
            }
        });
    }

    /**
     * Same as the no-argument overload, plus the Next button, which must exist in rootView under
     * btnNext.
     */
    protected void initNavigationListeners(View rootView) {
        rootView.findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIOnNextListener.onNextPressed(mPosition);
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIOnBackPressListener.onFragmentBackPressed(mPosition);
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRoot.getTitle().equalsIgnoreCase(String.valueOf(ScreenType.REVIEW)) || mRoot.getTitle().equalsIgnoreCase(getString(R.string.signature))) {
                    Alert();
                } else {
                    closeActivity();
                }
            }
        });
    }

    /**
     * The confirmation cannot be dismissed by tapping outside; only the end-task button closes the
     * activity.
     */
    private void Alert() {
        new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setMessage(R.string.do_end_task)
                .setPositiveButton(R.string.end_task, (dialog, which) -> closeActivity())
                .setNegativeButton(R.string.cancel, (dialog, which) -> {dialog.dismiss();}).setCancelable(false)
                .show();}

    /**
     * Finishes with RESULT_OK and a boolean extra "TAG" of false for the starting activity to
     * read.
     */
    private void closeActivity(){
        Intent intent = new Intent();
        intent.putExtra("TAG",false);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Picks listeners by page kind. SIGNATURE_SCREEN and USER_INFO_SCREEN get back and cancel,
     * while VISUAL_SCREEN, REVIEW and SURVEY_QUESTIONS_SCREEN leave the toolbar untouched.
     * rootView is not read here.
     */
    protected void initNavigationListeners(View rootView, ScreenType screenType) {
        switch (screenType) {
            case VISUAL_SCREEN:
                break;

            case SIGNATURE_SCREEN:
            case USER_INFO_SCREEN:

                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIOnBackPressListener.onFragmentBackPressed(mPosition);
                    }
                });
                mTvCancel.setOnClickListener(v -> {
                    if (mRoot.getTitle().equalsIgnoreCase(String.valueOf(ScreenType.REVIEW)) || mRoot.getTitle().equalsIgnoreCase(getString(R.string.signature))) {
                        Alert();
                    } else {
                        closeActivity();

                    }
                });

                break;
        }
    }
}
