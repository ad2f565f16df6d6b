/*
 * Extends IBaseView with a single call that moves on to the home screen.
 */
package com.eldetec.main.views.interfaces;

public interface ISplashView extends IBaseView {
    void loadHomeScreen();
}
