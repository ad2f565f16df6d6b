/*
 * Drives the screen where coverages are added to an existing rental. On create it reads the
 * rental, the offered coverage details and, in the exchange/upgrade flow, a vehicle from the
 * intent extras, and closes the activity if the rental or the coverage details are missing. It
 * merges the rental's insurances into the coverage details for the adapter and keeps the review
 * button hidden until updateButton finds more coverages selected than the rental began with.
 * Tapping the button sends every listed coverage as YES or NO to the add-ons price service. A
 * successful response that carries both charges is bundled and handed to the view for review.
 */
package com.eldetec.budget.presenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.views.activities.AddCoverageProtectionActivity;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.adapters.AddCoverageProtectionAdapter;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.AddOnsPriceRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.AddOnsPriceResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.network.services.AddOnsPriceService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAddCoverageProtectionView;
import com.eldetec.main.views.widgets.CustomButton;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class AddCoverageProtectionPresenter extends BaseActivityPresenter implements View.OnClickListener {

    private IAddCoverageProtectionView mIAddCoverageProtectionView;

    private AddCoverageProtectionActivity mAddCoverageProtectionActivity;

    private AddCoverageProtectionAdapter mAddCoverageProtectionAdapter;

    private RentalData mRentalData;

    private RecyclerView mRvCoverageProtection;

    private CustomButton mBtnReviewChanges;

    /**
     * Coverage details offered for this rental; getCoveragesList changes flags on these entries in
     * place and puts the same objects in the adapter list.
     */
    private ReservationOptionsResponse mExtReservationOptionsResponse;

    /**
     * Read from the extras and defaults to false; when true, the exchanged vehicle and its upgrade
     * charge can be used.
     */
    private boolean isExchangeUpgradeFlow;

    /**
     * Loaded only in the exchange/upgrade flow, so it stays null otherwise.
     */
    private Vehicle mVehicle;

    public AddCoverageProtectionPresenter(IAddCoverageProtectionView addCoverageProtectionView) {
        super(addCoverageProtectionView);
        this.mIAddCoverageProtectionView = addCoverageProtectionView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);

        mAddCoverageProtectionActivity = (AddCoverageProtectionActivity) activity;

        GATracker.getInstance().trackScreen("Add Coverages and Protections");

        // finish() inside setRentalData does not stop this method, so the null check below keeps
        // the later steps from using missing data.
        setRentalData();
        if (mExtReservationOptionsResponse == null || mRentalData == null) {
            return;
        }
        configureToolBar();
        init();
        setAdapter();
        // Starts hidden; only updateButton can show it.
        setButtonVisibility(false);
    }

    /**
     * Method used to get the rental data from the extras
     */
    private void setRentalData() {
        // With no extras every field keeps its default, both checks below fail and the activity is
        // finished.
        Bundle extras = mAddCoverageProtectionActivity.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("rentalResponseDetails")) {
                mRentalData = extras.getParcelable("rentalResponseDetails");
            }
            if (extras.containsKey("existingReservationOptionsResponseDetails")) {
                mExtReservationOptionsResponse = extras.getParcelable("existingReservationOptionsResponseDetails");
            }
            isExchangeUpgradeFlow = extras.getBoolean("isCarExchangeUpgradeFlow", false);

            if (isExchangeUpgradeFlow && extras.containsKey("vehicle_data")) {
                mVehicle = extras.getParcelable("vehicle_data");
            }

        }
        if (mExtReservationOptionsResponse == null || mRentalData == null) {
            mAddCoverageProtectionActivity.finish();
        }
    }

    /**
     * Configure toolbar and its title
     */
    private void configureToolBar() {
        mAddCoverageProtectionActivity.configureToolbar();
        mAddCoverageProtectionActivity.setToolbarTitle(mAddCoverageProtectionActivity.getString(R.string.txt_accept_decline_anonymous));
    }

    /**
     * Initialise views
     */
    private void init() {
        mRvCoverageProtection = findView(mAddCoverageProtectionActivity, R.id.rv_coverage_and_protections_list);
        mBtnReviewChanges = findView(mAddCoverageProtectionActivity, R.id.btn_review_changes);
        mBtnReviewChanges.setOnClickListener(this);
    }

    /**
     * The adapter receives the merged list from getCoveragesList along with the pickup location
     * type, which it is given unchanged.
     */
    private void setAdapter() {
        mAddCoverageProtectionAdapter = new AddCoverageProtectionAdapter(mAddCoverageProtectionActivity,
                getCoveragesList(), mRentalData.getPickupLocation().getLocationType());
        mRvCoverageProtection.setLayoutManager(new LinearLayoutManager(mAddCoverageProtectionActivity));
        mRvCoverageProtection.addItemDecoration(new DividerItemDecoration(mAddCoverageProtectionActivity));
        mRvCoverageProtection.setAdapter(mAddCoverageProtectionAdapter);
    }

    /**
     * Draws a grey divider over the bottom edge of each visible row; no item offset is reserved,
     * so the divider is painted on top of what lies just below each child.
     */
    class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDivider;

        private DividerItemDecoration(Context context) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.grey_divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // The divider spans the list width inside its horizontal padding.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount ; i++) {
                View child = parent.getChildAt(i);
                int bottom = child.getBottom();
                // The band runs from the child's bottom down by the drawable's own height, e.g.
                // bottom 200 with height 2 gives bounds 200 to 202.
                final int top = bottom + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, bottom, right, top);
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_review_changes:
                // The adapter exists only if onCreate got past its early return.
                if (mAddCoverageProtectionAdapter != null) {
                    // Sends the full list, unselected coverages included, not just the new
                    // selections.
                    callConfirmCoverageService(getAllCoveragesList());
                }
                break;
        }
    }

    /**
     * Walks the rental's insurances in order and, for each one, takes the first coverage detail
     * whose code matches, ignoring case. Insurances without a match and details that no insurance
     * names are left out, so the list follows the rental's order.
     */
    private List<CoveragesDetails> getCoveragesList() {
        List<CoveragesDetails> coveragesList = new ArrayList<>();
        for (Insurance insurance : mRentalData.getInsurances()) {
            for (CoveragesDetails coverage : mExtReservationOptionsResponse.getCoveragesDetails()) {
                if (coverage.getCoveragesCode().equalsIgnoreCase(insurance.getCode())) {
                    boolean isSelected = "YES".equalsIgnoreCase(insurance.getCoverageValue());
                    coverage.setCoveragesSelected(isSelected);
                    // A coverage the rental already has is marked selected and locked, while any
                    // other coverage starts unselected and editable.
                    coverage.setCoveragesEditable(!isSelected);
                    coveragesList.add(coverage);
                    break;
                }
            }
        }
        return coveragesList;
    }

    /**
     * Shows the review button only when isButtonEnabled reports new selections, and hides it
     * otherwise.
     */
    public void updateButton() {
        setButtonVisibility(isButtonEnabled());
    }

    private void setButtonVisibility(boolean isVisible) {
        mBtnReviewChanges.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void callConfirmCoverageService(List<Insurance> list) {
        // Without a network nothing is sent and no progress is shown.
        if (mAddCoverageProtectionActivity.isNetworkAvailable()) {
            mIAddCoverageProtectionView.showProgress(true);
            RentalRequestData rentalRequestData = new RentalRequestData();
            rentalRequestData.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
            rentalRequestData.setSelectedCoverages(list);
            rentalRequestData.setPickupLocationCode(mRentalData.getPickupLocation().getCode());
            // The per-day upgrade charge is added only in the exchange flow and only when the
            // vehicle's checkout fees flag an upgrade; isCarUpgrade has already checked that the
            // vehicle and its fees are non-null.
            if (isExchangeUpgradeFlow && isCarUpgrade()) {
                rentalRequestData.setAdditionalPerDay(mVehicle.getCheckoutFees().getUpgradeCharge());
            }
            sendConfirmCoverageRequest(rentalRequestData);
        }
    }

    private void sendConfirmCoverageRequest(RentalRequestData rentalRequest) {
        AddOnsPriceRequest addOnsPriceRequest = new AddOnsPriceRequest();
        addOnsPriceRequest.setRental(rentalRequest);
        // Wraps the rental in an add-ons price request of coverage type and passes this presenter
        // to the service.
        startRequest(new AddOnsPriceService(addOnsPriceRequest, AddOnsPriceService.EstimateServiceType.COVERAGE_TYPE, this));
    }

    @Override
    public void onSuccessResponse(Object object) {
        super.onSuccessResponse(object);
        // Progress is dismissed before the type check, so it also closes for responses of other
        // types.
        mIAddCoverageProtectionView.dismissProgress();
        if (object instanceof AddOnsPriceResponse) {
            // Success is tracked whether or not the charges below are present.
            trackAddProtectionsCoveragesGA("Success_Checkout_AddCoverages_Review", null);
            AddOnsPriceResponse addOnsPriceResponse = (AddOnsPriceResponse) object;
            // The review step opens only when both the new and the original coverage charges are
            // present; otherwise the screen stays as it is.
            if (addOnsPriceResponse.getNewCoveragesCharge() != null && addOnsPriceResponse.getOriginalCoveragesCharge() != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("AddOnsPriceResponse", addOnsPriceResponse);
                bundle.putBoolean("isCarExchangeUpgradeFlow", isExchangeUpgradeFlow);
                // Passes the exchanged vehicle in the upgrade flow when one was loaded; otherwise
                // passes the rental's own vehicle.
                bundle.putParcelable("vehicle_data", isExchangeUpgradeFlow && mVehicle != null ? mVehicle : mRentalData.getVehicle());
                bundle.putParcelable("rentalResponseDetails", mRentalData);
                mIAddCoverageProtectionView.onReviewChangesClick(bundle);
            }
        }
    }

    @Override
    public void onErrorResponse(Object object) {
        super.onErrorResponse(object);
        // The error object is cast straight to ResponseInfo, so any other type here would throw a
        // ClassCastException.
        trackAddProtectionsCoveragesGA("Fail_Checkout_AddCoverages_Review", (ResponseInfo) object);
    }


    /**
     * To get the list of coverages that are selected
     */
    private ArrayList<Insurance> getSelectedCoveragesList() {
        List<CoveragesDetails> coverageProtectionsList = mAddCoverageProtectionAdapter.getCoverageProtectionsList();
        ArrayList<Insurance> selectedCoveragesList = null;
        if (coverageProtectionsList != null) {
            selectedCoveragesList = new ArrayList<>();
            for (CoveragesDetails coverage : coverageProtectionsList) {
                // A null selection flag counts as unselected.
                if (coverage.getCoveragesSelected() != null && coverage.getCoveragesSelected()) {
                    Insurance insurance = new Insurance();
                    insurance.setCode(coverage.getCoveragesCode());
                    insurance.setCoverageValue("YES");
                    selectedCoveragesList.add(insurance);
                }
            }
        }
        return selectedCoveragesList;
    }


    /**
     * Get the coverages list consisting selected and un-selected coverages.
     * @return list of selected and un-selected coverages.
     */
    private ArrayList<Insurance> getAllCoveragesList() {
        List<CoveragesDetails> coverageProtectionsList = mAddCoverageProtectionAdapter.getCoverageProtectionsList();
        ArrayList<Insurance> coveragesList = null;
        if (coverageProtectionsList != null) {
            coveragesList = new ArrayList<>();
            for (CoveragesDetails coverage : coverageProtectionsList) {
                Insurance insurance = new Insurance();
                insurance.setCode(coverage.getCoveragesCode());
                insurance.setCoverageValue(coverage.getCoveragesSelected() != null && coverage.getCoveragesSelected() ? "YES" : "NO");
                coveragesList.add(insurance);
            }
        }
        return coveragesList;
    }

    /**
     * Counts the rental's insurances valued YES that match an offered coverage code, then compares
     * that count with the number selected in the adapter. Example: the rental starts with one YES
     * coverage; selecting one more gives 1 < 2, so the button shows. Leaving only the original
     * selected gives 1 < 1, which is false.
     */
    private boolean isButtonEnabled() {
        int size = 0;
        List<Insurance> insurances = mRentalData.getInsurances();
        if (!UIUtil.isEmptyList(insurances)) {
            for (Insurance insurance : insurances) {
                // No break here, so each matching detail adds one to the count.
                for (CoveragesDetails coverage : mExtReservationOptionsResponse.getCoveragesDetails()) {
                    if (insurance.getCode().equalsIgnoreCase(coverage.getCoveragesCode()) && !TextUtils.isEmpty(insurance.getCoverageValue())
                            && insurance.getCoverageValue().equalsIgnoreCase("YES")) {
                        size++;
                    }
                }
            }
        }
        List<Insurance> selectedCoveragesList = getSelectedCoveragesList();
        int selectedCount = selectedCoveragesList != null && !selectedCoveragesList.isEmpty() ? selectedCoveragesList.size() : 0;
        return size < selectedCount;
    }

    /**
     * Check if rental is car upgrade
     * @return boolean result.
     */
    private boolean isCarUpgrade() {
        return mVehicle != null && mVehicle.getCheckoutFees() != null && mVehicle.getCheckoutFees().isCarUpgrade();
    }

    /**
     * Builds the analytics dimensions from the membership id, rental agreement number, pickup
     * location code and the selected-coverage string. The error code and message are added only
     * for failures.
     */
    private void trackAddProtectionsCoveragesGA(String action, ResponseInfo error) {
        SparseArray<String> dimensionSparseArray = new SparseArray<>();
        String reservationNumber = mRentalData.getDetails().getRentalAgreementNumber();
        dimensionSparseArray.put(1, AppUtil.getMembershipId());
        dimensionSparseArray.put(40, reservationNumber);
        dimensionSparseArray.put(6, mRentalData.getPickupLocation().getCode());
        dimensionSparseArray.put(58, AppUtil.getGASelectedCoverageValueString(mAddCoverageProtectionActivity, getSelectedCoveragesList()));
        if (error != null) {
            dimensionSparseArray.put(29, String.valueOf(error.getErrorCode()));
            dimensionSparseArray.put(49, error.getErrorMessage());
        }
        // The rental agreement number is the event label, and the event value is always 1.
        GATracker.getInstance().trackEvent("Avis Now Events", action, reservationNumber, 1L, dimensionSparseArray);
    }
}
