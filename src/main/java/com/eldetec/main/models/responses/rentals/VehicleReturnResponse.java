/*
 * Deserializes a vehicle-return reply, exposing the single RentalData object found under the JSON
 * key "rental".
 */
package com.eldetec.main.models.responses.rentals;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

public class VehicleReturnResponse extends Response {
    @SerializedName("rental")
    private RentalData rentalData;

    public RentalData getRentalData() {
        return rentalData;
    }
}
