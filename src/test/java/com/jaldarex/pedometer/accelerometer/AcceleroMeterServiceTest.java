/*
 * Drives the accelerometer step service with fake sensor events and reads back what it reports
 * through IPedometerCallback, which this test implements. setUp registers an accelerometer and a
 * heart-rate sensor, creates and binds the service, and registers the test as its callback. The
 * walk helper turns a step count into accelerometer readings. The callbacks store the latest value
 * in fields, and the tests assert on those fields. Each event or broadcast is followed by draining
 * the main looper, so that work the service posted runs before the checks.
 */
package com.jaldarex.pedometer.accelerometer;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaldarex.pedometer.IPedometerCallback;
import com.jaldarex.pedometer.pojo.pedometer.Item;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The accelerometer pedometer fed with sensor events: live values through IPedometerCallback, also
 * after the screen turns off, and the 10-second items on destroy.
 */
@RunWith(RobolectricTestRunner.class)
public class AcceleroMeterServiceTest implements IPedometerCallback {

    /**
     * Fake sensors that setUp adds to the shadow sensor manager, so the service finds both and can
     * register a listener for each.
     */
    private final Sensor mAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor mHeart = ShadowSensor.newInstance(Sensor.TYPE_HEART_RATE);
    private ShadowSensorManager mSensors;
    private ServiceController<AcceleroMeterService> mController;
    /**
     * Each field starts at -1 so a test can tell that no callback has arrived yet; the paused test
     * relies on the heart rate staying -1.
     */
    private int mSteps = -1;
    private float mDistance = -1;
    private int mHeartRate = -1;
    /**
     * Stays null until the service hands over its items, which the first test triggers by
     * destroying the service.
     */
    private List<Item> mItems;

    @Before
    public void setUp() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        mSensors = shadowOf(sm);
        mSensors.addSensor(mAccelerometer);
        mSensors.addSensor(mHeart);
        // create() then bind() run onCreate and onBind on one service instance, and
        // registerCallback on that instance routes all four callback methods back to this test.
        mController = Robolectric.buildService(AcceleroMeterService.class, new Intent()).create().bind();
        mController.get().registerCallback(this);
        // Runs work the service posted during creation before any event is sent.
        idle();
    }

    @Test
    public void countsStepsDistanceHeartRateAndHandsOnItems() {
        // One listener for the accelerometer and one for the heart-rate sensor.
        assertEquals(2, mSensors.getListeners().size());
        walk(10);
        heartRate(72.6f);
        assertEquals(10, mSteps);
        // Ten steps give 7.0, that is 0.7 per step; the walk-test flow's 20 steps and 14 m agree
        // with this.
        assertEquals(7.0f, mDistance, 0.01f);
        // 72.6 bpm is reported as 73, so the value is rounded rather than truncated.
        assertEquals(73, mHeartRate);

        // Thirty seconds of main-looper time followed by the destroy give four items, and the
        // first item holds all ten steps and 7.0 of distance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        mController.unbind().destroy();
        assertEquals(4, mItems.size());
        // Gson turns the item into its serialized fields, so the checks go by JSON names instead
        // of Item's accessors.
        JsonObject item = new Gson().toJsonTree(mItems.get(0)).getAsJsonObject();
        assertEquals(10, item.get("numberOfSteps").getAsInt());
        assertEquals(7.0, item.get("distance").getAsDouble(), 0.01);
        // Destroying the service unregisters every sensor listener.
        assertTrue(mSensors.getListeners().isEmpty());
    }

    @Test
    public void pausedWalkCountsNothingUntilResumed() {
        walk(3);
        mController.get().pauseWalkTest();
        walk(5);
        heartRate(90);
        assertEquals(3, mSteps);
        // -1 shows that no heart-rate callback fired while the walk was paused.
        assertEquals(-1, mHeartRate);
        mController.get().resumeWalkTest();
        walk(2);
        // 3 steps before the pause plus 2 after the resume; the 5 sent during the pause are
        // dropped.
        assertEquals(5, mSteps);
    }

    @Test
    public void screenOffKeepsCountingStepsAndHeartRate() {
        walk(3);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Lets registered receivers handle the screen-off broadcast before walking on.
        idle();
        walk(2);
        heartRate(80);
        assertEquals(5, mSteps);
        assertEquals(80, mHeartRate);
    }

    /** A walking-like magnitude around gravity, one swing of +-3 m/s^2 per step. */
    private void walk(int steps) {
        // A resting reading at about gravity comes before the swings.
        send(mAccelerometer, 0.3f, 0.2f, 9.8f);
        for (int i = 0; i < steps; i++) {
            // Each step is four readings, 3 above, at, 3 below and back at gravity, so each step
            // is one full swing.
            for (float z : new float[]{12.8f, 9.8f, 6.8f, 9.8f}) {
                send(mAccelerometer, 0.3f, 0.2f, z);
            }
        }
    }

    private void heartRate(float bpm) {
        send(mHeart, bpm);
    }

    private void send(Sensor sensor, float... values) {
        // Delivered only to listeners of this sensor, stamped with the current nanosecond clock.
        mSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                .setTimestamp(System.nanoTime()).build(), sensor);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void stepsChanged(int value) {
        mSteps = value;
    }

    @Override
    public void distanceChanged(float value) {
        mDistance = value;
    }

    @Override
    public void onHearBeatValueChanged(int value) {
        mHeartRate = value;
    }

    @Override
    public void onDistanceListFetched(List<Item> pedoItems) {
        // The copy keeps the items as they were handed over.
        mItems = new ArrayList<>(pedoItems);
    }
}
