/*
 * Shows the vehicle-type step of the reservation flow and routes the chosen vehicle to the next
 * step. It reports the screen to analytics on creation, and on each resume it refetches the host
 * ReservationActivity, restyles its toolbar and sets progress to 6. When the presenter reports a
 * selection, the arguments bundle, the activity's modify flag and the payment state in
 * ReservationData choose the next move. The options are popping back, confirm-and-pay, or the
 * coverage step when the options response carries coverages or products.
 */
package com.eldetec.budget.views.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.VehicleCategoryPresenter;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.ProductsList;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.views.interfaces.IVehicleCategoryView;
import com.eldetec.main.views.models.ReservationData;
import com.budget.androidapp.R;

import java.util.List;

public class VehicleCategoryFragment extends BaseFragment implements
		IVehicleCategoryView {

	private ReservationActivity mReserveActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		GATracker.getInstance().trackScreen(" Select a Vehicle Type");
	}

	@Override
	public BaseFragmentPresenter onCreateFragmentPresenter() {
		return new VehicleCategoryPresenter(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The reference is set only here, so onSelectionClick relies on onResume having run; the
		// cast assumes a ReservationActivity host.
		mReserveActivity = (ReservationActivity) getActivity();
		if (mReserveActivity != null) {
			mReserveActivity.setDarkToolbar();
			mReserveActivity.setToolbarTitleGravity(Gravity.CENTER);
			mReserveActivity.setToolbarTitle(getActivity().getResources()
					.getString(R.string.title_vehicle_selection));
			mReserveActivity.setReservationProgress(6);
		}
	}

	@Override
	protected BaseActivity getCurrentActivity() {
		// Narrows the base result to the reservation host; the cast throws under any other
		// activity.
		return (ReservationActivity) getActivity();
	}

	@Override
	public void onSelectionClick(Bundle extras,
			ReservationOptionsResponse reserveOptionResp) {
		// With shouldKeepBackStack set, the selection never reaches loadFragment.
		if (extras != null && extras.getBoolean("shouldKeepBackStack")) {
			// A new prepaid booking with neither wallet nor card goes to confirm-and-pay, and the
			// flag stays set in the bundle.
			if (!ReservationActivity.isFromModifyReservation
					&& ReservationData.getInstance().isUsingPrepay()
					&& ReservationData.getInstance().getWalletDetails() == null
					&& ReservationData.getInstance().getCardDetails() == null) {
				mReserveActivity.replaceFragment(
						AppConstants.RES_FRAGMENT_INDEX.CONFIRM_AND_PAY, extras);
				return;
			} else if (mReserveActivity != null) {
				// Otherwise the flag is cleared and two immediate pops remove the top two
				// back-stack entries.
				extras.putBoolean("shouldKeepBackStack", false);
				mReserveActivity.getSupportFragmentManager()
						.popBackStackImmediate();
				mReserveActivity.getSupportFragmentManager()
						.popBackStackImmediate();
				return;
			}
		}

		// Without both the arguments and the options response nothing happens.
		if (extras != null && reserveOptionResp != null) {
			loadFragment(extras, reserveOptionResp);
		}
	}

	private void loadFragment(Bundle extras,
			ReservationOptionsResponse reserveOptionResp) {
		ProductsList productsList = reserveOptionResp.getProductsList();
		List<CoveragesDetails> coveragesDetails = reserveOptionResp
				.getCoveragesDetails();
		// Coverages take priority: a non-empty coverage list sends the whole response to the
		// coverage step inside the bundle.
		if (coveragesDetails != null && !coveragesDetails.isEmpty()) {
			extras.putParcelable("products&coveragesresponse",
					reserveOptionResp);
			mReserveActivity.replaceFragment(
					AppConstants.RES_FRAGMENT_INDEX.COVERAGE_PROTECTION, extras);
		} else if (productsList != null
				&& ((productsList.getGeneralProducts() != null && !productsList
						.getGeneralProducts().isEmpty()) || (productsList
						.getSafetySeats() != null && !productsList
						.getSafetySeats().isEmpty()))) {
			// With no coverages but some general products or safety seats, the response goes into
			// ReservationData rather than the bundle, and the same coverage step opens.
			ReservationData.getInstance().setReservationOptionsResponse(
					reserveOptionResp);
			mReserveActivity.replaceFragment(
					AppConstants.RES_FRAGMENT_INDEX.COVERAGE_PROTECTION, extras);

		} else {

			// With neither coverages nor products, for example both product lists empty, the
			// add-ons step is skipped.
			mReserveActivity.replaceFragment(
					AppConstants.RES_FRAGMENT_INDEX.CONFIRM_AND_PAY, extras);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first leaves only the confirm-selection items, as on the travel-info step.
		menu.clear();
		inflater.inflate(R.menu.menu_confirm_selection, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_vehicle_category;
	}
}
