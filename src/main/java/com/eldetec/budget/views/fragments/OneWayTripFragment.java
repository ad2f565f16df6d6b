/*
 * Shows the one-way trip form by reusing the round-trip layout and a RoundTripPresenter created
 * with a false flag, and acts as that presenter's view. Results from the presenter come back
 * through the IConfirmSelectionView callbacks, which either swap fragments inside the host
 * ReservationActivity or open location search. Every navigation path casts the host to
 * ReservationActivity, so this fragment must only be placed in that activity. Becoming visible
 * reloads saved data and sets the shared one-way flag in BoolUtils.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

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

public class OneWayTripFragment extends BaseFragment implements IConfirmSelectionView {

    private RoundTripPresenter mRoundTripPresenter;

    /**
     * Keeps the presenter in a field as well as returning it, because later callbacks such as
     * onContinueClick and setUserVisibleHint call it directly.
     */
    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mRoundTripPresenter = new RoundTripPresenter(this, false);
        return mRoundTripPresenter;
    }

    /**
     * Stores the search result in the shared ReservationData instance before the switch, so the
     * response is held there when the vehicle class fragment is shown; the sold-out flag plays no
     * part here.
     */
    @Override
    public void onVehicleResponseReceive(final Bundle bundle, final FindVehiclesToBookResponse findVehiclesToBookResponse, final boolean isVehicleSoldOut) {
        ReservationData reservationData = ReservationData.getInstance();
        reservationData.setFindVehiclesToBookResponse(findVehiclesToBookResponse);
        FragmentActivity activity = getActivity();
        // Throws NullPointerException at once if the fragment is detached, instead of failing
        // later at the replaceFragment call.
        Objects.requireNonNull(activity);
        ((ReservationActivity) activity).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.VEHICLE_CLASS, bundle);
    }

    @Override
    public void onSwitchFragment(final AppConstants.RES_FRAGMENT_INDEX resFragmentIndex, final Bundle bundle) {
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        ((ReservationActivity) activity).replaceFragment(resFragmentIndex, bundle);
    }

    @Override
    public void onSwitchActivity(final String isDifferentLocation, final boolean isPromoCodeApplicable) {
        // The string argument is used as the extra's key and the boolean as its value, next to a
        // fixed flag marking the launch as coming from the confirm screen.
        Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
        intent.putExtra("from_confirm_screen", true);
        intent.putExtra(isDifferentLocation, isPromoCodeApplicable);
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        // Started on the activity rather than the fragment, so request code 101 is delivered to
        // the activity's onActivityResult.
        activity.startActivityForResult(intent, 101);
    }

    public void onContinueClick(Bundle bundle) {
        mRoundTripPresenter.onContinue();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateFragmentPresenter has run, so a null presenter is
        // skipped; only the visible case does any work.
        if (isVisibleToUser && mRoundTripPresenter != null) {
            mRoundTripPresenter.checkForSavedData();
            BoolUtils.setIsFromOneWay(true);
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_round_trip;
    }

}
