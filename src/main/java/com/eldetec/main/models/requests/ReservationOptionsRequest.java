/*
 * Wraps one ReservationDetails under the JSON key "reservationDetails". The constructor stores it
 * and then calls the inherited setRequestHeader(true), which is defined in Request.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

public class ReservationOptionsRequest extends Request {

    @SerializedName("reservationDetails")
    private ReservationDetails reservationDetails;

    public ReservationOptionsRequest(ReservationDetails reservationDetails) {
        setReservationDetails(reservationDetails);
        setRequestHeader(true);
    }

    public void setReservationDetails(ReservationDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }
}
