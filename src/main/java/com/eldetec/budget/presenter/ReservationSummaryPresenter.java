/*
 * Fills a read-only reservation summary screen and handles its buttons. On creation it reads a
 * parcelled reservation from the launching intent, looks up the views, and registers itself as
 * their click listener. It then fills each summary section from that single object. Clicks either
 * expand or collapse sections, open other screens, or start network requests through the base
 * presenter. The network callbacks dispatch on the result type or the service name.
 * Reservation-option results are copied into the shared ReservationData singleton before the view
 * is told to continue into the modify or add-wizard flow.
 */
package com.eldetec.budget.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.eldetec.budget.analytics.EcomTrackingBudget;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationSummaryActivity;
import com.eldetec.budget.views.activities.TermsAndConditionActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.ModifyReservationHelper;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.requests.ReadyLineRequest;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.TravelInfo;
import com.eldetec.main.models.responses.CouponInfo;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.DistanceDetails;
import com.eldetec.main.models.responses.FeesDetails;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.FulfillmentDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ProductsList;
import com.eldetec.main.models.responses.ReservationOptions;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.TaxesDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ReadyLineService;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.utils.AnimationUtils;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IReservationSummaryView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One instance serves as the two-button bar listener, the plain view click listener and the
 * network callback, which is why each of those registrations passes this.
 */
public class ReservationSummaryPresenter extends BaseActivityPresenter implements CompoundButtonView.ICompoundButtonListener, View.OnClickListener, IRequestListener {
    /**
     * Used as the fragment-manager tag for every alert dialog this presenter shows.
     */
    private static final String TAG = ReservationSummaryPresenter.class.getSimpleName();
    /**
     * The screen contract. Navigation decisions such as modify, cancel, pick-up-early and
     * add-wizard are handed to it rather than made here.
     */
    private IReservationSummaryView mIReservationSummaryView;
    /**
     * Built with this presenter in the constructor. Each click path gives it the current
     * reservation via setReservationData before asking it for a reservation-options service.
     */
    private ModifyReservationHelper helperModel;
    /**
     * Read once in onCreate from the intent extra. Every section filler, click handler, request
     * builder and tracking call reads from this object.
     */
    private ReservationResponseDetails mReservationResponseDetails;
    private ReservationSummaryActivity mResSummaryActivity;
    /**
     * Two-button bar whose primary button is labelled modify and whose secondary button is
     * labelled cancel. Its clicks arrive in onPrimaryButtonClick and onSecondaryButtonClick.
     */
    private CompoundButtonView mCompoundButtonView;
    private TextView mCarName, mCarDesc, mTvBaseRateValue, mTvNoOfDays;
    private TextView mTxtPickupDate, mTxtPickUpLoc, mTxtPickUpLoc2, mTxtPickupDirection, mTxtReturnDate, mTxtReturnLoc, mTxtReturnLoc2, mReturnDirection;
    private TextView mTvDiscountsTitle, mTVRedeemedPoints, mTvRedmeedPointsTitle, mTvName, mTvPhoneNumber, mTvEmail, mTvCCNumber;
    private TextView mPrePayTermsDesc, mETollDesc, mAirLineInfo, mFTPName, mFTPMessage, mTvReturnPhone, mTvPickUpPhone;
    private TextView mTvCovProTitle, mTvProAndCoveAmount, mTvFeesTaxesTitle, mTvFeesAndTaxes, mTvAddOnsTitle, mTvAddOnsAmount;
    private TextView mTvDiscountValue, mTvCoupon, mTvCouponValue, mTvAwd, mTvAwdValue, mTvAwdAmazonMsg, mTvRateCode;
    private TextView mTvAmountPrepaidTitle, mTvAmountPrepaidTotal, mTvCCTransaction, mConfirmationNumber, mEstimatedTotal;
    private TextView mTvMileage, mTvIncludedMiles;
    private LinearLayout mLlAddOnsContainer, mLlCoveragesContainer, mLlFeesTaxesContainer, mLLRedeemedPointsContainer, mRlPaymentMethod;
    private RelativeLayout mRlAddOnsLayout, mRlCoverageProtectionLayout, mRlDiscountsLayout, mRlFeesTaxesLayout, mRLRedeemedPointsLayout, mRlDiscountContainer, mRlReservationSummary;
    /**
     * mViewProductRow is a shared scratch slot. Each row-building loop inflates a new row into it,
     * and the saving helpers then read their views from it, so they must run after that inflation
     * and before the next row is inflated.
     */
    private View mViewProductRow, mFeesTaxesSeparator, mViewPrepaySeparator, mAirlineInfoSection, mPrepayTermsSection, mETollSection, mFTPInfoSection;
    /**
     * Set only when a ready-line result arrives. The pick-up-early tracking reads it to report the
     * vehicle count and the class, year, model and upsell details.
     */
    private ReadyLineResponseInfo mReadyLineResponse;
    private Button mBtnPickUpEarly;
    /**
     * mIsCallForAddWizard marks the pending options request as belonging to the add-wizard flow.
     * It is set before the request and cleared on success, on error and on cancel, so the next
     * request starts unmarked. The other two flags come from intent extras and only affect the
     * discount message.
     */
    private boolean mIsCallForAddWizard, isNewReservation, isFromModifyReservation;
    private ImageView mIvVehicleImage, mIvCreditCard;
    /**
     * Copied from the reservation in updateDisplay. The modify and cancel handlers consult its
     * allow flags, and a null value sends both handlers to the not-allowed dialog.
     */
    private ReservationOptions mReservationOptions;

    /**
     * The view is passed to both the base presenter and the local field, so base error handling
     * and this class's callbacks reach the same screen.
     */
    public ReservationSummaryPresenter(IReservationSummaryView iReservationSummaryView) {
        super(iReservationSummaryView);
        mIReservationSummaryView = iReservationSummaryView;
        helperModel = new ModifyReservationHelper(this);
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // The cast requires the hosting activity to be a ReservationSummaryActivity, because later
        // code calls its toolbar, progress and navigation helpers.
        mResSummaryActivity = (ReservationSummaryActivity) activity;
        // Extras are read by fixed keys, and both booleans default to false when absent. A missing
        // reservation extra leaves mReservationResponseDetails null, and updateDisplay then fills
        // nothing.
        mReservationResponseDetails = mResSummaryActivity.getIntent().getParcelableExtra("ReservationResponseDetails");
        isNewReservation = mResSummaryActivity.getIntent().getBooleanExtra("newReservation", false);
        isFromModifyReservation = mResSummaryActivity.getIntent().getBooleanExtra("isModify", false);
        // The order matters. Views must be looked up before listeners are attached and before
        // updateDisplay writes into them.
        configureToolbar();
        initViews();
        initListener();
        updateDisplay();
        // Both tracking calls run after the display is filled. The e-commerce view event is only
        // sent when a reservation was received.
        trackGAReservationView();
        GATracker.getInstance().trackScreen("Reservation Summary");

    }

    /**
     * Draws behind the status bar in light gray, then sets the back icon, the toolbar colours and
     * the summary title through the activity's own toolbar helpers.
     */
    private void configureToolbar() {
        AppUtil.drawBehindStatusBar(mResSummaryActivity.getWindow(), mResSummaryActivity, ContextCompat.getColor(mResSummaryActivity, R.color.color_light_gray));
        mResSummaryActivity.configureToolbar(mResSummaryActivity.getDrawable(R.drawable.ic_back_navigation_orange));
        mResSummaryActivity.setToolbarColor(ContextCompat.getColor(mResSummaryActivity, R.color.color_white), ContextCompat.getColor(mResSummaryActivity, R.color.colorSecondary));
        mResSummaryActivity.setToolbarTitle(mResSummaryActivity.getString(R.string.title_reservation_summary));
    }

