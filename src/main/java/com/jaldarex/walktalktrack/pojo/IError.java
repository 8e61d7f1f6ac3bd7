package com.jaldarex.walktalktrack.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the study server's JSON answers: the error_message an error body carries.
 * A successful answer leaves it null.
 */
public class IError {

    @SerializedName("error_message")
    @Expose
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
