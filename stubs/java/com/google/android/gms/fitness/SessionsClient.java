// Stand-in for Google Play services (com.google.android.gms.fitness), which cannot run here:
// the Fit sessions client, keeping sessions in the in-memory HistoryStore.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Inserts sessions with their data sets. The work is done at once, so the returned task has
 * already succeeded.
 */
public class SessionsClient {

    SessionsClient() {
    }

    public Task<Void> insertSession(SessionInsertRequest request) {
        HistoryStore.insertSession(request);
        return Tasks.forResult(null);
    }
}
