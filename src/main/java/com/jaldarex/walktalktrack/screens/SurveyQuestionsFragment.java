/*
 * Shows one survey question on a round watch screen as a centered scrolling list of its options
 * and records the user's pick into the shared question list at mPosition. The host SurveyActivity
 * gets next and back events through the two listener fields, which are set in onActivityCreated,
 * after onCreateView has built the views and attached the click handlers. Tapping an option writes
 * the option name and a UTC timestamp onto the question. Next requires an answer and Skip clears
 * it. On the position one past question_four, both buttons show a success confirmation, and its
 * result then advances the survey.
 */
package com.jaldarex.walktalktrack.screens;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.support.wear.widget.WearableLinearLayoutManager;
import android.support.wear.widget.WearableRecyclerView;
import android.support.wearable.activity.ConfirmationActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.support.design.widget.Snackbar;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.researchaware.screentype.screens.survey.adapter.ClickListeners;
import com.jaldarex.walktalktrack.adapter.QuestionsAdapter;
import com.jaldarex.researchaware.screentype.screens.survey.adapter.RecyclerTouchListener;
import com.jaldarex.walktalktrack.adapter.ScalingScrollLayoutCallback;
import com.jaldarex.researchaware.screentype.base.OnBackPressListener;
import com.jaldarex.researchaware.screentype.base.OnNextListener;
import com.jaldarex.walktalktrack.helper.WearUtils;
import com.jaldarex.walktalktrack.helper.WearUtils.ScreenName;
import com.jaldarex.researchaware.model.survey.Options;
import com.jaldarex.researchaware.model.survey.Questions;

import java.util.ArrayList;
import java.util.List;

public class SurveyQuestionsFragment extends SurveyBaseFragment {
    protected OnBackPressListener mIOnBackPressListener;
    protected OnNextListener mIOnNextListener;
    private TextView tvQuestion;
    private WearableRecyclerView mWearableRecyclerView;
    private QuestionsAdapter mQuestionAdapter;
    private TextView mTvCancel, mTvTitle;
    private ImageButton mBtnBack;
    private Toolbar mToolbar;
    private int mOptionPosition;
    private static final String TAG = "SurveyQuestionsFragment";

