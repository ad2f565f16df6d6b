/*
 * Deserializes the current-rentals reply into a list of RentalData and offers process-wide static
 * slots where callers keep the last response and a selected rental for other code to read.
 */
package com.eldetec.main.models.responses.rentals;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RetrieveCurrentRentalsResponse extends Response {
    @SerializedName("rentalList")
    private List<RentalData> rentals;
    @SerializedName("allowRentalTiles")
    private boolean allowRentalTiles;
    /**
     * Static, so Gson's default settings skip it; it holds only what the setter or a direct
     * assignment stores, and is null until then.
     */
    public static RetrieveCurrentRentalsResponse retrieveCurrentRentalsResponse;
    public static RentalData mRentalData;

    public List<RentalData> getRentals() {
        return rentals;
    }

    public static RetrieveCurrentRentalsResponse getRetrieveCurrentRentalsResponse() {
        return retrieveCurrentRentalsResponse;
    }

    public static void setRetrieveCurrentRentalsResponse(RetrieveCurrentRentalsResponse pretrieveCurrentRentalsResponse) {
        retrieveCurrentRentalsResponse = pretrieveCurrentRentalsResponse;
    }

    public static RentalData getRentalData() {
        return mRentalData;
    }

    public static void setRentalData(RentalData pRentalData) {
        mRentalData = pRentalData;
    }
}
