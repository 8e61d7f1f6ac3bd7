package com.jaldarex.walktalktrack.pojo.assent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /study_assents: the signature, the Base64 of the encrypted assent PDF and the
 * RSA-encrypted signer name.
 */
public class AssentCreateRequest {

    @SerializedName("assent_signature")
    @Expose
    private String assentSignature;

    @SerializedName("assent_document")
    @Expose
    private String assentDocument;

    @SerializedName("name")
    @Expose
    private String name;

    public void setAssent_signature(String assentSignature) {
        this.assentSignature = assentSignature;
    }

    public void setAssent_document(String assentDocument) {
        this.assentDocument = assentDocument;
    }

    public void setName(String name) {
        this.name = name;
    }
}
