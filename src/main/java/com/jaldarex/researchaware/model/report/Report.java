/*
 * Gson builds this read-only value with the no-argument constructor and fills each field from the
 * snake_case key in its SerializedName, so the Java names differ from the JSON keys. The getters
 * only return what was parsed, and there are no setters.
 */
package com.jaldarex.researchaware.model.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One walk-test report as returned by the study server's reports endpoint. Distance is in
 * metres and testTakenAt is a server (UTC) date-time.
 */
public class Report {

    @SerializedName("test_taken_at")
    @Expose
    private String testTakenAt;

    @SerializedName("average_heart_rate")
    @Expose
    private int averageHeartRate;

    @SerializedName("max_heart_rate")
    @Expose
    private int maxHeartRate;

    /**
     * If a key is missing from the body, the number fields stay 0 and the text fields stay null,
     * so a 0 here looks the same as an absent value.
     */
    @SerializedName("distance")
    @Expose
    private double distance;

    @SerializedName("steps_count")
    @Expose
    private long stepsCount;

    @SerializedName("duration_of_test")
    @Expose
    private String durationOfTest;

    public Report() {
    }

    public String getTestTakenAt() {
        return testTakenAt;
    }

    public int getAverageHeartRate() {
        return averageHeartRate;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public double getDistance() {
        return distance;
    }

    public long getStepsCount() {
        return stepsCount;
    }

    public String getDurationOfTest() {
        return durationOfTest;
    }
}
