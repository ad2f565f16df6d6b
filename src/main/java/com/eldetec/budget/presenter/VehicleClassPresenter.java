/*
 * Fills the vehicle-class list of the reservation flow from the find-vehicles response held by
 * ReservationData.getInstance(). It also sets up a switch that moves every price between
 * tax-inclusive and tax-exclusive, and copies loyalty, coupon and discount details from that
 * response into the same reservation object. onCreate must run before any item click, because it
 * stores the ReservationActivity and builds the adapter that calls back into onClassItemClick. A
 * click records the chosen vehicle in the reservation object and replaces the current fragment
 * with the vehicle selection fragment.
 */
package com.eldetec.budget.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.adapters.VehicleClassAdapter;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.CouponInfo;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.models.responses.vehicles.VehicleData;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IVehicleClassView;
import com.eldetec.main.views.models.ReservationData;
import com.budget.androidapp.R;

public class VehicleClassPresenter extends BaseFragmentPresenter implements VehicleClassAdapter.IVehicleClassItemClickListener {

    /**
     * Snapshot of the find-vehicles response taken in onCreate; when it is null, initViews only
     * attaches a layout manager and the list stays empty.
     */
    private FindVehiclesToBookResponse mVehicleDetails;
    private ReservationActivity mReservationActivity;
    /**
     * Holds the saved state passed to onCreate and is later reused as the arguments for the next
     * fragment, so it may start as null.
     */
    private Bundle mBundle;
    private Context mContext;
    private ReservationData mReservationData;
    private View viewExclusiveAppRate;


