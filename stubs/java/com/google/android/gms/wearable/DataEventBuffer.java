/*
 * Stand-in for com.google.android.gms.wearable.DataEventBuffer (Google Play services Wearable
 * Data Layer). Only the members the app calls.
 */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The data events of one {@link WearableListenerService#onDataChanged} call.
 */
public class DataEventBuffer implements Iterable<DataEvent> {

    private final List<DataEvent> mEvents;

    DataEventBuffer(List<DataEvent> events) {
        mEvents = new ArrayList<>(events);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return mEvents.iterator();
    }

    @Override
    public String toString() {
        return "DataEventBuffer" + mEvents;
    }
}
