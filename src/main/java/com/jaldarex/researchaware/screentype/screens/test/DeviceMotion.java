package com.jaldarex.researchaware.screentype.screens.test;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.researchaware.model.fit.devicemotion.GyroResponse;

/**
 * Records the gyroscope during the walk test. Each reading (rotation rate around x, y and z in
 * rad/s) is kept with its UTC time in a {@link GyroResponse}, which is saved as deviceMotion.json.
 * On a device without a gyroscope nothing is recorded and the response stays empty.
 */
public class DeviceMotion implements SensorEventListener {

    private final SensorManager mSensorManager;
    private final Sensor mGyroscope;
    private final GyroResponse mGyroResponse = new GyroResponse();

    public DeviceMotion(Activity activity) {
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        mGyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    /**
     * Starts recording; samples keep adding to the same response until stopDeviceMotion.
     */
    public void readDeviceMotion() {
        if (mGyroscope != null) {
            mSensorManager.registerListener(this, mGyroscope, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stopDeviceMotion() {
        mSensorManager.unregisterListener(this);
    }

    /**
     * Returns the samples recorded so far, oldest first.
     */
    public GyroResponse getDeviceMotionData() {
        return mGyroResponse;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        mGyroResponse.addItems(new GyroResponse.Item(event.values[0], event.values[1], event.values[2],
                SdkUtils.getCurrentUTCDateTimeWithMillSeconds()));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
