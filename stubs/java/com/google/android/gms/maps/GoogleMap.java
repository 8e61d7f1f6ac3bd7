/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps Android API). No tiles are drawn
 * here: the map records the polylines added and the camera moves made, and reports itself loaded
 * once its view has been laid out.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a {@link SupportMapFragment}. Call it on the main thread only.
 */
public final class GoogleMap {

    /**
     * Called when the map has finished loading (here: once its view is laid out).
     */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final View mView;
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final List<CameraUpdate> mCameraMoves = new ArrayList<>();

    GoogleMap(View view) {
        mView = view;
    }

    /**
     * Calls {@code callback} once the map view has been laid out; the posted runnable runs after
     * the pending layout pass.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        mView.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /** Adds a line through the options' points and returns it. */
    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        mPolylines.add(polyline);
        mView.invalidate();
        return polyline;
    }

    /** Moves the camera at once (no animation); the move is recorded. */
    public void moveCamera(CameraUpdate update) {
        mCameraMoves.add(update);
        mView.invalidate();
    }

    @Override
    public String toString() {
        return "GoogleMap{polylines=" + mPolylines + ", cameraMoves=" + mCameraMoves + "}";
    }
}
