/*
 * Extends IBaseView for upcoming reservations, with sign-in, sign-up, reserve, detail viewing,
 * modification, pick-up and credit card profile update.
 */
package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.responses.ReservationResponseDetails;

public interface IUpcomingReservationView extends IBaseView {
    void onSignInClick();

    void onSignUpClick();

    /**
     * Two boolean flags, isPastRental and isGetMore, accompany the details, so every caller must
     * pass both.
     */
    void onViewDetailsClick(ReservationResponseDetails responseDetails, boolean isPastRental, boolean isGetMore);

    void onModifyButtonClick(ReservationResponseDetails responseDetails, boolean isModify);

    void onReserveClick();

    void onPickUpClick(ReservationResponseDetails key);

    void loadCreditCardProfileUpdate();
}
