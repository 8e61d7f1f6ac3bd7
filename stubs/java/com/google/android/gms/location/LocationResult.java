// Stand-in for Google Play services (com.google.android.gms.location), which cannot run here:
// a batch of locations handed to a LocationCallback.
package com.google.android.gms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Locations in the order they were found, oldest first.
 */
public final class LocationResult {

    private final List<Location> mLocations;

    LocationResult(List<Location> locations) {
        mLocations = Collections.unmodifiableList(new ArrayList<>(locations));
    }

    /**
     * The newest location of the batch, or null for an empty batch.
     */
    public Location getLastLocation() {
        return mLocations.isEmpty() ? null : mLocations.get(mLocations.size() - 1);
    }

    @Override
    public String toString() {
        return "LocationResult" + mLocations;
    }
}
