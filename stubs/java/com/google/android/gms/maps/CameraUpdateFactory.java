/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps Android API). Only the
 * factory method the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Builds {@link CameraUpdate}s.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** A move that fits {@code bounds} into the map, leaving {@code padding} pixels at each edge. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}
