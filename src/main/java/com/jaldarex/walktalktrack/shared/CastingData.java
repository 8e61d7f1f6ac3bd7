package com.jaldarex.walktalktrack.shared;

import com.google.gson.annotations.SerializedName;

/**
 * One live-casting message from the watch ("/casting_message"), parsed with Gson. The JSON names
 * are the watch model's field names. {@link #getLocatons()} holds the walk's locations as a JSON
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