    /**
     * Packs the question list, this page's index and a title into the arguments under the keys
     * "mPosition", "activity_title" and "question". The cast means the caller must pass an
     * ArrayList whose Questions are Parcelable, or a ClassCastException is thrown here.
     */
    public static SurveyQuestionsFragment newInstance(List<Questions> questionsList, int position, String title) {
        SurveyQuestionsFragment answersFragment = new SurveyQuestionsFragment();
        Bundle args = new Bundle();
        args.putInt("mPosition", position);
        args.putString("activity_title", title);
        args.putParcelableArrayList("question", (ArrayList<? extends Parcelable>) questionsList);
        answersFragment.setArguments(args);
        return answersFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both listeners are the same host activity, so the fragment only works inside
        // SurveyActivity; any other host fails this cast.
        mIOnNextListener = (SurveyActivity) getActivity();
        mIOnBackPressListener = (SurveyActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initToolBar must run before initNavigationListeners, because the
        // listeners are attached to the toolbar's back button, title and cancel views found there.
        View rootView = inflater.inflate(R.layout.fragment_survey_list, container, false);
        initViews(rootView);
        setUpWearableRecyclerView(rootView);
        initToolBar(rootView);
        initNavigationListeners(rootView);
        return rootView;
    }


    private void initViews(View rootView) {
        tvQuestion = rootView.findViewById(R.id.tvQuestion);
        // A null question list shows the placeholder "NA" instead of question text.
        tvQuestion.setText(mQuestionList == null ? "NA" : mQuestionList.get(mPosition).getQuestion());
    }

    private void setUpWearableRecyclerView(View rootView) {
        mWearableRecyclerView = rootView.findViewById(R.id.recycleView);
        mWearableRecyclerView.setEdgeItemsCenteringEnabled(true);

        ScalingScrollLayoutCallback scalingScrollLayoutCallback = new ScalingScrollLayoutCallback();
        mWearableRecyclerView.setLayoutManager(new WearableLinearLayoutManager(getActivity()));
        mWearableRecyclerView.setHasFixedSize(true);

        // The adapter is built from the single question at mPosition, so the list rows are that
        // question's options.
        mQuestionAdapter = new QuestionsAdapter(getActivity(), mQuestionList.get(mPosition));
        mWearableRecyclerView.setAdapter(mQuestionAdapter);

        mWearableRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mWearableRecyclerView, new ClickListeners() {
            @Override
            public void onClick(View view, int position) {
                // Remembers the tapped row so Skip can later redraw it without the selection; a
                // long press is handled exactly like a tap.
                mOptionPosition = position;
                updateAnswerForThisQuestion(position);
            }

            @Override
            public void onLongClick(View view, int position) {
                mOptionPosition = position;
                updateAnswerForThisQuestion(position);

            }
        }));
    }

    private void initToolBar(View rootView) {
        mToolbar = rootView.findViewById(R.id.toolbar);
        mTvTitle = mToolbar.findViewById(R.id.title);
        mBtnBack = mToolbar.findViewById(R.id.btnBack);
        mTvCancel = mToolbar.findViewById(R.id.cancel);

        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        // The total of 6 is fixed text, so mPosition 0 shows "Step 1 of 6".
        mTvTitle.setText("Step " + (mPosition + 1) + " of 6");

        // The position one past question_four keeps back visible, even though the next branch
        // would otherwise hide it when that position is past walk_test. Every other position past
        // walk_test hides back, and everything up to walk_test shows it.
        if (mPosition == ScreenName.question_four.getScreen() + 1) { //enable  back option for theas cases
            mBtnBack.setVisibility(View.VISIBLE);
        } else if (mPosition > ScreenName.walk_test.getScreen()) {//disable back button after the walk test
            mBtnBack.setVisibility(View.INVISIBLE);
        } else {
            mBtnBack.setVisibility(View.VISIBLE);
        }

    }


    private void initNavigationListeners(View rootView) {
        // Next advances only when the question has a non-empty answer. On the position one past
        // question_four, it opens the confirmation screen instead of advancing directly. With no
        // answer, it stays here and shows a snackbar.
        rootView.findViewById(R.id.tvNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if user completed the survey
                if (mPosition == ScreenName.question_four.getScreen() + 1 && checkIsAnswerSelectedforThisQuestion()) {
                    showActivityConfirm();
                } else if (checkIsAnswerSelectedforThisQuestion()) {
                    mIOnNextListener.onNextPressed(mPosition);
                } else {
                    WearUtils.showSnackBar(rootView.findViewById(R.id.fragment_mainLayout), getString(R.string.please_select_answer), Snackbar.LENGTH_LONG);
                }
            }
        });
        rootView.findViewById(R.id.tvSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip clears any answer first and then navigates without the answer check, so a
                // skipped question always moves on.
                updateAnswerSkipped();

                //if user completed the survey.
                if (mPosition == ScreenName.question_four.getScreen() + 1) {
                    showActivityConfirm();
                } else {
                    mIOnNextListener.onNextPressed(mPosition);
                }
            }
        });


        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIOnBackPressListener.onFragmentBackPressed(mPosition);
            }
        });
        // Tapping the title behaves the same as the back button.
        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIOnBackPressListener.onFragmentBackPressed(mPosition);
            }
        });


        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelAlert();
            }
        });
    }

    private void showActivityConfirm() {
        Intent intent = new Intent(getActivity(), ConfirmationActivity.class);
        intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
        intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, getString(R.string.activity_cmplete));
        // Request code 100 is matched in onActivityResult, which advances the survey after the
        // confirmation closes.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return from the confirmation advances to the next
        // page.
        if (requestCode == 100) {
            mIOnNextListener.onNextPressed(mPosition);
        }
    }

    private void updateAnswerForThisQuestion(int position) {
        List<Options> mOptionsList = mQuestionList.get(mPosition).getOptions();
        // The answer is stored as the chosen option's name; for example, tapping row 2 sets the
        // answer to options.get(2).getName().
        mQuestionList.get(mPosition).setAnswer(mOptionsList.get(position).getName());
        /*
        * set current time when selected
        * */
        String sysTimeStr = WearUtils.getCurrentUTCDateTimeWithMillSeconds();
        // One timestamp is written both on the chosen option and as the question's current time,
        // so both record the same moment of selection.
        mOptionsList.get(position).setDateTime(sysTimeStr);
        mQuestionList.get(mPosition).setCurrentTime(mOptionsList.get(position).getDateTime());
    }

    private void updateAnswerSkipped() {
        // A null answer makes checkIsAnswerSelectedforThisQuestion return false, while the current
        // time still records when the skip happened.
        mQuestionList.get(mPosition).setAnswer(null);
        /*
         * set current time when skipped
         * */
        String sysTimeStr = WearUtils.getCurrentUTCDateTimeWithMillSeconds();
        mQuestionList.get(mPosition).setCurrentTime(sysTimeStr);

        // Clearing the adapter's selected index and redrawing only the last tapped row removes the
        // highlight. That row is taken from mOptionPosition, which is 0 if nothing was tapped.
        mQuestionAdapter.mSelectedItem = -1;
        mQuestionAdapter.notifyItemChanged(mOptionPosition);
    }

    private void fetchAllAnswers() {
    }

    private boolean checkIsAnswerSelectedforThisQuestion() {
        // TextUtils.isEmpty treats both a null answer and "" as not answered.
        if (TextUtils.isEmpty(mQuestionList.get(mPosition).getAnswer())) {
            return false;
        } else
            return true;
    }


    private boolean checkIsNoSelected() {
        boolean isNoSelected = false;
        // Returns true only when the answer equals "no" in any letter case; a null or empty answer
        // gives false.
        String answer = mQuestionList.get(mPosition).getAnswer();

        if (answer != null) {
            String checkAnswer = mQuestionList.get(mPosition).getAnswer().toLowerCase();
            if (!TextUtils.isEmpty(checkAnswer)) {
                if (checkAnswer.equalsIgnoreCase("no")) {
                    isNoSelected = true;
                } else
                    isNoSelected = false;
            }
        }

        return isNoSelected;
    }
}
