/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps Android API). Made only by
 * CameraUpdateFactory; the app passes it on to GoogleMap.moveCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move: show the given bounds with a padding in pixels around them.
 */
public final class CameraUpdate {

    final LatLngBounds mBounds;
    final int mPadding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        mBounds = bounds;
        mPadding = padding;
    }

    @Override
    public String toString() {
        return "CameraUpdate{bounds=" + mBounds + ", padding=" + mPadding + "}";
    }
}
