// Stand-in for Google Play services (com.google.android.gms.common.api), which cannot run here:
// the name of a Play services API a GoogleApiClient is built with (Fitness, location...).
package com.google.android.gms.common.api;

/**
 * Names one Play services API. The stand-in APIs need no set-up, so the name is all it holds.
 */
public final class Api {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
