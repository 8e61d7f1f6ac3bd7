package com.jaldarex.pedometer.stepsensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jaldarex.pedometer.BaseSensorService;
import com.jaldarex.pedometer.PedoUtils;
import com.jaldarex.pedometer.accelerometer.PedometerSettings;
import com.jaldarex.pedometer.pojo.pedometer.Item;

/**
 * Counts steps with the hardware step counter. The sensor reports the steps since the device
 * booted, so the service counts the increase between readings, skipping increases that happen
 * while the walk test is paused. The distance is the step count times the step length from the
 * settings, in metres.
 */
public class StepSensorService extends BaseSensorService implements SensorEventListener {
    private static final String TAG = "StepSensorService";

    private PowerManager.WakeLock mWakeLock;
    private float mStepLength;
    /** Last cumulative counter value seen, or -1 before the first reading. */
    private float mLastCounterValue = -1;
    private int mSteps = 0;
    private float mDistance = 0;

    @Override
    public void onCreate() {
        Log.i(TAG, "[SERVICE] onCreate");
        super.onCreate();
        mStepLength = new PedometerSettings(
                PreferenceManager.getDefaultSharedPreferences(this)).getStepLength();
        // Keeps the CPU awake so the sampling timer goes on ticking with the screen off.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        mWakeLock.acquire();
        Sensor stepCounter = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        mSensorManager.registerListener(this, stepCounter, SensorManager.SENSOR_DELAY_NORMAL);
        startJsonCreatorTimer();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float counterValue = event.values[0];
        if (mLastCounterValue < 0) {
            // The first reading only sets the starting point.
            mLastCounterValue = counterValue;
            return;
        }
        int newSteps = (int) (counterValue - mLastCounterValue);
        mLastCounterValue = counterValue;
        if (mIsStop || newSteps <= 0) {
            return;
        }
        mSteps += newSteps;
        mDistance = mSteps * mStepLength;
        updates.put("Steps", mSteps);
        updates.put("Distance", mDistance);
        if (mCallback != null) {
            mCallback.stepsChanged(mSteps);
            mCallback.distanceChanged(mDistance);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Appends one last item for the final partial interval and hands the whole list over.
        if (updates.get("Distance") != null && updates.get("Steps") != null) {
            Item pedometerItem = new Item();
            pedometerItem.setDistance(mDistance);
            pedometerItem.setNumberOfSteps(mSteps);
            pedometerItem.setStartDate(PedoUtils.getStartEndDates()[1]);
            pedometerItem.setEndDate(PedoUtils.getStartEndDates()[0]);
            pedometerItem.setFloorsAscended(0);
            pedometerItem.setFloorsDescended(0);
            mPedoItems.add(pedometerItem);
        }
        if (mCallback != null) {
            mCallback.onDistanceListFetched(mPedoItems);
        }
        Log.i(TAG, "[SERVICE] onDestroy");
        mSensorManager.unregisterListener(this);
        mCountDownTimerJson.cancel();
        mWakeLock.release();
    }
}
