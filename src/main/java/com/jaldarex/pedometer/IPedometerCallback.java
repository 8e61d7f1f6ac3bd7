/*
 * Receives live step, distance and heart-rate values, and the collected pedometer items at service
 * shutdown.
 */
package com.jaldarex.pedometer;

import com.jaldarex.pedometer.pojo.pedometer.Item;

import java.util.List;

public interface IPedometerCallback {
    void stepsChanged(int value);

    void distanceChanged(float value);
    void onHearBeatValueChanged(int value);
    void onDistanceListFetched(List<Item> pedoItems);

}
