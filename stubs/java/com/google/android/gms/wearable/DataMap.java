/*
 * Stand-in for com.google.android.gms.wearable.DataMap (Google Play services Wearable Data Layer).
 * The app only obtains one (DataMapItem.getDataMap) and reads nothing from it, so no accessors.
 */
package com.google.android.gms.wearable;

import android.os.Bundle;

/**
 * Key/value content of a data item, kept in a {@link Bundle}.
 */
public class DataMap {

    private final Bundle mBundle;

    DataMap(Bundle bundle) {
        mBundle = bundle != null ? bundle : new Bundle();
    }

    @Override
    public String toString() {
        return mBundle.toString();
    }
}
