/*
 * Extends IBaseView for a selection step. It repeats the fragment and activity switching of
 * IConfirmAndPayView and adds a callback that delivers a FindVehiclesToBookResponse with its
 * Bundle and an isCarClass flag.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;

public interface IConfirmSelectionView extends IBaseView {
    void onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX index, Bundle bundle);

    void onVehicleResponseReceive(Bundle bundle, FindVehiclesToBookResponse response, boolean isCarClass);

    void onSwitchActivity(String className, boolean isFinished);
}
