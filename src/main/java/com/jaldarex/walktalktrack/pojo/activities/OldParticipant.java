package com.jaldarex.walktalktrack.pojo.activities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /old_participants: the registration email hash and the RSA-encrypted given name.
 */
public class OldParticipant {

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("actual_given_name")
    @Expose
    private String actualGivenName;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setActual_given_name(String actualGivenName) {
        this.actualGivenName = actualGivenName;
    }
}
