// Stand-in for Google Play services (com.google.android.gms.fitness.data), which cannot run here:
// a list of data points from one data source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data points of one {@link DataSource}.
 */
public final class DataSet {

    private final DataSource mDataSource;
    private final List<DataPoint> mDataPoints = new ArrayList<>();

    private DataSet(DataSource dataSource) {
        mDataSource = dataSource;
    }

    public static DataSet create(DataSource dataSource) {
        return new DataSet(dataSource);
    }

    /**
     * A new, empty point of this set's data type; it joins the set only through {@link #add}.
     */
    public DataPoint createDataPoint() {
        return new DataPoint(mDataSource.getDataType());
    }

    public void add(DataPoint dataPoint) {
        mDataPoints.add(dataPoint);
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(mDataPoints);
    }

    public boolean isEmpty() {
        return mDataPoints.isEmpty();
    }

    @Override
    public String toString() {
        return "DataSet{" + mDataSource + " " + mDataPoints + "}";
    }
}
