package com.jaldarex.walktalktrack.application;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;
import com.jaldarex.walktalktrack.api.ApiServiceSettings;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;

import io.fabric.sdk.android.Fabric;

/**
 * The phone app's Application. It prepares what every screen, repository and service relies on:
 * the app and SDK preference files, the server settings and crash reporting, and it hands out the
 * application context.
 */
public class PhAwareApplication extends Application {

    private static PhAwareApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        SharedPrefSingleton.getInstance().initialize(this);
        // The same file the SDK's signature and user-info pages bind.
        SdkSharedPrefSingleton.getInstance().initialize(this, SdkSharedPrefSingleton.ASSENT_PREFERENCE);
        // Fills the static base URL and study token read by the API clients.
        new ApiServiceSettings(this);
        Fabric.with(this, new Crashlytics());
    }

    public static PhAwareApplication getInstance() {
        return sInstance;
    }

    public static Context getMyAppContext() {
        return sInstance;
    }

    /**
     * The listener is told of every connectivity change the receiver sees; a new one replaces the
     * old.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
