/*
 * Standalone contract with two updateContinueButton overloads, one taking a boolean state and one
 * a String name.
 */
package com.eldetec.main.views.interfaces;

public interface ICoveragePresenter {
    void updateContinueButton(boolean selectButtonState);

    void updateContinueButton(String name);
}
