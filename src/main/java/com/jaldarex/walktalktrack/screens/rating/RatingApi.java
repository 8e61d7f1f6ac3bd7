/*
 * Posts a Rating asynchronously with the stored access token. 200 or 201 goes to onApiSuccess; any
 * other code, and any transport failure, goes to onApiError.
 */
package com.jaldarex.walktalktrack.screens.rating;

import android.util.Log;

import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.pojo.rating.Rating;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatingApi {


    public void submitRating(Rating applicationRating , final  RatingPresenter ratingPresenter){
        // The token is read with an empty default, so the request is still sent when no token has
        // been stored.
        ApiClient.getClient(SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", "")).create(IApiRepo.class).ratings(applicationRating).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if( response != null && response.code() == 200 || response.code() == 201){
                    Log.e("Response:", ""+response.body());
                    ratingPresenter.onApiSuccess(response);
                }else{
                    ratingPresenter.onApiError(response);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

                // Passes null, so any RatingView.onError must not dereference its response.
                ratingPresenter.onApiError(null);
            }
        });

    }

}
