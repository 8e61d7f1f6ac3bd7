/*
 * Gson reads the profile answer into this type. Each field maps to the snake_case key in its
 * annotation, and the class offers getters only. Any key the server leaves out gives null from its
 * getter, so callers must handle null for every value.
 */
package com.jaldarex.walktalktrack.pojo.userProfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of GET /auth/UserProfile: the participant's given name and profile answers in plain text.
 */
public class ProfileResponse {

    @SerializedName("given_name")
    @Expose
    private String givenName;

    @SerializedName("diagnosed_with_ph")
    @Expose
    private String diagnosedWithPh;

    @SerializedName("medication_for_ph")
    @Expose
    private String medicationForPh;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("height")
    @Expose
    private String height;

    @SerializedName("weight")
    @Expose
    private String weight;

    /**
     * A string, not a boolean, matching how AdditionalInfoRequest sends it.
     */
    @SerializedName("sync_wearable")
    @Expose
    private String syncWearable;

    public String getGivenName() {
        return givenName;
    }

    public String getDiagnosedWithPh() {
        return diagnosedWithPh;
    }

    public String getMedicationForPh() {
        return medicationForPh;
    }

    public String getGender() {
        return gender;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getSyncWearable() {
        return syncWearable;
    }
}
