/*
 * Extends IBaseView with sign-in, sign-up and reserve callbacks, plus three Bundle-carrying
 * actions for rebooking and receipts.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

public interface IPastRentalsView extends IBaseView {
    void onSignInClick();

    void onSignUpClick();

    void onReserveClick();

    void onRebookClick(Bundle bundle);

    void onShowReceipt(Bundle bundle);

    void onGetReceipt(Bundle bundle);
}
