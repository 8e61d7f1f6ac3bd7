package com.jaldarex.walktalktrack.shared;

import com.google.gson.annotations.SerializedName;

/**
 * One live-casting message from the watch ("/casting_message"): the watch builds it and sends it
 * as JSON, the phone parses it with Gson; one class serves both sides. {@link #getLocatons()} holds the walk's locations as a JSON
 * document of the SDK's LocationData, and the final stop message carries the maximum heart rate in
 * {@link #getHeartRate()}.
 */
public class CastingData {

    @SerializedName("heartRate")
    private int heartRate;

    @SerializedName("distance")
    private double distance;

    /**
     * Elapsed time as "mm:ss".
     */
    @SerializedName("timer")
    private String timer;

    @SerializedName("locations")
    private String locations;

    @SerializedName("avgHeartRate")
    private int avgHeartRate;

    @SerializedName("castStop")
    private boolean castStop;

    @SerializedName("resting")
    private boolean resting;

    @SerializedName("step")
    private int step;

    /**
     * One message as the watch builds it. castStop marks the last message of a stage; resting
     * tells the resting stage from the walk.
     */
    public CastingData(int heartRate, double distance, String timer, String locations, int avgHeartRate,
                       boolean castStop, boolean resting, int step) {
        this.heartRate = heartRate;
        this.distance = distance;
        this.timer = timer;
        this.locations = locations;
        this.avgHeartRate = avgHeartRate;
        this.castStop = castStop;
        this.resting = resting;
        this.step = step;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public double getDistance() {
        return distance;
    }

    public String getTimer() {
        return timer;
    }

    public String getLocatons() {
        return locations;
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public boolean getCastStop() {
        return castStop;
    }

    public boolean isResting() {
        return resting;
    }

    public int getStep() {
        return step;
    }
}
