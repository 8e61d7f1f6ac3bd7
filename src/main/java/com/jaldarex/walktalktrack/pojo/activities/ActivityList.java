/*
 * Holds one activity as Gson reads it from the activities response or as callers fill it through
 * setters. Each field's JSON key is the snake_case name in its annotation, so renaming a Java
 * field leaves the wire format unchanged.
 */
package com.jaldarex.walktalktrack.pojo.activities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One activity of the activities response (activity_list). isActivityAnswered is the local
 * answered flag from the activities table; the server does not send it.
 */
public class ActivityList {

    /**
     * Gson leaves an int field at 0 and a String at null when its key is missing, so 0 here cannot
     * tell an absent id from a real one.
     */
    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("schedule_id")
    @Expose
    private int scheduleId;

    @SerializedName("activity_type_id")
    @Expose
    private int activityTypeId;

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    @SerializedName("user_group_id")
    @Expose
    private int userGroupId;

    /**
     * Since the response lacks this key, a freshly parsed activity holds 0 here until
     * setIsActivityAnswered stores the local flag.
     */
    @SerializedName("is_activity_answered")
    @Expose
    private int isActivityAnswered;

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

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getActivityTypeId() {
        return activityTypeId;
    }

    public void setActivityTypeId(int activityTypeId) {
        this.activityTypeId = activityTypeId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getUserGroupId() {
        return userGroupId;
    }

    public void setUserGroupId(int userGroupId) {
        this.userGroupId = userGroupId;
    }

    public void setIsActivityAnswered(int isActivityAnswered) {
        this.isActivityAnswered = isActivityAnswered;
    }
}
