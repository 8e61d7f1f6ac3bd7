package com.jaldarex.walktalktrack.pojo.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The study's onboarding steps: whether it asks for a consent and for an assent. Saved as JSON in
 * the study_config preference.
 */
public class StudyConfiguration {

    @SerializedName("study_consent")
    @Expose
    private boolean studyConsent;

    @SerializedName("study_assent")
    @Expose
    private boolean studyAssent;

    public boolean getStudyConsent() {
        return studyConsent;
    }

    public boolean getStudyAssent() {
        return studyAssent;
    }
}
