/*
 * Extends IBaseView with one selection callback that passes a Bundle together with the
 * ReservationOptionsResponse.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

import com.eldetec.main.models.responses.ReservationOptionsResponse;

public interface IVehicleCategoryView extends IBaseView {
    void onSelectionClick(Bundle bundle, ReservationOptionsResponse reservationOptionsResponse);
}
