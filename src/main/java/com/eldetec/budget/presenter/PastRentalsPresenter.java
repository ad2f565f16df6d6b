/*
 * Presents the signed-in or guest user's past rentals, and lets them refresh the list, open a
 * rental's receipt or rebook it. The list is cached in a shared holder on
 * RetrievePastRentalsResponse, so onCreate can draw it at once and only asks the network when
 * BoolUtils says so. Two requests share this object as their listener: the past-rentals list and a
 * single rental receipt. Because of that, the callbacks pick their branch from the response type
 * or from isPastRentalServiceCalled. Each outcome is reported to the analytics tracker through
 * trackGA.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.adapters.PastRentalAdapter;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.models.requests.RentalReceiptRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.requests.RetrievePastRentalsRequest;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalOptions;
import com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.RentalReceiptService;
import com.eldetec.main.network.services.RetrievePastRentalsService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.interfaces.IPastRentalsView;
import com.eldetec.main.views.models.DialogData;
import com.budget.androidapp.R;

import java.util.List;

/**
 * Serves as the network listener, the pull-to-refresh listener, the adapter's row-button listener
 * and the click handler for the empty-state buttons and the search card.
 */
public class PastRentalsPresenter extends BaseFragmentPresenter implements IRequestListener,
        SwipeRefreshLayout.OnRefreshListener, PastRentalAdapter.RentalViewClickListener, View.OnClickListener {

    private static final String TAG = PastRentalsPresenter.class.getSimpleName();

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Starts as the shared cached response and is swapped for each fresh list response. Row clicks
     * index into its rentals by adapter position, so it must match the adapter's data.
     */
    private RetrievePastRentalsResponse mRetrievePastRentalsResponse;
    /**
     * Holds the rental last picked for a receipt or rebook. onSuccessResponse and the error
     * callbacks read it after the request returns, so it must be set before the receipt request
     * starts.
     */
    private RentalData mRentalData;
    private IPastRentalsView mPastRentalsView;
    /**
     * Set while a list request is in flight and cleared by every list callback. The error and
     * failure callbacks use it to tell a list error from a receipt error.
     */
    private boolean isPastRentalServiceCalled;
    private RecyclerView mRvPastRentalList;
    private RelativeLayout mRLManageRental;
    private CardView mCVSearchReservation;
    private HomeActivity mHomeActivity;
    /**
     * Set by onRefresh only, so the next list request skips the blocking progress view while the
     * swipe spinner already shows. callPastRentalsService clears it each time.
     */
    private boolean isSwipeRefresh;
    /**
     * Fixed at construction; only onCreate reads it, to decide whether to load anything.
     */
    private boolean isFragmentVisible;

    public PastRentalsPresenter(IBaseView mView, boolean isVisibleToUser) {
        super(mView);
        // The view passed in must also implement IPastRentalsView, or this cast throws.
        mPastRentalsView = (IPastRentalsView) mView;
        isFragmentVisible = isVisibleToUser;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View view) {
        super.onCreate(activity, savedInstanceState, view);
        mHomeActivity = (HomeActivity) activity;
        // Reads the cache before initViews, so an earlier list appears at once without waiting for
        // the network.
        mRetrievePastRentalsResponse = RetrievePastRentalsResponse.getRetrievePastRentalsResponse();
        initViews(view);
        if (isFragmentVisible) {
            loadPastRentalList();
            // The flag is cleared right after the call, so only the first visible onCreate after
            // it is set starts a list request.
            if (BoolUtils.isCallPastRentalService()) {
                callPastRentalsService();
                BoolUtils.setCallPastRentalService(false);
            }
        }
    }

    private void initViews(View v) {
        LinearLayout mRentalLayout = (LinearLayout) findView(v, R.id.view_past_rentals);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findView(mRentalLayout, R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mHomeActivity, R.color.colorPrimary));
        mRvPastRentalList = (RecyclerView) findView(mRentalLayout, R.id.rv_reservations);
        mRvPastRentalList.setLayoutManager(new LinearLayoutManager(mHomeActivity));
        mRLManageRental = (RelativeLayout) findView(mRentalLayout, R.id.rl_manage_rental);
        mCVSearchReservation = (CardView) findView(mRentalLayout, R.id.cv_search_reservation);
        findView(mRentalLayout, R.id.cv_search_reservation).setOnClickListener(this);
        TextView mTvLoadingErrorMsg = (TextView) findView(mRentalLayout, R.id.tv_manage_rental_desc);
        Button mBtnPrimary = (Button) findView(mRentalLayout, R.id.btn_primary);
        mBtnPrimary.setOnClickListener(this);
        Button mBtnSecondary = (Button) findView(mRentalLayout, R.id.btn_secondary);
        mBtnSecondary.setOnClickListener(this);

        // Recognised or authenticated users get a single reserve button. Guests get sign in and
        // sign up instead; onClick repeats this same check to route btn_primary.
        if (AppUtil.isUserAuthOrRecognized()) {
            mTvLoadingErrorMsg.setText(mHomeActivity.getResources().getString(R.string.txt_no_past_rental));
            mBtnPrimary.setVisibility(View.VISIBLE);
            mBtnPrimary.setText(R.string.txt_make_a_reservation);
            mBtnSecondary.setVisibility(View.GONE);
        } else {
            mTvLoadingErrorMsg.setText(mHomeActivity.getResources().getString(R.string.txt_no_reservation));
            mBtnPrimary.setVisibility(View.VISIBLE);
            mBtnPrimary.setText(R.string.txt_sign_in);
            mBtnSecondary.setVisibility(View.VISIBLE);
            mBtnSecondary.setText(R.string.txt_sign_up);
        }

    }

    /**
     * A new adapter is built on every call, so a refreshed response fully replaces the rows. A
     * null, missing or empty list shows the manage-rental panel instead. The search card is made
     * INVISIBLE rather than GONE, so it still holds its layout space.
     */
    public void loadPastRentalList() {
        if (mRetrievePastRentalsResponse != null && mRetrievePastRentalsResponse.getRentals() != null && !mRetrievePastRentalsResponse.getRentals().isEmpty()) {
            mRvPastRentalList.setVisibility(View.VISIBLE);
            PastRentalAdapter mPastRentalAdapter = new PastRentalAdapter(mHomeActivity, mRetrievePastRentalsResponse.getRentals());
            mPastRentalAdapter.setOnItemClickListener(this);
            mRvPastRentalList.setAdapter(mPastRentalAdapter);
            mRLManageRental.setVisibility(View.GONE);
            mCVSearchReservation.setVisibility(View.VISIBLE);
        } else {
            mRvPastRentalList.setVisibility(View.GONE);
            mRLManageRental.setVisibility(View.VISIBLE);
            mCVSearchReservation.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_search_reservation:
                mHomeActivity.loadSearchReservation();
                break;
            case R.id.btn_primary:
                if (AppUtil.isUserAuthOrRecognized()) {
                    mPastRentalsView.onReserveClick();
                    mHomeActivity.trackGA("Data ManageRentals Reserve");
                } else {
                    mPastRentalsView.onSignInClick();
                }
                break;
            case R.id.btn_secondary:
                mPastRentalsView.onSignUpClick();
                break;
            default:
                break;
        }
    }

    public void callPastRentalsService() {
        // The blocking progress view shows only on a first load with no cached list, a network and
        // no swipe in progress. Otherwise the request still starts, with no progress view or only
        // the swipe spinner.
        if (mHomeActivity.isNetworkAvailable() && mRetrievePastRentalsResponse == null && !isSwipeRefresh) {
            mPastRentalsView.showProgress(true, this);
        }
        isSwipeRefresh = false;
        RentalRequestData data = new RentalRequestData();
        // The request asks for ten rentals, passed as a string.
        data.setNoOfRentalNeeded("10");
        RetrievePastRentalsRequest mRetrievePastRentalsRequest = new RetrievePastRentalsRequest(data);
        startRequest(new RetrievePastRentalsService(mRetrievePastRentalsRequest, this));
        // Set after startRequest, so a callback that arrives during startRequest itself would see
        // the old value.
        isPastRentalServiceCalled = true;
    }

    private void callRentalReceiptService(RentalData rentalData) {
        // With no network, nothing happens and the user gets no message.
        if (mHomeActivity.isNetworkAvailable()) {
            mRentalData = rentalData;
            mPastRentalsView.showProgress(true, this);
            RentalReceiptRequest mRentalReceiptRequest = new RentalReceiptRequest(getRentalDetails(rentalData));
            startRequest(new RentalReceiptService(mRentalReceiptRequest, this));
        }
    }

    private RentalRequestData getRentalDetails(RentalData rentalData) {
        RentalRequestData rentalRequestData = new RentalRequestData();
        PersonalDetails details = UserPreferences.getPersonalDetails();
        // Sends a one-element email array holding the first stored email, or an empty string when
        // there are no personal details or that email is empty.
        rentalRequestData.setEmail(new String[]{(details != null && !TextUtils.isEmpty(details.getEmails().get(0).getEmail())) ? details.getEmails().get(0).getEmail() : ""});
        // The agreement number is the trimmed prefix joined to the number. For example, prefix "AB
        // " and number "12345" give "AB12345".
        rentalRequestData.setRentalAgreementNumber(rentalData.getDetails().getRentalAgreementPrefix().trim() + rentalData.getDetails().getRentalAgreementNumber());
        return rentalRequestData;
    }

    @Override
    public void onSuccessResponse(Object response) {
        // Branches on the response class, since this listener serves both the receipt and the list
        // request.
        if (response instanceof RentalDetailsResponse) {
            RentalDetailsResponse rentalDetailsResponse = (RentalDetailsResponse) response;
            if (rentalDetailsResponse.getRentalData() != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("rentalReceipt", rentalDetailsResponse.getRentalData());
                // Pickup location, return location and image come from mRentalData, the row chosen
                // before the request, because the receipt response is stored in the bundle as a
                // separate "rentalReceipt" entry.
                bundle.putParcelable("pick_up_location", mRentalData.getPickupLocation());
                bundle.putParcelable("return_location", mRentalData.getReturnLocation());
                if (mRentalData.getVehicle() != null && mRentalData.getVehicle().getBasicDetails() != null) {
                    bundle.putString("image_url", mRentalData.getVehicle().getBasicDetails().getImageURL());
                }
                trackGA("Success_PastRentals_ViewFullReceipt", mRentalData, null);
                mPastRentalsView.onShowReceipt(bundle);
            } else {
                showReceiptErrorDialog();
                // A receipt response with no data is treated as a failure. A local ResponseInfo is
                // built so trackGA can log an error code and message, as it does for server
                // errors.
                ResponseInfo info = new ResponseInfo();
                info.setErrorCode(99999990);
                info.setErrorMessage(mHomeActivity.getString(R.string.error_receipt_not_available));
                trackGA("Fail_PastRentals_ViewFullReceipt", mRentalData,
                        info);
            }
        } else if (response instanceof RetrievePastRentalsResponse) {
            isPastRentalServiceCalled = false;
            mSwipeRefreshLayout.setRefreshing(false);
            trackGA("Success_PastRentals_ViewList", null, null);
            mRetrievePastRentalsResponse = (RetrievePastRentalsResponse) response;
            // Writes the fresh list back to the shared holder, so the next onCreate draws it
            // without a request.
            RetrievePastRentalsResponse.setRetrievePastRentalsResponse(mRetrievePastRentalsResponse);
            loadPastRentalList();
        }
        // Reached for both response types, so the progress view from either request is closed.
        mPastRentalsView.dismissProgress();
    }

    @Override
    public void onErrorResponse(Object error) {
        // When no list request is marked as running, the error is logged as a receipt failure
        // against mRentalData. Both branches hand the error to the base presenter.
        if (!isPastRentalServiceCalled) {
            trackGA("Fail_PastRentals_ViewFullReceipt", mRentalData, error);
            super.onErrorResponse(error);
        } else {
            isPastRentalServiceCalled = false;
            super.onErrorResponse(error);
            trackGA("Fail_PastRentals_ViewList", null, error);
        }
        mPastRentalsView.dismissProgress();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onFailureResponse(Throwable t) {
        // Only the receipt branch passes the throwable to the base presenter. The list branch just
        // clears its flag and logs the failure.
        if (!isPastRentalServiceCalled) {
            trackGA("Fail_PastRentals_ViewFullReceipt", mRentalData, null);
            super.onFailureResponse(t);
        } else {
            isPastRentalServiceCalled = false;
            trackGA("Fail_PastRentals_ViewList", null, null);
        }
        mPastRentalsView.dismissProgress();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCancelRequest() {
        mPastRentalsView.dismissProgress();
        mSwipeRefreshLayout.setRefreshing(false);
        cancelRequest();
    }

    @Override
    public void onRefresh() {
        // isSwipeRefresh is set before the call, so callPastRentalsService skips the blocking
        // progress view.
        mSwipeRefreshLayout.setRefreshing(true);
        this.isSwipeRefresh = true;
        callPastRentalsService();
    }

    @Override
    public void onReceiptClick(int position, View view) {
        // Any pending request, such as a list refresh, is cancelled first, so its late response
        // cannot land after the receipt flow starts.
        cancelRequest();
        mSwipeRefreshLayout.setRefreshing(false);
        List<RentalData> rentalDataList = mRetrievePastRentalsResponse.getRentals();
        if (!AppUtil.isEmpty(rentalDataList)) {
            // Three outcomes. If the options are missing or disallow receipts, the view's
            // onGetReceipt flow gets the position. Otherwise a recognised user must pass
            // two-factor auth first. Otherwise the receipt is fetched directly when online. For
            // example, position 2 with allowRentalReceipt true and a recognised user opens the
            // dialog.
            RentalOptions rentalOptions = rentalDataList.get(position).getRentalOptions();
            if (rentalOptions == null || !rentalOptions.isAllowRentalReceipt()) {
                mRentalData = rentalDataList.get(position);
                trackGA("Data_PastRentals_GetReceipt", mRentalData, null);
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                mPastRentalsView.onGetReceipt(bundle);
            } else if (AppUtil.isUserRecognized()) {
                showTwoFactorAuthDialog(position);
            } else if (mHomeActivity.isNetworkAvailable()) {
                callRentalReceiptService(rentalDataList.get(position));
            }
        }
    }

    /**
     * The position is captured in the listener. On success, the rental is read again from the
     * current list at that index, so the list must not change while the dialog is open. Fail and
     * cancel do nothing.
     */
    private void showTwoFactorAuthDialog(int position) {
        TwoFactorAuthDialog mTwoFactorAuthDialog = new TwoFactorAuthDialog();
        mTwoFactorAuthDialog.setPresenter(this);
        mTwoFactorAuthDialog.setView(mPastRentalsView);
        mTwoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object successInfo) {
                callRentalReceiptService(mRetrievePastRentalsResponse.getRentals().get(position));
            }

            @Override
            public void onTwoFactorAuthFail(Object failInfo) {
            }
        });
        mTwoFactorAuthDialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {
            }
        });
        mTwoFactorAuthDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onRebookClick(int position, View view) {
        cancelRequest();
        mSwipeRefreshLayout.setRefreshing(false);
        // Cancels pending work the same way as onReceiptClick, then passes both locations and a
        // fromPastRental marker to the view's rebook flow.
        mRentalData = mRetrievePastRentalsResponse.getRentals().get(position);
        trackGA("Data_PastRentals _Rebook", mRentalData, null);
        Bundle bundle = new Bundle();
        bundle.putParcelable("pick_up_location", mRentalData.getPickupLocation());
        bundle.putParcelable("return_location", mRentalData.getReturnLocation());
        bundle.putBoolean("fromPastRental", true);
        mPastRentalsView.onRebookClick(bundle);
    }

    private void showReceiptErrorDialog() {
        // Declared final so the OK button's anonymous listener can dismiss this same dialog
        // instance.
        final CustomAlertDialog alertDialog = new CustomAlertDialog();
        DialogData data = new DialogData();
        data.setCancelable(true);
        data.setTitle(mHomeActivity.getString(R.string.error_alert_title));
        data.setMessage(mHomeActivity.getString(R.string.error_receipt_not_available));
        data.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        data.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setCustomDialogData(data);
        alertDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    private void trackGA(String label, RentalData rentalData, Object errorResponse) {
        // Builds numbered custom values for the event. Slot 40 gets the agreement number when a
        // rental with details is given, slot 1 gets the membership id, and slots 29 and 49 get the
        // error code and message when an error object is given.
        SparseArray<String> sparseArray = new SparseArray<>();
        String memberID = AppUtil.getMembershipId();
        if (rentalData != null && rentalData.getDetails() != null) {
            sparseArray.put(40, rentalData.getDetails().getRentalAgreementNumber());
        }
        sparseArray.put(1, memberID);
        // Any non-null errorResponse must be a ResponseInfo, or this cast throws.
        ResponseInfo mResponse = (ResponseInfo) errorResponse;
        if (mResponse != null) {
            sparseArray.put(29, String.valueOf(mResponse.getErrorCode()));
            sparseArray.put(49, mResponse.getErrorMessage());
        }
        // Every event goes under the "Manage Rentals" category with a value of 1. The membership
        // id is also passed as a separate argument.
        GATracker.getInstance().trackEvent("Manage Rentals", label, memberID, 1L, sparseArray);
    }
}
