/*
 * Contract for survey schedules and their status: save or update schedules, record a survey's
 * status and taken time, check status, read one or all, and clear.
 */
package com.jaldarex.walktalktrack.database.scheduler;

import java.util.List;

public interface ISchedulerSource {
    public long saveScheduler(List<SchedulerModel> schedulerModels);

    public long saveSchedulerStatus(String status, String testTakenAt, int surveyId);

    public void deleteSchedulerData();

    public boolean getActivityStatus(int surveyId);

    public SchedulerModel getScheduler(int surveyId);

    public List<SchedulerModel> getScheduler();
}
