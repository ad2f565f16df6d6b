/*
 * Runs the return checklist screen. It builds reminder tips and a payment card summary from the
 * rental passed in the fragment arguments. When the return button is pressed, it gets a GPS fix,
 * checks it against the return location's coordinates and calls the vehicle return service.
 * Location arrives asynchronously through the receiver callbacks, guarded by a 15-second Handler
 * timeout, and permission results and GPS failures feed back into the same flow. A connected car
 * can be checked in without a fix, while other vehicles get a dialog that offers a GPS refresh or
 * a return change; success and error responses then lead to the receipt screen, the dialog or the
 * base handler.
 */
package com.eldetec.budget.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.RentalCreditCardUpdateActivity;
import com.eldetec.budget.views.adapters.RememberAdapter;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.fragments.RememberFragment;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalDetails;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.rentals.VehicleReturnResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.VehicleReturnService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.interfaces.IRememberScreenListener;
import com.eldetec.main.views.interfaces.IRememberView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.RememberData;
import com.budget.androidapp.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener, adapter callback, location receiver and service listener, so every
 * asynchronous result for this screen comes back into one object that shares the fields below.
 */
public class RememberPresenter extends BaseFragmentPresenter implements View.OnClickListener, IRememberScreenListener, ILocationReceiver, IRequestListener {

    private static final String TAG = RememberPresenter.class.getSimpleName();
    /**
     * Last accepted GPS fix; null means no fix yet. It is cleared when location services are off
     * and when the user asks for a GPS refresh, and it is read by the proximity check and the
     * return request.
     */
    private LatLng mUserLatLong;
    private HomeActivity mHomeActivity;
    private RentalData mRentalData;
    private LocationUtil mLocationUtil;
    /**
     * Timeout currently posted on mTimeOutHandler; replaced on each timer start and removed in
     * stopGPS.
     */
    private Runnable mTimeOutRunnable;
    /**
     * Set by initiateGPS and cleared by the first accepted location update, so one request
     * consumes exactly one fix and later updates do not re-run the return flow.
     */
    private boolean shouldHitLocationService;
    private View mCardContainer;
    private View mModifyCardBtnContainer;
    private TextView mTVCardMsg;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * presenter.
     */
    private Handler mTimeOutHandler = new Handler();
    /**
     * Cached once in onCreate; showGPSError, GPSCancelled and onRequestPermissionsResult read this
     * field, while other paths call isVehicleConnectedCar() and re-read the current rental.
     */
    private boolean isVehicleConnectedCar;
    private IRememberView mRememberFragmentView;


    /**
     * Keeps the view under its screen-specific type for progress, navigation and receipt calls
     * that the base presenter does not expose.
     */
    public RememberPresenter(IRememberView view) {
        super(view);
        mRememberFragmentView = view;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View view) {
        // Order matters: mRentalData must be read before the connected-car flag, the tip list and
        // the card view, which all read it; the bundle itself must not be null.
        super.onCreate(activity, bundle, view);
        // The cast requires the host activity to be a HomeActivity; any other host throws
        // ClassCastException.
        mHomeActivity = (HomeActivity) activity;
        mRentalData = bundle.getParcelable("rentalData");
        isVehicleConnectedCar = isVehicleConnectedCar();
        initView(view);
        initCreditCardView(view);
        GATracker.getInstance().trackScreen("Return Checklist");
    }

    private void initView(View view) {
        RecyclerView reminderRecyclerView = ((RecyclerView) findView(view, R.id.rv_reminder_list));
        // The presenter is passed as the adapter's listener, so a tap on the more-info tip calls
        // back into setMoreInfoDialog.
        RememberAdapter adapter = new RememberAdapter(mHomeActivity, getRememberDetails(), this);
        reminderRecyclerView.setAdapter(adapter);
        reminderRecyclerView.setLayoutManager(new LinearLayoutManager(mHomeActivity));
        Button btnReturnCar = ((Button) findView(view, R.id.btn_return_now));
        btnReturnCar.setOnClickListener(this);
        // Records that the checklist was viewed; the return location name is omitted from the
        // event when the rental has none.
        sendGATracking("Data_Checkin_ViewChecklist", null, getReturnLocation(), null, null);
    }

