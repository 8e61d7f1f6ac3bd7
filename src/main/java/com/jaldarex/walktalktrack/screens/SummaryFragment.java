/*
 * Shows the end-of-test figures on the last survey page and, when that page is selected, stores
 * and forwards the results. updateSummaryData reads the distance, duration and heart-rate values
 * that the test pages put in SurveyActivity's static fields, so it must run after onCreateView has
 * bound the text views. It then writes the answers file through the base class and starts the wear
 * sync service. Unless the survey is continuous, it also marks the stored scheduler entry named by
 * the six_minute_walk_test string as taken and sends the list to the wear side. The toolbar's done
 * view ends the survey with RESULT_OK.
 */
package com.jaldarex.walktalktrack.screens;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldarex.pedometer.PedoUtils;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.helper.WearPrefSingleton;
import com.jaldarex.walktalktrack.helper.WearUtils;
import com.jaldarex.walktalktrack.database.scheduler.SchedulerModel;
import com.jaldarex.researchaware.model.survey.Questions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SummaryFragment extends SurveyBaseFragment {

    private static final String TAG = SummaryFragment.class.getName();
    private TextView tvAverageHeartRate;
    private TextView tvRestAverageHeartRate;
    private TextView tvMaxHeartRate;
    private TextView tvRestMaxHeartRate;
    private TextView tvTotalDistance;
    private TextView tvTestDuration;
    protected TextView mTvDone;
    private Toolbar mToolbar;

    public SummaryFragment() {

    }

    /**
     * Stores the position, title and question list under the keys that SurveyBaseFragment.onCreate
     * reads. The cast needs the list to be an ArrayList at run time; any other List type throws
     * ClassCastException.
     */
    public static SummaryFragment newInstance(List<Questions> questions, int position, ViewPager viewPager, String activityTitle) {
        SummaryFragment f = new SummaryFragment();
        Bundle args = new Bundle();
        args.putInt("mPosition", position);
        args.putString("activity_title", activityTitle);
        args.putParcelableArrayList("question", (ArrayList) questions);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here, because the pager's fragment manager adds the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.fragment_fit_summary, container, false);
        initViews(rootView);
        initToolBar(rootView);
        return rootView;
    }

    private void initViews(View view) {
        tvAverageHeartRate = (TextView) view.findViewById(R.id.tvAverageHeartRate);
        tvMaxHeartRate = (TextView) view.findViewById(R.id.tvMaxHeartRate);
        tvTotalDistance = (TextView) view.findViewById(R.id.tvDistance);
        tvTestDuration = (TextView) view.findViewById(R.id.tvTime);
        tvRestAverageHeartRate = (TextView) view.findViewById(R.id.tvRestAverageHeartRate);
        tvRestMaxHeartRate = (TextView) view.findViewById(R.id.tvRestMaxHeartRate);
    }

    /**
     * SurveyFlowFragment's page listener calls this each time page 7 is selected, so every visit
     * rewrites the answer file and starts the sync again. Numbers become text by string
     * concatenation; for example, a distance of 412.5 shows as "412.5m".
     */
    public void updateSummaryData() {
        tvTotalDistance.setText(((SurveyActivity) getActivity()).getDistanceInMeter() + "m");
        tvTestDuration.setText(((SurveyActivity) getActivity()).getTestDuration());
        tvAverageHeartRate.setText(((SurveyActivity) getActivity()).getAvgHeartRate() + "");
        tvMaxHeartRate.setText(((SurveyActivity) getActivity()).getMaxHeartRate() + "");
        tvRestAverageHeartRate.setText(((SurveyActivity) getActivity()).getRestAvgHeartRate() + "");
        tvRestMaxHeartRate.setText(((SurveyActivity) getActivity()).getRestMaxHeartRate() + "");
        saveAnswerJsonInAppFolder();
        startWearSyncService();
        if (!PedoUtils.isContinuousSurvey()) {
            updateAndSendSchedulerData();
        }
    }

    /**
     * Reads the scheduler list kept as JSON in preferences; an empty or missing string skips all
     * of this. Only the first entry whose name equals the trimmed resource string, ignoring case,
     * is marked as taken with the current time. With no match, the list is still saved and sent
     * unchanged.
     */
    private void updateAndSendSchedulerData() {
        if (!TextUtils.isEmpty(WearPrefSingleton.getInstance().getSchedulerModel())) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Keeps null fields as explicit nulls in the JSON that is written back.
            gsonBuilder.serializeNulls();
            Gson gson = gsonBuilder.create();
            Type type = new TypeToken<List<SchedulerModel>>() {
            }.getType();
            List<SchedulerModel> schedulerModelList = gson.fromJson(WearPrefSingleton.getInstance().getSchedulerModel(), type);
            for (SchedulerModel schedulerModel : schedulerModelList) {
                if (schedulerModel.getName().equalsIgnoreCase(getString(R.string.six_minute_walk_test).trim())) {
                    schedulerModel.setStatus("test_taken");
                    schedulerModel.setTestTakenAt(WearUtils.getCurrentDateTime());
                    break;
                }
            }
            String scheduledModelJsonBeforeSent = gson.toJson(schedulerModelList);
            WearPrefSingleton.getInstance().saveSchedulerModel(scheduledModelJsonBeforeSent);
            WearUtils.sendTestSchedulerToWear();
            Log.e(TAG, "Wear sent updated model to Mobile " + scheduledModelJsonBeforeSent);
        }
    }

    /*
    * Method for initialize Toolbar*/
    protected void initToolBar(View v) {
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        mTvDone = (TextView) mToolbar.findViewById(R.id.done);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        // Done finishes the activity through navigateToActivityScreen, which reports the first
        // question's activity id.
        mTvDone.setOnClickListener(view -> {
            navigateToActivityScreen();
        });
    }
}
