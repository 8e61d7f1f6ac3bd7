package com.jaldarex.walktalktrack.pojo.consent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldarex.walktalktrack.pojo.IError;

/**
 * Answer of POST /study_consents (also read for other error bodies). A non-null id means the
 * consent was stored.
 */
public class ConsentResponse extends IError {

    @SerializedName("id")
    @Expose
    private Integer id;

    public Integer getId() {
        return id;
    }
}
