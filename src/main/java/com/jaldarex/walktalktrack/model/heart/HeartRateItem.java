package com.jaldarex.walktalktrack.model.heart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One heart-rate reading: UTC start and end time stamps and the rate as text, e.g. "72 BPM".
 */
public class HeartRateItem {

    @SerializedName("startDate")
    @Expose
    private String startDate;

    @SerializedName("endDate")
    @Expose
    private String endDate;

    @SerializedName("heartRate")
    @Expose
    private String heartRate;

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }
}
