package com.jaldarex.walktalktrack.pojo.feed;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The feed's channel: its item elements, in feed order. Channel title, link and the like are
 * skipped.
 */
@Root(name = "channel", strict = false)
public class FeedChannel {

    @ElementList(name = "item", inline = true, required = false)
    private List<FeedItem> mFeedItems;

    public List<FeedItem> getFeedItems() {
        return mFeedItems;
    }
}
