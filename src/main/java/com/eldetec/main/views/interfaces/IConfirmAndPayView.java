/*
 * Extends IBaseView with navigation for the confirm-and-pay step. The implementer can switch
 * activity by name, switch fragment by an AppConstants.RES_FRAGMENT_INDEX value with a Bundle, or
 * start cancellation for given reservation details.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.ReservationResponseDetails;

public interface IConfirmAndPayView extends IBaseView {
    void onSwitchActivity(String activityName, boolean isFinished);

    void onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX index, Bundle bundle);

    void onCancelButtonClick(ReservationResponseDetails reservationDetails);
}
