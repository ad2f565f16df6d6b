/*
 * Date-and-time step of the reservation flow: it logs the Select Dates & Times screen on each
 * fragment creation, uses NewDateTimePresenter, and on continue asks ReservationActivity to show
 * CONFIRM_SELECTION with the presenter's bundle.
 */
package com.eldetec.budget.views.fragments;

import android.os.Bundle;

import com.eldetec.budget.presenter.NewDateTimePresenter;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.views.interfaces.ITimePickerView;
import com.budget.androidapp.R;

public class ResDateTimeFragment extends BaseFragment implements ITimePickerView {

    @Override
    public int getFragmentLayout() {

        return R.layout.fragment_res_date_time;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GATracker.getInstance().trackScreen("Select Dates & Times");
    }

    @Override
    public NewDateTimePresenter onCreateFragmentPresenter() {
        return new NewDateTimePresenter( this);
    }

    /**
     * isRoundTrip is ignored, so both trip kinds go to the same step; the cast needs the host to
     * be a ReservationActivity.
     */
    @Override
    public void onContinueClick(Bundle bundle, boolean isRoundTrip) {
       ((ReservationActivity) getCurrentActivity()).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_SELECTION, bundle);
    }
}
