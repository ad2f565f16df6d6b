/*
 * Drives the screen opened from a travel-disruption push notification: it fills the screen's text
 * from NotificationData and turns button taps into network requests whose replies choose the next
 * screen or dialog. onCreate reads the notification from the bundle, then binds views, text and
 * listeners, or sends the user home if there is no title. A tap shows a progress indicator and
 * branches on the notification title, the one-way flag and whether the booking became a rental;
 * each branch sets the call-type flags before starting a request. Every reply arrives in
 * onSuccessResponse or onErrorResponse, which dismiss progress and use the response type and those
 * flags to pick the next step. Location lookups run one after another, pickup first and then
 * drop-off, and are cached in fields for later taps.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eldetec.budget.notification.NotificationData;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.main.models.requests.CancelRentalRequest;
import com.eldetec.main.models.requests.CancelRentalRequestData;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.RetrieveReservationRequest;
import com.eldetec.main.models.responses.CancelRentalResponse;
import com.eldetec.main.models.responses.CancelReservationResponse;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.CancelRentalService;
import com.eldetec.main.network.services.LocationSearchService;
import com.eldetec.main.network.services.RentalDetailService;
import com.eldetec.main.network.services.RetrieveReservationService;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.interfaces.ITravelDisruptionView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.LocationData;
import com.budget.androidapp.R;

/**
 * Acts as both the button click handler and the callback for every request it starts, so all
 * replies meet in the same two response methods.
 */
public class TravelDisruptionPresenter extends BaseFragmentPresenter implements View.OnClickListener, IRequestListener {

    private static final String TAG = TravelDisruptionPresenter.class.getSimpleName();

    private ITravelDisruptionView mTravelDisruptionView;

    private HomeActivity mHomeActivity;

    private TextView mTxtTitle;
    private TextView mTxtSubTitle;
    private TextView mBtnPrimaryBtn;
    private TextView mBtnSecondaryButton;
    private TextView mTxtFlightName;
    private TextView mTxtDisclaimer;

    /**
     * Set only on the modify-reservation path, so a reservation reply leads to modification
     * instead of cancellation and a finished location chain leads to a reservation lookup.
     */
    private boolean isModifyReservationServiceCall;
    /**
     * Defaults to false, so rental detail replies lead to cancellation unless the
     * congested-airport path set it.
     */
    private boolean isModifyRentalServiceCall;
    /**
     * Both location requests return the same response type, so this tells a pickup reply from a
     * drop-off reply.
     */
    private boolean isPickUpLocationServiceCall;

    private NotificationData notificationData;
    /**
     * Cached across taps; once both are non-null, later taps skip the location requests.
     */
    private LocationDetails mPickUpLocationDetails;
    private LocationDetails mDropOffLocationDetails;

