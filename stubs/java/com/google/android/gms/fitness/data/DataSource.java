// Stand-in for Google Play services (com.google.android.gms.fitness.data), which cannot run here:
// where a set of Fit data comes from (app, data type, stream).
package com.google.android.gms.fitness.data;

import android.content.Context;

/**
 * Names the producer of a data set: the app's package, the data type and a stream name.
 */
public final class DataSource {

    /** Data as measured. */
    public static final int TYPE_RAW = 0;
    /** Data worked out from other data, such as the stand-in's sums. */
    public static final int TYPE_DERIVED = 1;

    private final String mAppPackageName;
    private final DataType mDataType;
    private final String mStreamName;
    private final String mName;
    private final int mType;

    private DataSource(Builder builder) {
        mAppPackageName = builder.mAppPackageName;
        mDataType = builder.mDataType;
        mStreamName = builder.mStreamName;
        mName = builder.mName;
        mType = builder.mType;
    }

    public DataType getDataType() {
        return mDataType;
    }

    @Override
    public String toString() {
        return "DataSource{" + (mType == TYPE_RAW ? "raw" : "derived") + ":" + mDataType + ":"
                + mAppPackageName + ":" + mStreamName + ":" + mName + "}";
    }

    /**
     * Collects the parts of a data source.
     */
    public static final class Builder {

        private String mAppPackageName;
        private DataType mDataType;
        private String mStreamName = "";
        private String mName;
        private int mType;

        public Builder setAppPackageName(Context appContext) {
            return setAppPackageName(appContext.getPackageName());
        }

        public Builder setAppPackageName(String packageName) {
            mAppPackageName = packageName;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            mDataType = dataType;
            return this;
        }

        public Builder setStreamName(String streamName) {
            mStreamName = streamName;
            return this;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setType(int type) {
            mType = type;
            return this;
        }

        public DataSource build() {
            return new DataSource(this);
        }
    }
}
