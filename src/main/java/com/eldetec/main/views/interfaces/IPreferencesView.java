/*
 * Extends IBaseView with login and sign-up navigation and a call that opens preference editing
 * with a Bundle.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

public interface IPreferencesView extends IBaseView {
    void loadLoginScreen();

    void loadSignUpScreen();

    void loadEditPrefsActivity(Bundle bundle);
}
