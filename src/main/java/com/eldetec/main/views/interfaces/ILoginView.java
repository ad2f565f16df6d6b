/*
 * Login view contract on top of IBaseView that routes to password reset, home, activation,
 * one-time-password and terms screens, the sign-up variants, help and system settings, with state
 * passed in Bundles.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

public interface ILoginView extends IBaseView {
    void loadForgetPassScreen(String identifier);

    void loadHomeScreen(boolean isReserve, boolean dlExpiry);

    void loadActivationScreen(Bundle mLoginBundle);

    void loadOTPFlow(Bundle mLoginBundle);

    void loadTermsAndConditions();

    void loadOTPValidationScreen(Bundle mLoginBundle);

    void loadSignUpScreen();

    void loadSystemSettings();

    void loadSignUpOfflineScreen(Bundle bundle);

    void loadHelpScreen();
}
