// Stand-in for Google Play services (com.google.android.gms.fitness.data), which cannot run here:
// one reading of a Fit data type over a time interval.
package com.google.android.gms.fitness.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The values of a data type's fields over one time interval.
 */
public final class DataPoint {

    private final DataType mDataType;
    private final Map<Field, Value> mValues = new LinkedHashMap<>();
    private long mStartMillis;
    private long mEndMillis;

    DataPoint(DataType dataType) {
        mDataType = dataType;
        for (Field field : dataType.getFields()) {
            mValues.put(field, new Value(field.getFormat()));
        }
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        mStartMillis = timeUnit.toMillis(startTime);
        mEndMillis = timeUnit.toMillis(endTime);
        return this;
    }

    /**
     * The value of one of the data type's fields.
     */
    public Value getValue(Field field) {
        return mValues.get(field);
    }

    public DataType getDataType() {
        return mDataType;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public String toString() {
        return "DataPoint{" + mDataType + " " + mValues + " @" + mStartMillis + "-" + mEndMillis + "}";
    }
}
