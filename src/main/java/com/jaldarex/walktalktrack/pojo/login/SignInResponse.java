/*
 * Gson builds this from the sign-in answer. It extends IError, so one type reads both the success
 * body and the error fields. Any key missing from the JSON leaves its field null, which is the
 * normal case on an error body.
 */
package com.jaldarex.walktalktrack.pojo.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldarex.walktalktrack.pojo.IError;
import com.jaldarex.walktalktrack.pojo.register.StudyConfiguration;

/**
 * Answer of POST /auth/signin, also used for its error bodies. registration_status holds the name
 * of a Utility.PARTIAL_SCREEN constant.
 */
public class SignInResponse extends IError {

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;

    @SerializedName("registration_status")
    @Expose
    private String registrationStatus;

    /**
     * Same type as in RegisterResponse, so sign-in and sign-up hand on the same consent and assent
     * flags; null when the body has no study_configuration.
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

    public String getRegistrationStatus() {
        return registrationStatus;
    }

    public StudyConfiguration getStudyConfiguration() {
        return studyConfiguration;
    }
}
