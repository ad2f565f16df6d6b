/*
 * Shows the user's current rentals, acting both as the presenter's view and as a receiver of
 * device location. Visibility reported through setUserVisibleHint drives the work. Becoming
 * visible checks location access, reloads the rental list and, when a shared flag asks for it,
 * calls the rentals service once; becoming hidden cancels the presenter's request. Location comes
 * from LocationUtil, which is started on resume and stopped on pause. A 15-second timer shows an
 * error dialog if no fix has arrived. The latest fix is kept in mUserLatLong and copied into
 * AppUtil.
 */
package com.eldetec.budget.views.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.CurrentRentalsPresenter;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.LoginActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ICurrentRentalsView;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.models.DialogData;
import com.budget.androidapp.R;

public class CurrentRentalsFragment extends BaseFragment implements ICurrentRentalsView, ILocationReceiver {
    /**
     * This starts true and tracks the latest visibility hint; the presenter receives its value at
     * creation.
     */
    private boolean isFragmentVisible = true;
    private LocationUtil mGps;
    private Location mUserLatLong;
    private CurrentRentalsPresenter mCurrentRentalsPresenter;
    /**
     * The handler is shared by startTimerForGPS and onPause, so a pending timeout can be cancelled
     * when the fragment pauses.
     */
    private Handler timeOutHandler = new Handler();
    private Runnable timeOutRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mCurrentRentalsPresenter = new CurrentRentalsPresenter(this, isFragmentVisible);
        return mCurrentRentalsPresenter;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_current_rentals;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
        // Hints that arrive before the presenter exists only record visibility.
        if (mCurrentRentalsPresenter != null) {
            if (isVisibleToUser) {
                askLocationPermission();
                mCurrentRentalsPresenter.loadCurrentRentalList();
                // The flag is reset after one call, so the service runs once per request rather
                // than every time the fragment becomes visible.
                if (BoolUtils.isCallCurrentRentalService()) {
                    mCurrentRentalsPresenter.callCurrentRentalsService();
                    BoolUtils.setCallCurrentRentalService(false);
                }
            } else {
                mCurrentRentalsPresenter.onCancelRequest();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Existing items are cleared before the accounts menu is inflated, so only that menu
        // shows.
        menu.clear();
        inflater.inflate(R.menu.menu_accounts_selection, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_help:
                Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
                helpIntent.putExtra("KeyReferrerScreenName", "CurrentRentalScreen");
                helpIntent.putExtra("SCREEN NAME", "Current Rentals");
                startActivity(helpIntent);
                return true;
        }
        // Help is consumed; any other item hides the soft keyboard, then goes to default handling.
        UIUtil.hideSoftKeyboard(getActivity());
        return super.onOptionsItemSelected(item);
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

    private void askLocationPermission() {
        // The first call with Play Services and permission available only creates LocationUtil.
        // Later calls, when location services are on, reuse a known fix or start the client with a
        // timeout; when services are off, the stored fix is dropped. Without Play Services or
        // permission, the activity is asked for location permission instead.
        if (LocationUtil.checkPlayServices(getContext()) && LocationUtil.checkLocationPermission(getContext())) {
            if (mGps == null) {
                mGps = new LocationUtil(this);
            } else if (mGps.isLocationServicesOn(true)) {
                if (mUserLatLong != null) {
                    AppUtil.setLocation(mUserLatLong);
                } else {
                    mGps.startLocationClient();
                    startTimerForGPS();
                }
            } else {
                mUserLatLong = null;
            }
        } else {
            getCurrentActivity().askForLocationPermission(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mGps != null && mGps.isLocationServicesOn(true)) {
            mGps.startLocationClient();
        }
    }

    @Override
    public void onPause() {
        // Progress is dismissed only while the fragment is added and its activity is not
        // finishing.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {

            dismissProgress();
        }
        if (mGps != null) {
            mGps.stopLocationClient();
        }
        // Removing the pending timeout keeps it from firing after the fragment has paused.
        timeOutHandler.removeCallbacks(timeOutRunnable);
        super.onPause();
    }

    @Override
    public void onReceiveUserLocation(Location location) {
        // Each fix overwrites the previous one and is published through AppUtil.setLocation, so a
        // later askLocationPermission reuses it.
        mUserLatLong = location;
        AppUtil.setLocation(mUserLatLong);
    }

    @Override
    public void onConnectionFailed() {
        // Both connection failure and suspension simply restart the client, when one exists.
        if (mGps != null) {
            mGps.startLocationClient();
        }
    }

    @Override
    public void onConnectionSuspended() {
        if (mGps != null) {
            mGps.startLocationClient();
        }
    }

    private void startTimerForGPS() {
        // Any earlier timeout is removed before the new one is posted, so only one runs at a time.
        // For example, two calls 5 s apart give a single timeout 15 s after the second call.
        showProgress(true);
        timeOutHandler.removeCallbacks(timeOutRunnable);
        timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.d("ContentValues", "GPS Time out");
                // Progress is dismissed either way, and the error dialog appears only if no fix
                // arrived within the 15,000 ms.
                if (mUserLatLong == null) {
                    showGpsErrorDialog();
                }
                dismissProgress();
            }
        };
        timeOutHandler.postDelayed(timeOutRunnable, 15000L);
    }

    private void showGpsErrorDialog() {
        // The dialog is shown only when an activity is present; its OK button just dismisses it.
        if (getCurrentActivity() != null) {
            DialogData dialogData = new DialogData();
            dialogData.setCancelable(true);
            dialogData.setTitle(getString(R.string.txt_customer_loc_error));
            dialogData.setPositiveBtnText(getString(R.string.txt_btn_ok));
            dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            UIUtil.showAlertDialog(getCurrentActivity(), dialogData);
        }
    }
}
