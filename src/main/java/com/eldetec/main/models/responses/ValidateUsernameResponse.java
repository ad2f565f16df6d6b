/*
 * Reads Gson's reply to a username check and exposes its invalidUser flag. The field is a
 * primitive, so a missing key reads as false.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

public class ValidateUsernameResponse extends Response {

    @SerializedName("invalidUser")
    private boolean isInvalidUser;

    public boolean isInvalidUser() {
        return isInvalidUser;
    }
}
