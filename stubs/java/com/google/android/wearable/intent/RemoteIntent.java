/*
 * Stand-in for com.google.android.wearable.intent.RemoteIntent (Wear support library), which no
 * registry serves. The real one asks Play services to open an intent on another node (typically
 * the Play Store page of the app on a watch). Here the one paired node runs on this device and has
 * no Play Store, so the intent is opened here if an activity on this device resolves it
 * (RESULT_OK), else the receiver gets RESULT_FAILED.
 */
package com.google.android.wearable.intent;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

/**
 * Opens an intent on a remote node and reports the outcome to a {@link ResultReceiver}.
 */
public final class RemoteIntent {

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;

    private RemoteIntent() {
    }

    /**
     * Starts {@code intent} as an activity on node {@code nodeId} and sends RESULT_OK or
     * RESULT_FAILED to {@code resultReceiver} (if given).
     */
    public static void startRemoteActivity(Context context, Intent intent,
                                           ResultReceiver resultReceiver, String nodeId) {
        int result = RESULT_FAILED;
        if (intent != null && nodeId != null
                && intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            result = RESULT_OK;
        }
        if (resultReceiver != null) {
            resultReceiver.send(result, null);
        }
    }
}
