package com.jaldarex.pedometer.accelerometer;

import java.util.Locale;

/**
 * Keeps the walked distance in metres: adds the step length from the settings for every detected
 * step and reports the total to its listener.
 */
public class DistanceNotifier implements StepListener, SpeakingTimer.Listener {

    /** Receives the distance in metres. */
    public interface Listener {
        void valueChanged(float value);

        void passValue();
    }

    private final Listener mListener;
    private final PedometerSettings mSettings;
    private final PedometerUtils mUtils;
    private float mDistance = 0;
    private float mStepLength;

    public DistanceNotifier(Listener listener, PedometerSettings settings, PedometerUtils utils) {
        mListener = listener;
        mSettings = settings;
        mUtils = utils;
        reloadSettings();
    }

    public void setDistance(float distance) {
        mDistance = distance;
        notifyListener();
    }

    /** Reads the step length again and reports the distance so far. */
    public void reloadSettings() {
        mStepLength = mSettings.getStepLength();
        notifyListener();
    }

    @Override
    public void onStep() {
        mDistance += mStepLength;
        notifyListener();
    }

    @Override
    public void passValue() {
        mListener.passValue();
    }

    @Override
    public void passHeartRate(int value) {
    }

    private void notifyListener() {
        mListener.valueChanged(mDistance);
    }

    @Override
    public void speak() {
        if (mSettings.shouldTellDistance() && mDistance > 0) {
            mUtils.say(String.format(Locale.US, "%.0f meters", mDistance));
        }
    }
}
