/*
 * Request body wrapping rental data under "rental"; the header flag is set to false only when
 * setRental is called.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

public class AddOnsPriceRequest extends Request {

    @SerializedName("rental")
    private RentalRequestData rental;

    public void setRental(RentalRequestData rental) {
        this.rental = rental;
        setRequestHeader(false);
    }
}
