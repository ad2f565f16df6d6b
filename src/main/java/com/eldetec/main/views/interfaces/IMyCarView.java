/*
 * Extends IBaseView for a car screen, with login and sign-up navigation, delivery of RentalData, a
 * car change, coverage with a Bundle, get-more offers, help and home.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

import com.eldetec.main.models.responses.getmore.GetMoreOfferResponse;
import com.eldetec.main.models.responses.rentals.RentalData;

public interface IMyCarView extends IBaseView {
    void loadSignUpScreen();

    void loadLoginScreen();

    /**
     * Setter-style call through which rental data reaches the view.
     */
    void setRentalData(RentalData rentalData);

    void changeCar();

    void loadCoverageProtection(Bundle bundle);

    void openGetMoreScreen(GetMoreOfferResponse getMoreOfferResponse, String page);

    void loadHelpScreen();

    void loadHomeScreen();
}