    /* (non-Java doc)
     * <p>Method Name: VehicleClassPresenter.
     * <p> Description: Constructor
     * @param view
     */
    public VehicleClassPresenter(IVehicleClassView view) {
        super(view);
        mContext = view.getContext();
    }


    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View rootView) {
        super.onCreate(activity, savedInstanceState, rootView);
        // The cast requires the hosting activity to be a ReservationActivity; any other
        // BaseActivity throws ClassCastException here.
        mReservationActivity = (ReservationActivity) activity;
        mBundle = savedInstanceState;
        mVehicleDetails = ReservationData.getInstance().getFindVehiclesToBookResponse();
        mReservationData = ReservationData.getInstance();
        initViews(rootView);

    }

    /**
     * Wires the list, price switch, surcharge label and reservation data, all driven by
     * mVehicleDetails.
     */
    private void initViews(View rootView) {
        RecyclerView rvVehicleClass = (RecyclerView) findView(rootView,R.id.rv_vehicle_class);
        rvVehicleClass.setLayoutManager(new LinearLayoutManager(mContext));
        if (mVehicleDetails != null) {
            final VehicleClassAdapter mVehicleClassAdapter = new VehicleClassAdapter(mContext, mVehicleDetails.getVehicleList(), this);
            // Starts with tax-exclusive prices; setPricesAndTaxesForVehicle below may change this
            // either directly or through the switch listener.
            mVehicleClassAdapter.setTaxesAndFees(false);
            rvVehicleClass.setAdapter(mVehicleClassAdapter);

            TextView tvPricesTaxes = (TextView) findView(rootView, R.id.tv_prices_taxes);
            SwitchCompat switchButton = (SwitchCompat) findView(rootView,R.id.chk_prices_taxes);

            // The listener is attached before setPricesAndTaxesForVehicle calls setChecked. If
            // that call changes the switch state, the listener also updates the adapter and the
            // fees flag in the reservation.
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mVehicleClassAdapter.setTaxesAndFees(isChecked);
                    mReservationData.setFeesTaxesIncluded(isChecked);
                    mVehicleClassAdapter.notifyDataSetChanged();

                }
            });
            // The two null arguments are placeholders that the method overwrites from the first
            // vehicle in the list.
            setPricesAndTaxesForVehicle(mVehicleClassAdapter, tvPricesTaxes, switchButton, null, null);
            setSurchargeForVehivle(rootView);
            // The loyalty indicator is copied only when the response has a non-empty eligibility
            // value; otherwise the reservation keeps whatever value it already had.
            if (mVehicleDetails.getBookingInfo() != null && !TextUtils.isEmpty(mVehicleDetails.getBookingInfo().getLoyaltyEligibility())) {
                mReservationData.setLoyaltyIndicator(mVehicleDetails.getBookingInfo().getLoyaltyEligibility());
            }
            if (mVehicleDetails.getCouponInfo() != null) {
                setCouponDetails(mVehicleDetails.getCouponInfo());
            }
            viewExclusiveAppRate = rootView.findViewById(R.id.view_exclusive_app_rate);
            updateReservationDataForDiscountCouponCode();
        }
    }

    /**
     * Does nothing when the response has no discount code, which leaves any earlier code in the
     * shared reservation unchanged.
     */
    private void updateReservationDataForDiscountCouponCode() {
        if (mVehicleDetails.getDiscountInfo() != null && !TextUtils.isEmpty(mVehicleDetails.getDiscountInfo().getDiscountCode())) {
            // A restricted location clears the stored code to null; in every other case the code
            // is stored after UIUtil.formatAwd formats it.
            if (AppUtil.isLocationAmazonRestricted(mVehicleDetails.getDiscountInfo().getDiscountCode(), mVehicleDetails.getBookingInfo())) {
                // Don't set discount code
                mReservationData.setDiscountCouponCode(null);

            } else {
                mReservationData.setDiscountCouponCode(UIUtil.formatAwd(mVehicleDetails.getDiscountInfo().getDiscountCode()));

            }
        }
    }

    /**
     * Puts the info icon at the start of the surcharge label when the drawable resolves, and ties
     * the label's visibility to the under-age fee flag.
     */
    private void setSurchargeForVehivle(View rootView) {
        TextView tvSurchargeForClass = (TextView) findView(rootView,R.id.tv_surcharge_vehicle_class);
        Drawable drawable = UIUtil.getDrawable(mContext, R.drawable.ic_info);
        if (drawable != null) {
            tvSurchargeForClass.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        // Without booking info the visibility is never set, so the label keeps its visibility from
        // the layout.
        if (mVehicleDetails.getBookingInfo() != null) {
            tvSurchargeForClass.setVisibility(mVehicleDetails.getBookingInfo().isUnderAgeFeeIsApplicable() ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Uses only the first vehicle's lowest prices to choose the mode. If both prices exist, the
     * user gets a switch. If only the inclusive price exists, prices are forced to include taxes.
     * Otherwise prices are forced to exclude them.
     */
    private void setPricesAndTaxesForVehicle(VehicleClassAdapter mVehicleClassAdapter, TextView tvPricesTaxes, SwitchCompat switchButton, String selectedVehicalPriceIncTaxes, String selectedVehicalPriceExTaxes) {

        if (mVehicleDetails.getVehicleList() != null && !mVehicleDetails.getVehicleList().isEmpty() &&
                mVehicleDetails.getVehicleList().get(0) != null && mVehicleDetails.getVehicleList().get(0).getBasicDetails() != null &&
                !TextUtils.isEmpty(mVehicleDetails.getVehicleList().get(0).getBasicDetails().getLowestPriceIncTaxesAndFees()))
            selectedVehicalPriceIncTaxes = mVehicleDetails.getVehicleList().get(0).getBasicDetails().getLowestPriceIncTaxesAndFees();

        if (mVehicleDetails.getVehicleList() != null && !mVehicleDetails.getVehicleList().isEmpty() &&
                mVehicleDetails.getVehicleList().get(0) != null && mVehicleDetails.getVehicleList().get(0).getBasicDetails() != null &&
                !TextUtils.isEmpty(mVehicleDetails.getVehicleList().get(0).getBasicDetails().getLowestPrice()))
            selectedVehicalPriceExTaxes = mVehicleDetails.getVehicleList().get(0).getBasicDetails().getLowestPrice();



        // Worked example: inclusive "120.00" and exclusive "100.00" take this branch; inclusive
        // "120.00" with an empty exclusive price takes the else branch and forces inclusive
        // prices.
        if (!TextUtils.isEmpty(selectedVehicalPriceIncTaxes) && !TextUtils.isEmpty(selectedVehicalPriceExTaxes)) {
            switchButton.setVisibility(View.VISIBLE);
            tvPricesTaxes.setText(mContext.getString(R.string.msg_show_prices_with_taxes_and_fees));
            // Checking the switch here can fire the listener from initViews, which applies the
            // preselected rate mode to the adapter and the reservation.
            if (mVehicleDetails.getBookingInfo() != null)
                switchButton.setChecked(mVehicleDetails.getBookingInfo().isShowPreselectedRates());
        } else {
            switchButton.setVisibility(View.GONE);
            // When the switch is hidden, the adapter and ReservationData.setFeesTaxesIncluded are
            // set together so the list and the stored reservation agree.
            if (!TextUtils.isEmpty(selectedVehicalPriceIncTaxes)) {
                mVehicleClassAdapter.setTaxesAndFees(true);
                mReservationData.setFeesTaxesIncluded(true);
                tvPricesTaxes.setText(mContext.getString(R.string.msg_prices_include_taxes_and_fees));
            } else {
                mVehicleClassAdapter.setTaxesAndFees(false);
                mReservationData.setFeesTaxesIncluded(false);
                tvPricesTaxes.setText(mContext.getString(R.string.msg_prices_exclude_taxes_and_fees));
            }
        }

        // Visibility depends only on isPriceIncludingTaxesAndFees, whatever text was set above; a
        // missing booking info hides the label.
        if (mVehicleDetails.getBookingInfo() != null && mVehicleDetails.getBookingInfo().isPriceIncludingTaxesAndFees())
            tvPricesTaxes.setVisibility(View.VISIBLE);
        else
            tvPricesTaxes.setVisibility(View.GONE);


    }

    /**
     * Copies the coupon amount and description into the reservation; the caller has already
     * checked that the coupon is not null.
     */
    private void setCouponDetails(CouponInfo info) {
        mReservationData.setCouponDiscountAmount(info.getCouponDiscountAmount());
        mReservationData.setCouponDescription(info.getCouponDescription());
    }

    @Override
    public void onClassItemClick(VehicleData vehicleData) {
        // A new empty Bundle is created when onCreate received no saved state, so replaceFragment
        // always receives a non-null bundle.
        if (mBundle == null)
            mBundle = new Bundle();

        // Stores the tapped item before navigating, so the next fragment reads the chosen vehicle
        // from the reservation object.
        mReservationData.setVehicleData(vehicleData);
        // This requires the item to have basic details; a missing one throws NullPointerException.
        // Without booking info the under-age fee doesn't apply.
        mReservationData.setCarCategory(vehicleData.getBasicDetails().getCategoryName());
        mReservationData.setUnderAgeFeeIsApplicable(mVehicleDetails.getBookingInfo() != null && mVehicleDetails.getBookingInfo().isUnderAgeFeeIsApplicable());
        mReservationActivity.replaceFragment(AppConstants.RES_FRAGMENT_INDEX.VEHICLE_SELECTION, mBundle);
    }
}
