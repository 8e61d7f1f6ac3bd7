/*
 * Stand-in for com.google.android.gms.gcm.Task (Google Play services GCM Network Manager), which
 * no registry serves. Base of the task descriptions handed to GcmNetworkManager.schedule.
 */
package com.google.android.gms.gcm;

/**
 * What to run (a {@link GcmTaskService} subclass and a tag) and under which conditions.
 */
public abstract class Task {

    /** Run only with a connection. */
    public static final int NETWORK_STATE_CONNECTED = 0;

    private final String mServiceName;
    private final String mTag;
    final boolean mUpdateCurrent;
    final boolean mPersisted;
    final int mRequiredNetwork;

    Task(String serviceName, String tag, boolean updateCurrent, boolean persisted, int requiredNetwork) {
        mServiceName = serviceName;
        mTag = tag;
        mUpdateCurrent = updateCurrent;
        mPersisted = persisted;
        mRequiredNetwork = requiredNetwork;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public String getTag() {
        return mTag;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{tag=" + mTag + ", service=" + mServiceName
                + ", persisted=" + mPersisted + ", network=" + mRequiredNetwork + "}";
    }
}
