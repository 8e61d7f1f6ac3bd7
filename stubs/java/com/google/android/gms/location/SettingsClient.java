// Stand-in for Google Play services (com.google.android.gms.location), which cannot run here:
// checks the device's location settings through the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The settings are met when the platform GPS provider, which the fused client stand-in uses,
 * is enabled.
 */
public class SettingsClient {

    private final LocationManager mLocationManager;

    SettingsClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Succeeds with a response when the GPS provider is enabled; otherwise fails.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        return Tasks.forException(new Exception("Location settings are not satisfied: GPS is off"));
    }
}
