// Stand-in for Google Play services (com.google.android.gms.common), which cannot run here:
// the outcome of connecting to Play services, as a status code with an optional resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * A connection outcome: {@link #SUCCESS} or an error code, and for errors the user can fix, a
 * pending intent that opens the fix.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int mStatusCode;
    private final PendingIntent mResolution;
    private final String mMessage;

    public ConnectionResult(int statusCode, PendingIntent resolution, String message) {
        mStatusCode = statusCode;
        mResolution = resolution;
        mMessage = message;
    }

    public int getErrorCode() {
        return mStatusCode;
    }

    public String getErrorMessage() {
        return mMessage;
    }

    public boolean hasResolution() {
        return mStatusCode != SUCCESS && mResolution != null;
    }

    /**
     * Starts the resolution intent; its result comes back to the activity's onActivityResult
     * under the given request code. Does nothing when there is no resolution.
     */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (!hasResolution()) {
            return;
        }
        activity.startIntentSenderForResult(mResolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + mStatusCode + ", resolution=" + mResolution
                + ", message=" + mMessage + "}";
    }
}
