package com.jaldarex.pedometer.accelerometer;

import android.content.SharedPreferences;

/**
 * Typed access to the pedometer's preferences. Numeric settings are stored as strings, in the
 * same way as the "sensitivity" value AcceleroMeterService reads.
 */
public class PedometerSettings {
    static final String KEY_SERVICE_RUNNING = "service_running";
    static final String KEY_LAST_SEEN = "last_seen";
    static final String KEY_WAKE_AGGRESSIVELY = "wake_aggressively";
    static final String KEY_KEEP_SCREEN_ON = "keep_screen_on";
    static final String KEY_SPEAK = "speak";
    static final String KEY_SPEAKING_INTERVAL = "speaking_interval";
    static final String KEY_TELL_STEPS = "tell_steps";
    static final String KEY_TELL_DISTANCE = "tell_distance";
    static final String KEY_TELL_CALORIES = "tell_calories";
    static final String KEY_STEP_LENGTH = "step_length";

    /** Step length in metres used when none is set. */
    static final String DEFAULT_STEP_LENGTH = "0.7";
    /** Minutes between spoken updates when none is set. */
    static final String DEFAULT_SPEAKING_INTERVAL = "1";

    private final SharedPreferences mSettings;

    public PedometerSettings(SharedPreferences settings) {
        mSettings = settings;
    }

    public boolean isServiceRunning() {
        return mSettings.getBoolean(KEY_SERVICE_RUNNING, false);
    }

    /**
     * Stores whether the step service runs, together with the time of the call in epoch
     * milliseconds.
     */
    public void saveServiceRunningWithTimestamp(boolean running) {
        mSettings.edit()
                .putBoolean(KEY_SERVICE_RUNNING, running)
                .putLong(KEY_LAST_SEEN, System.currentTimeMillis())
                .apply();
    }

    /** True when the wake lock should also turn the screen on. */
    public boolean wakeAggressively() {
        return mSettings.getBoolean(KEY_WAKE_AGGRESSIVELY, false);
    }

    /** True when the wake lock should keep the (dimmed) screen on. */
    public boolean keepScreenOn() {
        return mSettings.getBoolean(KEY_KEEP_SCREEN_ON, false);
    }

    /** True when spoken updates are wanted at all. */
    public boolean isSpeakingEnabled() {
        return mSettings.getBoolean(KEY_SPEAK, false);
    }

    /** Minutes between two spoken updates. */
    public float getSpeakingInterval() {
        return Float.valueOf(mSettings.getString(KEY_SPEAKING_INTERVAL, DEFAULT_SPEAKING_INTERVAL));
    }

    public boolean shouldTellSteps() {
        return mSettings.getBoolean(KEY_TELL_STEPS, false);
    }

    public boolean shouldTellDistance() {
        return mSettings.getBoolean(KEY_TELL_DISTANCE, false);
    }

    public boolean shouldTellCalories() {
        return mSettings.getBoolean(KEY_TELL_CALORIES, false);
    }

    /** Length of one step in metres. */
    public float getStepLength() {
        return Float.valueOf(mSettings.getString(KEY_STEP_LENGTH, DEFAULT_STEP_LENGTH));
    }
}
