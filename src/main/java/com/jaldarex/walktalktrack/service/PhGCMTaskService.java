package com.jaldarex.walktalktrack.service;

import android.util.Log;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;
import com.jaldarex.walktalktrack.application.AppConstants;
import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.utilities.Utility;

/**
 * Periodic background wake-up, started after sign-in or registration and cancelled on sign-out
 * (Utility.clearAlarms). Each run queues the upload of whatever is still waiting.
 */
public class PhGCMTaskService extends GcmTaskService {

    private static final String TAG = PhGCMTaskService.class.getSimpleName();
    /**
     * Once an hour, at some point in its last quarter.
     */
    private static final long PERIOD_SECONDS = 60 * 60;
    private static final long FLEX_SECONDS = 15 * 60;

    /**
     * Schedules the periodic task, replacing one already scheduled under the same tag.
     */
    public static void startPeriodicTask() {
        PeriodicTask task = new PeriodicTask.Builder()
                .setService(PhGCMTaskService.class)
                .setTag(AppConstants.TASK_TAG_PERIODIC)
                .setPeriod(PERIOD_SECONDS)
                .setFlex(FLEX_SECONDS)
                .setPersisted(true)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setUpdateCurrent(true)
                .build();
        GcmNetworkManager.getInstance(PhAwareApplication.getMyAppContext()).schedule(task);
    }

    @Override
    public int onRunTask(TaskParams params) {
        if (AppConstants.TASK_TAG_PERIODIC.equals(params.getTag())) {
            Log.d(TAG, "Periodic task: uploading pending data");
            Utility.uploadPendingData();
        }
        return RESULT_SUCCESS;
    }
}
