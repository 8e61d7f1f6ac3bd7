// Stand-in for Google Play services (com.google.android.gms.common.api), which cannot run here:
// the result of a call made through a GoogleApiClient, carrying its Status.
package com.google.android.gms.common.api;

/**
 * A result with a {@link Status}.
 */
public interface Result {

    Status getStatus();
}
