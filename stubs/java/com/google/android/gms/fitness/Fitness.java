// Stand-in for Google Play services (com.google.android.gms.fitness), which cannot run here:
// the entry point to the Fit stand-ins, which keep their data in memory.
package com.google.android.gms.fitness;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;

/**
 * The Fit APIs a GoogleApiClient can name, and the Fit clients.
 */
public final class Fitness {

    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");
    public static final Api RECORDING_API = new Api("Fitness.RECORDING_API");
    public static final Api SENSORS_API = new Api("Fitness.SENSORS_API");
    public static final Api SESSIONS_API = new Api("Fitness.SESSIONS_API");

    public static final HistoryApi HistoryApi = new HistoryApi();

    private Fitness() {
    }

    /**
     * All accounts share the one in-memory history, so the account only names the caller.
     */
    public static HistoryClient getHistoryClient(@NonNull Context context, @NonNull GoogleSignInAccount account) {
        return new HistoryClient();
    }

    public static SessionsClient getSessionsClient(@NonNull Context context, @NonNull GoogleSignInAccount account) {
        return new SessionsClient();
    }
}
