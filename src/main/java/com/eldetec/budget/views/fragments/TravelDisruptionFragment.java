/*
 * Turns each travel-disruption presenter callback into navigation. It opens the reservation
 * summary or cancellation screen with the reservation as an extra, or starts the reservation flow
 * with pick-up and return locations. It can also swap a modify-rental fragment into the home
 * activity, or clear the task back to the home screen. The presenter is built around this fragment
 * and calls back into these methods, and the fragment keeps no state of its own. The options menu
 * offers a close action, which leads home.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.TravelDisruptionPresenter;
import com.eldetec.budget.views.activities.CancelReservationActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.activities.ReservationSummaryActivity;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ITravelDisruptionView;
import com.budget.androidapp.R;

public class TravelDisruptionFragment extends BaseFragment implements ITravelDisruptionView {

	@Override
	public BaseFragmentPresenter onCreateFragmentPresenter() {
		return new TravelDisruptionPresenter(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Without this the framework never calls onCreateOptionsMenu, so the close action would
		// not appear.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops items that the host or other fragments inflated, so only the close
		// menu remains.
		menu.clear();
		inflater.inflate(R.menu.menu_close_orange, menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_close) {
			loadHomeScreen();
			return true;
		}
		// Any other item hides the soft keyboard before the base class handles it.
		UIUtil.hideSoftKeyboard(getActivity());
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onModifyReservation(ReservationResponseDetails res) {
		Intent aReservationSummaryIntent = new Intent(getCurrentActivity(),
				ReservationSummaryActivity.class);
		// The reservation travels under the key "ReservationResponseDetails", so the summary
		// screen has to read that same key.
		aReservationSummaryIntent.putExtra(
				"ReservationResponseDetails", res);
		startActivity(aReservationSummaryIntent);
	}

	@Override
	public void loadHomeScreen() {
		Intent homeScreenIntent = new Intent(getActivity(), HomeActivity.class);
		// NEW_TASK with CLEAR_TASK removes every activity in the current task, so home becomes the
		// only screen and Back cannot return here.
		homeScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(homeScreenIntent);
		// getActivity() is used without a null check, so this must only run while the fragment is
		// attached.
		getActivity().finish();
	}

	@Override
	public void loadReservationScreen(LocationDetails pickUpLocation,
									  LocationDetails returnLocation) {
		Bundle aBundle = new Bundle();
		aBundle.putParcelable("pick_up_location", pickUpLocation);
		aBundle.putParcelable("return_location", returnLocation);
		// The locations are stored under fixed keys, and the boolean marks that the reservation
		// flow was started from this screen.
		aBundle.putBoolean("fromTravelDisruption", true);
		start(ReservationActivity.class, aBundle);
	}

	@Override
	public void onModifyRental(Bundle bundle) {
		// A null bundle does nothing, so no modify-rental screen opens without arguments.
		if (bundle != null) {
			ModifyRentalFragment modifyRentalFragment = new ModifyRentalFragment();
			modifyRentalFragment.setArguments(bundle);
			// The cast assumes the host is HomeActivity; any other host throws ClassCastException.
			HomeActivity homeActivity = (HomeActivity) getActivity();
			FragmentTransaction aTransaction = homeActivity
					.getSupportFragmentManager().beginTransaction();
			// The host records the incoming fragment's name before the transaction commits.
			homeActivity.setFragmentName(ModifyRentalFragment.class
					.getSimpleName());
			aTransaction.replace(R.id.layout_container, modifyRentalFragment);
			// Adding to the back stack under this fragment's name lets Back bring the
			// travel-disruption screen back.
			aTransaction.addToBackStack(TravelDisruptionFragment.class
					.getSimpleName());
			aTransaction.commit();
		}
	}

	@Override
	public void onCancelReservation(ReservationResponseDetails res) {
		Intent aCancelReservationIntent = new Intent(getActivity(),
				CancelReservationActivity.class);
		aCancelReservationIntent.putExtra(
				"ReservationResponseDetails", res);
		startActivity(aCancelReservationIntent);
	}

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_travel_disruption;
	}

}
