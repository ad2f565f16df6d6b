/*
 * Rental-details step of the reservation flow, whose LocationDateTimePresenter receives this
 * fragment as both of its constructor arguments. On continue it passes a new Bundle to the one-way
 * or round-trip child. On resume it sets the host toolbar and progress step, and on destroy it
 * clears shared static presenter flags.
 */
package com.eldetec.budget.views.fragments;

import android.os.Bundle;
import android.view.Gravity;

import androidx.fragment.app.Fragment;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.BaseLocationDateTimePresenter;
import com.eldetec.budget.presenter.LocationDateTimePresenter;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.views.interfaces.ILocationDateTimeView;
import com.budget.androidapp.R;

import java.util.Objects;

public class LocationDateTimeFragment extends BaseFragment implements ILocationDateTimeView {

    private LocationDateTimePresenter locationDateTimePresenter;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the screen once per fragment creation, not on each resume.
        GATracker.getInstance().trackScreen("Add Rental Details");
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_trip_type_selection;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        locationDateTimePresenter = new LocationDateTimePresenter(this, this);
        return locationDateTimePresenter;
    }

    @Override
    public void onContinueClick(Fragment fragment) {
        Bundle bundle;
        // Other fragment types are ignored; each handled type gets a fresh, empty Bundle to fill.
        if (fragment instanceof OneWayTripFragment) {
            bundle = new Bundle();
            ((OneWayTripFragment) fragment).onContinueClick(bundle);
        } else if (fragment instanceof RoundTripFragment) {
            bundle = new Bundle();
            ((RoundTripFragment) fragment).onContinueClick(bundle);
        }
    }

    @Override
    public void onResume() {
        // After super, the toolbar and progress bar are set; the casts require the host to be a
        // ReservationActivity, which this screen marks as step 2.
        super.onResume();
        ((BaseActivity) Objects.requireNonNull(getActivity())).setToolbarTitleGravity(Gravity.START);

        ((BaseActivity) Objects.requireNonNull(getActivity())).setToolbarTitle(getResources().getString(R.string.title_confirm_selection_details));

        ((ReservationActivity) getActivity()).setReservationProgress(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(locationDateTimePresenter!=null) {
            locationDateTimePresenter.onBackPressed();
            // These flags are static and shared by all instances, so they are reset here to let
            // the next screen start with both false.
            BaseLocationDateTimePresenter.isAWDShown = false;
            BaseLocationDateTimePresenter.isDiscountShow = false;
        }
    }


}
