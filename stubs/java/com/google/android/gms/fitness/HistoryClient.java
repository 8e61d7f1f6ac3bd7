// Stand-in for Google Play services (com.google.android.gms.fitness), which cannot run here:
// the Fit history client, writing to and reading from the in-memory HistoryStore.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Inserts data sets into the history and answers bucketed reads. The work is done at once, so
 * the returned tasks have already succeeded.
 */
public class HistoryClient {

    HistoryClient() {
    }

    public Task<Void> insertData(DataSet dataSet) {
        HistoryStore.insert(dataSet);
        return Tasks.forResult(null);
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        return Tasks.forResult(HistoryStore.read(request));
    }
}
