/*
 * Sends an OldParticipant record to the server through IApiRepo and only logs the outcome. Nothing
 * is returned to the caller, so success or failure shows up only in the log.
 */
package com.jaldarex.walktalktrack.pojo.activities;

import android.util.Log;

import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OldParticipantApiCal {

    public void oldParticipantApi(OldParticipant oldParticipant){
        // Builds the client with the access token saved under "ACCESS_TOKEN", or an empty string
        // when none is stored; enqueue runs the request asynchronously.
        ApiClient.getClient(SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", ""))
                .create(IApiRepo.class).oldParticipant(oldParticipant).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.code() == 200 || response.code() == 201) {
                    Log.e("Response:", response.body() + "");
                }else {
                    Log.e("TAG","Old Participant API Response Error :"+ response.body());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network and conversion failures land here, and the Throwable itself is not
                // logged.
                Log.e("TAG","Old Participant API Response Fail :");
            }
        });
    }
}
