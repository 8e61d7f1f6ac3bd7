/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps Android API), which
 * needs Google Play services and is not served for this project.
 */
package com.google.android.gms.maps;

/**
 * Called once the map of a {@link SupportMapFragment} is ready to be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
