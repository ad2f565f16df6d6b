package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

/**
 * There is no constructor. The header flag is set only when setValidateRequest runs, so an
 * instance that skips it keeps Request's default.
 */
public class ValidateOTPRequest extends Request {

    @SerializedName("otpNumber")
    private String otpNumber;

    /**
     * Sets the OTP number to validate
     *
     * @param otpNumber - otp number
     */
    public void setValidateRequest(String otpNumber) {
        this.otpNumber = otpNumber;
        setRequestHeader(false);
    }
}
