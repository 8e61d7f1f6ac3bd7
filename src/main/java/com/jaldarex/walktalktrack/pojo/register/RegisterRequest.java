/*
 * Sign-up body. Gson serializes each field under its snake_case key. It is filled only through
 * setters named after those keys, and nothing reads it back. Fields that are never set stay null.
 */
package com.jaldarex.walktalktrack.pojo.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /auth/signup. email is the hashed address; actual_email and actual_username are
 * RSA-encrypted; the survey dates use yyyy/MM/dd.
 */
public class RegisterRequest {

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Sent as the caller sets it; this class supplies no default.
     */
    @SerializedName("role")
    @Expose
    private String role;

    /**
     * The same token and type pair that SignInRequest and FcmPutRequest send.
     */
    @SerializedName("device_token")
    @Expose
    private String deviceToken;

    @SerializedName("device_type")
    @Expose
    private String deviceType;

    @SerializedName("actual_email")
    @Expose
    private String actualEmail;

    @SerializedName("actual_username")
    @Expose
    private String actualUsername;

    /**
     * The end and start dates are plain strings; this class does not check them against the
     * yyyy/MM/dd format.
     */
    @SerializedName("survey_end_date")
    @Expose
    private String surveyEndDate;

    @SerializedName("survey_start_date")
    @Expose
    private String surveyStartDate;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setDevice_token(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDevice_type(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setActual_email(String actualEmail) {
        this.actualEmail = actualEmail;
    }

    public void setActual_username(String actualUsername) {
        this.actualUsername = actualUsername;
    }

    public void setSurvey_end_date(String surveyEndDate) {
        this.surveyEndDate = surveyEndDate;
    }

    public void setSurvey_start_date(String surveyStartDate) {
        this.surveyStartDate = surveyStartDate;
    }
}
