/*
 * Stand-in for com.google.android.gms.maps.model.Polyline (Google Maps Android API). The app only
 * receives one from GoogleMap.addPolyline.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line on the map: a copy of the options it was added with.
 */
public final class Polyline {

    private final List<LatLng> mPoints;
    private final PolylineOptions mOptions;

    public Polyline(PolylineOptions options) {
        mOptions = options;
        mPoints = new ArrayList<>(options.mPoints);
    }

    @Override
    public String toString() {
        return "Polyline{points=" + mPoints + ", " + mOptions + "}";
    }
}
