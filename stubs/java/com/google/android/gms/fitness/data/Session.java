// Stand-in for Google Play services (com.google.android.gms.fitness.data), which cannot run here:
// a named span of activity, such as one walk test.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/**
 * A span of time spent on one activity, with a name, identifier and description.
 */
public final class Session {

    private final String mName;
    private final String mIdentifier;
    private final String mDescription;
    private final long mStartMillis;
    private final long mEndMillis;
    private final String mActivity;

    private Session(Builder builder) {
        mName = builder.mName;
        mIdentifier = builder.mIdentifier;
        mDescription = builder.mDescription;
        mStartMillis = builder.mStartMillis;
        mEndMillis = builder.mEndMillis;
        mActivity = builder.mActivity;
    }

    @Override
    public String toString() {
        return "Session{" + mIdentifier + " \"" + mName + "\" " + mActivity + " @" + mStartMillis
                + "-" + mEndMillis + ": " + mDescription + "}";
    }

    /**
     * Collects the parts of a session.
     */
    public static final class Builder {

        private String mName;
        private String mIdentifier;
        private String mDescription;
        private long mStartMillis;
        private long mEndMillis;
        private String mActivity;

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            mIdentifier = identifier;
            return this;
        }

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit timeUnit) {
            mStartMillis = timeUnit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit timeUnit) {
            mEndMillis = timeUnit.toMillis(time);
            return this;
        }

        /**
         * One of the {@code FitnessActivities} names, such as "walking".
         */
        public Builder setActivity(String activity) {
            mActivity = activity;
            return this;
        }

        public Session build() {
            return new Session(this);
        }
    }
}
