package com.jaldarex.pedometer.accelerometer;

/**
 * Receives what the detectors find: a step, a request to pass on the current value, or a new
 * heart rate reading.
 */
public interface StepListener {
    /** Called once for every detected step. */
    void onStep();

    /** Asks the listener to hand its current value on to its own listener. */
    void passValue();

    /** Called with a new heart rate in beats per minute. */
    void passHeartRate(int value);
}
