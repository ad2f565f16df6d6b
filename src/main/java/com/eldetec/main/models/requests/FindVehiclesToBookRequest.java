/*
 * Request body carrying ReservationDetails under "reservationDetails". The constructor sets the
 * header flag to false first, then stores the details.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

public class FindVehiclesToBookRequest extends Request {


    @SerializedName("reservationDetails")
    private ReservationDetails reservationDetails;


    public FindVehiclesToBookRequest(ReservationDetails reservationDetails) {
        setRequestHeader(false);
        setReservationDetails(reservationDetails);
    }

    public ReservationDetails getReservationDetails() {
        return reservationDetails;
    }

    /**
     * Private, so the details can only be supplied through the constructor and cannot be swapped
     * later.
     */
    private void setReservationDetails(ReservationDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }

}
