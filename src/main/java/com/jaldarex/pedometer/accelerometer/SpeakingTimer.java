package com.jaldarex.pedometer.accelerometer;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks its listeners to speak their values when speaking is on and the interval from the settings
 * has passed. It is checked on every step, so nothing is spoken while the walker stands still.
 */
public class SpeakingTimer implements StepListener {

    /** Something that can say its current value. */
    public interface Listener {
        void speak();
    }

    private final PedometerSettings mSettings;
    private final List<Listener> mListeners = new ArrayList<>();
    private boolean mShouldSpeak;
    private long mIntervalMillis;
    private long mLastSpokeAt;

    /**
     * The utils are not used here: the listeners speak through their own.
     */
    public SpeakingTimer(PedometerSettings settings, PedometerUtils utils) {
        mSettings = settings;
        mLastSpokeAt = System.currentTimeMillis();
        reloadSettings();
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void reloadSettings() {
        mShouldSpeak = mSettings.isSpeakingEnabled();
        mIntervalMillis = (long) (mSettings.getSpeakingInterval() * 60000);
    }

    @Override
    public void onStep() {
        long now = System.currentTimeMillis();
        if (mShouldSpeak && now - mLastSpokeAt >= mIntervalMillis) {
            mLastSpokeAt = now;
            for (Listener listener : mListeners) {
                listener.speak();
            }
        }
    }

    @Override
    public void passValue() {
    }

    @Override
    public void passHeartRate(int value) {
    }
}
