/*
 * Accelerometer-based walk-test service: a step detector on the accelerometer feeds a step
 * displayer, a distance notifier and a speaking timer, while a heart-rate detector feeds a
 * heart-rate notifier. The notifiers call back into the listener fields here. These store the
 * values, put steps and distance into the shared updates map for the item timer, forward values to
 * the registered callback, and write steps and heart rate to Google Fit. Steps and distance are
 * loaded from and saved to a private "state" preferences file. A wake lock chosen from the
 * settings is held while the service lives, and a screen-off broadcast re-registers the sensors.
 */
package com.jaldarex.pedometer.accelerometer;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jaldarex.pedometer.BaseSensorService;
import com.jaldarex.pedometer.PedoUtils;
import com.jaldarex.pedometer.R;
import com.jaldarex.pedometer.pojo.pedometer.Item;

import java.util.List;

public class AcceleroMeterService extends BaseSensorService {
    private static final String TAG = "StepService"; //for logging
    private SharedPreferences mSettings;
    private PedometerSettings mPedometerSettings;
    private SharedPreferences mState;
    private SharedPreferences.Editor mStateEditor;
    private PedometerUtils mUtils;
    private NotificationManager mNM;
    private PowerManager.WakeLock wakeLock;
    /**
     * Set in registerDetector and initHeartrate to the same system service; this field hides the
     * base class field of the same name.
     */
    private SensorManager mSensorManager;
    private SensorManager mHeartSensorManager;
    private HeartRateDetector mHeartRateDetector;
    private Sensor mSensor;
    private StepDetector mStepDetector;
    private StepDisplayer mStepDisplayer;
    private HeartRateNotifier mHeartRateNotifier;
    private DistanceNotifier mDistanceNotifier;
    private SpeakingTimer mSpeakingTimer;
    private int mSteps;
    /** The step total already written to Google Fit. */
    private int mStepsInFit;
    private int mHeartRate;
    private int mPace;
    private float mDistance;
    private float mSpeed;
    private float mCalories;


