/*
 * Wraps rental data under the rental key. Of the classes here that extend Request, this is the
 * only one that passes true to setRequestHeader.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

public class RentalRequest extends Request {

    public RentalRequest(RentalRequestData data) {
        this.rental = data;
        setRequestHeader(true);
    }

    @SerializedName("rental")
    private RentalRequestData rental;
}
