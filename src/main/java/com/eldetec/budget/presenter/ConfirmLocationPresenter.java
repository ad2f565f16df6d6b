/*
 * Drives the confirm-location step of a reservation. It shows the pick-up and return location
 * names from the shared ReservationData and routes taps on the location cards, change links and
 * continue button to the IConfirmLocationView. onCreate also chooses a discount code for the
 * reservation. For a recognised user it tries the profile's code, validated through
 * DiscountCodeService with the details written back in onSuccessResponse. Otherwise it tries a
 * partner code check or falls back to a code saved in preferences. onResume styles the toolbar and
 * marks progress step 1.
 */
package com.eldetec.budget.presenter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.DiscountCodeDetails;
import com.eldetec.main.models.responses.EnhancedElements;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.PartnerInfo;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.network.services.DiscountCodeService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.interfaces.IConfirmLocationView;
import com.eldetec.main.views.models.PartnerInfoData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

public class ConfirmLocationPresenter extends BaseFragmentPresenter implements View.OnClickListener {
    private IConfirmLocationView mConfirmLocationView;
    private Bundle mBundle;
    private TextView mTvPickUpLocation;
    private TextView mTvReturnLocation;
    private ReservationData mReservationData;
    private ReservationActivity mReservationActivity;

    public ConfirmLocationPresenter(IConfirmLocationView view) {
        super(view);
        mConfirmLocationView = view;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle bundle, View view) {
        super.onCreate(baseActivity, bundle, view);
        // The cast requires the host activity to be a ReservationActivity, otherwise a
        // ClassCastException is thrown.
        mReservationActivity = ((ReservationActivity) baseActivity);
        mBundle = bundle;
        // Must run before the discount logic below, because it assigns mReservationData, which
        // every discount branch writes to.
        initView(view);

        Customer customer = getCustomerData();
        // Branch order: profile discount code, then the first partner entry, then the
        // preference-stored code. Frequent traveller details are only applied in this
        // authenticated or recognised branch.
        if (AppUtil.isUserAuthOrRecognized() && customer != null) {
            String userDiscountCode = getUserDiscountCode(customer);
            if (!TextUtils.isEmpty(userDiscountCode)) {
                mReservationData.setDiscountCouponCode(userDiscountCode);
                validateUserDiscountCode(userDiscountCode);
            } else if (!AppUtil.isEmpty(customer.getPartnerInfoList()) && customer.getPartnerInfoList().get(0) != null) {
                getAmazonDiscountCode(customer.getPartnerInfoList().get(0));
            } else {
                getMobileExclusiveAWD();
            }
            setFTPDetails();
        } else if (AppConstants.IS_AMAZON_LOGIN && customer != null && !AppUtil.isEmpty(customer.getPartnerInfoList()) && customer.getPartnerInfoList().get(0) != null) {
            getAmazonDiscountCode(customer.getPartnerInfoList().get(0));
        } else {
            getMobileExclusiveAWD();
        }
    }

    private void setFTPDetails() {
        if (UserPreferences.getFrequestTravelProgramDetails() != null) {
            FrequentTravelerProgram frequentTravelerProgram = UserPreferences.getFrequestTravelProgramDetails();
            // Partner info is only attached when both the membership number and the partner code
            // are non-empty.
            if (!TextUtils.isEmpty(frequentTravelerProgram.getMembershipNumber()) && !TextUtils.isEmpty(frequentTravelerProgram.getPartnerCode())) {
                if (mReservationData != null) {
                    PartnerInfoData partnerInfoData = new PartnerInfoData();
                    partnerInfoData.setMembershipNumber(frequentTravelerProgram.getMembershipNumber());
                    partnerInfoData.setPartnerId(frequentTravelerProgram.getPartnerCode());
                    mReservationData.setPartnerInfoData(partnerInfoData);
                }
            }
        }
    }

    /**
     * The first travel-preference discount code wins. Enhanced elements are consulted only when
     * that list is null or empty, and the method returns null when neither list has entries.
     */
    private String getUserDiscountCode(Customer customer) {
        if (customer != null) {
            // to get default discount for LoggedInUser
            TravelPreferences travelPreferences = customer.getTravelPreferences();
            if (travelPreferences != null && travelPreferences.getDiscountCodes() != null && !travelPreferences.getDiscountCodes().isEmpty()) {
                return travelPreferences.getDiscountCodes().get(0).getDiscountCode();
            } else {
                // to get enhanced elements discount for LoggedInUser
                EnhancedElements enhancedElements = customer.getEnhancedElements();
                if (enhancedElements != null && enhancedElements.getDiscountCodes() != null
                        && !enhancedElements.getDiscountCodes().isEmpty()) {
                    return enhancedElements.getDiscountCodes().get(0).getDiscountCode();
                }
            }
        }
        return null;
    }

    private void validateUserDiscountCode(String discountCode) {
        String discountCodeName = discountCode;
        // The presenter is passed as the callback, so the service result arrives in
        // onSuccessResponse. The raw code is set before the request, so it stays in place if no
        // success response comes.
        startRequest(new DiscountCodeService(discountCodeName, ConfirmLocationPresenter.this));
    }

