/*
 * Home screen view that a HomePresenter drives through IHomeView callbacks, mostly by starting
 * other activities with the extras they expect. Before a location search or a preferred-location
 * reservation starts, it resets the shared ReservationData singleton and copies any deep-link
 * query values into it. A pickup tap runs a location flow: it stores the reservation, gets a fix
 * through LocationUtil under a 15-second timeout, then checks the distance to the pickup address
 * and either asks the presenter for the ready-line service or shows a dialog. The pickup flag,
 * cached fix and stored reservation are shared by the tap handler, the location callbacks, the
 * timeout runnable and the pause/resume hooks.
 */
package com.eldetec.budget.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.HomePresenter;
import com.eldetec.budget.views.activities.EditAccountInfoActivity;
import com.eldetec.budget.views.activities.GetMoreActivity;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.budget.views.activities.LocationSearchActivity;
import com.eldetec.budget.views.activities.LoginActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.activities.ReservationCompleteActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.dialogs.GetMoreAlertDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.getmore.GetMoreOfferResponse;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.views.interfaces.IHomeView;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.budget.androidapp.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.Objects;

public class HomeFragment extends BaseFragment implements IHomeView , ILocationReceiver {
    private static final String TAG = HomeFragment.class.getSimpleName();
    private HomePresenter homePresenter;
    /**
     * Created with the Looper of the thread that builds the fragment, so the GPS timeout runnable
     * runs on that thread.
     */
    private Handler timeOutHandler = new Handler();
    private Runnable timeOutRunnable;
    /**
     * Set by a pickup tap and cleared by a distance check, a timeout without a fix, or the OK
     * button of the GPS error dialog; location callbacks and onResume use it to know a pickup
     * check is still pending.
     */
    private boolean isGPSForPickUp;
    private ReservationResponseDetails mReservationResponseDetails;
    /**
     * Last location fix. It stays null until the first onReceiveUserLocation call and is set back
     * to null when a tap finds location services off.
     */
    private LatLng mUserLatLong;
    private LocationUtil mGps;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPause() {
        // Hides the progress indicator only while the fragment is still attached to a running
        // activity.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            dismissProgress();
        }

        if (mGps != null)
            mGps.stopLocationClient();
        // Cancels any pending GPS timeout so it cannot fire while paused; onResume starts a new
        // one if a pickup is still pending.
        timeOutHandler.removeCallbacks(timeOutRunnable);
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        GATracker.getInstance().trackScreen("Home");

