/*
 * Stand-in for com.google.android.gms.gcm.PeriodicTask (Google Play services GCM Network Manager).
 */
package com.google.android.gms.gcm;

/**
 * A task run once in every period, at some point within the flex window before its end.
 */
public class PeriodicTask extends Task {

    private final long mPeriodInSeconds;
    private final long mFlexInSeconds;

    private PeriodicTask(Builder builder) {
        super(builder.mServiceName, builder.mTag, builder.mUpdateCurrent, builder.mPersisted,
                builder.mRequiredNetwork);
        mPeriodInSeconds = builder.mPeriodInSeconds;
        mFlexInSeconds = builder.mFlexInSeconds;
    }

    @Override
    public String toString() {
        return super.toString() + "{period=" + mPeriodInSeconds + "s, flex=" + mFlexInSeconds + "s}";
    }

    /**
     * Builds a {@link PeriodicTask}.
     */
    public static class Builder {
        private String mServiceName;
        private String mTag;
        private boolean mUpdateCurrent;
        private boolean mPersisted;
        private int mRequiredNetwork = NETWORK_STATE_CONNECTED;
        private long mPeriodInSeconds;
        private long mFlexInSeconds;

        public Builder setService(Class<? extends GcmTaskService> gcmTaskService) {
            mServiceName = gcmTaskService.getName();
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        /** Period in seconds. */
        public Builder setPeriod(long periodInSeconds) {
            mPeriodInSeconds = periodInSeconds;
            return this;
        }

        /** Window in seconds before the end of each period in which the task may run. */
        public Builder setFlex(long flexInSeconds) {
            mFlexInSeconds = flexInSeconds;
            return this;
        }

        /** Whether the task survives a reboot. */
        public Builder setPersisted(boolean isPersisted) {
            mPersisted = isPersisted;
            return this;
        }

        /** One of the NETWORK_STATE_ constants. */
        public Builder setRequiredNetwork(int requiredNetworkState) {
            mRequiredNetwork = requiredNetworkState;
            return this;
        }

        /** Whether a task with the same tag replaces the scheduled one. */
        public Builder setUpdateCurrent(boolean updateCurrent) {
            mUpdateCurrent = updateCurrent;
            return this;
        }

        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
