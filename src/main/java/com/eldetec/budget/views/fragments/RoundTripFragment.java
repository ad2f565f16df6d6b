/*
 * Round-trip step of the reservation flow, acting as the confirm-selection view for a
 * RoundTripPresenter created with true. Vehicle results are stored in the ReservationData
 * singleton before ReservationActivity switches to VEHICLE_CLASS, other switches go straight to
 * the activity, and location edits start LocationSearchActivity. Becoming visible makes the
 * presenter check saved data and clears the one-way flag, and destruction calls the presenter's
 * onBackPressed.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.RoundTripPresenter;
import com.eldetec.budget.views.activities.LocationSearchActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.views.interfaces.IConfirmSelectionView;
import com.eldetec.main.views.models.ReservationData;
import com.budget.androidapp.R;

import java.util.Objects;

public class RoundTripFragment extends BaseFragment implements IConfirmSelectionView {

    private RoundTripPresenter roundTripPresenter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_round_trip;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        roundTripPresenter = new RoundTripPresenter(this, true);
        return roundTripPresenter;
    }

    @Override
    public void onVehicleResponseReceive(Bundle bundle, FindVehiclesToBookResponse findVehiclesToBookResponse, boolean isBTC) {
        // Stored before switching so the response is already in the shared singleton when the
        // vehicle-class step is shown.
        ReservationData.getInstance().setFindVehiclesToBookResponse(findVehiclesToBookResponse);
        ((ReservationActivity) Objects.requireNonNull(getActivity())).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.VEHICLE_CLASS, bundle);
    }

    @Override
    public void onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX resFragmentIndex, Bundle bundle) {
        ((ReservationActivity) Objects.requireNonNull(getActivity())).replaceFragment(resFragmentIndex, bundle);
    }

    @Override
    public void onSwitchActivity(String key, boolean value) {
        Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
        intent.putExtra("from_confirm_screen", true);
        intent.putExtra(key, value);
        // Started from the activity rather than the fragment, so the result for request 101
        // arrives in the activity's onActivityResult.
        Objects.requireNonNull(getActivity()).startActivityForResult(intent, 101);
    }

    /**
     * The bundle is not used; only the presenter's onContinue runs.
     */
    public void onContinueClick(Bundle bundle) {
        roundTripPresenter.onContinue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because the field is only set once onCreateFragmentPresenter has run.
        if (roundTripPresenter != null) {
            roundTripPresenter.onBackPressed();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before the presenter exists, hence the null check; after
        // that, saved data is rechecked each time the fragment becomes visible.
        if (isVisibleToUser && roundTripPresenter != null) {
            roundTripPresenter.checkForSavedData();
            BoolUtils.setIsFromOneWay(false);
        }
    }
}
