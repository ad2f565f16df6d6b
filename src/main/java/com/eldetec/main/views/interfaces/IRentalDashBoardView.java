/*
 * Extends IBaseView for a rental dashboard, with help navigation that carries the RentalData and a
 * call that opens get-more offers with a response and a page string.
 */
package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.responses.getmore.GetMoreOfferResponse;
import com.eldetec.main.models.responses.rentals.RentalData;

public interface IRentalDashBoardView extends IBaseView {
    void loadHelpScreen(RentalData rentalData);

    void openGetMoreScreen(GetMoreOfferResponse getMoreOfferResponse, String page);
}
