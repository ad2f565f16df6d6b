/*
 * Extends IBaseView with calls to show terms and conditions and to handle the continue action.
 */
package com.eldetec.main.views.interfaces;

public interface IAcctCreationConfirmationView extends IBaseView {
    void loadTermsAndConditions();

    void onContinueClick();
}
