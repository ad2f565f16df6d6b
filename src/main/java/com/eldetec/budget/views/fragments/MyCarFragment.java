/*
 * Drives the confirm-car screen's location-dependent actions. Before a car change or the shuttle
 * tracking screen, it gets the user's position and checks it against the rental's pickup location.
 * A LocationUtil delivers fixes to onReceiveUserLocation, and two flags record which action is
 * waiting for a fix. The first fix that arrives runs that action, which clears its flag and stops
 * location updates. A 15-second handler timer shows an error if no fix arrives, and onPause and
 * onResume stop and restart both the timer and the location client.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.MyCarPresenter;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.AddCoverageProtectionActivity;
import com.eldetec.budget.views.activities.GetMoreActivity;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.LoginActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.budget.views.activities.TrackAvisBusActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.getmore.GetMoreOfferResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.interfaces.IMyCarView;
import com.eldetec.main.views.models.DialogData;
import com.budget.androidapp.R;
import com.google.android.gms.maps.model.LatLng;

public class MyCarFragment extends BaseFragment implements IMyCarView, ILocationReceiver {

    private static final String TAG = MyCarFragment.class.getSimpleName();
    /**
     * Created lazily, on the first car change or after permission is granted. While it is null, no
     * location updates are requested.
     */
    private LocationUtil mGps;
    private MyCarPresenter myCarPresenter;
    /**
     * The last known position. It stays set after use, so a later car change can skip waiting for
     * a fix.
     */
    private LatLng mUserLatLong;
    private RentalData mRentalData;
    /**
     * These flags mark an action waiting for a location. When both are set, onReceiveUserLocation
     * gives the shuttle screen precedence.
     */
    private boolean isGPSForShuttle;
    /**
     * Created on the thread that constructs the fragment, so the timeout runs on that thread's
     * looper.
     */
    private Handler timeOutHandler = new Handler();
    private Runnable timeOutRunnable;
    private boolean isGPSChangeCar;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_confirm_car;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts from the shared current rental; the presenter can replace it through
        // setRentalData.
        mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
        GATracker.getInstance().trackScreen("Confirm Car");
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        myCarPresenter = new MyCarPresenter(this);
        return myCarPresenter;
    }

    @Override
    public void changeCar() {
        // The first call creates the LocationUtil and returns, and the resulting fix reaches
        // onReceiveUserLocation, which sees this flag and continues the change. Later calls reuse
        // the client. With services on and a saved fix, the check runs at once; without a fix, a
        // timer waits for one. With services off, the failure is logged and the saved fix is
        // dropped.
        isGPSChangeCar = true;
        if (LocationUtil.checkPlayServices(getContext()) && LocationUtil.checkLocationPermission(getContext())) {
            if (mGps == null) {
                mGps = new LocationUtil(this);
            } else {
                if (mGps.isLocationServicesOn(true)) {
                    if (mUserLatLong != null) {
                        isGPSChangeCar = true;
                        openChangeCarFragment();
                    } else {
                        startTimerForGPS();
                    }
                } else {
                    trackOnGA("Fail_TrackBus_GPSDisabled");
                    mUserLatLong = null;
                }
            }
        } else {
            // Without Play services or permission, the host activity asks for permission. A grant
            // arrives in onRequestPermissionsResult.
            getCurrentActivity().askForLocationPermission(null);
        }
    }

    @Override
    public void setRentalData(RentalData rentalData) {
        mRentalData = rentalData;
    }

    @Override
    public void loadHelpScreen() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "ConfirmCarScreen");
            intent.putExtra("SCREEN NAME", "Confirm Car");
            startActivity(intent);
        }
    }

    @Override
    public void loadHomeScreen() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void loadLoginScreen() {
        start(LoginActivity.class);
    }

    @Override
    public void loadSignUpScreen() {
        start(SignUpActivity.class);
    }

    @Override
    public void loadCoverageProtection(Bundle bundle) {
        start(AddCoverageProtectionActivity.class, bundle);
    }

    @Override
    public void openGetMoreScreen(GetMoreOfferResponse getMoreOfferResponse, String returnDate) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), GetMoreActivity.class);
            intent.putExtra(AppConstants.KEY_GET_MORE_RESPONSE, getMoreOfferResponse);
            intent.putExtra("returnTime", returnDate);
            startActivity(intent);
        }
    }

    @Override
    public void onReceiveUserLocation(Location location) {
        // A null location keeps any earlier fix. The waiting action still runs, but it proceeds
        // only if a fix exists.
        if (location != null) {
            mUserLatLong = new LatLng(location.getLatitude(), location.getLongitude());
        }
        if (isGPSForShuttle) {
            gotoTrackBusScreen();
        } else if (isGPSChangeCar) {
            openChangeCarFragment();
        }
    }

    /**
     * Runs only when a fix exists. Clearing the flag and stopping updates keeps later fixes from
     * repeating the check. Missing rental data, pickup location or address counts the same as
     * being out of range and shows the dialog. Otherwise the presenter makes the ready-line call.
     */
    private void openChangeCarFragment() {
        if (mUserLatLong != null) {
            isGPSChangeCar = false;
            mGps.stopLocationClient();
            if (mRentalData == null || mRentalData.getPickupLocation() == null ||
                    mRentalData.getPickupLocation().getAddress() == null || !(AppUtil.isWithinFiveMiles(5, mUserLatLong, new LatLng(mRentalData.getPickupLocation().getAddress().getLatitude(),
                            mRentalData.getPickupLocation().getAddress().getLongitude())))) {
                dismissProgress();
                showFiveMileDialog(getString(R.string.txt_exchange_negative), getString(R.string.txt_exchange_negative_desc));

            } else {
                myCarPresenter.callReadyLineService();
            }
        }
    }

    @Override
    public void onConnectionSuspended() {
        // Need to override this
    }

    @Override
    public void onConnectionFailed() {
        // A failed location connection shows the same error dialog as the timeout.
        showGpsErrorDialog();
    }

    private void gotoTrackBusScreen() {
        // Logged as a success before a fix is confirmed.
        trackOnGA("Success_TrackBus_GPSEnabled");
        if (mUserLatLong != null) {
            isGPSForShuttle = false;
            mGps.stopLocationClient();
            if (mRentalData == null || mRentalData.getPickupLocation() == null ||
                    !(AppUtil.isWithinFiveMiles(5, mUserLatLong, new LatLng(mRentalData.getPickupLocation().getAddress().getLatitude(),
                            mRentalData.getPickupLocation().getAddress().getLongitude())))) {
                dismissProgress();
                showFiveMileDialog(getString(R.string.txt_shuttle_mile_error), "");
            } else {
                // The tracking screen receives the rental, the user's position and the pickup
                // position. Progress is dismissed after the screen starts.
                Intent intent = new Intent(getActivity(), TrackAvisBusActivity.class);
                intent.putExtra("rentalData", mRentalData);
                intent.putExtra("userLatLong", mUserLatLong);
                intent.putExtra("LocationLatlong", new LatLng(mRentalData.getPickupLocation().getAddress().getLatitude(),
                        mRentalData.getPickupLocation().getAddress().getLongitude()));
                startActivity(intent);
                dismissProgress();
            }
        }
    }

    /**
     * The dialog has a single OK button, which only dismisses it.
     */
    private void showFiveMileDialog(String title, String desc) {
        if (getActivity() != null) {
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
            DialogData dialogData = new DialogData();
            dialogData.setCancelable(true);
            dialogData.setTitle(title);
            dialogData.setMessage(desc);
            dialogData.setPositiveBtnText(getString(R.string.txt_btn_ok));
            dialogData.setPositiveClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.setCustomDialogData(dialogData);
            customAlertDialog.show(getActivity().getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 123 with a granted first result creates the client.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An existing LocationUtil is kept rather than replaced.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && mGps == null) {
            mGps = new LocationUtil(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If an action is still waiting and location services are on, the timeout restarts,
        // because onPause cancelled it.
        if ((isGPSForShuttle || isGPSChangeCar) && (mGps != null && mGps.isLocationServicesOn(false))) {
            startTimerForGPS();
            showProgress(true);
        }

        if (mGps != null) {
            // Updates resume on every return, matching the stop in onPause.
            mGps.startLocationClient();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissProgress();
        if (mGps != null) {
            mGps.stopLocationClient();
        }
        // Cancelling here keeps the timeout from firing while the screen is paused.
        timeOutHandler.removeCallbacks(timeOutRunnable);
    }

    private void startTimerForGPS() {
        showProgress(true);
        // Removing the previous runnable first leaves only one timeout pending.
        timeOutHandler.removeCallbacks(timeOutRunnable);
        timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                // If a fix arrived in time, the runnable does nothing. Otherwise both flags are
                // cleared, so a late fix cannot start an action the user was told had failed.
                if(mUserLatLong == null) {
                    showGpsErrorDialog();
                    dismissProgress();
                    isGPSForShuttle = false;
                    isGPSChangeCar = false;
                }
            }
        };
        // The delay is in milliseconds: 15000 is 15 seconds.
        timeOutHandler.postDelayed(timeOutRunnable, 15000L);
    }

    private void showGpsErrorDialog() {
        if (getActivity() != null) {
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
            DialogData dialogData = new DialogData();
            dialogData.setCancelable(true);
            dialogData.setTitle(getString(R.string.txt_customer_loc_error));
            dialogData.setPositiveBtnText(getString(R.string.txt_btn_ok));
            dialogData.setPositiveClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing the error also cancels any waiting action.
                    isGPSForShuttle = false;
                    isGPSChangeCar = false;
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.setCustomDialogData(dialogData);
            customAlertDialog.show(getActivity().getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Dimensions are added only when their source data exists. The rental agreement number doubles
     * as the event label and is empty when there are no rental details.
     */
    private void trackOnGA(String trackingLabel) {
        SparseArray<String> simpleCustomDimensions = new SparseArray<>();
        simpleCustomDimensions.put(1, AppUtil.getMembershipId());
        if (UserPreferences.getMemberShipDetails() != null) {
            simpleCustomDimensions.put(75, (UserPreferences.getMemberShipDetails().getPreferredMember() ? "Preferred" : "My Avis"));
        }
        String memberNumber = "";
        if (mRentalData != null) {
            if (mRentalData.getDetails() != null) {
                memberNumber = mRentalData.getDetails().getRentalAgreementNumber();
                simpleCustomDimensions.put(40, memberNumber);
                simpleCustomDimensions.put(13, CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(mRentalData.getDetails().getPickupDateTime())));
            }
            if (mRentalData.getPickupLocation() != null) {
                simpleCustomDimensions.put(6, mRentalData.getPickupLocation().getCode());
                if (mRentalData.getPickupLocation().getAddress() != null) {
                    simpleCustomDimensions.put(7, mRentalData.getPickupLocation().getAddress().getCity());
                    simpleCustomDimensions.put(33, mRentalData.getPickupLocation().getAddress().getCountryCode());
                }
            }
            if (mRentalData.getReturnLocation() != null) {
                simpleCustomDimensions.put(12, mRentalData.getReturnLocation().getCode());
            }
        }
        GATracker.getInstance().trackEvent("Avis Now Events", trackingLabel, memberNumber, 1L, simpleCustomDimensions);
    }

}