    public TravelDisruptionPresenter(IBaseView view) {
        super(view);
        // The view must also implement ITravelDisruptionView, or this cast throws
        // ClassCastException.
        mTravelDisruptionView = (ITravelDisruptionView) view;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View view) {
        super.onCreate(activity, savedInstanceState, view);

        // The notification comes as a Parcelable under the "NOTIFICATION_DATA" key.
        notificationData = (NotificationData) savedInstanceState.getParcelable("NOTIFICATION_DATA");
        mHomeActivity = (HomeActivity) activity;

        // A title is required because the screen text and the button actions are all chosen by
        // comparing it.
        if (notificationData != null && notificationData.getTitle() != null) {
            initView(view);
            setNotificationData();
            setListener();
        } else {
            mTravelDisruptionView.loadHomeScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the toolbar state is set again after returning from another
        // screen.
        mHomeActivity.showView(R.id.rl_tool_bar);
        mHomeActivity.setLightToolbar();
        mHomeActivity.showToolbar();
        mHomeActivity.isHomeBack(false);
    }

    /*
     * Initialize all view
     */
    private void initView(View view) {
        mTxtTitle = (TextView) findView(view, R.id.txt_title);
        mTxtFlightName = (TextView) findView(view, R.id.txt_flightName);
        mTxtSubTitle = (TextView) findView(view, R.id.txt_sub_title);
        mBtnPrimaryBtn = (TextView) findView(view, R.id.btn_primary);
        mBtnSecondaryButton = (TextView) findView(view, R.id.btn_secondary);
        mTxtDisclaimer = (TextView) findView(view, R.id.txt_disclaimer_msg);
    }

    /*
     * Set listener for view
     */
    private void setListener() {
        mBtnPrimaryBtn.setOnClickListener(this);
        mBtnSecondaryButton.setOnClickListener(this);
    }

    /*
     * Set data on view according to notification data
     */
    private void setNotificationData() {
        String toolbarTitle, title, flightName, subTitle, disclaimerMessage;

        // Example: name "XY" and number "123" give "XY #123"; a null part is concatenated as
        // "null".
        flightName = notificationData.getFlightName() + " #" + notificationData.getFlightNumber();
        // A congested airport always shows the rental disclaimer and a single change-details
        // button, and the secondary button is hidden.
        if (notificationData.getTitle().equalsIgnoreCase("AIRPORT CONGESTED")) {
            toolbarTitle = mHomeActivity.getString(R.string.txt_airport_congested_toolbar_title);
            title = mHomeActivity.getString(R.string.txt_congested_title);
            subTitle = mHomeActivity.getString(R.string.txt_congested_sub_title);
            disclaimerMessage = mHomeActivity.getString(R.string.txt_rental_disclaimer_msg);

            mBtnPrimaryBtn.setText(mHomeActivity.getString(R.string.txt_change_rental_details));
            mBtnSecondaryButton.setVisibility(View.GONE);

        } else {

            if (notificationData.isConvertedToRental()) {
                disclaimerMessage = mHomeActivity.getString(R.string.txt_rental_disclaimer_msg);
            } else {
                disclaimerMessage = mHomeActivity.getString(R.string.txt_reservation_disclaimer_msg);
            }
            subTitle = getSubTitleText();

            // The three flight titles are compared case-insensitively; the delayed title is
            // formatted with the new drop-off code, the hours and the minutes.
            if (notificationData.getTitle().equalsIgnoreCase("Flight Delayed")) {
                toolbarTitle = mHomeActivity.getString(R.string.txt_flight_delayed_toolbar_title);
                title = mHomeActivity.getString(R.string.txt_delayed_title, notificationData.getNewDropOffLocationCode(),
                        notificationData.getDelayedHours(), notificationData.getDelayedMinutes());
            } else if (notificationData.getTitle().equalsIgnoreCase("Flight Cancelled")) {
                toolbarTitle = mHomeActivity.getString(R.string.txt_flight_cancelled_toolbar_title);
                title = mHomeActivity.getString(R.string.txt_cancelled_title, notificationData.getNewDropOffLocationCode());
            } else if (notificationData.getTitle().equalsIgnoreCase("Flight Diverted")) {
                toolbarTitle = mHomeActivity.getString(R.string.txt_flight_diverted_toolbar_title);
                title = mHomeActivity.getString(R.string.txt_diverted_title, notificationData.getNewDropOffLocationCode(), notificationData.getNewPickUpLocationCode());
            } else {
                LogUtil.d("TAG TravelDisruptionPresenter", "Travel Disruption Type Not Received ");
                // An unknown title returns before the toolbar title, any text or the buttons are
                // set, so the layout's own defaults stay.
                return;
            }
            // Called only for the three flight cases; the congested case set its button above.
            setButtonText();
        }
        mHomeActivity.setToolbarTitle(toolbarTitle);

        mTxtFlightName.setText(flightName);
        mTxtTitle.setText(title);
        mTxtSubTitle.setText(subTitle);
        mTxtDisclaimer.setText(disclaimerMessage);
    }

    /*
     * Value set according to booking type (Oneway/Round)
     * and whether the booking is a rental or a reservation
     */
    private String getSubTitleText() {
        // One-way takes precedence: a one-way booking gets the one-way text whether or not it
        // became a rental.
        return notificationData.isOneWay() ? mHomeActivity.getString(R.string.txt_disruption_one_way) :
                notificationData.isConvertedToRental() ? mHomeActivity.getString(R.string.txt_disruption_cancel_rental) :
                        mHomeActivity.getString(R.string.txt_disruption_cancel_reservation);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_primary:
                // Passes this so onCancelRequest can stop the request; progress is dismissed when
                // a reply arrives, or in bookOneWay when nothing needs fetching.
                mTravelDisruptionView.showProgress(true, this);
                onPrimaryButtonClick();
                break;

            case R.id.btn_secondary:
                mTravelDisruptionView.showProgress(true, this);
                onCancelButtonClick();
                break;
        }
    }

