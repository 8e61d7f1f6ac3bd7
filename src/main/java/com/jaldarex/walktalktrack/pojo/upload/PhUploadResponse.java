package com.jaldarex.walktalktrack.pojo.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of POST /uploads: the presigned URL for the file and the upload id to confirm.
 */
public class PhUploadResponse {

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("id")
    @Expose
    private int id;

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }
}
