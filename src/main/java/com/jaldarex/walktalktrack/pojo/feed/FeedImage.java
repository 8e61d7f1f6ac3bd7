package com.jaldarex.walktalktrack.pojo.feed;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * An item's image element, e.g. {@code <image href="http://host/picture.png"/>}.
 */
@Root(name = "image", strict = false)
public class FeedImage {

    @Attribute(name = "href", required = false)
    private String href;

    public String getHref() {
        return href;
    }
}
