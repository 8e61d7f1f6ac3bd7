/*
 * Android bound service base that holds the shared state for a walk test: one registered callback,
 * the latest step and distance values in a map, and a list of pedometer items. A repeating timer
 * reads the map about every 10 seconds and appends an item covering the last 10 seconds, but only
 * when both values are present. Clients bind to get the service through the binder, register a
 * callback, and then pause or resume the test. Pausing and resuming toggle a static stop flag that
 * the sensor listeners also read.
 */
package com.jaldarex.pedometer;

import android.app.Service;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.jaldarex.pedometer.pojo.pedometer.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BaseSensorService extends Service {
    protected final IBinder mBinder = new StepBinder();
    private static final String TAG = "BaseSensorService";
    /**
     * Static, so every service instance and every detector that reads it see one shared pause
     * state; binding clears it.
     */
    public static boolean mIsStop = false;
    protected SensorManager mSensorManager;
    protected List<Item> mPedoItems = new ArrayList<>();
    protected int mStopCount = 0;
    public CountDownTimer mCountDownTimerJson;
    /**
     * Latest values under the keys "Steps" and "Distance"; both must be set before a timer tick
     * records an item.
     */
    protected Map<String, Object> updates = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
    }

    public class StepBinder extends Binder {
        public BaseSensorService getService() {
            return BaseSensorService.this;
        }
    }
    protected int currentValue = 0;

    @Override
    public IBinder onBind(Intent intent) {
        mIsStop = false;
        return mBinder;
    }

    //callback interface that receives the step, distance and heart rate values
    protected IPedometerCallback mCallback;

    public void registerCallback(IPedometerCallback callback) {
        mCallback = callback;
    }

    /**
     * Records the latest steps and distance as a pedometer item every 10 seconds, for 6 minutes.
     */
    public void startJsonCreatorTimer() {
        // Runs for 360000 ms with a tick every 10000 ms; each call starts a new timer and replaces
        // the stored reference.
        mCountDownTimerJson = new CountDownTimer(360000, 10000) {
            public void onTick(long millisUntilFinished) {
                //Convert milliseconds into minutes and seconds
                String hms = String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                        + ":" + String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                // The string is only logged; for 125000 ms left it gives 2 minutes, then 125 - 120
                // = 5 seconds, so "02:05".
                Log.e(TAG, "startJsonCreatorTimer " + hms);
                if (updates.get("Distance") != null && updates.get("Steps") != null) {
                    final Item pedometerItem = new Item();
                    pedometerItem.setDistance(Double.parseDouble(updates.get("Distance").toString()));
                    pedometerItem.setNumberOfSteps(Integer.parseInt(updates.get("Steps").toString()));
                    // Index 1 is ten seconds before index 0, so the item spans the interval since
                    // the previous tick.
                    pedometerItem.setStartDate(PedoUtils.getStartEndDates()[1]);
                    pedometerItem.setEndDate(PedoUtils.getStartEndDates()[0]);
                    pedometerItem.setFloorsAscended(0);
                    pedometerItem.setFloorsDescended(0);
                    mPedoItems.add(pedometerItem);
                    Log.d("Step Log: ", pedometerItem.toString());
                }
            }

            public void onFinish() {

            }
        }.start();
    }

    public void unregisterListener() {
        Log.v(TAG, "Unregistering a listener");
        mCallback = null;
    }

    public void pauseWalkTest() {
        mIsStop = true;
        // Requires startJsonCreatorTimer to have run first; resuming later starts a fresh
        // six-minute timer from the beginning.
        mCountDownTimerJson.cancel();
    }

    public void resumeWalkTest() {
        mIsStop = false;
        startJsonCreatorTimer();
    }

}
