/*
 * Sends the device's FCM registration to the backend through Retrofit, authorising with the
 * ACCESS_TOKEN string read from SharedPrefSingleton (empty string when none is stored). The
 * request is queued asynchronously and nothing is returned to the caller. A 200 or 201 reply is
 * only logged. Any other reply's error body is parsed into an AssentCreatedResponse, with a
 * fallback instance carrying a generic message if reading or parsing fails. That parsed object
 * stays local to the callback.
 */
package com.jaldarex.walktalktrack.firebase;

import android.util.Log;

import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.pojo.assent.AssentCreatedResponse;
import com.jaldarex.walktalktrack.pojo.fcm.FcmPutRequest;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirebasePutApi {

    public void updateFcmKey(FcmPutRequest putRequest) {

        String authToken = SharedPrefSingleton.getInstance()
                .getString("ACCESS_TOKEN", "");

        ApiClient
                .getClient(authToken)
                .create(IApiRepo.class)
                .updateFcm(putRequest)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        AssentCreatedResponse assentCreatedResponse;
                        // Status 200 or 201 counts as success; every other HTTP status goes to the
                        // error-body branch.
                        if (response != null && response.code() == 200 || response.code() == 201) {
                            Log.e("FirebasePutApi", "FCM Put Response: " + response.body());
                        } else {

                            try {
                                // errorBody().string() consumes the body; an IO or JSON error here
                                // lands in the catch and produces the fallback response instead.
                                assentCreatedResponse = new Gson().fromJson(response.errorBody()
                                                .string(),
                                        AssentCreatedResponse.class);
                            } catch (Exception e) {
                                assentCreatedResponse = new AssentCreatedResponse();
                                assentCreatedResponse.setErrorMessage("Please try again.");
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // Reached when no HTTP response arrives at all, such as on a network
                        // error; the failure is only logged.
                        Log.e("FirebasePutApi", "" + t.toString());
                    }
                });
    }
}
