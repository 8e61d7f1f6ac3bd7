/*
 * Gson model that reads the "message" key as a boolean; when the key is missing, the field keeps
 * its default of false.
 */
package com.jaldarex.walktalktrack.pojo.invite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InviteToggleResponse {

    @SerializedName("message")
    @Expose
    private boolean message;

    public boolean getMessage() {
        return message;
    }

    public void setMessage(boolean message) {
        this.message = message;
    }

}
