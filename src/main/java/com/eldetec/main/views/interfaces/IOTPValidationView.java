/*
 * Extends IBaseView with a login navigation call and a redeclared showSpannableAlertDialog.
 */
package com.eldetec.main.views.interfaces;

import android.text.Spannable;

public interface IOTPValidationView extends IBaseView {
    void loadLoginScreen();

    /**
     * Same signature as in IBaseView, so one implementation satisfies both.
     */
    void showSpannableAlertDialog(Spannable titleSpanable, Spannable msgSpannable, String btnLabel);
}
