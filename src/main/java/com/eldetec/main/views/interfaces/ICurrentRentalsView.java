/*
 * Extends IBaseView with argument-free callbacks for sign-in, sign-up and reserve actions.
 */
package com.eldetec.main.views.interfaces;

public interface ICurrentRentalsView extends IBaseView {
    void onSignInClick();

    void onSignUpClick();

    void onReserveClick();
}
