/*
 * Gson model of the activities reply, mapping the "activity_list" array and the
 * "scheduler_details" object onto fields, with error fields inherited from IError.
 */
package com.jaldarex.walktalktrack.pojo.activities;

import com.jaldarex.walktalktrack.pojo.IError;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the activities response: the activity list and the schedule block.
 */
public class Activities extends IError {

    @SerializedName("scheduler_details")
    @Expose
    private SchedulerDetails schedulerDetails;

    /**
     * Stays null when the reply has no "activity_list" key, so callers must null-check before
     * iterating.
     */
    @SerializedName("activity_list")
    @Expose
    public List<ActivityList> activityList = null;

    public SchedulerDetails getSchedulerDetails() {
        return schedulerDetails;
    }

    public List<ActivityList> getActivityList() {
        return activityList;
    }
}
