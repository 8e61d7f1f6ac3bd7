package com.jaldarex.walktalktrack.pojo.consent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /study_consents: the signature, the Base64 of the encrypted consent PDF and the
 * RSA-encrypted signer name.
 */
public class ConsentCreateRequest {

    @SerializedName("consent_signature")
    @Expose
    private String consentSignature;

    @SerializedName("consent_document")
    @Expose
    private String consentDocument;

    @SerializedName("name")
    @Expose
    private String name;

    public void setConsent_signature(String consentSignature) {
        this.consentSignature = consentSignature;
    }

    public void setConsent_document(String consentDocument) {
        this.consentDocument = consentDocument;
    }

    public void setName(String name) {
        this.name = name;
    }
}
