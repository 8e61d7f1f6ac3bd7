/*
 * Gson model holding a day's total step count under the JSON key "totalStepsInDay". The count is
 * kept as text, not a number.
 */
package com.jaldarex.researchaware.model.fit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TotalStepCount {

    @SerializedName("totalStepsInDay")
    @Expose
    private String totalStepsInDay;

    public TotalStepCount() {

    }

    public String getTotalStepsInDay() {
        return totalStepsInDay;
    }

    public void setTotalStepsInDay(String totalStepsInDay) {
        this.totalStepsInDay = totalStepsInDay;
    }

}
