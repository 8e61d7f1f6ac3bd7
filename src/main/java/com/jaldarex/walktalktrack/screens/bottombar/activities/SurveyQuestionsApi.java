/*
 * Fetches one activity's question list asynchronously and reports the outcome to the
 * ActivitiesPresenter passed in. Each call builds an API client with the stored access token, and
 * the enqueued callback sends a usable answer to apiSurveyQuestionsResult and every other outcome,
 * HTTP or network, to apiSurveyQuestionsFailed.
 */
package com.jaldarex.walktalktrack.screens.bottombar.activities;

import android.util.Log;

import com.jaldarex.researchaware.model.survey.QuestionList;
import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads the questions of one activity (GET /activities/{id}/questions).
 */
public class SurveyQuestionsApi {

    private static final String TAG = SurveyQuestionsApi.class.getSimpleName();

    /**
     * A 200/201 answer with a body goes to {@link ActivitiesPresenter#apiSurveyQuestionsResult};
     * anything else only hides the progress bar.
     */
    public void getSurveyQuestions(int activityId, final ActivitiesPresenter activitiesPresenter) {
        String accessToken = SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", "");
        // Built on every call, so the latest saved token is used; with none saved the request
        // still goes out with an empty token.
        IApiRepo repo = ApiClient.getClient(accessToken).create(IApiRepo.class);
        repo.getQuestionsList(activityId).enqueue(new Callback<QuestionList>() {
            @Override
            public void onResponse(Call<QuestionList> call, Response<QuestionList> response) {
                // All three checks must pass. For example, a 200 whose body has a null question
                // list takes the failure branch, and so does a 204 with no body.
                if ((response.code() == 200 || response.code() == 201) && response.body() != null
                        && response.body().getQuestions() != null) {
                    activitiesPresenter.apiSurveyQuestionsResult(response.body());
                } else {
                    Log.e(TAG, "Questions not loaded: " + response.code());
                    activitiesPresenter.apiSurveyQuestionsFailed();
                }
            }

            @Override
            public void onFailure(Call<QuestionList> call, Throwable t) {
                Log.e(TAG, "Questions not loaded: " + t);
                activitiesPresenter.apiSurveyQuestionsFailed();
            }
        });
    }
}
