package com.jaldarex.pedometer.accelerometer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the step count: adds one for every detected step and reports the total to its listeners.
 */
public class StepDisplayer implements StepListener, SpeakingTimer.Listener {

    /** Receives the step total. */
    public interface Listener {
        void stepsChanged(int value);

        void passValue();
    }

    private final PedometerSettings mSettings;
    private final PedometerUtils mUtils;
    private final List<Listener> mListeners = new ArrayList<>();
    private int mCount = 0;

    public StepDisplayer(PedometerSettings settings, PedometerUtils utils) {
        mSettings = settings;
        mUtils = utils;
    }

    public void setSteps(int steps) {
        mCount = steps;
        notifyListeners();
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    /**
     * Nothing of the step count depends on the settings; the listeners get the total again.
     */
    public void reloadSettings() {
        notifyListeners();
    }

    @Override
    public void onStep() {
        mCount++;
        notifyListeners();
    }

    @Override
    public void passValue() {
        for (Listener listener : mListeners) {
            listener.passValue();
        }
    }

    @Override
    public void passHeartRate(int value) {
    }

    private void notifyListeners() {
        for (Listener listener : mListeners) {
            listener.stepsChanged(mCount);
        }
    }

    @Override
    public void speak() {
        if (mSettings.shouldTellSteps() && mCount > 0) {
            mUtils.say(mCount + " steps");
        }
    }
}
