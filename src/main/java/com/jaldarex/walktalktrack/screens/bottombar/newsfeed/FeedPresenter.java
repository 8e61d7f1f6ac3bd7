/*
 * Relays the feed request from the screen to RssApi and passes results back to FeedView. getFeed
 * hands this presenter to RssApi, which later calls onSuccess, onFailure for a server error
 * response, or onError when the request itself fails.
 */
package com.jaldarex.walktalktrack.screens.bottombar.newsfeed;

import com.jaldarex.walktalktrack.pojo.feed.FeedItem;

import java.util.List;

public class FeedPresenter {

    private FeedView feedView;
    private RssApi rssApi;

    public FeedPresenter(FeedView feedView, RssApi rssApi) {
        this.feedView = feedView;
        this.rssApi=rssApi;
    }

    void getFeed() {
        rssApi.getRss(this);
    }

    void onSuccess(List<FeedItem> feedItems) {
        feedView.onSuccess(feedItems);
    }

    void onFailure(String msg) {
        feedView.onFailure(msg);
    }

    void onError(String msg) {
        feedView.onError(msg);
    }
}
