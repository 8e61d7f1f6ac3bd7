/*
 * Tracks network connectivity for the app. A static check answers on demand. A broadcast receiver,
 * on each connectivity broadcast, notifies one static listener and, when connected and SdkUtils
 * reports pending directories, queues BackGroundService work to upload everything pending. Both
 * paths count the network as up when an active network exists and is connected or connecting.
 */
package com.jaldarex.walktalktrack.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.service.BackGroundService;
import com.jaldarex.walktalktrack.utilities.Utility;

import java.io.File;

public class ConnectivityReceiver
        extends BroadcastReceiver {

    /**
     * A single static slot: assigning it replaces any earlier listener, and while it is null no
     * one is notified.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    /**
     * Uses the application context so callers need no Context of their own.
     */
    public static boolean isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) PhAwareApplication.getMyAppContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }

        // The directory listing is read on every broadcast, including while offline, but it is
        // only used when connected.
        File[] allFilesToSynchronize = SdkUtils.getAllDirectories(context);

        // Work is queued only when online and the listing is non-null with at least one entry.
        if (isConnected && null != allFilesToSynchronize && allFilesToSynchronize.length > 0) {
            Intent intentService = new Intent(context, BackGroundService.class);
            // The action is passed as the enum constant's name string, e.g. "upload_all_pending".
            intentService.putExtra("background_action", String.valueOf(Utility
                    .BackgroundAction.upload_all_pending));
            BackGroundService.enqueueBackgroundWork(context, intentService);
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
