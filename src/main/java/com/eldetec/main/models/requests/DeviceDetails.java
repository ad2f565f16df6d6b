package com.eldetec.main.models.requests;

import com.google.gson.annotations.SerializedName;

/**
 * The device part of a request header: the same device id, device type and app version that
 * AuthHeaders sends as HTTP headers. Fields can only be written here; Gson reads them directly.
 */
public class DeviceDetails {

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("deviceType")
    private String deviceType;

    @SerializedName("appVersion")
    private String appVersion;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
