/*
 * Request body carrying a Customer under the customer key, with a transactionType key beside it;
 * both constructors pass false to the inherited setRequestHeader.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.eldetec.main.models.responses.Customer;
import com.google.gson.annotations.SerializedName;

public class ProfileRequest extends Request {

    @SerializedName("customer")
    private Customer customer;

    @SerializedName("transactionType")
    private String transactionType;

    /**
     * Leaves customer null, so under Gson's default settings the body has no customer member.
     */
    public ProfileRequest() {
        setRequestHeader(false);
    }

    public ProfileRequest(Customer customer) {
        this.customer = customer;
        setRequestHeader(false);
    }
}
