// Stand-in for Google Play services (com.google.android.gms.location), which cannot run here:
// the single-method location listener of the fused location API.
package com.google.android.gms.location;

import android.location.Location;

/**
 * Told about each new location.
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}
