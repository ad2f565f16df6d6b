/*
 * Extends IBaseView with a single call that returns to the home screen.
 */
package com.eldetec.main.views.interfaces;

public interface IGetReceiptView extends IBaseView {
    void loadHomeScreen();
}
