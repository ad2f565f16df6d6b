/*
 * Drives the screen for the user's current car rental. On creation it reads the shared current
 * rental from RetrieveCurrentRentalsResponse and shows either the rental view (vehicle, features,
 * pickup city, optional offer banner) or a no-rental view that depends on whether the user is
 * signed in. If the saved state carries notification data, it first fetches rental details and
 * builds the view from the response. Button and view clicks start services with this class as
 * listener, and onSuccessResponse and onErrorResponse then branch on the response type or service
 * name. mRentalData is kept in step with the shared store, and the notificationData and
 * isCancelRentalRequest fields change how later responses and dialogs are handled.
 */
package com.eldetec.budget.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.eldetec.budget.notification.NotificationData;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.MyCarMoreDetailActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.fragments.ReadyLineFragment;
import com.eldetec.budget.views.fragments.RentalDashBoardFragment;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.requests.ConfirmVehicleRequest;
import com.eldetec.main.models.requests.ReadyLineRequest;
import com.eldetec.main.models.responses.CancelRentalResponse;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.getmore.GetMoreOfferResponse;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.models.responses.vehicles.VehicleBasicDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.CancelRentalService;
import com.eldetec.main.network.services.ConfirmRentalService;
import com.eldetec.main.network.services.GetMoreOfferService;
import com.eldetec.main.network.services.LocationSearchService;
import com.eldetec.main.network.services.ReadyLineService;
import com.eldetec.main.network.services.RentalDetailService;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IMyCarView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for every service it starts, for the confirm/exchange button pair, and for
 * each view wired in initViews. Each callback decides what to do by checking the response type,
 * the service name or the view ID.
 */
public class MyCarPresenter extends BaseFragmentPresenter implements IRequestListener, CompoundButtonView.ICompoundButtonListener, View.OnClickListener {
    /**
     * Used as the log tag and as the fragment tag for every dialog this class shows.
     */
    private static final String TAG = MyCarPresenter.class.getSimpleName();
    /**
     * Kept as the screen-specific interface so the presenter can call methods such as
     * setRentalData, loadHomeScreen and changeCar that the base presenter does not expose.
     */
    private IMyCarView mIMyCarView;
    /**
     * Set only by getUserDetails. It decides which directions list getLocationDetails requires and
     * which event-name variant getEventName returns.
     */
    private boolean isPreferredMember;
    private boolean isUserAuthenticated;
    /**
     * Stays empty for users who are not authenticated. track() sends it as the member ID with
     * every event.
     */
    private String memberShipId = "";
    private ImageView mIvVehicleImage;
    private CustomTextView mTvLicenseNumber;
    private CardView mCVSearchReservation;
    /**
     * The rental on screen. Null selects the no-rental layout. It is re-read from the shared store
     * in onCreate, in the broadcast receiver and in the RentalDetailService error fallback, and
     * replaced by the notification details response.
     */
    private RentalData mRentalData;
    private HomeActivity mHomeActivity;
    private View mViewNoRental;
    private CustomTextView mTvCity;
    private CustomTextView mTvName;
    private CustomTextView mTvSeats;
    private CustomTextView mTvLuggage;
    private CustomTextView mTvDoors;
    private CustomTextView mTvVehicleFeatures1;
    private CustomTextView mTvVehicleFeatures2;
    private CustomTextView mTvEarnPoints;
    private NestedScrollView mClMyCar;
    private View mClNoRental;
    private RelativeLayout mRvSignIn;
    /**
     * Non-null only from a restore with saved notification data until the details response arrives
     * or the network check fails. While it is set, a RentalDetailsResponse is handled as the
     * notification fetch and not as a confirm-car result.
     */
    private NotificationData notificationData;
    /**
     * Holds the last eligible ready line response. startReadyLineFragment uses it as the vehicle
     * list, and track() reads it for the vehicle summary fields.
     */
    private ReadyLineResponseInfo mReadyLineResponse;
    private TextView mTvInstantSaving, mTvUnlockSaving, mTvLearnMore;
    private View mViewGetMore;

    public MyCarPresenter(IMyCarView iMyCarView) {
        super(iMyCarView);
        mIMyCarView = iMyCarView;
    }

    @Override
    public void onCreate(final BaseActivity activity, Bundle savedInstanceState, View rootView) {
        super.onCreate(activity, savedInstanceState, rootView);
        // The cast assumes the host is a HomeActivity. Any other BaseActivity raises
        // ClassCastException here.
        mHomeActivity = (HomeActivity) activity;
        // Must be read before setView runs, because setView chooses between the rental and
        // no-rental layouts from this field.
        mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
        // The status bar is drawn in the dark primary colour only when a rental exists at
        // creation.
        if (mRentalData != null)
            AppUtil.drawBehindStatusBar(mHomeActivity.getWindow(), mHomeActivity, ContextCompat.getColor(mHomeActivity, R.color.colorPrimaryDark));

        // Fills the membership fields that are used later when choosing directions and building
        // tracked events.
        getUserDetails();
        // Must come before setView and callRentalDetailsService, because both touch the view
        // fields assigned in initViews and would throw NullPointerException on unset fields.
        initViews(rootView);
        // Restoring with notification data delays the layout. Progress is shown, and the view is
        // set later by the details response, its error fallback or the offline branch.
        if (savedInstanceState != null && savedInstanceState.getParcelable("NOTIFICATION_DATA") != null) {
            notificationData = savedInstanceState.getParcelable("NOTIFICATION_DATA");
            activity.showProgress(true, this);
            callRentalDetailsService(notificationData);
        } else
            setView();

        // Each onCreate registers the receiver again, and onPause removes it.
        LocalBroadcastManager.getInstance(mHomeActivity).registerReceiver(mRentalServiceReceiver, new IntentFilter("BROADCAST_RENTALS"));
    }

