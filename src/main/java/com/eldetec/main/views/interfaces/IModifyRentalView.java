/*
 * Extends IBaseView for changing a rental. It declares location, date and time change callbacks,
 * with the date and time ones given the RentalData, plus navigation to location search and home.
 */
package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.responses.rentals.RentalData;

public interface IModifyRentalView extends IBaseView {
    void onModifyLocationClick();

    void onModifyDateClick(RentalData rentalData);

    void onModifyTimeClick(RentalData mRentalData);

    void loadLocationSearchScreen();

    void loadHomeScreen();
}
