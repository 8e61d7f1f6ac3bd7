package com.jaldarex.walktalktrack.pojo.feed;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One news item: title, pubDate, link and the item's image element, whose href attribute is the
 * picture shown in the list.
 */
@Root(name = "item", strict = false)
public class FeedItem {

    @Element(name = "title", required = false)
    private String mtitle;

    @Element(name = "pubDate", required = false)
    private String mpubDate;

    @Element(name = "link", required = false)
    private String mlink;

    @Element(name = "image", required = false)
    private FeedImage image;

    public String getMtitle() {
        return mtitle;
    }

    public String getMpubDate() {
        return mpubDate;
    }

    public String getMlink() {
        return mlink;
    }

    public FeedImage getImage() {
        return image;
    }
}
