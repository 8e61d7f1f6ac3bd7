package com.jaldarex.walktalktrack.screens.bottombar.activities;

import com.jaldarex.researchaware.model.survey.QuestionList;
import com.jaldarex.walktalktrack.pojo.activities.Activities;

/**
 * Contract between the activities screen and {@link ActivitiesPresenter}.
 */
public interface ActivitiesPresenterContract {

    interface ActivityView {

        void onActivitiesItemClick();

        /**
         * The activities call ended; a non-empty error message means it failed.
         */
        void onLoad(Activities activitiesResponse);

        /**
         * One activity's questions arrived from the server.
         */
        void onSurveyLoaded(QuestionList questionList);

        void hideProgressBar();
    }
}
