/*
 * Holds the profile answers that AdditionalInfoSummary builds and posts. Gson writes each field
 * under the snake_case key given in its SerializedName annotation. The setters are named after
 * those JSON keys rather than after the fields. The class has no getters, so the app only fills it
 * and never reads it back.
 */
package com.jaldarex.walktalktrack.pojo.additionalInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /auth/UserProfile: the profile answers. The callers encrypt the personal values
 * with RSAEncryption; sync_wearable and the survey dates (yyyy/MM/dd) go in plain text.
 */
public class AdditionalInfoRequest {

    /**
     * AdditionalInfoSummary fills this with the registration email from RegistartionRepository,
     * RSA-encrypted; it is not the hashed address that sign-in uses.
     */
    @SerializedName("actual_email")
    @Expose
    private String actualEmail;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("height")
    @Expose
    private String height;

    @SerializedName("weight")
    @Expose
    private String weight;

    @SerializedName("diagnosed_with_ph")
    @Expose
    private String diagnosedWithPh;

    @SerializedName("medication_for_ph")
    @Expose
    private String medicationForPh;

    /**
     * Uses dashes (year-MM-dd) before encryption, unlike the slash-separated survey dates, and
     * stays null when the summary screen has no study data.
     */
    @SerializedName("birthdate")
    @Expose
    private String birthdate;

    /**
     * Passed through exactly as stored in AdditionalInfo, outside the encryption block.
     */
    @SerializedName("sync_wearable")
    @Expose
    private String syncWearable;

    /**
     * The summary screen sets the end to today and the start to the day before, both computed from
     * the device clock.
     */
    @SerializedName("survey_end_date")
    @Expose
    private String surveyEndDate;

    @SerializedName("survey_start_date")
    @Expose
    private String surveyStartDate;

    public void setActual_email(String actualEmail) {
        this.actualEmail = actualEmail;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setDiagnosed_with_ph(String diagnosedWithPh) {
        this.diagnosedWithPh = diagnosedWithPh;
    }

    public void setMedication_for_ph(String medicationForPh) {
        this.medicationForPh = medicationForPh;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setSync_wearable(String syncWearable) {
        this.syncWearable = syncWearable;
    }

    public void setSurvey_end_date(String surveyEndDate) {
        this.surveyEndDate = surveyEndDate;
    }

    public void setSurvey_start_date(String surveyStartDate) {
        this.surveyStartDate = surveyStartDate;
    }
}
