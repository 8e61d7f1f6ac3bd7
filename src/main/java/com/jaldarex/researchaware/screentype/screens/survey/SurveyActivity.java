/*
 * Hosts a survey: parses the question list JSON from the launching intent, adds an extra yes/no
 * question for the quality-of-life activity, and puts a SurveyFlowFragment holding a paged flow
 * into the container. Pages call back through the next and back listener methods to move the
 * pager, with special back rules for the walk test. For the walk test, it requests fine location
 * permission on resume while that permission is missing. It routes permission and settings results
 * to the walk test page at index 3. Static fields hold the walk test measurements that pages share
 * through the static accessors.
 */
package com.jaldarex.researchaware.screentype.screens.survey;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.model.survey.Options;
import com.jaldarex.researchaware.model.survey.Questions;
import com.jaldarex.researchaware.screentype.base.OnBackPressListener;
import com.jaldarex.researchaware.screentype.base.OnNextListener;
import com.jaldarex.researchaware.screentype.screens.test.WalkTestFragment;
import com.jaldarex.researchaware.utilities.PermissionsUtility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SurveyActivity extends AppCompatActivity implements OnNextListener, OnBackPressListener {

    public static int WALK_TEST_RESULT_CODE = 111;
    /**
     * Static, so these walk test values are shared process-wide and outlive the activity instance;
     * they keep the last values set until a setter overwrites them.
     */
    private static double mMeter;
    private static int mAvgHeartRate;
    private static int mMaxHeartRate;
    private static String mTestDuration;
    private static long totalStepsCount;
    /**
     * One code serves both the runtime permission request and the settings screen launched for
     * result, so onRequestPermissionsResult and onActivityResult both test for it.
     */
    protected final int REQUEST_PERMISSION_SETTING = 34;
    protected final int REQUEST_OAUTH_REQUEST_CODE = 1;
    private List<Questions> mRootQuestionList;
    private Bundle mSavedInatsnce;
    private String activityTitle;
    private SurveyFlowFragment mSurveyFlowFragment;
    private AlertDialog mAlertDialog = null;

    public static double getDistanceInMeter() {
        return mMeter;
    }

    public static void setDistanceInMeter(double distanceInMeter) {
        mMeter = distanceInMeter;
    }

    public static int getAvgHeartRate() {
        return mAvgHeartRate;
    }

    public static void setAvgHeartRate(int avgHeartRate) {
        mAvgHeartRate = avgHeartRate;
    }

    public static int getMaxHeartRate() {
        return mMaxHeartRate;
    }

    public static void setMaxHeartRate(int maxHeartRate) {
        mMaxHeartRate = maxHeartRate;
    }

    public static String getTestDuration() {
        return mTestDuration;
    }

    public static void setTestDuration(String testDuration) {
        mTestDuration = testDuration;
    }

    public static long getTotalStepsCount() {
        return totalStepsCount;
    }

    public static void setTotalStepsCount(long totalStepsCount) {
        SurveyActivity.totalStepsCount = totalStepsCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_task);
        // Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mSavedInatsnce = savedInstanceState;

        // Initialize Fragment here
        if (savedInstanceState == null) {

            // Fresh start only: build the question list and add a new flow fragment.
            // getSurveyQuestion already calls finish for an empty list.
            mRootQuestionList = getSurveyQuestion();
            if (mRootQuestionList == null)
                finish();
            initScreen();
        } else {
            // On recreation the fragment manager restores the flow fragment, so it is fetched as
            // the first registered fragment instead of being rebuilt. The title is not kept in
            // saved state, so it is read from the intent again.
            mSurveyFlowFragment = (SurveyFlowFragment) getSupportFragmentManager().getFragments().get(0);
            activityTitle = getIntent().getStringExtra(SdkConstant.ACTIVITY_TITLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * This method initiate flow of survey screens
     */
    private void initScreen() {

        // This constructor also copies the list and title into the fragment's arguments, which is
        // how the flow survives recreation.
        mSurveyFlowFragment = new SurveyFlowFragment(mRootQuestionList, activityTitle);

        /**
         * Add Root Fragment to Activity
         */
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mSurveyFlowFragment).commit();
    }

    /**
     * Get Survey Question from JSON string that is come from Sdk Application
     *
     * @return
     */
    private List<Questions> getSurveyQuestion() {
        // Sets activityTitle as a side effect, and initScreen reads that field later, so this
        // method must run before initScreen.
        activityTitle = getIntent().getStringExtra(SdkConstant.ACTIVITY_TITLE);
        String questionList = getIntent().getStringExtra(SdkConstant.SURVEY_QUESTION_LIST);
        Type questionType = new TypeToken<List<Questions>>() {
        }.getType();
        List<Questions> questions = new Gson().fromJson(questionList, questionType);
        // An empty list finishes the activity and returns null.
        if (questions.size() == 0) {
            finish();
            return null;
        }
        // For the quality-of-life activity, a yes/no medication question (option ids 1 and 2) is
        // inserted before the last entry. For example, with 8 questions it goes in at index 7, and
        // the original last question moves to index 8.
        if(!TextUtils.isEmpty(activityTitle) && activityTitle.equals(getString(R.string.quality_of_life))) {
            Questions questionObj = new Questions();
            questionObj.setQuestion(getString(R.string.medication_alert));
            List<Options> options = new ArrayList<>();
            options.add(new Options(1, "Yes", null));
            options.add(new Options(2, "No", null));
            questionObj.setOptions(options);
            questions.add(questions.size() - 1, questionObj);
        }
        return questions;
    }

    public void hideKeyboard() {
        // Check if keyboard is currently open
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The toggle is issued only while an editor is connected and accepting text.
        if (imm.isActive() && imm.isAcceptingText())
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Call when Hardware back key is pressed
     */
    @Override
    public void onBackPressed() {
        backNavigation();
    }

    /**
     * Moves the survey pager to the page after the given position.
     *
     * @param position
     */
    @Override
    public void onNextPressed(int position) {
        // Pages are zero-based, so position 2 moves to page 3. Paging is disabled on the pager, so
        // this call is how pages move forward.
        mSurveyFlowFragment.mPager.setCurrentItem(position + 1);
    }

    @Override
    public void onFragmentBackPressed(int position) {
        backNavigation();
    }

    private void backNavigation() {
        // Page 0 falls through to the default back behaviour, which closes the activity. For the
        // walk test, page 5 goes back to 4, and any other page above 2 does nothing. Every other
        // case steps back one page without animation: a walk test on page 2 goes to 1.
        if (mSurveyFlowFragment.mPager.getCurrentItem() != 0) {
            if (activityTitle.equalsIgnoreCase("6 Minute Walk Test")
                    && mSurveyFlowFragment.mPager.getCurrentItem() == 5) {
                mSurveyFlowFragment.mPager.setCurrentItem(mSurveyFlowFragment.mPager.getCurrentItem() - 1, false);
            } else if (activityTitle.equalsIgnoreCase("6 Minute Walk Test")
                    && mSurveyFlowFragment.mPager.getCurrentItem() > 2) {
                // Back navigation is blocked on the other walk test pages past the third
            } else {
                mSurveyFlowFragment.mPager.setCurrentItem(mSurveyFlowFragment.mPager.getCurrentItem() - 1, false);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on. With the settings code, permission is checked again first;
        // any other request code starts the walk test directly.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PERMISSION_SETTING) {
                if (!hasRuntimePermissions())
                    showAlertDialog(this, "Location Permission", "Location permission is not enabled.\n\nPlease goto application setting and enable the permission to start 6 Minute Walk Test.");
                else {
                    // Page 3 is expected to be the WalkTestFragment. getRegisteredFragment may
                    // return null if the page is not registered, and then the start is skipped.
                    Fragment fragment = mSurveyFlowFragment.mAdapter.getRegisteredFragment(3);
                    if (fragment != null)
                        ((WalkTestFragment) fragment).startWalkTest();
                }
            } else {
                Fragment fragment = mSurveyFlowFragment.mAdapter.getRegisteredFragment(3);
                if (fragment != null)
                    ((WalkTestFragment) fragment).startWalkTest();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("Testing", "onRequestPermissionResult");
        // Only this request code, with the permission now granted, reaches super. The call
        // permission's result goes to the walk test page; every other case shows the location
        // dialog.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            // If permission is still denied, the dialog's OK opens app settings with the same
            // request code, so returning from settings ends up in onActivityResult.
            if (!hasRuntimePermissions())
                showAlertDialog(this, "Location Permission", "Location permission is not enabled.\n\nPlease goto application setting and enable the permission to start 6 Minute Walk Test.");
            else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else if (requestCode == PermissionsUtility.PERMISSIONS_REQUEST) {
            Fragment fragment = mSurveyFlowFragment.mAdapter.getRegisteredFragment(3);
            if (fragment != null)
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            showAlertDialog(this, "Location Permission", "Location permission is not enabled.\n\nPlease goto application setting and enable the permission to start 6 Minute Walk Test.");
        }
    }

    private boolean hasRuntimePermissions() {
        // Only fine location is checked; this alone decides whether the walk test may start.
        return ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Keeps at most one dialog. While one is showing, a new call is dropped, and its title and
     * message are ignored. A leftover dialog that is not showing is dismissed and replaced. The
     * dialog cannot be cancelled, so only OK closes it, and OK opens settings.
     */
    public void showAlertDialog(Context context, String title, String message) {

        //If dialog is already showing then return
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }
        //If dialog is not null, dismiss it
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        //Create new Dialog and display
        mAlertDialog = new AlertDialog.Builder(context).create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.setTitle(title);
        mAlertDialog.setMessage(message);
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        dialog.dismiss();
                        launchPermissionSetting();
                        // Clearing the reference lets the next call build a fresh dialog.
                        mAlertDialog = null;
                    }
                });
        mAlertDialog.show();
    }

    /**
     * Opens this app's details page in system settings. It is started for result so the return is
     * handled by onActivityResult under REQUEST_PERMISSION_SETTING.
     */
    private void launchPermissionSetting() {
        Intent intent = new Intent();
        intent.setAction(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package",
                getPackageName(), null));
        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the permission prompt or from settings,
        // so the request is made again each time permission is still missing.
        if (activityTitle.equalsIgnoreCase("6 Minute Walk Test")) {
            if (!hasRuntimePermissions()) {
                requestRuntimePermissions();
            }
        }
    }

    private void requestRuntimePermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            // The Snackbar stays until its action is tapped; the action repeats the request with
            // the same code.
            Snackbar.make(findViewById(R.id.container),
                    "Enable location permission to start 6 Minute Walk Test.",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.cast_tracks_chooser_dialog_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(SurveyActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSION_SETTING);
                        }
                    })
                    .show();
        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(SurveyActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSION_SETTING);
        }
    }
}
