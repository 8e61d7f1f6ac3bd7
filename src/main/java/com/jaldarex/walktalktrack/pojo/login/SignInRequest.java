package com.jaldarex.walktalktrack.pojo.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /auth/signin. The email is the hashed address the app signs in with.
 */
public class SignInRequest {

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("device_token")
    @Expose
    private String deviceToken;

    @SerializedName("device_type")
    @Expose
    private String deviceType;

    public SignInRequest(String email, String password, String deviceToken, String deviceType) {
        this.email = email;
        this.password = password;
        this.deviceToken = deviceToken;
        this.deviceType = deviceType;
    }
}
