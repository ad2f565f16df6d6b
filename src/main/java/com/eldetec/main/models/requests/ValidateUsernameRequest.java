/*
 * Sends a username under the key "userName" for validation and calls the inherited
 * setRequestHeader(false) on construction; its only accessor is a setter.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ValidateUsernameRequest extends Request {
    @SerializedName("userName")
    private String userName;

    public ValidateUsernameRequest(String userName) {
        setUserName(userName);
        setRequestHeader(false);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
