/*
 * Drives the current-rentals screen: it shows the rentals kept in RetrieveCurrentRentalsResponse's
 * static holder, refetches them through RetrieverCurrentRentalListService, and switches between
 * the list and an empty-state panel. onCreate must run first, because it captures the host
 * HomeActivity, the cached response and the views that every later method uses. A fetch starts
 * from onCreate when a BoolUtils flag asks for one, or from a pull-to-refresh. The result comes
 * back through onSuccessResponse, which writes the static holder, reloads the field from it and
 * re-renders. The error, failure and cancel paths stop both the progress dialog and the refresh
 * spinner, and success and error results are reported through trackGA.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.adapters.CurrentRentalAdapter;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.RetrieverCurrentRentalListService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LocalyticsUtil;
import com.eldetec.main.views.interfaces.ICurrentRentalsView;
import com.budget.androidapp.R;

public class CurrentRentalsPresenter extends BaseFragmentPresenter implements SwipeRefreshLayout.OnRefreshListener, IRequestListener, View.OnClickListener {

    private ICurrentRentalsView mCurrentRentalsView;
    private RelativeLayout mRLManageRental;
    private RecyclerView mRvCurrentRentalList;
    private HomeActivity mHomeActivity;
    /**
     * Set true by onRefresh and not set back anywhere here, so after the first pull-to-refresh,
     * later fetches rely on the swipe spinner rather than the progress dialog.
     */
    private boolean isSwipeRefresh;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Local copy of the static holder's response, reloaded from that holder after each successful
     * fetch; it is used both to render and to decide whether the progress dialog is needed.
     */
    private RetrieveCurrentRentalsResponse mRetrieveCurrentRentalsResponse;
    /**
     * Rental read from the static holder in onCreate only; trackGA falls back to it when it is
     * given no rental.
     */
    private RentalData mRentalData;
    /**
     * Fixed at construction; when false, onCreate neither renders nor fetches.
     */
    private boolean isFragmentVisible;

    public CurrentRentalsPresenter(ICurrentRentalsView currentRentalsView, boolean isFragmentVisible) {
        super(currentRentalsView);
        mCurrentRentalsView = currentRentalsView;
        this.isFragmentVisible = isFragmentVisible;
    }

    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View view) {
        super.onCreate(activity, savedInstanceState, view);
        mHomeActivity = (HomeActivity) activity;
        // Both values come from static state, so data fetched on an earlier screen shows at once
        // without a new request.
        mRetrieveCurrentRentalsResponse = RetrieveCurrentRentalsResponse.getRetrieveCurrentRentalsResponse();
        mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
        initViews(view);
        if (isFragmentVisible) {
            loadCurrentRentalList();
            // The flag is cleared right after the fetch starts, so recreating the fragment reuses
            // the cached list instead of fetching again until the flag is set again elsewhere.
            if (BoolUtils.isCallCurrentRentalService()) {
                callCurrentRentalsService();
                BoolUtils.setCallCurrentRentalService(false);
            }
        }
    }

    private void initViews(View view) {

        // Every view below is looked up inside the view_current_rentals container, so the layout
        // must nest these ids under it.
        LinearLayout containerView = (LinearLayout) findView(view, R.id.view_current_rentals);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findView(containerView, R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mHomeActivity, R.color.colorPrimary));
        mRvCurrentRentalList = (RecyclerView) findView(containerView, R.id.rv_reservations);
        mRvCurrentRentalList.setLayoutManager(new LinearLayoutManager(mHomeActivity));
        mRLManageRental = (RelativeLayout) findView(containerView, R.id.rl_manage_rental);
        View cardViewSearchReservation = findView(containerView, R.id.cv_search_reservation);
        cardViewSearchReservation.setOnClickListener(this);
        TextView tvMarketRentalDesc = (TextView) findView(containerView, R.id.tv_manage_rental_desc);
        Button btnPrimary = (Button) findView(containerView, R.id.btn_primary);
        btnPrimary.setOnClickListener(this);
        Button btnSecondary = (Button) findView(containerView, R.id.btn_secondary);
        btnSecondary.setOnClickListener(this);
        // The empty-state panel offers a single reserve button to signed-in or recognized users,
        // and sign-in plus sign-up buttons to everyone else; onClick checks the same condition
        // again so the primary button's action matches its label.
        if (AppUtil.isUserAuthOrRecognized()) {
            tvMarketRentalDesc.setText(mHomeActivity.getResources().getString(R.string.txt_no_rental));
            btnPrimary.setVisibility(View.VISIBLE);
            btnPrimary.setText(R.string.txt_make_a_reservation);
            btnSecondary.setVisibility(View.GONE);
        } else {
            tvMarketRentalDesc.setText(mHomeActivity.getResources().getString(R.string.txt_no_reservation));
            btnPrimary.setVisibility(View.VISIBLE);
            btnPrimary.setText(R.string.txt_sign_in);
            btnSecondary.setVisibility(View.VISIBLE);
            btnSecondary.setText(R.string.txt_sign_up);
        }
    }

    public void loadCurrentRentalList() {
        // A null response, a null list and an empty list all count as no rentals and show the
        // empty-state panel instead of the list.
        if (mRetrieveCurrentRentalsResponse == null
                || mRetrieveCurrentRentalsResponse.getRentals() == null
                || mRetrieveCurrentRentalsResponse.getRentals().isEmpty()) {
            mRvCurrentRentalList.setVisibility(View.GONE);
            mRLManageRental.setVisibility(View.VISIBLE);
        } else {
            mRvCurrentRentalList.setVisibility(View.VISIBLE);
            // A new adapter is built on every call and is handed this presenter, which exposes
            // onViewDetailsClick for a chosen rental.
            mRvCurrentRentalList.setAdapter(new CurrentRentalAdapter(mHomeActivity, mRetrieveCurrentRentalsResponse.getRentals(), this));
            mRLManageRental.setVisibility(View.GONE);
            // The progress dialog is dismissed here only when rentals exist; on the empty path the
            // response callbacks dismiss it.
            mCurrentRentalsView.dismissProgress();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_primary) {
            if (AppUtil.isUserAuthOrRecognized()) {
                mCurrentRentalsView.onReserveClick();
                mHomeActivity.trackGA("Data ManageRentals Reserve");
            } else
                mCurrentRentalsView.onSignInClick();
        } else if (id == R.id.btn_secondary) {
            mCurrentRentalsView.onSignUpClick();
        } else if (id == R.id.cv_search_reservation) {
            mHomeActivity.loadSearchReservation();
        }
    }

    @Override
    public void onRefresh() {
        // isSwipeRefresh is set before the call so that callCurrentRentalsService skips the
        // progress dialog while the swipe spinner is showing.
        mSwipeRefreshLayout.setRefreshing(true);
        isSwipeRefresh = true;
        callCurrentRentalsService();
    }

    @Override
    public void onCancelRequest() {
        // Both indicators are stopped before cancelling, because either one may be showing
        // depending on how the fetch started.
        mCurrentRentalsView.dismissProgress();
        mSwipeRefreshLayout.setRefreshing(false);
        cancelRequest();
    }

    public void callCurrentRentalsService() {
        // The request starts whatever the network state is. The check below only decides whether
        // to show the progress dialog: it appears when the network is up, nothing is cached and
        // the fetch did not come from a swipe, so a cached list stays usable without a blocking
        // dialog.
        startRequest(new RetrieverCurrentRentalListService(this));
        if (mHomeActivity.isNetworkAvailable()) {
            if (mRetrieveCurrentRentalsResponse == null && !isSwipeRefresh) {
                mCurrentRentalsView.showProgress(true, this);
            }
        }
    }

    public void onViewDetailsClick(RentalData rentalData) {
        // Rentals without details are ignored; otherwise the chosen rental is stored in the static
        // holder and the express exit dialog flag is set before the activity opens the my-car
        // fragment.
        if (rentalData != null && rentalData.getDetails() != null) {
            BoolUtils.setIsShowExpressExitDialog(true);
            RetrieveCurrentRentalsResponse.setRentalData(rentalData);
            mHomeActivity.openMyCarFragment();
        }
    }

    @Override
    public void onSuccessResponse(Object response) {
        super.onSuccessResponse(response);
        // Other response types skip this block but still reach the dismissProgress call at the
        // end.
        if (response instanceof RetrieveCurrentRentalsResponse) {
            mSwipeRefreshLayout.setRefreshing(false);
            RetrieveCurrentRentalsResponse retrieveCurrentRentalsResponse = (RetrieveCurrentRentalsResponse) response;
            // The response is written to the static holder first, and the field is reloaded from
            // the holder afterwards, so the render below uses what the holder now holds.
            RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(retrieveCurrentRentalsResponse);
            if (retrieveCurrentRentalsResponse.getRentals() != null && !retrieveCurrentRentalsResponse.getRentals().isEmpty()) {
                // Analytics report the first rental, at index 0; with no rentals, the rental data
                // stored in the holder is also cleared.
                trackGA("Success CurrentRentals ViewList", retrieveCurrentRentalsResponse.getRentals().get(0), null);
            } else {
                trackGA("Success CurrentRentals ViewList", null, null);
                RetrieveCurrentRentalsResponse.setRentalData(null);
            }
            mRetrieveCurrentRentalsResponse = RetrieveCurrentRentalsResponse.getRetrieveCurrentRentalsResponse();
            loadCurrentRentalList();
            LocalyticsUtil.sendCustomDimTripStatusToLocalytics();
        }
        mCurrentRentalsView.dismissProgress();
    }

    // Custom dimensions: 40 rental id, 1 member id, 29 error code, 49 error message
    private void trackGA(String gaStatus, RentalData rentalData, Object errorResponse) {
        // A rental passed here without details adds no rental id.
        SparseArray<String> valueMap = new SparseArray<>();
        // Example: onErrorResponse passes no rental, so if onCreate captured one, its agreement
        // number becomes dimension 40. The membership id is sent both as dimension 1 and as the
        // event label, with an event value of 1.
        String membershipId = AppUtil.getMembershipId();
        if (rentalData != null) {
            if (rentalData.getDetails() != null)
                valueMap.put(40, rentalData.getDetails().getRentalAgreementNumber());
        } else if (mRentalData != null)
            valueMap.put(40, mRentalData.getDetails().getRentalAgreementNumber());
        valueMap.put(1, membershipId);
        // errorResponse is cast directly, so callers pass either null or a ResponseInfo; null adds
        // no error dimensions.
        ResponseInfo responseInfo = (ResponseInfo) errorResponse;
        if (responseInfo != null) {
            valueMap.put(29, String.valueOf(responseInfo.getErrorCode()));
            valueMap.put(49, responseInfo.getErrorMessage());
        }
        GATracker.getInstance().trackEvent("Manage Rentals", gaStatus, membershipId, 1L, valueMap);
    }

    @Override
    public void onErrorResponse(Object errorResponse) {
        mCurrentRentalsView.dismissProgress();
        mSwipeRefreshLayout.setRefreshing(false);
        // The failure event is sent before the base class handles the error.
        trackGA("Fail CurrentRentals ViewList", null, errorResponse);
        super.onErrorResponse(errorResponse);
    }

    @Override
    public void onFailureResponse(Throwable t) {
        // Failures only stop the loading indicators: unlike onErrorResponse, they send no
        // analytics event and do not call the base class.
        mCurrentRentalsView.dismissProgress();
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
