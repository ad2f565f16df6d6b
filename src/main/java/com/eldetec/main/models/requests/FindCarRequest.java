/*
 * Request body that sends RentalRequestData under "rental". The constructor stores the data and
 * sets the header flag to false.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

public class FindCarRequest extends Request {

    @SerializedName("rental")
    private RentalRequestData rental;

    public FindCarRequest(RentalRequestData rental) {
        setRental(rental);
        setRequestHeader(false);
    }

    public void setRental(RentalRequestData rental) {
        this.rental = rental;
    }
}
