// Stand-in for Google Play services (com.google.android.gms.fitness), which cannot run here:
// the older, GoogleApiClient-based history API, answering from the in-memory HistoryStore.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.result.DailyTotalResult;

import java.util.Calendar;

/**
 * Reached through {@link Fitness#HistoryApi}.
 */
public class HistoryApi {

    HistoryApi() {
    }

    /**
     * Today's total of the data type: the sum of its points that start between local midnight
     * and the next midnight. The answer is ready at once.
     */
    public PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client, DataType dataType) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long start = midnight.getTimeInMillis();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        long end = midnight.getTimeInMillis();

        return new PendingResult<>(new DailyTotalResult(new Status(0),
                HistoryStore.total(dataType, start, end)));
    }
}
