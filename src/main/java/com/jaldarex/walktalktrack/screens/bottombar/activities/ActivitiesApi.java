/*
 * Fetches the activity list from the server asynchronously and hands every outcome to the
 * presenter through apiActivitiesSuccessResult, failures included. A successful call passes the
 * parsed body. Errors arrive as an Activities object whose errorMessage is set from the HTTP
 * reason phrase, the server's JSON error body, a fixed fallback text or the transport exception.
 */
package com.jaldarex.walktalktrack.screens.bottombar.activities;

import android.util.Log;

import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.pojo.activities.Activities;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivitiesApi {

    public ActivitiesApi() {
    }

    public void getActivities(final ActivitiesPresenter activitiesPresenter) {

        // The access token saved in shared preferences, or an empty string if none is stored, is
        // given to the client builder for this request.
        String accessToken = SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", "");

        Retrofit retrofit = ApiClient.getClient(accessToken);
        IApiRepo repo = retrofit.create(IApiRepo.class);
        Call<Activities> request = repo.getActivities();
        request.enqueue(new Callback<Activities>() {

            @Override
            public void onResponse(Call<Activities> call, Response<Activities> response) {

                // Java binds && tighter than ||, so this reads as (response non-null and code 200)
                // or code 201. Both success codes hand the body straight to the presenter.
                if (response != null && response.code() == 200 || response.code() == 201) {
                    Log.e("Response:", response.body() + "");
                    Activities activities = response.body();
                    activitiesPresenter.apiActivitiesSuccessResult(activities);

                    } else if (response.code() == 401) {
                    // On 401 no body is parsed; the reason phrase of the raw HTTP response becomes
                    // the error message.
                    Activities activities = new Activities();
                    activities.setErrorMessage(response.raw().message());
                    activitiesPresenter.apiActivitiesSuccessResult(activities);

                    } else {
                    try {
                        // Other codes try to parse the error body as Activities JSON, so the
                        // server's own error fields reach the presenter. Any failure to read or
                        // parse it falls to the catch, which sets a fixed message.
                        Activities activities = new Gson().fromJson(response.errorBody().string(), Activities.class);
                        activitiesPresenter.apiActivitiesSuccessResult(activities);

                    } catch (Exception e) {
                        Activities activities = new Activities();
                        activities.setErrorMessage("Server is down. Please try again.");
                        e.printStackTrace();
                        activitiesPresenter.apiActivitiesSuccessResult(activities);
                    }
                }
            }

            @Override
            public void onFailure(Call<Activities> call, Throwable t) {
                // Network or conversion failures also go to the success callback, with the
                // exception's text as the error message.
                Log.e("", t.toString() + "");
                Activities activities = new Activities();
                activities.setErrorMessage(t.toString());
                activitiesPresenter.apiActivitiesSuccessResult(activities);
            }
        });
    }
}