    private void getAmazonDiscountCode(PartnerInfo partnerInfo) {
        String partnerCode = partnerInfo.getPartnerCode();
        // The partner code is compared ignoring case, and a match sets the coupon code to "N". Any
        // other partner code leaves the coupon untouched, and this path does not fall back to the
        // preference-stored code.
        if (!TextUtils.isEmpty(partnerCode) && partnerCode.equalsIgnoreCase("AMAZON")) {
            mReservationData.setDiscountCouponCode("N");
        }
    }

    private Customer getCustomerData() {
        // The in-memory profile is preferred, and the customer stored in preferences is used only
        // when the profile holds none.
        if (CustomerProfileData.getInstance().getCustomer() != null) {
            return CustomerProfileData.getInstance().getCustomer();
        } else if (UserPreferences.getInstance().getCustomer() != null) {
            return UserPreferences.getInstance().getCustomer();
        }
        return null;
    }

    @Override
    public void onSuccessResponse(Object response) {
        if (response != null) {
            // The response is cast to DiscountCodeDetails. Its code, partner-required flag and
            // partner name then overwrite what onCreate set.
            DiscountCodeDetails discountCodeDetails = (DiscountCodeDetails) response;
            mReservationData.setDiscountCouponCode(discountCodeDetails.getDiscountInfo().getDiscountCode());
            mReservationData.setPartnerIdRequired(discountCodeDetails.getDiscountInfo().isPartnerIdRequired());
            mReservationData.setPartnerName(discountCodeDetails.getDiscountInfo().getPartnerName());
        }
    }

    private void getMobileExclusiveAWD() {
        // An empty or missing stored value leaves the reservation data unchanged.
        String discountCouponCode = PreferenceManager.getString("mobileexclusiveawd");
        if (!TextUtils.isEmpty(discountCouponCode)) {
            mReservationData.setDiscountCouponCode(discountCouponCode);
            mReservationData.setPartnerIdRequired(false);
            mReservationData.setPartnerName("");
        }
    }

    private void getLocationData() {
        // Both locations must be non-null, but onResume only checks the pick-up location.
        onDataReceived(mReservationData.getPickUpLocation().getName(), mReservationData.getReturnLocation().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        mReservationActivity.setDarkToolbar();
        mReservationActivity.setToolbarTitle(mReservationActivity.getResources().getString(R.string.title_confirm_location));
        // The confirm-location screen counts as progress step 1 of the reservation flow.
        mReservationActivity.setReservationProgress(1);
        if (mReservationData.getPickUpLocation() != null) {
            getLocationData();
        }
    }

    private void initView(View view) {
        // ReservationData is a shared singleton, so the fields this screen sets are the ones later
        // steps read.
        mReservationData = ReservationData.getInstance();
        ((TextView) findView(view, R.id.tv_fav_loc_desc)).setVisibility(mBundle.getBoolean("isFromFavLoc", false) ? View.VISIBLE : View.GONE);

        //Display locations
        mTvPickUpLocation = (TextView) findView(view, R.id.txt_view_pick_up_location);
        // The CardViews are held as FrameLayout, which CardView extends. Only the click listener
        // is needed from them.
        FrameLayout cvPickUp = (CardView) findView(view, R.id.cv_pick_up);
        FrameLayout cvReturn = (CardView) findView(view, R.id.cv_return);
        cvPickUp.setOnClickListener(this);
        mTvReturnLocation = (TextView) findView(view, R.id.txt_view_return_location);
        cvReturn.setOnClickListener(this);

        findView(view, R.id.tv_return_change_location).setOnClickListener(this);
        findView(view, R.id.tv_pickup_change_location).setOnClickListener(this);
        //Continue button
        findView(view, R.id.btn_confirm_location_continue).setOnClickListener(this);

        CustomTextView txtModifySelection = (CustomTextView) findView(view, R.id.txt_modify_selection);
        // Keeps the existing typeface family and only adds the italic style.
        txtModifySelection.setTypeface(txtModifySelection.getTypeface(), Typeface.ITALIC);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm_location_continue:
                // The pick-up date and return time are cleared before continuing, so the next step
                // starts without any previously chosen dates.
                clearDates();
                mConfirmLocationView.onContinueClick(mBundle);
                break;

            case R.id.cv_pick_up:
            case R.id.tv_pickup_change_location:
                // The card and its change link share one action key, so either tap opens the same
                // location change.
                mConfirmLocationView.onChangeClick("change_pick_up_location", true);
                break;

            case R.id.cv_return:
            case R.id.tv_return_change_location:
                mConfirmLocationView.onChangeClick("change_return_location", true);
                break;
            default:
                break;
        }
    }

    private void onDataReceived(String pickUp, String returnTime) {
        mTvPickUpLocation.setText(pickUp);
        mTvReturnLocation.setText(returnTime);
    }

    private void clearDates() {
        mReservationData.setPickUpDate(null);
        mReservationData.setReturnTime(null);
    }
}
