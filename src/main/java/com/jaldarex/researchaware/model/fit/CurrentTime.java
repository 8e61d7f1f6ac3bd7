package com.jaldarex.researchaware.model.fit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson shape of currentTime.json: the UTC time stamp at which the walk-test files were written.
 */
public class CurrentTime {

    @SerializedName("currentTime")
    @Expose
    private String currentTime;

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }
}
