/*
 * Extends IBaseView for reservation lookup, in which a found reservation arrives as
 * ReservationResponseDetails, alongside sign-in and a call that opens get-more offers with a page
 * string.
 */
package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.getmore.GetMoreOfferResponse;

public interface ISearchReservationView extends IBaseView {
    void onClickFindReservation(ReservationResponseDetails responseDetails);

    void onClickSignIn();

    void openGetMoreScreen(GetMoreOfferResponse getMoreOfferResponse, String page);
}
