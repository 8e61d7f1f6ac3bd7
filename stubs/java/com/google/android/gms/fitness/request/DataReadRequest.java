// Stand-in for Google Play services (com.google.android.gms.fitness.request), which cannot run
// here: a history read that sums data types over a time range in fixed-size time buckets.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Which data types to sum, over which time range, in buckets of which length.
 */
public final class DataReadRequest {

    private final List<DataType> mAggregatedDataTypes;
    private final long mStartMillis;
    private final long mEndMillis;
    private final long mBucketMillis;

    private DataReadRequest(Builder builder) {
        mAggregatedDataTypes = Collections.unmodifiableList(new ArrayList<>(builder.mAggregatedDataTypes));
        mStartMillis = builder.mStartMillis;
        mEndMillis = builder.mEndMillis;
        mBucketMillis = builder.mBucketMillis;
    }

    /**
     * The data types whose points are summed.
     */
    public List<DataType> getAggregatedDataTypes() {
        return mAggregatedDataTypes;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }

    public long getBucketDuration(TimeUnit timeUnit) {
        return timeUnit.convert(mBucketMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Collects the parts of a read.
     */
    public static final class Builder {

        private final List<DataType> mAggregatedDataTypes = new ArrayList<>();
        private long mStartMillis;
        private long mEndMillis;
        private long mBucketMillis;

        /**
         * Sums the points of {@code inputDataType}. The sums keep the input type, which for the
         * delta types is also the aggregate type, so {@code outputDataType} adds nothing.
         */
        public Builder aggregate(DataType inputDataType, DataType outputDataType) {
            mAggregatedDataTypes.add(inputDataType);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            mStartMillis = timeUnit.toMillis(start);
            mEndMillis = timeUnit.toMillis(end);
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit timeUnit) {
            mBucketMillis = timeUnit.toMillis(duration);
            return this;
        }

        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
