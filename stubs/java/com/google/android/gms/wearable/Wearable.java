/*
 * Stand-in for com.google.android.gms.wearable.Wearable (Google Play services Wearable Data
 * Layer), which no registry serves. Only the client getters the app calls.
 */
package com.google.android.gms.wearable;

import android.content.Context;

/**
 * Entry point of the Data Layer clients.
 */
public final class Wearable {

    private Wearable() {
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient(appContext(context));
    }

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient();
    }

    public static ChannelClient getChannelClient(Context context) {
        return new ChannelClient(appContext(context));
    }

    private static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
