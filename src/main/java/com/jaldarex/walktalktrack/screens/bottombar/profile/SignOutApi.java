/*
 * Signs the user out through the API and reports the outcome to a ProfilePresenter. signOut builds
 * a client from the stored access token and enqueues the call. The asynchronous callback then
 * chooses between the presenter's success, failure and error methods.
 */
package com.jaldarex.walktalktrack.screens.bottombar.profile;

import android.util.Log;

import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.pojo.register.RegisterResponse;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the sign-out request and reports back to the presenter. Every path ends in exactly one
 * presenter call: success, failure or error.
 */
public class SignOutApi {

    public void signOut(String emailSha, final ProfilePresenter profilePresenter) {
        // The token is read from shared preferences under ACCESS_TOKEN; when none is stored, the
        // client is built with an empty string.
        IApiRepo apiService = ApiClient.getClient(SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", "")).create(IApiRepo.class);
        Call<Void> call = apiService.signOut(emailSha, "android");
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only 204 counts as success here; any other code, including 200, falls through to
                // error-body parsing.
                if (response != null && response.code() == 204) {
                    Log.e("Response:", "" + response.body());
                    profilePresenter.success();
                } else {
                    try {
                        // The error body is read as JSON in the RegisterResponse shape so that its
                        // error message can be passed on; if reading, parsing or the message
                        // lookup throws, the catch reports a generic message instead.
                        String errorBody = response.errorBody().string();
                        RegisterResponse registerResponse = new Gson().fromJson(errorBody, RegisterResponse.class);
                        String errorMessage = registerResponse.getErrorMessage();
                        profilePresenter.failure(errorMessage);
                    } catch (Exception e) {
                        profilePresenter.error("Please try again.");
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Reached when no HTTP response arrived at all, such as with no connection or a
                // timeout; the throwable is only logged.
                Log.e("", "" + t.toString());
                profilePresenter.error("SignOut failed. Please try again.");
            }
        });

    }
}
