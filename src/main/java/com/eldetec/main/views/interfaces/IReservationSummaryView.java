/*
 * Extends IBaseView for a reservation summary, with pick-up, wizard, modify, cancel and credit
 * card profile actions; each reservation action is keyed on ReservationResponseDetails.
 */
package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.responses.ReservationResponseDetails;

public interface IReservationSummaryView extends IBaseView {
    void onPickUpClick(ReservationResponseDetails responseDetails);

    void addWizard(ReservationResponseDetails responseDetails);

    /**
     * The isModify flag travels with the details; IUpcomingReservationView declares the same
     * signature.
     */
    void onModifyButtonClick(ReservationResponseDetails responseDetails, boolean isModify);

    void onCancelButtonClick(ReservationResponseDetails responseDetails);

    void loadCreditCardProfileUpdate();

    /**
     * Takes the reservation details together with ReadyLineResponseInfo and CarRentalDetail, so
     * the caller must have all three at call time.
     */
    void callReadylineScreen(ReservationResponseDetails responseDetails, ReadyLineResponseInfo readyLineResponseInfo, CarRentalDetail carRentalDetail);
}
