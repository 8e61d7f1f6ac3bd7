package com.jaldarex.researchaware.model.report;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Summary of one finished walk test. It is kept as a JSON array in the SDK prefs ("summary"),
 * stored in the phone's report table and posted to the study server's reports endpoint.
 * Distance is in metres; duration is display text such as "6m : 00s"; testTakenAt is UTC.
 */
public class PostReportRequest {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("username")
    @Expose
    private String username;

    @SerializedName("max_heart_rate")
    @Expose
    private int max_heart_rate;

    @SerializedName("average_heart_rate")
    @Expose
    private int average_heart_rate;

    @SerializedName("distance")
    @Expose
    private double distance;

    @SerializedName("steps_count")
    @Expose
    private long steps_count;

    @SerializedName("duration_of_test")
    @Expose
    private String duration_of_test;

    @SerializedName("test_taken_at")
    @Expose
    private String test_taken_at;

    public PostReportRequest() {
    }

    /**
     * The average heart rate comes before the maximum, the order the watch's walk test passes them.
     */
    public PostReportRequest(String username, int average_heart_rate, int max_heart_rate, double distance,
                             long steps_count, String duration_of_test, String test_taken_at, int id) {
        this.username = username;
        this.max_heart_rate = max_heart_rate;
        this.average_heart_rate = average_heart_rate;
        this.distance = distance;
        this.steps_count = steps_count;
        this.duration_of_test = duration_of_test;
        this.test_taken_at = test_taken_at;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getMax_heart_rate() {
        return max_heart_rate;
    }

    public void setMax_heart_rate(int max_heart_rate) {
        this.max_heart_rate = max_heart_rate;
    }

    public int getAverage_heart_rate() {
        return average_heart_rate;
    }

    public void setAverage_heart_rate(int average_heart_rate) {
        this.average_heart_rate = average_heart_rate;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getSteps_count() {
        return steps_count;
    }

    public void setSteps_count(long steps_count) {
        this.steps_count = steps_count;
    }

    public String getDuration_of_test() {
        return duration_of_test;
    }

    public void setDuration_of_test(String duration_of_test) {
        this.duration_of_test = duration_of_test;
    }

    public String getTest_taken_at() {
        return test_taken_at;
    }

    public void setTest_taken_at(String test_taken_at) {
        this.test_taken_at = test_taken_at;
    }
}
