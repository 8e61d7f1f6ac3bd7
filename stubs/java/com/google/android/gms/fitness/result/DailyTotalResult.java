// Stand-in for Google Play services (com.google.android.gms.fitness.result), which cannot run
// here: today's total of one data type, as answered by the HistoryApi stand-in.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;

/**
 * A status and a data set holding one summed point (empty when nothing was recorded today).
 */
public final class DailyTotalResult implements Result {

    private final Status mStatus;
    private final DataSet mTotal;

    public DailyTotalResult(Status status, DataSet total) {
        mStatus = status;
        mTotal = total;
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    public DataSet getTotal() {
        return mTotal;
    }
}
