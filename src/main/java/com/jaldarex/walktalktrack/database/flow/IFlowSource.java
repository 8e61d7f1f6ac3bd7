package com.jaldarex.walktalktrack.database.flow;

import android.support.annotation.NonNull;

/*
 * Access to the stored flow status of screens.
 */
public interface IFlowSource {

    /**
     * Returns false when nothing has been stored for the key.
     */
    boolean getAssentStatus(@NonNull String screenName);

    long saveFlow(@NonNull String screenName, boolean status);

    void deleteFlow();

}
