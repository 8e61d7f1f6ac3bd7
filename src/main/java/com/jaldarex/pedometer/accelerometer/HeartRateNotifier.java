/*
 * Holds the latest heart rate and reports it to its listener whenever it is set, when settings
 * reload or a step arrives, and speaks it through the utilities when the speaking timer asks.
 */
package com.jaldarex.pedometer.accelerometer;

public class HeartRateNotifier implements StepListener, SpeakingTimer.Listener {

    PedometerSettings mSettings;
    PedometerUtils mUtils;

    private int mHeartRate = 0;

    public interface Listener {
        public void valueChanged(float value);

        public void passValue();
    }

    private Listener mListener;

    public HeartRateNotifier(Listener listener, PedometerSettings settings, PedometerUtils utils) {
        mListener = listener;
        mUtils = utils;
        mSettings = settings;
        // Calls the listener at once with 0, so the listener must already be non-null here.
        reloadSettings();
    }

    public void setHeartRate(int heartRate) {
        mHeartRate = heartRate;
        notifyListener();
    }

    public void reloadSettings() {
        notifyListener();
    }

    public void resetValues() {
        // Does not notify the listener.
        mHeartRate = 0;
    }

    public void onStep() {

        notifyListener();
    }

    public void passHeartRate(int value) {
        mHeartRate = value;
        notifyListener();
    }

    private void notifyListener() {
        mListener.valueChanged(mHeartRate);
    }

    public void passValue() {
    }

    public void speak() {
        if (mSettings.shouldTellCalories()) {
            // Gated by the calories setting; nothing is spoken until a positive rate has arrived.
            if (mHeartRate > 0) {
                mUtils.say(("" + mHeartRate) + " Heart rate");
            }
        }
    }
}
