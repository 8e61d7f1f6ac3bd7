/*
 * Callbacks that deliver a loaded feed list or an error message to the news screen.
 */
package com.jaldarex.walktalktrack.screens.bottombar.newsfeed;

import com.jaldarex.walktalktrack.pojo.feed.FeedItem;

import java.util.List;

public interface FeedView {

    void onSuccess(List<FeedItem> feedItems);

    void onFailure(String msg);

    void onError(String msg);
}
