/*
 * Base response body whose only field is the responseInfo block, read through its getter.
 */
package com.eldetec.main.models;

import com.eldetec.main.models.responses.ResponseInfo;
import com.google.gson.annotations.SerializedName;

public class Response {
    @SerializedName("responseInfo")
    private ResponseInfo responseInfo;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
