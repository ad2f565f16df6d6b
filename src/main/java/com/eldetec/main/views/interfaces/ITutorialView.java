/*
 * Extends IBaseView with calls that move to the home or login screen.
 */
package com.eldetec.main.views.interfaces;

public interface ITutorialView extends IBaseView {
    void loadHomeScreen();

    void loadLoginScreen();
}
