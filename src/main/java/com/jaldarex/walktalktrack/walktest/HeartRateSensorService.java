/*
 * Registers the device's default heart-rate sensor when the service is created and unregisters it
 * on destroy. New readings that are nonzero once rounded are passed to a single listener. A client
 * binds, casts the returned binder and calls setChangeListener, which reports the stored value at
 * once. After that, onSensorChanged forwards each new value while the static mIsStop flag is
 * false. onBind and onDestroy both reset that flag to false.
 */
package com.jaldarex.walktalktrack.walktest;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * This service will be used to activate Body_sensor and work on heartBeat
 */
public class HeartRateSensorService extends Service implements SensorEventListener {
    private static final String LOG_TAG = "MyHeart";
    /**
     * Static, so it is shared by every instance; while it is true, readings are still stored but
     * are not passed to the listener.
     */
    public static boolean mIsStop = false;
    private static final String TAG = "PhSensorService";
    private OnChangeListener onChangeListener;
    /**
     * Last nonzero rounded reading; it starts at 0, which is what a listener receives if it
     * attaches before any sensor event.
     */
    private int currentValue;
    private IBinder binder;
    private SensorManager mSensorManager;
    private float mStepsTotal;



    public HeartRateSensorService() {
        super();
        this.currentValue = 0;
        this.binder = new HeartRateSensorService.HeartbeatServiceBinder();
    }

    public void onCreate() {
        super.onCreate();
        this.initHeartrate();
    }

    public void onDestroy() {
        super.onDestroy();
        this.mSensorManager.unregisterListener(this);
        mIsStop = false;
        Log.d(LOG_TAG, " sensor unregistered");
    }

    public IBinder onBind(Intent intent) {
        mIsStop = false;
        return this.binder;
    }

    private void initHeartrate() {
        this.mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        Sensor sensor = this.mSensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
        // The int argument is the sampling period in microseconds, so 10000 asks for roughly one
        // event every 10 ms.
        this.mSensorManager.registerListener(this, sensor, 10000);
    }

    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if(sensor.getType() == Sensor.TYPE_HEART_RATE) {
            if(event.values.length > 0) {
                int val = Math.round(event.values[0]);
                // Repeated and zero values are dropped, so the listener hears only changes; e.g.
                // 72.4 then 71.6 both round to 72 and the second is ignored.
                if (this.currentValue != val) {
                    if(val != 0){
                        this.currentValue = val;

                        if ((HeartRateSensorService.this.onChangeListener != null) && mIsStop!=true){

                            HeartRateSensorService.this.onChangeListener.onHearBeatValueChanged(val);
                        }
                    }

                }
            }
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnChangeListener {
        void onHearBeatValueChanged(int heartBeat);

        void stopSensorService();
    }

    public class HeartbeatServiceBinder extends Binder {

        public HeartbeatServiceBinder() {
        }

        public void setChangeListener(HeartRateSensorService.OnChangeListener listener) {
            HeartRateSensorService.this.onChangeListener = listener;
            // Pushes the stored value straight away so a new listener has a reading before the
            // next sensor event.
            HeartRateSensorService.this.onChangeListener.onHearBeatValueChanged(HeartRateSensorService.this.currentValue);
        }

        HeartRateSensorService getService() {
            return HeartRateSensorService.this;
        }
    }


}
