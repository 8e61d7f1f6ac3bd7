package com.jaldarex.walktalktrack.model.heart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson shape of walkingHeartRate.json and RestingheartRate.json: the heart-rate readings of one
 * stage, oldest first.
 */
public class HeartRate {

    @SerializedName("items")
    @Expose
    private List<HeartRateItem> items = new ArrayList<>();

    /**
     * Appends one reading.
     */
    public void setItems(HeartRateItem item) {
        items.add(item);
    }
}
