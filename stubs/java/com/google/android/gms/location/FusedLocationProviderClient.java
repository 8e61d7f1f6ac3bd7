// Stand-in for Google Play services (com.google.android.gms.location), which cannot run here.
// The fused client hands on to the platform LocationManager's GPS provider, so locations fed to
// that provider reach the app's LocationCallbacks.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Location updates and the last known location, from the platform GPS provider. Callers check
 * the location permission before calling, as with the real client.
 */
public class FusedLocationProviderClient {

    /**
     * Platform listeners by callback, shared by all clients, as a callback may be removed
     * through another client than the one that registered it.
     */
    private static final Map<LocationCallback, android.location.LocationListener> sListeners = new HashMap<>();

    private final LocationManager mLocationManager;

    FusedLocationProviderClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The GPS provider's last known location (may be null).
     */
    @SuppressLint("MissingPermission")
    public Task<Location> getLastLocation() {
        return Tasks.forResult(mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }

    /**
     * Registers the callback with the GPS provider, at most one update per fastest interval;
     * each platform location arrives as a one-location {@link LocationResult} on the looper
     * (the calling thread's when null). A callback registered again replaces its earlier
     * registration.
     */
    @SuppressLint("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback,
                                             @Nullable Looper looper) {
        android.location.LocationListener listener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(@NonNull String provider) {
            }

            @Override
            public void onProviderDisabled(@NonNull String provider) {
            }
        };
        android.location.LocationListener previous;
        synchronized (sListeners) {
            previous = sListeners.put(callback, listener);
        }
        if (previous != null) {
            mLocationManager.removeUpdates(previous);
        }
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                request.getFastestInterval(), 0f, listener, looper);
        return Tasks.forResult(null);
    }

    /**
     * Unregisters the callback; does nothing for a callback that is not registered.
     */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        android.location.LocationListener listener;
        synchronized (sListeners) {
            listener = sListeners.remove(callback);
        }
        if (listener != null) {
            mLocationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
