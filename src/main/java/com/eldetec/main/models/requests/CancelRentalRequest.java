/*
 * Request body that sends CancelRentalRequestData under the "rental" key. The constructor stores
 * the data and sets the header flag to false.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

public class CancelRentalRequest extends Request {

    @SerializedName("rental")
    private CancelRentalRequestData rentalData;

    public CancelRentalRequest(CancelRentalRequestData data) {
        setRental(data);
        setRequestHeader(false);
    }

    public void setRental(CancelRentalRequestData rental) {
        this.rentalData = rental;
    }

}
