/*
 * Sensor listener that turns heart-rate sensor readings into whole numbers and passes each new
 * non-zero one to a single registered listener, unless the walk test is paused.
 */
package com.jaldarex.pedometer.accelerometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class HeartRateDetector implements SensorEventListener {
    private static final String TAG = "StepDetector";
    private int currentValue = 0;

    private StepListener mStepListener;

    public void addStepListener(StepListener sl) {
        // Replaces any earlier listener; only one is kept.
        mStepListener = sl;
    }
 
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            if (event.sensor.getType() == Sensor.TYPE_HEART_RATE) {
                if (event.values.length > 0) {
                    // Readings are rounded, so 71.6 and 72.4 both become 72, and the second is
                    // dropped as unchanged.
                    int value = Math.round(event.values[0]);
                    if (currentValue != value && value != 0) {  //only pass on a new, non-zero reading
                        currentValue = value;
                        if (mStepListener != null && !AcceleroMeterService.mIsStop) { //only send value while the walk test isn't paused
                            mStepListener.passHeartRate(currentValue);   
                        }
                    }
                }
            }
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
