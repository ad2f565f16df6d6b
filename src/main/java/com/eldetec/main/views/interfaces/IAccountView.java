/*
 * Account view contract on top of IBaseView: calls that move to login, sign-up, one-time-password
 * validation or account editing, with state carried in Bundles.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

public interface IAccountView extends IBaseView {
    void loadOTPValidationScreen(Bundle mLoginBundle);

    void loadLoginScreen();

    void loadSignUpScreen();

    void loadEditAcctFragment(Bundle bundle);
}
