// Stand-in for Google Play services (com.google.android.gms.common.api), which cannot run here:
// the status code of a call made through a GoogleApiClient.
package com.google.android.gms.common.api;

/**
 * A status code; 0 means success.
 */
public final class Status {

    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public boolean isSuccess() {
        return mStatusCode <= 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + "}";
    }
}
