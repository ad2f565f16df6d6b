/*
 * Carries reservation details under the key "reservationDetails" for a retrieve-reservation call;
 * unlike the sibling request classes, neither constructor calls setRequestHeader.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

public class RetrieveReservationRequest extends Request {

    @SerializedName("reservationDetails")
    private ReservationDetails reservationDetails;

    public RetrieveReservationRequest(ReservationDetails reservationDetails) {
        setReservationDetails(reservationDetails);
    }

    /**
     * Delegates with null, so the details must be supplied later through setReservationDetails.
     */
    public RetrieveReservationRequest() {
        this(null);
    }

    public ReservationDetails getReservationDetails() {
        return reservationDetails;
    }

    public void setReservationDetails(ReservationDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }
}
