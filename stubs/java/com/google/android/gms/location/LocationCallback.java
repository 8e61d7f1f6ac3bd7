// Stand-in for Google Play services (com.google.android.gms.location), which cannot run here:
// the callback the fused location client calls with each batch of locations.
package com.google.android.gms.location;

/**
 * Subclasses override {@link #onLocationResult} to receive locations.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
