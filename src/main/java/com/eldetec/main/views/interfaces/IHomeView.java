/*
 * Home view contract on top of IBaseView, with calls that route to sign-up, login, location
 * search, help, activation, web view, get-more offer and reservation screens. Inputs travel as
 * Bundles, Intents or model objects such as LocationDetails, ReservationResponseDetails and
 * GetMoreOfferResponse, so callers must have that data ready before navigating.
 */
package com.eldetec.main.views.interfaces;

import android.content.Intent;
import android.os.Bundle;

import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.getmore.GetMoreOfferResponse;
import com.eldetec.main.models.responses.locations.LocationDetails;

public interface IHomeView extends IBaseView {
    void loadSignUpScreen();

    void loadLoginScreen();

    void loadLocationSearch();

    void loadHelpScreen();

    void loadActivationScreen(Bundle mLoginBundle);

    /**
     * The caller builds the Intent, so its target and extras are fixed before this call.
     */
    void loadWebViewScreen(Intent intent);

    void loadConfirmLocation(LocationDetails locationDetails);

    void loadReservationCompleteScreen(ReservationResponseDetails responseDetails);

    void loadLocationSearchTruck();

    void openGetMoreModal();

    void onPickUpClick(ReservationResponseDetails responseDetails);

    void loadResFlowFromPush();

    void loadCreditCardProfileUpdate();

    /**
     * The page string travels with the offer response; IMyCarView, IRentalDashBoardView,
     * IReservationCompleteView and ISearchReservationView declare the same signature.
     */
    void openGetMoreScreen(GetMoreOfferResponse getMoreOfferResponse, String page);
}