    /**
     * Binds the card summary views and wires the modify link; with no rental the whole card
     * container is hidden, and with no card details the number falls back to an empty string.
     */
    private void initCreditCardView(View view) {
        mCardContainer = findView(view, R.id.cv_credit_card_container);
        mModifyCardBtnContainer = findView(view, R.id.ll_modify_card_btn_container);
        mTVCardMsg = (TextView) findView(view, R.id.tv_credit_card_msg);
        findView(view, R.id.tv_modify_card).setOnClickListener(this);
        if (mRentalData != null) {
            String ccNumber = "";
            if (mRentalData.getCardDetails() != null) {
                ccNumber = mRentalData.getCardDetails().getCcNumber();
            }
            setCreditCardData(ccNumber);
        } else {
            mCardContainer.setVisibility(View.GONE);
        }
    }

    private boolean isVehicleConnectedCar() {
        // Null-safe chain: any missing vehicle, features object or rental yields false rather than
        // an exception.
        return mRentalData != null && mRentalData.getVehicle() != null && mRentalData.getVehicle().getFeatures() != null && mRentalData.getVehicle().getFeatures().isConnectedCar();
    }

    private String getReturnLocation() {
        // Stays null when the rental or its return location is missing; the tracking helpers leave
        // the location slot out for null.
        String returnLocationName = null;
        if (mRentalData != null && mRentalData.getReturnLocation() != null) {
            returnLocationName = mRentalData.getReturnLocation().getName();
        }
        return returnLocationName;
    }

    /**
     * Returns an empty list when there is no rental. Otherwise it adds the key, belongings, damage
     * and bluetooth tips, plus a fuel tip only when fuel service was not selected and the return
     * country is US or CA, compared case-insensitively. For example, "ca" selects the 125
     * kilometers text, and any other country adds no fuel tip.
     */
    private List<RememberData> getRememberDetails() {
        List<RememberData> rememberDataList = new ArrayList<>();
        if (mRentalData != null) {
            rememberDataList.add(getSecureLotRememberData());
            rememberDataList.add(new RememberData(R.drawable.ic_luggage_red, mHomeActivity.getResources().getString(R.string.txt_msg_belongings)
                    , false));
            rememberDataList.add(new RememberData(R.drawable.ic_icon_report_damate, mHomeActivity.getResources().getString(R.string.txt_msg_report_damages)
                    , false));
            rememberDataList.add(new RememberData(R.drawable.ic_icon_bluetooth, mHomeActivity.getResources().getString(R.string.txt_msg_bluetooth)
                    , false));
            // Add fuel tip, when Fuel Service is not available
            if (mRentalData.getRentalOptions() != null && !mRentalData.getRentalOptions().isFuelServiceSelected()) {
                String countryCode = "";
                if (mRentalData.getReturnLocation() != null && mRentalData.getReturnLocation().getAddress() != null) {
                    countryCode = mRentalData.getReturnLocation().getAddress().getCountryCode();
                }
                if ("US".equalsIgnoreCase(countryCode)) {
                    // The fuel tip is the only item built with true as its last argument.
                    rememberDataList.add(new RememberData(R.drawable.ic_fuel, String.format(mHomeActivity.getResources().getString(R.string.txt_msg_report_ez_fuel), "75 miles"), true));
                } else if ("CA".equalsIgnoreCase(countryCode)) {
                    rememberDataList.add(new RememberData(R.drawable.ic_fuel, String.format(mHomeActivity.getResources().getString(R.string.txt_msg_report_ez_fuel), "125 kilometers"), true));
                }
            }
        }
        return rememberDataList;
    }

