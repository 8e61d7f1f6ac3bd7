package com.jaldarex.walktalktrack.model;

/**
 * One live reading passed from the walk test to the walking page: a distance in metres or a heart
 * rate in beats per minute. The reading an update does not carry is -1.
 */
public class ObservableModel {

    private double mDistance = -1;
    private int mHeartRate = -1;

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        mDistance = distance;
    }

    public int getHeartRate() {
        return mHeartRate;
    }

    public void setHeartRate(int heartRate) {
        mHeartRate = heartRate;
    }
}
