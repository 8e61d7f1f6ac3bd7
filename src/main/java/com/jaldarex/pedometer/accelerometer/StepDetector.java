package com.jaldarex.pedometer.accelerometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.jaldarex.pedometer.BaseSensorService;

import java.util.ArrayList;
import java.util.List;

/**
 * Detects steps in the accelerometer signal. It follows the magnitude of the acceleration vector
 * and alternates between looking for a peak and looking for a trough: a peak counts as a step
 * once the signal has fallen more than the threshold below it, and the next peak is only looked
 * for after the signal has risen more than the threshold above the trough. Wobbles smaller than
 * the threshold are ignored.
 */
public class StepDetector implements SensorEventListener {
    /**
     * The threshold is this value divided by the sensitivity, in m/s^2. The default sensitivity
     * of 10 asks for a swing of 2 m/s^2; a higher sensitivity detects gentler steps.
     */
    private static final float THRESHOLD_SCALE = 20f;

    private final List<StepListener> mStepListeners = new ArrayList<>();
    private float mThreshold = THRESHOLD_SCALE / 10f;
    private boolean mLookingForPeak = true;
    private boolean mStarted = false;
    /** Highest magnitude since the last trough while looking for a peak. */
    private float mMax;
    /** Lowest magnitude since the last peak while looking for a trough. */
    private float mMin;

    public void addStepListener(StepListener sl) {
        mStepListeners.add(sl);
    }

    /**
     * Sets how readily steps are detected; larger values detect smaller swings.
     */
    public void setSensitivity(float sensitivity) {
        mThreshold = THRESHOLD_SCALE / sensitivity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            if (BaseSensorService.mIsStop || event.values.length < 3) {
                return;
            }
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
            if (!mStarted) {
                mStarted = true;
                mMax = magnitude;
                mMin = magnitude;
                return;
            }
            if (mLookingForPeak) {
                if (magnitude > mMax) {
                    mMax = magnitude;
                } else if (mMax - magnitude > mThreshold) {
                    // The peak is confirmed by the fall after it.
                    mLookingForPeak = false;
                    mMin = magnitude;
                    for (StepListener stepListener : mStepListeners) {
                        stepListener.onStep();
                    }
                }
            } else {
                if (magnitude < mMin) {
                    mMin = magnitude;
                } else if (magnitude - mMin > mThreshold) {
                    mLookingForPeak = true;
                    mMax = magnitude;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
