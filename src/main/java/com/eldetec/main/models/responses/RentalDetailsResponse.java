/*
 * Maps the rental object of a JSON response, read by Gson through the "rental" key, onto a
 * RentalData field.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.google.gson.annotations.SerializedName;

public class RentalDetailsResponse extends Response {

    @SerializedName("rental")
    private RentalData rentalData;

    public RentalData getRentalData() {
        return rentalData;
    }
}
