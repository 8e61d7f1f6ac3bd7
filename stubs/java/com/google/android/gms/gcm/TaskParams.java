/*
 * Stand-in for com.google.android.gms.gcm.TaskParams (Google Play services GCM Network Manager).
 */
package com.google.android.gms.gcm;

/**
 * What {@link GcmTaskService#onRunTask} is told about the task being run.
 */
public class TaskParams {

    private final String mTag;

    public TaskParams(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }
}
