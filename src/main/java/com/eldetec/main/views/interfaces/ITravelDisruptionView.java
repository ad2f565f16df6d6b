/*
 * Extends IBaseView for travel disruption handling, with calls to load a reservation from two
 * LocationDetails, cancel or modify given ReservationResponseDetails, return home, or modify a
 * rental from a Bundle.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;

public interface ITravelDisruptionView extends IBaseView {
    /**
     * Both location arguments share one type, so only their order at the call site tells them
     * apart.
     */
    void loadReservationScreen(LocationDetails locationDetails, LocationDetails locationDetails1);

    void onCancelReservation(ReservationResponseDetails responseDetails);

    void onModifyReservation(ReservationResponseDetails responseDetails);

    void loadHomeScreen();

    void onModifyRental(Bundle mLoginBundle);
}
