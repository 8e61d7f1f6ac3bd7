package com.jaldarex.walktalktrack.pojo.feed;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Root of the RSS 2.0 news feed (the rss element). Elements the app does not read are skipped.
 */
@Root(name = "rss", strict = false)
public class Feed {

    @Element(name = "channel")
    private FeedChannel mChannel;

    public FeedChannel getmChannel() {
        return mChannel;
    }
}
