/*
 * Request body with three nullable login flags and a SecurityDetails object; the constructor
 * passes false to the inherited setRequestHeader.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.eldetec.main.models.responses.SecurityDetails;
import com.google.gson.annotations.SerializedName;

public class ResendOTPRequest extends Request {

    public void setSecurityDetails(SecurityDetails securityDetails) {
        this.securityDetails = securityDetails;
    }

    /**
     * The flags are public Boolean fields that callers assign directly. A flag left null is left
     * out of the JSON under Gson's default settings rather than sent as false.
     */
    @SerializedName("keepMeLoggedIn")
    public Boolean keepMeLoggedIn;

    @SerializedName("touchIdEnabled")
    public Boolean touchIdEnabled;

    @SerializedName("firstTimeLogin")
    public Boolean firstTimeLogin;

    @SerializedName("securityDetails")
    private SecurityDetails securityDetails;

    public ResendOTPRequest() {
        setRequestHeader(false);
    }
}
