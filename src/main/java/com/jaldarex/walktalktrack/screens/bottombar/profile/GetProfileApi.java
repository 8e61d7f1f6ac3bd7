/*
 * Requests the signed-in user's profile through a Retrofit service from ApiClient and hands the
 * result to a ProfilePresenter. The stored ACCESS_TOKEN, or an empty string if none is saved, goes
 * to ApiClient.getClient. The enqueued call reports success, a parsed server error message or a
 * transport error through three separate presenter methods.
 */
package com.jaldarex.walktalktrack.screens.bottombar.profile;

import android.util.Log;

import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.pojo.register.RegisterResponse;
import com.jaldarex.walktalktrack.pojo.userProfile.ProfileResponse;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetProfileApi {

    public void getProfile(ProfilePresenter profilePresenter) {
        IApiRepo apiService =
                ApiClient.getClient(SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", "")).create(IApiRepo.class);
        Call<ProfileResponse> call = apiService.getUserProfile();
        call.enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                // Only status 200 counts as success here.
                if (response != null && (response.code() == 200)) {
                    Log.e("Response:", String.valueOf(response.body()));
                    profilePresenter.getProfileSuccess(response.body());
                } else {
                    try {
                        Gson gson = new Gson();
                        // The error body is read as a RegisterResponse just for its error message;
                        // any exception on the way gives the fixed fallback text.
                        RegisterResponse errorResponse = gson.fromJson(response.errorBody().string(), RegisterResponse.class);
                        profilePresenter.getProfileFailure(errorResponse.getErrorMessage());
                    }catch (Exception e){
                        profilePresenter.getProfileFailure("Please try again.");
                    }
                }
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                // Called when no response arrives, for example on a network failure.
                Log.e("", t.toString() + "");
                profilePresenter.getProfileError("Profile failed. Please try again.");
            }
        });
    }
}
