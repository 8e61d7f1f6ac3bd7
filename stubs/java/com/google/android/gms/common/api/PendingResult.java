// Stand-in for Google Play services (com.google.android.gms.common.api), which cannot run here:
// the answer of a call made through a GoogleApiClient. The stand-in answers from memory at once,
// so the result is already there when await() is called.
package com.google.android.gms.common.api;

import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

/**
 * Holds a result that is already known.
 */
public final class PendingResult<R extends Result> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    /**
     * Returns the result at once; the timeout never comes into play.
     */
    @NonNull
    public R await(long time, @NonNull TimeUnit units) {
        return mResult;
    }
}
