/*
 * Hosts the upcoming-reservations tab and forwards sign-in, sign-up, reserve, details and modify
 * actions to other screens. When the tab becomes visible it reloads the list, and refetches it
 * from the server if asked; when hidden it cancels pending requests. For a pick-up, onPickUpClick
 * stores the reservation and waits for a location fix through LocationUtil. onReceiveUserLocation
 * then checks the fix against the pick-up address and either calls the ready-line service or shows
 * a distance dialog. A 15-second handler timeout shows an error if no fix arrives; onPause stops
 * it and onResume restarts it.
 */
package com.eldetec.budget.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.UpcomingReservationPresenter;
import com.eldetec.budget.views.activities.EditAccountInfoActivity;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.LoginActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.activities.ReservationSummaryActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.interfaces.IUpcomingReservationView;
import com.eldetec.main.views.models.DialogData;
import com.budget.androidapp.R;
import com.google.android.gms.maps.model.LatLng;

public class UpcomingReservationFragment extends BaseFragment implements
		IUpcomingReservationView, ILocationReceiver {

	private static final String TAG = UpcomingReservationFragment.class
			.getSimpleName();

	/**
	 * Passed to the presenter at creation, so the presenter gets the visibility as it stood at
	 * that moment.
	 */
	private boolean isFragmentVisible = false;
	private UpcomingReservationPresenter upcomingReservationPresenter;
	private LocationUtil mGps;
	/**
	 * Last location fix; null until one arrives, and reset to null when location services are
	 * found off.
	 */
	private LatLng mUserLatLong;
	/**
	 * True while a pick-up waits for a fix. The distance check, the timeout and the error dialog's
	 * OK button set it back to false.
	 */
	private boolean isGPSForPickUp;
	private ReservationResponseDetails mReservationResponseDetails;
	/**
	 * Built during field initialization, so it posts to the looper of the thread that constructs
	 * the fragment.
	 */
	private Handler timeOutHandler = new Handler();
	private Runnable timeOutRunnable;

	@Override
	public BaseFragmentPresenter onCreateFragmentPresenter() {
		upcomingReservationPresenter = new UpcomingReservationPresenter(this,
				isFragmentVisible);
		return upcomingReservationPresenter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen stops location updates, hides the spinner and drops the pending
		// timeout, so no GPS error dialog appears while paused.
		dismissProgress();
		if (mGps != null) {
			mGps.stopLocationClient();
		}
		timeOutHandler.removeCallbacks(timeOutRunnable);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A pick-up still waiting for a fix restarts both the timer and the location client on
		// return.
		if (isGPSForPickUp && mGps != null && mGps.isLocationServicesOn(false)) {
			startTimerForGPS();
			mGps.startLocationClient();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Recorded even before the presenter exists, because the presenter is constructed with
		// this value.
		isFragmentVisible = isVisibleToUser;
		if (upcomingReservationPresenter != null) {
			if (isVisibleToUser) {
				upcomingReservationPresenter.loadUpcomingResList();
				// Reload the list from the server when a refresh was requested
				if (BoolUtils.isCallUpcomingReservationService()) {
					upcomingReservationPresenter
							.callRetrieveReservationListService();
					// The shared flag is reset after the call, so later tab switches skip the
					// server fetch until something sets it again.
					BoolUtils.setCallUpcomingReservationService(false);
				}
			} else {
				// Tab hidden: cancel pending requests
				upcomingReservationPresenter.onCancelRequest();
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
		inflater.inflate(R.menu.menu_accounts_selection, menu);
	}

	@Override
	public void onReserveClick() {
		if (getActivity() instanceof HomeActivity) {
			((HomeActivity) getActivity()).onLocationSearchClick();
		}
	}

	@Override
	public void onSignUpClick() {
		start(SignUpActivity.class);
	}

	@Override
	public void onSignInClick() {
		start(LoginActivity.class);
	}

	@Override
	public void loadCreditCardProfileUpdate() {
		Intent intent = new Intent(getActivity(), EditAccountInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("KEY_EDIT_CC", "SAVED_CREDIT_CARD");
		intent.putExtras(bundle);
		// Request code 151 is matched in onActivityResult, which retries the ready-line call after
		// the card edit.
		startActivityForResult(intent, 151);
	}

	@Override
	public void onViewDetailsClick(ReservationResponseDetails res,
			boolean isPickUpEnabled, boolean isEdit) {
		Intent aReservationSummaryIntent = new Intent(getActivity(),
				ReservationSummaryActivity.class);
		aReservationSummaryIntent.putExtra(
				"ReservationResponseDetails", res);
		aReservationSummaryIntent.putExtra("AllowCheckOut",
				isPickUpEnabled);
		// The summary screen's answer is recognised in onActivityResult by a result code of 100
		// carrying reservation and vehicle extras.
		startActivityForResult(aReservationSummaryIntent, 100);
	}

	@Override
	public void onModifyButtonClick(ReservationResponseDetails reservation,
			boolean isEdit) {
		Intent intent = new Intent(getActivity(), ReservationActivity.class);
		intent.putExtra("isModify", true);
		intent.putExtra("isModifySuccess", isEdit);
		intent.putExtra("ReservationResponseDetails", reservation);
		startActivity(intent);
	}

	@Override
	public void onPickUpClick(ReservationResponseDetails reservation) {
		isGPSForPickUp = true;
		mReservationResponseDetails = reservation;
		// Play services and location permission are both required. Without them the host asks for
		// permission, and isGPSForPickUp stays true.
		if (LocationUtil.checkPlayServices(getContext())
				&& LocationUtil.checkLocationPermission(getContext())) {
			if (mGps == null) {
				// The first tap only builds the location helper with this fragment as receiver; no
				// timer is started on this path.
				mGps = new LocationUtil(this);
			} else {
				if (mGps.isLocationServicesOn(true)) {
					if (mUserLatLong != null) {
						openReadyLineFragment(reservation);
					} else {
						mGps.startLocationClient();
						startTimerForGPS();
					}
				} else {
					// Location services are off, so any old fix is discarded and a later tap waits
					// for a fresh one.
					mUserLatLong = null;
				}
			}
		} else {
			getCurrentActivity().askForLocationPermission(null);
		}
	}

	private void openReadyLineFragment(ReservationResponseDetails reservation) {
		// Runs only with both a fix and a reservation. Clearing isGPSForPickUp first stops later
		// fixes from repeating the check.
		if (mUserLatLong != null && reservation != null) {
			isGPSForPickUp = false;
			mGps.stopLocationClient();
			dismissProgress();
			// The pick-up point comes from the reservation's pickup location address; a null
			// anywhere along that chain throws.
			LatLng pickUpLatLng = new LatLng(reservation.getPickupLocation()
					.getAddress().getLatitude(), reservation.getPickupLocation()
					.getAddress().getLongitude());
			// The user's fix and the pick-up point decide between the ready-line request and the
			// out-of-range dialog.
			if (AppUtil.isWithinFiveMiles(5, mUserLatLong,
					pickUpLatLng)) {
				upcomingReservationPresenter.callReadyLineService(reservation);
			} else {
				showFiveMileDialog(
						getString(R.string.txt_pick_up_negative),
						getString(R.string.txt_exchange_negative_desc));
			}
		}
	}

	private void showFiveMileDialog(String title, String msg) {
		// The dialog is final so the OK listener can dismiss it; cancelable lets the user close it
		// without tapping OK.
		final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
		DialogData data = new DialogData();
		data.setCancelable(true);
		data.setTitle(title);
		data.setMessage(msg);
		data.setPositiveBtnText(getActivity().getString(
				R.string.txt_btn_ok));
		data.setPositiveClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customAlertDialog.dismiss();
			}
		});
		customAlertDialog.setCustomDialogData(data);
		customAlertDialog.show(getActivity().getSupportFragmentManager(), TAG);
	}

	private void startTimerForGPS() {
		showProgress(true);
		// Removing the previous runnable first keeps at most one timeout pending when the timer
		// restarts.
		timeOutHandler.removeCallbacks(timeOutRunnable);
		timeOutHandler.postDelayed(
				timeOutRunnable = new Runnable() {
					@Override
					public void run() {
						LogUtil.d(TAG, "GPS Time out");
						// If a fix arrived in time, the timeout does nothing.
						if (mUserLatLong == null) {
							showGpsErrorDialog();
							dismissProgress();
							isGPSForPickUp = false;
						}
					}
				}, 15000L);
	}

	private void showGpsErrorDialog() {
		final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
		DialogData data = new DialogData();
		data.setCancelable(true);
		data.setTitle(getActivity().getString(R.string.txt_customer_loc_error));
		data.setPositiveBtnText(getActivity().getString(
				R.string.txt_btn_ok));
		data.setPositiveClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping OK also ends the wait, so a later resume does not restart GPS for this
				// pick-up.
				isGPSForPickUp = false;
				customAlertDialog.dismiss();
			}
		});
		customAlertDialog.setCustomDialogData(data);
		customAlertDialog.show(getActivity().getSupportFragmentManager(), TAG);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_help) {
			Intent intent = new Intent(getActivity(), HelpActivity.class);
			intent.putExtra("KeyReferrerScreenName", "UpcomingReservationScreen");
			intent.putExtra("SCREEN NAME", "Upcoming Reservations");
			startActivity(intent);
			return true;
		}
		UIUtil.hideSoftKeyboard(getActivity());
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onReceiveUserLocation(Location location) {
		// Every fix is stored, but the distance check runs only while a pick-up is waiting.
		mUserLatLong = new LatLng(location.getLatitude(),
				location.getLongitude());
		if (isGPSForPickUp) {
			openReadyLineFragment(mReservationResponseDetails);
		}
	}

	@Override
	public void onConnectionFailed() {
		// Failure shows the error dialog but leaves isGPSForPickUp as it was, so a resume can
		// retry.
		showGpsErrorDialog();
	}

	@Override
	public void onConnectionSuspended() {
		showGpsErrorDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches are checked in order. A result code of 100 wins whatever the request code, and
		// opens the ready-line screen only when both extras are present. After the card edit
		// (request 151, OK or cancelled) the ready-line call is retried with the stored
		// reservation unless the edit screen's back flag is set. In that case the flag is cleared
		// instead.
		if (resultCode == 100) {
			if (data != null) {
				ReservationResponseDetails reservationResponseDetails = data
						.getParcelableExtra("reservation_data");
				ReadyLineResponseInfo readyLineResponseInfo = data
						.getParcelableExtra("vehicleList");
				if (reservationResponseDetails != null
						&& readyLineResponseInfo != null) {
					upcomingReservationPresenter.openReadylineFragment(
							reservationResponseDetails, readyLineResponseInfo);
				}
			}
		} else if (requestCode == 151
				&& (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)
				&& !BoolUtils.isFromEditAccountBack()) {
			upcomingReservationPresenter
					.callReadyLineService(mReservationResponseDetails);
		} else if (BoolUtils.isFromEditAccountBack()) {
			// Clearing the shared flag means only this one result is skipped.
			BoolUtils.setIsFromEditAccountBack(false);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_upcoming_reservations;

	}
}
