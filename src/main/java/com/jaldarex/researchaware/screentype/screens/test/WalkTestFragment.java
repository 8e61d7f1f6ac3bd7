/*
 * Runs a timed six-minute walk inside a survey page. It starts a step-counting service, location
 * and motion recorders and a countdown, then gathers their results into JSON files and a stored
 * summary. Control runs from startWalkTest through sensor choice, service start and binding, Fit
 * client setup and the timer, and the service reports steps and distance through a callback into a
 * Handler. When the timer ends or the stop button is pressed, stopAllListeners halts the recorders
 * and the service. When the service hands over its item list, a daily step total lookup runs, then
 * a background save of seven files, a summary and a Fit session. Shared fields such as startTime,
 * remainingTime, mFinalSteps and mFinalDistance, plus static values on SurveyActivity, carry data
 * between these stages, so the save must run after the timer and callbacks have filled them.
 */
package com.jaldarex.researchaware.screentype.screens.test;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaldarex.pedometer.BaseSensorService;
import com.jaldarex.pedometer.IPedometerCallback;
import com.jaldarex.pedometer.SensorChecker;
import com.jaldarex.pedometer.accelerometer.AcceleroMeterService;
import com.jaldarex.pedometer.accelerometer.PedometerSettings;
import com.jaldarex.pedometer.accelerometer.PedometerUtils;
import com.jaldarex.pedometer.pojo.pedometer.Item;
import com.jaldarex.pedometer.pojo.pedometer.Pedometer;
import com.jaldarex.pedometer.stepsensor.StepSensorService;
import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.researchaware.model.fit.CurrentTime;
import com.jaldarex.researchaware.model.fit.TotalStepCount;
import com.jaldarex.researchaware.model.fit.devicemotion.GyroResponse;
import com.jaldarex.researchaware.model.fit.location.LocationData;
import com.jaldarex.researchaware.model.report.PostReportRequest;
import com.jaldarex.researchaware.model.survey.Questions;
import com.jaldarex.researchaware.screentype.base.BaseFragment;
import com.jaldarex.researchaware.screentype.base.OnNextListener;
import com.jaldarex.researchaware.screentype.screens.survey.SurveyActivity;
import com.jaldarex.researchaware.utilities.PermissionsUtility;
import com.jaldarex.researchaware.utilities.ResearchUtility;
import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the stop and emergency buttons, and receives the connection callbacks for the
 * Fit client built in initFitApiClient.
 */