        // Resumes a pickup check that a pause interrupted, restarting both the timeout and the
        // location client.
        if (isGPSForPickUp && mGps != null && mGps.isLocationServicesOn(false)) {
            startTimerForGPS();
            mGps.startLocationClient();
        }
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        homePresenter = new HomePresenter(this);
        return homePresenter;
    }

    @Override
    public void loadLocationSearch() {
        // Clears data left from an earlier booking before the in-app deep-link values are copied
        // in.
        ReservationData.getInstance().reset();
        setInAppData();
        start(LocationSearchActivity.class);
    }

    @Override
    public void loadLocationSearchTruck() {
        ReservationData.getInstance().reset();
        Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
        // Commercial variant of the search; unlike loadLocationSearch, it does not copy deep-link
        // values.
        intent.putExtra("COMMERCIAL", true);
        startActivity(intent);
    }

    @Override
    public void loadConfirmLocation(LocationDetails locationDetails) {
        ReservationData.getInstance().reset();
        setInAppData();
        // ReservationData has already been reset, but with a null location no screen is launched.
        if (locationDetails != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromFavLoc", true);
            // Marks the location's source as "Preferred" before it is handed to the reservation
            // screen.
            locationDetails.setLocationFrom("Preferred");
            bundle.putParcelable("location_details", locationDetails);
            Intent locDateTimeIntent = new Intent(getActivity(), ReservationActivity.class);
            locDateTimeIntent.putExtras(bundle);
            startActivity(locDateTimeIntent);
        }
    }

    @Override
    public void loadLoginScreen() {
        if (getActivity() != null) {
            start(LoginActivity.class);
            // Finishes the host activity so that Back from login does not return here.
            getActivity().finish();
        }
    }

    @Override
    public void loadSignUpScreen() {
        start(SignUpActivity.class);
    }

    @Override
    public void loadHelpScreen() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "HomeScreen");
            intent.putExtra("SCREEN NAME", "Home");
            startActivity(intent);
        }
    }

    @Override
    public void loadWebViewScreen(Intent intent) {
        // Request code 120 is matched in onActivityResult, where an OK result asks the presenter
        // for the express-consent dialog.
        startActivityForResult(intent, 120);
    }

    @Override
    public void loadActivationScreen(Bundle bundle) {
        if (bundle != null) {
            Intent intent = new Intent(getActivity(), SignUpActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("ActivationScreen", true);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 120 &&resultCode== Activity.RESULT_OK){
            homePresenter.showExpressConsentDialog();
        }

        else if (requestCode==222
                && (resultCode==Activity.RESULT_OK|| resultCode==Activity.RESULT_CANCELED)){
            // Nothing to do for this result
        }

        else if (requestCode==151
                && (resultCode==Activity.RESULT_OK|| resultCode==Activity.RESULT_CANCELED)&& !BoolUtils.isFromEditAccountBack()){
            // Coming back from the card-edit screen (code 151) with OK or cancel retries the
            // ready-line call for the stored reservation. When BoolUtils reports a back-out from
            // account editing, the last branch only clears that flag.
            homePresenter.callReadyLineService(mReservationResponseDetails);
        }

        else if (BoolUtils.isFromEditAccountBack())
             BoolUtils.setIsFromEditAccountBack(false);
    }

    @Override
    public void onPickUpClick(ReservationResponseDetails reservationResponseDetails) {
        // Set before the permission checks so that a later location callback or onResume knows a
        // pickup check is pending.
        isGPSForPickUp = true;
        mReservationResponseDetails = reservationResponseDetails;
        // Needs both Play services and location permission; if either is missing, the activity
        // asks for permission and nothing else happens.
        if (LocationUtil.checkPlayServices(getContext()) && LocationUtil.checkLocationPermission(getContext())) {
            if (mGps == null) {
                // On the first tap this only creates the client with this fragment as its
                // receiver; no timer is started here.
                mGps = new LocationUtil(this);
            }else if(mGps.isLocationServicesOn(true)){
                // A fix cached from an earlier callback is used at once; otherwise updates start
                // and the result arrives through onReceiveUserLocation.
                if (mUserLatLong != null) {
                    openReadyLineFragment(reservationResponseDetails);
                } else {
                    mGps.startLocationClient();
                    startTimerForGPS();
                }
            }
            else
                mUserLatLong =null;
        } else {
            getCurrentActivity().askForLocationPermission(null);
        }
    }

    @Override
    public void loadCreditCardProfileUpdate() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), EditAccountInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_EDIT_CC", "SAVED_CREDIT_CARD");
            intent.putExtras(bundle);
            // Code 151 links the result back to the ready-line retry in onActivityResult.
            startActivityForResult(intent, 151);
        }
    }

    @Override
    public void loadReservationCompleteScreen(ReservationResponseDetails reservationResponseDetails) {
        if(getActivity()!=null){
            Intent intent = new Intent(getActivity(),ReservationCompleteActivity.class);
            intent.putExtra("reservationresponse",reservationResponseDetails);
            startActivity(intent);
        }
    }

    @Override
    public void loadResFlowFromPush() {
        // Uses the favorite location saved in preferences if there is one, otherwise falls back to
        // the location search.
        LocationDetails locationDetails = PreferenceManager.getObject("FavoriteLocation", LocationDetails.class);

        if (locationDetails != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromFavLoc", true);
            locationDetails.setLocationFrom("Preferred");
            bundle.putParcelable("location_details", locationDetails);
            Intent locDateTimeIntent = new Intent(getActivity(), ReservationActivity.class);
            locDateTimeIntent.putExtras(bundle);
            startActivity(locDateTimeIntent);
        }else{
            start(LocationSearchActivity.class);
        }
    }

    @Override
    public void openGetMoreScreen(GetMoreOfferResponse getMoreOfferResponse, String returnTime) {
        if(getActivity()!=null){
            Intent intent = new Intent(getActivity(), GetMoreActivity.class);
            intent.putExtra(AppConstants.KEY_GET_MORE_RESPONSE,getMoreOfferResponse);
            intent.putExtra("returnTime", returnTime);
            startActivity(intent);
        }
    }

    @Override
    public void openGetMoreModal() {
        // Shows the modal with the home-screen variant, tagged with this class name.
        new GetMoreAlertDialog(AppConstants.OPEN_GET_MORE_MODEL.HOME_SCREEN).show(getActivity().getSupportFragmentManager(), TAG);
    }

    private void openReadyLineFragment(ReservationResponseDetails mReservationResponseDetails) {
        // Returns without action when either the fix or the reservation is missing.
        if (mUserLatLong != null && mReservationResponseDetails != null) {
            // Clears the flag and stops updates so that later fixes do not repeat the distance
            // check.
            isGPSForPickUp = false;
            mGps.stopLocationClient();
            // Compares the user fix with the pickup address latitude and longitude, passing 5 as
            // the limit. A true result goes to the presenter; a false one shows the negative
            // pickup dialog.
            boolean isWithInLimit = AppUtil.isWithinFiveMiles(5, mUserLatLong, new LatLng(
                    mReservationResponseDetails.getPickupLocation().getAddress().getLatitude(),
                    mReservationResponseDetails.getPickupLocation().getAddress().getLongitude()));
            if (isWithInLimit) {
                homePresenter.callReadyLineService(mReservationResponseDetails);
            } else {
                // Hides the progress shown by startTimerForGPS before the out-of-range dialog
                // appears.
                dismissProgress();
                showFiveMileDialog(getString(R.string.txt_pick_up_negative), getString(R.string.txt_exchange_negative_desc));
            }
        }
    }

    private void showFiveMileDialog(String title, String message) {
        if (getActivity() != null) {
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
            DialogData dialogData = new DialogData();
            dialogData.setCancelable(true);
            dialogData.setTitle(title);
            dialogData.setMessage(message);
            dialogData.setPositiveBtnText(getString(R.string.txt_btn_ok));
            dialogData.setPositiveClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.setCustomDialogData(dialogData);
            customAlertDialog.show(getActivity().getSupportFragmentManager(), TAG);
        }
    }

    private void startTimerForGPS() {
        showProgress(true);
        // Drops any earlier timeout so that only one is ever pending.
        timeOutHandler.removeCallbacks(timeOutRunnable);
        timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "GPS Time out");
                // Acts only if no fix has arrived; once mUserLatLong is set, a late run does
                // nothing.
                if (mUserLatLong == null) {
                    showGpsErrorDialog();
                    dismissProgress();
                    isGPSForPickUp = false;
                }
            }
        };
        // 15000 ms gives a 15-second wait for a fix.
        timeOutHandler.postDelayed(timeOutRunnable, 15000L);
    }

    private void showGpsErrorDialog() {
        if(getActivity()!=null){
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
            DialogData dialogData = new DialogData();
            dialogData.setCancelable(true);
            dialogData.setTitle(getString(R.string.txt_customer_loc_error));
            dialogData.setPositiveBtnText(getString(R.string.txt_btn_ok));
            dialogData.setPositiveClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Also clears the pickup flag here, because the connection-failure paths show
                    // this dialog without clearing it.
                    isGPSForPickUp = false;
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.setCustomDialogData(dialogData);
            customAlertDialog.show(getActivity().getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void onReceiveUserLocation(Location location) {
        // Caches every fix, even with no pickup pending, so a later tap can skip waiting.
        mUserLatLong = new LatLng(location.getLatitude(), location.getLongitude());
        if (isGPSForPickUp)
            openReadyLineFragment(mReservationResponseDetails);
    }

    @Override
    public void onConnectionFailed() {
        // Connection failure and suspension both show the same error dialog; the timer and the
        // flag are left as they are.
        showGpsErrorDialog();
    }

    @Override
    public void onConnectionSuspended() {
        showGpsErrorDialog();
    }

    private void setInAppData(){
        // Acts only for a deep link whose data host is non-empty and equals the host_res_start
        // resource, ignoring case.
        if (getActivity().getIntent()
                != null && getActivity().getIntent()
                .getData() != null && !TextUtils.isEmpty(getActivity().getIntent()
                .getData().getHost()) && getActivity().getIntent()
                .getData().getHost().equalsIgnoreCase(getString(R.string.host_res_start))) {
            Uri data = Objects.requireNonNull(getActivity().getIntent()).getData();
            // The query key is lowercased before lookup; a missing or empty value leaves the
            // ReservationData field untouched.
            if (!TextUtils.isEmpty(data != null ? data.getQueryParameter(getString(R.string.query_param_bcd).toLowerCase()) : null))
                ReservationData.getInstance().setInAppAWD(data.getQueryParameter(getString(R.string.query_param_bcd).toLowerCase()));
            if (!TextUtils.isEmpty(data != null ? data.getQueryParameter(getString(R.string.query_coupon_code)) : null))
                ReservationData.getInstance().setInAppCouponCode(data.getQueryParameter(getString(R.string.query_coupon_code)));
        }
    }
}
