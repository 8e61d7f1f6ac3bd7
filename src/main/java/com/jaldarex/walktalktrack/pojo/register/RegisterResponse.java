/*
 * Gson reads the sign-up answer into this type: the two tokens and the study configuration, plus
 * IError's fields, which is why the same type can read the error bodies of other calls. Absent
 * keys leave their getters returning null.
 */
package com.jaldarex.walktalktrack.pojo.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldarex.walktalktrack.pojo.IError;

/**
 * Answer of POST /auth/signup, also used to read the error bodies of several calls.
 */
public class RegisterResponse extends IError {

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;

    /**
     * Null on error bodies, because those carry no study_configuration key.
     */
    @SerializedName("study_configuration")
    @Expose
    private StudyConfiguration studyConfiguration;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public StudyConfiguration getStudyConfiguration() {
        return studyConfiguration;
    }
}
