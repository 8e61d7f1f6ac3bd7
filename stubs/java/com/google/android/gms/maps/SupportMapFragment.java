/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps Android API), which
 * needs Google Play services. It shows a plain view and hands a recording GoogleMap to the
 * getMapAsync callbacks; no API key is read.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A support-library fragment holding a map. Declared in layouts with
 * {@code <fragment android:name="com.google.android.gms.maps.SupportMapFragment" .../>}.
 */
public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<>();
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMap = new GoogleMap(view);
        for (OnMapReadyCallback callback : mPendingCallbacks) {
            postReady(callback);
        }
        mPendingCallbacks.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMap = null;
    }

    /**
     * Hands the map to {@code callback} on the main thread, once the fragment's view exists.
     * Must be called on the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMap == null) {
            mPendingCallbacks.add(callback);
        } else {
            postReady(callback);
        }
    }

    private void postReady(final OnMapReadyCallback callback) {
        final GoogleMap map = mMap;
        getView().post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
