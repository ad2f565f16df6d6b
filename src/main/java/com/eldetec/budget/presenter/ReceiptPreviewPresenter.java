/*
 * Drives a post-return rental screen: onCreate restores the rental, the pick-up and return
 * locations and, when check-in succeeded, the cost strings from a bundle, then binds the views and
 * fills them in one of two modes, receipt preview with amounts or a final-receipt message. Star
 * ratings and several button outcomes are reported as Google Analytics events with numbered custom
 * dimensions. Pressing the bus-tracking button sets isGPSForShuttle and requests a location fix,
 * guarded by a 15-second timeout. The fix arrives through onReceiveUserLocation, and
 * gotoTrackBusScreen then either opens TrackAvisBusActivity or shows a distance dialog. The
 * lifecycle callbacks stop the location client and cancel or restart the timeout around that flag.
 */
package com.eldetec.budget.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.TrackAvisBusActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalDetails;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.interfaces.IReceiptPreviewView;
import com.eldetec.main.views.models.DialogData;
import com.budget.androidapp.R;
import com.google.android.gms.maps.model.LatLng;

public class ReceiptPreviewPresenter extends BaseFragmentPresenter implements ILocationReceiver, View.OnClickListener {

    private static final String TAG = ReceiptPreviewPresenter.class.getSimpleName();
    /**
     * Appended to the truncated star count to build the rating label, so a rating of 4.0 becomes
     * "4 - Star".
     */
    private final String starString = " - Star";

    private boolean mLoadReceiptScreen;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the presenter; it runs the GPS timeout.
     */
    private Handler timeOutHandler = new Handler();
    /**
     * Keeps the last posted timeout so a new timer or onPause can cancel it before it fires.
     */
    private Runnable timeOutRunnable;
    /**
     * Read from the bundle's "viewFullReceipt" flag; it decides whether the full-receipt link is
     * visible.
     */
    private boolean isShowFullReceipt;

    private RentalData mRentalData;
    private LocationUtil mGps;
    /**
     * Last received user position; while it is set, a later button press goes straight to the
     * distance check without asking for a new fix.
     */
    private LatLng mUserLatLong;
    private boolean isLocationSecure;
    private String previousEstimateCost = "";
    private String amountDue = "";
    private String additionalCharges = "";
    /**
     * True while a bus-tracking request is waiting for a location; location callbacks and onResume
     * act only while it is set.
     */
    private boolean isGPSForShuttle;
    //Views
    private TextView mTVUsername, mTVRentalDetails, mTVViewFullReceipt, mTVFinalReceipt, mTVPreviousCost, mTVAdditionalCharge, mTVAmountDue, mTVCarKeyText, mTVAdditionalChargeReceiptText;
    private RatingBar mRatingBar;
    private Button mBtnTrackAvisBus;
    private LinearLayout mLLReceiptLayout, mLLBottomView;
    private View mVRentalReceipt;
    private HomeActivity mHomeActivity;
    private IReceiptPreviewView iReceiptPreviewView;
    private LocationDetails mPickUpLocation;
    private LocationDetails mReturnLocation;
    private String starRating;
    private boolean trackAvisBus;

    public ReceiptPreviewPresenter(IReceiptPreviewView iReceiptPreviewView) {
        super(iReceiptPreviewView);
        this.iReceiptPreviewView = iReceiptPreviewView;
    }

    @Override
    public void onCreate(BaseActivity mBaseActivity, Bundle savedInstanceState, View mInflatedView) {
        super.onCreate(mBaseActivity, savedInstanceState, mInflatedView);
        mHomeActivity = (HomeActivity) mBaseActivity;
        // The assignment inside the condition loads the rental; when the bundle is null or lacks
        // "rentalData", no views are bound and every field stays at its default.
        if (savedInstanceState != null && (mRentalData = savedInstanceState.getParcelable("rentalData")) != null) {
            // Must run before initiateView, because setRentalData reads mLoadReceiptScreen and the
            // amount strings it sets.
            mLoadReceiptScreen = loadRentalPreviewScreen(savedInstanceState);
            trackAvisBus = savedInstanceState.getBoolean("TBK", false);
            mPickUpLocation = savedInstanceState.getParcelable("pick_up_location");
            mReturnLocation = savedInstanceState.getParcelable("return_location");
            // Computed only after the return location is read from the bundle, and before
            // initiateView, so setRentalData can pick the key-drop text.
            isLocationSecure = isLocationSecure();
            initiateView(mInflatedView);

        }
        retrieveRentalsList();
    }

