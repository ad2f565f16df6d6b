/*
 * Request body carrying a membership id under "membershipId"; construction sets the header flag to
 * false.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

public class AccountActivationRequest extends Request {


    @SerializedName("membershipId")
    private String  membershipId;

    public AccountActivationRequest() {
        setRequestHeader(false);
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

}
