/*
 * Request body for cancelling a reservation. It holds the ReservationDetails given to the
 * constructor, which also sets the header flag to false, plus an optional EnhancedCustomer set
 * afterwards.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

public class CancelReservationRequest extends Request {


    @SerializedName("reservationDetails")
    private ReservationDetails reservationDetails;

    /**
     * Stays null unless setEnhancedCustomer is called after construction.
     */
    @SerializedName("enhancedCustomer")
    private EnhancedCustomer enhancedCustomer;


    public CancelReservationRequest(ReservationDetails reservationDetails) {
        setReservationDetails(reservationDetails);
        setRequestHeader(false);
    }

    public ReservationDetails getReservationDetails() {
        return reservationDetails;
    }

    public void setReservationDetails(ReservationDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }

    public void setEnhancedCustomer(EnhancedCustomer enhancedCustomer) {
        this.enhancedCustomer = enhancedCustomer;
    }

}
