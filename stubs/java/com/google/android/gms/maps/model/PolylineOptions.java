/*
 * Stand-in for com.google.android.gms.maps.model.PolylineOptions (Google Maps Android API). Only
 * the members the app calls.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Points and look of a line to add with GoogleMap.addPolyline.
 */
public final class PolylineOptions {

    final List<LatLng> mPoints = new ArrayList<>();
    float mWidth = 10f;
    int mColor = 0xff000000;
    boolean mGeodesic;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    /** Stroke width in screen pixels. */
    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
    }

    /** ARGB colour. */
    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        mGeodesic = geodesic;
        return this;
    }

    @Override
    public String toString() {
        return "PolylineOptions{points=" + mPoints.size() + ", width=" + mWidth
                + ", color=#" + Integer.toHexString(mColor) + ", geodesic=" + mGeodesic + "}";
    }
}
