/*
 * Request body pairing rental data, sent under rental, with card details; the constructor fills
 * both and passes false to the inherited setRequestHeader.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.eldetec.main.models.responses.CardDetails;
import com.google.gson.annotations.SerializedName;

public class RentalCreditCardUpdateRequest extends Request {

    public RentalCreditCardUpdateRequest(RentalRequestData receiptData, CardDetails cardDetails) {
        setRental(receiptData);
        setCardDetails(cardDetails);
        setRequestHeader(false);
    }

    /**
     * Public, so either part can be replaced after construction and before the body is serialized.
     */
    public void setRental(RentalRequestData rentalData) {
        this.rentalData = rentalData;
    }

    public void setCardDetails(CardDetails cardDetails) {
        this.cardDetails = cardDetails;
    }

    @SerializedName("rental")
    private RentalRequestData rentalData;

    @SerializedName("cardDetails")
    private CardDetails cardDetails;
}
