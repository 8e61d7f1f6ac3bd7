// Stand-in for Google Play services (com.google.android.gms.fitness.data), which cannot run here:
// one time slice of an aggregated history read.
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

/**
 * The aggregated data sets of one time slice of a read.
 */
public final class Bucket {

    private final List<DataSet> mDataSets;

    public Bucket(List<DataSet> dataSets) {
        mDataSets = Collections.unmodifiableList(dataSets);
    }

    public List<DataSet> getDataSets() {
        return mDataSets;
    }
}
