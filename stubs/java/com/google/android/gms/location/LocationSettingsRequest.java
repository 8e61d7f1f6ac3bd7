// Stand-in for Google Play services (com.google.android.gms.location), which cannot run here:
// the location requests whose device settings are to be checked.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A set of location requests for {@link SettingsClient#checkLocationSettings}.
 */
public final class LocationSettingsRequest {

    private final List<LocationRequest> mRequests;

    private LocationSettingsRequest(List<LocationRequest> requests) {
        mRequests = Collections.unmodifiableList(new ArrayList<>(requests));
    }

    @Override
    public String toString() {
        return "LocationSettingsRequest" + mRequests;
    }

    /**
     * Collects the location requests.
     */
    public static final class Builder {

        private final List<LocationRequest> mRequests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            mRequests.add(request);
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(mRequests);
        }
    }
}
