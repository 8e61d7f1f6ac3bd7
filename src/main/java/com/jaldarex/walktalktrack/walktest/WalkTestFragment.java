package com.jaldarex.walktalktrack.walktest;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.ProgressSpinner;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldarex.pedometer.BaseSensorService;
import com.jaldarex.pedometer.IPedometerCallback;
import com.jaldarex.pedometer.SensorChecker;
import com.jaldarex.pedometer.accelerometer.AcceleroMeterService;
import com.jaldarex.pedometer.accelerometer.PedometerSettings;
import com.jaldarex.pedometer.accelerometer.PedometerUtils;
import com.jaldarex.pedometer.pojo.pedometer.Item;
import com.jaldarex.pedometer.pojo.pedometer.Pedometer;
import com.jaldarex.pedometer.stepsensor.StepSensorService;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.datalayer.WearMessageSenderAsync;
import com.jaldarex.walktalktrack.helper.WearPrefSingleton;
import com.jaldarex.walktalktrack.helper.WearUtils;
import com.jaldarex.researchaware.model.fit.CurrentTime;
import com.jaldarex.walktalktrack.model.ObservableModel;
import com.jaldarex.walktalktrack.model.TotalStepCount;
import com.jaldarex.researchaware.model.fit.devicemotion.GyroResponse;
import com.jaldarex.walktalktrack.model.heart.HeartRate;
import com.jaldarex.researchaware.model.fit.location.LocationData;
import com.jaldarex.researchaware.model.report.PostReportRequest;
import com.jaldarex.researchaware.model.survey.Questions;
import com.jaldarex.researchaware.screentype.screens.test.DeviceMotion;
import com.jaldarex.walktalktrack.screens.SurveyActivity;
import com.jaldarex.walktalktrack.screens.SurveyBaseFragment;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rd.PageIndicatorView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wear screen for the six-minute walk test. It starts and binds the pedometer service, collects
 * steps, distance and heart rate through mHandler, and at the end writes the test files, the
 * summary and a Google Fit session.
 */
