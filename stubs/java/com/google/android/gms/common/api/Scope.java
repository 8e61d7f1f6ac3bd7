// Stand-in for Google Play services (com.google.android.gms.common.api), which cannot run here:
// an OAuth scope named by its URL.
package com.google.android.gms.common.api;

/**
 * An OAuth scope a client asks for, such as a Fit write scope.
 */
public final class Scope {

    private final String mScopeUri;

    public Scope(String scopeUri) {
        mScopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return mScopeUri;
    }
}
