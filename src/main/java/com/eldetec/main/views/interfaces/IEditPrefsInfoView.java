/*
 * Extends IBaseView with a single call that opens location search.
 */
package com.eldetec.main.views.interfaces;

public interface IEditPrefsInfoView extends IBaseView {
    void loadLocationSearchScreen();
}
