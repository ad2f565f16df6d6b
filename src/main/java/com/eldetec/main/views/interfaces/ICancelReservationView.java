/*
 * Extends IBaseView with calls to back out of cancelling and to return to the home screen.
 */
package com.eldetec.main.views.interfaces;

public interface ICancelReservationView extends IBaseView {
    void neverMindButtonClick();

    void loadHomeScreen();
}
