/*
 * Stand-in for com.google.android.gms.wearable.ChannelClient (Google Play services Wearable Data
 * Layer), which no registry serves. Channels carry one file between the two sides of this app
 * through LocalDataLayer (see there).
 */
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;

/**
 * Opens channels to the paired node and moves files through them. The file is copied once the
 * sender has called {@link #sendFile} and the receiver {@link #receiveFile}, in either order; the
 * receiving listeners then get onInputClosed and onChannelClosed.
 */
public class ChannelClient {

    private final Context mContext;

    ChannelClient(Context context) {
        mContext = context;
    }

    /**
     * Opens a channel on {@code path} to node {@code nodeId}; the other side's listeners get
     * onChannelOpened. Fails when the node is not connected.
     */
    public Task<Channel> openChannel(String nodeId, String path) {
        if (!LocalDataLayer.isConnected(nodeId)) {
            return Tasks.forException(new IllegalStateException("Target node not connected: " + nodeId));
        }
        return Tasks.forResult(LocalDataLayer.openChannel(mContext, nodeId, path));
    }

    /** Sends the file at {@code uri} (a file: URI) through {@code channel}. */
    public Task<Void> sendFile(Channel channel, Uri uri) {
        try {
            LocalDataLayer.setSource(mContext, channel, new File(uri.getPath()));
            return Tasks.forResult(null);
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Reads what arrives on {@code channel} into the file at {@code uri} (a file: URI), appended
     * or replacing its content. The task succeeds once the target is registered.
     */
    public Task<Void> receiveFile(Channel channel, Uri uri, boolean append) {
        try {
            LocalDataLayer.setTarget(mContext, channel, new File(uri.getPath()), append);
            return Tasks.forResult(null);
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * One open channel: a path between this node and another.
     */
    public static final class Channel {

        private final String mToken;
        private final String mNodeId;
        private final String mPath;

        Channel(String token, String nodeId, String path) {
            mToken = token;
            mNodeId = nodeId;
            mPath = path;
        }

        String getToken() {
            return mToken;
        }

        /** The path the channel was opened on. */
        public String getPath() {
            return mPath;
        }

        @Override
        public String toString() {
            return "Channel{path=" + mPath + ", node=" + mNodeId + ", token=" + mToken + "}";
        }
    }
}
