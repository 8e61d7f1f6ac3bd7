/*
 * Part of the stand-in for the Google Play services Wearable Data Layer (no registry serves it,
 * and no paired device exists here). Not a class of the real library: the shared machinery of
 * the stand-in's clients.
 */
package com.google.android.gms.wearable;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in network: one paired node, nearby, whose app is this same app. What is sent to it
 * is handed to this app's {@link WearableListenerService}s declared in the manifest for the
 * event's action (MESSAGE_RECEIVED, CHANNEL_EVENT, DATA_CHANGED), found with
 * PackageManager.queryIntentServices (an intent with data {@code wear://<node>/<path>}, so
 * filters with a {@code wear} scheme and path match, and one without data for filters without
 * data) and started with an explicit startService whose extras carry the event.
 *
 * <p>The phone and the watch programs share this app, so a listener in the same Java package as
 * the app class that sends is taken to be on the sending device and gets nothing: a message
 * reaches only the other side's listeners.</p>
 */
final class LocalDataLayer {

    private static final String TAG = "LocalDataLayer";

    /** Id of the one paired node; also the source node of everything delivered. */
    static final String PAIRED_NODE_ID = "paired-node";

    static final String ACTION_MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";
    static final String ACTION_CHANNEL_EVENT = "com.google.android.gms.wearable.CHANNEL_EVENT";
    static final String ACTION_DATA_CHANGED = "com.google.android.gms.wearable.DATA_CHANGED";

    /** Message and channel path (String). */
    static final String EXTRA_PATH = "wearable.path";
    /** Message payload (byte[]). */
    static final String EXTRA_DATA = "wearable.data";
    /** Channel token (String) naming a channel of this process. */
    static final String EXTRA_CHANNEL_TOKEN = "wearable.channel_token";
    /** Channel event type (int): CHANNEL_OPENED, INPUT_CLOSED or CHANNEL_CLOSED. */
    static final String EXTRA_CHANNEL_EVENT = "wearable.channel_event";
    /** Close reason (int) of INPUT_CLOSED / CHANNEL_CLOSED. */
    static final String EXTRA_CLOSE_REASON = "wearable.close_reason";
    /** Data event type (int): DataEvent.TYPE_CHANGED or TYPE_DELETED. */
    static final String EXTRA_EVENT_TYPE = "wearable.event_type";
    /** Data item URI (String), wear://&lt;writer node&gt;/&lt;path&gt;. */
    static final String EXTRA_ITEM_URI = "wearable.item_uri";
    /** Data item content (Bundle), optional. */
    static final String EXTRA_ITEM_CONTENT = "wearable.item_content";

    static final int CHANNEL_OPENED = 1;
    static final int CHANNEL_CLOSED = 2;
    static final int INPUT_CLOSED = 3;

    static final int CLOSE_REASON_NORMAL = 0;
    static final int CLOSE_REASON_DISCONNECTED = 1;

    /** Open channels of this process by token. */
    private static final Map<String, ChannelState> sChannels = new HashMap<>();

    private LocalDataLayer() {
    }

    /** The node a message or channel may target; any other id is not connected. */
    static boolean isConnected(String nodeId) {
        return PAIRED_NODE_ID.equals(nodeId);
    }

    /**
     * This app's listener services for {@code action} and {@code path}, less those on the
     * sender's side (see the class comment).
     */
    static List<ComponentName> findListeners(Context context, String action, String path) {
        String senderPackage = senderPackage(context);
        Intent withData = new Intent(action).setPackage(context.getPackageName()).setData(wearUri(path));
        Intent withoutData = new Intent(action).setPackage(context.getPackageName());
        Map<String, ComponentName> found = new LinkedHashMap<>();
        for (Intent query : new Intent[]{withData, withoutData}) {
            for (ResolveInfo info : context.getPackageManager().queryIntentServices(query, 0)) {
                String name = info.serviceInfo.name;
                String servicePackage = name.substring(0, Math.max(0, name.lastIndexOf('.')));
                if (!servicePackage.equals(senderPackage)) {
                    found.put(name, new ComponentName(info.serviceInfo.packageName, name));
                }
            }
        }
        return new ArrayList<>(found.values());
    }

    /** Starts each listener with the event ({@code action}, data wear://node/path, extras). */
    static void deliver(Context context, List<ComponentName> listeners, String action, String path,
                        Bundle extras) {
        for (ComponentName listener : listeners) {
            Intent intent = new Intent(action)
                    .setData(wearUri(path))
                    .setComponent(listener)
                    .putExtras(extras);
            context.startService(intent);
        }
    }

    private static Uri wearUri(String path) {
        return new Uri.Builder().scheme("wear").authority(PAIRED_NODE_ID).path(path).build();
    }

    /**
     * Java package of the nearest app class on the calling stack (the sender), or null.
     */
    private static String senderPackage(Context context) {
        String appPrefix = context.getPackageName() + ".";
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            if (className.startsWith(appPrefix)) {
                return className.substring(0, className.lastIndexOf('.'));
            }
        }
        return null;
    }

    /** Opens a channel to the listeners of {@code path} and tells them (onChannelOpened). */
    static ChannelClient.Channel openChannel(Context context, String nodeId, String path) {
        ChannelClient.Channel channel = new ChannelClient.Channel(UUID.randomUUID().toString(), nodeId, path);
        List<ComponentName> listeners = findListeners(context, ACTION_CHANNEL_EVENT, path);
        synchronized (sChannels) {
            sChannels.put(channel.getToken(), new ChannelState(listeners));
        }
        deliver(context, listeners, ACTION_CHANNEL_EVENT, path, channelExtras(channel, CHANNEL_OPENED, 0));
        return channel;
    }

    /** Records the file the sending side writes into the channel. */
    static void setSource(Context context, ChannelClient.Channel channel, File source) {
        ChannelState state = channelState(channel);
        synchronized (sChannels) {
            state.mSource = source;
        }
        transferIfReady(context, channel, state);
    }

    /** Records the file the receiving side reads the channel into. */
    static void setTarget(Context context, ChannelClient.Channel channel, File target, boolean append) {
        ChannelState state = channelState(channel);
        synchronized (sChannels) {
            state.mTarget = target;
            state.mAppend = append;
        }
        transferIfReady(context, channel, state);
    }

    private static ChannelState channelState(ChannelClient.Channel channel) {
        synchronized (sChannels) {
            ChannelState state = sChannels.get(channel.getToken());
            if (state == null) {
                throw new IllegalStateException("Channel is closed: " + channel);
            }
            return state;
        }
    }

    /**
     * Once both ends named their file, copies it, closes the channel and tells the receiving
     * listeners (onInputClosed, then onChannelClosed).
     */
    private static void transferIfReady(Context context, ChannelClient.Channel channel, ChannelState state) {
        synchronized (sChannels) {
            if (state.mSource == null || state.mTarget == null
                    || sChannels.remove(channel.getToken()) == null) {
                return;
            }
        }
        int reason = CLOSE_REASON_NORMAL;
        try (InputStream in = new FileInputStream(state.mSource);
             OutputStream out = new FileOutputStream(state.mTarget, state.mAppend)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "Channel transfer failed: " + channel, e);
            reason = CLOSE_REASON_DISCONNECTED;
        }
        deliver(context, state.mListeners, ACTION_CHANNEL_EVENT, channel.getPath(),
                channelExtras(channel, INPUT_CLOSED, reason));
        deliver(context, state.mListeners, ACTION_CHANNEL_EVENT, channel.getPath(),
                channelExtras(channel, CHANNEL_CLOSED, reason));
    }

    private static Bundle channelExtras(ChannelClient.Channel channel, int event, int reason) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_CHANNEL_TOKEN, channel.getToken());
        extras.putString(EXTRA_PATH, channel.getPath());
        extras.putInt(EXTRA_CHANNEL_EVENT, event);
        extras.putInt(EXTRA_CLOSE_REASON, reason);
        return extras;
    }

    /** State of one open channel. */
    private static final class ChannelState {
        final List<ComponentName> mListeners;
        File mSource;
        File mTarget;
        boolean mAppend;

        ChannelState(List<ComponentName> listeners) {
            mListeners = listeners;
        }
    }

    /** A data item as delivered to onDataChanged: its URI and optional content. */
    static final class LocalDataItem implements DataItem {
        private final Uri mUri;
        private final Bundle mContent;

        LocalDataItem(Uri uri, Bundle content) {
            mUri = uri;
            mContent = content;
        }

        @Override
        public Uri getUri() {
            return mUri;
        }

        Bundle getContent() {
            return mContent;
        }

        @Override
        public String toString() {
            return "DataItem{" + mUri + "}";
        }
    }
}
