/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase instance id), removed
 * from the served versions. Started with action com.google.firebase.INSTANCE_ID_EVENT when a new
 * token is made (see FirebaseInstanceId.getToken).
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's token listener: each INSTANCE_ID_EVENT start calls {@link #onTokenRefresh()}.
 */
public class FirebaseInstanceIdService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.init(this);
    }

    /** Called on the main thread when the token was made or changed. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && FirebaseInstanceId.ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
