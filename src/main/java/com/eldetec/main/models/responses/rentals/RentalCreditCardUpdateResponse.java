package com.eldetec.main.models.responses.rentals;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.responses.CardDetails;
import com.google.gson.annotations.SerializedName;

/**
 * Response to the Credit Card Update request for the Rentals Service
 */
public class RentalCreditCardUpdateResponse extends Response {

    /**
     * Not Parcelable, unlike most rental models here. Only the "cardDetails" key is read.
     */
    @SerializedName("cardDetails")
    private CardDetails cardDetails;

    public CardDetails getCardDetails() {
        return cardDetails;
    }
}
