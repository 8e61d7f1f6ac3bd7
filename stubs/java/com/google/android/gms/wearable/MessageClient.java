/*
 * Stand-in for com.google.android.gms.wearable.MessageClient (Google Play services Wearable Data
 * Layer), which no registry serves. Messages go to the other side of this app through
 * LocalDataLayer (see there).
 */
package com.google.android.gms.wearable;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends one-way messages to a node.
 */
public class MessageClient {

    private static final AtomicInteger sNextRequestId = new AtomicInteger(1);

    private final Context mContext;

    MessageClient(Context context) {
        mContext = context;
    }

    /**
     * Sends {@code data} on {@code path} to node {@code nodeId}; the other side's
     * MESSAGE_RECEIVED listeners get onMessageReceived. The task holds the request id, or fails
     * when the node is not connected.
     */
    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        if (!LocalDataLayer.isConnected(nodeId)) {
            return Tasks.forException(new IllegalStateException("Target node not connected: " + nodeId));
        }
        Bundle extras = new Bundle();
        extras.putString(LocalDataLayer.EXTRA_PATH, path);
        extras.putByteArray(LocalDataLayer.EXTRA_DATA, data != null ? data : new byte[0]);
        LocalDataLayer.deliver(mContext,
                LocalDataLayer.findListeners(mContext, LocalDataLayer.ACTION_MESSAGE_RECEIVED, path),
                LocalDataLayer.ACTION_MESSAGE_RECEIVED, path, extras);
        return Tasks.forResult(sNextRequestId.getAndIncrement());
    }
}
