package com.jaldarex.walktalktrack.screens.bottombar.activities;

import android.text.TextUtils;

import com.jaldarex.researchaware.model.report.PostReportRequest;
import com.jaldarex.researchaware.model.survey.QuestionList;
import com.jaldarex.researchaware.model.survey.Questions;
import com.jaldarex.walktalktrack.database.activities.ActivitiesRepository;
import com.jaldarex.walktalktrack.database.questions.QuestionsRepository;
import com.jaldarex.walktalktrack.database.report.ReportRepository;
import com.jaldarex.walktalktrack.database.scheduler.SchedulerModel;
import com.jaldarex.walktalktrack.database.scheduler.SchedulerRepository;
import com.jaldarex.walktalktrack.pojo.activities.Activities;
import com.jaldarex.walktalktrack.pojo.activities.ActivityList;
import com.jaldarex.walktalktrack.pojo.activities.SchedulerDetails;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the activities and their questions from the server or the local database, and keeps the
 * local tables (activities, scheduler, report summaries) up to date for the activities screen.
 */
public class ActivitiesPresenter {

    private ActivitiesPresenterContract.ActivityView mActivityView;
    private ActivitiesApi mActivitiesApi;
    private SurveyQuestionsApi mSurveyQuestionsApi;

    public ActivitiesPresenter(ActivitiesPresenterContract.ActivityView activityView, ActivitiesApi activitiesApi,
                               SurveyQuestionsApi surveyQuestionsApi) {
        mActivityView = activityView;
        mActivitiesApi = activitiesApi;
        mSurveyQuestionsApi = surveyQuestionsApi;
    }

    public List<ActivityList> getLocalDBActivities() {
        return ActivitiesRepository.getInstance().getActivities();
    }

    /**
     * The answer comes back through {@link #apiActivitiesSuccessResult}.
     */
    public void getActivitiesApi() {
        mActivitiesApi.getActivities(this);
    }

    public void apiActivitiesSuccessResult(Activities activities) {
        if (activities == null) {
            activities = new Activities();
            activities.setErrorMessage("Server is down. Please try again.");
        }
        mActivityView.onLoad(activities);
    }

    public void getSurveyQuestionsApi(int activityId) {
        mSurveyQuestionsApi.getSurveyQuestions(activityId, this);
    }

    void apiSurveyQuestionsResult(QuestionList questionList) {
        mActivityView.onSurveyLoaded(questionList);
    }

    void apiSurveyQuestionsFailed() {
        mActivityView.hideProgressBar();
    }

    public List<Questions> getSurveyQuestionsDb(int activityId) {
        return QuestionsRepository.getInstance().getSurveyQuestions(activityId);
    }

    public long saveActivitiesLocally(List<ActivityList> activityList) {
        return ActivitiesRepository.getInstance().saveData(activityList);
    }

    /**
     * Writes one scheduler row per activity, in the order of the activity list, since the adapter
     * pairs activities and scheduler rows by position. Every activity gets the response's schedule;
     * the status and test time already stored for an activity are kept.
     */
    public long saveSchedulerData(Activities activities) {
        SchedulerRepository repository = SchedulerRepository.getInstance();
        SchedulerDetails details = activities.getSchedulerDetails();
        List<SchedulerModel> models = new ArrayList<>();
        List<SchedulerModel> previous = new ArrayList<>();
        for (ActivityList activity : activities.getActivityList()) {
            SchedulerModel model = new SchedulerModel();
            model.setId(activity.getId());
            model.setName(activity.getName());
            if (details != null) {
                model.setScheduleType(details.getScheduleType());
                model.setScheduledAt(details.getScheduledAt());
                model.setScheduleDays(details.getScheduleDays());
            }
            SchedulerModel stored = repository.getScheduler(activity.getId());
            if (stored != null && !TextUtils.isEmpty(stored.getStatus())) {
                model.setStatus(stored.getStatus());
                previous.add(stored);
            }
            models.add(model);
        }
        // Rebuilt from scratch so the row order follows the activity order.
        repository.deleteSchedulerData();
        long result = repository.saveScheduler(models);
        for (SchedulerModel stored : previous) {
            repository.saveSchedulerStatus(stored.getStatus(), stored.getTestTakenAt(), stored.getId());
        }
        return result;
    }

    /**
     * Marks the activity answered; returns the number of rows changed.
     */
    public long updateSurveyAsComplted(int activityId) {
        return ActivitiesRepository.getInstance().updateSurveyCompleted(activityId);
    }

    /**
     * Stores walk-test summaries under the signed-in user's email for a later upload.
     */
    public long saveSummary(List<PostReportRequest> requests) {
        String email = SharedPrefSingleton.getInstance().getUserEmail();
        return ReportRepository.getInstance().saveReport(requests, email);
    }
}