public class WalkTestFragment extends BaseFragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "WalkTestFragment";
    /**
     * Key under which the auth-in-progress flag is read back from the saved instance state in
     * onCreateView.
     */
    protected final String AUTH_PENDING = "auth_state_pending";
    /**
     * Set by checkSensor and decides which service class activeService holds.
     */
    private SensorChecker.SensorType mSensorType;
    private Toolbar mToolbar;
    private TextView mTvTitle;
    private TextView mTvCancel;
    private String mActivityTitle;
    private int mPosition;
    private List<Questions> mQuestionList;
    private Button btnStop;
    private TextView tvTimer;
    private CountDownTimer mCountDownTimer;
    private TextView tvDistance;
    private Button mTvEmergencyCall;
    private BaseSensorService mBaseService;
    private boolean mIsRunning;
    /**
     * Service class chosen by checkSensor; every start, bind and stop Intent uses it, so
     * checkSensor must run before those calls.
     */
    private Class<?> activeService;
    /**
     * Milliseconds left on the countdown at the last tick; fetchTestData subtracts it from the
     * full length to get the elapsed time.
     */
    private long remainingTime;
    /**
     * minute * minuteInMillis = 6 * 60000 = 360000 ms, the countdown length.
     */
    private int minute = 6;
    private int minuteInMillis = 60000;
    /**
     * What codes for mHandler; HEART_RATE_MSG has no case of its own and falls to the default
     * branch.
     */
    private static final int STEPS_MSG = 1;
    private static final int DISTANCE_MSG = 2;
    private static final int HEART_RATE_MSG = 3;
    private PedometerUtils mUtils;
    /**
     * Latest step count from the service, copied into the summary as the walk's steps.
     */
    private int mFinalSteps;
    /**
     * Distance in whole meters from the last positive DISTANCE_MSG; it keeps its previous value
     * when the reported distance is zero or less.
     */
    private double mFinalDistance;
    private PedometerSettings mPedometerSettings;
    /**
     * Epoch milliseconds bounding the walk: startTime is set when the timer starts, and stopTime
     * is reset on each getStopTime call.
     */
    private long startTime, stopTime;
    private boolean authInProgress=false;
    /**
     * True only when the countdown ran out; fetchTestData then advances to the next survey page
     * and clears it.
     */
    private boolean isCounterFinished;
    /**
     * The day's step total read from the Fit history in FetchTotalStepsAsync, written to
     * stepCountOfDay.json.
     */
    private long mTotalStepForDay;
    /**
     * Items handed over by the service; fetchTestData puts a single zero item here when the list
     * is empty.
     */
    private List<Item> mPedoItems = new ArrayList<>();
    private Pedometer mPedometer = new Pedometer();
    private SdkLocationHelper mLocationHelper;
    private DeviceMotion mDeviceMotion;
    private OnNextListener mIOnNextListener;
    private String lastFetchedDate="";
    private GoogleApiClient mGoogleApiClient;

    /**
     * Built with no Looper argument, so it handles messages on the looper of the thread that
     * constructs the fragment; service callbacks go through it so views are updated on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STEPS_MSG:
                    mFinalSteps = msg.arg1;
                    break;
                case DISTANCE_MSG:
                    // The callback boxes the float into msg.obj, so it is read back through its
                    // string form.
                    float distance = Float.parseFloat(msg.obj.toString());
                    // A zero or negative distance is shown as is and leaves mFinalDistance
                    // unchanged.
                    if (distance <= 0) {
                        tvDistance.setText(distance + "(m)");
                    } else {
                        // Rounds to whole meters: 123.6 gives "124" and mFinalDistance 124.0.
                        String roundedDistance = String.format("%.0f", distance);
                        mFinalDistance = Double.parseDouble(roundedDistance);
                        tvDistance.setText(roundedDistance + "(m)");
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Packs position, title and question list into the arguments Bundle so onCreate can read them
     * back after the fragment is recreated; the cast needs the list to be an ArrayList of
     * Parcelable items.
     */
    public static WalkTestFragment newInstance(List<Questions> question, int currentPosition, ViewPager mViewPager, String mActivityTitle) {
        WalkTestFragment instance = new WalkTestFragment();
        Bundle args = new Bundle();
        args.putInt(SdkConstant.POSITION, currentPosition);
        args.putString(SdkConstant.ACTIVITY_TITLE, mActivityTitle);
        args.putParcelableArrayList(SdkConstant.QUESTION, (ArrayList<? extends Parcelable>) question);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back what newInstance stored; position falls back to 0 when it is absent.
        mPosition = getArguments().getInt(SdkConstant.POSITION, 0);
        mActivityTitle = getArguments().getString(SdkConstant.ACTIVITY_TITLE);
        mQuestionList = getArguments().getParcelableArrayList(SdkConstant.QUESTION);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must be a SurveyActivity; it is the listener used to move to the next
        // page after a finished walk.
        mIOnNextListener = (SurveyActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_walktest, container, false);
        // On recreation the auth flag is restored as well. The toolbar, views and mUtils are set
        // up on every create.
        if (savedInstanceState != null) {
            authInProgress = savedInstanceState.getBoolean(AUTH_PENDING);
        }
        initToolBar(rootView);
        initViews(rootView);
        mUtils = PedometerUtils.getInstance();
        return rootView;
    }

    private void initToolBar(View rootView) {
        mToolbar = rootView.findViewById(R.id.toolbar);
        mTvTitle = mToolbar.findViewById(R.id.title);
        mTvCancel = mToolbar.findViewById(R.id.cancel);
        mTvCancel.setVisibility(View.GONE);
        mTvTitle.setText("  6 Minute Walk Test");
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
    }


    /**
     * inititalize view objects
     *
     * @param rootView
     */
    private void initViews(View rootView) {
        tvDistance = rootView.findViewById(R.id.tvDistance);
        tvTimer = rootView.findViewById(R.id.tvTimer);
        btnStop = rootView.findViewById(R.id.btnStop);
        mTvEmergencyCall = rootView.findViewById(R.id.tvEmergencyCall);
        btnStop.setOnClickListener(this);
        mTvEmergencyCall.setOnClickListener(this);
    }

    /**
     * Shows the StopFragment dialog with the same question list, position and title this page
     * received.
     */
    private void showActivityConfirmDialog() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        StopFragment stopDialog =
                StopFragment.newInstance(mQuestionList, mPosition, mActivityTitle);
        stopDialog.show(fm, "ACTIVITY_STOP_FRAGMENT");
    }

    /**
     * onClick implemented
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Stop clears the active flag, shows the confirm dialog, then stops the timer, recorders
        // and service; isCounterFinished stays false, so the later save does not advance the page
        // itself.
        if (v.getId() == R.id.btnStop) {

            SdkSharedPrefSingleton.getInstance().saveWalkTestActive(false);
            showActivityConfirmDialog();
            stopAllListeners();
        } else if (v.getId() == R.id.tvEmergencyCall) {
            ResearchUtility.permissionCheckEmergecnyCall(getActivity());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each entry in grantResults is handled on its own: a granted one places the emergency
        // call, a denied one asks again.
        if (requestCode == PermissionsUtility.PERMISSIONS_REQUEST) {

            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    ResearchUtility.triggerCall(getActivity());
                } else {
                    ResearchUtility.permissionCheckEmergecnyCall(getActivity());
                }
            }
        }
    }

    /**
     * Entry point for the walk, called from outside this file. The location helper and motion
     * reader must exist before startPedometerService, because starting the step service uses both.
     */
    public void startWalkTest() {
        initLocationHelper();
        initDeviceMotion();

        startPedometerService();
    }

    /**
     * Records the current time in epoch milliseconds as the walk's start and returns it.
     */
    private long getStartTime() {
        Calendar calendar = Calendar.getInstance();
        java.util.Date now = new java.util.Date();
        calendar.setTime(now);
        startTime = calendar.getTimeInMillis();

        Log.e("6MWT Start Time"," "+startTime);
        return startTime;
    }

    /**
     * Sets stopTime to the current time and returns it, so each call moves the end of the walk
     * forward.
     */
    private long getStopTime() {
        Calendar calendar = Calendar.getInstance();
        java.util.Date now = new java.util.Date();
        calendar.setTime(now);
        stopTime = calendar.getTimeInMillis();
        return stopTime;
    }

    private void startPedometerService() {
        // Whether the service is already marked running is read from the default shared
        // preferences.
        SharedPreferences state = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mPedometerSettings = new PedometerSettings(state);
        mIsRunning = mPedometerSettings.isServiceRunning();

        // First start: pick the sensor, start and bind the service, build the Fit client, then
        // record the start time and start the countdown. If the service is already running, only a
        // rebind happens, so no new timer, start time or Fit client is created.
        if (!mIsRunning) {
            Log.i(TAG, "[SERVICE] Started First time");
            checkSensor();
            startStepService();
            bindStepService();

            initFitApiClient();
            getStartTime();
            startTimer();

        } else if (mIsRunning) {
            Log.i(TAG, "[SERVICE] Running already");
            bindStepService();
        }
    }

    private void checkSensor() {
        SensorChecker sensorChecker = new SensorChecker(getActivity());
        mSensorType = sensorChecker.getPedometerSensor();
        // Maps the sensor type from SensorChecker to the matching service class; any other type
        // leaves activeService as it was.
        switch (mSensorType) {
            case ACCELEROMETER:
                activeService = AcceleroMeterService.class;
                break;
            case STEP:
                activeService = StepSensorService.class;
                break;
        }
    }

    private void startStepService() {
        // Guard so the service and recorders start only once; mIsRunning is set before the Intent
        // is sent.
        if (!mIsRunning) {
            Log.i(TAG, "[SERVICE] Start");
            mIsRunning = true;
            mLocationHelper.startLocationUpdates();
            mDeviceMotion.readDeviceMotion();
            Intent intent = new Intent(getActivity(),
                    activeService);
            getActivity().startService(intent);
        }
    }

    private void bindStepService() {
        Log.i(TAG, "[SERVICE] Bind");
        // Binding delivers the service to mConnection, which registers mCallback; BIND_AUTO_CREATE
        // creates the service if it is not yet running. The two flags are distinct bits, so adding
        // them gives the same value as OR-ing them.
        getActivity().bindService(new Intent(getActivity(),
                        activeService),
                mConnection, Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
    }

    /**
     * Unbinds and stops the service only if a connection was made. It then marks the service not
     * running and saves that state with a timestamp, so the next startPedometerService takes the
     * first-start branch.
     */
    private void stopStepService() {
        Log.i(TAG, "[SERVICE] Stop");
        if (mBaseService != null) {
            Log.i(TAG, "[SERVICE] stopService");
            unbindStepService();
            getActivity().stopService(new Intent(getActivity(),
                    activeService));
        }
        mIsRunning = false;
        mPedometerSettings.saveServiceRunningWithTimestamp(mIsRunning);
    }

    private void unbindStepService() {
        Log.i(TAG, "[SERVICE] Unbind");
        getActivity().unbindService(mConnection);
    }

    private void initDeviceMotion() {
        mDeviceMotion = new DeviceMotion(getActivity());
    }

    private void initLocationHelper() {
        mLocationHelper = new SdkLocationHelper(getActivity());
    }

    protected void startTimer() {
        // Counts down 360000 ms with a tick each second. Each tick stores the remaining time,
        // keeps the walk marked active and shows mm:ss; for example, 215000 ms left gives 215 s
        // and "03:35".
        mCountDownTimer = new CountDownTimer(minute * minuteInMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                remainingTime = millisUntilFinished;
                SdkSharedPrefSingleton.getInstance().saveWalkTestActive(true);
                long secondsLeft = millisUntilFinished / 1000;
                final String finalTestTime = String.format("%02d", secondsLeft / 60) + ":"
                        + String.format("%02d", secondsLeft % 60);

                Log.e("Time ", finalTestTime);
                tvTimer.setText(finalTestTime);
            }

            @Override
            public void onFinish() {
                // Marks a full run so fetchTestData will advance the page, then stops everything
                // as the stop button does.
                isCounterFinished = true;
                stopAllListeners();
            }
        }.start();
    }

    /**
     * Writes one step-count delta covering startTime to now into the Fit history, using the last
     * signed-in account.
     */
    private void insertDataToGoogleFit(long steps) {

        DataSource mDataSource = new DataSource.Builder()
                .setAppPackageName(getActivity())
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setStreamName("Steps")
                .setType(DataSource.TYPE_RAW)
                .build();

        DataSet mDataSet = DataSet.create(mDataSource);
        // getStopTime also updates stopTime as a side effect.
        DataPoint mDataPoint = mDataSet.createDataPoint().setTimeInterval(startTime, getStopTime(), TimeUnit.MILLISECONDS);
        mDataPoint.getValue(Field.FIELD_STEPS).setInt((int) (steps));
        mDataSet.add(mDataPoint);

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());

        Fitness.getHistoryClient(getActivity(),account)
                .insertData(mDataSet);

        Log.e(TAG, "**Mobile Step Pushed to Fit**");
    }

    /**
     * Creates a new folder, remembers its path, then writes each string with a 1-based index that
     * saveProcess turns into a file name.
     */
    private void saveWalkTestData(String[] mDataList) {

        int value = 0;
        File mFolder = SdkUtils.createUniqueAppFolder(getActivity(), false);
        SdkSharedPrefSingleton.getInstance().saveWalkTestFolderPath(mFolder.toString());
        for (String data : mDataList) {
            value++;
            saveProcess(mFolder, data, value);
        }
    }

    /**
     * Maps indexes 1 to 7 onto fixed file names, so the array built in fetchTestData must keep the
     * order location, device motion, weather, time, day steps, pedometer, summary. Returns false,
     * after logging, if the write throws IOException.
     */
    protected Boolean saveProcess(File mFolder, String data, int value) {
        String name = "";
        if (value == 1) {
            name = "location.json";
        } else if (value == 2) {
            name = "deviceMotion.json";
        } else if (value == 3) {
            name = "weather.json";
        } else if (value == 4) {
            name = "currentTime.json";
        } else if (value == 5) {
            name = "stepCountOfDay.json";
        }else if (value ==6){
            name = "pedometer.json";
        }
        else if (value == 7) {
            name = "summary.json";
        }

        File outputFile = new File(mFolder, name);
        try {
            FileWriter fileWriter = new FileWriter(outputFile);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(data);
            bufferedWriter.close();
            Log.e(name, " Saved");
            Log.e("Save Path ", "" + outputFile);
            return true;
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
            return false;
        }
    }

    /**
     * Reads distance, duration and steps back from the static values on SurveyActivity, so
     * fetchTestData must set them first. Earlier summaries, stored as a JSON list of
     * PostReportRequest, are loaded; the new entry is appended and the whole list is saved back.
     */
    private void saveSummaryData() {
        double distance = SurveyActivity.getDistanceInMeter();
        String duration = SurveyActivity.getTestDuration();
        long total_steps = SurveyActivity.getTotalStepsCount();

        Gson gson = new Gson();
        List<PostReportRequest> pedometerItems = new ArrayList<>();
        String data = SdkSharedPrefSingleton.getInstance().getTestSummary();
        if (!TextUtils.isEmpty(data)) {
            pedometerItems = gson.fromJson(data, new TypeToken<List<PostReportRequest>>() {
            }.getType());
        }
        // Both heart-rate fields are zero and no id is given for the new entry.
        PostReportRequest pedoItem = new PostReportRequest(null, 0, 0, distance, total_steps,
                duration, SdkUtils.getTestTakenDateTime(),0);
        pedometerItems.add(pedoItem);
        String summaryJson = gson.toJson(pedometerItems);

        JSONArray jsonArray = null;
        JSONObject jsonObject = null;
        try {
            // Converted to org.json so a field can be removed; the loop leaves jsonObject at the
            // last element, which is the entry just appended.
            jsonArray = new JSONArray(summaryJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // only the newly added entry loses its id
        jsonObject.remove("id");
        String completeData = jsonArray.toString();
        SdkSharedPrefSingleton.getInstance().saveTestSummary(completeData);
        // The session takes its distance and step values from this same new entry.
        insertSessionToGoogleFit(pedoItem);

    }

    /**
     * Session name; " Mobile" is appended when the session is built.
     */
    private static final String SESSION_NAME = "6 minute walk test";

    private void insertSessionToGoogleFit(PostReportRequest report) {

        Log.i(TAG, "Creating a new session for an 6 minute walk");

        // The identifier adds the current time to the app name, so each insert gets a distinct id.
        // getStopTime here sets stopTime, which the two data points below then use as their end.
        Session session = new Session.Builder().setName(SESSION_NAME + " Mobile")
                .setIdentifier(getString(R.string.app_name) + " " + System.currentTimeMillis())
                .setDescription("Walking Session Details")
                .setStartTime(startTime, TimeUnit.MILLISECONDS)
                .setEndTime(getStopTime(), TimeUnit.MILLISECONDS)
                .setActivity(FitnessActivities.WALKING)
                .build();

        // Distance data set: one point from startTime to stopTime, holding the walk distance in
        // meters as a float.
        DataSource distanceSource = new DataSource.Builder()
                .setAppPackageName(getActivity().getPackageName())
                .setDataType(DataType.AGGREGATE_DISTANCE_DELTA)
                .setName("Total Distance Covered")
                .setType(DataSource.TYPE_RAW)
                .build();

        DataSet mDataSet = DataSet.create(distanceSource);
        DataPoint mDataPoint = mDataSet.createDataPoint().setTimeInterval(startTime, stopTime, TimeUnit.MILLISECONDS);
        mDataPoint.getValue(Field.FIELD_DISTANCE).setFloat((float) (report.getDistance()));
        mDataSet.add(mDataPoint);


        // Steps data set over the same interval, holding the walk's step count.
        DataSource stepsSource = new DataSource.Builder()
                .setAppPackageName(getActivity().getPackageName())
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setName("Total Steps")
                .setType(DataSource.TYPE_RAW)
                .build();

        DataSet mStepsDataSet = DataSet.create(stepsSource);
        DataPoint mStepsDataPoint = mStepsDataSet.createDataPoint().setTimeInterval(startTime, stopTime, TimeUnit.MILLISECONDS);
        mStepsDataPoint.getValue(Field.FIELD_STEPS).setInt((int) report.getSteps_count());
        mStepsDataSet.add(mStepsDataPoint);

        SessionInsertRequest insertRequest = new SessionInsertRequest.Builder()
                .setSession(session)
                .addDataSet(mDataSet)
                .addDataSet(mStepsDataSet)
                .build();

        GoogleSignInAccount account= GoogleSignIn.getLastSignedInAccount(getActivity());

        // The insert is asynchronous and success or failure is only logged, so the walk flow does
        // not wait for Fit.
        Fitness.getSessionsClient(getActivity(), account)
                .insertSession(insertRequest)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        Log.i(TAG, "Session insert was successful!");
                    }
                })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.i(TAG, "There was a problem inserting the session: " +
                                        e.getLocalizedMessage());
                            }
                        });


        Log.e(TAG, "**Test Data Pushed to Fit Mobile**");
    }

    /**
     * Stops location and motion recording first. If the countdown exists, it is cancelled along
     * with the service's own timer, and the service is stopped. If the countdown is null, as when
     * startPedometerService found the service already running, the host activity is closed
     * instead.
     */
    protected void stopAllListeners() {
        mLocationHelper.stopLocationUpdates(getActivity());
        mDeviceMotion.stopDeviceMotion();
        if (mCountDownTimer!=null) {
            mCountDownTimer.cancel();
            this.mBaseService.mCountDownTimerJson.cancel();
            stopStepService();
        }
        else {
            getActivity().finish();
        }
    }

    /**
     * Called by the bound service: steps, distance and heart rate go through mHandler, while the
     * item list starts the day total lookup.
     */
    private IPedometerCallback mCallback = new IPedometerCallback() {
        public void stepsChanged(int value) {
            mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG, value, 0));
        }

        public void distanceChanged(float value) {
            Message msg = new Message();
            msg.what = DISTANCE_MSG;
            msg.obj = value;
            mHandler.sendMessage(msg);
        }

        public void onHearBeatValueChanged(int value) {
            mHandler.sendMessage(mHandler.obtainMessage(HEART_RATE_MSG, value, 0));
        }

        public void onDistanceListFetched(List<Item> pedometerItems) {
            // The item list is kept for pedometer.json, and the lookup started here calls
            // fetchTestData when it completes.
            mPedoItems = pedometerItems;
            new FetchTotalStepsAsync().execute();

        }
    };


    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder must be a BaseSensorService.StepBinder; the callback is registered only
            // once the connection exists.
            mBaseService = ((BaseSensorService.StepBinder) service).getService();
            mBaseService.registerCallback(mCallback);
        }

        public void onServiceDisconnected(ComponentName className) {
            // Guarded because the reference may already be cleared.
            if (mBaseService != null)
                mBaseService.unregisterListener();
            mBaseService = null;
        }
    };

    /**
     * Google Fit Implementation Starts here
     */

    private void initFitApiClient() {
        // Built with the history, recording and sensors APIs and write scopes on the default
        // account. FetchTotalStepsAsync reads through this client, and only the first-start branch
        // of startPedometerService builds it.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.RECORDING_API)
                .addApi(Fitness.SENSORS_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .useDefaultAccount()
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        mGoogleApiClient.connect();

    }

    /**
     * Shows a loader, reads today's step total from the Fit history on a background thread, then
     * calls fetchTestData on the main thread.
     */
    private class FetchTotalStepsAsync extends AsyncTask<Object, Object, Long> {
        @Override
        protected Long doInBackground(Object... params) {
            // Blocks for at most 30 seconds, which is why this runs off the main thread.
            DailyTotalResult dailyTotalResult = Fitness.HistoryApi.readDailyTotal(mGoogleApiClient,
                    DataType.TYPE_STEP_COUNT_DELTA).await(30L, TimeUnit.SECONDS);

            long total = 0;

            if (dailyTotalResult.getStatus().isSuccess()) {
                DataSet totalSet = dailyTotalResult.getTotal();
                if (totalSet != null) {
                    if (!totalSet.isEmpty()) {

                        // Takes the steps of the first point as the total; an empty set keeps 0.
                        total = totalSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt();
                    }
                    // Stored only when the read succeeded and a set came back; otherwise
                    // mTotalStepForDay keeps its earlier value.
                    mTotalStepForDay = total;
                }
            } else {
                Log.w(TAG, "There was a problem getting the step count.");
            }
            return total;
        }


        @Override
        protected void onPreExecute() {
            showLoader("Collecting data. Please wait...");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);

            Log.i(TAG, "Total steps: " + aLong);
            fetchTestData();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed" + connectionResult.toString());
        Log.i(TAG, "onConnectionFailed:" + connectionResult.getErrorCode() + "," + connectionResult.getErrorMessage());
    }

    /**
     * Builds and saves everything on an io thread. Then, on the main thread, it hides the loader,
     * clears the active flag and, after a full countdown, advances to the next page.
     */
    private void fetchTestData(){
        Observable.fromCallable(() -> {
            showLoader("Saving 6 minute walk test data. Please wait...");
            Gson gson = new Gson();
            // An empty list gets one zero item, so pedometer.json always holds at least one entry.
            if (mPedoItems.size() == 0) {
                Item item = new Item();
                item.setNumberOfSteps(0);
                item.setDistance(0.0);
                mPedoItems.add(item);
            }

            mPedometer.setItems(mPedoItems);
            String pedometer = gson.toJson(mPedometer, Pedometer.class);
            String location = gson.toJson(mLocationHelper.getLocationDataOf6minWalk(), LocationData.class);
            String deviceMotion = gson.toJson(mDeviceMotion.getDeviceMotionData(), GyroResponse.class);
            String weather = SdkSharedPrefSingleton.getInstance().getWeatherData();
            String timeStamp = SdkUtils.getCurrentUTCDateTimeWithMillSeconds();
            CurrentTime currentTime = new CurrentTime();
            currentTime.setCurrentTime(timeStamp);
            String currentTimeStamp = gson.toJson(currentTime, CurrentTime.class);
            TotalStepCount totalStepCount = new TotalStepCount();
            long totalSteps = mTotalStepForDay;
            totalStepCount.setTotalStepsInDay(totalSteps + "");

            String steps = gson.toJson(totalStepCount, TotalStepCount.class);

            // Set before saveSummaryData, which reads it back.
            SurveyActivity.setDistanceInMeter(mFinalDistance);
            // The step count from the last STEPS_MSG.
            long walkSteps = mFinalSteps;
            // elapsed test time in seconds
            long elapsedSeconds = (360000 - remainingTime) / 1000;
            // Example: remainingTime 215000 gives elapsedSeconds 145, shown as "02m : 25s". The
            // 360000 matches the countdown length of 6 * 60000 ms.
            final String finalTestTime = String.format("%02d", elapsedSeconds / 60) + "m : "
                    + String.format("%02d", elapsedSeconds % 60) + "s";

            SurveyActivity.setTestDuration(finalTestTime);
            // Heart rate is not measured here, so both values are zero.
            SurveyActivity.setMaxHeartRate(0);
            SurveyActivity.setAvgHeartRate(0);
            SurveyActivity.setTotalStepsCount(walkSteps);

            // Must follow the SurveyActivity setters above; it also starts the Fit session insert.
            saveSummaryData();
            String summary = SdkSharedPrefSingleton.getInstance().getTestSummary();

            Log.e(TAG, "test summary >> " + summary);

            // The order must match the index-to-name mapping in saveProcess.
            saveWalkTestData(new String[]{location, deviceMotion, weather, currentTimeStamp, steps, pedometer,summary});
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {

                    hideLoader();
                    SdkSharedPrefSingleton.getInstance().saveWalkTestActive(false);
                    // Once the screen is gone there is nothing left to vibrate or advance.
                    if (getActivity() == null) {
                        return;
                    }
                    SdkUtils.grantVibration(getActivity());
                    // A stop-button run leaves this false, so the page is not advanced here.
                    if (isCounterFinished) {
                        mIOnNextListener.onNextPressed(mPosition);
                        isCounterFinished = false;

                    }
                });
    }

}
