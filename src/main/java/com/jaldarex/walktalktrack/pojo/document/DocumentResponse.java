package com.jaldarex.walktalktrack.pojo.document;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET /study_documents/get_latest_doc: the full URL of the latest document of the asked type.
 */
public class DocumentResponse {

    @SerializedName("link")
    @Expose
    private String link;

    public String getLink() {
        return link;
    }
}
