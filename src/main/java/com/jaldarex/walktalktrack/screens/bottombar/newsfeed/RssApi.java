/*
 * Fetches the RSS feed through a Retrofit service built from RssApiClient and reports the outcome
 * to a FeedPresenter. The call is enqueued, so getRss returns at once and the presenter hears back
 * later from a callback.
 */
package com.jaldarex.walktalktrack.screens.bottombar.newsfeed;

import android.util.Log;

import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.api.RssApiClient;
import com.jaldarex.walktalktrack.pojo.feed.Feed;
import com.jaldarex.walktalktrack.pojo.register.RegisterResponse;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RssApi {

    public void getRss(FeedPresenter feedPresenter) {
        IApiRepo apiService =
                RssApiClient.getClient().create(IApiRepo.class);

        Call<Feed> call = apiService.getPhAwareFeed();
        call.enqueue(new Callback<Feed>() {
            @Override
            public void onResponse(Call<Feed> call, Response<Feed> response) {
                // Status 200 or 201 counts as success, and the feed items come from the body's
                // channel.
                if (response != null && (response.code() == 200) || (response.code() == 201)) {
                    Log.e("Response:", response + "");
                    feedPresenter.onSuccess(response.body().getmChannel().getFeedItems());
                } else {
                    try {
                        Gson gson = new Gson();
                        // Any error here, such as an unreadable body or JSON that does not parse,
                        // falls back to a fixed message.
                        RegisterResponse errorResponse = gson.fromJson(response.errorBody().string(), RegisterResponse.class);
                        feedPresenter.onFailure(errorResponse.getErrorMessage());
                    } catch (Exception e) {
                        feedPresenter.onFailure("Please try again.");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<Feed> call, Throwable throwable) {
                // Reached when no HTTP response arrives at all, which the presenter receives as
                // onError rather than onFailure.
                Log.e("", throwable.toString() + "");
                feedPresenter.onError("Please try again.");
            }
        });
    }
}
