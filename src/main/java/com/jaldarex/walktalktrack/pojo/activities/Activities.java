package com.jaldarex.walktalktrack.pojo.activities;

import com.jaldarex.walktalktrack.pojo.IError;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the activities response. The scheduler details are parsed but have no getter here.
 */
public class Activities extends IError {

    @SerializedName("scheduler_details")
    @Expose
    private SchedulerDetails schedulerDetails;

    @SerializedName("activity_list")
    @Expose
    public List<ActivityList> activityList = null;

    public List<ActivityList> getActivityList() {
        return activityList;
    }
}
