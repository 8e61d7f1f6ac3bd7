/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging), which is
 * not served at the code's era. Built from the extras of a MESSAGING_EVENT intent.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message: the sender ("from"), the data pairs, and an optional notification part given
 * by the "gcm.notification.title"/"gcm.notification.body" keys.
 */
public class RemoteMessage {

    private static final String KEY_FROM = "from";
    private static final String KEY_NOTIFICATION_PREFIX = "gcm.notification.";

    private final Bundle mBundle;
    private Map<String, String> mData;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle != null ? bundle : new Bundle();
    }

    public String getFrom() {
        return mBundle.getString(KEY_FROM);
    }

    /**
     * The data pairs: every string extra except "from" and the reserved "google."/"gcm." keys.
     */
    public Map<String, String> getData() {
        if (mData == null) {
            Map<String, String> data = new HashMap<>();
            for (String key : mBundle.keySet()) {
                Object value = mBundle.get(key);
                if (value instanceof String && !KEY_FROM.equals(key)
                        && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                    data.put(key, (String) value);
                }
            }
            mData = data;
        }
        return mData;
    }

    /** The notification part, or null when the message has none. */
    public Notification getNotification() {
        if (mBundle.getString(KEY_NOTIFICATION_PREFIX + "title") == null
                && mBundle.getString(KEY_NOTIFICATION_PREFIX + "body") == null) {
            return null;
        }
        return new Notification(mBundle.getString(KEY_NOTIFICATION_PREFIX + "body"));
    }

    /**
     * The notification part of a message.
     */
    public static class Notification {

        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}