    /*
     * Set button text according to notification data
     */
    private void setButtonText() {
        String primaryBtnText, secondaryBtnText;

        primaryBtnText = notificationData.isConvertedToRental() ? mHomeActivity.getString(R.string.txt_book_one_way) : mHomeActivity.getString(R.string.txt_modify_reservation);

        secondaryBtnText = notificationData.isConvertedToRental() ? mHomeActivity.getString(R.string.txt_btn_cancel_rental) : mHomeActivity.getString(R.string.txt_btn_cancel_res);

        // One-way shows book or modify on the primary button and cancel on the secondary; a round
        // trip puts the cancel text on the primary button and hides the secondary, matching
        // onPrimaryButtonClick, which cancels when the booking is not one-way.
        if (notificationData.isOneWay()) {
            mBtnPrimaryBtn.setText(primaryBtnText);
            mBtnSecondaryButton.setText(secondaryBtnText);
        } else {
            mBtnPrimaryBtn.setText(secondaryBtnText);
            mBtnSecondaryButton.setVisibility(View.GONE);
        }
    }

    /*
     * Check and perform action according to booking type and command receive by push notification
     */
    private void onPrimaryButtonClick() {
        if (notificationData.getTitle() != null && notificationData.getTitle().equalsIgnoreCase("AIRPORT CONGESTED")) {
            // The flag must be set before the request so handleRentalDetailResponse opens
            // modification instead of cancelling.
            isModifyRentalServiceCall = true;
            modifyRental();
        } else {
            if (notificationData.isOneWay()) {
                if (notificationData.isConvertedToRental()) {
                    bookOneWay();
                } else {
                    // Set before modifyReservation so the location chain ends in a reservation
                    // lookup rather than the reservation screen.
                    isModifyReservationServiceCall = true;
                    modifyReservation();
                }
            } else {
                onCancelButtonClick();
            }
        }
    }

    /*
     * Check rental or reservation and perform appropriate action
     */
    private void onCancelButtonClick() {
        if (notificationData.isConvertedToRental()) {
            cancelRental();
        } else {
            cancelReservation();
        }
    }

    private void cancelReservation() {
        // Cleared so the reservation reply leads to cancellation, even if a modify was started
        // earlier.
        isModifyReservationServiceCall = false;
        retrieveReservation();
    }

    private void getRentalDetails() {
        if (notificationData != null) {
            // Looks the rental up by the notification's getRaNum value; the reply goes to
            // handleRentalDetailResponse.
            RentalDetailService rentalDetailService = new RentalDetailService(this, notificationData.getRaNum(), null);
            rentalDetailService.startService();
        }
    }

    private void retrieveReservation() {
        ReservationDetails reservationDetails = new ReservationDetails();
        reservationDetails.setConfirmationNumber(notificationData.getConfirmationNumber());

        RetrieveReservationRequest retrieveReservationRequest = new RetrieveReservationRequest(reservationDetails);
        String lastName = notificationData.getLastName();

        // The reservation is found by confirmation number and last name; handleReservationResponse
        // chooses between modify and cancel.
        startRequest(new RetrieveReservationService(lastName, retrieveReservationRequest, this, false));
    }

    /*
     * Book a one way reservation with the new pickUp and dropoff locations.
     * Missing location details are requested first.
     */
    private void bookOneWay() {
        // Each tap starts at most one request, and handleLocationSearchResponse continues the
        // chain. The flag is reset first so a drop-off-only request is not taken for a pickup
        // reply.
        isPickUpLocationServiceCall = false;
        if (mPickUpLocationDetails == null) {
            isPickUpLocationServiceCall = true;
            callLocationDetailsService(notificationData.getNewPickUpLocationCode());
        } else if (mDropOffLocationDetails == null) {
            callLocationDetailsService(notificationData.getNewDropOffLocationCode());
        } else {
            // No request is started on this branch, so progress must be dismissed here.
            mTravelDisruptionView.dismissProgress();
            mTravelDisruptionView.loadReservationScreen(mPickUpLocationDetails, mDropOffLocationDetails);
        }
    }

