/*
 * Deserializes the past-rentals reply into a RentalData list and keeps one shared static slot for
 * a response that callers store and fetch.
 */
package com.eldetec.main.models.responses.rentals;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RetrievePastRentalsResponse extends Response {
    @SerializedName("rentals")
    private List<RentalData> rentals;
    /**
     * Being static, it is skipped by Gson's default settings despite the annotation; it stays null
     * until the setter runs.
     */
    @SerializedName("retrievePastRentalsResponse")
    private static RetrievePastRentalsResponse retrievePastRentalsResponse;

    public List<RentalData> getRentals() {
        return rentals;
    }

    public static RetrievePastRentalsResponse getRetrievePastRentalsResponse() {
        return retrievePastRentalsResponse;
    }

    public static void setRetrievePastRentalsResponse(RetrievePastRentalsResponse pRetrievePastRentalsResponse) {
        retrievePastRentalsResponse = pRetrievePastRentalsResponse;
    }
}
