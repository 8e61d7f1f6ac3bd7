/*
 * Gson model carrying one discard reason string under the JSON key "discardReason", read and set
 * through plain accessors.
 */
package com.jaldarex.researchaware.model.fit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DiscardReason {
    @SerializedName("discardReason")
    @Expose
    private String discardReason;

    public String getDiscardReason() {
        return discardReason;
    }


    public void setDiscardReason(String discardReason) {
        this.discardReason = discardReason;
    }

}
