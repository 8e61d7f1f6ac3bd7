/*
 * Stand-in for com.google.android.gms.gcm.GcmNetworkManager (Google Play services GCM Network
 * Manager), which no registry serves. It keeps the scheduled tasks per service in memory and does
 * not run them (Play services' scheduler is not here).
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Schedules {@link Task}s for the app's {@link GcmTaskService}s.
 */
public class GcmNetworkManager {

    private static GcmNetworkManager sInstance;

    private final Context mContext;
    private final List<Task> mScheduled = new ArrayList<>();

    private GcmNetworkManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GcmNetworkManager(context);
        }
        return sInstance;
    }

    /**
     * Records {@code task}. A task with the same service and tag is replaced when the new one says
     * setUpdateCurrent(true), else the new one is dropped.
     */
    public synchronized void schedule(Task task) {
        for (Iterator<Task> it = mScheduled.iterator(); it.hasNext(); ) {
            Task existing = it.next();
            if (existing.getServiceName().equals(task.getServiceName())
                    && existing.getTag().equals(task.getTag())) {
                if (!task.mUpdateCurrent) {
                    return;
                }
                it.remove();
            }
        }
        mScheduled.add(task);
    }

    /** Drops every task of this service. */
    public synchronized void cancelAllTasks(Class<? extends GcmTaskService> gcmTaskService) {
        for (Iterator<Task> it = mScheduled.iterator(); it.hasNext(); ) {
            if (it.next().getServiceName().equals(gcmTaskService.getName())) {
                it.remove();
            }
        }
    }

    @Override
    public synchronized String toString() {
        return "GcmNetworkManager{" + mContext.getPackageName() + ", scheduled=" + mScheduled + "}";
    }
}