    /**
     * Only looks up views and stores them in fields; no data is written here. Every field used by
     * the section fillers and click handlers is assigned here.
     */
    private void initViews() {
        mRlReservationSummary = findView(mResSummaryActivity, R.id.rl_res_summary);
        mConfirmationNumber = findView(mResSummaryActivity, R.id.txt_con_num_value);
        mBtnPickUpEarly = findView(mResSummaryActivity, R.id.btn_pick_up_early);
        mEstimatedTotal = findView(mResSummaryActivity, R.id.tv_estimated_total_value);
        mTvAmountPrepaidTitle = findView(mResSummaryActivity, R.id.tv_amount_prepaid);
        mTvAmountPrepaidTotal = findView(mResSummaryActivity, R.id.tv_amount_prepaid_value);
        mTvCCTransaction = findView(mResSummaryActivity, R.id.tv_cc_transc);
        mIvVehicleImage = findView(mResSummaryActivity, R.id.iv_vehicle_image);
        mCarDesc = findView(mResSummaryActivity, R.id.txt_car_disc);
        mCarName = findView(mResSummaryActivity, R.id.txt_car_name);
        mTvBaseRateValue = findView(mResSummaryActivity, R.id.tv_base_rate_val);
        mTvNoOfDays = findView(mResSummaryActivity, R.id.tv_no_of_days);
        mTvMileage = findView(mResSummaryActivity, R.id.tv_mileage);
        mTvIncludedMiles = findView(mResSummaryActivity, R.id.tv_included_mileage);

        mTxtPickupDate = findView(mResSummaryActivity, R.id.txt_pick_up_date);
        mTxtPickUpLoc = findView(mResSummaryActivity, R.id.txt_pickup_loc);
        mTxtPickUpLoc2 = findView(mResSummaryActivity, R.id.txt_pickup_loc_2);
        mTxtPickupDirection = findView(mResSummaryActivity, R.id.txt_pickup_direction);

        mTxtReturnLoc = findView(mResSummaryActivity, R.id.txt_return_loc);
        mTxtReturnLoc2 = findView(mResSummaryActivity, R.id.txt_return_loc_2);
        mTxtReturnDate = findView(mResSummaryActivity, R.id.txt_return_date);
        mReturnDirection = findView(mResSummaryActivity, R.id.txt_return_direction);

        mTvAddOnsAmount = findView(mResSummaryActivity, R.id.tv_add_ons_amount);
        mTvAddOnsTitle = findView(mResSummaryActivity, R.id.tv_add_ons);
        mTvCovProTitle = findView(mResSummaryActivity, R.id.tv_cov_pro);
        mTvDiscountsTitle = findView(mResSummaryActivity, R.id.tv_discounts);
        mTvFeesTaxesTitle = findView(mResSummaryActivity, R.id.tv_fees_taxes);
        mTvRedmeedPointsTitle = findView(mResSummaryActivity, R.id.tv_redeemed_points);
        mTvProAndCoveAmount = findView(mResSummaryActivity, R.id.tv_cov_pro_amount);
        mLlAddOnsContainer = findView(mResSummaryActivity, R.id.ll_addons_container);
        mLlCoveragesContainer = findView(mResSummaryActivity, R.id.ll_cov_pro_container);
        mTvDiscountValue = findView(mResSummaryActivity, R.id.tv_discounts_value);
        mTvCoupon = findView(mResSummaryActivity, R.id.tv_coupon);
        mTvCouponValue = findView(mResSummaryActivity, R.id.tv_coupon_value);
        mTvAwd = findView(mResSummaryActivity, R.id.tv_awd);
        mTvAwdValue = findView(mResSummaryActivity, R.id.tv_awd_value);
        mTvAwdAmazonMsg = findView(mResSummaryActivity, R.id.tv_amazon_discount_msg);
        mTvRateCode = findView(mResSummaryActivity, R.id.tv_rate_code);
        mTvFeesAndTaxes = findView(mResSummaryActivity, R.id.tv_fees_taxes_value);
        mTVRedeemedPoints = findView(mResSummaryActivity, R.id.tv_redeemed_amount);
        mLlFeesTaxesContainer = findView(mResSummaryActivity, R.id.ll_fees_taxes);
        mFeesTaxesSeparator = findView(mResSummaryActivity, R.id.view_fees_separator);
        mLLRedeemedPointsContainer = findView(mResSummaryActivity, R.id.ll_redemption_details);
        mRlDiscountContainer = findView(mResSummaryActivity, R.id.rl_discounts_content);

        mRlAddOnsLayout = findView(mResSummaryActivity, R.id.rl_add_ons);
        mRlCoverageProtectionLayout = findView(mResSummaryActivity, R.id.rl_cov_protection);
        mRlDiscountsLayout = findView(mResSummaryActivity, R.id.rl_discounts);
        mRlFeesTaxesLayout = findView(mResSummaryActivity, R.id.rl_fees_taxes);
        mRLRedeemedPointsLayout = findView(mResSummaryActivity, R.id.rl_redeemed_points);

        mTvName = findView(mResSummaryActivity, R.id.tv_name_value);
        mTvPhoneNumber = findView(mResSummaryActivity, R.id.tv_phone_no_value);
        mTvEmail = findView(mResSummaryActivity, R.id.tv_email_value);
        mIvCreditCard = findView(mResSummaryActivity, R.id.iv_cc_type);
        mTvCCNumber = findView(mResSummaryActivity, R.id.tv_cc_number);
        mRlPaymentMethod = findView(mResSummaryActivity, R.id.rl_payment_info);
        mViewPrepaySeparator = findView(mResSummaryActivity, R.id.view_payment_info);

        mAirlineInfoSection = findView(mResSummaryActivity, R.id.view_airline_info_sum);
        mAirLineInfo = findView(mResSummaryActivity, R.id.tv_airline_info_desc);

        mFTPInfoSection = findView(mResSummaryActivity, R.id.view_ftp_info_sum);
        mFTPName = findView(mResSummaryActivity, R.id.tv_ftp_name);
        mFTPMessage = findView(mResSummaryActivity, R.id.tv_ftp_msg);
        mPrepayTermsSection = findView(mResSummaryActivity, R.id.view_prepay_terms);
        mPrePayTermsDesc = findView(mResSummaryActivity, R.id.tv_prepay_terms_desc);

        mETollSection = findView(mResSummaryActivity, R.id.view_e_toll);
        mETollDesc = findView(mResSummaryActivity, R.id.tv_e_toll_desc);
        mTvPickUpPhone = findView(mResSummaryActivity, R.id.txt_pick_up_phone);
        mTvReturnPhone = findView(mResSummaryActivity, R.id.txt_return_phone);

        // These three views get their listener here instead of in initListener because no field
        // keeps them. The add-wizard row is looked up again later when its visibility is set.
        findView(mResSummaryActivity, R.id.tv_see_more_e_toll).setOnClickListener(this);
        findView(mResSummaryActivity, R.id.tv_terms_and_condition).setOnClickListener(this);
        findView(mResSummaryActivity, R.id.view_add_wizard).setOnClickListener(this);
        mCompoundButtonView = findView(mResSummaryActivity, R.id.ll_buttons);
        mCompoundButtonView.setButtonText(R.string.txt_modify_reservation, R.string.txt_btn_cancel_res);

    }

    /**
     * Routes every tappable row, link and button to onClick, and the button bar to the primary and
     * secondary callbacks.
     */
    private void initListener() {
        mBtnPickUpEarly.setOnClickListener(this);
        mTxtPickupDirection.setOnClickListener(this);
        mReturnDirection.setOnClickListener(this);

        mRlAddOnsLayout.setOnClickListener(this);
        mRlCoverageProtectionLayout.setOnClickListener(this);
        mRlDiscountsLayout.setOnClickListener(this);
        mRlFeesTaxesLayout.setOnClickListener(this);
        mRLRedeemedPointsLayout.setOnClickListener(this);
        mCompoundButtonView.setListener(this);
        mTvPickUpPhone.setOnClickListener(this);
        mTvReturnPhone.setOnClickListener(this);
    }

