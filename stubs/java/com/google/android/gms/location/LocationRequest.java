// Stand-in for Google Play services (com.google.android.gms.location), which cannot run here:
// how often and how precisely location updates are wanted.
package com.google.android.gms.location;

/**
 * Wanted update interval, the shortest accepted interval, and accuracy priority.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long mInterval = 3600000L;
    private long mFastestInterval = 600000L;
    private int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest() {
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    /**
     * The shortest time between updates the caller accepts; the platform provider is asked for
     * updates no more often than this.
     */
    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public long getFastestInterval() {
        return mFastestInterval;
    }

    @Override
    public String toString() {
        return "LocationRequest{interval=" + mInterval + ", fastest=" + mFastestInterval
                + ", priority=" + mPriority + "}";
    }
}
