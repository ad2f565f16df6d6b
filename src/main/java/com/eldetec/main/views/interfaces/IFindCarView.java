/*
 * Extends IBaseView with a single request to ask the user for location permission.
 */
package com.eldetec.main.views.interfaces;

public interface IFindCarView extends IBaseView {
    void askForLocationPermission();
}
