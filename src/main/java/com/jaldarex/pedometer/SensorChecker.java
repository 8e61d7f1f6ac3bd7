package com.jaldarex.pedometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * Chooses the sensor the pedometer counts steps with: the hardware step counter when the device
 * has one, otherwise steps detected from the accelerometer.
 */
public class SensorChecker {

    /**
     * The step source a walk test should use.
     */
    public enum SensorType {
        /** Steps are detected from the raw accelerometer signal (AcceleroMeterService). */
        ACCELEROMETER,
        /** Steps come from the hardware step counter (StepSensorService). */
        STEP
    }

    private final SensorManager mSensorManager;

    public SensorChecker(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Returns STEP when the device has a TYPE_STEP_COUNTER sensor, else ACCELEROMETER.
     */
    public SensorType getPedometerSensor() {
        if (mSensorManager != null
                && mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null) {
            return SensorType.STEP;
        }
        return SensorType.ACCELEROMETER;
    }
}