    @Override
    public void onCreate() {
        Log.i(TAG, "[SERVICE] onCreate");
        // The calls below need this order: the settings are built before the wake lock that reads
        // them, and registerDetector runs before initHeartrate and the addStepListener calls
        // because it builds both detectors.
        super.onCreate();
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        mPedometerSettings = new PedometerSettings(mSettings);
        mState = getSharedPreferences("state", MODE_PRIVATE);
        mUtils = PedometerUtils.getInstance();
        mUtils.setService(this);
        mUtils.initTTS();
        acquireWakeLock();
        registerDetector();
        initHeartrate();
        startJsonCreatorTimer();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mReceiver, filter);
        mStepDisplayer = new StepDisplayer(mPedometerSettings, mUtils);
        // Loads the last saved step total; resetValues at the end of onCreate then sets the
        // displayer and the distance notifier back to zero.
        mSteps = mState.getInt("steps", 0);
        mStepDisplayer.setSteps(mSteps);
        mStepDisplayer.addListener(mStepListener);
        mStepDetector.addStepListener(mStepDisplayer);
        mDistanceNotifier = new DistanceNotifier(mDistanceListener, mPedometerSettings, mUtils);
        mDistance = mState.getFloat("distance", 0);
        mDistanceNotifier.setDistance(mDistance);
        mStepDetector.addStepListener(mDistanceNotifier);
        mHeartRateNotifier = new HeartRateNotifier(mHeartRateListener, mPedometerSettings, mUtils);
        mHeartRateNotifier.setHeartRate(mHeartRate);
        mHeartRateDetector.addStepListener(mHeartRateNotifier);
        mSpeakingTimer = new SpeakingTimer(mPedometerSettings, mUtils);
        mSpeakingTimer.addListener(mStepDisplayer);
        mSpeakingTimer.addListener(mDistanceNotifier);
        mSpeakingTimer.addListener(mHeartRateNotifier);
        // The speaking timer is also a step listener, so the same step events drive it as drive
        // the displayer and the distance notifier.
        mStepDetector.addStepListener(mSpeakingTimer);
        reloadSettings();
        resetValues();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Appends one final item from the latest values and hands the whole list to the callback
        // before the listeners are torn down.
        mPedoItems = addLastFetchedData();
        if (mCallback != null) {
            mCallback.onDistanceListFetched(mPedoItems);
        }
        Log.i(TAG, "[SERVICE] onDestroy");
        mUtils.shutdownTTS();
        unregisterReceiver(mReceiver);
        unregisterDetector();
        mStateEditor = mState.edit();
        mStateEditor.putInt("steps", mSteps);
        mStateEditor.putInt("pace", mPace);
        mStateEditor.putFloat("distance", mDistance);
        mStateEditor.putFloat("speed", mSpeed);
        mStateEditor.putFloat("calories", mCalories);
        // commit writes synchronously, so the saved values are in place before the notification is
        // cancelled and the wake lock released.
        mStateEditor.commit();
        mNM.cancel(R.string.app_name);
        wakeLock.release();
        mSensorManager.unregisterListener(mStepDetector);
        mHeartSensorManager.unregisterListener(mHeartRateDetector);
    }

    /**
     * Builds an item the same way a timer tick in the base class does, run once at shutdown; with
     * no Steps or Distance yet it returns the list unchanged.
     */
    private List<Item> addLastFetchedData() {
        if (updates.get("Distance") != null && updates.get("Steps") != null) {
            final Item pedometerItem = new Item();
            pedometerItem.setDistance(Double.parseDouble(updates.get("Distance").toString()));
            pedometerItem.setNumberOfSteps(Integer.parseInt(updates.get("Steps").toString()));
            pedometerItem.setStartDate(PedoUtils.getStartEndDates()[1]);
            pedometerItem.setEndDate(PedoUtils.getStartEndDates()[0]);
            pedometerItem.setFloorsAscended(0);
            pedometerItem.setFloorsDescended(0);
            mPedoItems.add(pedometerItem);
            Log.d("Step Log: ", pedometerItem.toString());
        }
        return mPedoItems;

    }

    private void registerDetector() {
        // The detectors are built once, so a re-registration keeps the listeners wired to them.
        if (mStepDetector == null) {
            mStepDetector = new StepDetector();
            mHeartRateDetector = new HeartRateDetector();
        }
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mHeartSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Accelerometer samples go to the step detector at the normal delay rate.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(mStepDetector,
                mSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void initHeartrate() {
        mHeartSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor heartSensor = mHeartSensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
        // The last argument is a sampling period in microseconds, 10000 here, so a reading about
        // every 10 ms.
        mHeartSensorManager.registerListener(mHeartRateDetector, heartSensor,
                10000);
    }

    private void unregisterDetector() {
        mSensorManager.unregisterListener(mStepDetector);
        mHeartSensorManager.unregisterListener(mHeartRateDetector);
    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "[SERVICE] onBind");
        mIsStop = false;
        return mBinder;
    }

    public void pauseWalkTest() {
        mIsStop = true;
    }

    public void resumeWalkTest() {
        mIsStop = false;
    }

    public void reloadSettings() {
        // Sensitivity is stored as a string with default "10"; a non-numeric value makes
        // Float.valueOf throw NumberFormatException. The null checks let this run before the
        // detector and notifiers exist.
        mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        if (mStepDetector != null) {
            mStepDetector.setSensitivity(
                    Float.valueOf(mSettings.getString("sensitivity", "10"))
            );
        }
        if (mStepDisplayer != null)
            mStepDisplayer.reloadSettings();
        if (mDistanceNotifier != null)
            mDistanceNotifier.reloadSettings();
        if (mSpeakingTimer != null)
            mSpeakingTimer.reloadSettings();
    }

    public void resetValues() {
        // Puts the displayed steps and distance back to zero; the totals in preferences are
        // replaced with the current values in onDestroy.
        mStepDisplayer.setSteps(0);
        mDistanceNotifier.setDistance(0);
    }

    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        int wakeFlags;
        // Aggressive wake takes precedence over keep-screen-on: it keeps the screen dimly on and
        // also wakes the device on acquire; otherwise only the CPU is kept awake.
        if (mPedometerSettings.wakeAggressively()) {
            wakeFlags = PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP;
        } else if (mPedometerSettings.keepScreenOn()) {
            wakeFlags = PowerManager.SCREEN_DIM_WAKE_LOCK;
        } else {
            wakeFlags = PowerManager.PARTIAL_WAKE_LOCK;
        }
        wakeLock = pm.newWakeLock(wakeFlags, TAG);
        wakeLock.acquire();
    }


    private StepDisplayer.Listener mStepListener = new StepDisplayer.Listener() {
        @Override
        public void stepsChanged(int value) {
            mSteps = value;
            passValue();
        }

        @Override
        public void passValue() {
            // While no callback is registered, nothing is stored, forwarded or written to Fit, so
            // any steps taken then fall into the first delta sent once a callback registers.
            if (mCallback != null) {
                updates.put("Steps", mSteps);
                mCallback.stepsChanged(mSteps);
                // Google Fit takes step deltas, so only the steps since the last write are sent.
                PedoUtils.insertStepDataToGoogleFit(mSteps - mStepsInFit, AcceleroMeterService.this);
                // For example, with 100 steps already sent and mSteps at 120, a delta of 20 is
                // sent and 120 becomes the new baseline.
                mStepsInFit = mSteps;
            }
        }
    };

    //notify distance changed inside map
    private DistanceNotifier.Listener mDistanceListener = new DistanceNotifier.Listener() {
        @Override
        public void valueChanged(float value) {
            mDistance = value;
            passValue();
        }

        @Override
        public void passValue() {
            if (mCallback != null) {
                updates.put("Distance", mDistance);
                mCallback.distanceChanged(mDistance);
            }
        }
    };

    //notify heart rate changed
    private HeartRateNotifier.Listener mHeartRateListener = new HeartRateNotifier.Listener() {
        @Override
        public void valueChanged(float value) {
            // The cast truncates toward zero, so 72.9 becomes 72.
            mHeartRate = (int) value;
            passValue();
        }

        @Override
        public void passValue() {
            if (mCallback != null) {
                mCallback.onHearBeatValueChanged(mHeartRate);
                // While a callback is registered, each heart-rate value passed here is written to
                // Google Fit as its own point.
                PedoUtils.insertHeartRateDataToGoogleFit(mHeartRate,AcceleroMeterService.this);
            }
        }
    };

    //Re-registers the detectors when the screen turns off
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-registers the sensors after screen-off; with aggressive wake the lock is released
            // and acquired again, which wakes the screen because of ACQUIRE_CAUSES_WAKEUP.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                unregisterDetector();
                registerDetector();
                initHeartrate();
                if (mPedometerSettings.wakeAggressively()) {
                    wakeLock.release();
                    acquireWakeLock();
                }
            }
        }
    };
}
