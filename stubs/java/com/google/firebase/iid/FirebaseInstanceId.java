/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase instance id), whose
 * getToken() is gone from the served versions. The token is made on the device: a random UUID
 * kept in the app's preferences.
 */
package com.google.firebase.iid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.UUID;

/**
 * This app instance's push token. Needs a context first, given by {@link FirebaseInitProvider} at
 * start or by a {@link FirebaseInstanceIdService} being created.
 */
public class FirebaseInstanceId {

    static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final String PREFS = "com.google.firebase.iid.token";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId sInstance;

    private final Context mContext;

    private FirebaseInstanceId(Context context) {
        mContext = context;
    }

    /** Binds the instance to the application of {@code context}; later calls change nothing. */
    static synchronized void init(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext();
            sInstance = new FirebaseInstanceId(app != null ? app : context);
        }
    }

    /** @throws IllegalStateException when no context was given yet, as before Firebase init */
    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return sInstance;
    }

    /**
     * The token. The first call makes and saves one and then tells the app's
     * INSTANCE_ID_EVENT services (onTokenRefresh), as a new token does.
     */
    public String getToken() {
        String token;
        synchronized (this) {
            SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            token = prefs.getString(KEY_TOKEN, null);
            if (token != null) {
                return token;
            }
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        Intent query = new Intent(ACTION_INSTANCE_ID_EVENT).setPackage(mContext.getPackageName());
        for (ResolveInfo info : mContext.getPackageManager().queryIntentServices(query, 0)) {
            mContext.startService(new Intent(ACTION_INSTANCE_ID_EVENT).setComponent(
                    new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name)));
        }
        return token;
    }
}
