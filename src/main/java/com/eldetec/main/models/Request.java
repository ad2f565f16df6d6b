/*
 * Base request body that carries auth details and a request header, both serialized by Gson under
 * authDetails and requestHeader.
 */
package com.eldetec.main.models;

import com.eldetec.main.models.requests.AuthDetails;
import com.eldetec.main.models.requests.RequestHeader;
import com.eldetec.main.utils.AppUtil;
import com.google.gson.annotations.SerializedName;

public class Request {

    @SerializedName("authDetails")
    private AuthDetails authDetails;

    @SerializedName("requestHeader")

    private RequestHeader requestHeader;

    public AuthDetails getAuthDetails() {
        return authDetails;
    }

    public void setAuthDetails(AuthDetails authDetails) {
        this.authDetails = authDetails;
    }

    /**
     * The header is not passed in but built by AppUtil from the login state. It has no getter, so
     * it is read only through serialization.
     */
    public void setRequestHeader(boolean isUserLoggedIn) {
        requestHeader = AppUtil.getRequestHeaders(isUserLoggedIn);
    }
}
