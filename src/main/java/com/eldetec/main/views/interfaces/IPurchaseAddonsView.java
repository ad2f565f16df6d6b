/*
 * Extends IBaseView with one callback that moves to reservation confirmation with a Bundle and the
 * ReservationResponseDetails.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

import com.eldetec.main.models.responses.ReservationResponseDetails;

public interface IPurchaseAddonsView extends IBaseView {
    void loadReservationConfirmation(Bundle bundle, ReservationResponseDetails reservationResponseDetails);
}
