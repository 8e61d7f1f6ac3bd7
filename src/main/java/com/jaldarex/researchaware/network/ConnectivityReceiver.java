package com.jaldarex.researchaware.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the SDK screens: a static check and, when registered for connectivity
 * broadcasts, a callback to the one current listener.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Only one listener is held. Setting a new one replaces the old.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    /**
     * True when there is an active network that is connected or connecting.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected(context));
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