public class WalkTestFragment extends SurveyBaseFragment implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public WalkTestAdapter childAdapter;
    private static final String TAG = "WalkTestFragment";

    protected ServiceConnection serviceConnection;
    private SensorChecker.SensorType mSensorType;
    private Class<?> activeService;
    private boolean mIsRunning;
    private PedometerSettings mPedometerSettings;
    protected boolean mIsBound;
    private BaseSensorService mBaseService;
    private static final int STEPS_MSG = 1;
    private static final int PACE_MSG = 2;
    private static final int DISTANCE_MSG = 3;
    private static final int SPEED_MSG = 4;
    private static final int CALORIES_MSG = 5;
    private static final int HEART_RATE_MSG = 6;
    private ProgressSpinner mIndeterminateBar;
    private PedometerUtils mUtils;
    protected WearLocationHelper mLocationHelper;
    protected DeviceMotion mDeviceMotion;
    private WalkingFragment mWalkingFragment;
    private CountDownTimer mCountDownTimerJson;
    private int mMaxHeartRate;
    public int mLastHeartRate;
    public double mFinalDistance = 0.0;
    public int mFinalSteps;
    private List<Integer> mHeartRateList = new ArrayList<>();
    private long startTime, stopTime;
    protected long remainingTime;
    private GoogleApiClient mGoogleApiClient;
    private Map<String, Object> updates = new HashMap<>();
    protected final String AUTH_PENDING = "auth_state_pending";
    private Pedometer mPedometer = new Pedometer();
    private List<Item> mPedoItems = new ArrayList<>();
    private String lastFetchedDate = "";
    private List<Item> mPedoItemsTemp = new ArrayList<>();

    /**
     * Built without a looper argument, so it handles messages on the thread that created the
     * fragment; service callbacks post here instead of changing fields directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STEPS_MSG:
                    mFinalSteps = msg.arg1;
                    break;
                case DISTANCE_MSG:
                    float distance = msg.arg1;
                    // Zero or negative distances are shown as they arrive but never stored in
                    // mFinalDistance, so the last positive value is kept.
                    if (distance <= 0) {
                        onDistanceValueChanged(distance);
                    } else {
                        // The value is already whole after the int cast; for example, 12 is stored
                        // as 12.0.
                        mFinalDistance = Double.parseDouble(String.format("%.0f", distance));
                        onDistanceValueChanged(mFinalDistance);
                    }
                    break;
                case HEART_RATE_MSG:
                    int heartBeat = msg.arg1;
                    onHearBeatValueChanged(heartBeat);
                    break;
                default:
                    super.handleMessage(msg);
            }


            // Runs after every message, whatever its type, so the pedometer log gains one snapshot
            // per update with the latest steps and distance; a heart-rate message repeats the last
            // step and distance values.
            Item oneMorePedoItem = new Item();

            oneMorePedoItem.setNumberOfSteps(mFinalSteps);
            oneMorePedoItem.setDistance(mFinalDistance);
            oneMorePedoItem.setStartDate(WearUtils.getCurrentUTCDateTimeWithMillSeconds());

            mPedoItemsTemp.add(oneMorePedoItem);
        }
    };

    private IPedometerCallback mCallback = new IPedometerCallback() {
        @Override
        public void stepsChanged(int value) {
            mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG, value, 0));
        }

        @Override
        public void distanceChanged(float value) {
            // Message arguments are ints, so the distance is truncated here before it reaches the
            // handler; for example, 12.7 becomes 12.
            mHandler.sendMessage(mHandler.obtainMessage(DISTANCE_MSG, (int) value, 0));
        }

        @Override
        public void onHearBeatValueChanged(int heartRate) {
            mHandler.sendMessage(mHandler.obtainMessage(HEART_RATE_MSG, heartRate, 0));
        }

        @Override
        public void onDistanceListFetched(List<Item> items) {

            // Replacing the list and starting fetchTestData here makes the service's list delivery
            // the trigger that writes all test files.
            mPedoItems = items;
            fetchTestData();
        }
    };

    public WalkTestFragment() {

    }

    /**
     * Packs the position, title and questions into the arguments bundle under "mPosition",
     * "activity_title" and "question".
     */
    public static WalkTestFragment newInstance(List<Questions> elements, int position,
                                               final ViewPager pager, String title) {
        WalkTestFragment fragment = new WalkTestFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mPosition", position);
        bundle.putString("activity_title", title);
        bundle.putParcelableArrayList("question", (ArrayList) elements);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a SurveyActivity; any other activity fails these casts.
        mIOnNextListener = (SurveyActivity) getActivity();
        mIOnBackPressListener = (SurveyActivity) getActivity();

        // The connection is created once per fragment instance; onServiceConnected registers
        // mCallback so the service's updates reach mHandler.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                public void onServiceConnected(ComponentName className, IBinder service) {
                    Log.d(TAG, "connected to service.");
                    mBaseService = ((BaseSensorService.StepBinder) service).getService();
                    mBaseService.registerCallback(mCallback);
                }

                public void onServiceDisconnected(ComponentName className) {
                    if (mBaseService != null)
                        mBaseService.unregisterListener();
                    mBaseService = null;
                }
            };
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_walk_pager, container, false);
        // Child pages, sensors and helpers are built on a fresh creation and again when the
        // fragment is restored from saved state.
        initViews(rootView);

        buildAdapter(rootView);
        initDeviceMotion();
        initLocationHelper();

        mUtils = PedometerUtils.getInstance();
        return rootView;
    }


    private void initViews(View view) {
        mIndeterminateBar = (ProgressSpinner) view.findViewById(R.id.indeterminateBar);
    }

    private void buildAdapter(View view) {
        Log.e("WalkTestFragment ", "" + mPosition);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        childAdapter = new WalkTestAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(childAdapter);

        PageIndicatorView pageIndicatorView = (PageIndicatorView) view.findViewById(R.id.pageIndicatorView);
        pageIndicatorView.setViewPager(viewPager);

        // The pager opens on the walking page (1), and the indicator is set to the same page so
        // they start in step.
        viewPager.setCurrentItem(1);
        pageIndicatorView.setSelection(1);

    }

    public void WalkTestServiceStart() {
        WearUtils.grantVibration(getActivity());
        mPedometerSettings = new PedometerSettings(PreferenceManager.getDefaultSharedPreferences(getActivity()));
        mIsRunning = mPedometerSettings.isServiceRunning();
        // A first start launches the service and records the start time; if the settings say the
        // service is already running, only the binding is restored.
        if (!mIsRunning) {
            Log.i("WalkTestFragment", "[SERVICE] Started First time");

            // Page 1 of the child adapter must be the WalkingFragment, which owns the countdown
            // timer.
            mWalkingFragment = (WalkingFragment) childAdapter.getRegisteredFragment(1);

            checkSensor();
            startStepService();
            bindStepService();

            initFitApiClient();

            // startTime becomes the start of the Fit session and its data points.
            getStartTime();

        } else if (mIsRunning) {
            Log.i("WalkTestFragment", "[SERVICE] Running already");
            checkSensor();
            bindStepService();
        }


    }

    private void initDeviceMotion() {
        mDeviceMotion = new DeviceMotion(getActivity());
    }

    private void initLocationHelper() {
        mLocationHelper = new WearLocationHelper(getActivity());

    }

    private void checkSensor() {
        mSensorType = new SensorChecker(getActivity()).getPedometerSensor();
        // Only these two sensor types pick a service; any other type leaves activeService as it
        // was.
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
        if (!mIsRunning) {
            Log.i("WalkTestFragment", "[SERVICE] Start");
            mIsRunning = true;

            // Location and motion recording start together with the step service.
            startLocationHelper();
            startDeviceMotion();

            getActivity().startService(new Intent(getActivity(), activeService));
        }
    }

    private void bindStepService() {
        Log.i("WalkTestFragment", "[SERVICE] Bind");
        // The two flags are distinct bits, so adding them gives the same value as OR-ing them.
        // mIsBound holds whether bindService accepted the request.
        mIsBound = getActivity().bindService(new Intent(getActivity(), activeService), serviceConnection,
                Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
    }


    public void walkTestServiceStop() {
        Log.i("WalkTestFragment", "[SERVICE] Stop");
        // Unbinding and stopping happen once a step service was picked and bound, connected or
        // not. The running flag is cleared and saved either way, so the next WalkTestServiceStart
        // does a full start.
        if (activeService != null) {
            Log.i("WalkTestFragment", "[SERVICE] stopService");
            unbindStepService();
            getActivity().stopService(new Intent(getActivity(), activeService));
        }
        mIsRunning = false;
        mPedometerSettings.saveServiceRunningWithTimestamp(false);

        mWalkingFragment = (WalkingFragment) childAdapter.getRegisteredFragment(1);
        mWalkingFragment.mCountDownTimer.cancel();


    }

    private void unbindStepService() {
        Log.i("WalkTestFragment", "[SERVICE] Unbind");

        getActivity().unbindService(serviceConnection);
    }

    private long getStartTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        startTime = cal.getTimeInMillis();
        Log.e("6MWT Start Time", " " + startTime);
        return startTime;
    }

    private long getStopTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        stopTime = cal.getTimeInMillis();
        return stopTime;
    }

    public void WalkTestServicePauseResume(boolean isPause) {
        if (isPause) {
            // mIsBound also serves as the not-paused flag: pause acts only when it is set and the
            // service has connected, and then clears it, while resume always acts, needs
            // mBaseService connected and sets it.
            if (mIsBound && mBaseService != null) {
                mBaseService.pauseWalkTest();

                stopLocationHelper();
                stopDeviceMotion();

                mIsBound = false;
            }
        } else {
            mBaseService.resumeWalkTest();

            startLocationHelper();
            startDeviceMotion();

            mIsBound = true;
        }

    }

    protected void handleTimer(boolean isPause) {
        mWalkingFragment = (WalkingFragment) childAdapter.getRegisteredFragment(1);
        if (isPause) {
            mWalkingFragment.mCountDownTimer.cancel();
        } else {
            // Resuming restarts the countdown from remainingTime, not from the full test length.
            mWalkingFragment.countdownMillis = remainingTime;
            mWalkingFragment.startTimer();
        }
    }

    public void onHearBeatValueChanged(int hearBeatValue) {

        ObservableModel observableModel = new ObservableModel();
        // -1 fills the field this update does not carry.
        observableModel.setDistance(-1);
        observableModel.setHeartRate(hearBeatValue);
        childAdapter.mainObservable.valueUpdated(observableModel);

        mHeartRateList.add(hearBeatValue);

        // Every reading, zero included, goes into the list used for the average, but a zero never
        // becomes the maximum.
        if (hearBeatValue != 0 && hearBeatValue > mMaxHeartRate) {
            mMaxHeartRate = hearBeatValue;
        }
        mLastHeartRate = hearBeatValue;


    }

    public void onDistanceValueChanged(double distance) {
        ObservableModel observableModel = new ObservableModel();
        observableModel.setDistance(distance);
        // -1 fills the heart-rate field, which this update does not carry.
        observableModel.setHeartRate(-1);
        childAdapter.mainObservable.valueUpdated(observableModel);

        Log.e("onDistanceValueChanged ", "" + distance);
    }


    public void startDeviceMotion() {
        mDeviceMotion.readDeviceMotion();
    }

    public void stopDeviceMotion() {
        mDeviceMotion.stopDeviceMotion();
    }

    public void startLocationHelper() {
        mLocationHelper.startLocationPeriodicUpdates();
    }

    public void stopLocationHelper() {
        mLocationHelper.stopLocationUpdates();
    }


    /**
     * Requests write scopes for body, location and activity data; the connection callbacks only
     * log.
     */
    private void initFitApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.RECORDING_API)
                .addApi(Fitness.SENSORS_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write")) // body
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write")) // location
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write")) // activity
                .useDefaultAccount()
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        mGoogleApiClient.connect();
    }

    private void saveSummaryData() {

        // These values are read back from SurveyActivity, so fetchTestData must set them before
        // calling this method.
        double distance = ((SurveyActivity) getActivity()).getDistanceInMeter();
        String duration = ((SurveyActivity) getActivity()).getTestDuration();
        long stepsCount = ((SurveyActivity) getActivity()).getTotalStepsCount();
        int maxHeartRate = ((SurveyActivity) getActivity()).getMaxHeartRate();
        int avgHeartRate = ((SurveyActivity) getActivity()).getAvgHeartRate();

        PostReportRequest reportRequest = new PostReportRequest(null, avgHeartRate, maxHeartRate, distance, stepsCount, duration, WearUtils.getTestTakenDateTime(), 0);

        Gson gson = new Gson();
        List<PostReportRequest> summaryList = new ArrayList<>();
        String storedSummaryJson = WearPrefSingleton.getInstance().getTestSummary();
        // An empty or missing stored summary starts a new list; otherwise the new report is
        // appended to the stored history.
        if (!TextUtils.isEmpty(storedSummaryJson)) {
            java.lang.reflect.Type listType = new TypeToken<List<PostReportRequest>>() {
            }.getType();
            summaryList = gson.fromJson(storedSummaryJson, listType);
        }

        summaryList.add(reportRequest);
        String updatedSummaryJson = gson.toJson(summaryList);
        Log.e(TAG, "Wear Summary " + summaryList);
        JSONArray array = null;
        JSONObject jsonObj = null;
        try {
            array = new JSONArray(updatedSummaryJson);
            for (int i = 0; i < array.length(); i++) {
                jsonObj = array.getJSONObject(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loop leaves jsonObj on the last array entry, which is the report just appended, so
        // only that entry loses its "id" key and earlier entries stay as stored.
        jsonObj.remove("id");
        String fixedSummaryJson = array.toString();

        WearPrefSingleton.getInstance().saveTestSummary(fixedSummaryJson);
        // The summary is sent on the "/report_summary_message" path only after the updated list is
        // stored.
        new WearMessageSenderAsync().execute(null, WearMessageSenderAsync.REPORT_SUMMARY_MESSAGE);

        insertSessionToGoogleFit(reportRequest);
    }

    private void insertSessionToGoogleFit(PostReportRequest reportRequest) {
        Log.i(TAG, "Creating a new session for an 6 minute walk");

        // The builder calls getStopTime(), which sets stopTime; the distance and step data points
        // below reuse that field, so the session must be built before them to share the same end
        // time.
        Session session = new Session.Builder()
                .setName("6 minute walk test Wear")
                .setIdentifier(getString(R.string.app_name) + " " + System.currentTimeMillis())
                .setDescription("Walking Session Details")
                .setStartTime(startTime, TimeUnit.MILLISECONDS)
                .setEndTime(getStopTime(), TimeUnit.MILLISECONDS)
                .setActivity("walking")
                .build();

        // More Distance Delta Data Source
        DataSource distanceDataSource = new DataSource.Builder()
                .setAppPackageName(getActivity().getPackageName())
                .setDataType(DataType.AGGREGATE_DISTANCE_DELTA)
                .setName("Total Distance Covered Wear")
                .setType(DataSource.TYPE_RAW)
                .build();

        // More Distance Delta Data Point
        DataSet dataSetDistance = DataSet.create(distanceDataSource);

        DataPoint dataPointDistance = dataSetDistance.createDataPoint().setTimeInterval(startTime, stopTime, TimeUnit.MILLISECONDS);
        dataPointDistance.getValue(Field.FIELD_DISTANCE).setFloat((float) reportRequest.getDistance());
        dataSetDistance.add(dataPointDistance);

        // More Steps Data Source
        DataSource stepsDataSource = new DataSource.Builder()
                .setAppPackageName(getActivity().getPackageName())
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setName("Total Steps")
                .setType(DataSource.TYPE_RAW)
                .build();

        // More Steps Data Point
        DataSet dataSetSteps = DataSet.create(stepsDataSource);

        DataPoint dataPointSteps = dataSetSteps.createDataPoint().setTimeInterval(startTime, stopTime, TimeUnit.MILLISECONDS);
        dataPointSteps.getValue(Field.FIELD_STEPS).setInt((int) reportRequest.getSteps_count());
        dataSetSteps.add(dataPointSteps);

        SessionInsertRequest insertRequest = new SessionInsertRequest.Builder()
                .setSession(session)
                .addDataSet(dataSetDistance)
                .addDataSet(dataSetSteps)
                .build();

        GoogleSignInAccount account = GoogleSignIn
                .getLastSignedInAccount(getActivity());

        // Insertion is asynchronous: success or failure is only logged, and this method returns
        // before the insert completes.
        Fitness.getSessionsClient(getActivity(), account)
                .insertSession(insertRequest)
                .addOnSuccessListener(aVoid -> Log.i(TAG, "Session insert was successful!"))
                .addOnFailureListener(e -> Log.i(TAG, "There was a problem inserting the session: " +
                        e.getLocalizedMessage()));

        Log.e(TAG, "**Test Data Pushed to Wear Fit**");
    }

    private void insertStepsToGoogleFit(long stepsCount) {
        DataSource stepsDataSource = new DataSource.Builder()
                .setAppPackageName(getActivity())
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setStreamName("Steps")
                .setType(DataSource.TYPE_RAW)
                .build();

        // More Steps Data Point
        DataSet dataSetSteps = DataSet.create(stepsDataSource);

        DataPoint dataPointSteps = dataSetSteps.createDataPoint().setTimeInterval(startTime, getStopTime(), TimeUnit.MILLISECONDS);
        dataPointSteps.getValue(Field.FIELD_STEPS).setInt((int) stepsCount);
        dataSetSteps.add(dataPointSteps);

        GoogleSignInAccount account = GoogleSignIn
                .getLastSignedInAccount(getActivity());

        Fitness.getHistoryClient(getActivity(), account)
                .insertData(dataSetSteps);
        Log.e(TAG, "**Step Pushed to Fit**");

    }

    private void showActivityConfirm() {
        WearUtils.grantVibration(getActivity());
        WearUtils.playDefaultSound(getActivity());
        Intent intent = new Intent(getActivity(), ConfirmationActivity.class);
        // Add extras
        intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
        intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, getString(R.string.data_saved));
        // Start the activity
        startActivityForResult(intent, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 matches showActivityConfirm, so closing the confirmation moves on to
        // the resting screen.
        if (requestCode == 200) {
            mIOnNextListener.onNextPressed(WearUtils.ScreenName.resting.getScreen());
        }
    }

    private void saveWalkTestData(String[] dataList) {
        File folderPath = WearUtils.createUniqueAppFolder(getActivity());
        WearPrefSingleton.getInstance().saveWalkTestFolderPath(folderPath.toString());
        // The counter starts at 1 to line up with the saveProcess ids 1 to 7.
        int i = 0;
        for (String data : dataList) {
            i++;
            Log.e(TAG, "saveWalkTestData(): " + i + "\n Path: " + folderPath + "\n Data: " + data);
            saveProcess(folderPath, data, i);
        }
    }

    protected Boolean saveProcess(File path, String data, int fileId) {

        String fileName = "";
        // Any id outside 1 to 7 leaves the file name empty.
        if (fileId == 1)
            fileName = "walkingHeartRate.json";
        else if (fileId == 2)
            fileName = "currentTime.json";
        else if (fileId == 3)
            fileName = "deviceMotion.json";
        else if (fileId == 4)
            fileName = "location.json";
        else if (fileId == 5)
            fileName = "stepCountOfDay.json";
        else if (fileId == 6)
            fileName = "pedometer.json";
        else if (fileId == 7)
            fileName = "summary.json";

        File file = new File(path, fileName);
        try {
            // FileWriter without append replaces any file of the same name already in this folder.
            FileWriter fileWriter = new FileWriter(file);

            BufferedWriter bw = new BufferedWriter(fileWriter);
            bw.write(data);
            bw.close();
            Log.e(file.toString(), " Saved");
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
            // A write failure is logged and reported as false; saveWalkTestData ignores the result
            // and goes on with the next file.
            return false;
        }
        return true;
    }


    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed" + connectionResult.toString());
        Log.i(TAG, "onConnectionFailed:" + connectionResult.getErrorCode() + "," + connectionResult.getErrorMessage());
    }

    private void fetchTestData() {
        // The work runs on the io scheduler; only hiding the loader and showing the confirmation
        // run back on the main thread.
        Observable.fromCallable(() -> {

            Log.e(TAG, "fromCallable()..1");

            Gson gson = new Gson();

            String dateTime = WearUtils.getCurrentUTCDateTimeWithMillSeconds();

            CurrentTime currentTime = new CurrentTime();
            currentTime.setCurrentTime(dateTime);
            String currentTimeJson = gson.toJson(currentTime, CurrentTime.class);
            Log.e(TAG, "dateTime()..2");

            // This needs mWalkingFragment, which is set when the service is first started or stopped.
            String heartRateJson = gson.toJson(mWalkingFragment.heartRate, HeartRate.class);
            Log.e(TAG, "heartRateJson()..3");

            String deviceMotion = gson.toJson(mDeviceMotion.getDeviceMotionData(), GyroResponse.class);
            Log.e(TAG, "deviceMotion()..4");

            String locationData = gson.toJson(mLocationHelper.getLocationDataOf6minWalk(), LocationData.class);
            Log.e(TAG, "locationData()..5");

            // An empty list gets one zero-step, zero-distance item, so pedometer.json always holds
            // at least one entry.
            if (mPedoItems.size() == 0) {
                Item emptyPedoItem = new Item();
                emptyPedoItem.setNumberOfSteps(0);
                emptyPedoItem.setDistance(0);

                mPedoItems.add(emptyPedoItem);
            }

            mPedometer.setItems(mPedoItems);

            String pedoSteps = gson.toJson(mPedometer, Pedometer.class);

            Log.e(TAG, "pedoStepsJson()..6");

            String totalStepsCount = saveTotalStepsForTheDay();
            Log.e(TAG, "totalStepCount()..7" + totalStepsCount);

            String durationSection = "";
            // A finished test reports the full six minutes, whatever remainingTime holds.
            if (WalkingFragment.isCompleteWalktTest) {
                durationSection = "6m : 00s";
            } else {
                // elapsed time out of the six-minute test
                long millis = 360000L - remainingTime;
                // 360000 ms is six minutes. For example, a remainingTime of 95000 leaves 265000
                // ms, which is 265 s and is shown as "04m : 25s".
                millis = millis / 1000;
                String minutes = String.format("%02d", (millis / 60));
                String seconds = String.format("%02d", (millis % 60));
                durationSection = (minutes + "m : " + seconds + "s");
            }
            ((SurveyActivity) getActivity()).setDistanceInMeter(mFinalDistance);
            ((SurveyActivity) getActivity()).setMaxHeartRate(mMaxHeartRate);
            ((SurveyActivity) getActivity()).setAvgHeartRate(WearUtils.calculateHeartAverage(mHeartRateList));
            ((SurveyActivity) getActivity()).setTestDuration(durationSection);
            ((SurveyActivity) getActivity()).setLocations(locationData);
            ((SurveyActivity) getActivity()).setTotalStepsCount(mFinalSteps);

            // saveSummaryData reads the values set on SurveyActivity just above, so those setters
            // must stay before this call.
            saveSummaryData();

            // This is read after saving, so summary.json includes the report just appended.
            String summaryJson = WearPrefSingleton.getInstance().getTestSummary();
            Log.e(TAG, "test summary >> " + summaryJson);

            // Each entry's position picks its file name in saveProcess (1 heart rate through 7
            // summary), so this order must match that table.
            saveWalkTestData(new String[]{heartRateJson, currentTimeJson, deviceMotion, locationData, totalStepsCount, pedoSteps, summaryJson});

            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                            Log.e(TAG, "onPostExecute 10");
                            hideLoader();
                            showActivityConfirm();
                        }, error -> {
                            // The save failed: no confirmation, and the loader goes while the
                            // screen is still there.
                            if (isAdded()) hideLoader();
                        }
                );

    }

    private String saveTotalStepsForTheDay() {

        // Dates are compared as local "yyyy-MM-dd" values, so only the calendar day matters.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Gson gson = new Gson();
        float stepsInDay = 0;
        stepsInDay = mFinalSteps;

        TotalStepCountPreference totalStepCountPreference = gson.fromJson(WearPrefSingleton.getInstance().getTotalStepsForTheDay(),
                TotalStepCountPreference.class);
        if (totalStepCountPreference != null) {

            try {
                Date storedDate = formatter.parse(totalStepCountPreference.getDateStamp());
                Date today = formatter.parse(formatter.format(new Date()));
                // Only a stored total from today is added to; any other date restarts the day's
                // count at this test's steps. For example, a stored 1200 for today plus 450 gives
                // 1650, written as "1650.0".
                if (storedDate.compareTo(today) == 0) {
                    // same day
                    stepsInDay += totalStepCountPreference.getTotalStepsInDay();

                }

                totalStepCountPreference.setDateStamp(formatter.format(new Date()));
                totalStepCountPreference.setTotalStepsInDay(stepsInDay);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            totalStepCountPreference = new TotalStepCountPreference();
            totalStepCountPreference.setDateStamp(formatter.format(new Date()));
            totalStepCountPreference.setTotalStepsInDay(stepsInDay);
        }

        WearPrefSingleton.getInstance().saveTotalStepsForTheDay(gson.toJson(totalStepCountPreference));

        // send total steps count
        TotalStepCount totalStepCount = new TotalStepCount();
        totalStepCount.setTotalStepsInDay("" + totalStepCountPreference.getTotalStepsInDay());

        return gson.toJson(totalStepCount, TotalStepCount.class);

    }

    /**
     * This is the Gson shape of the day total kept in preferences; the float total is why the sent
     * count ends in ".0".
     */
    private class TotalStepCountPreference {
        private String dateStamp;
        private float totalStepsInDay;

        public String getDateStamp() {
            return dateStamp;
        }

        public void setDateStamp(String dateStamp) {
            this.dateStamp = dateStamp;
        }

        public float getTotalStepsInDay() {
            return totalStepsInDay;
        }

        public void setTotalStepsInDay(float totalStepsInDay) {
            this.totalStepsInDay = totalStepsInDay;
        }
    }

    private class FetchTotalStepsAsync extends AsyncTask<Object, Object, Long> {

        @Override
        protected Long doInBackground(Object... params) {
            // Get the daily step total and return it.
            DailyTotalResult result = Fitness.HistoryApi.readDailyTotal(mGoogleApiClient, DataType.TYPE_STEP_COUNT_DELTA)
                    .await(30, TimeUnit.SECONDS);
            long total = 0;
            if (result.getStatus().isSuccess()) {
                DataSet dataSet = result.getTotal();
                if (dataSet != null && !dataSet.isEmpty()) {
                    total = dataSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt();
                }
            } else {
                Log.w(TAG, "There was a problem getting the step count.");
            }

            return total;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            Log.i(TAG, "Total steps: " + result);

            fetchTestData();
        }
    }
}
