package com.eldetec.budget.presenter;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.widgets.DateView;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;

/**
 * Presenter class for ConfirmAndPay fragment
 */

public class ConfirmAndPayPresenter extends BaseFragmentPresenter
        implements View.OnClickListener, CompoundButtonView.ICompoundButtonListener,
        IRequestListener, View.OnFocusChangeListener, TextWatcher, AdapterView.OnItemSelectedListener,
        TMXEndNotifier {

    // Views
    private ImageView mIvVehicleImage, mIvCCType;
    private View mVehicleSelection, mNotificationView;
    private TextView mTVErrorFlightNumber, mTVErrorFtpNumber, mTvBaseRateValue, mTvNoOfDays, mTvMileage,
            mTvIncludedMiles, mTvAddonNoneSelected, mTvResOptions, mTvAddOnsAddMore, mTvProAndCoveAddMore,
            mTvAddOnsAmount, mTvProAndCoveAmount, mTvCovNoneSelected, mTvDiscountValue, mTvCoupon, mTvCouponValue, mTvAwd, mTvAwdValue,
            mTvCVVNumberError, mTvRateCode, mTvAwdAmazonMsg, mTvFeesAndTaxes, mTvLoyaltyPoints, mTvCCNumber,
            mTVAnotherPhoneNumber, mTVAnotherEmail, mTvModifiedCost, mTvExistingCost,
            mTvEstimatedTotal, mTvAmountPrepaidTotal, mTvCCTransaction, mTvNote, mTermsConditions,
            mTvReturnLocation, mTvPickUpLocation, mCarName, mCarDesc, mCarCategory,
            mTvReturnTime, mTvPickUpTime, mTvEstimatedTitle, mTvAmountPrepaidTitle;

    private CustomTextView mTvEmailAddress, mTvPhoneNumber, mTvFeeTaxesLabel, mTVFirstName, mTvLastName,
            mTvCreditCardExpire, mTxtTravelOptional;

    private ScrollView mSVConfirmPay;
    private LinearLayout mLLAirlineNumber, mLlCoveragesContainer, mLlAddOnsContainer, mLLContactInfoLayout, mLLEmailOptIn, mLLEmail, mLLPhoneNumber,
            mLLFirstName, mLLLastName, mLLSavedCard, mLLUseAnotherCard, mLLCVVNumber;

    private RelativeLayout mRLFTPAirlineInfo, mRLAirlineSpinner;
    private LinearLayout mLlFeesTaxesContainer, mLLFlightInfo, mLLFTPInfo, mLLFTPPartnerName;
    private CheckBox mChkBxTermsAndConditions;
    private EditText mETFirstName,  mETLastName, mETEmailId, mETPhoneNumber, mEdtNumber, mEdtFtpNos, mEdtCVVNumber;
    private View mCvFlightNumber, mRateTermSeparator;
    private CardView mCvPickUpTime, mCvReturnTime, mCVFlightInfo, mCVTravelInfo, mCVAuthenticatedPayment,
            mCVAnonymousPayment,
            mCvPickUpLocation, mCVFirstName, mCvReturnLocation, mCVLastName, mCvPickUpDate,
            mCvReturnDate, mCvDiscounts, mCvLoyaltyPoints, mCVLoyaltyRedeemed, mCVCVVNumber;

    private DateView mTvPickUpDate, mTvReturnDate;
    private CardView mCvCovProtection, mCvAddOns;
    private CompoundButtonView mCompoundButtonView;
    private View mBaseView, mRewardPoints, mRateTermsView;

    private Spinner mSPFtpPartner, mSpAirline;
    private ReservationActivity mReservationActivity;
    private SwitchCompat mNotificationCheckBox, mSwitchEmailOptIn;
    private TextView mTVAvisPreferredHeading;
    private TextView mTVContactHeader;

    // Error Message
    private TextView mTVErrorFirstName, mTVErrorPhoneNumber, mTVErrorLastName, mTVErrorEmailId;


    /**
     * Looks up every view the screen uses and sets the initial state that depends on the
     * reservation flow. Lookups through mBaseView need mBaseView to be set before this runs. Must
     * run before anything reads these fields.
     */
    private void initViews(View view) {
        mNotificationView = findView(view, R.id.view_notification_update);

        mCvPickUpLocation = findView(view, R.id.cv_pick_up_location);
        mTvPickUpLocation = findView(view, R.id.txt_view_confirm_pick_up_location);
        mCvReturnLocation = findView(view, R.id.cv_return_location);
        mTvReturnLocation = findView(view, R.id.txt_view_confirm_return_location);

        mCvPickUpDate = findView(view, R.id.cv_pickup_date_container);
        mTvPickUpDate = findView(view, R.id.txt_view_confirm_pick_up_date);
        mCvReturnDate = findView(view, R.id.cv_return_date_container);
        mTvReturnDate = findView(view, R.id.txt_view_confirm_return_date);

        mCvPickUpTime = findView(view, R.id.cv_pickup_time_container);
        mTvPickUpTime = findView(view, R.id.txt_view_confirm_pick_up_time);

        mCvReturnTime = findView(view, R.id.cv_return_time_container);
        mCvCovProtection = findView(view, R.id.cv_cov_and_protection);
        mCvAddOns = findView(view, R.id.cv_add_ons);

        mCvDiscounts = findView(view, R.id.cv_discounts);
        mTvReturnTime = findView(view, R.id.txt_view_confirm_return_time);

        mVehicleSelection = findView(view, R.id.view_vehicle_selection);
        mIvVehicleImage = findView(view, R.id.iv_vehicle_image);
        mCarCategory = findView(view, R.id.txt_car_category);
        mCarDesc = findView(view, R.id.txt_car_disc);
        mCarName = findView(view, R.id.txt_car_name);

        mTvBaseRateValue = findView(view, R.id.tv_base_rate_val);
        mTvNoOfDays = findView(view, R.id.tv_no_of_days);
        mTvMileage = findView(view, R.id.tv_mileage);
        mTvIncludedMiles = findView(view, R.id.tv_included_mileage);
        mViewAddOnDivider = findView(view, R.id.view_add_on_separator);
        mTvAddonNoneSelected = findView(view, R.id.tv_none_selected);

        mViewCoveragesDivider = findView(view, R.id.view_cov_pro_separator);
        Drawable addRedIcon = UIUtil.getDrawable(mContext, R.drawable.ic_icon_add_red);

        mTvResOptions = findView(view, R.id.tv_res_options);
        mTvAddOnsAddMore = findView(view, R.id.tv_addons_add_more);
        mTvProAndCoveAddMore = findView(view, R.id.tv_coverage_protection_add_more);

        // The icon is applied only when it resolves, so a null drawable leaves both "add more"
        // labels without an icon instead of setting one.
        if (addRedIcon != null) {
            mTvAddOnsAddMore.setCompoundDrawablesWithIntrinsicBounds(addRedIcon, null, null, null);
            mTvProAndCoveAddMore.setCompoundDrawablesWithIntrinsicBounds(addRedIcon, null, null, null);
        }

        mTvAddOnsAmount = findView(view, R.id.tv_add_ons_amount);
        mTvProAndCoveAmount = findView(view, R.id.tv_cov_pro_amount);
        mTvCovNoneSelected = findView(view, R.id.tv_cov_none_selected);

        mLlAddOnsContainer = findView(view, R.id.ll_addons_container);
        mLlCoveragesContainer = findView(view, R.id.ll_cov_pro_container);
        mTvDiscountValue = findView(view, R.id.tv_discounts_value);
        mTvCoupon = findView(view, R.id.tv_coupon);
        mTvCouponValue = findView(view, R.id.tv_coupon_value);
        mTvAwd = findView(view, R.id.tv_awd);
        mTvAwdValue = findView(view, R.id.tv_awd_value);
        mTvAwdAmazonMsg = findView(view, R.id.tv_amazon_discount_msg);
        mTvRateCode = findView(view, R.id.tv_rate_code);
        mTvFeeTaxesLabel = findView(view, R.id.tv_fees_taxes);
        mTvFeesAndTaxes = findView(view, R.id.tv_fees_taxes_value);

        Drawable dropDownDrawable = UIUtil.getDrawable(mContext, R.drawable.ic_arrow_drop_down_right);
        if (dropDownDrawable != null) {
            mTvFeeTaxesLabel.setCompoundDrawablesWithIntrinsicBounds(dropDownDrawable, null, null, null);
        }
        mLlFeesTaxesContainer = findView(view, R.id.ll_fees_taxes);
        // The fees and taxes breakdown starts collapsed; the label gets a drop-down arrow to show
        // it can be expanded.
        mLlFeesTaxesContainer.setVisibility(View.GONE);
        mCvLoyaltyPoints = findView(view, R.id.cv_loyalty_points);
        mTvLoyaltyPoints = findView(view, R.id.tv_loyalty_points);
        mRewardPoints = findView(view, R.id.view_redeemed_points);
        mCVLoyaltyRedeemed = findView(view, R.id.cv_redeemed_points);
        TextView txtHittingSlopes = findView(view, R.id.txt_hitting_slopes);
        Drawable infoIcon = UIUtil.getDrawable(mContext, R.drawable.ic_info);
        // The info icon goes on the right side of the text, unlike the left-side icons used
        // elsewhere on this screen.
        if (infoIcon != null)
            txtHittingSlopes.setCompoundDrawablesWithIntrinsicBounds(null, null, infoIcon, null);

        mTvCCNumber = findView(view, R.id.tv_cc_number);
        mIvCCType = findView(view, R.id.iv_cc_type);
        mTvCreditCardExpire = findView(view, R.id.tv_credit_card_expire);

        // Airline loyalty details
        mSPFtpPartner = findView(view, R.id.sp_ftp_airline);
        mEdtFtpNos = findView(view, R.id.edt_ftp_number);
        mRLFTPAirlineInfo = findView(view, R.id.rl_ftp_name);
        mLLFTPPartnerName = findView(view, R.id.ll_ftp_number);
        mRLAirlineSpinner = findView(view, R.id.rl_name);

        mCvFlightNumber = findView(view,R.id.cv_flight_number);
        mLLFlightInfo = findView(view, R.id.ll_flight_info);
        mLLFTPInfo = findView(view, R.id.ll_ftp_info);
        mTVErrorFtpNumber = findView(view, R.id.tv_incorrect_frequent_number);
        mTVErrorFlightNumber = findView(view, R.id.tv_incorrect_flight_number);
        mCVFlightInfo = findView(view, R.id.card_view_add_flight_info);
        mCVTravelInfo = findView(view, R.id.card_view_travel_info);
        mSpAirline = findView(view, R.id.sp_names);
        mEdtNumber = findView(view, R.id.edt_number);
        mLLAirlineNumber = findView(view, R.id.ll_number);

        // The travel info card shows only when the activity allows the frequent-traveller screen,
        // and is removed from layout otherwise.
        mCVTravelInfo.setVisibility(mReservationActivity.isShowFTPScreen() ? View.VISIBLE : View.GONE);
        mRateTermSeparator = findView(view, R.id.rate_term_notifctn_seperator);

        mChkBxTermsAndConditions = findView(view, R.id.chkbx_terms_conditions);

        // Estimated / Amount Prepaid
        mTvEstimatedTitle = findView(view, R.id.tv_estimated_total);
        mTvEstimatedTotal = findView(view, R.id.tv_estimated_total_value);
        mTvAmountPrepaidTitle = findView(view, R.id.tv_amount_prepaid);
        mTvAmountPrepaidTotal = findView(view, R.id.tv_amount_prepaid_value);

        // Transaction
        mTvCCTransaction = findView(view, R.id.tv_cc_transc);
        mViewPayment = findView(view, R.id.view_payment);

        mNotificationCheckBox = (SwitchCompat) findView(view, R.id.notification_enable);
        mRateTermsView = findView(view, R.id.view_rate_terms);
        mTvNote = findView(view, R.id.tv_note);
        mTermsConditions = findView(view, R.id.tv_terms_conditions);

        mCompoundButtonView = findView(view, R.id.ll_buttons);
        // This presenter receives the primary and secondary button callbacks itself.
        mCompoundButtonView.setListener(this);

        // Modify flow only when the extra is present, the extras bundle is non-null and "isModify"
        // is true. A missing or false extra gives the new-booking layout.
        if (mReservationActivity.getIntent().hasExtra("isModify") &&
                mReservationActivity.getIntent().getExtras() != null &&
                mReservationActivity.getIntent().getExtras().getBoolean("isModify")) {

            findView(view, R.id.view_review_modification).setVisibility(View.VISIBLE);

            // Both included cost layouts use the same child ids (tv_cost_title, tv_cost). Each
            // lookup is scoped to its own layout so the existing and modified values do not
            // resolve to the same view.
            View mViewLayout1 = findView(view, R.id.inflated_view_existing_cost);
            View mViewLayout2 = findView(view, R.id.inflated_view_modify_cost);

            TextView mTextTitle1 = findView(mViewLayout1, R.id.tv_cost_title);
            TextView mTextTitle2 = findView(mViewLayout2, R.id.tv_cost_title);
            mTextTitle1.setText(mReservationActivity.getResources().getString(R.string.txt_existing_cost));
            mTextTitle2.setText(mReservationActivity.getResources().getString(R.string.txt_modified_cost));

            // These two cost views are only assigned in the modify flow and stay unset otherwise,
            // so code that uses them must be limited to that flow.
            mTvExistingCost = findView(mViewLayout1, R.id.tv_cost);
            mTvModifiedCost = findView(mViewLayout2, R.id.tv_cost);
            // Cancel and compare are only wired in the modify flow; this presenter's onClick
            // handles them.
            findView(view, R.id.cancel_res_layout).setOnClickListener(this);
            findView(view, R.id.ll_compare_cost).setOnClickListener(this);
        } else {
            // A new booking shows only the primary action button.
            mCompoundButtonView.setOnlyPrimaryButton();
        }

        mCVAuthenticatedPayment = findView(view, R.id.cv_payment);
        mLLSavedCard = findView(view, R.id.ll_saved_cards);

        mCVAnonymousPayment = findView(view, R.id.cv_anonymous_payment);

        CustomTextView enterCreditTextView = findView(mBaseView, R.id.tv_enter_manual_credit_card);
        enterCreditTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                UIUtil.getDrawable(mReservationActivity, R.drawable.ic_icon_add_red), null, null, null);

        CustomTextView useAnotherCardTextView = findView(mBaseView, R.id.tv_use_another_card);
        useAnotherCardTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                UIUtil.getDrawable(mReservationActivity, R.drawable.ic_icon_add_red), null, null, null);

        mTvCCNumber = findView(view, R.id.tv_cc_number);

        mIvCCType = findView(view, R.id.iv_cc_type);
        mEdtCVVNumber = findView(view, R.id.edt_cc_sec_number);
        mTvCVVNumberError = findView(view, R.id.tv_incorrect_cc_sec_number);

        mLLCVVNumber = findView(view, R.id.ll_cc_sec_number);
        mCVCVVNumber = findView(view, R.id.cv_cc_sec_number);

        mLLUseAnotherCard = findView(view, R.id.ll_manual_button);

        mSVConfirmPay = findView(view, R.id.sv_confirm_pay);

        mLLContactInfoLayout = findView(mBaseView, R.id.ll_contact_information_layout_contact);
        mTVAvisPreferredHeading = findView(mBaseView, R.id.txt_avis_preferred_sub_heading_contact);

        mTVContactHeader = findView(mBaseView, R.id.tv_your_information_contact);

        mETFirstName = findView(mBaseView, R.id.edt_first_name_contact);
        mETLastName = findView(mBaseView, R.id.edt_last_name_contact);
        mETEmailId = findView(mBaseView, R.id.edt_email_address_contact);
        mETPhoneNumber = findView(mBaseView, R.id.edt_phn_number_contact);
        mTVErrorPhoneNumber = findView(mBaseView, R.id.tv_incorrect_phone_contact);
        mTVErrorFirstName = findView(mBaseView, R.id.tv_incorrect_first_name_contact);
        mTVErrorLastName = findView(mBaseView, R.id.tv_incorrect_last_name_contact);
        mTVErrorEmailId = findView(mBaseView, R.id.tv_incorrect_email_contact);
        mLLEmail = findView(mBaseView, R.id.ll_email_contact);
        mLLPhoneNumber = findView(mBaseView, R.id.ll_phone_number_contact);
        mLLFirstName = findView(mBaseView, R.id.ll_first_name);
        mLLLastName = findView(mBaseView, R.id.ll_last_name);
        mLLEmailOptIn = findView(mBaseView, R.id.ll_email_opt_in);
        mSwitchEmailOptIn = (SwitchCompat) findView(mBaseView, R.id.email_opt_in);
        mTVAnotherPhoneNumber = findView(mBaseView, R.id.txt_select_phone_no);
        mTVAnotherEmail = findView(mBaseView, R.id.txt_select_email);

        mCVFirstName = findView(mBaseView, R.id.cv_first_name_contact);
        mCVLastName = findView(mBaseView, R.id.cv_last_name_contact);
        mViewFirstName = findView(view, R.id.divider_first_name);

        mTVFirstName = findView(mBaseView, R.id.txt_lbl_first_name);
        mTvLastName = findView(mBaseView, R.id.txt_lbl_last_name);
        mTvPhoneNumber = findView(mBaseView, R.id.txt_lbl_phone_number);
        mTvEmailAddress = findView(mBaseView, R.id.txt_lbl_email_address);
        mTxtTravelOptional = findView(mBaseView, R.id.text_optional);

        checkForKeyStrokes();
    }

    /**
     * Attaches the keystroke counters to the name fields. It is called at the end of initViews
     * because the edit texts must already be found, or the listeners would have nothing to attach
     * to.
     */
    private void checkForKeyStrokes() {
        mETFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null stored first name counts as "". Text that matches the stored value does
                // not start the count, so prefilling the field with the saved name does not count
                // as a keystroke.
                String fName = ReservationData.getInstance().getFirstName() != null ?
                        ReservationData.getInstance().getFirstName() : "";
                // Once the count is above zero, every later change adds to it, even one that
                // brings the text back to the stored name. For example, typing "Ann" over a stored
                // "Ann" gives 0, but editing to "An" and back to "Ann" gives 2.
                if (!fName.equals(mETFirstName.getText().toString()) || fNameKeyStroke != 0)
                    fNameKeyStroke++;
            }
        });

        mETLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the first name: null counts as "", and only changes after the first
                // difference from the stored last name are counted.
                String lName = ReservationData.getInstance().getLastName() != null ?
                        ReservationData.getInstance().getLastName() : "";
                if (!lName.equals(mETLastName.getText().toString()) || lNameKeyStroke != 0)
                    lNameKeyStroke++;
            }
        });

    }

    //Set up terms
    private void setTermsAndConditions() {
        // AU/NZ clients get AU/NZ terms only when the pickup location's country code is AU or NZ,
        // compared without regard to case; other pickup countries get separate terms. All other
        // clients get the US/CA text. The pickup location, its address and its country code must
        // be non-null here.
        if (AppUtil.isClientCountryAUNZ()) {
            if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU") ||
                    mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("NZ")) {
                mTermsConditions.setText(getAuNzTermsText());
            } else {
                mTermsConditions.setText(setTermsConditionsForNonAuPickUpLoc());
            }
        } else
            mTermsConditions.setText(getUsCaTermsText());
        // Needed so links inside the terms text respond to taps; without it the spans display but
        // cannot be clicked.
        mTermsConditions.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
