/*
 * Extends IBaseView with navigation to rental modification given RentalData and to a receipt
 * preview given a Bundle.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

import com.eldetec.main.models.responses.rentals.RentalData;

public interface IRememberView extends IBaseView {
    void loadModifyRentalScreen(RentalData rentalData);

    void loadReceiptPreviewFragment(Bundle bundle);
}
