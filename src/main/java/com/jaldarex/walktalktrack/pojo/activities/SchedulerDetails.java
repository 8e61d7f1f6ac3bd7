/*
 * Gson model of the "scheduler_details" block: the scheduled days, the schedule type and the
 * scheduled time, kept as the raw strings the server sends, with plain getters and setters.
 */
package com.jaldarex.walktalktrack.pojo.activities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchedulerDetails {

    /**
     * Null when the key is absent from the reply; otherwise one string per listed day, in the
     * server's order.
     */
    @SerializedName("schedule_days")
    @Expose
    private List<String> scheduleDays = null;

    @SerializedName("schedule_type")
    @Expose
    private String scheduleType;

    @SerializedName("scheduled_at")
    @Expose
    private String scheduledAt;

    public List<String> getScheduleDays() {
        return scheduleDays;
    }

    public void setScheduleDays(List<String> scheduleDays) {
        this.scheduleDays = scheduleDays;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public String getScheduledAt() {
        return scheduledAt;
    }

    public void setScheduledAt(String scheduledAt) {
        this.scheduledAt = scheduledAt;
    }

}
