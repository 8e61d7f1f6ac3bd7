// Stand-in for Google Play services (com.google.android.gms.location), which cannot run here:
// the answer of a location settings check that passed.
package com.google.android.gms.location;

/**
 * Handed to the success listener of {@link SettingsClient#checkLocationSettings}.
 */
public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
