/*
 * Shows the add-travel-information step of the reservation flow and decides which step follows it.
 * It caches the host ReservationActivity and reports the screen to analytics in onCreate. On each
 * resume it restyles the host's toolbar and sets progress to 10. When the presenter signals
 * continue, the arguments bundle, the activity's modify flag and the shared ReservationData
 * singleton choose between popping back, payment options and confirm-and-pay.
 */
package com.eldetec.budget.views.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.TravelInfoPresenter;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.interfaces.ITravelInfoView;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.views.models.ReservationData;
import com.budget.androidapp.R;

public class TravelInfoFragment extends BaseFragment implements ITravelInfoView {

	private ReservationActivity reservationActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The cast assumes a ReservationActivity host; the reference is reused for toolbar and
		// navigation calls, so a null here would fail in onContinueClick.
		reservationActivity = (ReservationActivity) getActivity();
		GATracker.getInstance().trackScreen("Add Travel Information");
	}

	@Override
	public BaseFragmentPresenter onCreateFragmentPresenter() {
		return new TravelInfoPresenter(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (reservationActivity != null) {
			reservationActivity.setDarkToolbar();
			reservationActivity
					.setToolbarTitleGravity(Gravity.CENTER);
			reservationActivity.setToolbarTitle(getResources().getString(
					R.string.title_add_travel_info));
			reservationActivity.setReservationProgress(10);
		}
	}

	@Override
	public void onContinueClick(Bundle bundle) {
		// When the caller asked to keep the back stack, the flag is cleared in the bundle and one
		// pop returns to the previous screen instead of moving forward.
		if (bundle.getBoolean("shouldKeepBackStack")) {
			bundle.putBoolean("shouldKeepBackStack", false);
			reservationActivity.getSupportFragmentManager()
					.popBackStackImmediate();
			return;
		}

		// Payment options come first only for a new prepaid booking with no card and no wallet
		// chosen. For example, prepay with a card already set goes straight to confirm-and-pay.
		if (ReservationData.getInstance().isUsingPrepay()
				&& !ReservationActivity.isFromModifyReservation
				&& ReservationData.getInstance().getCardDetails() == null
				&& ReservationData.getInstance().getWalletDetails() == null) {
			reservationActivity.replaceFragment(
					AppConstants.RES_FRAGMENT_INDEX.PAYMENT_OPTIONS, bundle);
			return;
		}

		reservationActivity.replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_AND_PAY,
				bundle);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Clearing before inflating leaves only the confirm-selection items in the menu.
		menu.clear();
		inflater.inflate(R.menu.menu_confirm_selection, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_travel_info;
	}
}
