/*
 * Stand-in for com.google.android.gms.wearable.WearableListenerService (Google Play services
 * Wearable Data Layer), which no registry serves. Play services would bind it; here the
 * stand-in's clients start it (see LocalDataLayer) and onStartCommand turns the start into the
 * callback.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import java.util.Collections;

/**
 * Base of the app's Data Layer listeners. Callbacks run on the main thread, one start each:
 * <ul>
 * <li>action com.google.android.gms.wearable.MESSAGE_RECEIVED, extras "wearable.path" (String)
 * and "wearable.data" (byte[]): {@link #onMessageReceived};</li>
 * <li>action ...CHANNEL_EVENT, extras "wearable.channel_token", "wearable.path",
 * "wearable.channel_event" (1 opened, 2 closed, 3 input closed), "wearable.close_reason":
 * {@link #onChannelOpened}, {@link #onChannelClosed}, {@link #onInputClosed};</li>
 * <li>action ...DATA_CHANGED, extras "wearable.item_uri" (String), "wearable.event_type"
 * (DataEvent.TYPE_*) and optional "wearable.item_content" (Bundle): {@link #onDataChanged}
 * with one event.</li>
 * </ul>
 */
public class WearableListenerService extends Service {

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onChannelOpened(ChannelClient.Channel channel) {
    }

    public void onChannelClosed(ChannelClient.Channel channel, int closeReason, int appSpecificErrorCode) {
    }

    public void onInputClosed(ChannelClient.Channel channel, int closeReason, int appSpecificErrorCode) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (LocalDataLayer.ACTION_MESSAGE_RECEIVED.equals(action)) {
            dispatchMessage(intent);
        } else if (LocalDataLayer.ACTION_CHANNEL_EVENT.equals(action)) {
            dispatchChannelEvent(intent);
        } else if (LocalDataLayer.ACTION_DATA_CHANGED.equals(action)) {
            dispatchDataChanged(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void dispatchMessage(Intent intent) {
        final String path = intent.getStringExtra(LocalDataLayer.EXTRA_PATH);
        byte[] extra = intent.getByteArrayExtra(LocalDataLayer.EXTRA_DATA);
        final byte[] data = extra != null ? extra : new byte[0];
        onMessageReceived(new MessageEvent() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return data;
            }

            @Override
            public String toString() {
                return "MessageEvent{path=" + path + ", size=" + data.length + "}";
            }
        });
    }

    private void dispatchChannelEvent(Intent intent) {
        ChannelClient.Channel channel = new ChannelClient.Channel(
                intent.getStringExtra(LocalDataLayer.EXTRA_CHANNEL_TOKEN),
                LocalDataLayer.PAIRED_NODE_ID,
                intent.getStringExtra(LocalDataLayer.EXTRA_PATH));
        int reason = intent.getIntExtra(LocalDataLayer.EXTRA_CLOSE_REASON, LocalDataLayer.CLOSE_REASON_NORMAL);
        switch (intent.getIntExtra(LocalDataLayer.EXTRA_CHANNEL_EVENT, 0)) {
            case LocalDataLayer.CHANNEL_OPENED:
                onChannelOpened(channel);
                break;
            case LocalDataLayer.INPUT_CLOSED:
                onInputClosed(channel, reason, 0);
                break;
            case LocalDataLayer.CHANNEL_CLOSED:
                onChannelClosed(channel, reason, 0);
                break;
            default:
                break;
        }
    }

    private void dispatchDataChanged(Intent intent) {
        String uri = intent.getStringExtra(LocalDataLayer.EXTRA_ITEM_URI);
        if (uri == null) {
            return;
        }
        final int type = intent.getIntExtra(LocalDataLayer.EXTRA_EVENT_TYPE, DataEvent.TYPE_CHANGED);
        Bundle content = intent.getBundleExtra(LocalDataLayer.EXTRA_ITEM_CONTENT);
        final DataItem item = new LocalDataLayer.LocalDataItem(Uri.parse(uri), content);
        DataEvent event = new DataEvent() {
            @Override
            public int getType() {
                return type;
            }

            @Override
            public DataItem getDataItem() {
                return item;
            }

            @Override
            public String toString() {
                return "DataEvent{type=" + type + ", " + item + "}";
            }
        };
        onDataChanged(new DataEventBuffer(Collections.singletonList(event)));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