    /**
     * False when the return location or its supported services are absent, so missing data falls
     * back to the non-secure-lot message.
     */
    private boolean isLocationSecure() {
        return mReturnLocation != null && mReturnLocation.getSupportedServices() != null && mReturnLocation.getSupportedServices().isSecureLot();
    }

    /**
     * Only a bundle whose "checkInServiceSuccess" flag is true supplies the amounts; otherwise
     * they keep their empty-string defaults and the thank-you mode is chosen.
     */
    private boolean loadRentalPreviewScreen(Bundle bundle) {
        if (bundle != null && bundle.getBoolean("checkInServiceSuccess")) {
            getBundleData(bundle);
            return true;
        }
        return false;
    }

    private void getBundleData(Bundle bundle) {
        // A key missing from the bundle yields null here, which setRentalData treats like an empty
        // string and shows as blank text.
        previousEstimateCost = bundle.getString("previousEstimatedCost");
        amountDue = bundle.getString("amountDue");
        additionalCharges = bundle.getString("additionalCharges");
        isShowFullReceipt = bundle.getBoolean("viewFullReceipt", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mHomeActivity.showView(R.id.rl_tool_bar);
        // Restarts the location request if a bus-tracking attempt was still pending when onPause
        // stopped the client and cancelled the timer.
        if (isGPSForShuttle && mGps != null && mGps.isLocationServicesOn(false)) {
            mGps.startLocationClient();
            startTimerForGPS();
        }
    }

    private void initiateView(View view) {
        //Init the view.
        mLLReceiptLayout = (LinearLayout) findView(view, R.id.ll_receipt_layout);
        mTVUsername = (TextView) findView(view, R.id.txt_username_heading);
        mTVRentalDetails = (TextView) findView(view, R.id.txt_rental_sub_heading);
        mVRentalReceipt = (View) findView(view, R.id.view_rental_receipt);
        mTVPreviousCost = (TextView) findView(view, R.id.txt_previous_cost_value);
        mTVAdditionalCharge = (TextView) findView(view, R.id.txt_additional_charge_value);
        mTVAmountDue = (TextView) findView(view, R.id.txt_amount_due_value);
        mTVViewFullReceipt = (TextView) findView(view, R.id.txt_view_full_receipt);
        mTVFinalReceipt = (TextView) findView(view, R.id.txt_final_receipt);
        mTVCarKeyText = (TextView) findView(view, R.id.txt_secure_non_secure);
        mRatingBar = (RatingBar) findView(view, R.id.rb_rental_rating);
        mBtnTrackAvisBus = (Button) findView(view, R.id.btn_track_the_avis_bus);
        mLLBottomView = (LinearLayout) findView(view, R.id.ll_bottom_view);
        mTVAdditionalChargeReceiptText = (TextView) findView(view, R.id.txt_additional_charges);

        // This presenter handles both clicks and dispatches on view id in onClick.
        mBtnTrackAvisBus.setOnClickListener(this);
        mTVViewFullReceipt.setOnClickListener(this);
        setRentalData();
        ratingBarChangedListener();
    }

    private void ratingBarChangedListener() {
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Ratings of zero are skipped, so clearing the bar sends no event; a rating of 3.5
                // is truncated by the int cast to "3 - Star".
                if (rating > 0) {
                    starRating = ((int) rating) + starString;
                    // Hides the bottom view once any positive rating is given.
                    mLLBottomView.setVisibility(View.GONE);
                    SparseArray<String> dimension = new SparseArray<>();
                    // Missing location codes are sent as empty strings rather than left out, so
                    // these dimensions are always present.
                    dimension.put(6, mPickUpLocation != null && !TextUtils.isEmpty(mPickUpLocation.getCode()) ? mPickUpLocation.getCode() : "");
                    dimension.put(12, mReturnLocation != null && !TextUtils.isEmpty(mReturnLocation.getCode()) ? mReturnLocation.getCode() : "");
                    dimension.put(43, starRating);
                    dimension.put(1, UserPreferences.getMemberShipDetails().getMembershipId());
                    // The vehicle dimension is added only when vehicle basic details exist; the
                    // pickup location, its address and the details on the next lines are read
                    // without null checks.
                    if (mRentalData.getVehicle() != null && mRentalData.getVehicle().getBasicDetails() != null) {
                        dimension.put(65, mRentalData.getVehicle().getBasicDetails().getMvaNumber());
                    }
                    dimension.put(40, getRentalAgreementNumber());
                    dimension.put(33, mRentalData.getPickupLocation().getAddress().getCountryCode());
                    dimension.put(13, CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(mRentalData.getDetails().getPickupDateTime())));
                    GATracker.getInstance().trackEvent("Avis Now Events", "Data_Rental_Star_Rating", starRating, 1L, dimension);
                }
            }
        });
    }

    private void setRentalData() {
        // Thank-you mode sets the toolbar title to the thank-you string, receipt mode to the
        // receipt-preview title.
        mTVViewFullReceipt.setVisibility(isShowFullReceipt ? View.VISIBLE : View.GONE);
        mTVUsername.setText(String.format(mHomeActivity.getString(R.string.txt_thank_you_first_name_android), UserPreferences.getFirstName()));
        mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(mLoadReceiptScreen ? R.string.txt_receipt_preview_title : R.string.txt_thank_you_screen_title));

        mBtnTrackAvisBus.setVisibility(View.GONE);

        // Relies on isLocationSecure having been computed in onCreate before initiateView.
        mTVCarKeyText.setText(isLocationSecure ? R.string.txt_leave_keys_secure_lot : R.string.txt_leave_keys_non_secure_lot);
        // Receipt mode shows the cost breakdown view and hides the final-receipt layout; the other
        // branch does the reverse and also hides the agreement sub-heading.
        if (mLoadReceiptScreen) {
            mTVAdditionalChargeReceiptText.setText(R.string.txt_additional_charges_rental);
            mVRentalReceipt.setVisibility(View.VISIBLE);
            mLLReceiptLayout.setVisibility(View.GONE);
            mTVRentalDetails.setText(String.format(mHomeActivity.getString(R.string.txt_rental_detail_android), getRentalAgreementNumber()));

            String currency = getCurrency();
            // With no currency code the three price views keep their layout text, and each amount
            // is formatted only when non-empty; for example an empty amountDue gives "" while the
            // other two still get a price unit.
            if (!TextUtils.isEmpty(currency)) {
                mTVPreviousCost.setText(!TextUtils.isEmpty(previousEstimateCost) ? UIUtil.setPriceUnit(currency, previousEstimateCost) : "");
                mTVAdditionalCharge.setText(!TextUtils.isEmpty(additionalCharges) ? UIUtil.setPriceUnit(currency, additionalCharges) : "");
                mTVAmountDue.setText(!TextUtils.isEmpty(amountDue) ? UIUtil.setPriceUnit(currency, amountDue) : "");
            }
        } else {
            mTVRentalDetails.setVisibility(View.GONE);
            mTVAdditionalChargeReceiptText.setText(R.string.txt_paper_copy);
            mVRentalReceipt.setVisibility(View.GONE);
            mLLReceiptLayout.setVisibility(View.VISIBLE);
            mTVFinalReceipt.setText(String.format(mHomeActivity.getString(R.string.txt_final_receipt_android), getRentalAgreementNumber()));
        }
    }

    /**
     * Returns null instead of an empty string when details or the code are missing, and the caller
     * checks with TextUtils.isEmpty.
     */
    private String getCurrency() {
        if (mRentalData.getDetails() != null && !TextUtils.isEmpty(mRentalData.getDetails().getCurrencyCode())) {
            return mRentalData.getDetails().getCurrencyCode();
        }
        return null;
    }

    /**
     * Falls back to "" so the String.format calls and analytics dimensions never receive null from
     * here.
     */
    private String getRentalAgreementNumber() {
        RentalDetails rentalDetails = mRentalData.getDetails();
        return rentalDetails != null && !TextUtils.isEmpty(rentalDetails.getRentalAgreementNumber()) ? rentalDetails.getRentalAgreementNumber() : "";
    }

    /**
     * Without Play Services or location permission, the activity asks for permission and nothing
     * else happens; the user must press the button again afterwards.
     */
    private void callTrackBusFunction() {
        if (LocationUtil.checkPlayServices(getContext()) && LocationUtil.checkLocationPermission(getContext())) {
            // The first press only constructs the LocationUtil with this presenter as receiver;
            // the service check and the location request happen on a later press, or in onResume
            // while isGPSForShuttle is still true.
            if (mGps == null)
                mGps = new LocationUtil(this);
            else if (mGps.isLocationServicesOn(true)) {
                // A fix already stored from an earlier request is reused, so tracking opens
                // without waiting on the timer.
                if (mUserLatLong != null) {
                    sendGATracking("Success_TrackBus_GPSEnabled", null, getReturnLocation(), null);
                    gotoTrackBusScreen();
                } else {
                    mGps.startLocationClient();
                    startTimerForGPS();
                }
            } else {
                sendGATracking("Fail_TrackBus_GPSDisabled", null, getReturnLocation(), null);
                // Clears any stored fix so the next attempt requests a fresh location once
                // services are on.
                mUserLatLong = null;
            }
        } else {
            mHomeActivity.askForLocationPermission(null);
        }
    }

    /**
     * Does nothing unless both a user fix and a return location exist.
     */
    private void gotoTrackBusScreen() {
        if (mUserLatLong != null && mReturnLocation != null) {
            // Cleared first so later location updates do not trigger this screen again.
            isGPSForShuttle = false;
            // The return location's coordinates are passed as the target; the boolean result
            // chooses between launching tracking and showing the distance dialog.
            if (AppUtil.isWithinFiveMiles(5, mUserLatLong, new LatLng(mReturnLocation.getAddress().getLatitude(), mReturnLocation.getAddress().getLongitude()))) {
                Intent intent = new Intent(mHomeActivity, TrackAvisBusActivity.class);
                intent.putExtra("rentalData", mRentalData);
                intent.putExtra("userLatLong", mUserLatLong);
                intent.putExtra("LocationLatlong", new LatLng(mReturnLocation.getAddress().getLatitude(), mReturnLocation.getAddress().getLongitude()));
                mHomeActivity.startActivity(intent);
                iReceiptPreviewView.dismissProgress();
                // Stops location updates once tracking has been handed to the new activity.
                mGps.stopLocationClient();
            } else {
                iReceiptPreviewView.dismissProgress();
                showFiveMileDialog();
            }
        }
    }

    private void showFiveMileDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(mHomeActivity.getString(R.string.txt_shuttle_mile_error));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The location client is stopped only when the user confirms the dialog, so
                // updates keep arriving while it is open.
                mGps.stopLocationClient();
            }
        });
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        customAlertDialog.setCustomAlertDialog(dialogData);
        customAlertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    private void startTimerForGPS() {
        // The progress indicator stays up until a fix leads to gotoTrackBusScreen, or until the
        // timeout, onPause or a dismissProgress call clears it.
        iReceiptPreviewView.showProgress(true);
        LogUtil.d("LocationDetailsPresenter", "GPS Timer started");
        // Cancels any earlier timeout so only one 15-second timer is pending at a time.
        timeOutHandler.removeCallbacks(timeOutRunnable);
        timeOutHandler.postDelayed((timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.d("LocationDetailsPresenter", "GPS Time out");
                // When a fix arrived in time, the timeout does nothing and leaves the progress
                // state to gotoTrackBusScreen.
                if (mUserLatLong == null) {
                    showGpsErrorDialog();
                    iReceiptPreviewView.dismissProgress();
                    isGPSForShuttle = false;
                }
            }
        }), 15000);
    }

    private void showGpsErrorDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(mHomeActivity.getString(R.string.txt_customer_loc_error));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing the error cancels the pending tracking request, so a later onResume
                // does not restart location updates.
                isGPSForShuttle = false;
                dialog.dismiss();
            }
        });
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        customAlertDialog.setCustomAlertDialog(dialogData);
        customAlertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    public Context getContext() {
        return mHomeActivity;
    }

    @Override
    public void onReceiveUserLocation(Location mCurrentLocation) {
        // Always stores the fix, even when no tracking request is pending, so a later button press
        // can use it right away.
        mUserLatLong = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
        if (isGPSForShuttle) {
            gotoTrackBusScreen();
        }
    }

    @Override
    public void onConnectionFailed() {
        // Both connection callbacks stop the client and show the same location error;
        // isGPSForShuttle is cleared only if the user taps OK.
        mGps.stopLocationClient();
        showGpsErrorDialog();
    }

    @Override
    public void onConnectionSuspended() {
        mGps.stopLocationClient();
        showGpsErrorDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears progress and cancels the timeout, but leaves isGPSForShuttle set so onResume can
        // restart the request.
        iReceiptPreviewView.dismissProgress();
        if (mGps != null) {
            mGps.stopLocationClient();
        }
        timeOutHandler.removeCallbacks(timeOutRunnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_track_the_avis_bus:
                // The flag must be set before the call so that a fix arriving later routes to
                // gotoTrackBusScreen.
                isGPSForShuttle = true;
                callTrackBusFunction();
                break;
            case R.id.txt_view_full_receipt:
                showFullReceiptScreen();
                break;
            default:
        }
    }

    private String getReturnLocation() {
        return mReturnLocation != null ? mReturnLocation.getName() : null;
    }

    private void showFullReceiptScreen() {
        // Does nothing unless both locations were restored from the bundle; the vehicle image URL
        // is added only when vehicle basic details exist.
        if (mPickUpLocation != null && mReturnLocation != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("rentalReceipt", mRentalData);
            bundle.putParcelable("pick_up_location", mPickUpLocation);
            bundle.putParcelable("return_location", mReturnLocation);
            if (mRentalData.getVehicle() != null && mRentalData.getVehicle().getBasicDetails() != null) {
                bundle.putString("image_url", mRentalData.getVehicle().getBasicDetails().getImageURL());
            }
            sendGATracking("Success_ReceiptPreview_ViewFullReceipt", null, null, null);
            iReceiptPreviewView.onShowReceipt(bundle);
        }
    }

    //It will send general events of GoogleAnalytics
    public void sendGATrackingForGeneral(String action, String label) {
        // With no agreement number the label and dimension 40 both become "", because
        // getRentalAgreementNumber never returns null.
        String rentalAgreementNumber = getRentalAgreementNumber();
        SparseArray<String> dimension = new SparseArray<>();
        dimension.put(1, AppUtil.getMembershipId());
        dimension.put(40, rentalAgreementNumber);
        label = label != null ? label : rentalAgreementNumber;
        GATracker.getInstance().trackEvent("General", action, label, 1L, dimension);
    }

    /* Sends Avis Now events to Google Analytics.*/
    private void sendGATracking(String action, String label, String dimLocation, ResponseInfo responseInfo) {
        String dimRentalAgreement = null;
        String dimCountryCode = null;
        String dimDate = null;
        RentalData rentalData = RetrieveCurrentRentalsResponse.getRentalData();
        SparseArray<String> dimension = new SparseArray<>();

        if (rentalData != null) {
            dimRentalAgreement = getRentalAgreementNumber();
            if (rentalData.getPickupLocation() != null) {
                dimCountryCode = rentalData.getPickupLocation().getAddress().getCountryCode();
                dimension.put(33, dimCountryCode);
            }

            if (rentalData.getDetails() != null) {
                dimDate = CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(rentalData.getDetails().getPickupDateTime()));
                dimension.put(13, dimDate);
            }
        }

        label = label != null ? label : dimRentalAgreement;
        dimension.put(1, AppUtil.getMembershipId());
        dimension.put(40, dimRentalAgreement);
        // The location and error-code dimensions are added only when supplied, so callers that
        // pass null omit them instead of sending empty values.
        if (dimLocation != null)
            dimension.put(12, dimLocation);
        if (responseInfo != null) {
            dimension.put(29, String.valueOf(responseInfo.getErrorCode()));
            dimension.put(49, responseInfo.getErrorMessage());
        }
        GATracker.getInstance().trackEvent("Avis Now Events", action, label, 1L, dimension);
    }

    /**
     * True only when the bundle reported a successful check-in, which puts the screen in
     * receipt-preview mode.
     */
    public boolean isLoadReceiptScreen() {
        return mLoadReceiptScreen;
    }
}
