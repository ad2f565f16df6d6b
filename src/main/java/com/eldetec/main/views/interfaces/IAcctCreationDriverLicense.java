/*
 * Extends IBaseView with one continue callback that hands the collected driver data on as a
 * Bundle.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

public interface IAcctCreationDriverLicense extends IBaseView {
    void onContinueClick(Bundle driverBundle);
}
