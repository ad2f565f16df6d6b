/*
 * Gson body with two int indicator fields, which hold 0 until they are set.
 */
package com.eldetec.main.models.requests;

import com.google.gson.annotations.SerializedName;

public class EnhancedCustomer {

    @SerializedName("emailInd")
    private int     emailInd;

    @SerializedName("phoneNumberInd")
    private int     phoneNumberInd;


    public void setEmailInd(int emailInd) {
        this.emailInd = emailInd;
    }


}
