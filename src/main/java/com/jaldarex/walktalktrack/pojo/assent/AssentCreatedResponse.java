package com.jaldarex.walktalktrack.pojo.assent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldarex.walktalktrack.pojo.IError;

/**
 * Answer of POST /study_assents. A non-null assent_for_id means the assent was stored.
 */
public class AssentCreatedResponse extends IError {

    @SerializedName("assent_for_id")
    @Expose
    private Integer assentForId;

    public Integer getAssentForId() {
        return assentForId;
    }
}
