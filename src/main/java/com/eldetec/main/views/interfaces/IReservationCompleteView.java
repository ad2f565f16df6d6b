/*
 * Extends IBottomNavigationView, so implementers must also handle its four tab callbacks and all
 * of IBaseView. On top of these it adds reservation follow-ups: adding a wizard, sharing, viewing
 * or modifying, help with a message, and get-more offers.
 */
package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.getmore.GetMoreOfferResponse;

public interface IReservationCompleteView extends IBottomNavigationView {
    void addWizard(ReservationResponseDetails responseDetails);

    void shareMyReservation();

    void viewModifyReservation(ReservationResponseDetails responseDetails);

    void loadHelpScreen(String message);

    void openGetMoreScreen(GetMoreOfferResponse getMoreOfferResponse, String page);
}
