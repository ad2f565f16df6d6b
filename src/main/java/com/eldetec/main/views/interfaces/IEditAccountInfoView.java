/*
 * Extends IBaseView with a single call that returns home carrying a message string.
 */
package com.eldetec.main.views.interfaces;

public interface IEditAccountInfoView extends IBaseView {
    void loadHomeScreen(String message);
}
