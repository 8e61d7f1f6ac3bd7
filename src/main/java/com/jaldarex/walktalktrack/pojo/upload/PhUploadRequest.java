package com.jaldarex.walktalktrack.pojo.upload;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /uploads: what the zip about to be sent to the presigned URL is (type, length in
 * bytes, Base64 MD5). The same values go out as headers of that PUT.
 */
public class PhUploadRequest {

    @SerializedName("content_type")
    @Expose
    private String contentType;

    @SerializedName("content_length")
    @Expose
    private long contentLength;

    @SerializedName("content_md5")
    @Expose
    private String contentMd5;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public String getContentMd5() {
        return contentMd5;
    }

    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }
}
