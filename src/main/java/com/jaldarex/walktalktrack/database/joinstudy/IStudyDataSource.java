package com.jaldarex.walktalktrack.database.joinstudy;

import android.support.annotation.NonNull;

/*
 * Access to the stored join-study details.
 */
public interface IStudyDataSource {

    /**
     * Returns null when nothing has been saved.
     */
    StudyData getStudyData();

    void saveStudyData(@NonNull StudyData data);

    void deleteStudyData();

}
