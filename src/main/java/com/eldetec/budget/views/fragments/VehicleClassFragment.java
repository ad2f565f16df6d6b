/*
 * Screen for choosing a vehicle class in a reservation. It turns on an options menu, logs a screen
 * view and builds a VehicleClassPresenter over itself. On each resume it restyles the host
 * ReservationActivity's toolbar and sets the reservation progress to step 5.
 */
package com.eldetec.budget.views.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.VehicleClassPresenter;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.views.interfaces.IVehicleClassView;
import com.budget.androidapp.R;

public class VehicleClassFragment extends BaseFragment implements IVehicleClassView {

	/**
	 * setHasOptionsMenu must be set here, or onCreateOptionsMenu below is never called for this
	 * fragment.
	 */
	@Override public void onCreate(final Bundle savedInstanceState) { super.onCreate(savedInstanceState); setHasOptionsMenu(true); GATracker.getInstance().trackScreen("Select a Vehicle Class"); }

	@Override public BaseFragmentPresenter onCreateFragmentPresenter() { return new VehicleClassPresenter(this); }

	/**
	 * The cast assumes the host is a ReservationActivity, and the null check skips the toolbar
	 * setup while the fragment is detached.
	 */
	@Override public void onResume() { super.onResume(); final ReservationActivity activity = (ReservationActivity) getActivity();
		if (null != activity) { activity.setDarkToolbar(); activity.setToolbarTitle(getResources().getString(R.string.title_vehicle_class)); activity.setToolbarTitleGravity(Gravity.CENTER); activity.setReservationProgress(5); } }

	/**
	 * Clearing first removes items put there by the activity or earlier fragments, so only the
	 * confirm-selection menu shows.
	 */
	@Override public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) { menu.clear(); inflater.inflate(R.menu.menu_confirm_selection, menu); super.onCreateOptionsMenu(menu, inflater); }

	@Override public int getFragmentLayout() { return R.layout.fragment_vehicle_class; }
}
