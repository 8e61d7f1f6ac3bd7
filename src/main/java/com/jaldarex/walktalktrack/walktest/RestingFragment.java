/*
 * Runs the one-minute resting step of a walk-test survey. registerSensors checks body-sensor
 * permission, then starts a countdown, the heart-rate service and a step-counting service picked
 * by SensorChecker. Heart readings arrive in onHearBeatValueChanged and are kept as a running
 * maximum, a list for averaging and timestamped HeartRateItems. Step and distance callbacks are
 * routed through mHandler. When the timer ends, both services are stopped and a CastingData
 * summary built from SurveyActivity values goes to WearMessageSenderAsync. When the step service
 * reports its item list, fetchTestData stores heart statistics on SurveyActivity and writes the
 * heart and pedometer JSON files on an IO thread. It then shows a confirmation screen, and the
 * result of that screen moves the survey on.
 */
package com.jaldarex.walktalktrack.walktest;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.wearable.activity.ConfirmationActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldarex.pedometer.BaseSensorService;
import com.jaldarex.pedometer.IPedometerCallback;
import com.jaldarex.pedometer.SensorChecker;
import com.jaldarex.pedometer.accelerometer.AcceleroMeterService;
import com.jaldarex.pedometer.accelerometer.PedometerSettings;
import com.jaldarex.pedometer.pojo.pedometer.Item;
import com.jaldarex.pedometer.pojo.pedometer.Pedometer;
import com.jaldarex.pedometer.stepsensor.StepSensorService;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.datalayer.WearMessageSenderAsync;
import com.jaldarex.walktalktrack.helper.PermissionUtil;
import com.jaldarex.walktalktrack.helper.WearPrefSingleton;
import com.jaldarex.walktalktrack.helper.WearUtils;
import com.jaldarex.walktalktrack.shared.CastingData;
import com.jaldarex.walktalktrack.model.ObservableModel;
import com.jaldarex.walktalktrack.model.heart.HeartRate;
import com.jaldarex.walktalktrack.model.heart.HeartRateItem;
import com.jaldarex.researchaware.model.survey.Questions;
import com.jaldarex.walktalktrack.screens.SurveyActivity;
import com.jaldarex.walktalktrack.screens.SurveyBaseFragment;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RestingFragment extends SurveyBaseFragment implements HeartRateSensorService.OnChangeListener {

    /**
     * Request code passed to PermissionUtil when body-sensor permission is missing.
     */
    protected final int REQUEST_CODE_PERMISSION_BODY_SENSOR = 0;
    /**
     * What-codes for mHandler messages; mHandler acts on STEPS_MSG and DISTANCE_MSG and hands any
     * other code to the default Handler behaviour.
     */
    private static final int STEPS_MSG = 1;
    private static final int DISTANCE_MSG = 3;
    private static final int SPEED_MSG = 4;
    private static final int CALORIES_MSG = 5;
    private static final int HEART_RATE_MSG = 6;
    private final String TAG = "RestingFragment";
    public CountDownTimer mCountDownTimer;
    /**
     * Countdown length of 60000 ms; it is public, so a caller can change it before startTimer
     * builds the timer.
     */
    public long countdownMillis = 1000 * 60;
    private String mMinuteTimer;
    /**
     * Collects one HeartRateItem per reading; fetchTestData serializes it into
     * RestingheartRate.json.
     */
    public HeartRate heartRate = new HeartRate();
    private TextView tvHeartRate;
    private TextView tvTimer;
    private HeartRateSensorService mSensorService;
    protected long remainingTime;
    public int mFinalSteps;
    protected ServiceConnection serviceConnection;
    protected ServiceConnection stepServiceConnection;

    /**
     * Overwritten by whichever bindService call ran last, for the heart-rate service or the step
     * service.
     */
    protected boolean mIsBound = false;
    private Intent intent;
    private boolean mIsRunning;
    private PedometerSettings mPedometerSettings;
    private SensorChecker.SensorType mSensorType;
    private BaseSensorService mBaseService;
    private Class<?> activeService;
    /**
     * Starts at 0 and only ever rises, so it stays 0 when no nonzero reading arrives.
     */
    private int mMaxHeartRate;
    /**
     * Every value the listener receives, including the one pushed on attach (0 if the sensor has
     * not reported yet); averaged by WearUtils.calculateHeartAverage.
     */
    private List<Integer> mHeartRateList = new ArrayList<>();
    /**
     * Latest reading; sent with every timer tick.
     */
    private int mCurrentHeartRate = 0;
    /**
     * Replaced by the list from onDistanceListFetched and serialized as the pedometer JSON.
     */
    private List<Item> mPedoItems = new ArrayList<Item>();
    public double mFinalDistance = 0;
    /**
     * Receives one Item holding the current steps and distance for every message mHandler handles.
     */
    private List<Item> mPedoItemsTemp = new ArrayList<Item>();
    private Pedometer mPedometer = new Pedometer();


    public RestingFragment() {
        // Required empty public constructor
    }

    /**
     * Packs position, title and questions into the argument bundle; questionModel must be an
     * ArrayList at runtime, or the cast throws ClassCastException.
     */
    public static RestingFragment newInstance(List<Questions> questionModel, int position, ViewPager viewPager, String activityName) {
        RestingFragment fragment = new RestingFragment();
        Bundle args = new Bundle();
        args.putInt("mPosition", position);
        args.putString("activity_title", activityName);
        args.putParcelableArrayList("question", (ArrayList<? extends Parcelable>) questionModel);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same intent is used both to bind and to start the heart-rate service.
        intent = new Intent(getActivity(), HeartRateSensorService.class);
        // The host activity must be a SurveyActivity, which serves as both the next and the back
        // listener.
        mIOnNextListener = (SurveyActivity) getActivity();
        mIOnBackPressListener = (SurveyActivity) getActivity();
        // Each connection is built once and reused, so unbindService receives the same object that
        // bindService was given.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.d("RestingFragment", "connected to service.");
                    HeartRateSensorService.HeartbeatServiceBinder binder = (HeartRateSensorService.HeartbeatServiceBinder) service;
                    // Setting the listener makes the service immediately call
                    // onHearBeatValueChanged with its stored value.
                    binder.setChangeListener(RestingFragment.this);
                    mSensorService = binder.getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
        }

        if (stepServiceConnection == null) {
            stepServiceConnection = new ServiceConnection() {
                public void onServiceConnected(ComponentName className, IBinder service) {
                    Log.e(TAG, "connected to Step service 1");
                    // Bound to the step service: cast the IBinder and register for pedometer callbacks
                    mBaseService = ((BaseSensorService.StepBinder) service).getService();
                    // From here on, the step service reports through mCallback.
                    mBaseService.registerCallback(mCallback);
                    Log.e(TAG, "connected to Step service 2");
                }

                public void onServiceDisconnected(ComponentName className) {
                    // This is called when the connection with the service has been
                    // unexpectedly disconnected.
                    if (mBaseService != null) {
                        mBaseService.unregisterListener();
                    }
                    mBaseService = null;
                }
            };
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_resting_pager, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        tvHeartRate = (TextView) view.findViewById(R.id.tvHeartRate);
        tvTimer = (TextView) view.findViewById(R.id.tvTimer);
        WearUtils.heartAnimator((ImageView) view.findViewById(R.id.imgHeart));
    }


    /**
     * This will validate body sensor permission
     * on the basis of permission result startTimer and sensor
     * will initiate
     */
    public void registerSensors() {
        // With permission, this starts the countdown, the heart-rate service and the step service
        // in that order; without it, only the request is made and nothing starts until
        // registerSensors runs again.
        if (PermissionUtil.hasPermission(getActivity(), Manifest.permission.BODY_SENSORS)) {
            startTimer();
            startHeartRateService();

            RestingPedomenterServiceStart();

        } else {
            PermissionUtil.requestPermission(getActivity(), REQUEST_CODE_PERMISSION_BODY_SENSOR, Manifest.permission.BODY_SENSORS, null);
        }

    }


    /**
     * This will start a one minute countdown timer
     * and will stop sensors when timer is over
     */
    public void startTimer() {
        // countdownMillis is 60000, which gives a one-minute countdown that ticks every 1000 ms.
        mCountDownTimer = new CountDownTimer(countdownMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Kept so other code can read how much of the minute is left.
                remainingTime = millisUntilFinished;
                long secondTime = millisUntilFinished / 1000;
                // Formats whole seconds as mm:ss; e.g. 45300 ms left gives 45 s, shown as 00:45.
                mMinuteTimer =
                        String.format("%02d", secondTime / 60) + ":" + String.format("%02d", secondTime % 60);
                Log.e("Time ", mMinuteTimer);
                tvTimer.setText(mMinuteTimer);
                // Sends the latest heart rate and the remaining time about once a second.
                CastingData data = new CastingData(mCurrentHeartRate, 0.0, mMinuteTimer, null,
                        0, true,true,0);
                new WearMessageSenderAsync().execute(data);
            }

            @Override
            public void onFinish() {
                tvTimer.setText("00:00");

                // Step tracking is stopped first; then stopSensorService stops the heart-rate
                // service and sends the summary.
                RestingPedomenterServiceStop();
                stopSensorService();
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown still running when the screen goes must not tick or finish without it.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
    }

    /**
     * Reads the persisted running flag; if it says the step service already runs, this only binds,
     * otherwise it starts the service and then binds. checkSensor comes first in both branches
     * because starting and binding both need activeService.
     */
    public void RestingPedomenterServiceStart() {
        WearUtils.grantVibration(getActivity());
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mPedometerSettings = new PedometerSettings(sharedPreference);

        mIsRunning = mPedometerSettings.isServiceRunning();
        if (!mIsRunning) {
            Log.i(TAG, "[SERVICE] Started First time");
            checkSensor();
            startStepService();
            bindStepService();


        } else if (mIsRunning) {
            Log.i(TAG, "[SERVICE] Running already");
            checkSensor();
            bindStepService();

        }
    }

    private void checkSensor() {
        // For any type other than STEP or ACCELEROMETER, activeService keeps its previous value,
        // which is null on first use.
        mSensorType = new SensorChecker(getActivity()).getPedometerSensor();
        switch (mSensorType) {
            case STEP:
                activeService = StepSensorService.class;
                break;
            case ACCELEROMETER:
                activeService = AcceleroMeterService.class;
                break;
            default:
                break;
        }
    }

    private void startStepService() {
        if (!mIsRunning) {
            Log.i(TAG, "[SERVICE] Start");
            // Set before startService so a second call in this fragment does not start the service
            // again.
            mIsRunning = true;
            getActivity().startService(new Intent(getActivity(),
                    activeService));

        }
    }

    private void bindStepService() {
        Log.i(TAG, "[SERVICE] Bind");
        // BIND_AUTO_CREATE creates the service if needed; the two flags are distinct bits, so
        // adding them equals OR-ing them.
        mIsBound = getActivity().bindService(new Intent(getActivity(),
                activeService), stepServiceConnection, Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
    }


    public void startHeartRateService() {
        // Initial message with heart rate 0 and the current timer text, which may still be null if
        // no tick has run yet.
        CastingData data = new CastingData(0, 0.0, mMinuteTimer, null,
                0, true,true,0);
        new WearMessageSenderAsync().execute(data);
        // Start the service using startService (so it survives unbinding) and bindService
        WearUtils.grantVibration(getActivity());
        mIsBound = getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        getActivity().startService(intent);
    }


    @Override
    public void onHearBeatValueChanged(int heartBeat) {

        // Also runs once right after the listener is attached, with the service's stored value.
        mCurrentHeartRate = heartBeat;
        tvHeartRate.setText(heartBeat + "");
        // Zero is kept out of the maximum but is still added to the list and to the items.
        if (heartBeat != 0) {
            if (heartBeat > mMaxHeartRate)
                mMaxHeartRate = heartBeat;
        }
        mHeartRateList.add(heartBeat);
        setHeartRate(heartBeat);
    }

    private void setHeartRate(int rate) {

        // Start and end are both the current UTC time, so each item marks one instant; the rate is
        // stored as text such as "72 BPM".
        HeartRateItem item = new HeartRateItem();
        item.setStartDate(WearUtils.getCurrentUTCDateTimeWithMillSeconds());
        item.setEndDate(WearUtils.getCurrentUTCDateTimeWithMillSeconds());
        item.setHeartRate(rate + " BPM");
        heartRate.setItems(item);
    }

    /**
     * Receives either a non-positive raw distance or the rounded positive one from mHandler.
     */
    public void onDistanceValueChanged(double value) {
        ObservableModel data = new ObservableModel();
        data.setDistance(value);
        data.setHeartRate(-1);
        Log.e("onDistanceValueChanged ", value + "");

    }

    public void RestingPedomenterServiceStop() {
        Log.i(TAG, "[SERVICE] Stop");
        // mBaseService is non-null only after the step connection succeeded, so unbinding and
        // stopping are skipped if it never did; the running flag is cleared and saved in every
        // case.
        if (mBaseService != null) {
            Log.i(TAG, "[SERVICE] stopService");
            unbindStepService();
            getActivity().stopService(new Intent(getActivity(),
                    activeService));
        }
        mIsRunning = false;
        // Persisting false makes the next RestingPedomenterServiceStart start the service instead
        // of only binding to it.
        mPedometerSettings.saveServiceRunningWithTimestamp(false);
    }

    private void unbindStepService() {
        Log.i(TAG, "[SERVICE] Unbind");
        getActivity().unbindService(stepServiceConnection);
    }


    // Stops the heart rate service and sends the test summary to the paired device
    @Override
    public void stopSensorService() {
        Intent heartBeatIntent = new Intent(getActivity(), HeartRateSensorService.class);
        // The heart-rate service is destroyed only once it is both stopped and has no bound
        // clients, so stop and unbind are both needed.
        getActivity().stopService(heartBeatIntent);
        getActivity().unbindService(serviceConnection);
        // The summary values come from SurveyActivity, not from this fragment's own counters.
        double distance = ((SurveyActivity) getActivity()).getDistanceInMeter();
        int maxHeartRate = ((SurveyActivity) getActivity()).getMaxHeartRate();
        int avgHeartRate = ((SurveyActivity) getActivity()).getAvgHeartRate();
        String duration = ((SurveyActivity) getActivity()).getTestDuration();
        String location = ((SurveyActivity) getActivity()).getLocations();
        long steps = ((SurveyActivity) getActivity()).getTotalStepsCount();

        CastingData data = new CastingData(maxHeartRate, distance, duration, location,
                avgHeartRate, true,false,(int)steps);
        new WearMessageSenderAsync().execute(data);
    }

    /**
     * Created with the no-arg constructor, so it uses the Looper of the thread that builds the
     * fragment; mCallback posts step and distance updates here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STEPS_MSG:
                    mFinalSteps = msg.arg1;
                    Log.e(TAG, "handleMessage STEPS_MSG >>> " + mFinalSteps);
                    break;
                case DISTANCE_MSG:
                    Log.e(TAG, "handleMessage DISTANCE_MSG >>> 1");
                    // arg1 holds the distance already truncated to an int by mCallback.
                    float dist = msg.arg1;
                    // Non-positive distances are passed on unchanged and leave mFinalDistance as
                    // it was.
                    if (dist <= 0) {
                        Log.e(TAG, "handleMessage DISTANCE_MSG if >>> " + dist);
                        onDistanceValueChanged(dist);
                    } else {
                        // Formats with no decimals and parses back; since arg1 is a whole number,
                        // e.g. 35 becomes 35.0.
                        mFinalDistance = Double.parseDouble(String.format("%.0f", dist));
                        Log.e(TAG, "handleMessage DISTANCE_MSG else mFinalDistance >>> " + mFinalDistance);
                        onDistanceValueChanged(mFinalDistance);
                    }
                    break;

                default:
                    super.handleMessage(msg);
            }
            //For Pedometer

            Item item = new Item();
            item.setNumberOfSteps(mFinalSteps);
            item.setDistance(mFinalDistance);
            item.setStartDate(WearUtils.getCurrentUTCDateTimeWithMillSeconds());
            mPedoItemsTemp.add(item);
        }

    };
    private IPedometerCallback mCallback = new IPedometerCallback() {
        @Override
        public void stepsChanged(int value) {
            Log.e(TAG, "IPedometerCallback stepsChanged >>> " + value);
            // Posts a message rather than writing fields directly, so mFinalSteps changes on the
            // Handler's thread.
            mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG, value, 0));
        }

        @Override
        public void distanceChanged(float dist) {
            Log.e(TAG, "IPedometerCallback distanceChanged >>> " + dist);
            // The cast drops the fraction; e.g. 12.7 metres is sent as 12.
            mHandler.sendMessage(mHandler.obtainMessage(DISTANCE_MSG, (int) dist, 0));
        }

        @Override
        public void onHearBeatValueChanged(int heartBeat) {
            Log.e(TAG, "IPedometerCallback onHearBeatValueChanged >>> " + heartBeat);
        }

        //Response from BaseService
        @Override
        public void onDistanceListFetched(List<Item> items) {
            mPedoItems = items;
            Log.e(TAG, "IPedometerCallback onDistanceListFetched >>> " + mPedoItems);
            fetchTestData();
        }
    };


    private void showActivityConfirm() {
        WearUtils.grantVibration(getActivity());
        WearUtils.playDefaultSound(getActivity());
        Intent intent = new Intent(getActivity(), ConfirmationActivity.class);
        intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.SUCCESS_ANIMATION);
        intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, getString(R.string.data_saved));
        // Request code 200 is matched in onActivityResult.
        startActivityForResult(intent, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // this is where the confirmation screen returns the data from
        if (requestCode == 200) {
            // Goes to question three when WalkingFragment's static flag marks the walk test
            // complete, otherwise to the summary; the result code is not checked.
            if(WalkingFragment.isCompleteWalktTest)
                mIOnNextListener.onNextPressed(WearUtils.ScreenName.question_three.getScreen());
            else
                mIOnNextListener.onNextPressed(WearUtils.ScreenName.summary.getScreen());
        }
    }

    private void fetchTestData() {

        // The callable runs on an IO thread; the success and error handlers run on the main
        // thread.
        Observable.fromCallable(() -> {

            showLoader("Collecting data. Please wait...");
            Log.e(TAG, "fromCallable()..1");
            Gson gson = new Gson();
            //Calculate Max Heart Rate
            ((SurveyActivity) getActivity()).setRestMaxHeartRate(mMaxHeartRate);

            //Calclate Average Heart Rate
            ((SurveyActivity) getActivity()).setRestAvgHeartRate(WearUtils.calculateHeartAverage(mHeartRateList));

            ((SurveyActivity) getActivity()).setTotalStepsCount(mFinalSteps);
            // All heart-rate items are serialized into a single JSON string.
            String[] arrHeart = {gson.toJson(heartRate, HeartRate.class)};

            Log.e(TAG, "fetchTestData >>> " + ((SurveyActivity) getActivity()).getTotalStepsCount());

            //For Pedometer
            if (mPedoItems.size() == 0) {
                // An empty list gets one zero-step, zero-distance item, so the pedometer JSON
                // always holds at least one entry.
                Item item = new Item();
                item.setNumberOfSteps(0);
                item.setDistance(0.0);
                mPedoItems.add(item);
            }

            mPedometer.setItems(mPedoItems);
            final String pedoStepsJson = gson.toJson(mPedometer, Pedometer.class);

            Log.e(TAG, "pedoStepsJson()..6");

            String[] arrPedo = {pedoStepsJson};

            //SaveWalkTest
            saveWalkTestData(arrHeart);
            //Save Steps in ResigTest
            saveStepsInResting(arrPedo);


            // The value is ignored; success only hides the loader and shows the confirmation.
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    Log.e(TAG, "onPostExecute 10");
                    hideLoader();
                    showActivityConfirm();
                }, error -> {
                    // The save failed: no confirmation, and the loader goes while the screen is
                    // still there.
                    if (isAdded()) hideLoader();
                });

    }

    private void saveWalkTestData(String... strings) {

        // Reuses the stored folder when a path exists, otherwise creates one; the path is then
        // stored so later saves in the test share the folder.
        String fpath = WearPrefSingleton.getInstance().getWalkTestFolderPath();
        File dir;
        if (TextUtils.isEmpty(fpath))
            dir = WearUtils.createUniqueAppFolder(getActivity());
        else
            dir = new File(fpath);

        WearPrefSingleton.getInstance().saveWalkTestFolderPath(dir.toString());

        // Numbers the strings from 1; saveProcess gives a file name only to the first one.
        int counter = 0;
        for (String s : strings) {
            counter++;
            saveProcess(dir, s, counter);
        }
    }

    private void saveStepsInResting(String... strings) {
        Log.e(TAG, "saveStepsInResting >> ");
        String fpath = WearPrefSingleton.getInstance().getWalkTestFolderPath();
        File dir;
        Log.e(TAG, "saveStepsInResting folder path >> " + fpath);
        if (TextUtils.isEmpty(fpath))
            dir = WearUtils.createUniqueAppFolder(getActivity());
        else
            dir = new File(fpath);

        WearPrefSingleton.getInstance().saveWalkTestFolderPath(dir.toString());

        int counter = 0;
        for (String s : strings) {
            counter++;

            saveRestingPedometer(dir, s, counter);

        }
    }

    protected Boolean saveProcess(File dir, String data, int counter) {

        // create a file
        String fileName = "";
        if (counter == 1)
            fileName = "RestingheartRate.json";
        File file = new File(dir, fileName);


        FileWriter fileWriter;

        try {
            // FileWriter without the append flag replaces any earlier RestingheartRate.json.
            fileWriter = new FileWriter(file);

            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            bufferedWriter.write(data);

            // Closing the BufferedWriter flushes it and also closes the underlying FileWriter.
            bufferedWriter.close();


            Log.e(file.toString(), " Saved");
            Log.e("Data ", data);
            return true;
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }

        return false;
    }

    protected Boolean saveRestingPedometer(File dir, String data, int counter) {

        // create a file
        String fileName = "";
        if (counter == 1)
            fileName = "pedometer.json";
        else
            fileName = "";

        Log.e(TAG, "Data Resting Pedometer >> " + data);
        File file = new File(dir, fileName);


        FileWriter fileWriter;
        // Falls back to the new data alone when no earlier file can be read
        String finalData = data;
        try {
            // The new JSON is appended after the old content, which ends in a newline after
            // readback; e.g. old {A} and new {B} give "{A}\n{B}".
            String oldData = getStringFromFile(file.toString());

            finalData = oldData + data;
            Log.e(TAG, "Data Merged Pedometer >> " + finalData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The merged text overwrites the file.
            fileWriter = new FileWriter(file);

            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            bufferedWriter.write(finalData);

            bufferedWriter.close();

            return true;
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }

        return false;
    }

    public static String getStringFromFile(String filePath) throws Exception {
        File file = new File(filePath);
        // Throws if the file cannot be opened, which the caller treats as having no earlier data.
        FileInputStream fin = new FileInputStream(file);
        String ret = convertStreamToString(fin);
        Log.e("ReastingFragment ", "JSON getStringFromFile >> " + ret);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    public static String convertStreamToString(InputStream is) throws Exception {
        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            // Every line gets a trailing newline, so the result ends with one even if the file did
            // not; an empty file gives an empty string.
            sb.append(line).append("\n");
        }
        Log.e("ReastingFragment ", "JSON convertStreamToString >> " + sb.toString());
        return sb.toString();
    }
}
