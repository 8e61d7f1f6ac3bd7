/*
 * Declares the storage contract for activities: bulk save, clear all, read all, and mark one
 * activity answered by its id.
 */
package com.jaldarex.walktalktrack.database.activities;

import com.jaldarex.walktalktrack.pojo.activities.ActivityList;

import java.util.List;

public interface IActivitiesSource {
    long saveData(List<ActivityList> activityList);

    void deleteActivities();

    List<ActivityList> getActivities();

    long updateSurveyCompleted(int activity_id);

}
