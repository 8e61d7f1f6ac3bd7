// Stand-in for Google Play services (com.google.android.gms.fitness.result), which cannot run
// here: the answer to a bucketed history read.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;

import java.util.Collections;
import java.util.List;

/**
 * The buckets of a read, oldest first; only buckets holding data are listed.
 */
public final class DataReadResponse {

    private final List<Bucket> mBuckets;

    public DataReadResponse(List<Bucket> buckets) {
        mBuckets = Collections.unmodifiableList(buckets);
    }

    public List<Bucket> getBuckets() {
        return mBuckets;
    }
}
