package com.jaldarex.researchaware.screentype.screens.survey;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.researchaware.model.survey.Options;
import com.jaldarex.researchaware.model.survey.Questions;
import com.jaldarex.researchaware.screentype.base.OnBackPressListener;
import com.jaldarex.researchaware.screentype.base.OnNextListener;
import com.jaldarex.researchaware.screentype.screens.survey.adapter.ClickListeners;
import com.jaldarex.researchaware.screentype.screens.survey.adapter.QuestionAdapter;
import com.jaldarex.researchaware.screentype.screens.survey.adapter.RecyclerTouchListener;
import com.jaldarex.researchaware.screentype.screens.survey.adapter.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to display the question and their options.
 */
public class SurveyQuestionsFragment extends SurveyBaseFragment {
    /**
     * TAG.
     */
    private final static String TAG = "SurveyQuestionsFragment";

    /**
     * Instance for SurveyQuestionsFragment.
     */
    public static SurveyQuestionsFragment newInstance(final List<Questions> mQuestionsList, final int position, final String activityTitle) {

        final SurveyQuestionsFragment fragment = new SurveyQuestionsFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt(SdkConstant.POSITION, position);
        bundle.putString(SdkConstant.ACTIVITY_TITLE, activityTitle);
        // The list must really be an ArrayList of Parcelable Questions, or this cast throws
        // ClassCastException.
        bundle.putParcelableArrayList(SdkConstant.QUESTION, (ArrayList<? extends Parcelable>) mQuestionsList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reference variable for ToolBar.
     */
    private Toolbar mToolbar;

    /**
     * Text view displaying the activity title.
     */
    private TextView mTvTitle;

    /**
     * Text view for Cancelation of the activity....
     */
    private TextView mTvCancel;

    /**
     * Text view for skip the particular question.
     */
    private TextView tvSkip;

    /**
     * Handle for moving to the next question.
     */
    protected OnNextListener mIOnNextListener;

    /**
     * Handle for OnBack Press Listener.
     */
    protected OnBackPressListener mIOnBackPressListener;

    /**
     * Text View for question.
     */
    private TextView tvQuestion;


    /**
     * QuestionAdapter To load the options as per the position...
     */
    private QuestionAdapter mQuestionAdapter;

    /**
     * Selected option position.
     */
    private int mOptionPosition;

    /**
     * Recycle View, To handle the options and returning the selected option.
     */
    private RecyclerView recyclerView;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a SurveyActivity or these casts throw. Both listeners are used only
        // from click handlers, which fire after this callback has run.
        this.mIOnNextListener = (SurveyActivity) getActivity();
        this.mIOnBackPressListener = (SurveyActivity) getActivity();
    }

    /**
     * Method to create the view of the fragment.
     *
     * @param inflater           for inflating the layout
     * @param container
     * @param savedInstanceState
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_survey_list, container, false);
        // Order matters: initNavigationListeners uses tvSkip from initViews, the adapter from
        // setupRecyclerView and the toolbar views from initToolBar, so it must run last.
        initViews(rootView);
        setupRecyclerView(rootView);
        initToolBar(rootView);
        initNavigationListeners(rootView);
        return rootView;
    }

    /**
     * Method to initialize the views.
     *
     * @param rootView
     */
    private void initViews(View rootView) {
        this.tvSkip = (TextView) rootView.findViewById(R.id.tvSkip);
        tvQuestion = (TextView) rootView.findViewById(R.id.tvQuestion);
        // mPosition must be a valid index into the list, or get throws IndexOutOfBoundsException.
        tvQuestion.setText(mQuestionList == null ? "NA" : mQuestionList.get(mPosition).getQuestion());


    }

    /**
     * Method to initialize the recycle view.
     *
     * @param rootView
     */
    private void setupRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListeners() {
            @Override
            public void onClick(View view, int position) {
                // A long press records the answer just like a tap. The row is kept so a later skip
                // can refresh it.
                mOptionPosition = position;
                updateAnswerForThisQuestion(position);
            }

            @Override
            public void onLongClick(View view, int position) {
                mOptionPosition = position;
                updateAnswerForThisQuestion(position);
            }
        }));
        mQuestionAdapter = new QuestionAdapter(getActivity(), mQuestionList.get(mPosition));
        recyclerView.setAdapter(mQuestionAdapter);
    }

    /**
     * Method to initialize the tool bar.
     *
     * @param rootView
     */
    private void initToolBar(View rootView) {
        //Initialising toolbar
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mTvTitle = (TextView) mToolbar.findViewById(R.id.title);
        mTvCancel = (TextView) mToolbar.findViewById(R.id.cancel);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        //Changing the text
        mTvTitle.setText(" " + mActivityTitle);

        // In the walk test the up arrow is enabled on pages 0 to 2 and on page 5; pages 3, 4 and
        // above 5 return without enabling it.
        if (mActivityTitle.equalsIgnoreCase("6 Minute Walk Test") && mPosition == 5) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        } else if (mActivityTitle.equalsIgnoreCase("6 Minute Walk Test") && mPosition > 2) {
            return;
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


    }

    /**
     * Method to handle the navigation inside the fragment.
     *
     * @param rootView
     */
    private void initNavigationListeners(final View rootView) {
        //Next button click to navigate to next question.
        rootView.findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //Second-to-last question of the quality of life survey answered with "no".
                if ((mQuestionList.size() - 2) == mPosition && checkIsNoSelected()
                        && mActivityTitle.equalsIgnoreCase("Quality of Life Survey")) {
                    showActivityConfirmDialog();
                } else if ((mQuestionList.size() - 1) == mPosition && checkIsAnswerSelectedforThisQuestion()) {
                    //user answered for the last question.
                    showActivityConfirmDialog();
                } else if ((mPosition == 5 && checkIsAnswerSelectedforThisQuestion() && mActivityTitle.equalsIgnoreCase("6 Minute Walk Test"))) {
                    showActivityConfirmDialog();
                } else if (checkIsAnswerSelectedforThisQuestion()) {
                    //User has selected the answer and navigating to next question.
                    mIOnNextListener.onNextPressed(mPosition);
                } else {
                    //Error Message.
                    SdkUtils.showSnackBar(rootView.findViewById(R.id.fragment_mainLayout),
                            getString(R.string.please_select_answer), Snackbar.LENGTH_LONG);
                }
            }
        });

        // With skip hidden here, this question can be passed only by choosing an answer, which the
        // early-finish "no" check needs.
        if (mPosition == mQuestionList.size() - 2 && mActivityTitle.equalsIgnoreCase("Quality of Life Survey")) {
            //Hiding the Skip Button for Activity Questionnaire.
            tvSkip.setVisibility(View.INVISIBLE);
        }

        //Skip button click
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The answer is cleared first, so a skipped question is recorded as null with the
                // skip time. Skipping the last question still opens the completion dialog, even
                // unanswered.
                updateAnswerSkipped();
                //Last question in the list.
                if ((mQuestionList.size() - 1) == mPosition) {
                    showActivityConfirmDialog();
                } else {
                    //Navigate to next question..
                    mIOnNextListener.onNextPressed(mPosition);
                }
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
            public void onClick(View v) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                mBuilder.setMessage(R.string.are_you_sure_cancel)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                navigateToActivityScreenCancelled();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                // Only the two buttons close the dialog; back and outside touches are ignored.
                mBuilder.setCancelable(false);
                mBuilder.show();
            }
        });
    }


    /**
     * Method to mark up the selected answer is true.
     *
     * @param position, current answer position.
     */
    private void updateAnswerForThisQuestion(int position) {
        final List<Options> options = mQuestionList.get(mPosition).getOptions();
        // The question stores the option's name as its answer, and the question and option share
        // one UTC timestamp with milliseconds.
        mQuestionList.get(mPosition).setAnswer(options.get(position).getName());
        String currentDateTime = SdkUtils.getCurrentUTCDateTimeWithMillSeconds();
        options.get(position).setDateTime(currentDateTime);
        mQuestionList.get(mPosition).setCurrentTime(options.get(position).getDateTime());
    }

    /**
     * Method to clear the answer and selection when the question is skipped.
     */
    private void updateAnswerSkipped() {
        mQuestionList.get(mPosition).setAnswer(null);
        String currentDateTime = SdkUtils.getCurrentUTCDateTimeWithMillSeconds();
        mQuestionList.get(mPosition).setCurrentTime(currentDateTime);
        // -1 clears the adapter's selection. Only the row last tapped is redrawn; if none was
        // tapped, mOptionPosition is still 0, so row 0 is redrawn.
        mQuestionAdapter.mSelectedItem = -1;
        mQuestionAdapter.notifyItemChanged(mOptionPosition);
    }

    /**
     * Method to check is answer is selected for that particular question.
     */
    private boolean checkIsAnswerSelectedforThisQuestion() {
        // An empty answer counts as unanswered, the same as null.
        return (!TextUtils.isEmpty(mQuestionList.get(mPosition).getAnswer()));
    }

    /**
     * Method to check whether "no" is selected for that particular question.
     */
    private boolean checkIsNoSelected() {

        String answer = null;
        if (mQuestionList.get(mPosition).getAnswer() == null) {
            return false;
        } else {
            answer = mQuestionList.get(mPosition).getAnswer().toLowerCase();
        }


        // Matching ignores case, so "No" and "NO" count, but the answer is not trimmed, so " no"
        // does not.
        return (!TextUtils.isEmpty(answer) && answer.equalsIgnoreCase("no")) ? true : false;
    }


    /**
     * Method to show the dialog and ask for the confirmation for completion of the activity.
     */
    private void showActivityConfirmDialog() {
        final FragmentManager fm = getActivity().getSupportFragmentManager();
        // The dialog receives the full answer list and the position where the survey ended.
        final ActivityCompleteFragment activityCompleteFragment = ActivityCompleteFragment.newInstance(mQuestionList, mPosition, mActivityTitle);
        activityCompleteFragment.show(fm, "ACTIVITY_COMPLETE_FRAGMENT");
    }


    private void fetchAllAnswers() {
    }
}