    /**
     * Any missing link in the chain (rental, return location, supported services) is treated like
     * a non-secure lot, so the non-secure key text is the fallback.
     */
    private RememberData getSecureLotRememberData() {
        // Add key tip, depending upon whether return location is Restricted lot or not
        if (mRentalData == null || mRentalData.getReturnLocation() == null || mRentalData.getReturnLocation().getSupportedServices() == null || !mRentalData.getReturnLocation().getSupportedServices().isSecureLot()) {
            return new RememberData(R.drawable.ic_icon_leave_the_keys, mHomeActivity.getResources().getString(R.string.txt_msg_non_secure_keys),
                    false);
        } else {
            return new RememberData(R.drawable.ic_icon_leave_the_keys, mHomeActivity.getResources().getString(R.string.txt_msg_secure_keys),
                    false);
        }
    }

    @Override
    public void onResume() {
        // Re-shows the toolbar and resets its title on every resume, because the host activity's
        // toolbar is shared with other screens.
        super.onResume();
        mHomeActivity.showView(R.id.rl_tool_bar);
        mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.title_please_remember_to));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_return_now) {
            initiateGPS();
        } else if (v.getId() == R.id.tv_modify_card) {
            Intent updateCardDetailsIntent = new Intent(mHomeActivity, RentalCreditCardUpdateActivity.class);
            updateCardDetailsIntent.putExtra("rentalData", mRentalData);
            mHomeActivity.startActivityForResult(updateCardDetailsIntent, 153);
            trackModifyCreditCardGA();
        }
    }

    /**
     * Missing Play services or location permission leads to a permission prompt whose answer comes
     * back through onRequestPermissionsResult. The first call with permission only constructs
     * LocationUtil with this presenter as receiver. Later calls reuse a cached fix at once, or
     * start the client plus the 15-second timer when there is none. If location services are off,
     * the fix is only cleared.
     */
    public void initiateGPS() {
        // Set before any branch so that whichever path delivers a location next is accepted by
        // onReceiveUserLocation.
        shouldHitLocationService = true;
        if (LocationUtil.checkPlayServices(mHomeActivity) && LocationUtil.checkLocationPermission(mHomeActivity)) {
            if (mLocationUtil == null) {
                mLocationUtil = new LocationUtil(this);
            } else {
                if (mLocationUtil.isLocationServicesOn(true)) {
                    if (mUserLatLong != null) {
                        onReceiveLocation();
                    } else {
                        if (!isVehicleConnectedCar()) {
                            // The missing-fix event is logged only for non-connected vehicles,
                            // which cannot be returned without one.
                            sendGATracking("Fail_Checkin_NonConnected_NoLatLong", null, getReturnLocation(), null, null);
                        }
                        mLocationUtil.startLocationClient();
                        startTimerForGPS();
                    }
                } else {
                    mUserLatLong = null;
                }
            }
        } else {
            mHomeActivity.askForLocationPermission(mHomeActivity.getString(R.string.txt_location_permission_return));
        }
    }

    /**
     * Off-lot fixes log an analytics event and show the unable-to-return dialog. For non-connected
     * vehicles the event also carries the synthetic error from getResponseInfo. A fix inside the
     * range calls the return service with the progress indicator shown.
     */
    private void onReceiveLocation() {
        if (!isUserWithinProximity()) {
            ResponseInfo responseInfo = null;
            if (isVehicleConnectedCar()) {
                sendGATracking("Data_Checkin_OffLot", null, getReturnLocation(), null, null);
            } else {
                responseInfo = getResponseInfo();
                sendGATracking("Data_Checkin_OffLot", null, getReturnLocation(), responseInfo, null);
            }
            showUnableToReturnDialog();
        } else {
            callCheckInService(true);
        }
    }

    /**
     * Create responseInfo object
     *
     * @return responseinfo object
     */
    private ResponseInfo getResponseInfo() {
        ResponseInfo responseInfo = new ResponseInfo();
        responseInfo.setErrorCode(22705);
        responseInfo.setErrorMessage("We cannot verify your location at the time.Please try again ");
        return responseInfo;
    }

    /**
     * Dismisses progress, stops location updates if a client exists and cancels the pending
     * timeout, so neither can fire after this call.
     */
    private void stopGPS() {
        mRememberFragmentView.dismissProgress();
        if (mLocationUtil != null) {
            mLocationUtil.stopLocationClient();
        }
        mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
    }

    @Override
    public Context getContext() {
        return mRememberFragmentView.getContext();
    }

    @Override
    public void onReceiveUserLocation(Location userLocation) {
        if (userLocation != null) {
            if (mHomeActivity.getSupportFragmentManager().findFragmentById(R.id.layout_container) instanceof RememberFragment) {
                if (shouldHitLocationService && mLocationUtil.isLocationServicesOn(false)) {
                    shouldHitLocationService = false;
                    mUserLatLong = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
                    onReceiveLocation();
                }
            }
        }
    }

    /**
     * Returns false whenever the rental, return location, address, either coordinate or the user
     * fix is missing, so incomplete data is treated as off-lot. The distance decision itself is
     * delegated to AppUtil with 5 as the first argument.
     */
    private boolean isUserWithinProximity() {
        if (mRentalData != null) {
            LocationDetails returnLocation = mRentalData.getReturnLocation();
            if (returnLocation != null && mUserLatLong != null) {
                Address address = returnLocation.getAddress();
                if (address != null) {
                    Double latitude = address.getLatitude();
                    Double longitude = address.getLongitude();
                    if (latitude != null && longitude != null) {
                        LatLng returnLoc = new LatLng(latitude, longitude);
                        return AppUtil.isWithinFiveMiles(5, mUserLatLong, returnLoc);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onConnectionFailed() {
        showGPSError();
    }

    @Override
    public void onConnectionSuspended() {
        showGPSError();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopGPS();
    }

    /**
     * The previous timeout is removed before a new one is made, so at most one is pending. After
     * 15000 ms the runnable reports a GPS error only if no fix has arrived by then.
     */
    private void startTimerForGPS() {
        LogUtil.d("LocationDetailsPresenter", "GPS Timer started");
        mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
        mTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.d("LocationDetailsPresenter", "GPS Time out");
                if (mUserLatLong == null) {
                    showGPSError();
                }
            }
        };
        mTimeOutHandler.postDelayed(mTimeOutRunnable, 15000L);
    }

    /**
     * Stops location work first so progress and callbacks end before the fallback runs; connected
     * cars go straight to the return call without coordinates.
     */
    private void showGPSError() {
        stopGPS();
        //A connected car can be checked in without the user's location
        if (isVehicleConnectedCar) {
            callCheckInService(true);
        } else {
            showUnableToReturnDialog();
        }
    }

    /**
     * For connected cars this calls the service with progress shown; for other vehicles the false
     * flag makes callCheckInService return before building any request, so nothing is sent.
     */
    public void GPSCancelled() {
        callCheckInService(isVehicleConnectedCar);
    }


    /**
     * This is the callback for the location permission
     */
    public void onRequestPermissionsResult(int keyCode, int[] permissionResults) {
        boolean locationGranted = keyCode == 123;
        //if permission granted do location related task, else check in a connected car directly
        if (locationGranted && permissionResults.length > 0 && permissionResults[0] == PackageManager.PERMISSION_GRANTED) {
            initiateGPS();
        } else if (isVehicleConnectedCar) {
            callCheckInService(true);
        }

    }

    /**
     * Api service call for vehicle return.
     **/
    private void callCheckInService(boolean showPopup) {
        if (mHomeActivity != null && mHomeActivity.isNetworkAvailable() && mRentalData != null) {
            if (showPopup) {
                mRememberFragmentView.showProgress(true, this);
            } else {
                return;
            }
            RentalRequestData rentalRequestData = new RentalRequestData();
            RentalDetails rentalDetails = mRentalData.getDetails();
            rentalRequestData.setRentalAgreementNumber(rentalDetails != null ? mRentalData.getDetails().getRentalAgreementNumber() : "");
            String mvaNumber = getMVANumber();
            rentalRequestData.setMva(mvaNumber);
            if (mUserLatLong != null) {
                rentalRequestData.setLatitude(mUserLatLong.latitude);
                rentalRequestData.setLongitude(mUserLatLong.longitude);
            }
            rentalRequestData.setReturnLocationCode(mRentalData.getReturnLocation() != null ? mRentalData.getReturnLocation().getCode() : "");
            RentalRequest request = new RentalRequest(rentalRequestData);
            VehicleReturnService vehicleReturnService = new VehicleReturnService(this, request, AppUtil.getLastName());
            vehicleReturnService.startService();
        }
    }

    /**
     * Show Popup when the vehicle cannot be returned at the current location
     */
    private void showUnableToReturnDialog() {
        if (mHomeActivity != null) {
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
            DialogData dialogData = new DialogData();
            dialogData.setTitle(mHomeActivity.getString(R.string.txt_unable_to_return));
            dialogData.setMessage(mHomeActivity.getString(R.string.txt_msg_unable_to_return));
            dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_refresh_gps));
            dialogData.setPositiveClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cached fix is cleared first so initiateGPS requests a fresh reading
                    // instead of reusing the off-lot one.
                    mUserLatLong = null;
                    initiateGPS();
                    sendGATracking("Data_Checkin_OffLot_RefreshGPS", null, null, null, null);
                    customAlertDialog.dismiss();
                }
            });
            dialogData.setNegativeBtnText(mHomeActivity.getString(R.string.txt_btn_modify_return));
            dialogData.setNegativeClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the current rental to the modify-rental screen so the return location
                    // can be changed.
                    mRememberFragmentView.loadModifyRentalScreen(mRentalData);
                    sendGATracking("Data_Checkin_OffLot_ModifyReturn", "Unable to Return", null, null, null);
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.setCustomDialogData(dialogData);
            customAlertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void setMoreInfoDialog(View view, int offsetX, int offsetY) {
        String countryCode = "";
        if (mRentalData != null && mRentalData.getReturnLocation() != null && mRentalData.getReturnLocation().getAddress() != null) {
            countryCode = mRentalData.getReturnLocation().getAddress().getCountryCode();
        }
        if ("US".equalsIgnoreCase(countryCode)) {
            ViewMoreInfo.moreInfoScreen(mHomeActivity, "", String.format(mHomeActivity.getResources().getString(R.string.txt_msg_more_info_ezfuel), "75 miles"), view, offsetX, offsetY);
        } else if ("CA".equalsIgnoreCase(countryCode)) {
            ViewMoreInfo.moreInfoScreen(mHomeActivity, "", String.format(mHomeActivity.getResources().getString(R.string.txt_msg_more_info_ezfuel), "125 kilometers"), view, offsetX, offsetY);
        }
        sendGATracking("Data_Checkin_ViewEZFuel", null, getReturnLocation(), null, null);
    }

    /**
     * Logged under the general category with the action and label fixed, so no rental location or
     * error data is attached.
     */
    public void trackAssistanceOnGA() {
        sendGATrackingForGeneral("Customer Assistance", "Return Checklist", null, null, null);
    }

    /**
     * This is a success for VehicleReturnService.
     * This method handle the service call response.
     *
     * @param response success response.
     */
    @Override
    public void onSuccessResponse(Object response) {
        mRememberFragmentView.dismissProgress();
        if (response != null && response instanceof VehicleReturnResponse) {
            VehicleReturnResponse vehicleReturnResponse = (VehicleReturnResponse) response;
            handleVehicleReturnResponse(vehicleReturnResponse);
        }
    }

    /**
     * This method handle the vehicle return service call response.
     *
     * @param vehicleReturnResponse success response.
     */
    private void handleVehicleReturnResponse(VehicleReturnResponse vehicleReturnResponse) {
        trackSuccessDataOnGA();
        String amountDueBeforeReturn = "";
        if (mRentalData.getRateTotals() != null && !TextUtils.isEmpty(mRentalData.getRateTotals().getTotalCharges())) {
            amountDueBeforeReturn = mRentalData.getRateTotals().getTotalCharges();
        }
        String amountDueAfterReturn = "";
        if (vehicleReturnResponse.getRentalData() != null && vehicleReturnResponse.getRentalData().getRateTotals() != null && !TextUtils.isEmpty(vehicleReturnResponse.getRentalData().getRateTotals().getTotalCharges())) {
            amountDueAfterReturn = vehicleReturnResponse.getRentalData().getRateTotals().getTotalCharges();
        }
        String amount = "";
        if (!TextUtils.isEmpty(amountDueBeforeReturn) && !TextUtils.isEmpty(amountDueAfterReturn)) {
            // Both strings must be non-empty here, so the subtraction is only attempted when both
            // totals came back from their rentals.
            amount = AppUtil.getTaxRateInUsLocale(Double.valueOf(amountDueAfterReturn) - Double.valueOf(amountDueBeforeReturn));
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("rentalData", vehicleReturnResponse.getRentalData());
        bundle.putString("previousEstimatedCost", TextUtils.isEmpty(amountDueBeforeReturn) ? "" : amountDueBeforeReturn);
        bundle.putString("amountDue", TextUtils.isEmpty(amountDueAfterReturn) ? "" : amountDueAfterReturn);
        bundle.putString("additionalCharges", TextUtils.isEmpty(amount) ? "" : amount);
        bundle.putBoolean("checkInServiceSuccess", true);
        bundle.putParcelable("pick_up_location", mRentalData.getPickupLocation());
        bundle.putParcelable("return_location", mRentalData.getReturnLocation());
        bundle.putBoolean("TBK", mRentalData.getRentalOptions() != null && mRentalData.getRentalOptions().isAllowBusTracking());
        bundle.putBoolean("viewFullReceipt", vehicleReturnResponse.getRentalData() != null && vehicleReturnResponse.getRentalData().getFees() != null);
        mRememberFragmentView.loadReceiptPreviewFragment(bundle);

    }

    /*  This is an error for the VehicleReturnService error.
     *
     * This method handle the error message.
     */
    @Override
    public void onErrorResponse(Object response) {
        mRememberFragmentView.dismissProgress();
        if (response != null && response instanceof ResponseInfo) {
            handleErrorResponse(response);
        }
    }

    /**
     * Handle Error Response
     *
     * @param response return response
     */
    private void handleErrorResponse(Object response) {
        ResponseInfo responseInfo = (ResponseInfo) response;
        String serviceName = responseInfo.getServiceName();
        if (!serviceName.equalsIgnoreCase(VehicleReturnService.class.getSimpleName())) {
            return;
        }
        trackErrorDataOnGA(responseInfo);
        String errorType = responseInfo.getErrorType();
        if (!TextUtils.isEmpty(errorType)) {
            if (errorType.equalsIgnoreCase("FAKE_RETURN")) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("rentalData", mRentalData);
                bundle.putParcelable("pick_up_location", mRentalData.getPickupLocation());
                bundle.putParcelable("return_location", mRentalData.getReturnLocation());
                bundle.putBoolean("checkInServiceSuccess", false);
                bundle.putBoolean("TBK", mRentalData.getRentalOptions() != null && mRentalData.getRentalOptions().isAllowBusTracking());
                mRememberFragmentView.loadReceiptPreviewFragment(bundle);
                return;
            } else if (errorType.equalsIgnoreCase("VEHICLE_OFF_LOT")) {
                showUnableToReturnDialog();
                return;
            }
        }
        super.onErrorResponse(responseInfo);
    }

    /**
     * Ga track error data
     *
     * @param responseInfo error info
     */
    private void trackErrorDataOnGA(ResponseInfo responseInfo) {
        if (isVehicleConnectedCar() && (responseInfo.getErrorCode() == 22704 || responseInfo.getErrorCode() == 22703)) {
            sendGATracking("Fail_Checkin_Connected", null, getReturnLocation(), responseInfo, getMVANumber());
        } else if (isVehicleConnectedCar() && (responseInfo.getErrorCode() == 22705)) {
            sendGATrackingForGeneral("Fail_Checkin_Connected_OffLot", null, getReturnLocation(), responseInfo, getMVANumber());
        } else if (!isVehicleConnectedCar()) {
            sendGATracking("Fail_Checkin_NonConnected", null, getReturnLocation(), responseInfo, null);
        }
    }

    /**
     * push GA for success data
     */
    private void trackSuccessDataOnGA() {
        if (isVehicleConnectedCar()) {
            sendGATracking("Success_Checkin_Connected", null, getReturnLocation(), null, getMVANumber());
        } else {
            if (!isUserWithinProximity()) {
                return;
            }
            sendGATracking("Success_Checkin_NonConnected", null, null, null, null);
        }
    }

    /**
     * Expects mRentalData to be non-null; returns null when the vehicle or its basic details are
     * missing, which the tracking helpers treat as an absent slot.
     */
    private String getMVANumber() {
        return mRentalData.getVehicle() != null && mRentalData.getVehicle().getBasicDetails() != null ?
                mRentalData.getVehicle().getBasicDetails().getMvaNumber() : null;

    }

    /**
     * Sends nothing when the rental or its details are missing. Custom slots are keyed by the
     * integer indexes used throughout this class. The location, vehicle number and error slots are
     * added only when supplied. An empty agreement number becomes an empty string, and a null
     * label falls back to it.
     */
    private void sendGATracking(String action, String label, String returnLocation, ResponseInfo responseInfo, String mvaNumber) {
        if (mRentalData == null || mRentalData.getDetails() == null) {
            return;
        }
        String rentalAgrNum = "";
        if (!TextUtils.isEmpty(mRentalData.getDetails().getRentalAgreementNumber())) {
            rentalAgrNum = mRentalData.getDetails().getRentalAgreementNumber();
        }
        SparseArray<String> values = new SparseArray<String>();
        values.put(1, AppUtil.getMembershipId());
        values.put(40, rentalAgrNum);
        if (returnLocation != null) {
            values.put(12, returnLocation);
        }
        if (mvaNumber != null) {
            values.put(65, mvaNumber);
        }
        if (label == null) {
            label = rentalAgrNum;
        }
        if (responseInfo != null) {
            values.put(29, String.valueOf(responseInfo.getErrorCode()));
            values.put(49, responseInfo.getErrorMessage());
        }
        GATracker.getInstance().trackEvent("Avis Now Events", action, label, (long) 1, values);
    }


    /**
     * Same slot layout as sendGATracking but under the general category, and the agreement number
     * is used as returned without the empty-string normalisation.
     */
    private void sendGATrackingForGeneral(String action, String label, String returnLocation, ResponseInfo responseInfo, String mvaNumber) {
        if (mRentalData == null || mRentalData.getDetails() == null) {
            return;
        }
        String rentalAgrNum = mRentalData.getDetails().getRentalAgreementNumber();
        SparseArray<String> values = new SparseArray<String>();
        values.put(1, AppUtil.getMembershipId());
        values.put(40, rentalAgrNum);
        if (returnLocation != null) {
            values.put(12, returnLocation);
        }
        if (mvaNumber != null) {
            values.put(65, mvaNumber);
        }
        if (label == null) {
            label = rentalAgrNum;
        }
        if (responseInfo != null) {
            values.put(29, String.valueOf(responseInfo.getErrorCode()));
            values.put(49, responseInfo.getErrorMessage());
        }
        GATracker.getInstance().trackEvent("General", action, label, (long) 1, values);

    }

    @Override
    public void onCancelRequest() {

    }

    /**
     * To set the card number and modify card option to the screen.
     *
     * @param updatedCardNumber updated card number
     */
    private void setCreditCardData(String updatedCardNumber) {
        boolean isVisible = false;
        if (mRentalData != null && mRentalData.getRentalOptions() != null && mRentalData.getRentalOptions().getPaymentType() != null) {
            isVisible = true;
            String msg = null;
            // The modify button is shown by default; only the prepay branch hides it again.
            mModifyCardBtnContainer.setVisibility(View.VISIBLE);
            switch (mRentalData.getRentalOptions().getPaymentType()) {
                case "CENTRAL_BILL_PAYMENT":
                case "DIRECT_BILL_PAYMENT":
                    msg = mHomeActivity.getString(R.string.txt_billing_method_direct_bill);
                    break;
                case "PREPAY_PAYMENT":
                    msg = mHomeActivity.getString(R.string.txt_billing_method_pre_pay);
                    mModifyCardBtnContainer.setVisibility(View.INVISIBLE);
                    break;
                default:
                    if (!TextUtils.isEmpty(updatedCardNumber)) {
                        msg = String.format(mHomeActivity.getString(R.string.txt_credit_card_rental_message), updatedCardNumber);
                    }
                    break;
            }

            if (msg != null) {
                mTVCardMsg.setText(msg);
            } else {
                isVisible = false;
            }
        }
        mCardContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Ignores intents without a non-empty CREDIT_CARD_NUMBER extra. It writes the number into the
     * rental and switches the payment type to DEFAULT_PAYMENT so setCreditCardData takes its
     * default branch and shows the card text. It also passes the updated rental to
     * RetrieveCurrentRentalsResponse.setRentalData.
     */
    public void setCreditCardNumber(Intent data) {
        if (data != null && data.hasExtra("CREDIT_CARD_NUMBER")) {
            String cardNumber = data.getStringExtra("CREDIT_CARD_NUMBER");
            if (!TextUtils.isEmpty(cardNumber)) {
                if (mRentalData != null) {
                    if (mRentalData.getCardDetails() != null) {
                        mRentalData.getCardDetails().setCcNumber(cardNumber);
                    }
                    if (mRentalData.getRentalOptions() != null) {
                        mRentalData.getRentalOptions().setPaymentType("DEFAULT_PAYMENT");
                    }
                }
                RetrieveCurrentRentalsResponse.setRentalData(mRentalData);
                setCreditCardData(cardNumber);
            }
        }
    }

    /**
     * Track Rental agreement number and payment type for Modify
     */
    private void trackModifyCreditCardGA() {
        SparseArray<String> values = new SparseArray<>();
        String rentalAgreementNumber = mRentalData.getDetails().getRentalAgreementNumber();
        values.put(40, rentalAgreementNumber);
        values.put(1, AppUtil.getMembershipId());
        if (mRentalData.getPickupLocation() != null) {
            values.put(6, mRentalData.getPickupLocation().getCode());
        }
        values.put(84, (mRentalData.getRentalOptions().getPaymentType().equalsIgnoreCase("DIRECT_BILL_PAYMENT")) ? "Direct Billing" :
                ((mRentalData.getRentalOptions().getPaymentType().equalsIgnoreCase("CENTRAL_BILL_PAYMENT")) ? "Central Billing" :
                        "Pay Later"));
        GATracker.getInstance().trackEvent("Avis Now Events", "Data_Onrent_ModifyReturnPayment_Consider", rentalAgreementNumber, (long) 1, values);
    }
}
