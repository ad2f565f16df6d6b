/*
 * Drives the upcoming-reservations screen. It binds the list, the empty-state card and the
 * pull-to-refresh views, starts network requests, and routes success, error and failure callbacks
 * by response type and by two flags. A list request (isRListService) and a single-reservation
 * request (isRSingleService) are tracked separately: starting one cancels the other through
 * onCancelRequest, and the callbacks clear the flag they consume. A list result is stored in the
 * shared static RetrieveReservationResponse holder and rendered. A single result either opens the
 * details view or leads into the modify flow through the reservation-options request. onCreate
 * must run before the other methods, because it sets the activity and the views they use.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.adapters.UpcomingRentalAdapter;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.budget.views.fragments.ReadyLineFragment;
import com.eldetec.budget.views.fragments.UpcomingReservationFragment;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.ModifyReservationHelper;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.requests.ReadyLineRequest;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.RetrieveReservationRequest;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ReadyLineService;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.network.services.RetrieveReservationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IUpcomingReservationView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.budget.androidapp.R;

import java.util.List;

/**
 * This class will be responsible to handle all the business logic of
 * UpcomingReservationFragment layout.
 */
public class UpcomingReservationPresenter extends BaseFragmentPresenter implements IRequestListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Used as the fragment-manager tag for both alert dialogs shown by this presenter.
     */
    private static final String TAG = UpcomingReservationPresenter.class.getSimpleName();

    /**
     * View callback that receives navigation requests (details, modify, pick-up, sign-in) and
     * shows or hides the progress overlay.
     */
    private IUpcomingReservationView mUpcomingReservationView;

    /**
     * Host activity, set in onCreate by casting; it is dereferenced throughout, so a
     * non-HomeActivity host fails at that cast.
     */
    private HomeActivity mHomeActivity;

    private RecyclerView mRvUpcomingResList;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RelativeLayout mRLManageRental;

    /**
     * Holds the latest reservation response. It starts from the static cache and is replaced by
     * every RetrieveReservationResponse that arrives, whether from the list request or the single
     * request.
     */
    private RetrieveReservationResponse retrieveReservationResponse;

    /**
     * Current rental data, read only to add the rental agreement number to list tracking events.
     */
    private RentalData mRentalData;

    /**
     * Reservation the user last acted on. It is set by onViewDetailsClick, onPickUpClick, the
     * ready-line path in onCreate and openReadylineFragment, and read for the ready-line bundle,
     * the checkout flag and tracking.
     */
    private ReservationResponseDetails mReservationResponseDetails;

    /**
     * Last ready-line result, kept so trackGAPickUpEarly can report the vehicle count even when no
     * response is passed in.
     */
    private ReadyLineResponseInfo mReadyLineResponse;

    /**
     * Built with this presenter; it receives the retrieved reservation and supplies the
     * reservation-options service used in the modify flow.
     */
    private ModifyReservationHelper helperModel;

    /**
     * When set, the next single-reservation result goes into the modify flow instead of the
     * details view.
     */
    private boolean isModify;

    /**
     * True while a list request is pending. It decides which branch a RetrieveReservationResponse,
     * error or failure is handled by.
     */
    private boolean isRListService;

    /**
     * True while a single-reservation request is pending. It also blocks further details taps
     * until the request resolves.
     */
    private boolean isRSingleService;

    /**
     * Set by onRefresh so the full-screen progress is skipped while the pull-to-refresh spinner is
     * showing. Nothing in this class clears it.
     */
    private boolean isSwipeRefresh;

    /**
     * Fixed at construction; when false, onCreate neither renders the cached list nor starts a
     * list request.
     */
    private final boolean isFragmentVisible;
    /**
     * One-time permission to show the maintenance snack bar. It is cleared only once that message
     * has actually been shown.
     */
    private boolean showMaintanenceDialog;

    /**
     * Load in the presenter to perform all business logic
     */
    public UpcomingReservationPresenter(IUpcomingReservationView upcomingReservationView, boolean isFragmentVisible) {
        super(upcomingReservationView);
        this.mUpcomingReservationView = upcomingReservationView;
        this.isFragmentVisible = isFragmentVisible;
        this.helperModel = new ModifyReservationHelper(this);

        // Reads and clears a static flag, so only the first presenter built for an authenticated
        // or recognized user after the flag was set can show the maintenance message. For example,
        // if the flag is true, this presenter gets true and every later one gets false.
        if (AppUtil.isUserAuthOrRecognized()) {
            showMaintanenceDialog = AppConstants.KEY_IS_FIRST_TIME_RENTAL;
            AppConstants.KEY_IS_FIRST_TIME_RENTAL = false;
        }
    }

    /**
     * Method to start/Init when UpcomingReservationPresenter Activity/Fragment
     * get started
     *
     * @param bundle Contain all initialized data of Activity or Fragment
     * @param view   Contain the layout file UI elements
     */
    @Override
    public void onCreate(BaseActivity mBaseActivity, Bundle bundle, View view) {

        // The base presenter is set up first, because findView and the request helpers used below
        // depend on it.
        super.onCreate(mBaseActivity, bundle, view);
        this.mHomeActivity = (HomeActivity) mBaseActivity;
        this.mHomeActivity.setFragmentName(UpcomingReservationFragment.class.getSimpleName());
        // Reads the statically cached list and rental data, so the screen can render at once
        // without waiting for the network.
        retrieveReservationResponse = RetrieveReservationResponse.getRetrieveReservationResponse();
        mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
        // Views must be bound before loadUpcomingResList and the request methods run, since both
        // touch the swipe layout and the list.
        initViews(view);
        if (isFragmentVisible) {
            // No need to call retrieve reservations service when fragment is not visible
            loadUpcomingResList();

            // One-shot flag: the list request starts only when some other code asked for a
            // refresh, and the flag is reset so that re-creating the screen does not request
            // again.
            if (BoolUtils.isCallUpcomingReservationService()) {
                callRetrieveReservationListService();
                BoolUtils.setCallUpcomingReservationService(false);
            }
        }

        /*
         * This section is to check for the search reservation flag on back pressed,
         * and open the search reservation screen
         */
        if (mBaseActivity.getIntent() != null) {
            // Opens search only when the intent asks for it and targets tab 2. The extra is then
            // cleared so that a later re-creation with the same intent does not reopen search.
            if (mBaseActivity.getIntent().getBooleanExtra("showSearchReservation", false)
                    && mBaseActivity.getIntent().getIntExtra("tab", 0) == 2) {
                mBaseActivity.getIntent().putExtra("showSearchReservation", false);
                // Forwards the get-more-modal origin to the search screen in a bundle; otherwise
                // search opens with no arguments.
                if (mBaseActivity.getIntent().getBooleanExtra("isFromGetMoreModal", false)) {
                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("isFromGetMoreModal", true);
                    this.mHomeActivity.loadSearchReservation(mBundle);
                } else
                    this.mHomeActivity.loadSearchReservation();
            } else if (mBaseActivity.getIntent().getExtras() != null
                    && mBaseActivity.getIntent().getExtras().getBoolean("showReadyLine")
                    && RetrieveReservationResponse.getSelectedReservationDetails() != null) {
                //Calling the ReadyLine service
                mReservationResponseDetails = RetrieveReservationResponse.getSelectedReservationDetails();
                // Starts a pick-up-early request for the reservation held in the static holder.
                // The extra is cleared afterwards so the request does not repeat on re-creation.
                callReadyLineService(RetrieveReservationResponse.getSelectedReservationDetails());
                mBaseActivity.getIntent().putExtra("showReadyLine", false);
            }
        }
    }

    /**
     * To initialize UI elements
     *
     * @param view contains the UI elements of the layout
     */
    private void initViews(View view) {
        // All child views are looked up inside the upcoming container rather than the root view.
        LinearLayout mViewUpcomingRes = (LinearLayout) findView(view, R.id.view_upcoming);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findView(mViewUpcomingRes, R.id.swipe_refresh);
        // This presenter handles refresh, so a pull calls onRefresh, which restarts the list
        // request.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mHomeActivity, R.color.colorPrimary));
        mRvUpcomingResList = (RecyclerView) findView(mViewUpcomingRes, R.id.rv_reservations);
        mRLManageRental = (RelativeLayout) findView(mViewUpcomingRes, R.id.rl_manage_rental);
        findView(mViewUpcomingRes, R.id.cv_search_reservation).setOnClickListener(this);

        // Button Functionality in the no reservation card layout
        TextView tvDesc = (TextView) findView(mViewUpcomingRes, R.id.tv_manage_rental_desc);
        // The primary button reads "sign in" for anonymous users and "make a reservation" for
        // authenticated ones; onClick checks the same auth state to pick the action.
        Button btnSignIn = (Button) findView(mViewUpcomingRes, R.id.btn_primary);
        btnSignIn.setOnClickListener(this);
        Button btnSignUp = (Button) findView(mViewUpcomingRes, R.id.btn_secondary);
        btnSignUp.setOnClickListener(this);

        // Authenticated or recognized users can pull to refresh and see only one button. Anonymous
        // users get a disabled refresh layout plus both sign-in and sign-up buttons.
        if (AppUtil.isUserAuthOrRecognized()) {
            mSwipeRefreshLayout.setEnabled(true);
            tvDesc.setText(mHomeActivity.getResources().getString(R.string.txt_no_upcoming_reservation_authenticated));
            btnSignIn.setVisibility(View.VISIBLE);
            btnSignIn.setText(R.string.txt_make_a_reservation);
            btnSignUp.setVisibility(View.GONE);
        } else {
            mSwipeRefreshLayout.setEnabled(false);
            tvDesc.setText(mHomeActivity.getResources().getString(R.string.txt_no_upcoming_reservation_anonymous));
            btnSignIn.setVisibility(View.VISIBLE);
            btnSignIn.setText(R.string.txt_sign_in);
            btnSignUp.setVisibility(View.VISIBLE);
            btnSignUp.setText(R.string.txt_sign_up);
        }
    }

    /**
     * To load the recyclerview with reservation items
     */
    public void loadUpcomingResList() {
        // The list is shown only for a non-null, non-empty reservation list. A null response, a
        // null list or an empty list all show the manage-rental card instead.
        if (retrieveReservationResponse != null && retrieveReservationResponse.getReservationDetailsList() != null
                && !retrieveReservationResponse.getReservationDetailsList().isEmpty()) {

            mRLManageRental.setVisibility(View.GONE);
            mRvUpcomingResList.setVisibility(View.VISIBLE);
            // A new adapter is built on every call, with this presenter as its third argument, so
            // each refresh rebinds the whole list.
            UpcomingRentalAdapter upcomingRentalAdapter = new UpcomingRentalAdapter(mHomeActivity,
                    retrieveReservationResponse.getReservationDetailsList(), this);
            mRvUpcomingResList.setAdapter(upcomingRentalAdapter);
            mRvUpcomingResList.setLayoutManager(new LinearLayoutManager(mHomeActivity));

        } else {
            mRvUpcomingResList.setVisibility(View.GONE);
            mRLManageRental.setVisibility(View.VISIBLE);
        }
    }

    /**
     * To handle click operation for the views
     *
     * @param view View on which click is performed
     */
    @Override
    public void onClick(View view) {
        // The primary button branches on auth state again, because initViews gave it a different
        // label for each state.
        switch (view.getId()) {
            case R.id.btn_primary:
                if (AppUtil.isUserAuthOrRecognized()) {
                    mUpcomingReservationView.onReserveClick();
                    // Only the reserve action is tracked; sign-in, sign-up and search clicks send
                    // no event.
                    mHomeActivity.trackGA("Data ManageRentals Reserve");
                } else {
                    mUpcomingReservationView.onSignInClick();
                }
                break;

            case R.id.btn_secondary:
                mUpcomingReservationView.onSignUpClick();
                break;

            case R.id.cv_search_reservation:
                mHomeActivity.loadSearchReservation();
                break;
        }
    }

    /**
     * To call the RetrieveReservationService.
     */
    public void callRetrieveReservationListService() {

        // A pending single-reservation request is cancelled first, because both requests share one
        // cancel path and one set of flags.
        if (isRSingleService) {
            onCancelRequest();
        }
        // A null lookup detail and the true flag make this the list request, unlike the single
        // request, which passes a confirmation number and false.
        startRequest(new RetrieveReservationService(null, new RetrieveReservationRequest(null), this, true));

        // Set after the request starts; onSuccessResponse, onErrorResponse and onFailureResponse
        // read it to treat the reply as a list result.
        isRListService = true;

        if (mHomeActivity.isNetworkAvailable()) {
            // The full-screen progress shows only on a first load with nothing cached and not
            // during a swipe; in the other cases the list stays visible while it refreshes.
            if (retrieveReservationResponse == null && !isSwipeRefresh) {
                mUpcomingReservationView.showProgress(true, this);
            }
        }
    }

    /**
     * To call the ReadyLineService.
     *
     * @param reservationDetails The reservation to pick up early
     */
    public void callReadyLineService(ReservationResponseDetails reservationDetails) {
        // Without a network nothing happens: no progress and no request, and the caller gets no
        // feedback from this method.
        if (mHomeActivity.isNetworkAvailable()) {
            mUpcomingReservationView.showProgress(true, this);
            CarRentalDetail carRentalDetail = new CarRentalDetail();
            // The request needs non-null basic details, a pickup address and rate totals; any null
            // in these chains throws before a request is made.
            carRentalDetail.setConfirmationNumber(reservationDetails.getBasicDetails().getConfirmationNumber());
            carRentalDetail.setPickupLocationCountryCode(reservationDetails.getPickupLocation().getAddress().getCountryCode());
            // The reservation total is a string parsed to a double. For example, "245.67" becomes
            // 245.67, while a non-numeric string throws NumberFormatException.
            carRentalDetail.setBaseRate(Double.parseDouble(reservationDetails.getRates().getTotals().getReservationTotal()));

            ReadyLineRequest mReadyLineRequest = new ReadyLineRequest();
            mReadyLineRequest.setRentalDetails(carRentalDetail);

            // The "pickUp" argument is passed to the service together with this presenter as
            // listener, so the reply arrives as a ReadyLineResponseInfo in onSuccessResponse.
            ReadyLineService onRequestList = new ReadyLineService(this, mReadyLineRequest, "pickUp");
            startRequest(onRequestList);
        }
    }

    /**
     * To call the RetrieveReservationService for a single reservation
     *
     * @param confirmationNumber Reservation Id of particular rental item
     * @param lastName           Last name of person who has done the reservation
     */
    private void callRetrieveReservationDetailsService(String confirmationNumber, String lastName) {
        // A pending list request is cancelled so its reply cannot be handled as a
        // single-reservation result.
        if (isRListService) {
            onCancelRequest();
        }

        mUpcomingReservationView.showProgress(true, this);
        ReservationDetails reservationDetails = new ReservationDetails();
        reservationDetails.setConfirmationNumber(confirmationNumber);
        RetrieveReservationRequest request = new RetrieveReservationRequest(reservationDetails);

        // The last name and the false flag mark this as a single lookup by confirmation number.
        RetrieveReservationService retrieveReservationService = new RetrieveReservationService(lastName, request, this, false);
        // Set before starting, so onViewDetailsClick ignores repeated taps while this request is
        // pending.
        isRSingleService = true;
        startRequest(retrieveReservationService);
    }

    /**
     * Cancel any ongoing web service request/call
     */
    @Override
    public void onCancelRequest() {
        // Clears both flags, the overlay and the spinner before cancelling, so no callback that
        // still arrives is treated as a list or single result.
        isRListService = false;
        isRSingleService = false;
        mUpcomingReservationView.dismissProgress();
        mSwipeRefreshLayout.setRefreshing(false);
        cancelRequest();
    }

    /**
     * The implemented method from IRequestListener interface,will be called on Success
     * of any Web Service Calls happened from this screen.Here we are checking the response type first,then
     * will traverse to appropriate screen based on response parameters.
     */
    @Override
    public void onSuccessResponse(Object response) {
        // The progress and the spinner are stopped before the null check, so a null response still
        // leaves the screen idle.
        mUpcomingReservationView.dismissProgress();
        mSwipeRefreshLayout.setRefreshing(false);
        super.onSuccessResponse(response);
        if (response == null) {
            return;
        }
        if (response instanceof FindVehiclesToBookResponse) {
            FindVehiclesToBookResponse mFindResponse = (FindVehiclesToBookResponse) response;
            ReservationData.getInstance().setFindVehiclesToBookResponse(mFindResponse);
        } else if (response instanceof ReservationOptionsResponse) {
            ReservationOptionsResponse optionsResponse = (ReservationOptionsResponse) response;
            setTotalProductsCountInReservationDataObject(optionsResponse);
            // The details come from retrieveReservationResponse, which at this point holds the
            // single reservation fetched just before the options request.
            mUpcomingReservationView.onModifyButtonClick(retrieveReservationResponse.getReservationDetails(), true);
        } else if (response instanceof RetrieveReservationResponse) {
            // The list branch takes precedence when both flags happen to be set; the maintenance
            // check runs for either kind of response.
            retrieveReservationResponse = (RetrieveReservationResponse) response;
            checkAndShowMsgForImsDown();
            if (isRListService) {
                isRListService = false;
                // Publishing to the static holder lets the next onCreate render this list from the
                // cache.
                RetrieveReservationResponse.setRetrieveReservationResponse(retrieveReservationResponse);
                loadUpcomingResList();
                trackGA("Success UpcomingReservations ViewList", null);
            } else if (isRSingleService) {
                checkAndPerformOperationForRSingleService();
            }
        } else if (response instanceof ReadyLineResponseInfo) {
            mUpcomingReservationView.dismissProgress();
            mReadyLineResponse = (ReadyLineResponseInfo) response;

            //Loading the ReadyLine Fragment
            mHomeActivity.showView(R.id.rl_tool_bar);
            mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.title_vehicle_selection_readyline));
            mHomeActivity.setToolbarTitleGravity(Gravity.CENTER);

            // Static flag read by other screens; false marks the ready-line flow as started from
            // this screen.
            HomeActivity.isReadyLineFromHome = false;

            ReadyLineFragment mReadyLineFragment = new ReadyLineFragment();
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("reservation_data", mReservationResponseDetails);
            mBundle.putParcelable("vehicleList", mReadyLineResponse);
            mBundle.putBoolean("isPickUpEarly", true);
            // Requires the pickup location and its supported services to be non-null.
            mBundle.putBoolean("secureLoc", mReservationResponseDetails.getPickupLocation().getSupportedServices().isSecureLot());
            mReadyLineFragment.setArguments(mBundle);

            FragmentTransaction fragmentTransaction = mHomeActivity.getSupportFragmentManager().beginTransaction();
            mHomeActivity.setFragmentName(ReadyLineFragment.class.getSimpleName());
            fragmentTransaction.replace(R.id.layout_container, mReadyLineFragment);
            fragmentTransaction.addToBackStack(ReadyLineFragment.class.getSimpleName());
            fragmentTransaction.commit();
            // The response is passed in, so the success event also records the class, year, model,
            // upsell and price details of the offered vehicles.
            trackGAPickUpEarly("Success_EarlyCheckout_ReadylineView", null, null, mReadyLineResponse);
        }
    }

    /**
     * Stores the options response as both the current and the existing options, then records the
     * total product count. For example, 3 general products plus 2 safety seats give 5; a null or
     * empty list counts as 0.
     */
    private void setTotalProductsCountInReservationDataObject(ReservationOptionsResponse response) {
        ReservationData reservationDataInstance = ReservationData.getInstance();
        reservationDataInstance.setReservationOptionsResponse(response);
        reservationDataInstance.setExistingOptionsResponse(response);

        List<ProductsDetails> generalProductsDetails;
        List<ProductsDetails> safetySeatProductsDetails = null;
        if (response.getProductsList() != null) {
            generalProductsDetails = response.getProductsList().getGeneralProducts();
            safetySeatProductsDetails = response.getProductsList().getSafetySeats();
        } else {
            generalProductsDetails = null;
        }

        int totalProducts = (generalProductsDetails == null || generalProductsDetails.isEmpty()) ? 0 : generalProductsDetails.size();
        if (safetySeatProductsDetails != null && !safetySeatProductsDetails.isEmpty()) {
            totalProducts = totalProducts + safetySeatProductsDetails.size();
        }
        reservationDataInstance.setTotalProducts(totalProducts);
    }

    /**
     * Shows the snack bar only while the one-time permission is still set and the response reports
     * the status as down. The status is saved to preferences first, so the state can still be read
     * after the snack bar is gone.
     */
    private void checkAndShowMsgForImsDown() {
        if (showMaintanenceDialog) {
            if (retrieveReservationResponse.getImsStatus() != null && retrieveReservationResponse.getImsStatus().isImsDown()) {
                showMaintanenceDialog = false;
                PreferenceManager.putBoolean("isIMSStatus", retrieveReservationResponse.getImsStatus().isImsDown());
                PreferenceManager.putObject("imsStatus", retrieveReservationResponse.getImsStatus());

                // The snack bar is anchored to the swipe-refresh view found through the activity.
                UIUtil.showSnackBarWithoutActionBudget(mHomeActivity, mHomeActivity.findViewById(R.id.swipe_refresh), retrieveReservationResponse.getImsStatus().getMessageTitle(), retrieveReservationResponse.getImsStatus().getMessageDescription());
            }
        }
    }

    /**
     * Decides what a single-reservation result does, and clears isRSingleService on both branches
     * so the next details tap is accepted.
     */
    private void checkAndPerformOperationForRSingleService() {
        if (isModify) {
            isModify = false;
            isRSingleService = false;
            helperModel.setReservationData(retrieveReservationResponse.getReservationDetails());
            // A reservation that forbids modification only gets the not-allowed dialog. A past
            // pickup time opens modify directly with false. Otherwise the options request runs,
            // and its reply opens modify with true.
            if (retrieveReservationResponse.getReservationDetails() != null
                    && retrieveReservationResponse.getReservationDetails().getReservationOptions() != null
                    && !retrieveReservationResponse.getReservationDetails().getReservationOptions().isAllowModify()) {
                showDnyModifyCancelDialog();
            } else if (retrieveReservationResponse.getReservationDetails().getBasicDetails().isPastPickupDateTime()) {
                mUpcomingReservationView.onModifyButtonClick(retrieveReservationResponse.getReservationDetails(), false);
            } else {
                mUpcomingReservationView.showProgress(true);
                callReservationOptionsService();
            }
        } else {
            isRSingleService = false;
            // The checkout flag comes from the list item that was tapped, not from the freshly
            // retrieved details, and defaults to false when that item has no options.
            boolean isCheckout = false;
            if (mReservationResponseDetails != null && mReservationResponseDetails.getReservationOptions() != null) {
                isCheckout = mReservationResponseDetails.getReservationOptions().isAllowCheckout();
            }
            mUpcomingReservationView.onViewDetailsClick(retrieveReservationResponse.getReservationDetails(), isCheckout, false);
        }
    }

    /**
     * The implemented method from IRequestListener interface,will be called on
     * ErrorResponse of any Web Service Calls happened from this screen.
     */

    @Override
    public void onErrorResponse(Object error) {
        // The error object is cast to ResponseInfo, so any other non-null type throws here.
        mUpcomingReservationView.dismissProgress();
        if (error != null) {
            ResponseInfo responseInfo = (ResponseInfo) error;
            // A failed options request does not block modification: modify opens with false, and
            // the method returns before the refresh spinner is stopped.
            if (!TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(ReservationOptionsService.class.getSimpleName())) {
                //Bypass error , navigate to modify reservation
                mUpcomingReservationView.onModifyButtonClick(retrieveReservationResponse.getReservationDetails(), false);
                return;
            } else if (!TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(ReadyLineService.class.getSimpleName())) {
                // A ready-line error shows its dialog and is tracked. The list and single handlers
                // below then run only if one of their flags is still set.
                showAndTrackErrorForReadyLineService(responseInfo);
            }

            // At most one of these handlers does work in the normal flow, because starting either
            // request cancels the other.
            handleErrorForRSingleService(error);
            handleErrorForRListService(error);
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void handleErrorForRListService(Object error) {
        // List errors are tracked with the error's code and message before the base presenter
        // shows its own error handling.
        if (isRListService) {
            isRListService = false;
            trackGA("Fail UpcomingReservations ViewList", error);
            super.onErrorResponse(error);
        }
    }

    private void handleErrorForRSingleService(Object error) {
        // Single errors get only the base handling, with no tracking event.
        if (isRSingleService) {
            super.onErrorResponse(error);
            isRSingleService = false;
        }
    }

    /**
     * The dialog is shown first, then a failure event is sent; a no-cars error type gets its own
     * action name.
     */
    private void showAndTrackErrorForReadyLineService(ResponseInfo responseInfo) {
        showReadyLineErrorDialog(responseInfo);
        if (responseInfo.getErrorType() != null && responseInfo.getErrorType().equalsIgnoreCase("NO_CARS_AVAILABLE")) {
            // A null error code becomes the string "null" through String.valueOf, since
            // getErrorCode is not checked here.
            trackGAPickUpEarly("Fail_EarlyCheckout_ReadylineView_NoCarsAvailable", String.valueOf(responseInfo.getErrorCode()), responseInfo.getErrorMessage(), null);
        } else
            trackGAPickUpEarly("Fail_EarlyCheckout_ReadylineView", String.valueOf(responseInfo.getErrorCode()), responseInfo.getErrorMessage(), null);
    }

    /**
     * To show the custom dialog
     */
    private void showReadyLineErrorDialog(final ResponseInfo responseInfo) {
        // An expired card gets an alert icon, fixed card-error text and Update/Close buttons. Any
        // other error type gets the server message, passed through
        // getMessageWithCustomerCareNumber, and a single OK button.
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        if ("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())) {
            dialogData.setIcon(R.drawable.ic_alert);
        }
        dialogData.setMessage("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())
                ? mHomeActivity.getResources().getString(R.string.txt_credit_card_error)
                : mHomeActivity.getMessageWithCustomerCareNumber(responseInfo.getErrorMessage()));
        dialogData.setPositiveBtnText("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())
                ? mHomeActivity.getString(R.string.update)
                : mHomeActivity.getString(R.string.txt_btn_ok));

        if ("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())) {
            dialogData.setNegativeBtnText(mHomeActivity.getString(R.string.close));
            dialogData.setNegativeClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customAlertDialog.dismiss();
                }
            });
        }

        dialogData.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an expired card, recognized users must pass two-factor authentication first;
                // other users go straight to the card profile update. The dialog is dismissed in
                // every case.
                if ("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())) {
                    if (AppUtil.isUserRecognized()) {
                        showTwoFactorAuthentication(responseInfo);
                    } else {
                        mUpcomingReservationView.loadCreditCardProfileUpdate();
                    }
                }
                customAlertDialog.dismiss();
            }
        });

        customAlertDialog.setCustomDialogData(dialogData);
        customAlertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * The dialog receives this presenter and the view, plus two description strings for the
     * fingerprint and password prompts.
     */
    private void showTwoFactorAuthentication(final ResponseInfo responseInfo) {
        TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog();
        twoFactorAuthDialog.setPresenter(this);
        Bundle bundle = new Bundle();
        bundle.putString("fpDesc", mHomeActivity.getResources().getString(R.string.txt_authenticate_to_update_cc));
        bundle.putString("pwdDesc", mHomeActivity.getResources().getString(R.string.txt_enter_your_password_cc_update));
        twoFactorAuthDialog.setArguments(bundle);
        twoFactorAuthDialog.setView(mUpcomingReservationView);
        twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {

            @Override
            public void onTwoFactorAuthSuccess(Object response) {
                // A successful authentication reopens the same error dialog with the original
                // error, rather than opening the card update directly.
                showReadyLineErrorDialog(responseInfo);
            }

            @Override
            public void onTwoFactorAuthFail(Object response) {
                // Failure and cancel are only logged; the user stays on this screen with no
                // dialog.
                LogUtil.i("Upcoming Reservation Presenter", "onTwoFactorAuthFail");

            }
        });

        twoFactorAuthDialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {
                LogUtil.i("Upcoming Reservation Presenter", "onCancel");
            }
        });
        // The dialog is shown under the HomePresenter class name as its fragment tag, not under
        // TAG.
        twoFactorAuthDialog.show(mHomeActivity.getSupportFragmentManager(), HomePresenter.class.getName());
    }

    /**
     * Builds the numbered variable slots for a pick-up-early event; slots are added only when
     * their source value is present.
     */
    private void trackGAPickUpEarly(String action, String errorCode, String errorMessage, ReadyLineResponseInfo readyLineResponse) {
        SparseArray<String> variablesArray = new SparseArray<>();
        // The confirmation number defaults to empty and is also sent as the event label.
        // getBasicDetails is assumed non-null whenever a reservation is set.
        String confirmationNumber = "";
        if (mReservationResponseDetails != null && mReservationResponseDetails.getBasicDetails().getConfirmationNumber() != null) {
            confirmationNumber = mReservationResponseDetails.getBasicDetails().getConfirmationNumber();
        }
        variablesArray.put(1, AppUtil.getMembershipId());
        variablesArray.put(11, confirmationNumber);
        if (mReservationResponseDetails != null && mReservationResponseDetails.getPickupLocation() != null) {
            variablesArray.put(6, mReservationResponseDetails.getPickupLocation().getCode());
            variablesArray.put(104, mReservationResponseDetails.getBasicDetails().getVehicleClassCode());
        }

        // The vehicle count comes from the stored response, so error events also carry it if an
        // earlier ready-line request succeeded.
        if (mReadyLineResponse != null && mReadyLineResponse.getReadyLineVehiclesList() != null) {
            variablesArray.put(77, String.valueOf(mReadyLineResponse.getReadyLineVehiclesList().size()));
        }

        if (!TextUtils.isEmpty(errorCode)) {
            variablesArray.put(29, errorCode);
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            variablesArray.put(49, errorMessage);
        }

        // Vehicle details are added only when a response is passed in, which happens on the
        // success path; error paths pass null.
        if (readyLineResponse != null && !readyLineResponse.getReadyLineVehiclesList().isEmpty()) {
            variablesArray.put(96, AppUtil.getCarClass(readyLineResponse.getReadyLineVehiclesList()));
            variablesArray.put(102, AppUtil.getVehicleYear(readyLineResponse.getReadyLineVehiclesList()));
            variablesArray.put(28, AppUtil.getMakeModel(readyLineResponse.getReadyLineVehiclesList()));
            variablesArray.put(81, AppUtil.getUpSellType(readyLineResponse.getReadyLineVehiclesList()));
            variablesArray.put(103, AppUtil.getUpgradePrice(readyLineResponse.getReadyLineVehiclesList()));
        }

        GATracker.getInstance().trackEvent("Avis Now Events", action, confirmationNumber, 1L, variablesArray);
    }

    /**
     * Implemented method from IRequestListener interface,will be called on
     * failure response of any Web Service Calls happened from this screen.Based on
     * the parameter handles the failure response.
     */

    @Override
    public void onFailureResponse(Throwable failure) {
        // A single-request failure gets the base handling and a list-request failure is cleared
        // silently. Both branches stop the overlay and the spinner first.
        mUpcomingReservationView.dismissProgress();
        mSwipeRefreshLayout.setRefreshing(false);
        if (isRSingleService) {
            super.onFailureResponse(failure);
            isRSingleService = false;
        } else if (isRListService) {
            isRListService = false;
        }
    }

    /**
     * This method handle the click of view details button from reservation list item
     *
     * @param details The rental item object from response
     */
    public void onViewDetailsClick(ReservationResponseDetails details) {
        // Taps are ignored while a single lookup is pending, and also when the details are null or
        // there is no network.
        if (!isRSingleService) {
            if (details != null && mHomeActivity.isNetworkAvailable()) {
                callRetrieveReservationDetailsService(details.getBasicDetails().getConfirmationNumber(),
                        details.getCustomerInfo().getLastName());
                // The tapped item is stored after the request starts; the checkout branch later
                // reads it when the reply arrives.
                this.mReservationResponseDetails = details;
            }
        }
    }

    /**
     * This method handle the click of pickup button from reservation list item
     *
     * @param details The rental item object from response
     */
    public void onPickUpClick(ReservationResponseDetails details) {
        // Pick-up is handed to the view without any request of its own. The item is stored so that
        // later ready-line requests and tracking can use it.
        if (details != null && mHomeActivity.isNetworkAvailable()) {
            mUpcomingReservationView.onPickUpClick(details);
            this.mReservationResponseDetails = details;
        }
    }

    /**
     * To call the ReservationOptions service
     */
    private void callReservationOptionsService() {
        // Uses the captcha-enabled start, unlike the other requests here; the reply is handled by
        // the ReservationOptionsResponse branch or the options-error bypass.
        startRequestWithCaptcha(helperModel.getReservationOptionsService(false));
    }

    /**
     * The implemented method from OnRefreshListener interface,will be called on
     * Swipe refresh of the reservation list.
     */
    @Override
    public void onRefresh() {
        // The flag is set before the request so that callRetrieveReservationListService skips the
        // full-screen progress.
        isSwipeRefresh = true;
        mSwipeRefreshLayout.setRefreshing(true);
        callRetrieveReservationListService();
    }

    /**
     * To show the custom dialog
     */
    private void showDnyModifyCancelDialog() {
        // The dialog is not cancelable, so it closes only through its OK button, which just
        // dismisses it.
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setMessage(mHomeActivity.getString(R.string.msg_modify_cancel_not_allowed));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.setCustomDialogData(dialogData);
        customAlertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * This method is to trigger the GA for Retrieve service on Success or Failure response.
     *
     * @param method    Event action to track.
     * @param errorCode If the response is failure the error response needs to be tracked.
     */
    private void trackGA(String method, Object errorCode) {
        // The second argument is cast to ResponseInfo. The success path passes null, so only
        // failures add error code and message slots.
        SparseArray<String> variablesArray = new SparseArray<>();
        String membershipNumber = AppUtil.getMembershipId();

        // getDetails is assumed non-null whenever rental data exists.
        if (mRentalData != null)
            variablesArray.put(40, mRentalData.getDetails().getRentalAgreementNumber());

        variablesArray.put(1, membershipNumber);
        ResponseInfo responseInfo = (ResponseInfo) errorCode;
        if (responseInfo != null) {
            variablesArray.put(29, String.valueOf(responseInfo.getErrorCode()));
            variablesArray.put(49, responseInfo.getErrorMessage());
        }
        GATracker.getInstance().trackEvent("Manage Rentals", method, membershipNumber, 1L, variablesArray);
    }

    /**
     * Opens the ReadyLine fragment for the given reservation.
     *
     * @param mReservationResponseDetails This data of the particular reservation
     * @param mReadyLineResponse          Response of the Readyline Service contains available vehicle
     *                                    list details
     */

    public void openReadylineFragment(ReservationResponseDetails mReservationResponseDetails, ReadyLineResponseInfo mReadyLineResponse) {
        // Does the same navigation as the ready-line success branch but for a response the caller
        // already has. It stores both arguments and sends no tracking event.
        this.mReservationResponseDetails = mReservationResponseDetails;
        this.mReadyLineResponse = mReadyLineResponse;
        mHomeActivity.showView(R.id.rl_tool_bar);
        mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.title_vehicle_selection_readyline));
        mHomeActivity.setToolbarTitleGravity(Gravity.CENTER);
        HomeActivity.isReadyLineFromHome = false;
        ReadyLineFragment mReadyLineFragment = new ReadyLineFragment();
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("reservation_data", this.mReservationResponseDetails);
        mBundle.putParcelable("vehicleList", this.mReadyLineResponse);
        mBundle.putBoolean("isPickUpEarly", true);
        // Reads the secure-lot flag from the argument, which needs a non-null pickup location and
        // supported services.
        mBundle.putBoolean("secureLoc", mReservationResponseDetails.getPickupLocation().getSupportedServices().isSecureLot());
        mReadyLineFragment.setArguments(mBundle);

        FragmentTransaction fragmentTransaction = mHomeActivity.getSupportFragmentManager().beginTransaction();
        mHomeActivity.setFragmentName(ReadyLineFragment.class.getSimpleName());
        // The fragment replaces the container and is added to the back stack, so back returns to
        // this screen.
        fragmentTransaction.replace(R.id.layout_container, mReadyLineFragment);
        fragmentTransaction.addToBackStack(ReadyLineFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }
}
