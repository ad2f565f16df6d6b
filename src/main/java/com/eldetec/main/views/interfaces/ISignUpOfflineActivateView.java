/*
 * Extends IBaseView with a single call that moves to login.
 */
package com.eldetec.main.views.interfaces;

public interface ISignUpOfflineActivateView extends IBaseView {
    void loadLoginScreen();
}