    private void modifyRental() {
        getRentalDetails();
    }

    /*
     * Modify reservation only one way and
     * Request changed new pickUp and dropoff details
     */
    private void modifyReservation() {
        // Same location steps as bookOneWay, but with both locations cached it goes on to retrieve
        // the reservation.
        isPickUpLocationServiceCall = false;
        if (mPickUpLocationDetails == null) {
            isPickUpLocationServiceCall = true;
            callLocationDetailsService(notificationData.getNewPickUpLocationCode());
        } else if (mDropOffLocationDetails == null) {
            callLocationDetailsService(notificationData.getNewDropOffLocationCode());
        } else {
            retrieveReservation();
        }
    }

    private void cancelRental() {
        getRentalDetails();
    }

    @Override
    public void onSuccessResponse(Object response) {
        // Progress is dismissed for every reply before dispatching, even when the handler starts
        // another request.
        mTravelDisruptionView.dismissProgress();
        if (response != null) {
            // Dispatches on the concrete response class; null and unlisted types are ignored.
            if (response instanceof RetrieveReservationResponse) {
                handleReservationResponse(response);
            } else if (response instanceof CancelReservationResponse) {
                // A cancelled reservation goes straight home, while a cancelled rental first shows
                // a confirmation dialog.
                mTravelDisruptionView.loadHomeScreen();
            } else if (response instanceof RentalDetailsResponse) {
                handleRentalDetailResponse(response);
            } else if (response instanceof CancelRentalResponse) {
                showDialog(R.string.txt_cancel_rental_successful_title, R.string.txt_cancel_confirmation_msg);
            } else if (response instanceof LocationSearchResponse) {
                handleLocationSearchResponse(response);
            }
        }
    }

    /*
     * Store pickUp or dropoff location details and continue with the next request or screen
     */
    private void handleLocationSearchResponse(Object response) {
        LocationDetails locationDetails = ((LocationSearchResponse) response).getLocationDetails();

        // Trace with nothing cached: the pickup reply is stored, the flag is cleared and the
        // drop-off is requested; that reply is stored and leads to a reservation lookup or to the
        // reservation screen.
        if (isPickUpLocationServiceCall) {
            mPickUpLocationDetails = locationDetails;
            isPickUpLocationServiceCall = false;

            if (notificationData != null) {
                callLocationDetailsService(notificationData.getNewDropOffLocationCode());
            }
        } else {
            mDropOffLocationDetails = locationDetails;
            // If either location came back null, the chain stops here without further action.
            if (mPickUpLocationDetails != null && locationDetails != null) {
                if (isModifyReservationServiceCall) {
                    retrieveReservation();
                } else {
                    mTravelDisruptionView.loadReservationScreen(mPickUpLocationDetails, locationDetails);
                }
            }
        }
    }

    /*
     * Check and call cancel or modify rental screen according to request
     */
    private void handleRentalDetailResponse(Object response) {
        RentalDetailsResponse rentalDetailsResponse = (RentalDetailsResponse) response;
        RentalData mRentalData = rentalDetailsResponse.getRentalData();

        if (mRentalData != null) {

            if (isModifyRentalServiceCall) {
                Bundle bundle = new Bundle();

                // Clears any previously chosen return changes and selection flags on the
                // response's RentalData so the modify screen starts from the booked details;
                // getDetails is dereferenced without a null check.
                mRentalData.getDetails().setChangedReturnDateTime(null);
                mRentalData.setChangedReturnLocation(null);
                mRentalData.setLocationSelected(false);
                mRentalData.setDateSelected(false);
                mRentalData.setTimeSelected(false);

                // The receiving screen reads these two keys.
                bundle.putParcelable("rentalData", mRentalData);
                bundle.putBoolean("isFromTravelDisruption", true);
                mTravelDisruptionView.onModifyRental(bundle);
            } else {
                callCancelRentalService(rentalDetailsResponse.getRentalData());
            }
        }
    }

