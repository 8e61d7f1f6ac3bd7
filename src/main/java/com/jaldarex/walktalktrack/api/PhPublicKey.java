package com.jaldarex.walktalktrack.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET /study/certificate.json: the URL the study's public key (PEM) is fetched from.
 */
public class PhPublicKey {

    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
