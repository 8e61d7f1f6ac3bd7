/*
 * Stand-in for com.google.android.gms.wearable.DataMapItem (Google Play services Wearable Data
 * Layer). Only the members the app calls.
 */
package com.google.android.gms.wearable;

/**
 * Reads a {@link DataItem}'s content as a {@link DataMap}.
 */
public class DataMapItem {

    private final DataMap mDataMap;

    private DataMapItem(DataMap dataMap) {
        mDataMap = dataMap;
    }

    /** Wraps the content of an item delivered by the stand-in Data Layer. */
    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(new DataMap(((LocalDataLayer.LocalDataItem) dataItem).getContent()));
    }

    public DataMap getDataMap() {
        return mDataMap;
    }
}
