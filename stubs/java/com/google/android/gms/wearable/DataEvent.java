/*
 * Stand-in for com.google.android.gms.wearable.DataEvent (Google Play services Wearable Data
 * Layer). Only the members the app calls.
 */
package com.google.android.gms.wearable;

/**
 * A change of one data item, delivered inside a {@link DataEventBuffer}.
 */
public interface DataEvent {

    int TYPE_CHANGED = 1;
    int TYPE_DELETED = 2;

    /** {@link #TYPE_CHANGED} or {@link #TYPE_DELETED}. */
    int getType();

    DataItem getDataItem();
}
