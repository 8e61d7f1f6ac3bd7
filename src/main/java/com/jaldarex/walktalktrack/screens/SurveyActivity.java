/*
 * Hosts one survey run. It parses the question list passed as JSON in the "questions_list" intent
 * extra and closes at once if that list is missing or empty; otherwise it puts a
 * SurveyFlowFragment in the container. The test pages store their measurements through the static
 * setters, and SummaryFragment reads them back through the getters. Next requests from pages move
 * the flow fragment's pager on by one. Both the system back key and page back requests go through
 * backNavigation, which stops most later pages from being left.
 */
package com.jaldarex.walktalktrack.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.researchaware.screentype.base.OnBackPressListener;
import com.jaldarex.researchaware.screentype.base.OnNextListener;
import com.jaldarex.walktalktrack.helper.WearUtils;
import com.jaldarex.researchaware.model.survey.QuestionList;
import com.google.gson.Gson;

public class SurveyActivity extends AppCompatActivity implements OnNextListener, OnBackPressListener {

    private QuestionList mRootQuestionList;
    private SurveyFlowFragment mSurveyFlowFragment;
    private Bundle mSavedInatsnce;
    /**
     * These fields are static, so every instance shares them and they outlive the activity for as
     * long as the process lives; a new run sees the previous run's figures until its own pages set
     * them.
     */
    private static double mDistanceMeter;
    private static int mAvgHeartRate;
    private static int mMaxHeartRate;
    private static int mRestAvgHeartRate;
    private static int mRestMaxHeartRate;
    private static String mTestDuration;
    private static String mLocations;
    private static long totalStepsCount;


    public static double getDistanceInMeter() {
        return mDistanceMeter;
    }

    public static void setDistanceInMeter(double distanceInMeter) {
        SurveyActivity.mDistanceMeter = distanceInMeter;
    }

    public static int getAvgHeartRate() {
        return mAvgHeartRate;
    }

    public static void setAvgHeartRate(int avgHeartRate) {
        SurveyActivity.mAvgHeartRate = avgHeartRate;
    }

    public static int getMaxHeartRate() {
        return mMaxHeartRate;
    }

    public static void setMaxHeartRate(int maxHeartRate) {
        SurveyActivity.mMaxHeartRate = maxHeartRate;
    }

    public static String getTestDuration() {
        return mTestDuration;
    }

    public static void setTestDuration(String testDuration) {
        SurveyActivity.mTestDuration = testDuration;
    }

    public static String getLocations() {
        return mLocations;
    }

    public static void setLocations(String locations) {
        SurveyActivity.mLocations = locations;
    }

    public static void setRestMaxHeartRate(int restMaxHeartRate) {
        SurveyActivity.mRestMaxHeartRate = restMaxHeartRate;
    }

    public static int getRestMaxHeartRate() {
        return mRestMaxHeartRate;
    }

    public static void setRestAvgHeartRate(int restAvgHeartRate) {
        SurveyActivity.mRestAvgHeartRate = restAvgHeartRate;
    }

    public static int getRestAvgHeartRate() {
        return mRestAvgHeartRate;
    }

    public static long getTotalStepsCount() {
        return totalStepsCount;
    }

    public static void setTotalStepsCount(long totalStepsCount) {
        SurveyActivity.totalStepsCount = totalStepsCount;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_view_task);
        // Keeps the display on for the whole survey, including the walk and rest pages.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mSavedInatsnce = savedInstance;
        // A null bundle means a fresh start. On re-creation the fragment manager has already
        // restored the flow fragment, and the first fragment is taken as it because initScreen
        // puts only that one fragment in the container.
        if (savedInstance == null) {
            mRootQuestionList = getSurveyQuestion();
            if (mRootQuestionList == null) {
                // Returning here keeps initScreen from running with no questions.
                finish();
                return;
            }
            initScreen();
        } else {
            mSurveyFlowFragment = (SurveyFlowFragment) getSupportFragmentManager().getFragments().get(0);
        }
    }

    private QuestionList getSurveyQuestion() {
        String questionListString = getIntent().getStringExtra("questions_list");
        Gson gson = new Gson();
        // Gson returns null for a null string, so a missing extra falls into the null branch
        // below.
        QuestionList questionList = gson.fromJson(questionListString, QuestionList.class);
        if (questionList == null || questionList.getQuestions().size() == 0) {
            finish();
            questionList = null;
        }
        return questionList;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initScreen() {
        SurveyFlowFragment step = new SurveyFlowFragment(mRootQuestionList.getQuestions(), "");
        getSupportFragmentManager().beginTransaction().replace(R.id.container, step).commit();
        mSurveyFlowFragment = step;
    }

    @Override
    public void onBackPressed() {
        backNavigation();
    }

    @Override
    public void onNextPressed(int position) {
        // position is the page that asked to move on, so this goes to the page after it.
        mSurveyFlowFragment.mPager.setCurrentItem(position + 1);
    }

    @Override
    public void onFragmentBackPressed(int position) {
        backNavigation();
    }


    /**
     * On page 0 the default back action runs and the activity finishes. From the page after
     * question_four, back jumps straight to the page after question_three, without animation. Any
     * other page past index 2 ignores back. Pages 1 and 2 step back by one without animation; for
     * example, page 2 goes to page 1.
     */
    private void backNavigation() {
        if (mSurveyFlowFragment.mPager.getCurrentItem() != 0) {
            if (mSurveyFlowFragment.mPager.getCurrentItem() == WearUtils.ScreenName.question_four.getScreen() + 1) {
                mSurveyFlowFragment.mPager.setCurrentItem(WearUtils.ScreenName.question_three.getScreen() + 1, false);
                return;
            }
            if (mSurveyFlowFragment.mPager.getCurrentItem() > 2) {
                return;
            }
            mSurveyFlowFragment.mPager.setCurrentItem(mSurveyFlowFragment.mPager.getCurrentItem() - 1, false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
