/*
 * Shows the last page of a survey as a full-screen dialog, with the activity title in its toolbar
 * and a "done" action. newInstance packs the questions, position and title into arguments, and
 * onCreate reads them back. Once the host activity exists, it is taken as both navigation
 * listener. Tapping done writes the answers to JSON through the base class. For the walk test it
 * then dismisses and asks the activity to advance the pager; for anything else it returns a
 * completed result and finishes the activity.
 */
package com.jaldarex.researchaware.screentype.screens.survey;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.model.survey.Questions;
import com.jaldarex.researchaware.screentype.base.OnBackPressListener;
import com.jaldarex.researchaware.screentype.base.OnNextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * These fields re-declare those of SurveyBaseDialogFragment, so each exists twice. Both copies get
 * filled, because super.onCreate reads the same arguments. Base methods such as
 * saveAnswerJsonInAppFolder and navigateToActivityScreen use the base copies.
 */
public class ActivityCompleteFragment extends SurveyBaseDialogFragment {

    protected String mActivityTitle;
    protected List<Questions> mQuestionList;
    protected OnNextListener mIOnNextListener;
    protected OnBackPressListener mIOnBackPressListener;
    protected int mPosition;
    // UI Components
    protected TextView tvQuestion;
    private TextView mTvTitle, mTvCancel;
    private Toolbar mToolbar;

    /**
     * The cast means callers must pass an ArrayList of Parcelable Questions; any other List
     * implementation throws ClassCastException here.
     */
    public static ActivityCompleteFragment newInstance(List<Questions> questions, int position, String activityTitle) {
        ActivityCompleteFragment fragment = new ActivityCompleteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SdkConstant.POSITION, position);
        bundle.putString(SdkConstant.ACTIVITY_TITLE, activityTitle);
        bundle.putParcelableArrayList(SdkConstant.QUESTION, (ArrayList<? extends Parcelable>) questions);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQuestionList = getArguments().getParcelableArrayList(SdkConstant.QUESTION);
        mActivityTitle = getArguments().getString(SdkConstant.ACTIVITY_TITLE);
        mPosition = getArguments().getInt(SdkConstant.POSITION);
        // The style is set in onCreate so it is in place before the framework builds the dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialogThemeNoAnim);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both casts require the host to be SurveyActivity; any other host throws
        // ClassCastException.
        mIOnNextListener = (SurveyActivity) getActivity();
        mIOnBackPressListener = (SurveyActivity) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            // getDialog is null when the fragment is embedded rather than shown as a dialog, so
            // the window is stretched to full screen only in dialog mode.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            Dialog mDialog = new Dialog(new ContextThemeWrapper(getActivity(), R.style.DialogSlideAnim));
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
            mDialog.setCancelable(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mRootView = inflater.inflate(R.layout.fragment_activity_complete, container, false);
        // Must run before initNavigationListeners, which attaches its click listener to the
        // mTvCancel view set here.
        initToolBar(mRootView);
        initNavigationListeners(mRootView);
        return mRootView;
    }


    private void initToolBar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mTvTitle = (TextView) mToolbar.findViewById(R.id.title);
        mTvCancel = (TextView) mToolbar.findViewById(R.id.cancel);
        mTvCancel.setText(R.string.done);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mTvTitle.setText(mActivityTitle);
    }

    /**
     * Saves the answers when "done" is tapped, then either moves on in the walk test
     * or returns the result to the calling activity.
     *
     * @param view
     */
    private void initNavigationListeners(View view) {
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null writes only surveyResponse.json and no discard-reason file.
                saveAnswerJsonInAppFolder(null);
                // The walk test matches case-insensitively and keeps going in the flow: for
                // example, mPosition 5 moves the pager to page 6. The dialog is dismissed first so
                // the next page is visible.
                if (mActivityTitle.equalsIgnoreCase("6 Minute Walk Test")) {
                    dismiss();
                    mIOnNextListener.onNextPressed(mPosition);
                } else {
                    navigateToActivityScreen();
                }
            }
        });
    }
}
