/*
 * Carries the status and session data of a service reply, as read by Gson: the success flag, the
 * error code, message and type, and the session, auth, touch and trusted-device identifiers. All
 * fields are boxed or String types, so any key missing from the JSON leaves its field null.
 * Callers must null-check getSuccess and getErrorCode before unboxing them.
 */
package com.eldetec.main.models.responses;

import com.google.gson.annotations.SerializedName;

public class ResponseInfo {
    @SerializedName("authTokenId")
    private String authTokenId;
    @SerializedName("errorCode")
    private Integer errorCode;
    @SerializedName("errorMessage")
    private String errorMessage;
    @SerializedName("errorType")
    private String errorType;
    @SerializedName("success")
    private Boolean success;
    @SerializedName("sessionId")
    private String sessionId;
    @SerializedName("userState")
    private String userState;
    private String serviceName;
    @SerializedName("touchId")
    private String touchId;
    @SerializedName("trustedDeviceId")
    private String trustedDeviceId;

    public String getTrustedDeviceId() {
        return trustedDeviceId;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getAuthTokenId() {
        return authTokenId;
    }

    public String getUserState() {
        return userState;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    /**
     * Takes a primitive int and autoboxes it, so this setter can never put errorCode back to null.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getTouchId() {
        return touchId;
    }
}
