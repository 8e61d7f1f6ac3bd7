package com.jaldarex.walktalktrack.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model class that holds
 * the total steps
 * taken by the user.
 */
public class TotalStepCount {

    /**
     * The step count travels as a string under this JSON key.
     */
    @SerializedName("totalStepsInDay")
    @Expose
    private String totalStepsInDay;

    public String getTotalStepsInDay() {
        return totalStepsInDay;
    }

    public void setTotalStepsInDay(String totalStepsInDay) {
        this.totalStepsInDay = totalStepsInDay;
    }

}