    /*
     * Check and call cancel or modify reservation according to request
     */
    private void handleReservationResponse(Object response) {
        ReservationResponseDetails reservationDetails = ((RetrieveReservationResponse) response).getReservationDetails();

        if (reservationDetails != null) {
            if (isModifyReservationServiceCall) {

                // The booked locations are replaced with the new ones from the notification before
                // the modify screen gets them; without both cached, nothing happens.
                if (mPickUpLocationDetails != null && mDropOffLocationDetails != null) {
                    reservationDetails.setPickupLocation(mPickUpLocationDetails);
                    reservationDetails.setReturnLocation(mDropOffLocationDetails);

                    mTravelDisruptionView.onModifyReservation(reservationDetails);
                }
            } else {
                mTravelDisruptionView.onCancelReservation(reservationDetails);
            }
        }
    }

    @Override
    public void onErrorResponse(Object response) {
        mTravelDisruptionView.dismissProgress();
        if (response != null) {
            // Error replies are expected to be ResponseInfo, or this cast throws
            // ClassCastException.
            ResponseInfo responseInfo = (ResponseInfo) response;
            // Failures are matched by service class name; a failed rental cancellation shows the
            // same message with an unsuccessful title, and every other error goes to the base
            // presenter.
            if (!TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(CancelRentalService.class.getSimpleName())) {
                showDialog(R.string.txt_cancel_rental_unsuccessful_title,
                        R.string.txt_cancel_confirmation_msg);
            } else {
                super.onErrorResponse(response);
            }
        }
    }

    @Override
    public void onCancelRequest() {
        // Reached through the progress indicator registered in onClick.
        cancelRequest();
    }

    /*
     * Build and send the cancel rental request
     */
    private void callCancelRentalService(RentalData mRentalData) {
        if (mRentalData != null) {

            // Without stored personal details, the first and last names are sent as empty strings.
            PersonalDetails mPersonalDetails = UserPreferences.getPersonalDetails();
            CancelRentalRequestData requestData = new CancelRentalRequestData();
            // getVehicle and getBasicDetails are used without null checks, unlike the other values
            // below.
            requestData.setMva(mRentalData.getVehicle().getBasicDetails().getMvaNumber());
            requestData.setFirstName((mPersonalDetails != null) ? mPersonalDetails.getFirstName() : "");
            requestData.setLastName((mPersonalDetails != null) ? mPersonalDetails.getLastName() : "");
            // Example: prefix "A" and number "123" give "A123"; with no prefix only the number is
            // sent, and with no details an empty string.
            requestData.setRentalAgreementNumber((mRentalData.getDetails() != null && mRentalData.getDetails().getRentalAgreementPrefix() != null) ? (mRentalData.getDetails().getRentalAgreementPrefix() + mRentalData.getDetails().getRentalAgreementNumber()) : (mRentalData.getDetails() != null) ? mRentalData.getDetails().getRentalAgreementNumber() : "");
            requestData.setConfirmationNumber((mRentalData.getDetails() != null) ? mRentalData.getDetails().getConfirmationNumber() : "");
            requestData.setPickupLocationCode((mRentalData.getPickupLocation() != null) ? mRentalData.getPickupLocation().getCode() : "");
            requestData.setPickUpDateString((mRentalData.getDetails() != null) ? mRentalData.getDetails().getPickupDateTime() : "");

            CancelRentalRequest mCancelRentalRequest = new CancelRentalRequest(requestData);

            startRequest(new CancelRentalService(mCancelRentalRequest, this));
        }
    }

    private void callLocationDetailsService(String locationCode) {
        LocationData locationData = new LocationData();
        locationData.setCode(locationCode);
        // The reply is a LocationSearchResponse, handled by handleLocationSearchResponse.
        startRequest(new LocationSearchService(locationData, 0, this));
    }

    /*
     * Show dialog for cancel successful and cancel fail message.
     */
    private void showDialog(int title, int message) {

        final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        // Not cancelable, so the user must tap OK, which is the only way to leave through this
        // dialog.
        dialogData.setCancelable(false);
        dialogData.setTitle(mHomeActivity.getString(title));
        dialogData.setMessage(mHomeActivity.getString(message));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));

        dialogData.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the statically held reservation and rental data before loading the home
                // screen.
                RetrieveReservationResponse.setRetrieveReservationResponse(null);
                RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(null);
                RetrieveCurrentRentalsResponse.setRentalData(null);
                mTravelDisruptionView.loadHomeScreen();
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.setCustomDialogData(dialogData);
        // Shown on the activity's fragment manager under this class's simple name.
        customAlertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }
}