    /**
     * Call rental details service using rental agreement number(RA) and pickUp location code
     */
    private void callRentalDetailsService(NotificationData notificationData) {
        // When offline, clearing notificationData makes any later RentalDetailsResponse take the
        // general branch. It also dismisses the progress shown in onCreate and falls back to the
        // cached rental or the no-rental layout.
        if (mHomeActivity.isNetworkAvailable()) {
            // The request is keyed by the rental agreement number and pickup location code carried
            // in the notification.
            RentalDetailService rentalDetailService = new RentalDetailService(this, notificationData.getRaNum(), notificationData.getPickUpLocationCode());
            rentalDetailService.startService();
        } else {
            this.notificationData = null;
            mHomeActivity.dismissProgress();
            setView();
        }
    }

    /**
     * On a "BROADCAST_RENTALS" local broadcast, the receiver re-reads the shared rental, dismisses
     * any progress (such as the one setView shows while profile or rental services run) and calls
     * the activity's onMyCarClick.
     */
    private BroadcastReceiver mRentalServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
            mHomeActivity.dismissProgress();
            mHomeActivity.onMyCarClick();
        }
    };

    /**
     * Method to initialize app views
     *
     * @param rootView reference of root view
     */
    private void initViews(View rootView) {
        // All of these clicks go through the onClick switch of this class.
        findView(rootView, R.id.txt_more_details).setOnClickListener(this);

        findView(rootView, R.id.tv_location_search).setOnClickListener(this);
        findView(rootView, R.id.btn_help).setOnClickListener(this);
        findView(rootView, R.id.btn_help_my_car).setOnClickListener(this);
        findView(rootView, R.id.btn_sign_in).setOnClickListener(this);
        findView(rootView, R.id.btn_sign_up).setOnClickListener(this);

        // setView toggles these two containers: my_car_view for a rental, view_no_rental
        // otherwise.
        mClMyCar = findView(rootView, R.id.my_car_view);
        mViewNoRental = findView(rootView, R.id.ll_add_image);
        mViewNoRental.setOnClickListener(this);
        mClNoRental = findView(rootView, R.id.view_no_rental);
        mTvCity = findView(rootView, R.id.tv_city);
        mIvVehicleImage = findView(rootView, R.id.iv_vehicle_image);
        mTvLicenseNumber = findView(rootView, R.id.tv_license_number);
        mTvName = findView(rootView, R.id.txt_name);

        mTvName = findView(rootView, R.id.txt_name);
        mTvVehicleFeatures1 = findView(rootView, R.id.tv_vehicle_features_1);
        mTvVehicleFeatures2 = findView(rootView, R.id.tv_vehicle_features_2);
        mTvSeats = findView(rootView, R.id.tv_seat);
        mTvLuggage = findView(rootView, R.id.tv_luggage);
        mTvDoors = findView(rootView, R.id.tv_door);
        mCVSearchReservation = findView(rootView, R.id.cv_search_reservation);
        mRvSignIn = findView(rootView, R.id.rv_sign_in);
        mTvEarnPoints = findView(rootView, R.id.tv_earn_points);
        mViewGetMore = findView(rootView, R.id.view_get_more_banner);
        mTvInstantSaving = findView(rootView, R.id.tv_your_instant_savings);
        mTvUnlockSaving = findView(rootView, R.id.tv_unlock_exclusive_details_and_savings);
        mTvLearnMore = findView(rootView, R.id.tv_learn_more);
        // The primary button (confirm vehicle) leads to callConfirmRentalService. The secondary
        // button (exchange) is passed to the view's changeCar.
        CompoundButtonView buttons = findView(rootView, R.id.ll_buttons);
        buttons.setButtonText(R.string.txt_confirm_vehicle, R.string.txt_exchange);
        buttons.setListener(this);
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onCreate. Once paused, broadcasts no longer refresh this
        // presenter.
        LocalBroadcastManager.getInstance(mHomeActivity).unregisterReceiver(mRentalServiceReceiver);
    }

    /**
     * Method to set screen rental view
     */
    private void setView() {
        // With a rental, the rental layout is built. Without one, the no-rental layout is arranged
        // by sign-in state.
        if (mRentalData != null) {
            setRentalView();
        } else {
            mClMyCar.setVisibility(View.GONE);
            mClNoRental.setVisibility(View.VISIBLE);
            // The locale country is compared without case, so "us" and "US" both select the
            // earn-points text. Every other country gets the faster-reservations text.
            mTvEarnPoints.setText(AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("US") ? mHomeActivity.getString(R.string.txt_earn_points_make_reservation) : mHomeActivity.getString(R.string.txt_make_faster_reservations));
            // For authenticated or recognised users, the search card is shown and the image area
            // is anchored above it. The layout params are replaced whole, so earlier rules on the
            // view are dropped.
            if (AppUtil.isUserAuthOrRecognized()) {
                mViewNoRental.setBackgroundResource(R.drawable.bg_no_rental_auth);
                mCVSearchReservation.setVisibility(View.VISIBLE);
                mRvSignIn.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.cv_search_reservation);
                mViewNoRental.setLayoutParams(layoutParams);
                // Progress is shown while the profile or current-rentals service is running. The
                // broadcast receiver dismisses it.
                if (BoolUtils.isProfileServiceRunning() || BoolUtils.isCurrentRentalServiceRunning())
                    mHomeActivity.showProgress(true);
            } else {
                // Anonymous users see the sign-in block instead, and the image area is anchored
                // above rv_sign_in.
                mViewNoRental.setBackgroundResource(R.drawable.bg_no_rental_anonymous);
                mCVSearchReservation.setVisibility(View.GONE);
                mRvSignIn.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.rv_sign_in);
                mViewNoRental.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Method to set screen current rental view
     */
    private void setRentalView() {
        // The offer banner needs both a US/CA client country and the feature flag. Otherwise it is
        // hidden.
        if (AppUtil.isClientCountryUSCA() && AppUtil.isGetMoreEnable()) {
            mViewGetMore.setVisibility(View.VISIBLE);
            LogUtil.e(TAG, "Get More Visible");
            mTvInstantSaving.setText(mHomeActivity.getString(R.string.txt_instant_saving));
            mTvUnlockSaving.setText(mHomeActivity.getString(R.string.txt_deals_savings));
            mTvLearnMore.setText(mHomeActivity.getString(R.string.txt_view_now));
            // The click listener is set only here, so the tv_learn_more case in onClick can only
            // fire after the banner has been shown.
            mTvLearnMore.setOnClickListener(this);
        } else {
            LogUtil.e(TAG, "Get More InVisible");
            mViewGetMore.setVisibility(View.GONE);
        }
        mClMyCar.setVisibility(View.VISIBLE);
        mClNoRental.setVisibility(View.GONE);
        // The plate and name are written only when they are non-empty. If not, the views keep
        // whatever text they already had.
        if (mRentalData.getVehicle() != null && mRentalData.getVehicle().getBasicDetails() != null) {
            if (!TextUtils.isEmpty(mRentalData.getVehicle().getBasicDetails().getLicensePlate()))
                mTvLicenseNumber.setText(mRentalData.getVehicle().getBasicDetails().getLicensePlate());

            if (!TextUtils.isEmpty(mRentalData.getVehicle().getBasicDetails().getName()))
                mTvName.setText(mRentalData.getVehicle().getBasicDetails().getName());
        }

        // The city text is the welcome string, then a single-space string, then the city. For city
        // "Denver" the result is the welcome text, a space and "Denver".
        if (mRentalData.getPickupLocation() != null && mRentalData.getPickupLocation().getAddress() != null)
            mTvCity.setText(mHomeActivity.getString(R.string.txt_welcome_to_android).concat(String.format("%s%s", mHomeActivity.getString(R.string.txt_single_space), mRentalData.getPickupLocation().getAddress().getCity())));

        // When there are no features, only seats, luggage and doors are hidden. The two feature
        // text lines keep their current state.
        if (mRentalData.getVehicle() != null && mRentalData.getVehicle().getFeatures() != null)
            setVehicleFeatures();
        else {
            mTvSeats.setVisibility(View.GONE);
            mTvLuggage.setVisibility(View.GONE);
            mTvDoors.setVisibility(View.GONE);
        }

        setVehicleImage();
    }

    /**
     * Method to set image
     */
    private void setVehicleImage() {
        // The list holds the primary image URL and then the global images URL, in that order.
        // ic_no_photo is used for both drawable arguments.
        List<String> imageURLs = new ArrayList<>();
        Vehicle currentVehicle = mRentalData.getVehicle();
        // Without basic details no image is requested, and the view keeps its current image.
        if (currentVehicle != null && currentVehicle.getBasicDetails() != null) {
            imageURLs.add(mRentalData.getVehicle().getBasicDetails().getImageURL());
            imageURLs.add(mRentalData.getVehicle().getBasicDetails().getGlobalImagesUrl());
            PicassoUtil.getInstance().showImage(imageURLs, mIvVehicleImage, true, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
        }
    }

    /**
     * Method to set vehicle features
     */
    private void setVehicleFeatures() {
        // Seats, luggage and doors follow one pattern. A non-empty value makes the view visible
        // with that text, and its content description is the label string directly followed by the
        // value, e.g. the seats label followed by "5".
        if (!TextUtils.isEmpty(mRentalData.getVehicle().getFeatures().getSeats())) {
            mTvSeats.setVisibility(View.VISIBLE);
            mTvSeats.setText(mRentalData.getVehicle().getFeatures().getSeats());
            mTvSeats.setContentDescription(AppUtil.getAppResources().getString(R.string.txt_seats) + mRentalData.getVehicle().getFeatures().getSeats());
        } else
            mTvSeats.setVisibility(View.GONE);

        // Luggage also needs a non-null luggage capacity object, and only its large-suitcase count
        // is shown.
        if (mRentalData.getVehicle().getFeatures().getLuggageCapacity() != null && !TextUtils.isEmpty(mRentalData.getVehicle().getFeatures().getLuggageCapacity().getLargeSuitcase())) {
            mTvLuggage.setVisibility(View.VISIBLE);
            mTvLuggage.setText(mRentalData.getVehicle().getFeatures().getLuggageCapacity().getLargeSuitcase());
            mTvLuggage.setContentDescription(AppUtil.getAppResources().getString(R.string.txt_luggages) + mRentalData.getVehicle().getFeatures().getLuggageCapacity().getLargeSuitcase());
        } else
            mTvLuggage.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(mRentalData.getVehicle().getFeatures().getDoors())) {
            mTvDoors.setVisibility(View.VISIBLE);
            mTvDoors.setText(mRentalData.getVehicle().getFeatures().getDoors());
            mTvDoors.setContentDescription(AppUtil.getAppResources().getString(R.string.txt_door) + mRentalData.getVehicle().getFeatures().getDoors());
        } else
            mTvDoors.setVisibility(View.GONE);

        // When the car has Bluetooth, the first feature line is FeaturesType1 followed by a
        // comma-space string and the Bluetooth text. Otherwise it is FeaturesType1 alone.
        String carBluetooth = mHomeActivity.getString(R.string.txt_comma_space).concat(mHomeActivity.getString(R.string.txt_car_bluetooth));
        mTvVehicleFeatures1.setText(mRentalData.getVehicle().getFeatures().isBluetoothEquipped() ? mRentalData.getVehicle().getFeatures().getFeaturesType1().concat(carBluetooth) : mRentalData.getVehicle().getFeatures().getFeaturesType1());
        try {
            // parseDouble throws for null, empty or non-numeric text. The catch logs it and hides
            // mTvVehicleFeatures2. Only a zero value hides the line; "28" shows as "28", a space,
            // then the mpg text.
            if (Double.parseDouble(mRentalData.getVehicle().getFeatures().getMilesPerGallon()) != 0.0) {
                mTvVehicleFeatures2.setText(mRentalData.getVehicle().getFeatures().getMilesPerGallon().concat(AppUtil.getAppResources().getString(R.string.txt_single_space) + AppUtil.getAppResources().getString(R.string.txt_mpg)));
            } else
                mTvVehicleFeatures2.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtil.e(getClass().getName(), e.toString());
            mTvVehicleFeatures2.setVisibility(View.GONE);
        }
    }

    /**
     * Method to get the user details from user preferences
     */
    private void getUserDetails() {
        // Runs only for an authenticated user whose membership details are stored. In every other
        // case both flags stay false and the member ID stays empty.
        if (AppUtil.isUserAuthenticated() && UserPreferences.getMemberShipDetails() != null) {
            MembershipDetails membershipDetails = UserPreferences.getMemberShipDetails();
            // A null preferred flag leaves isPreferredMember at false.
            if (membershipDetails.getPreferredMember() != null)
                isPreferredMember = membershipDetails.getPreferredMember();

            memberShipId = membershipDetails.getMembershipId();
            isUserAuthenticated = true;
        }
    }

    // Receive success response from the requested service.
    @Override
    public void onSuccessResponse(Object response) {
        // Progress is dismissed for every success callback, including a null response, before the
        // response type is checked.
        super.onSuccessResponse(response);
        mIMyCarView.dismissProgress();
        if (response != null) {
            // Branch order matters. The notificationData branch must come before the general
            // RentalDetailsResponse branch, because both match the same type.
            if (response instanceof LocationSearchResponse) {
                LocationSearchResponse locationResponse = (LocationSearchResponse) response;
                if (locationResponse.getLocationDetails() != null)
                    getLocationDetails(locationResponse.getLocationDetails());
            } else if (response instanceof CancelRentalResponse) {
                // The flag is set before showDialog, so the dialog is built non-cancelable with a
                // title, and its OK clears the stored rentals and loads home.
                trackGA("Success_Checkout_CancelRental", false);
                isCancelRentalRequest = true;
                showDialog(R.string.txt_cancel_rental_successful_title, R.string.txt_cancel_confirmation_msg);
            } else if (notificationData != null && response instanceof RentalDetailsResponse) {
                // The notification fetch replaces the whole rental and writes it to the shared
                // store and the view. It then drops the extra from the activity intent and clears
                // notificationData, so this branch does not run again.
                mRentalData = ((RentalDetailsResponse) response).getRentalData();
                RetrieveCurrentRentalsResponse.setRentalData(mRentalData);
                mIMyCarView.setRentalData(mRentalData);
                mHomeActivity.getIntent().removeExtra("NOTIFICATION_DATA");
                notificationData = null;
                // If the gate exit is already completed, the dashboard opens. Otherwise the
                // confirm-car dialog is shown over the rental view.
                if (mRentalData.getDetails().isGateExitCompleted())
                    loadRentalDashBoard();
                else {
                    showConfirmCar();
                    setView();
                }
            } else if (response instanceof RentalDetailsResponse) {
                // This branch copies only the rental options and the gate-exit flag into the
                // existing mRentalData and keeps its other fields. It then stores the result, sets
                // the express-exit dialog flag, tracks with membership, offers the rate-app dialog
                // and opens the dashboard.
                RentalData mRentalDetails = ((RentalDetailsResponse) response).getRentalData();
                mRentalData.setRentalOptions(mRentalDetails.getRentalOptions());
                mRentalData.getDetails().setGateExitCompleted(mRentalDetails.getDetails().isGateExitCompleted());
                RetrieveCurrentRentalsResponse.setRentalData(mRentalData);
                BoolUtils.setIsShowExpressExitDialog(true);
                trackGA("Success_Checkout_ConfirmCar", true);
                mHomeActivity.showRateAppDialog(mRentalData, true, true);
                loadRentalDashBoard();
            } else if (response instanceof ReadyLineResponseInfo) {
                // A successful ready line response can still carry the NOT_ELIGIBLE_FOR_EXCHANGE
                // error type. In that case the dialog is shown and mReadyLineResponse keeps its
                // previous value.
                ReadyLineResponseInfo responseInfo = (ReadyLineResponseInfo) response;
                ResponseInfo readyLineResponseInfo = responseInfo.getResponseInfo();
                if (readyLineResponseInfo != null && readyLineResponseInfo.getErrorType() != null && readyLineResponseInfo.getErrorType().equals("NOT_ELIGIBLE_FOR_EXCHANGE")) {
                    showChangeCarErrorDialog(mHomeActivity.getResources().getString(R.string.txt_exchange_negative_title), mHomeActivity.getResources().getString(R.string.txt_exchange_notavailable));
                } else {
                    // The response is stored before trackGA, because track() reads its vehicle
                    // list for the ready line event.
                    mReadyLineResponse = responseInfo;
                    trackGA("Success_Checkout_ReadylineView", false);//GA event
                    startReadyLineFragment();
                }
            } else if (response instanceof ReservationOptionsResponse) {
                // The coverage screen receives the options response and the current rental under
                // fixed bundle keys.
                ReservationOptionsResponse reservationOptionsResponse = (ReservationOptionsResponse) response;
                Bundle bundle = new Bundle();
                bundle.putParcelable("existingReservationOptionsResponseDetails", reservationOptionsResponse);
                bundle.putParcelable("rentalResponseDetails", mRentalData);
                mIMyCarView.loadCoverageProtection(bundle);
                AppUtil.trackAddProtectionsCoveragesGA("Success_Checkout_AddCoverages_Consider", mRentalData, null);
            } else if (response instanceof GetMoreOfferResponse) {
                GetMoreOfferResponse getMoreDetails = (GetMoreOfferResponse) response;
                // The offer screen also receives the rental's return date and time.
                mIMyCarView.openGetMoreScreen(getMoreDetails, mRentalData.getDetails().getReturnDateTime());
            }
        }
    }

    // Receive error from the requested service
    @Override
    public void onErrorResponse(Object error) {
        if (error != null) {
            // The error object is cast to ResponseInfo. A force-upgrade error type goes to the
            // base handler first, whatever the service.
            ResponseInfo responseError = (ResponseInfo) error;
            String className = responseError.getServiceName();
            if (!TextUtils.isEmpty(responseError.getErrorType()) && responseError.getErrorType().equalsIgnoreCase("APP_FORCE_UPGRADE"))
                super.onErrorResponse(error);
            else if (!TextUtils.isEmpty(className)) {
                if (className.equalsIgnoreCase(CancelRentalService.class.getSimpleName())) {
                    showDialog(R.string.txt_cancel_rental_unsuccessful_title, R.string.txt_cancel_confirmation_msg);
                    trackGA("Fail_Checkout_CancelRental", responseError);
                } else if (className.equalsIgnoreCase(LocationSearchService.class.getSimpleName())) {
                    showDirectionErrorDialog();//GA event
                } else if (className.equalsIgnoreCase(RentalDetailService.class.getSimpleName())) {
                    // If the rental details fetch fails, the presenter falls back to the shared
                    // stored rental when one exists. Otherwise it loads the home screen.
                    if (RetrieveCurrentRentalsResponse.getRentalData() != null) {
                        mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
                        mIMyCarView.setRentalData(mRentalData);
                        setView();
                    } else {
                        mIMyCarView.loadHomeScreen();
                    }
                } else if (className.equalsIgnoreCase(ConfirmRentalService.class.getSimpleName())) {
                    // A confirm failure is only tracked. No dialog is shown here.
                    trackGA("Fail_Checkout_ConfirmCar", responseError);
                } else if (className.equalsIgnoreCase(ReadyLineService.class.getSimpleName())) {
                    trackGA("Fail_Checkout_ReadylineView", responseError);
                    // NO_CARS_AVAILABLE and NOT_ELIGIBLE_FOR_EXCHANGE each get a dialog. Any other
                    // non-null error type is tracked only, and a null type goes to the base
                    // handler.
                    if (responseError.getErrorType() != null) {
                        if (responseError.getErrorType().equals("NO_CARS_AVAILABLE")) {
                            showChangeCarErrorDialog(mHomeActivity.getResources().getString(R.string.txt_try_again), mHomeActivity.getResources().getString(R.string.txt_no_car_available));
                        } else if (responseError.getErrorType().equals("NOT_ELIGIBLE_FOR_EXCHANGE")) {
                            showChangeCarErrorDialog(mHomeActivity.getResources().getString(R.string.txt_exchange_negative_title), mHomeActivity.getResources().getString(R.string.txt_exchange_notavailable));
                        }
                    } else {
                        super.onErrorResponse(error);
                    }
                } else if (className.equalsIgnoreCase(ReservationOptionsService.class.getSimpleName())) {
                    AppUtil.trackAddProtectionsCoveragesGA("Fail_Checkout_AddCoverages_Consider", mRentalData, responseError);
                    super.onErrorResponse(error);
                } else {
                    super.onErrorResponse(error);
                }
            }
        }
        // Progress is dismissed for every error callback, including a null error.
        mIMyCarView.dismissProgress();
    }

    //Method to start ready line fragment
    private void startReadyLineFragment() {
        Fragment readyLineFragment = new ReadyLineFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("vehicleList", mReadyLineResponse);
        bundle.putBoolean("isPickUpEarly", false);
        // secureLoc is true only when the pickup location and its supported services are present
        // and the location is a secure lot. showConfirmCar uses the same test.
        bundle.putBoolean("secureLoc", (mRentalData.getPickupLocation() != null && mRentalData.getPickupLocation().getSupportedServices() != null && mRentalData.getPickupLocation().getSupportedServices().isSecureLot()));
        readyLineFragment.setArguments(bundle);
        // The ready line screen replaces the content of layout_container without animation.
        mHomeActivity.replaceFragmentWithoutAnimation(readyLineFragment, R.id.layout_container);
    }

    //Method to show change car error dialog
    private void showChangeCarErrorDialog(String title, String message) {
        // The dialog can be cancelled, and its OK button only dismisses it.
        CustomAlertDialog dialogFragment = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(title);
        dialogData.setMessage(message);
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
            }
        });

        dialogFragment.setCustomDialogData(dialogData);
        dialogFragment.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Check and call Directions
     *
     * @param locationDetails {@link LocationDetails}
     */
    private void getLocationDetails(LocationDetails locationDetails) {
        // Authenticated preferred members need a non-empty preferred-directions list. Everyone
        // else needs a non-empty general-direction list. For example, an authenticated
        // non-preferred member uses general directions, and a missing list leads to the error
        // dialog.
        if (isUserAuthenticated && isPreferredMember) {
            if (locationDetails.getDirections() != null && locationDetails.getDirections().getPreferredDirections() != null && !locationDetails.getDirections().getPreferredDirections().isEmpty()) {
                callDirectionActivity(locationDetails);
            } else {
                showDirectionErrorDialog();//GA event
            }
        } else {
            if (locationDetails.getDirections() != null && locationDetails.getDirections().getGeneralDirection() != null && !locationDetails.getDirections().getGeneralDirection().isEmpty()) {
                callDirectionActivity(locationDetails);
            } else {
                showDirectionErrorDialog();//GA event
            }
        }
    }

    // Method to open directions to the lot
    private void callDirectionActivity(LocationDetails locationDetails) {
        // The success event is tracked before the directions screen opens.
        trackGA(getEventName(true), false);
        UIUtil.loadDirectionToLot(mHomeActivity, locationDetails);
    }

    /**
     * Fetch Event name based on user type
     *
     * @param isSuccess whether the directions were found
     * @return - Returns eventName
     */
    private String getEventName(boolean isSuccess) {
        // There are three user types (preferred, non-preferred, anonymous), each with a success
        // and a failure variant. For example, an authenticated non-preferred failure returns
        // "Fail_LotDirections_ViewDirections_NonPreferred".
        String eventName;
        if (isUserAuthenticated) {
            if (isPreferredMember)
                eventName = isSuccess ? "Success_LotDirections_ViewDirections_Preferred" : "Fail_LotDirections_ViewDirections_Preferred";//GA event
            else {
                eventName = isSuccess ? "Success_LotDirections_ViewDirections_NonPreferred" : "Fail_LotDirections_ViewDirections_NonPreferred";//GA event
            }
        } else
            eventName = isSuccess ? "Success_LotDirections_ViewDirections_Anonymous" : "Fail_LotDirections_ViewDirections_Anonymous";//GA event

        return eventName;
    }

    /**
     * When isMembership is true, the stored membership details and their preferred flag are
     * dereferenced, so both must be non-null. The value is "Preferred" or the other membership
     * label.
     */
    private void trackGA(String eventName, boolean isMembership) {
        SparseArray<String> valueMap = new SparseArray<>();
        if (isMembership)
            valueMap.put(75, UserPreferences.getMemberShipDetails().getPreferredMember() ? "Preferred" : "My Avis");

        track(eventName, valueMap);
    }

    /**
     * The error overload adds the error code as a string and the error message. A null error sends
     * only the shared fields.
     */
    private void trackGA(String eventName, ResponseInfo error) {
        SparseArray<String> valueMap = new SparseArray<>();
        if (error != null) {
            valueMap.put(29, String.valueOf(error.getErrorCode()));
            valueMap.put(49, error.getErrorMessage());
        }
        track(eventName, valueMap);
    }

    private void track(String eventName, SparseArray<String> valueMap) {
        // Every event needs mRentalData with non-null details, pickup location and address. The
        // rental agreement number also serves as the event label.
        String raNumber = mRentalData.getDetails().getRentalAgreementNumber();
        valueMap.put(1, memberShipId); // Member ID
        valueMap.put(40, raNumber); // RA Number
        valueMap.put(6, mRentalData.getPickupLocation().getCode()); // Pickup location
        valueMap.put(33, mRentalData.getPickupLocation().getAddress().getCountryCode());
        valueMap.put(13, CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(mRentalData.getDetails().getPickupDateTime())));

        // Only the two ready line events add the vehicle summaries, and only when a stored
        // response has a vehicle list. The helpers below build one comma-separated entry per
        // vehicle, in list order.
        if (eventName.equals("Success_Checkout_ReadylineView") || eventName.equals("Fail_Checkout_ReadylineView")) {
            if (mReadyLineResponse != null && mReadyLineResponse.getReadyLineVehiclesList() != null) {
                valueMap.put(77, String.valueOf(mReadyLineResponse.getReadyLineVehiclesList().size()));
                valueMap.put(96, getCarClass(mReadyLineResponse.getReadyLineVehiclesList()));
                valueMap.put(102, getVehicleYear(mReadyLineResponse.getReadyLineVehiclesList()));
                valueMap.put(28, getMakeModel(mReadyLineResponse.getReadyLineVehiclesList()));
                valueMap.put(104, mRentalData.getVehicle().getBasicDetails().getVehicleClassCode());
                valueMap.put(103, getUpgradePrice(mReadyLineResponse.getReadyLineVehiclesList()));
                valueMap.put(81, getUpsellType(mReadyLineResponse.getReadyLineVehiclesList()));
            }
        }
        GATracker.getInstance().trackEvent("Avis Now Events", eventName, raNumber, 1l, valueMap);
    }

    /**
     * For two vehicles where only the first is an upgrade, the result is "Upgrade, Exchange". An
     * empty list gives "".
     */
    private String getUpsellType(List<Vehicle> readyLineVehicleList) {
        StringBuilder vehicleName = new StringBuilder();
        for (int i = 0; i < readyLineVehicleList.size(); i++) {
            if (readyLineVehicleList.get(i).getCheckoutFees() != null && readyLineVehicleList.get(i).getCheckoutFees().isCarUpgrade())
                vehicleName.append("Upgrade");
            else
                vehicleName.append("Exchange");

            if (i < readyLineVehicleList.size() - 1)
                vehicleName.append(", ");
        }
        return vehicleName.toString();
    }

    private String getCarClass(List<Vehicle> readyLineVehicleList) {
        StringBuilder vehicleName = new StringBuilder();
        for (int i = 0; i < readyLineVehicleList.size(); i++) {
            // A vehicle with an empty class code gives "NA". Its basic details must be non-null.
            if (TextUtils.isEmpty(readyLineVehicleList.get(i).getBasicDetails().getVehicleClassCode()))
                vehicleName.append("NA");
            else
                vehicleName.append(readyLineVehicleList.get(i).getBasicDetails().getVehicleClassCode());
            if (i < readyLineVehicleList.size() - 1)
                vehicleName.append(", ");
        }
        return vehicleName.toString();
    }

    private String getVehicleYear(List<Vehicle> readyLineVehicleList) {
        StringBuilder vehicleName = new StringBuilder();
        for (int i = 0; i < readyLineVehicleList.size(); i++) {
            // The year is read from each vehicle's features, which must be non-null. An empty year
            // gives "NA".
            if (TextUtils.isEmpty(readyLineVehicleList.get(i).getFeatures().getYear()))
                vehicleName.append("NA");
            else
                vehicleName.append(readyLineVehicleList.get(i).getFeatures().getYear());

            if (i < readyLineVehicleList.size() - 1)
                vehicleName.append(", ");
        }
        return vehicleName.toString();
    }

    private String getMakeModel(List<Vehicle> readyLineVehicleList) {
        StringBuilder vehicleName = new StringBuilder();
        for (int i = 0; i < readyLineVehicleList.size(); i++) {
            // An empty vehicle name gives "NA", so positions still line up with the other summary
            // fields.
            if (TextUtils.isEmpty(readyLineVehicleList.get(i).getBasicDetails().getName()))
                vehicleName.append("NA");
            else
                vehicleName.append(readyLineVehicleList.get(i).getBasicDetails().getName());
            if (i < readyLineVehicleList.size() - 1)
                vehicleName.append(", ");
        }
        return vehicleName.toString();
    }

    private String getUpgradePrice(List<Vehicle> readyLineVehicleList) {
        StringBuilder upgradePriceList = new StringBuilder();
        for (int i = 0; i < readyLineVehicleList.size(); i++) {
            // Upgrades add their upgrade charge and all other vehicles add "0". For example, an
            // upgrade then an exchange gives the charge, then ", 0".
            if (readyLineVehicleList.get(i).getCheckoutFees() != null && readyLineVehicleList.get(i).getCheckoutFees().isCarUpgrade())
                upgradePriceList.append(readyLineVehicleList.get(i).getCheckoutFees().getUpgradeCharge());
            else
                upgradePriceList.append("0");
            if (i < readyLineVehicleList.size() - 1)
                upgradePriceList.append(", ");
        }
        return upgradePriceList.toString();
    }

    private void showDirectionErrorDialog() {
        // A ResponseInfo is built locally with a fixed code and the message, so the error overload
        // can track a directions failure that no service reported.
        ResponseInfo directionError = new ResponseInfo();
        directionError.setErrorCode(99999990);
        directionError.setErrorMessage(mHomeActivity.getString(R.string.direction_error_msg));
        trackGA(getEventName(false), directionError);
        // 0 is passed as the title. showDialog reads the title only when isCancelRentalRequest is
        // true.
        showDialog(0, R.string.direction_error_msg);
    }

    @Override
    public void onCancelRequest() {
        // Progress is dismissed before the base class cancels the pending request.
        mIMyCarView.dismissProgress();
        cancelRequest();
    }

    // Method to initialize dialog view
    private void showDialog(@StringRes int title, @StringRes int message) {
        CustomAlertDialog dialogFragment = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        // A cancelled rental gives a dialog that cannot be dismissed without OK and has a title.
        // Every other call is cancelable and has no title.
        if (isCancelRentalRequest) {
            dialogData.setCancelable(false);
            dialogData.setTitle(mHomeActivity.getString(title));
        } else
            dialogData.setCancelable(true);

        dialogData.setMessage(mHomeActivity.getString(message));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a cancellation, OK clears the stored reservation, the current rentals and
                // the rental data, and then loads the home screen.
                if (isCancelRentalRequest) {
                    RetrieveReservationResponse.setRetrieveReservationResponse(null);
                    RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(null);
                    RetrieveCurrentRentalsResponse.setRentalData(null);
                    mIMyCarView.loadHomeScreen();
                }
                dialogFragment.dismiss();
            }
        });

        dialogFragment.setCustomDialogData(dialogData);
        dialogFragment.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Set only on a successful cancel and never reset in this class. Once set, every later
     * showDialog call takes the cancellation form.
     */
    private boolean isCancelRentalRequest = false;

    @Override
    public void onPrimaryButtonClick() {
        callConfirmRentalService();
    }

    /**
     * Calls the confirm rental service for the current rental.
     */
    private void callConfirmRentalService() {
        // Nothing happens when offline or without a rental. The agreement number and pickup code
        // are added only when their parent objects exist, and progress is shown with this class as
        // cancel listener.
        if (mHomeActivity.isNetworkAvailable() && mRentalData != null) {
            mIMyCarView.showProgress(true, this);
            CarRentalDetail carRentalDetails = new CarRentalDetail();
            if (mRentalData.getDetails() != null)
                carRentalDetails.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
            if (mRentalData.getPickupLocation() != null)
                carRentalDetails.setPickUpLocationCode(mRentalData.getPickupLocation().getCode());
            final ConfirmVehicleRequest confirmVehicleRequest = new ConfirmVehicleRequest();
            confirmVehicleRequest.setRentalDetails(carRentalDetails);
            startRequest(new ConfirmRentalService(this, confirmVehicleRequest));
        }
    }

    @Override
    public void onSecondaryButtonClick() {
        mIMyCarView.changeCar();
    }

    /**
     * Loads the rental dashboard with the current rental data
     */
    private void loadRentalDashBoard() {
        // The dashboard is built from the shared store, not from the field. Both callers update
        // the store just before calling this.
        final Bundle args = new Bundle();
        args.putParcelable("rentalData", RetrieveCurrentRentalsResponse.getRentalData());
        final Fragment fragment = new RentalDashBoardFragment();
        fragment.setArguments(args);
        mHomeActivity.replaceFragmentWithoutAnimation(fragment, R.id.layout_container);
    }

    @Override
    public void onClick(View v) {
        // The two help buttons share one case. IDs without a case are ignored.
        switch (v.getId()) {
            case R.id.btn_help:
            case R.id.btn_help_my_car:
                trackGAForCustomerAssistance();
                mIMyCarView.loadHelpScreen();
                break;
            case R.id.btn_sign_in:
                onSignInClick();
                break;
            case R.id.btn_sign_up:
                onSignUpClick();
                break;
            case R.id.tv_location_search:
                mHomeActivity.loadSearchReservation();
                break;
            case R.id.txt_more_details:
                // The more-details screen is shown as a dialog through the activity's fragment
                // manager, under the tag "MyCarMoreDetail".
                MyCarMoreDetailActivity myCarMoreDetailActivity = MyCarMoreDetailActivity.newInstance();
                myCarMoreDetailActivity.show(mHomeActivity.getSupportFragmentManager(), "MyCarMoreDetail");
                break;
            case R.id.tv_learn_more:
                // The click event is tracked even when offline, because callGetMoreOfferService
                // only skips the request.
                callGetMoreOfferService();
                GATracker.getInstance().trackEvent("GetMore", "Click", "Rental_View_Now");
                break;

        }
    }

    /**
     * On sign up click action
     */
    private void onSignUpClick() {
        mIMyCarView.loadSignUpScreen();
    }

    /**
     * On Sign in click action
     */
    private void onSignInClick() {
        mIMyCarView.loadLoginScreen();
    }

    /**
     * Method to show the confirm car dialog
     */
    private void showConfirmCar() {
        CustomAlertDialog dialogFragment = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        String title = "";

        // A secure lot needs a pickup location with supported services that report a secure lot.
        final boolean isSecureLot = mRentalData.getPickupLocation() != null &&
                mRentalData.getPickupLocation().getSupportedServices() != null
                && mRentalData.getPickupLocation().getSupportedServices().isSecureLot();

        // Track the Confirm car screen
        trackConfirmCarScreen(isSecureLot);
        // A secure-lot title needs make, model and parking space all non-empty. With make "Make",
        // model "Model" and space "B12", it is the formatted message for "Make Model" followed by
        // " B12.". If any is missing, there is no title.
        if (isSecureLot) {
            if (mRentalData.getVehicle() != null) {
                VehicleBasicDetails vehicleBasicDetails = mRentalData.getVehicle().getBasicDetails();
                if (vehicleBasicDetails != null && !TextUtils.isEmpty(vehicleBasicDetails.getMake()) && !TextUtils.isEmpty(vehicleBasicDetails.getModel()) && !TextUtils.isEmpty(vehicleBasicDetails
                        .getParkingSpace())) {
                    final String name = mRentalData.getVehicle().getBasicDetails().getMake() + " " + mRentalData.getVehicle().getBasicDetails().getModel();
                    title = String.format(mHomeActivity.getResources().getString(R.string.msg_secure_parking_android), name).concat(" " + mRentalData.getVehicle().getBasicDetails().getParkingSpace() + ".");
                }
            }
        } else
            title = mHomeActivity.getString(R.string.msg_non_secure_parking);

        if (!TextUtils.isEmpty(title))
            dialogData.setTitle(title);

        // The message depends on whether the rental options allow a car change. Missing options
        // count as not allowed.
        dialogData.setMessage(mRentalData.getRentalOptions() != null && mRentalData.getRentalOptions().isAllowChangeCar() ? mHomeActivity.getString(R.string.msg_confirm_vehicle) : mHomeActivity.getString(R
                .string.msg_confirm_vehicle_non_change));
        dialogData.setPositiveBtnText(AppUtil.getAppContext().getResources().getString(R.string.txt_btn_ok));
        dialogData.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing OK tracks the secure or non-secure assignment event, with membership,
                // before closing the dialog.
                trackGA(isSecureLot ? "Data_ViewSecureAssignment" : "Data_ViewNonSecureAssignment", true);
                dialogFragment.dismiss();
            }
        });

        dialogFragment.setCustomDialogData(dialogData);
        dialogFragment.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    private void trackConfirmCarScreen(boolean secureLot) {
        if (secureLot) {
            // The screen name matches the confirm dialog's branch: secure or non-secure
            // assignment.
            GATracker.getInstance().trackScreen("Secure Assignment Modal");
        } else {
            GATracker.getInstance().trackScreen("Non-Secure Assignment Modal\n");
        }
    }

    /**
     * Unlike the confirm call, there is no network check or progress here. Details, pickup
     * location and address must be non-null. The vehicle class sent is the car group charged.
     */
    public void callReadyLineService() {
        CarRentalDetail carRentalDetail = new CarRentalDetail();
        carRentalDetail.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
        carRentalDetail.setPickUpLocationCode(mRentalData.getPickupLocation().getCode());
        carRentalDetail.setVehicleClassCode(mRentalData.getDetails().getCarGroupCharged());
        carRentalDetail.setPickupLocationCountryCode(mRentalData.getPickupLocation().getAddress().getCountryCode());
        ReadyLineRequest readyLineRequest = new ReadyLineRequest();
        readyLineRequest.setRentalDetails(carRentalDetail);
        startRequest(new ReadyLineService(this, readyLineRequest, "changeCar"));
    }

    private void trackGAForCustomerAssistance() {
        final SparseArray<String> valueMap = new SparseArray<>();
        // The member ID comes from AppUtil, not from memberShipId. The agreement number is added
        // only when a rental exists, and its details must then be non-null.
        valueMap.put(1, AppUtil.getMembershipId());
        if (mRentalData != null) {
            valueMap.put(40, mRentalData.getDetails().getRentalAgreementNumber()); // rental reservation number
        }
        GATracker.getInstance().trackEvent("General", "Customer Assistance", "Confirm Car", 1l, valueMap);
    }

    private void callGetMoreOfferService() {
        // The progress is shown without a cancel listener. When offline, nothing happens.
        if (mHomeActivity.isNetworkAvailable()) {
            mIMyCarView.showProgress(true);
            startRequest(new GetMoreOfferService(this));
        }
    }

}
