/*
 * Reads a reservation lookup reply through Gson: a list of reservations, a single reservation's
 * details, a status and walkup options. It also keeps two static slots shared across the whole
 * process: a remembered response and a selected reservation. Callers write and read these slots
 * only through the static accessors. The slots are null until first set and keep their values
 * until overwritten.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RetrieveReservationResponse extends Response {

    public IMSStatus getImsStatus() {
        return imsStatus;
    }

    @SerializedName("imsStatus")
    private IMSStatus imsStatus;

    /**
     * Gson skips static fields by default, so the "upcomingReservationResponse" key does not fill
     * this slot. The value comes only from setRetrieveReservationResponse.
     */
    @SerializedName("upcomingReservationResponse")
    private static RetrieveReservationResponse retrieveReservationResponse;

    @SerializedName("reservations")
    private List<ReservationResponseDetails> reservationDetailsList;

    @SerializedName("reservationDetails")
    private ReservationResponseDetails reservationDetails;

    @SerializedName("walkupOptions")
    private WalkupOptions walkupOptions;

    /**
     * Shared across every instance and every caller. Whichever code last calls
     * setSelectedReservationDetails decides what getSelectedReservationDetails returns.
     */
    private static ReservationResponseDetails selectedReservationDetails;

    public static RetrieveReservationResponse getRetrieveReservationResponse() {
        return retrieveReservationResponse;
    }

    public static void setRetrieveReservationResponse(RetrieveReservationResponse retrieveReservationResponse) {
        RetrieveReservationResponse.retrieveReservationResponse = retrieveReservationResponse;
    }

    public static ReservationResponseDetails getSelectedReservationDetails() {

        return selectedReservationDetails;
    }

    public static void setSelectedReservationDetails(ReservationResponseDetails selectedReservationDetails) {
        RetrieveReservationResponse.selectedReservationDetails = selectedReservationDetails;
    }

    public ReservationResponseDetails getReservationDetails() {
        return reservationDetails;
    }

    public List<ReservationResponseDetails> getReservationDetailsList() {
        return reservationDetailsList;
    }


}
