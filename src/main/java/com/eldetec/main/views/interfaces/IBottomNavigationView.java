/*
 * Extends IBaseView with four argument-free tab callbacks; IReservationCompleteView builds on this
 * interface.
 */
package com.eldetec.main.views.interfaces;

public interface IBottomNavigationView extends IBaseView {
    void onRentalClick();

    void onReserveClick();

    void onMyCarClick();

    void onAccountClick();
}
