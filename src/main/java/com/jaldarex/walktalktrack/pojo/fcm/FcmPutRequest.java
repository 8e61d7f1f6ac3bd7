/*
 * Carries the device's push token, device type and email for the device-info update. Gson writes
 * each field under its annotated snake_case key. The class offers only setters, so nothing in the
 * app reads it back.
 */
package com.jaldarex.walktalktrack.pojo.fcm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of PUT /auth/users/device_info: the push token of this device.
 */
public class FcmPutRequest {

    @SerializedName("device_token")
    @Expose
    private String deviceToken;

    @SerializedName("device_type")
    @Expose
    private String deviceType;

    @SerializedName("email")
    @Expose
    private String email;

    public void setDevice_token(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDevice_type(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
