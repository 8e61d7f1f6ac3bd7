package com.jaldarex.walktalktrack.database.scheduler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One survey schedule: a row of scheduler_table. The same JSON arrives from FCM
 * ("scheduler_details") and from the watch ("/test_enable_disable"), and the phone sends it back to
 * the watch, so the JSON names must stay the ones the watch model uses. The schedule names mirror
 * {@link com.jaldarex.walktalktrack.pojo.activities.SchedulerDetails}.
 */
public class SchedulerModel {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * "pending" or "test_taken"; null when nothing is known yet.
     */
    @SerializedName("status")
    @Expose
    private String status;

    /**
     * "daily" or "weekly".
     */
    @SerializedName("schedule_type")
    @Expose
    private String scheduleType;

    /**
     * Time of day in the form "h:mm AM".
     */
    @SerializedName("scheduled_at")
    @Expose
    private String scheduledAt;

    /**
     * Week day name ("Monday"…) for weekly schedules.
     */
    @SerializedName("day")
    @Expose
    private String day;

    @SerializedName("schedule_days")
    @Expose
    private List<String> scheduleDays;

    @SerializedName("test_taken_at")
    @Expose
    private String testTakenAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public List<String> getScheduleDays() {
        return scheduleDays;
    }

    public void setScheduleDays(List<String> scheduleDays) {
        this.scheduleDays = scheduleDays;
    }

    public String getTestTakenAt() {
        return testTakenAt;
    }

    public void setTestTakenAt(String testTakenAt) {
        this.testTakenAt = testTakenAt;
    }

    @Override
    public String toString() {
        return "SchedulerModel{id=" + id + ", name=" + name + ", status=" + status
                + ", scheduleType=" + scheduleType + ", scheduledAt=" + scheduledAt + ", day=" + day + "}";
    }
}