    /**
     * Fills every section in turn, and does nothing when no reservation was passed in. Most
     * fillers add rows to their containers, so calling this twice on the same views would
     * duplicate those rows.
     */
    private void updateDisplay() {
        if (mReservationResponseDetails != null) {
            mReservationOptions = mReservationResponseDetails.getReservationOptions();
            mConfirmationNumber.setText(mReservationResponseDetails.getBasicDetails().getConfirmationNumber());
            // The estimated total pairs the reservation's currency code with the reservation total
            // from the rate totals. Basic details and rates are assumed present here even though
            // later fillers check them.
            mEstimatedTotal.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), mReservationResponseDetails.getRates().getTotals().getReservationTotal()));
            setLocationDetails();
            setVehicleSelectionSection();
            setAddOnsSection();
            setCoveragesAndProtectionSection();
            setDiscountSection();
            setFeesAndTaxesSection();
            setRedemptionSection();
            setContactInfoSection();
            setPaymentMethodSection();
            setAirLineInfoSection();
            setFTPInfoSection();
            setETollSection();
            setPrePayTermsSection();
            // The button state is applied from the options captured just above, after all content
            // has been filled.
            setCompoundButtonState(mReservationOptions);
            setAddWizardButton();
            // The prepaid amount rows only become visible when a charged amount is present;
            // otherwise they keep the visibility set in the layout.
            if (mReservationResponseDetails.getPrepayInfo() != null && !TextUtils.isEmpty(mReservationResponseDetails.getPrepayInfo().getChargedAmount())) {
                mTvAmountPrepaidTitle.setVisibility(View.VISIBLE);
                mTvAmountPrepaidTotal.setVisibility(View.VISIBLE);
                mTvAmountPrepaidTotal.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getPrepayInfo().getCurrencyCode(), mReservationResponseDetails.getPrepayInfo().getChargedAmount()));
            }
            // The card-transaction note is shown only when the pickup address country code is AU,
            // ignoring case, and is hidden otherwise. The pickup address and its country code must
            // be non-null here.
            if (mReservationResponseDetails.getPickupLocation().getAddress().getCountryCode().equalsIgnoreCase("AU"))
                mTvCCTransaction.setVisibility(View.VISIBLE);
            else
                mTvCCTransaction.setVisibility(View.GONE);
        }
    }

    /**
     * The add-wizard row is visible only when the user is authenticated or recognised and the
     * reservation options exist and allow adding a wizard number; any other case hides it.
     */
    private void setAddWizardButton() {
        findView(mResSummaryActivity, R.id.view_add_wizard).setVisibility(AppUtil.isUserAuthOrRecognized() && mReservationResponseDetails.getReservationOptions() != null && mReservationResponseDetails.getReservationOptions().isAllowAddWizardNumber() ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps the two show flags onto the bar. Neither flag set hides the bar, only cancel set keeps
     * the secondary button, only modify set keeps the primary button, and both set leaves the bar
     * as inflated. Null options leave the bar untouched.
     */
    private void setCompoundButtonState(ReservationOptions mReservationOptions) {
        if (mReservationOptions == null)
            return;

        if (!mReservationOptions.isShowModify() && !mReservationOptions.isShowCancel()) {
            mCompoundButtonView.setVisibility(View.GONE);
            // The cannot-modify snackbar appears only when both buttons are hidden and the display
            // rate is also suppressed.
            if (mReservationOptions.isSuppressDisplayRate()) {
                UIUtil.showSnackBarWithoutActionBudget(mResSummaryActivity, mRlReservationSummary, null, mResSummaryActivity.getString(R.string.txt_reservation_cannot_modify));
            }
        } else if (!mReservationOptions.isShowModify()) {
            mCompoundButtonView.setOnlySecondaryButton();
        } else if (!mReservationOptions.isShowCancel()) {
            mCompoundButtonView.setOnlyPrimaryButton();
        }
    }

    /**
     * Both location objects are dereferenced for their names before the null checks further down,
     * so they must be present. Dates are only written when basic details exist.
     */
    private void setLocationDetails() {
        if (mReservationResponseDetails != null) {
            mTxtPickUpLoc.setText(String.format("%s", mReservationResponseDetails.getPickupLocation().getName()));
            mTxtPickUpLoc2.setText(getLocationAddress(mReservationResponseDetails.getPickupLocation()));
            if (mReservationResponseDetails.getBasicDetails() != null) {
                mTxtPickupDate.setText(UIUtil.getFormattedDateTime(mReservationResponseDetails.getBasicDetails().getPickupDateTime(), mResSummaryActivity));
                mTxtReturnDate.setText(UIUtil.getFormattedDateTime(mReservationResponseDetails.getBasicDetails().getReturnDateTime(), mResSummaryActivity));
            }
            mTxtReturnLoc.setText(String.format("%s", mReservationResponseDetails.getReturnLocation().getName()));
            mTxtReturnLoc2.setText(getLocationAddress(mReservationResponseDetails.getReturnLocation()));

            // The phone numbers are trimmed and shown only when non-empty. Otherwise the views
            // keep their layout visibility, so the dialer click cannot fire for a missing number.
            if (mReservationResponseDetails.getPickupLocation() != null && !TextUtils.isEmpty(mReservationResponseDetails.getPickupLocation().getPhoneNumber())) {
                mTvPickUpPhone.setVisibility(View.VISIBLE);
                mTvPickUpPhone.setText(mReservationResponseDetails.getPickupLocation().getPhoneNumber().trim());
            }
            if (mReservationResponseDetails.getReturnLocation() != null && !TextUtils.isEmpty(mReservationResponseDetails.getReturnLocation().getPhoneNumber())) {
                mTvReturnPhone.setVisibility(View.VISIBLE);
                mTvReturnPhone.setText(mReservationResponseDetails.getReturnLocation().getPhoneNumber().trim());
            }
        }
    }

    /**
     * Builds a multi-part string from optional pieces. With code C, line A, city T, state S,
     * postal P and country K, the result is C, single-space, A, next-line, T, single-space, S,
     * single-space, P, comma-space, K. Any empty piece is skipped with its separator, and a null
     * location gives an empty string.
     */
    private String getLocationAddress(LocationDetails locationDetails) {
        StringBuilder stringBuilder = new StringBuilder();
        if (locationDetails != null) {
            // getCode is trimmed before the empty test, so the location code must be non-null. The
            // same applies to the state code below.
            if (!TextUtils.isEmpty(locationDetails.getCode().trim())) {
                stringBuilder.append(locationDetails.getCode().trim());
            }
            if (locationDetails.getAddress() != null) {
                // Both the raw and the trimmed values are tested, so a line made only of spaces is
                // skipped instead of adding a lone separator.
                if (!TextUtils.isEmpty(locationDetails.getAddress().getAddressLine1()) &&
                        !TextUtils.isEmpty(locationDetails.getAddress().getAddressLine1().trim())) {
                    stringBuilder.append(mResSummaryActivity.getString(R.string.txt_single_space)).append(locationDetails.getAddress().getAddressLine1().trim());
                }
                if (!TextUtils.isEmpty(locationDetails.getAddress().getCity()) &&
                        !TextUtils.isEmpty(locationDetails.getAddress().getCity().trim())) {
                    stringBuilder.append(mResSummaryActivity.getString(R.string.txt_next_line)).append(locationDetails.getAddress().getCity().trim());
                }

                // The emptiness test runs on AppUtil.getStateCode of the trimmed code, but the raw
                // trimmed state code is what gets appended.
                if (!TextUtils.isEmpty(AppUtil.getStateCode(locationDetails.getAddress().getStateCode().trim()))) {
                    stringBuilder.append(mResSummaryActivity.getString(R.string.txt_single_space)).append(locationDetails.getAddress().getStateCode().trim());
                }
                if (!TextUtils.isEmpty(locationDetails.getAddress().getPostalCode())) {
                    stringBuilder.append(mResSummaryActivity.getString(R.string.txt_single_space)).append(locationDetails.getAddress().getPostalCode().trim());
                }
                if (!TextUtils.isEmpty(locationDetails.getAddress().getCountryCode())) {
                    stringBuilder.append(mResSummaryActivity.getString(R.string.txt_comma_space)).append(locationDetails.getAddress().getCountryCode().trim());
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * The vehicle part is skipped when the vehicle or its basic details are missing. The image is
     * loaded only for a non-empty URL, with the no-photo drawable used as both placeholder and
     * error image.
     */
    private void setVehicleSelectionSection() {
        if (mReservationResponseDetails.getVehicle() != null && mReservationResponseDetails.getVehicle().getBasicDetails() != null) {
            String vehicleImageUri = mReservationResponseDetails.getVehicle().getBasicDetails().getImageURL();
            if (!TextUtils.isEmpty(vehicleImageUri))
                PicassoUtil.getInstance().showImage(vehicleImageUri, mIvVehicleImage, true, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
            mCarDesc.setText(mReservationResponseDetails.getVehicle().getBasicDetails().getClassName());
            if (!TextUtils.isEmpty(mReservationResponseDetails.getVehicle().getBasicDetails().getName())) {
                String carName = mReservationResponseDetails.getVehicle().getBasicDetails().getName();
                // When the reservation allows a similar vehicle, the name gets a space and the
                // or-similar text appended.
                if (mReservationResponseDetails.getVehicle().getBasicDetails().isSimilarVehicleMayBeAssigned())
                    carName = carName + mResSummaryActivity.getResources().getString(R.string.txt_single_space) + mResSummaryActivity.getResources().getString(R.string.txt_or_similar);
                mCarName.setText(carName);
            }
        }

        if (mReservationResponseDetails.getBasicDetails() != null) {
            // The base rate shows the car rate total and requires both the rates and their totals.
            if (mReservationResponseDetails.getRates() != null && mReservationResponseDetails.getRates().getTotals() != null)
                mTvBaseRateValue.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), mReservationResponseDetails.getRates().getTotals().getCarRateTotal()));
            String reservationDays = mReservationResponseDetails.getBasicDetails().getReservationDays();
            String unitDay = null, unitHours = null;

            // A day count of 1 or less selects the singular unit; otherwise the plural unit is
            // used. A non-numeric count is only logged, which leaves unitDay null.
            try {
                if (Integer.parseInt(reservationDays) <= 1)
                    unitDay = mResSummaryActivity.getString(R.string.txt_day);
                else unitDay = mResSummaryActivity.getString(R.string.txt_days);
            } catch (NumberFormatException e) {
                LogUtil.d("Integer.parseInt", e.getMessage() + "");
            }

            String reservationHours = mReservationResponseDetails.getBasicDetails().getReservationHours();
            // Hours are appended only when present. For days 3 and hours 2 the text becomes 3,
            // then the plural day unit, then comma-space, then 2, then the plural hour unit.
            if (!TextUtils.isEmpty(reservationHours)) {
                try {
                    if (Integer.parseInt(reservationHours) <= 1)
                        unitHours = mResSummaryActivity.getString(R.string.txt_hour);
                    else unitHours = mResSummaryActivity.getString(R.string.txt_hours);
                } catch (NumberFormatException e) {
                    LogUtil.d("Integer.parseInt", e.getMessage() + "");
                }
                reservationDays = new StringBuilder().append(reservationDays).append(unitDay).append(mResSummaryActivity.getString(R.string.txt_comma_space)).append(reservationHours).append(unitHours).toString();
            } else reservationDays = new StringBuilder().append(reservationDays).append(unitDay).toString();
            mTvNoOfDays.setText(reservationDays);
        }

        setDistanceDetails();
    }

    /**
     * MILE, compared ignoring case, selects the mile strings; any other or empty unit uses the
     * kilometre strings. With unlimited units the included row says unlimited and the
     * extra-distance row is hidden; otherwise the extra-distance price row is shown.
     */
    private void setDistanceDetails() {
        DistanceDetails distanceDetails = mReservationResponseDetails.getDistanceDetails();
        if (distanceDetails == null) {
            return;
        }
        if (!TextUtils.isEmpty(distanceDetails.getDistanceUnit()) && distanceDetails.getDistanceUnit().equalsIgnoreCase("MILE")) {
            if (Boolean.TRUE.equals(distanceDetails.getUnlimitedUnitsIncluded())) {
                mTvIncludedMiles.setText(getSpanString(mResSummaryActivity.getString(R.string.txt_mileage), mResSummaryActivity.getString(R.string.txt_unlimited), false));
                mTvMileage.setVisibility(View.GONE);
            } else {
                mTvMileage.setVisibility(View.VISIBLE);
                mTvMileage.setText(getSpanString(mResSummaryActivity.getString(R.string.txt_additional_mileage_android), mResSummaryActivity.getString(R.string.txt_per_mile), true));
                // In the mile branch the included-units row is only written when a value exists.
                // The kilometre branch below writes it unconditionally.
                if (!TextUtils.isEmpty(distanceDetails.getUnitsIncluded())) {
                    mTvIncludedMiles.setText(getSpanString(mResSummaryActivity.getString(R.string.txt_mileage), distanceDetails.getUnitsIncluded(), false));
                }

            }
        } else {
            if (Boolean.TRUE.equals(distanceDetails.getUnlimitedUnitsIncluded())) {
                mTvIncludedMiles.setText(getSpanString(mResSummaryActivity.getString(R.string.txt_kilometres), mResSummaryActivity.getString(R.string.txt_unlimited), false));
                mTvMileage.setVisibility(View.GONE);
            } else {
                mTvMileage.setVisibility(View.VISIBLE);
                mTvMileage.setText(getSpanString(mResSummaryActivity.getString(R.string.txt_additional_kilometres_android), mResSummaryActivity.getString(R.string.txt_per_kilometre), true));
                mTvIncludedMiles.setText(getSpanString(mResSummaryActivity.getString(R.string.txt_kilometres), distanceDetails.getUnitsIncluded(), false));

            }
        }

    }

    /**
     * Returns label text followed by a black-coloured value. For extra distance it builds the unit
     * label, the units per extra charge, a space and the per-unit text, colouring from the end of
     * the label to the end. Otherwise it builds the included label, the unit label, a colon and a
     * space, then colours only the appended value.
     */
    private SpannableStringBuilder getSpanString(String distanceUnit, String value, boolean isAdditionalPrice) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (isAdditionalPrice && mReservationResponseDetails.getDistanceDetails() != null) {
            String additionalMsg = distanceUnit + mReservationResponseDetails.getDistanceDetails().getUnitsPerExtraCharge() + mResSummaryActivity.getResources().getString(R.string.txt_single_space) + value;
            ssb.append(additionalMsg);
            // The span starts right after the label, so with a 12-character label the colour
            // covers positions 12 to the end.
            int start = distanceUnit.length();
            int end = ssb.length();
            ssb.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(mResSummaryActivity.getResources(), R.color.color_black, null)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            final String fullString = mResSummaryActivity.getString(R.string.txt_included) + distanceUnit + mResSummaryActivity.getResources().getString(R.string.txt_colon) + mResSummaryActivity.getResources().getString(R.string.txt_single_space);
            ssb.append(fullString);
            ssb.append(value);
            int start = fullString.length();
            int end = ssb.length();
            ssb.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(mResSummaryActivity.getResources(), R.color.color_black, null)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }


    /**
     * The add-ons total shows the products total when it parses above zero. An empty total is
     * replaced by the zeros resource, which therefore has to parse as a number. For example, 12.50
     * is shown with its currency, while 0.00 shows the zeros resource.
     */
    private void setAddOnsSection() {
        String totalAmount = mResSummaryActivity.getString(R.string.txt_zeros);
        if(mReservationResponseDetails.getBasicDetails() != null && mReservationResponseDetails.getRates() != null
                && mReservationResponseDetails.getRates().getTotals() != null){
            String productsTotal = mReservationResponseDetails.getRates().getTotals().getProductsTotal();
            if(Double.parseDouble(TextUtils.isEmpty(productsTotal) ? totalAmount : productsTotal) > 0.0){
                mTvAddOnsAmount.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), mReservationResponseDetails.getRates().getTotals().getProductsTotal()));
            }else{
                mTvAddOnsAmount.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), totalAmount));
            }
        }

        // Collects every product group into one list and adds one row per product. An empty list
        // adds no rows but still leaves the total written above.
        List<ProductsDetails> productsDetailsList = new ArrayList<>();
        addAddOnProductDetails(productsDetailsList);
        for (ProductsDetails productsDetails : productsDetailsList) {
            setProductDetails(productsDetails);
        }
    }

    /**
     * Inflates one name and amount row and appends it to the add-ons container. Six product codes
     * get a quantity-prefixed name built from string resources, and every other product keeps the
     * name from the response.
     */
    private void setProductDetails(ProductsDetails details) {
        String productName;
        LayoutInflater inflater = (LayoutInflater) mResSummaryActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated with no parent, so the LayoutParams passed to addView below set its
        // match-parent width.
        if (inflater != null)
            mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
        TextView tvProductName = mViewProductRow.findViewById(R.id.tv_product_name);
        TextView tvProductValue = mViewProductRow.findViewById(R.id.tv_product_value);
        String productCode = details.getProductCode();
        productName = details.getProductName();
        if (!TextUtils.isEmpty(productCode) &&
                (productCode.equals("CBS") || productCode.equals("CSS") || productCode.equals("CIS")
                        || productCode.equals("BXS") || productCode.equals("BXM")
                        || productCode.equals("BXL"))) {
            productName = getProductName(details);
        }
        tvProductName.setText(productName);

        if (mReservationResponseDetails.getBasicDetails() != null) {
            // The saving views are filled first and read through mViewProductRow, which still
            // points at the row inflated above.
            savingAppliedProducts(details, mReservationResponseDetails.getBasicDetails().getCurrencyCode());
            tvProductValue.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), details.getProductPriceForEntireRental()));
            // For FSO products on an AU or NZ client, the price just set is overwritten with the
            // market text.
            if (AppUtil.isClientCountryAUNZ() && !TextUtils.isEmpty(productCode) && productCode.equals("FSO"))
                tvProductValue.setText(mResSummaryActivity.getString(R.string.txt_market));
        }


        mLlAddOnsContainer.addView(mViewProductRow, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Dispatches on the product code to a singular or plural label builder. Codes outside the six
     * listed get the quantity, a space and the response product name.
     */
    private String getProductName(ProductsDetails details) {
        String productName;
        String productCode = details.getProductCode();
        switch (productCode) {
            case "CBS":
                productName = setCBSKeyName(details);
                break;
            case "CSS":
                productName = setCSSkeyName(details);
                break;
            case "CIS":
                productName = setCISKeyName(details);
                break;
            case "BXS":
                productName = setBXSKeyName(details);
                break;
            case "BXM":
                productName = setBXMKeyName(details);
                break;
            case "BXL":
                productName = setBXLKeyName(details);
                break;
            default:
                productName = details.getQuantity() + " " + details.getProductName();
                break;
        }
        return productName;
    }

    /**
     * Each of these label builders parses the quantity as an int, so it must be numeric. Above 1
     * it uses the plural resource, otherwise the singular one, and it keeps the original quantity
     * string as the prefix. For example, a quantity of 2 gives 2, a space and the plural
     * booster-seat text.
     */
    private String setCBSKeyName(ProductsDetails details) {
        int quantity = Integer.parseInt(details.getQuantity());
        String productName;
        if (quantity > 1)
            productName = details.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.booster_seats);
        else
            productName = details.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.booster_seat);

        return productName;
    }

    /**
     * Same rule as the booster builder, using the safety-seat resources.
     */
    private String setCSSkeyName(ProductsDetails details) {
        int quantity = Integer.parseInt(details.getQuantity());
        String productName;
        if (quantity > 1)
            productName = details.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.safety_seats);
        else
            productName = details.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.safety_seat);
        return productName;
    }

    /**
     * Same rule, using the infant-seat resources.
     */
    private String setCISKeyName(ProductsDetails details) {
        int quantity = Integer.parseInt(details.getQuantity());
        String productName;
        if (quantity > 1)
            productName = details.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.infant_seats);
        else
            productName = details.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.infant_seat);
        return productName;
    }

    /**
     * Same rule, using the small-box resources.
     */
    private String setBXSKeyName(ProductsDetails details) {
        int quantity = Integer.parseInt(details.getQuantity());
        String productName;
        if (quantity > 1)
            productName = details.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.small_boxes);
        else
            productName = details.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.small_box);
        return productName;
    }

    /**
     * Same rule, using the medium-box resources.
     */
    private String setBXMKeyName(ProductsDetails details) {
        int quantity = Integer.parseInt(details.getQuantity());
        String productName;
        if (quantity > 1)
            productName = details.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.medium_boxes);
        else
            productName = details.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.medium_box);
        return productName;
    }

    /**
     * Same rule, using the large-box resources.
     */
    private String setBXLKeyName(ProductsDetails details) {
        int quantity = Integer.parseInt(details.getQuantity());
        String productName;
        if (quantity > 1)
            productName = details.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.large_boxes);
        else
            productName = details.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.large_box);
        return productName;
    }

    /**
     * Appends the groups in a fixed order: general, the other product group, safety seats and the
     * two box groups. That order is the order of the add-ons rows. Empty or null groups are
     * skipped, and no products means nothing is appended.
     */
    private void addAddOnProductDetails(List<ProductsDetails> productsDetailsList) {
        ProductsDetails productsDetails = mReservationResponseDetails.getProducts();
        if (productsDetails != null) {
            if (!UIUtil.isEmptyList(productsDetails.getGeneralProducts()))
                productsDetailsList.addAll(productsDetails.getGeneralProducts());
            if (!UIUtil.isEmptyList(productsDetails.getBobProducts()))
                productsDetailsList.addAll(productsDetails.getBobProducts());
            if (!UIUtil.isEmptyList(productsDetails.getSafetySeats()))
                productsDetailsList.addAll(productsDetails.getSafetySeats());
            if (!UIUtil.isEmptyList(productsDetails.getBoxProducts()))
                productsDetailsList.addAll(productsDetails.getBoxProducts());
            if (!UIUtil.isEmptyList(productsDetails.getBoxesProducts()))
                productsDetailsList.addAll(productsDetails.getBoxesProducts());
        }
    }

    /**
     * Shows the saving label and a minus-prefixed, trimmed price only when savings are flagged
     * true and the product type is non-empty. A null flag counts as false.
     */
    private void savingAppliedProducts(ProductsDetails details, String currencyCode) {
        if (details.isSavingsApplied() != null && details.isSavingsApplied() && !TextUtils.isEmpty(details.getProductType())) {
            CustomTextView tvSavingApplied = mViewProductRow.findViewById(R.id.tv_saving_applied);
            TextView tvSavingAmt = mViewProductRow.findViewById(R.id.tv_saving_amount);
            tvSavingApplied.setText(mResSummaryActivity.getString(R.string.txt_saving_apply));
            tvSavingAmt.setText(mResSummaryActivity.getString(R.string.txt_minus_symbol) + UIUtil.setPriceUnit(currencyCode, details.getDiscountAmount()).trim());
            tvSavingAmt.setVisibility(View.VISIBLE);
            tvSavingApplied.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works like the add-ons section. The total falls back to the zeros resource when it is empty
     * or not above zero, and only coverages whose selected flag is true get a row.
     */
    private void setCoveragesAndProtectionSection() {
        String totalAmount = mResSummaryActivity.getString(R.string.txt_zeros);
        if(mReservationResponseDetails.getBasicDetails() != null && mReservationResponseDetails.getRates() != null
                && mReservationResponseDetails.getRates().getTotals() != null){
            String coveragesTotal = mReservationResponseDetails.getRates().getTotals().getCoveragesTotal();
            if(Double.parseDouble(TextUtils.isEmpty(coveragesTotal) ? totalAmount : coveragesTotal) > 0.0){
                mTvProAndCoveAmount.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), mReservationResponseDetails.getRates().getTotals().getCoveragesTotal()));
            }else{
                mTvProAndCoveAmount.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), totalAmount));
            }
        }
        List<CoveragesDetails> coverageDetailsList;
        final List<CoveragesDetails> selectedCoverageList = new ArrayList<>();
        coverageDetailsList = mReservationResponseDetails.getCoverages();
        if (!UIUtil.isEmptyList(coverageDetailsList)) {
            for (CoveragesDetails coveragesDetails : coverageDetailsList) {
                // A null selected flag is treated as not selected, so only explicitly selected
                // coverages are listed.
                if (coveragesDetails.getCoveragesSelected() != null && coveragesDetails.getCoveragesSelected()) {
                    selectedCoverageList.add(coveragesDetails);
                }
            }
        }

        for (final CoveragesDetails coveragesDetails : selectedCoverageList) {
            //Coverage section
            LayoutInflater inflater = (LayoutInflater) mResSummaryActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null)
                mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
            TextView tvCoverageName = mViewProductRow.findViewById(R.id.tv_product_name);
            TextView tvCoverageValue = mViewProductRow.findViewById(R.id.tv_product_value);
            tvCoverageName.setText(coveragesDetails.getCoveragesName());
            if (mReservationResponseDetails.getBasicDetails() != null) {
                tvCoverageValue.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), coveragesDetails.getCoveragesPriceForEntireRental()));
                setSavingApplied(coveragesDetails, mReservationResponseDetails.getBasicDetails().getCurrencyCode());
            }
            mLlCoveragesContainer.addView(mViewProductRow, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Works like savingAppliedProducts, except the condition checks for a non-empty discount
     * amount instead of a product type.
     */
    private void setSavingApplied(CoveragesDetails coveragesDetails, String currencyCode) {
        if (coveragesDetails.isSavingsApplied() != null && coveragesDetails.isSavingsApplied() && !TextUtils.isEmpty(coveragesDetails.getDiscountAmount())) {
            CustomTextView tvSavingApplied = mViewProductRow.findViewById(R.id.tv_saving_applied);
            TextView tvSavingAmt = mViewProductRow.findViewById(R.id.tv_saving_amount);
            tvSavingApplied.setText(mResSummaryActivity.getString(R.string.txt_saving_apply));
            tvSavingAmt.setText(mResSummaryActivity.getString(R.string.txt_minus_symbol) + UIUtil.setPriceUnit(currencyCode, coveragesDetails.getDiscountAmount()).trim());
            tvSavingAmt.setVisibility(View.VISIBLE);
            tvSavingApplied.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Writes the coupon label and amounts, then the AWD label and the rate-code label. The AWD
     * amount is always the zeros value, and the discount total mirrors the coupon discount.
     */
    private void setDiscountSection() {
        String coupon;
        String totalAmount = mResSummaryActivity.getString(R.string.txt_zeros);
        // The colon resource followed by a single space separates every label from its value in
        // this section and the next two.
        String colon = mResSummaryActivity.getString(R.string.txt_colon) + mResSummaryActivity.getString(R.string.txt_single_space);
        if (mReservationResponseDetails.getCoupon() != null && !TextUtils.isEmpty(mReservationResponseDetails.getCoupon().getCouponCode())) {
            coupon = mResSummaryActivity.getString(R.string.txt_coupon).concat(colon).concat(mReservationResponseDetails.getCoupon().getCouponCode());
            mTvCoupon.setText(coupon);
            CouponInfo couponInfo = mReservationResponseDetails.getCoupon();
            if (couponInfo != null && mReservationResponseDetails.getBasicDetails() != null) {
                // A coupon amount that parses above zero is shown negative on both the discount
                // and coupon lines. Zero or less shows the zeros value on both. The amount must be
                // numeric, or parseDouble throws.
                if (Double.parseDouble(couponInfo.getCouponDiscountAmount()) > 0 && mReservationResponseDetails.getCoupon() != null) {
                    mTvDiscountValue.setText(mResSummaryActivity.getString(R.string.txt_minus_symbol).concat(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), mReservationResponseDetails.getCoupon().getCouponDiscountAmount())));
                    mTvCouponValue.setText(mResSummaryActivity.getString(R.string.txt_minus_symbol).concat(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), "" + mReservationResponseDetails.getCoupon().getCouponDiscountAmount())));
                } else {
                    mTvCouponValue.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), totalAmount));
                    mTvDiscountValue.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), totalAmount));
                }
            }
        } else {
            // Without a coupon code the label shows the not-available text and both amounts use
            // the zeros value.
            coupon = mResSummaryActivity.getString(R.string.txt_coupon).concat(colon).concat(mResSummaryActivity.getString(R.string.txt_na));
            mTvCoupon.setText(coupon);
            if (mReservationResponseDetails.getBasicDetails() != null) {
                mTvCouponValue.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), totalAmount));
                mTvDiscountValue.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), totalAmount));
            }
        }
        setAWD();
        if (mReservationResponseDetails.getBasicDetails() != null) {
            mTvAwdValue.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), totalAmount));
        }
        setVehicleRateCode();
    }

    /**
     * A discount code that passes the AppUtil discount check gets the benefits title and a visible
     * message. The message depends on the fulfilment type and on whether this is a fresh
     * reservation. Any other code is shown after the AWD label, and no code shows the
     * not-available text.
     */
    private void setAWD() {
        String colon = mResSummaryActivity.getString(R.string.txt_colon) + mResSummaryActivity.getString(R.string.txt_single_space);
        String awd;
        if (mReservationResponseDetails != null && mReservationResponseDetails.getDiscounts() != null &&
                !TextUtils.isEmpty(mReservationResponseDetails.getDiscounts().getDiscountCode())
                && AppUtil.isUserHavingAmazonDiscount(mReservationResponseDetails.getDiscounts().getDiscountCode())) {
            mTvAwd.setText(mResSummaryActivity.getString(R.string.txt_awd_amazon_benefits));
            mTvAwdAmazonMsg.setVisibility(View.VISIBLE);
            FulfillmentDetails fulfillmentDetails = mReservationResponseDetails.getFulfillmentDetails();
            // When the fulfilment type is RES, a new reservation that did not come from modify
            // gets the instant message; every other case gets the saving-applied text. Other
            // fulfilment types get the HTML coupon message.
            if (fulfillmentDetails != null && fulfillmentDetails.getAwdFulfillmentType() != null
                    && fulfillmentDetails.getAwdFulfillmentType().equals("RES")) {
                if (isNewReservation && !isFromModifyReservation)
                    mTvAwdAmazonMsg.setText(mResSummaryActivity.getString(R.string.msg_amazon_instant_gratification));
                else
                    mTvAwdAmazonMsg.setText(R.string.txt_amazon_saving_applied);
            } else {
                mTvAwdAmazonMsg.setText(UIUtil.fromHtml(mResSummaryActivity.getString(R.string.msg_amazon_awd_coupon)));
            }
        } else {
            if (mTvAwdAmazonMsg.getVisibility() == View.VISIBLE) {
                mTvAwdAmazonMsg.setVisibility(View.GONE);
            }
            if (mReservationResponseDetails != null && mReservationResponseDetails.getDiscounts() != null && !TextUtils.isEmpty(mReservationResponseDetails.getDiscounts().getDiscountCode())) {
                awd = mResSummaryActivity.getString(R.string.txt_awd).concat(colon).concat(mReservationResponseDetails.getDiscounts().getDiscountCode());
                mTvAwd.setText(awd);
            } else {
                awd = mResSummaryActivity.getString(R.string.txt_awd).concat(colon).concat(mResSummaryActivity.getString(R.string.txt_na));
                mTvAwd.setText(awd);
            }
        }
    }

    /**
     * The pay-later rate code wins over the pay-now one, and the not-available text is the
     * fallback. With no vehicle at all the label is left as inflated.
     */
    private void setVehicleRateCode() {
        String rateCode;
        String colon = mResSummaryActivity.getString(R.string.txt_colon) + mResSummaryActivity.getString(R.string.txt_single_space);
        if (mReservationResponseDetails.getVehicle() != null) {
            if (mReservationResponseDetails.getVehicle().getPayLaterRateInfo() != null &&
                    !TextUtils.isEmpty(mReservationResponseDetails.getVehicle().getPayLaterRateInfo().getRateCode())) {
                rateCode = mResSummaryActivity.getString(R.string.txt_rate_code).concat(colon).concat(mReservationResponseDetails.getVehicle().getPayLaterRateInfo().getRateCode());
                mTvRateCode.setText(rateCode);
            } else if (mReservationResponseDetails.getVehicle().getPayNowRateInfo() != null && !TextUtils.isEmpty(mReservationResponseDetails.getVehicle().getPayNowRateInfo().getRateCode())) {
                rateCode = mResSummaryActivity.getString(R.string.txt_rate_code).concat(colon).concat(mReservationResponseDetails.getVehicle().getPayNowRateInfo().getRateCode());
                mTvRateCode.setText(rateCode);
            } else {
                rateCode = mResSummaryActivity.getString(R.string.txt_rate_code).concat(colon).concat(mResSummaryActivity.getString(R.string.txt_na));
                mTvRateCode.setText(rateCode);
            }
        }
    }

    /**
     * Writes the fees-and-taxes total, then one row per fee. The fee list is only read when the
     * rates and their totals exist.
     */
    private void setFeesAndTaxesSection() {
        List<FeesDetails> feesDetailsList = null;
        if (mReservationResponseDetails.getRates() != null && mReservationResponseDetails.getRates().getTotals() != null) {
            String feesAndTaxesTotal = mReservationResponseDetails.getRates().getTotals().getFeesAndTaxesTotal();
            if (mReservationResponseDetails.getBasicDetails() != null) {
                mTvFeesAndTaxes.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), feesAndTaxesTotal));
            }
            feesDetailsList = mReservationResponseDetails.getRates().getFees();
        }
        if (feesDetailsList != null) {
            for (FeesDetails feesDetails : feesDetailsList) {
                LayoutInflater inflater = (LayoutInflater) mResSummaryActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null)
                    mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
                TextView tvProductName = mViewProductRow.findViewById(R.id.tv_product_name);
                TextView tvProductValue = mViewProductRow.findViewById(R.id.tv_product_value);
                tvProductName.setText(feesDetails.getName());
                if (mReservationResponseDetails.getBasicDetails() != null) {
                    tvProductValue.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), feesDetails.getAmount()));
                }
                mLlFeesTaxesContainer.addView(mViewProductRow, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // The single tax row is added after the fee rows, so it always appears last in the
        // container.
        setTaxesDetails();
    }

    /**
     * Adds one row for the tax object when present. A type of STANDARD, ignoring case, shows the
     * literal Tax label; any other type is shown as given.
     */
    private void setTaxesDetails() {
        TaxesDetails taxesDetails = mReservationResponseDetails.getTaxes();
        if (taxesDetails != null) {
            LayoutInflater inflater = (LayoutInflater) mResSummaryActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null)
                mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
            TextView tvProductName = mViewProductRow.findViewById(R.id.tv_product_name);
            TextView tvProductValue = mViewProductRow.findViewById(R.id.tv_product_value);
            if (!TextUtils.isEmpty(taxesDetails.getType()) && taxesDetails.getType().equalsIgnoreCase("STANDARD")) {
                tvProductName.setText("Tax");
            } else
                tvProductName.setText(taxesDetails.getType());
            if (mReservationResponseDetails.getBasicDetails() != null) {
                tvProductValue.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), taxesDetails.getAmount()));
            }
            mLlFeesTaxesContainer.addView(mViewProductRow, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void setRedemptionSection() {
        // The points layout and the separator above it are hidden only when the redemption totals
        // report exactly the string 0. Any other value, or missing totals, keeps the section and
        // fills the points label and rows.
        if (mReservationResponseDetails.getRates() != null && mReservationResponseDetails.getRates().getTotals() != null
                && mReservationResponseDetails.getRates().getTotals().getRedemptionTotals() != null && mReservationResponseDetails.getRates().getTotals().getRedemptionTotals().getTotalPointsRedeemed().equals("0")) {
            mRLRedeemedPointsLayout.setVisibility(View.GONE);
            mFeesTaxesSeparator.setVisibility(View.GONE);
        } else {
            if (mReservationResponseDetails.getRates() != null && mReservationResponseDetails.getRates().getTotals() != null
                    && mReservationResponseDetails.getRates().getTotals().getRedemptionTotals() != null) {
                String points = mReservationResponseDetails.getRates().getTotals().getRedemptionTotals().getTotalPointsRedeemed() + " " + mResSummaryActivity.getString(R.string.txt_pts);
                mTVRedeemedPoints.setText(points);
            }

            // Only general products and safety seats are considered, in that order, and only those
            // with a non-zero redeemed quantity.
            List<ProductsDetails> productsDetailsList = new ArrayList<>();
            if (mReservationResponseDetails.getProducts() != null) {
                List<ProductsDetails> safetySeatDetails = mReservationResponseDetails.getProducts().getSafetySeats();
                addProductList(mReservationResponseDetails.getProducts().getGeneralProducts(), productsDetailsList);
                addProductList(safetySeatDetails, productsDetailsList);
            }

            for (ProductsDetails details : productsDetailsList) {
                LayoutInflater inflater = (LayoutInflater) mResSummaryActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null)
                    mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
                TextView tvProductName = mViewProductRow.findViewById(R.id.tv_product_name);
                TextView tvProductValue = mViewProductRow.findViewById(R.id.tv_product_value);
                String productName = details.getProductName();
                String productCode = details.getProductCode();
                // For FRD and the three seat codes the name is prefixed with the redeemed
                // quantity. For example, 2 redeemed gives 2, a space and the product name.
                if (!TextUtils.isEmpty(productCode) && details.getRedemptionDetails() != null &&
                        (productCode.equals("FRD") || productCode.equals("CBS") ||
                                productCode.equals("CSS") || productCode.equals("CIS")))
                    productName = details.getRedemptionDetails().getRedeemedQuantity() + " " + details.getProductName();
                tvProductName.setText(productName);
                // getRedemptionDetails is non-null here because addProductList only admits items
                // that have it.
                tvProductValue.setText(details.getRedemptionDetails().getPoints() + " " + mResSummaryActivity.getString(R.string.txt_pts));
                mLLRedeemedPointsContainer.addView(mViewProductRow, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Appends items whose redemption details exist and whose redeemed quantity is not the string
     * 0. An empty or null source adds nothing.
     */
    private void addProductList(List<ProductsDetails> productsDetailsList, List<ProductsDetails> selectedProductsDetails) {
        if (!UIUtil.isEmptyList(productsDetailsList)) {
            for (ProductsDetails details : productsDetailsList) {
                if (details.getRedemptionDetails() != null && !details.getRedemptionDetails().getRedeemedQuantity().equals("0"))
                    selectedProductsDetails.add(details);
            }
        }
    }

    /**
     * Express checkout of Y, ignoring case, takes precedence and shows the express-checkout icon
     * without a card number. Otherwise a prepay flag with a card type shows the matching card icon
     * and number. Everything else hides the payment block and its separator.
     */
    private void setPaymentMethodSection() {
        if (mReservationResponseDetails.getPrepayInfo() != null && !TextUtils.isEmpty(mReservationResponseDetails.getPrepayInfo().getExpressCheckoutType())
                && mReservationResponseDetails.getPrepayInfo().getExpressCheckoutType().equalsIgnoreCase("Y")) {
            mRlPaymentMethod.setVisibility(View.VISIBLE);
            mViewPrepaySeparator.setVisibility(View.VISIBLE);
            mIvCreditCard.setImageResource(R.drawable.ic_paypal);

        } else if (mReservationResponseDetails.getPrepayInfo() != null && mReservationResponseDetails.getPrepayInfo().isPrepayIndicator()
                && mReservationResponseDetails.getPrepayInfo().getCardTypeCode() != null) {
            mRlPaymentMethod.setVisibility(View.VISIBLE);
            mViewPrepaySeparator.setVisibility(View.VISIBLE);
            String creditCardType = mReservationResponseDetails.getPrepayInfo().getCardTypeCode();
            // Full brand names and two-letter type codes map to the same icons. Any unrecognised
            // value falls back to the generic card icon.
            switch (creditCardType) {
                case "Master":
                case "MasterCard":
                case "CM":
                    mIvCreditCard.setImageResource(R.drawable.ic_mastercard_small);
                    break;
                case "American Express":
                case "CA":
                    mIvCreditCard.setImageResource(R.drawable.ic_american_express_small);
                    break;
                case "Visa":
                case "CX":
                    mIvCreditCard.setImageResource(R.drawable.ic_visa);
                    break;
                case "CS":
                case "Discover":
                    mIvCreditCard.setImageResource(R.drawable.ic_discover_small);
                    break;
                default:
                    mIvCreditCard.setImageResource(R.drawable.ic_credit_card_small);
                    break;
            }
            mTvCCNumber.setText(checkedValue(mReservationResponseDetails.getPrepayInfo().getCardNumber()));
        } else {
            mRlPaymentMethod.setVisibility(View.GONE);
            mViewPrepaySeparator.setVisibility(View.GONE);
        }
    }


    /**
     * Turns null or empty into an empty string so setText never receives null.
     */
    private String checkedValue(String valueToCheck) {
        if (TextUtils.isEmpty(valueToCheck))
            return "";

        return valueToCheck;
    }

    /**
     * The name is written only when both parts exist. Only the first email and the first phone
     * entry are used, and missing values leave the views unchanged.
     */
    private void setContactInfoSection() {
        if (mReservationResponseDetails.getCustomerInfo() != null) {
            String firstName = mReservationResponseDetails.getCustomerInfo().getFirstName();
            String lastName = mReservationResponseDetails.getCustomerInfo().getLastName();
            String email = "";
            if (!UIUtil.isEmptyList(mReservationResponseDetails.getCustomerInfo().getEmails()) && mReservationResponseDetails.getCustomerInfo().getEmails().get(0) != null)
                email = mReservationResponseDetails.getCustomerInfo().getEmails().get(0).getEmail();
            String phoneNumber = "";
            if (!UIUtil.isEmptyList(mReservationResponseDetails.getCustomerInfo().getPhoneNumbers()) && mReservationResponseDetails.getCustomerInfo().getPhoneNumbers().get(0) != null)
                phoneNumber = mReservationResponseDetails.getCustomerInfo().getPhoneNumbers().get(0).getPhoneNumber();

            if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
                String fullName = new StringBuilder().append(firstName).append(mResSummaryActivity.getString(R.string.txt_single_space)).append(lastName).toString();
                mTvName.setText(fullName);
            }

            if (!TextUtils.isEmpty(phoneNumber)) {
                mTvPhoneNumber.setText(phoneNumber);
            }

            if (!TextUtils.isEmpty(email)) {
                mTvEmail.setText(email);
            }
        }
    }

    /**
     * The airline section shows only with a flight code. It displays the AppUtil flight name, with
     * a comma and the flight number added when a number exists, formatted in the English locale.
     */
    private void setAirLineInfoSection() {
        String airlineInfo;
        if (mReservationResponseDetails != null && mReservationResponseDetails.getTravelInfo() != null
                && !TextUtils.isEmpty(mReservationResponseDetails.getTravelInfo().getFlightCode())) {
            TravelInfo travelInfo = mReservationResponseDetails.getTravelInfo();
            mAirlineInfoSection.setVisibility(View.VISIBLE);
            if (travelInfo.getFlightNumber() != null)
                airlineInfo = String.format(Locale.ENGLISH, "%s, %s", AppUtil.getFlightName(travelInfo.getFlightCode()), travelInfo.getFlightNumber());
            else
                airlineInfo = AppUtil.getFlightName(travelInfo.getFlightCode());

            mAirLineInfo.setText(airlineInfo);
        } else mAirlineInfoSection.setVisibility(View.GONE);
    }

    /**
     * The section shows only with a partner code. It displays the AppUtil partner name, a comma
     * and the membership number, plus a bonus message produced by AppUtil from the response text.
     */
    private void setFTPInfoSection() {
        String partnerName;
        if (mReservationResponseDetails != null && mReservationResponseDetails.getFrequentTravelerProgram() != null
                && !TextUtils.isEmpty(mReservationResponseDetails.getFrequentTravelerProgram().getPartnerCode())) {
            FrequentTravelerProgram frequentTravelerProgram = mReservationResponseDetails.getFrequentTravelerProgram();
            mFTPInfoSection.setVisibility(View.VISIBLE);
            partnerName = AppUtil.getPartnerName(frequentTravelerProgram.getPartnerCode()) + ", " + frequentTravelerProgram.getMembershipNumber();
            mFTPName.setText(partnerName);
            String bonusMessage = AppUtil.getFTPMessage(mResSummaryActivity, frequentTravelerProgram.getBonusMilesMessage());
            mFTPMessage.setText(bonusMessage);
        } else mFTPInfoSection.setVisibility(View.GONE);
    }

    /**
     * The toll section shows a fixed message string when the basic details set the e-toll flag;
     * otherwise it is hidden.
     */
    private void setETollSection() {
        if (mReservationResponseDetails.getBasicDetails() != null && mReservationResponseDetails.getBasicDetails().iseToll()) {
            mETollSection.setVisibility(View.VISIBLE);
            mETollDesc.setText(R.string.txt_e_toll_msg);
        } else mETollSection.setVisibility(View.GONE);
    }

    /**
     * The terms show only for prepaid reservations. Cancellation and no-show fees are priced in
     * the prepay currency and inserted into an HTML string resource.
     */
    private void setPrePayTermsSection() {
        if (mReservationResponseDetails.getPrepayInfo() != null && mReservationResponseDetails.getPrepayInfo().isPrepayIndicator()) {
            mPrepayTermsSection.setVisibility(View.VISIBLE);
            if(mReservationResponseDetails.getPrepayInfo() != null){
                String cancellationPercentage = "30%";
                String currencyCode = mReservationResponseDetails.getPrepayInfo().getCurrencyCode();
                String cancellationFees = UIUtil.setPriceUnit(currencyCode, mReservationResponseDetails.getPrepayInfo().getCancellationFee());
                String noShowFees = UIUtil.setPriceUnit(currencyCode, mReservationResponseDetails.getPrepayInfo().getNoShowFee());
                String termDesc;
                // An AU or NZ client locale uses the two-argument template. Other locales use the
                // three-argument template, which also takes the fixed cancellation percentage.
                if(AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU")
                        || AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ"))
                    termDesc = mResSummaryActivity.getResources().getString(R.string.txt_prepay_terms_desc_aunz, cancellationFees, noShowFees);
                else
                    termDesc = mResSummaryActivity.getResources().getString(R.string.txt_prepay_terms_desc, cancellationPercentage, cancellationFees, noShowFees);
                mPrePayTermsDesc.setText(UIUtil.fromHtml(termDesc));
            }
        } else mPrepayTermsSection.setVisibility(View.GONE);
    }

    /**
     * Modify is blocked with the not-allowed dialog unless the options allow it. A pickup time
     * already in the past goes straight to the modify screen with false. Otherwise options are
     * fetched first, and the view is told later from onSuccessResponse with true, or from
     * onErrorResponse with false.
     */
    @Override
    public void onPrimaryButtonClick() {
        if (mReservationOptions != null && mReservationOptions.isAllowModify()) {
            // The helper must hold the reservation before it builds the options service that
            // callReservationOptionsService requests.
            helperModel.setReservationData(mReservationResponseDetails);
            if (mReservationResponseDetails.getBasicDetails().isPastPickupDateTime()) {
                mIReservationSummaryView.onModifyButtonClick(mReservationResponseDetails, false);
            } else {
                callReservationOptionsService(false);
            }
        } else {
            showDnyModifyCancelDialog();
        }
    }

    /**
     * Cancel is handed straight to the view when allowed. Null options or a disallowed cancel show
     * the same not-allowed dialog as modify.
     */
    @Override
    public void onSecondaryButtonClick() {
        if (mReservationOptions != null && mReservationOptions.isAllowCancel()) {
            mIReservationSummaryView.onCancelButtonClick(mReservationResponseDetails);
        } else {
            showDnyModifyCancelDialog();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Dispatches by view id. Most collapsible sections share one pattern, which expands when
        // GONE and otherwise collapses, then swaps the title arrow to down or right to match.
        switch (v.getId()) {

            case R.id.btn_pick_up_early:
                // The pick-up-early request is left to the view and is only forwarded when a
                // network is available.
                if (mResSummaryActivity.isNetworkAvailable())
                    mIReservationSummaryView.onPickUpClick(mReservationResponseDetails);
                break;
            case R.id.rl_add_ons:
                if (mLlAddOnsContainer.getVisibility() == View.GONE) {
                    AnimationUtils.expand(mLlAddOnsContainer);
                    Drawable drawable = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_arrow_drop_down);
                    if (drawable != null) mTvAddOnsTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    AnimationUtils.collapse(mLlAddOnsContainer);
                    Drawable drawable = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_arrow_drop_down_right);
                    if (drawable != null) mTvAddOnsTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
                break;

            case R.id.rl_cov_protection:
                if (mLlCoveragesContainer.getVisibility() == View.GONE) {
                    AnimationUtils.expand(mLlCoveragesContainer);
                    Drawable drawable = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_arrow_drop_down);
                    if (drawable != null) mTvCovProTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    AnimationUtils.collapse(mLlCoveragesContainer);
                    Drawable drawable = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_arrow_drop_down_right);
                    if (drawable != null) mTvCovProTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
                break;
            case R.id.rl_discounts:
                if (mRlDiscountContainer.getVisibility() == View.GONE) {
                    AnimationUtils.expand(mRlDiscountContainer);
                    Drawable drawable = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_arrow_drop_down);
                    if (drawable != null) mTvDiscountsTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    AnimationUtils.collapse(mRlDiscountContainer);
                    Drawable drawable = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_arrow_drop_down_right);
                    if (drawable != null) mTvDiscountsTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
                break;
            case R.id.rl_fees_taxes:
                if (mLlFeesTaxesContainer.getVisibility() == View.GONE) {
                    AnimationUtils.expand(mLlFeesTaxesContainer);
                    Drawable drawable = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_arrow_drop_down);
                    if (drawable != null) mTvFeesTaxesTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    AnimationUtils.collapse(mLlFeesTaxesContainer);
                    Drawable drawable = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_arrow_drop_down_right);
                    if (drawable != null) mTvFeesTaxesTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
                break;
            case R.id.rl_redeemed_points:
                if (mLLRedeemedPointsContainer.getVisibility() == View.GONE) {
                    AnimationUtils.expand(mLLRedeemedPointsContainer);
                    Drawable drawable = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_arrow_drop_down);
                    if (drawable != null) mTvRedmeedPointsTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    AnimationUtils.collapse(mLLRedeemedPointsContainer);
                    Drawable drawable = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_arrow_drop_down_right);
                    if (drawable != null) mTvRedmeedPointsTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
                break;
            case R.id.tv_see_more_e_toll:
                launchETollActivity();
                break;
            case R.id.tv_terms_and_condition:
                loadTermsAndCondition();
                break;
            case R.id.txt_pickup_direction:
                UIUtil.loadDirectionToLot(mResSummaryActivity, mReservationResponseDetails.getPickupLocation());
                break;
            case R.id.txt_return_direction:
                UIUtil.loadDirectionToLot(mResSummaryActivity, mReservationResponseDetails.getReturnLocation());
                break;
            case R.id.txt_pick_up_phone:
                // Safe only because the phone view becomes visible and clickable solely when the
                // number is non-empty, as set in setLocationDetails.
                UIUtil.openDialerScreen(mResSummaryActivity, mReservationResponseDetails.getPickupLocation().getPhoneNumber().trim());
                break;
            case R.id.txt_return_phone:
                UIUtil.openDialerScreen(mResSummaryActivity, mReservationResponseDetails.getReturnLocation().getPhoneNumber().trim());
                break;
            case R.id.view_add_wizard:
                // The flag is set before the request so that the success and error callbacks route
                // the reply to the add-wizard path instead of modify.
                helperModel.setReservationData(mReservationResponseDetails);
                mIsCallForAddWizard = true;
                callReservationOptionsService(true);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a fixed web page through an ACTION_VIEW intent, leaving the choice of handling app to
     * the system.
     */
    private void launchETollActivity() {
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.budget.com/etoll"));
        mResSummaryActivity.startActivity(webIntent);
    }

    /**
     * Opens the terms screen with the url and toolbarTitle bundle keys, and does nothing when no
     * terms URL exists.
     */
    private void loadTermsAndCondition() {
        if (mReservationResponseDetails.getBasicDetails() != null && mReservationResponseDetails.getBasicDetails().getTermsURL() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", mReservationResponseDetails.getBasicDetails().getTermsURL());
            bundle.putString("toolbarTitle", mResSummaryActivity.getString(R.string.title_terms_and_conditions));
            mResSummaryActivity.start(TermsAndConditionActivity.class, bundle);
        }
    }

    /**
     * Shows a non-cancelable dialog whose only button dismisses it, so the user must acknowledge
     * it.
     */
    private void showDnyModifyCancelDialog() {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData data = new DialogData();
        data.setCancelable(false);
        data.setMessage(mResSummaryActivity.getString(R.string.msg_modify_cancel_not_allowed));
        data.setPositiveBtnText(mResSummaryActivity.getString(R.string.txt_btn_ok));
        data.setPositiveClick(view -> customAlertDialog.dismiss());
        customAlertDialog.setCustomDialogData(data);
        customAlertDialog.show(mResSummaryActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Public entry for the pick-up-early request; nothing is sent without a network. The base rate
     * is parsed from the reservation total, so that total must be numeric. The reply reaches
     * onSuccessResponse as a ready-line result or onErrorResponse with the ready-line service
     * name.
     */
    public void callReadyLineService() {
        if (mResSummaryActivity.isNetworkAvailable()) {
            CarRentalDetail carRentalDetail = new CarRentalDetail();
            carRentalDetail.setConfirmationNumber(mReservationResponseDetails.getBasicDetails().getConfirmationNumber());
            carRentalDetail.setPickupLocationCountryCode(mReservationResponseDetails.getPickupLocation().getAddress().getCountryCode());

            carRentalDetail.setBaseRate(Double.parseDouble(mReservationResponseDetails.getRates().getTotals().getReservationTotal()));
            mResSummaryActivity.showProgress(true, this);
            ReadyLineRequest readyRequest = new ReadyLineRequest();
            readyRequest.setRentalDetails(carRentalDetail);
            startRequest(new ReadyLineService(this, readyRequest, "pickUp"));

        }
    }

    /**
     * Shows progress and starts the options request through the captcha-aware starter. The boolean
     * tells the helper which flow the request is for, and no network means no request and no
     * progress.
     */
    private void callReservationOptionsService(boolean isForAddWizard) {
        if (mResSummaryActivity.isNetworkAvailable()) {
            mResSummaryActivity.showProgress(true, this);
            startRequestWithCaptcha(helperModel.getReservationOptionsService(isForAddWizard));
        }
    }

    /**
     * Dispatches on the result type. A vehicles result is stored and followed by an options
     * request. An options result fills ReservationData and then opens either add-wizard or modify.
     * A ready-line result opens the ready-line screen. A null result is ignored, and the progress
     * indicator stays up.
     */
    @Override
    public void onSuccessResponse(Object result) {
        if (result != null) {
            mResSummaryActivity.dismissProgress();
            if (result instanceof FindVehiclesToBookResponse) {
                FindVehiclesToBookResponse findVehiclesToBookResponse = (FindVehiclesToBookResponse) result;
                // The vehicle search result is kept in the singleton, and a modify-flow options
                // request follows at once.
                ReservationData.getInstance().setFindVehiclesToBookResponse(findVehiclesToBookResponse);
                callReservationOptionsService(false);
            } else if (result instanceof ReservationOptionsResponse) {
                ReservationOptionsResponse response = (ReservationOptionsResponse) result;
                ReservationData reservationData = ReservationData.getInstance();
                // Stores the raw response and the product and coverage counts before the filtered
                // selections below, which read the same response.
                setResDataOnOptionResponse(response);
                ProductsList productsList = response.getProductsList();
                if (productsList != null) {
                    // General products count as selected only with a quantity of exactly 1. Safety
                    // seats and boxes both go through the seat filter, which keeps quantities
                    // above zero not bought with points.
                    List<ProductsDetails> selectedGeneralProductList = getSelectedGeneralProductList(productsList.getGeneralProducts());
                    reservationData.setGeneralProducts(selectedGeneralProductList);
                    List<ProductsDetails> selectedSafetySeatList = getSelectedSafetySeatList(productsList.getSafetySeats());
                    reservationData.setSafetySeats(selectedSafetySeatList);
                    List<ProductsDetails> selectedBoxesList = getSelectedSafetySeatList(productsList.getBoxesProducts());
                    reservationData.setBoxesProducts(selectedBoxesList);

                    // The combined selection keeps the order general, then seats, then boxes, and
                    // skips null or empty parts.
                    List<ProductsDetails> allProductsList = new ArrayList<>();
                    if (selectedGeneralProductList != null && !selectedGeneralProductList.isEmpty()) {
                        allProductsList.addAll(selectedGeneralProductList);
                    }
                    if (selectedSafetySeatList != null && !selectedSafetySeatList.isEmpty()) {
                        allProductsList.addAll(selectedSafetySeatList);
                    }
                    if (selectedBoxesList != null && !selectedBoxesList.isEmpty()) {
                        allProductsList.addAll(selectedBoxesList);
                    }
                    reservationData.setSelectedProducts(allProductsList);
                }
                List<CoveragesDetails> coveragesDetails = response.getCoveragesDetails();
                // Each call builds its own list, so the two singleton fields do not share one list
                // instance.
                reservationData.setSelectedCoveragesData(getSelectedCoveragesList(coveragesDetails));
                reservationData.setSelectedCoverages(getSelectedCoveragesList(coveragesDetails));
                reservationData.setReservationOptions(response.getReservationOptions());
                // The rates details, their totals and their basic details are dereferenced without
                // checks and must be present in every options response.
                reservationData.setTotalDetails(response.getReservationRatesDetails().getTotalDetails());
                reservationData.setEstimatedTotal(response.getReservationRatesDetails().getTotalDetails().getReservationTotal());
                reservationData.setFees(response.getReservationRatesDetails().getFeesDetails());
                reservationData.setTaxes(response.getReservationRatesDetails().getTaxesDetails());
                reservationData.setRateCode(response.getReservationRatesDetails().getBasicDetails().getRateCode());

                if(mReservationResponseDetails != null && mReservationResponseDetails.getCustomerInfo() != null)
                    reservationData.setCustomerInfo(mReservationResponseDetails.getCustomerInfo());

                reservationData.setFulfillmentDetails(response.getFulfillmentDetails());
                ReservationDetails reservationDetails = new ReservationDetails(ReservationData.getInstance(), 0, false);
                reservationDetails.setRateCode(response.getReservationRatesDetails().getBasicDetails().getRateCode());
                // The wizard flag is cleared before the view is told, so a later modify request is
                // not mistaken for the wizard flow. The tracking runs after setEstimatedTotal,
                // whose value it reads.
                if (mIsCallForAddWizard) {
                    trackAddWizardGA("Success_AddWiztoRes_Consider", null, AppUtil.getModifiedCostType(response.getReservationOptions()));
                    mIsCallForAddWizard = false;
                    mIReservationSummaryView.addWizard(mReservationResponseDetails);

                } else {
                    mIReservationSummaryView.onModifyButtonClick(mReservationResponseDetails, true);
                }
            } else if (result instanceof ReadyLineResponseInfo) {
                mResSummaryActivity.dismissProgress();
                // The response is stored before tracking so the event can report the number of
                // vehicles and their details.
                mReadyLineResponse = (ReadyLineResponseInfo) result;
                trackGAPickUpEarly("Success_EarlyCheckout_ReadylineView", null, null);
                mIReservationSummaryView.callReadylineScreen(mReservationResponseDetails, mReadyLineResponse, null);
            }
        }
    }

    /**
     * Stores the response as both the current and the existing options. It counts every offered
     * general product, safety seat and coverage, not only the selected ones. For example, 3
     * general products and 2 seats give 5 products. Prepay info is copied only when present.
     */
    private void setResDataOnOptionResponse(ReservationOptionsResponse response) {
        ReservationData.getInstance().setReservationOptionsResponse(response);
        ReservationData.getInstance().setExistingOptionsResponse(response);
        List<ProductsDetails> generalProducts = new ArrayList<>();
        List<ProductsDetails> safetySeats = new ArrayList<>();
        int totalProductAddedByUser = 0;

        if (response.getProductsList() != null) {
            generalProducts = response.getProductsList().getGeneralProducts();
            safetySeats = response.getProductsList().getSafetySeats();
        }

        if (!UIUtil.isEmptyList(generalProducts)) {
            totalProductAddedByUser += generalProducts.size();
        }
        if (!UIUtil.isEmptyList(safetySeats)) {
            totalProductAddedByUser += safetySeats.size();
        }

        if (response.getReservationRatesDetails() != null && response.getReservationRatesDetails().getPrepayInfo() != null) {
            ReservationData.getInstance().setPrepayInfo(response.getReservationRatesDetails().getPrepayInfo());
        }
        int totalCoveragesAddedByUser = response.getCoveragesDetails() == null || UIUtil.isEmptyList(response.getCoveragesDetails()) ? 0 : response.getCoveragesDetails().size();


        ReservationData.getInstance().setTotalCoverages(totalCoveragesAddedByUser);
        ReservationData.getInstance().setTotalProducts(totalProductAddedByUser);
    }

    /**
     * Progress is dismissed before any check. A non-null error is cast to ResponseInfo, so callers
     * must pass that type, and handling is chosen by the service name it carries.
     */
    @Override
    public void onErrorResponse(Object object) {
        mResSummaryActivity.dismissProgress();
        if (object != null) {
            ResponseInfo responseInfo = (ResponseInfo) object;
            if (!TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(ReservationOptionsService.class.getSimpleName())) {
                // An add-wizard options failure is tracked and passed to the base presenter's
                // error handling. A modify-flow failure still opens the modify screen, with false.
                if (mIsCallForAddWizard) {
                    mIsCallForAddWizard = false;
                    trackAddWizardGA("Fail_AddWiztoRes_Consider", responseInfo, null);
                    super.onErrorResponse(responseInfo);
                } else {
                    mIReservationSummaryView.onModifyButtonClick(mReservationResponseDetails, false);
                }

            }
            // Ready-line failures always show the error dialog. The tracking action differs only
            // for the NO_CARS_AVAILABLE error type, compared ignoring case.
            if (!TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(ReadyLineService.class.getSimpleName())) {
                showReadyLineErrorDialog(responseInfo);
                if (responseInfo.getErrorType() != null && responseInfo.getErrorType().equalsIgnoreCase("NO_CARS_AVAILABLE"))
                    trackGAPickUpEarly("Fail_EarlyCheckout_ReadylineView_NoCarsAvailable", String.valueOf(responseInfo.getErrorCode()), responseInfo.getErrorMessage());
                else
                    trackGAPickUpEarly("Fail_EarlyCheckout_ReadylineView", String.valueOf(responseInfo.getErrorCode()), responseInfo.getErrorMessage());
            }
        }
    }

    /**
     * CREDIT_CARD_EXPIRED gets an alert icon, a fixed card message, update and close buttons.
     * Update leads a recognised user to password re-entry and any other user to the card profile
     * update. Every other error gets one OK button and the server message passed through the
     * activity's customer-care helper.
     */
    private void showReadyLineErrorDialog(ResponseInfo responseInfo) {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData data = new DialogData();
        data.setCancelable(true);
        if ("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())) {
            data.setIcon(R.drawable.ic_alert);
        }
        data.setMessage("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType()) ?
                mResSummaryActivity.getResources().getString(R.string.txt_credit_card_error)
                : mResSummaryActivity.getMessageWithCustomerCareNumber(responseInfo.getErrorMessage()));
        data.setPositiveBtnText("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType()) ?
                mResSummaryActivity.getString(R.string.update)
                : mResSummaryActivity.getString(R.string.txt_btn_ok));
        if ("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())) {
            data.setNegativeBtnText(mResSummaryActivity.getString(R.string.close));
            data.setNegativeClick(view -> customAlertDialog.dismiss());
        }
        data.setPositiveClick(view -> {
            if ("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())) {
                if (AppUtil.isUserRecognized())
                    showTwoFactorAuthentication(responseInfo);
                else
                    mIReservationSummaryView.loadCreditCardProfileUpdate();
            }
            customAlertDialog.dismiss();
        });
        customAlertDialog.setCustomDialogData(data);
        customAlertDialog.show(mResSummaryActivity.getSupportFragmentManager(), TAG);
    }

    private void showTwoFactorAuthentication(ResponseInfo responseInfo) {
        TwoFactorAuthDialog fragment = new TwoFactorAuthDialog();
        fragment.setPresenter(this);
        Bundle bundle = new Bundle();
        bundle.putString("fpDesc", mResSummaryActivity.getString(R.string.txt_enter_your_pwd));
        bundle.putString("pwdDesc", mResSummaryActivity.getString(R.string.txt_enter_your_pwd));
        fragment.setArguments(bundle);
        fragment.setView(mIReservationSummaryView);
        fragment.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object response) {
                // After successful re-authentication the same expired-card dialog is shown again.
                // Failure and cancel do nothing.
                showReadyLineErrorDialog(responseInfo);
            }

            @Override
            public void onTwoFactorAuthFail(Object error) {
            }
        });
        fragment.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {
            }
        });
        fragment.show(mResSummaryActivity.getSupportFragmentManager(), HomePresenter.class.getName());

    }

    /**
     * Sends one analytics event keyed by the confirmation number, with each value in a numbered
     * slot. Vehicle details are added only when the stored ready-line result has at least one
     * vehicle, and error fields only when they are non-empty.
     */
    private void trackGAPickUpEarly(String action, String errorCode, String errorDescription) {
        SparseArray<String> parameters = new SparseArray<>();
        String reservationNumber = mReservationResponseDetails.getBasicDetails().getConfirmationNumber() != null ? mReservationResponseDetails.getBasicDetails().getConfirmationNumber() : "";
        parameters.put(1, AppUtil.getMembershipId());// User id
        parameters.put(11, reservationNumber);//Reservation Number
        if (mReservationResponseDetails != null && mReservationResponseDetails.getPickupLocation() != null) {
            parameters.put(6, mReservationResponseDetails.getPickupLocation().getCode());//Code
            parameters.put(104, mReservationResponseDetails.getBasicDetails().getVehicleClassCode());
        }
        if (mReadyLineResponse != null && mReadyLineResponse.getReadyLineVehiclesList() != null)
            parameters.put(77, String.valueOf(mReadyLineResponse.getReadyLineVehiclesList().size()));// # cars available
        if (!TextUtils.isEmpty(errorCode))
            parameters.put(29, errorCode); // Error Code
        if (!TextUtils.isEmpty(errorDescription))
            parameters.put(49, errorDescription);// Error Description
        if (mReadyLineResponse != null && mReadyLineResponse.getReadyLineVehiclesList() != null
                && !mReadyLineResponse.getReadyLineVehiclesList().isEmpty()) {
            parameters.put(96, AppUtil.getCarClass(mReadyLineResponse.getReadyLineVehiclesList()));// car class
            parameters.put(102, AppUtil.getVehicleYear(mReadyLineResponse.getReadyLineVehiclesList()));// make/modelyear
            parameters.put(28, AppUtil.getMakeModel(mReadyLineResponse.getReadyLineVehiclesList()));// make/model
            parameters.put(81, AppUtil.getUpSellType(mReadyLineResponse.getReadyLineVehiclesList()));// Upsell Type
            parameters.put(103, AppUtil.getUpgradePrice(mReadyLineResponse.getReadyLineVehiclesList()));// upsell price
        }
        GATracker.getInstance().trackEvent("Avis Now Events", action, reservationNumber, 1L, parameters);
    }


    /**
     * A null input gives null and a non-null input gives a new list. Only products whose quantity
     * string is exactly 1 are kept, so a quantity of 2 would be left out.
     */
    private List<ProductsDetails> getSelectedGeneralProductList(List<ProductsDetails> generalProducts) {
        List<ProductsDetails> selectedProductList = null;
        if (generalProducts != null) {
            selectedProductList = new ArrayList<>();
            for (ProductsDetails details : generalProducts) {
                if (details.getQuantity().equals("1"))
                    selectedProductList.add(details);
            }
        }
        return selectedProductList;

    }

    /**
     * Keeps items whose quantity parses above zero and whose purchase type is not POINTS. Items
     * with a null quantity are skipped, and a null input gives null.
     */
    private List<ProductsDetails> getSelectedSafetySeatList(List<ProductsDetails> safetySeats) {
        List<ProductsDetails> selectedSafetySeatList = null;
        if (safetySeats != null) {
            selectedSafetySeatList = new ArrayList<>();
            for (ProductsDetails details : safetySeats) {
                if (details.getQuantity() != null && (Integer.parseInt(details.getQuantity()) > 0) && !(details.getProductPurchaseWith().equals("POINTS")))
                    selectedSafetySeatList.add(details);
            }
        }
        return selectedSafetySeatList;
    }

    /**
     * Keeps only coverages whose selected flag is Boolean TRUE, treating null as false. A null
     * input gives null.
     */
    private List<CoveragesDetails> getSelectedCoveragesList(List<CoveragesDetails> coveragesDetails) {
        List<CoveragesDetails> selectedCoveragesList = null;
        if (coveragesDetails != null) {
            selectedCoveragesList = new ArrayList<>();
            for (CoveragesDetails details : coveragesDetails) {
                if (Boolean.TRUE.equals(details.getCoveragesSelected())) {
                    selectedCoveragesList.add(details);
                }
            }
        }
        return selectedCoveragesList;
    }

    /**
     * Clears the wizard flag so that a later modify-flow reply is not treated as add-wizard, then
     * cancels through the base presenter.
     */
    @Override
    public void onCancelRequest() {
        if (mIsCallForAddWizard)
            mIsCallForAddWizard = false;
        cancelRequest();
    }

    /**
     * Reports the confirmation number and membership id, plus the error code and message on
     * failure. On success the modified cost is present, so the original reservation total, the new
     * estimated total from ReservationData and the cost type are added.
     */
    private void trackAddWizardGA(String action, ResponseInfo responseInfo, String modifiedCost) {
        SparseArray<String> parameters = new SparseArray<>();
        String reservationNumber = mReservationResponseDetails.getBasicDetails().getConfirmationNumber();
        parameters.put(11, reservationNumber);//Reservation Number
        parameters.put(1, AppUtil.getMembershipId());
        if (responseInfo != null) {
            parameters.put(29, String.valueOf(responseInfo.getErrorCode()));
            parameters.put(49, responseInfo.getErrorMessage());
        }

        if (modifiedCost != null) {
            parameters.put(100, mReservationResponseDetails.getRates().getTotals().getReservationTotal());
            parameters.put(101, ReservationData.getInstance().getEstimatedTotal());
            parameters.put(107, modifiedCost);
        }
        GATracker.getInstance().trackEvent("Avis Now Events", action, reservationNumber, 1L, parameters);
    }

    private void trackGAReservationView() {
        if (mReservationResponseDetails != null) {
            EcomTrackingBudget ecomTrackingBudget = new EcomTrackingBudget(mReservationResponseDetails, "view");
            ecomTrackingBudget.sendEcomData();
        }
    }
}
