/*
 * Header object whose four members are set through setters and serialized by Gson under their
 * keys; it has no getters.
 */
package com.eldetec.main.models.requests;

import com.google.gson.annotations.SerializedName;

public class RequestHeader {

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setTransactionIdentifier(String transactionIdentifier) {
        this.transactionIdentifier = transactionIdentifier;
    }

    public void setDeviceDetails(DeviceDetails deviceDetails) {
        this.deviceDetails = deviceDetails;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    @SerializedName("apiVersion")
    private String apiVersion;

    @SerializedName("transactionIdentifier")
    private String transactionIdentifier;

    @SerializedName("deviceDetails")
    private DeviceDetails deviceDetails;

    /**
     * Holds the value passed to setAuthorization, but it is serialized under the key userdata, not
     * authorization.
     */
    @SerializedName("userdata")
    private String authorization;
}
