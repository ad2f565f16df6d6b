/*
 * Extends the shared Response type with the otpNumber string that Gson reads from the response
 * JSON.
 */
package com.eldetec.main.models.responses.vehicles;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

public class GenerateOTPResponse extends Response {

    @SerializedName("otpNumber")
    private String otpNumber;

    public String getOtpNumber() {
        return otpNumber;
    }
}
