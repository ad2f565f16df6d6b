/*
 * Extends IBaseView with argument-free calls that move to the login, help, sign-up or offline
 * screens.
 */
package com.eldetec.main.views.interfaces;

public interface IAmazonDiscountView extends IBaseView {
    void loadLoginScreen();

    void loadHelpScreen();

    void loadSignUpScreen();

    void loadOfflineScreen();
}
