/*
 * Extends IBaseView with calls to open credit card profile update and to launch a coverage screen
 * from an Intent the caller prepares.
 */
package com.eldetec.main.views.interfaces;

import android.content.Intent;

public interface IConfirmVehicleView extends IBaseView {
    void loadCreditCardProfileUpdate();

    void loadAddCoveragesActivity(Intent intent);
}
