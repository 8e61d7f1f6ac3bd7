// Stand-in for Google Play services (com.google.android.gms.common.api), which cannot run here.
// The stand-in APIs live inside the app, so connecting always works: connect() reports
// onConnected on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection to a set of Play services APIs. {@link #connect()} marks the client as
 * connecting and posts the connection to the main looper, where it becomes connected and calls
 * every {@link ConnectionCallbacks#onConnected}.
 */
public class GoogleApiClient {

    /**
     * Told when the client has connected or lost its connection.
     */
    public interface ConnectionCallbacks {

        void onConnected(@Nullable Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /**
     * Told when connecting failed.
     */
    public interface OnConnectionFailedListener {

        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    private final List<Api> mApis;
    private final List<Scope> mScopes;
    private final List<ConnectionCallbacks> mCallbacks;

    private boolean mConnecting;
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mApis = new ArrayList<>(builder.mApis);
        mScopes = new ArrayList<>(builder.mScopes);
        mCallbacks = new ArrayList<>(builder.mCallbacks);
    }

    /**
     * Starts connecting; does nothing while connecting or connected. The connection completes
     * on the main thread.
     */
    public void connect() {
        if (mConnecting || mConnected) {
            return;
        }
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) {
                    return;
                }
                mConnecting = false;
                mConnected = true;
                for (ConnectionCallbacks callbacks : new ArrayList<>(mCallbacks)) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    @Override
    public String toString() {
        return "GoogleApiClient{apis=" + mApis + ", scopes=" + mScopes + ", connected=" + mConnected + "}";
    }

    /**
     * Collects the APIs, scopes and listeners of a client.
     */
    public static final class Builder {

        private final List<Api> mApis = new ArrayList<>();
        private final List<Scope> mScopes = new ArrayList<>();
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();

        /**
         * The stand-in APIs need no context, so it is not kept.
         */
        public Builder(@NonNull Context context) {
        }

        public Builder addApi(@NonNull Api api) {
            mApis.add(api);
            return this;
        }

        public Builder addScope(@NonNull Scope scope) {
            mScopes.add(scope);
            return this;
        }

        /**
         * The stand-in has a single account, so the default one is the only choice.
         */
        public Builder useDefaultAccount() {
            return this;
        }

        public Builder addConnectionCallbacks(@NonNull ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        /**
         * Connecting never fails here, so the listener is never called and not kept.
         */
        public Builder addOnConnectionFailedListener(@NonNull OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * Ties the client to the activity. The caller connects the client itself, and connecting
         * never fails here, so nothing is kept.
         */
        public Builder enableAutoManage(@NonNull FragmentActivity activity, int clientId,
                                        @Nullable OnConnectionFailedListener unresolvedConnectionFailedListener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
