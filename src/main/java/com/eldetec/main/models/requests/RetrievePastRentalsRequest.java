/*
 * Wraps rental data under the JSON key "rental" as a past-rentals request and calls the inherited
 * setRequestHeader(false) on construction; its only accessor is a setter.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class RetrievePastRentalsRequest extends Request {
    @SerializedName("rental")
    private RentalRequestData rental;

    public RetrievePastRentalsRequest(RentalRequestData rentalRequestData) {
        setRental(rentalRequestData);
        setRequestHeader(false);
    }

    public void setRental(RentalRequestData rental) {
        this.rental = rental;
    }
}
