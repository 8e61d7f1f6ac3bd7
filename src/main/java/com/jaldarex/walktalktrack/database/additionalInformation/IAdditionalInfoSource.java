/*
 * Contract for saving the six additional-info answers one column at a time, clearing them, and
 * reading them back together; each save returns the long produced by the database write.
 */
package com.jaldarex.walktalktrack.database.additionalInformation;

import android.support.annotation.NonNull;

public interface IAdditionalInfoSource {

    long saveGender(@NonNull final String gender);

    long saveHeight(@NonNull final String height);

    long saveWeight(@NonNull final String weight);

    long saveDaignoised(@NonNull final String daignoise);

    long saveMedicated(@NonNull final String medication);

    long saveWearable(@NonNull final String wearable);

    void deleteAdditionalInfo();

    AdditionalInfo getAdditionalInfo();

}
