/*
 * Stand-in for com.google.android.gms.gcm.GcmTaskService (Google Play services GCM Network
 * Manager). Play services would bind it to run the scheduled tasks; that scheduler is not here, so
 * nothing calls onRunTask by itself.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the service that runs the tasks scheduled with {@link GcmNetworkManager}.
 */
public abstract class GcmTaskService extends Service {

    public static final int RESULT_SUCCESS = 0;

    /**
     * Runs one task (on a worker thread) and returns one of the RESULT_ constants.
     */
    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
