/*
 * Drives the confirm-and-pay step of a reservation: each onResume re-reads the shared
 * ReservationData instance and customer profile, fills every section of the summary (contact
 * details, locations, dates, vehicle, add-ons, coverages, discounts, fees, loyalty, payment,
 * flight and frequent-traveller details, totals, terms), and wires the listeners. onCreate must
 * run first because initViews binds all view fields that the section setters and listeners use.
 * The primary button runs contact, CVV, FTP and flight validation in order, then either sends a
 * reservation-options request carrying the FTP number or goes straight to the create/modify
 * reservation request. Server replies come back through onSuccessResponse and onErrorResponse,
 * which route by response type. A TMX profiling session starts on resume, and its result reaches
 * complete() and the analytics dimensions sent after booking.
 */
package com.eldetec.budget.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.widgets.DateView;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.TMXProfilingHelper;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.views.interfaces.IConfirmAndPayView;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;
import com.threatmetrix.TrustDefender.RL.TMXStatusCode;
import java.util.List;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import com.budget.androidapp.R;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.ReservationCompleteActivity;
import com.eldetec.budget.views.activities.TermsAndConditionActivity;
import com.eldetec.budget.views.adapters.AirlineInfoAdapter;
import com.eldetec.budget.views.adapters.PartnerInfoAdapter;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.dialogs.ReviewModificationsBottomSheet;
import com.eldetec.budget.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.analytics.GAConstants;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.ModifyReservationHelper;
import com.eldetec.main.models.requests.PassThruPrepayInfo;
import com.eldetec.main.models.requests.PrepayInfo;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.requests.TransactionProfiler;
import com.eldetec.main.models.requests.TravelInfo;
import com.eldetec.main.models.requests.WalletDetails;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.DistanceDetails;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.FeesDetails;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.FulfillmentDetails;
import com.eldetec.main.models.responses.HelpCMSResponse;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.RatesDetails;
import com.eldetec.main.models.responses.RedemptionDetails;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationRatesDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.TaxesDetails;
import com.eldetec.main.models.responses.TotalDetails;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.network.services.HelpCMSService;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.network.services.ReservationService;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.LocalyticsUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.DialogData;
import com.threatmetrix.TrustDefender.RL.TMXProfilingHandle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * Presenter for the confirm-and-pay screen of the reservation flow.
 */
public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements View.OnClickListener, CompoundButtonView.ICompoundButtonListener, IRequestListener, View.OnFocusChangeListener, TextWatcher, AdapterView.OnItemSelectedListener, TMXEndNotifier {

    /**
     * Used as the fragment-manager tag for the CustomAlertDialog instances shown from this
     * presenter.
     */
    private static final String TAG = ConfirmAndPayPresenter.class.getSimpleName();

    private CardView mCVFirstName;
    private CardView mCVLastName;
    private CardView mCvPickUpDate;
    private CardView mCvPickUpTime;
    private CardView mCvReturnDate;
    private CardView mCvReturnTime;
    private CardView mCvAddOns;
    private CardView mCvCovProtection;
    private CardView mCvDiscounts;
    private CardView mCvLoyaltyPoints;
    private CardView mCVAnonymousPayment;
    private CardView mCVAuthenticatedPayment;
    private CardView mCVCVVNumber;
    private CardView mCVFlightInfo;
    private CardView mCVLoyaltyRedeemed;
    private CardView mCVTravelInfo;
    private CardView mCvPickUpLocation;
    private CardView mCvReturnLocation;

    private View mViewFirstName;
    private View mViewProductRow;
    private View mBaseView;
    private View mCvFlightNumber;
    private View mRewardPoints;
    private View mRateTermsView;
    private  View mRateTermSeparator;
    private View mVehicleSelection;
    private View mViewAddOnDivider;
    private View mViewCoveragesDivider;
    private View mViewPayment;
    private View mNotificationView;

    private ImageView mIvVehicleImage;
    private ImageView mIvCCType;
    private TextView mTvCoupon;
    private TextView mTvCouponValue;
    private TextView mTvAwdValue;
    private DateView mTvPickUpDate;
    private DateView mTvReturnDate;
    private TextView mTvPickUpLocation;
    private TextView mTvReturnLocation;
    private TextView mTermsConditions;
    private TextView mTvPickUpTime;
    private TextView mTvReturnTime;
    private TextView mCarCategory;
    private TextView mCarDesc;
    private TextView mCarName;
    private TextView mTvEstimatedTotal;
    private TextView mTvNoOfDays;
    private TextView mTvAwd;
    private TextView mTvAmountPrepaidTotal;
    private TextView mTvAmountPrepaidTitle;
    private TextView mTvDiscountValue;
    private TextView mTvAwdAmazonMsg;
    private TextView mTvFeesAndTaxes;
    private TextView mTvResOptions;
    private TextView mTvNote;
    private TextView mTvAddonNoneSelected;
    private TextView mTvCovNoneSelected;
    private TextView mTvMileage;
    private TextView mTvIncludedMiles;
    private TextView mTvBaseRateValue;
    private TextView mTvRateCode;
    private TextView mTvAddOnsAmount;
    private TextView mTvAddOnsAddMore;
    private TextView mTvProAndCoveAmount;
    private TextView mTvProAndCoveAddMore;
    private TextView mTvLoyaltyPoints;
    private TextView mTvExistingCost;
    private TextView mTvModifiedCost;
    private TextView mTvEstimatedTitle;
    private TextView mTvCCNumber;
    private TextView mTvCCTransaction;
    private TextView mTvCVVNumberError;
    private TextView mTVAvisPreferredHeading;
    private TextView mTVErrorFlightNumber;

    private TextView mTVErrorFirstName;
    private TextView mTVErrorLastName;
    private TextView mTVAnotherEmail;
    private TextView mTVAnotherPhoneNumber;
    private TextView mTVContactHeader;
    private TextView mTVErrorEmailId;
    private TextView mTVErrorPhoneNumber;
    private CustomTextView mTvEmailAddress;
    private CustomTextView mTxtTravelOptional;
    private CustomTextView mTvPhoneNumber;
    private EditText mETFirstName;
    private EditText mEdtNumber;
    private EditText mETPhoneNumber;
    private EditText mETEmailId;
    private EditText mEdtCVVNumber;
    private TextView mTVErrorFtpNumber;
    private CustomTextView mTvCreditCardExpire;

    private EditText mETLastName;

    private CompoundButtonView mCompoundButtonView;

    private CheckBox mChkBxTermsAndConditions;

    //Context
    private final Context mContext;

    /**
     * Becomes true only in sendCreateReservationRequest when a new reservation (not a
     * modification) is sent, and is then copied into the completion Intent.
     */
    private boolean isFromCreateResFlow ;
    /**
     * These breakdown strings hold the existing reservation's figures; serModifyResSelection fills
     * them and showBottomSheet lists them as the existing-cost column, in the same order as its
     * titles.
     */
    private String mCarTotal;
    private String mModifiedTotal;
    private String mExistingTotal;
    private String mEquipSerTotal;
    private String mProtectionCovTotal;
    private String mFeesTaxesTotal;
    private String mDiscountTotal;
    /**
     * Holds the profile first name set in setCustomerProfileData, so setData can put it back into
     * the first-name field on a later resume.
     */
    private String mMaskedFirstName;
    /**
     * Holds the membership ID taken from reservation data; when set, setData shows it in the
     * last-name field and setEtLastName treats the user as known.
     */
    private String mMaskedLastName;
    /**
     * Card name from CardUtil for the chosen card's type code; isValidCVV passes it to
     * CardUtil.isValidCVC, so it stays null when no type code was available.
     */
    private String mSelectedCCType;
    /**
     * Null until serModifyResSelection stores a reservation total; setEstimatedTotalSection and
     * serModifyResSelection fall back to it when reservation data has no estimated total.
     */
    private String mEstimatedTotal;
    /**
     * Edit counters for the name fields since the last pause; setKeyStrokes adds them to the
     * stored totals and resets them, and sendCreateReservationRequest adds any unflushed count to
     * the profiler values.
     */
    private int fNameKeyStroke = 0;
    private int lNameKeyStroke = 0;
    /**
     * Kept so onFocusChange can remove the previous watcher before attaching a new one; without
     * the removal every focus change would stack another watcher on the field.
     */
    private TextWatcher mLastNameStarWatcher;
    private TextWatcher mPhoneTextWatcher;
    private TextWatcher mEmailTextWatcher;

    private SwitchCompat mNotificationCheckBox;

    //Interface for callbacks to views
    private final IConfirmAndPayView mIConfirmAndPayView;

    //List of email, phoneNumber and phone number header
    private List<String> mEmailList;
    /**
     * Filled by checkMultipleData only when the customer has more than one phone number or email;
     * otherwise they are left empty, which makes the phone and email text watchers use their
     * single-value branch.
     */
    private List<String> mPhoneNumberList;
    private List<String> mPhoneHeaderList;
    /**
     * Fixed by the constructor argument, while several methods read the static
     * ReservationActivity.isFromModifyReservation instead; the two are consulted in different
     * places (labels, FTP prefill and completion Intent use this one).
     */
    private final boolean isFromModifyReservation;

    private LinearLayout mLLFirstName;
    private LinearLayout mLLLastName;
    private LinearLayout mLLEmail;

    private LinearLayout mLLPhoneNumber;

    private LinearLayout mLlAddOnsContainer;
    private LinearLayout mLlCoveragesContainer;
    private LinearLayout mLlFeesTaxesContainer;

    private LinearLayout mLLFTPInfo;

    private LinearLayout mLLCVVNumber;

    private LinearLayout mLLEmailOptIn;

    private LinearLayout mLLAirlineNumber;

    private LinearLayout mLLFTPPartnerName;

    private LinearLayout mLLFlightInfo;

    private LinearLayout mLLSavedCard;

    private LinearLayout mLLUseAnotherCard;

    private LinearLayout mLLContactInfoLayout;

    private SwitchCompat mSwitchEmailOptIn;

    private EditText mEdtFtpNos;

    private RelativeLayout mRLFTPAirlineInfo;

    private RelativeLayout mRLAirlineSpinner;

    private Spinner mSPFtpPartner;

    private Spinner mSpAirline;

    private ReservationActivity mReservationActivity;

    /**
     * Starts as the fragment arguments and is reused as the outgoing navigation bundle; onClick
     * creates it when null, and getCardDetails later reads its SAVED_CREDIT_CARD flag to decide
     * how much of the card number to send.
     */
    private  Bundle bundle;

    private ReservationData mReservationData;

    private ScrollView mSVConfirmPay;

    private CustomTextView mTVFirstName;

    private CustomTextView mTvLastName;

    private CustomTextView mTvFeeTaxesLabel;

    /**
     * customer is refreshed from CustomerProfileData on every resume; customerData comes from
     * AppUtil.getCustomerData and feeds the multi-phone and multi-email lists.
     */
    private  Customer customer,customerData;

    /**
     * Loaded from reservation data in onResume and replaced by the selected spinner item in
     * onItemSelected; getTravelInfo builds the request's travel info from it.
     */
    private AirlineInfoData airlineInfoData;

    private PartnerInfoData partnerInfoData;
    /**
     * Taken from the "amount_prepaid" argument; when non-empty, onResume shows the prepaid row and
     * showBottomSheet appends one more row to all three cost lists.
     */
    private String amountPrepaid;

    /**
     * Set only when the TMX profiling callback delivers a result; handleReservationResponse
     * reports it with String.valueOf, so it reads "null" if profiling has not completed.
     */
    private TMXStatusCode tmxStatusCode;

    /**
     * Only the view and its context are available here; mReservationActivity stays null until
     * onCreate, so nothing that touches the activity may run from the constructor.
     */
    public ConfirmAndPayPresenter(IConfirmAndPayView iConfirmAndPayView,
                                  boolean isFromModifyReservation) {
        super(iConfirmAndPayView);
        this.mIConfirmAndPayView = iConfirmAndPayView;
        this.mContext = iConfirmAndPayView.getContext();
        this.isFromModifyReservation = isFromModifyReservation;
    }

    /**
     * Casts the host to ReservationActivity, so this presenter can only be created inside that
     * activity; initViews must finish before onResume calls any section setter.
     */
    @Override
    public void onCreate(BaseActivity baseActivity, Bundle bundle, View view) {
        super.onCreate(baseActivity, bundle, view);
        mReservationActivity = (ReservationActivity) baseActivity;
        this.bundle = bundle;
        // The prepaid amount is optional; without the key amountPrepaid stays null and the prepaid
        // section is skipped.
        if(bundle!=null && bundle.containsKey("amount_prepaid")){
            amountPrepaid = this.bundle.getString("amount_prepaid");
        }
        mBaseView = view;
        initViews(view);
        //Show all vehicles on resume
        AppConstants.isShowPreferredVehicle = false;
    }

    /**
     * Flushes the name keystroke counters on pause so edits survive leaving the screen and are not
     * counted twice.
     */
    @Override
    public void onPause() {
        super.onPause();
        setKeyStrokes();
    }

    /**
     * Adds the local counters to the stored totals and zeroes them; e.g. a stored first-name count
     * of 3 and 2 new edits store 5, and the counter restarts at 0 so the next pause adds only
     * newer edits.
     */
    private void setKeyStrokes() {
        int fnks= ReservationData.getInstance().getFnks()+fNameKeyStroke;
        ReservationData.getInstance().setFnks(fnks);
        int lnks= ReservationData.getInstance().getLnks()+lNameKeyStroke;
        ReservationData.getInstance().setLnks(lnks);
        fNameKeyStroke = 0;
        lNameKeyStroke = 0;
    }

    /**
     * Rebuilds the whole screen from current reservation data on each resume, since other steps of
     * the flow can change it while this fragment is paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        customer = CustomerProfileData.getInstance().getCustomer();
        mReservationActivity.invalidateMenuOption();
        // Must be assigned before the section setters below, all of which read mReservationData.
        mReservationData = ReservationData.getInstance();
        partnerInfoData = mReservationData.getPartnerInfoData();
        airlineInfoData = mReservationData.getAirlineInfoData();
        setContactInformation();
        setLocationSection();
        setDateAndTimeSection();
        setVehicleSelectionSection();
        setAddOnsSection();
        setCoveragesAndProtectionSection();
        setDiscountSection();
        setFeesAndTaxesSection();
        setLoyaltyPointsSection();
        setPaymentMethodSection();
        // The airline adapter must be attached before setAirlineInfoSection selects a position in
        // it.
        setListenersAdapters();
        setAirlineInfoSection();
        //set FTP Info
        isFlightMandatory();
        // Same ordering rule for the partner spinner: its adapter must exist before
        // setFTPInfoSection selects a partner.
        setFTPListenersAdapters();
        setFTPInfoSection();
        setEstimatedTotalSection();
        setListeners();
        setTermsAndConditions();
        setModifySection();
        //show the amount prepaid section only if amountPrepaid has value
        if(!TextUtils.isEmpty(amountPrepaid)) {
            setAmountPrepaidSection();
        }
        // Only authenticated users see the push switch; it starts as isAuthenticated() and, while
        // modifying, takes the stored push opt-in value instead.
        if (AppUtil.isUserAuthenticated()){
            mNotificationView.setVisibility(View.VISIBLE);
            mNotificationCheckBox.setChecked(isAuthenticated());

            if(ReservationActivity.isFromModifyReservation){
                mNotificationCheckBox.setChecked(mReservationData.getOptInPush());

            }
        }else{
            mNotificationView.setVisibility(View.GONE);
        }
        // The separator sits between the notification view and the rate-terms view, so it is
        // hidden whenever either of them is hidden.
        if(mNotificationView.getVisibility()==View.GONE || mRateTermsView.getVisibility() == View.GONE){
            mRateTermSeparator.setVisibility(View.GONE);
        }
        //Show the credit card transaction note for AU pick-up locations
        if(mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU")){
            mTvCCTransaction.setVisibility(View.VISIBLE);
        }else{
            mTvCCTransaction.setVisibility(View.GONE);
        }
        // Runs last so the reservation options response loaded above is available for profiling.
        cyberSourceProfilingFlow();
    }

    /**
     * When AppUtil allows it and the options response carries details, the profiling helper is
     * initialized with the org ID and fingerprint server URL; profiling itself runs only if
     * isPerformProfileCall agrees, and its result arrives in complete().
     */
    private void cyberSourceProfilingFlow() {
        //Cyber source profiling
        if (AppUtil.isAllowCS()){
            if(mReservationData.getReservationOptionsResponse()!=null&&mReservationData.getReservationOptionsResponse().getCSDetails()!=null){
                TMXProfilingHelper.initialize(mReservationData.getReservationOptionsResponse().getCSDetails().getOrgId(),mReservationData.getReservationOptionsResponse().getCSDetails().getFingerprintServerURL());
            }
        }
        // The transaction ID is remembered in BoolUtils.oldTransactionID before profiling starts,
        // and the session ID is merchant ID followed by transaction ID, e.g. merchant "M1" and
        // transaction "T9" give "M1T9"; the empty string forces string concatenation.
        if(isPerformProfileCall()){
            BoolUtils.oldTransactionID = mReservationData.getReservationOptionsResponse().getCSDetails().getTransactionId();
            TMXProfilingHelper.callProfiling(mReservationData.getReservationOptionsResponse().getCSDetails().getMerchantId()+""+mReservationData.getReservationOptionsResponse().getCSDetails().getTransactionId(), this);
            LogUtil.d("CSProfilingFlow -> ConfirmAndPay", "CSProfilingFlow PerformProfile method called");
        }else{
            LogUtil.d("CSProfilingFlow -> ConfirmAndPay", "CSProfilingFlow PerformProfile method NOT called");
        }
    }

    /**
     * True only when profiling is allowed, helper initialization succeeded, the flow is not a
     * modification, merchant and transaction IDs are present, and BoolUtils.oldTransactionID
     * differs from BoolUtils.newTransactionID; each missing piece returns false.
     */
    private  boolean isPerformProfileCall() {
        if (AppUtil.isAllowCS() && BoolUtils.isIsCSInitSuccess()) {
            //No profiling while modifying a reservation
            if(ReservationActivity.isFromModifyReservation)
                return false;
            else if (mReservationData != null && mReservationData.getReservationOptionsResponse() != null &&
                    mReservationData.getReservationOptionsResponse().getCSDetails()!=null &&
                    mReservationData.getReservationOptionsResponse().getCSDetails().getTransactionId()!= null &&
                    mReservationData.getReservationOptionsResponse().getCSDetails().getMerchantId()!= null &&
                    (!BoolUtils.oldTransactionID.equalsIgnoreCase(BoolUtils.newTransactionID)) )
                return true;
            else
                return false;
        } else
            return false;
    }


    /**
     * Binds every view field once per fragment view and sets fixed icons and initial visibilities;
     * listeners that depend on reservation data are attached later in setListeners.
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

        // UIUtil.getDrawable may return null, so the icons are only applied when the drawable was
        // found.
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
        // The fee breakdown starts collapsed; onFeeTaxesClickClick toggles it and swaps the arrow
        // icon set just below.
        mLlFeesTaxesContainer.setVisibility(View.GONE);
        mCvLoyaltyPoints = findView(view, R.id.cv_loyalty_points);
        mTvLoyaltyPoints = findView(view, R.id.tv_loyalty_points);
        mRewardPoints = findView(view, R.id.view_redeemed_points);
        mCVLoyaltyRedeemed = findView(view, R.id.cv_redeemed_points);
        TextView txtHittingSlopes = findView(view, R.id.txt_hitting_slopes);
        Drawable infoIcon = UIUtil.getDrawable(mContext, R.drawable.ic_info);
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

        // The travel-info card is shown only when the activity says the FTP screen applies.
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
        mCompoundButtonView.setListener(this);

        // Only an Intent whose "isModify" extra is true shows the review-modification block and
        // wires the cancel and compare-cost clicks; every other case shows a single primary
        // button.
        if (mReservationActivity.getIntent().hasExtra("isModify") &&
                mReservationActivity.getIntent().getExtras() != null &&
                mReservationActivity.getIntent().getExtras().getBoolean("isModify")) {

            findView(view, R.id.view_review_modification).setVisibility(View.VISIBLE);

            // Both cost rows use the same inner IDs, so each lookup is scoped to its own included
            // layout to tell them apart.
            View mViewLayout1 = findView(view, R.id.inflated_view_existing_cost);
            View mViewLayout2 = findView(view, R.id.inflated_view_modify_cost);

            TextView mTextTitle1 = findView(mViewLayout1, R.id.tv_cost_title);
            TextView mTextTitle2 = findView(mViewLayout2, R.id.tv_cost_title);
            mTextTitle1.setText(mReservationActivity.getResources().getString(R.string.txt_existing_cost));
            mTextTitle2.setText(mReservationActivity.getResources().getString(R.string.txt_modified_cost));

            mTvExistingCost = findView(mViewLayout1, R.id.tv_cost);
            mTvModifiedCost = findView(mViewLayout2, R.id.tv_cost);
            findView(view, R.id.cancel_res_layout).setOnClickListener(this);
            findView(view, R.id.ll_compare_cost).setOnClickListener(this);
        } else {
            // Outside the modify flow the secondary button is hidden, so onSecondaryButtonClick is
            // reachable only while modifying.
            mCompoundButtonView.setOnlyPrimaryButton();
        }

        mCVAuthenticatedPayment = findView(view, R.id.cv_payment);
        mLLSavedCard = findView(view, R.id.ll_saved_cards);

        mCVAnonymousPayment = findView(view, R.id.cv_anonymous_payment);

        // Both entry points for entering a card get the same red add icon at the start edge.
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

        // Watchers are added after the name fields are bound; they count edits used later by the
        // transaction profiler.
        checkForKeyStrokes();
    }

    /**
     * Each watcher starts counting only once the field differs from the stored name, then counts
     * every later change; e.g. with stored name "Ann", a programmatic setText("Ann") counts
     * nothing, typing "Anna" counts 1, and deleting back to "Ann" counts 2 because the counter is
     * no longer 0.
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
                String fName = ReservationData.getInstance().getFirstName() != null ?
                        ReservationData.getInstance().getFirstName() : "";
                // A null stored name is compared as "" so an empty field does not start the count.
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
                String lName = ReservationData.getInstance().getLastName() != null ?
                        ReservationData.getInstance().getLastName() : "";
                if (!lName.equals(mETLastName.getText().toString()) || lNameKeyStroke != 0)
                    lNameKeyStroke++;
            }
        });

    }

    //Set up terms
    private void setTermsAndConditions() {
        // AU/NZ clients get the AU/NZ text only for AU or NZ pick-ups and a reduced text
        // elsewhere; all other clients get the US/CA text.
        if (AppUtil.isClientCountryAUNZ()) {
            if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU") ||
                    mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("NZ")) {
                mTermsConditions.setText(getAuNzTermsText());
            } else {
                mTermsConditions.setText(setTermsConditionsForNonAuPickUpLoc());
            }
        } else
            mTermsConditions.setText(getUsCaTermsText());
        // LinkMovementMethod is what lets the ClickableSpans in the text receive taps.
        mTermsConditions.setMovementMethod(LinkMovementMethod.getInstance());
    }



    /**
     * Called on every resume after the section setters; the same listener objects are set again,
     * while the anonymous TextWatchers below are added anew each time.
     */
    private void setListeners() {

        mCvPickUpLocation.setOnClickListener(this);
        mCvReturnLocation.setOnClickListener(this);

        mCvPickUpDate.setOnClickListener(this);
        mCvReturnDate.setOnClickListener(this);
        mCvPickUpTime.setOnClickListener(this);
        mCvReturnTime.setOnClickListener(this);

        mCvCovProtection.setOnClickListener(this);
        mCvAddOns.setOnClickListener(this);
        mCvDiscounts.setOnClickListener(this);

        mVehicleSelection.setOnClickListener(this);
        mTvAddOnsAddMore.setOnClickListener(this);
        mTvProAndCoveAddMore.setOnClickListener(this);

        mTvFeeTaxesLabel.setOnClickListener(this);
        mCvLoyaltyPoints.setOnClickListener(this);
        mCVLoyaltyRedeemed.setOnClickListener(this);
        mCVAnonymousPayment.setOnClickListener(this);
        mLLUseAnotherCard.setOnClickListener(this);
        mLLSavedCard.setOnClickListener(this);
        mCVFlightInfo.setOnClickListener(this);
        mCVTravelInfo.setOnClickListener(this);
        mEdtNumber.addTextChangedListener(this);
        mEdtNumber.setOnFocusChangeListener(this);
        mSpAirline.setOnItemSelectedListener(this);
        mSPFtpPartner.setOnItemSelectedListener(this);
        // Any CVV edit clears the error state that isValidCVV set.
        mEdtCVVNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                UIUtil.setErrorField(false, mTvCVVNumberError, mLLCVVNumber);
            }
        });
        // Each keystroke resets the FTP error border; the membership number is written only when
        // the text is non-empty and a partner is held, so clearing the field leaves the previous
        // number in partnerInfoData.
        mEdtFtpNos.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mLLFTPPartnerName.setBackgroundResource(R.drawable.cardview_border);
                mTVErrorFtpNumber.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString()) && partnerInfoData != null) {
                    partnerInfoData.setMembershipNumber(mEdtFtpNos.getText().toString());
                    mReservationData.setPartnerInfoData(partnerInfoData);
                }
            }
        });
        // Keeps reservation data in step with the phone field, storing null rather than an empty
        // string when it is cleared.
        mETPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    mReservationData.setPhoneNumber(s.toString());
                } else {
                    mReservationData.setPhoneNumber(null);
                }


            }
        });
        // Enter or the Done action hides the keyboard and validates the flight fields; the
        // validation result is returned as the handled flag, while other actions return false.
        mEdtNumber.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {

                UIUtil.hideSoftKeyboard(mReservationActivity);
                return validateFlightDetails();
            }
            return false;
        });
        mETEmailId.setOnFocusChangeListener(this);
        mETFirstName.setOnFocusChangeListener(this);
        mETLastName.setOnFocusChangeListener(this);
        mETPhoneNumber.setOnFocusChangeListener(this);
        // The email opt-in switch writes straight to reservation data; setData sets its initial
        // state.
        mSwitchEmailOptIn.setOnCheckedChangeListener((buttonView, isChecked) -> mReservationData.setOptedInEmail(isChecked));
        mTVAnotherPhoneNumber.setOnClickListener(this);
        mTVAnotherEmail.setOnClickListener(this);
        mLLContactInfoLayout.setOnClickListener(this);
    }


    /**
     * Location text is set only when a non-empty name exists, otherwise the layout's existing text
     * stays.
     */
    private void setLocationSection() {

        if (mReservationData != null && mReservationData.getPickUpLocation() != null && !TextUtils.isEmpty(mReservationData.getPickUpLocation().getName())) {
            mTvPickUpLocation.setText(mReservationData.getPickUpLocation().getName());
        }

        if (mReservationData != null && mReservationData.getReturnLocation() != null && !TextUtils.isEmpty(mReservationData.getReturnLocation().getName())) {
            mTvReturnLocation.setText(mReservationData.getReturnLocation().getName());
        }
    }

    /**
     * Dates use the pattern "EEE, MMM dd" (abbreviated weekday, abbreviated month, two-digit day);
     * times are shown as stored strings.
     */
    private void setDateAndTimeSection() {
        if (mReservationData != null && mReservationData.getPickUpDate() != null) {
            mTvPickUpDate.setDateText(CalenderUtils.covertDateToString("EEE, MMM dd", mReservationData.getPickUpDate()));
            mTvPickUpTime.setText(mReservationData.getPickUpTime());
        }

        if (mReservationData != null && mReservationData.getReturnDate() != null) {
            mTvReturnDate.setDateText(CalenderUtils.covertDateToString("EEE, MMM dd", mReservationData.getReturnDate()));
            mTvReturnTime.setText(mReservationData.getReturnTime());
        }

    }

    /**
     * Picks prepay or pay-later wording from ReservationData.isUsingPrepay and builds two links:
     * one fetches the renter requirements page via callHelpCMSRequest, the other opens
     * TermsAndConditionActivity with the rental terms link string.
     */
    private SpannableStringBuilder getUsCaTermsText() {
        int spanStringId;
        int spanStringLinkId;
        if (ReservationData.getInstance() != null && ReservationData.getInstance().isUsingPrepay()) {
            spanStringId = R.string.txt_res_prepay_terms_conditions;
            spanStringLinkId = R.string.txt_res_prepay_policy;
        } else {
            spanStringId = R.string.txt_res_pay_later_terms_conditions;
            spanStringLinkId = R.string.txt_res_pay_later_policy;
        }
        ClickableSpan requirementsSpan;
        // updateDrawState drops the underline, and clearing the highlight colour on click stops
        // the tapped link from being tinted.
        requirementsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                callHelpCMSRequest();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // The URL and toolbar title are passed in a fresh bundle, not the presenter's shared one.
        ClickableSpan rentalPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                Bundle bundle = new Bundle();
                bundle.putString("url", mReservationActivity.getString(R.string.txt_rental_tnc_link));
                bundle.putString("toolbarTitle", mReservationActivity.getString(R.string.txt_res_rental_tnc));
                mReservationActivity.start(TermsAndConditionActivity.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // UIUtil.getSpannableMessage receives the message and link string IDs plus the spans in
        // the order they should attach.
        return UIUtil.getSpannableMessage(mReservationActivity, spanStringId, spanStringLinkId, R.string.txt_res_rental_tnc, requirementsSpan, rentalPolicySpan);
    }

    /**
     * Builds three links: renter requirements via callHelpCMSRequest, rental terms whose URL
     * depends on the pick-up country, and a pre-authorised amount page whose URL depends on both
     * client and pick-up country.
     */
    private SpannableStringBuilder getAuNzTermsText() {
        int spanStringId;
        int spanStringId2;
        int spanStringLinkId;
        if (ReservationData.getInstance() != null && ReservationData.getInstance().isUsingPrepay()) {
            spanStringId = R.string.txt_res_prepay_terms_conditions_AuNz;
        } else {
            spanStringId = R.string.txt_res_pay_later_terms_conditions_AuNz;
        }
        spanStringId2 = R.string.txt_renter_requirements_AuNz;
        spanStringLinkId = R.string.txt_res_rental_tnc;
        ClickableSpan requirementsSpan;
        requirementsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                callHelpCMSRequest();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan rentalPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                Bundle bundle = new Bundle();
                // Only AU and NZ pick-ups reach this text, so one of the two URLs is chosen; the
                // activity still starts if neither matches, without a "url" entry.
                if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU")) {
                    bundle.putString("url", "https://www.carhire-au.example/content/dam/carhire/oc/au/common/files/terms_and_conditions.pdf");
                } else if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("NZ")) {
                    bundle.putString("url", "https://www.carhire-nz.example/en/terms-and-conditions");
                }
                bundle.putString("toolbarTitle", mReservationActivity.getString(R.string.txt_res_rental_tnc));
                mReservationActivity.start(TermsAndConditionActivity.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // The link depends on both the client country and the pick-up country.
        ClickableSpan termPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                Bundle bundle = new Bundle();
                if (AppUtil.isClientCountryAU()) {
                    if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU"))
                        bundle.putString("url", "https://www.carhire-au.example/en/help/rentalTnC-AU");
                    else if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("NZ"))
                        bundle.putString("url", "https://www.carhire-au.example/en/help/rentalTnC-NZ");
                } else {
                    if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU"))
                        bundle.putString("url", "https://www.carhire-nz.example/en/help/rentalTnC-AU");
                    else if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("NZ"))
                        bundle.putString("url", "https://www.carhire-nz.example/en/help/rentalTnC-NZ");
                }
                bundle.putString("toolbarTitle", mReservationActivity.getString(R.string.txt_pre_authorised_amount));
                mReservationActivity.start(TermsAndConditionActivity.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The second string ID supplies the requirements wording shared with the non-AU text.
        return UIUtil.getSpannableMessage(mReservationActivity, spanStringId, spanStringId2, spanStringLinkId, R.string.txt_pre_authorised_amount, requirementsSpan, rentalPolicySpan, termPolicySpan);
    }

    /**
     * For AU/NZ clients picking up elsewhere: only the requirements link is active, so 0 and null
     * are passed for the missing link text and span.
     */
    private SpannableStringBuilder setTermsConditionsForNonAuPickUpLoc() {
        int spanStringId;
        int spanStringId2;

        spanStringId = R.string.txt_terms_conditions_nonAu_pickup;
        spanStringId2 = R.string.txt_renter_requirements_AuNz;

        ClickableSpan requirementsSpan;
        requirementsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                callHelpCMSRequest();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // The second string ID is the same requirements wording used by getAuNzTermsText.
        return UIUtil.getSpannableMessage(mReservationActivity, spanStringId, spanStringId2, 0, requirementsSpan, null);

    }

    /**
     * Does nothing when offline; otherwise shows progress and requests the terms page for the
     * pick-up code and country, labelled prepay or pay later; the reply is shown by
     * onSuccessResponse in a web-view dialog.
     */
    private void callHelpCMSRequest() {
        if (mReservationActivity.isNetworkAvailable()) {
            UIUtil.showProgressBar(mReservationActivity, true);
            String trimmedLocation;
            if (ReservationData.getInstance().isUsingPrepay()) {
                trimmedLocation = mReservationActivity.getResources().getString(R.string.txt_prepay);
            } else {
                trimmedLocation = mReservationActivity.getResources().getString(R.string.txt_pay_later);
            }
            // Passing this makes onSuccessResponse and onErrorResponse receive the reply.
            startRequest(new HelpCMSService(mReservationData.getPickUpLocation().getCode(), trimmedLocation, mReservationData.getPickUpLocation().getAddress().getCountryCode(), this));
        }
    }

    /**
     * Routes errors: a LAST_NAME_REQUIRED error for an anonymous user shows a dialog leading home,
     * UNAUTHORIZED_TOKEN for a known user asks for re-authentication, error code 14574 focuses the
     * CVV card and outlines the saved card in red before the default handling, and anything else
     * gets the default handling.
     */
    @Override
    public void onErrorResponse(Object object) {

        final ResponseInfo responseInfo = (ResponseInfo) object;
        // The object is cast to ResponseInfo before the null checks, so any non-ResponseInfo error
        // object throws ClassCastException here.
        if (!AppUtil.isUserAuthOrRecognized() && responseInfo != null && !TextUtils.isEmpty(responseInfo.getErrorType()) &&
                responseInfo.getErrorType().equalsIgnoreCase("LAST_NAME_REQUIRED") &&
                !TextUtils.isEmpty(responseInfo.getErrorMessage())
        ) {
            showError(mReservationActivity.getMessageWithCustomerCareNumber(responseInfo.getErrorMessage()));
        } else if (AppUtil.isUserAuthOrRecognized() && responseInfo != null && !TextUtils.isEmpty(responseInfo.getErrorType()) &&
                responseInfo.getErrorType().equalsIgnoreCase("UNAUTHORIZED_TOKEN")) {
            showTwoFactorAuthDialog();
        } else if (null != responseInfo && null != responseInfo.getErrorCode() && responseInfo.getErrorCode() == 14574) {
            // The red outline on the saved-card row is not cleared by the CVV watcher, which only
            // resets the CVV field's own error.
            UIUtil.focusOnView(mSVConfirmPay, mCVCVVNumber);
            mLLSavedCard.setBackgroundResource(R.drawable.border_red);
            super.onErrorResponse(object);
        } else {
            super.onErrorResponse(object);
        }
        // Progress is dismissed after every branch, including the dialog branches.
        mIConfirmAndPayView.dismissProgress();
    }

    /**
     * Show authenticator for authentication
     */
    private void showTwoFactorAuthDialog() {
        TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog();
        final Bundle bundle = new Bundle();
        bundle.putString("fpDesc", mReservationActivity.getResources().getString(R.string.txt_authenticate_to_add_wizard));
        bundle.putString("pwdDesc", mReservationActivity.getResources().getString(R.string.txt_enter_your_password_add_wizard));
        twoFactorAuthDialog.setArguments(bundle);
        twoFactorAuthDialog.setPresenter(this);
        twoFactorAuthDialog.setView(mIConfirmAndPayView);
        // A successful re-authentication resends the full reservation request; failure and cancel
        // leave the screen as it is.
        twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object object) {
                sendCreateReservationRequest();
            }

            @Override
            public void onTwoFactorAuthFail(Object object) {
            }
        });
        twoFactorAuthDialog.setTwoFactorCancelListener(() -> {
        });
        twoFactorAuthDialog.show(mReservationActivity.getSupportFragmentManager(), "TAG");
    }

    /**
     * Show rate terms webview dialog
     *
     * @param urlTnC URL of the terms page to load
     */
    private void showRateTermsWebViewDialog(String urlTnC) {

        // Returns quietly with no activity or no URL, so an empty terms reply shows nothing.
        if (mReservationActivity == null || TextUtils.isEmpty(urlTnC)) return;
        DialogData data = new DialogData();
        data.setCancelable(true);
        data.setShowWebView(true);
        data.setWebViewURL(urlTnC);
        data.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_ok));
        data.setPositiveBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.showAlertDialog(mReservationActivity, data);
    }

    /**
     * Load image.
     *
     * @param imageURL  ImageURL
     * @param imageView Imageview
     */
    private void loadImage(String imageURL, ImageView imageView) {
        PicassoUtil.getInstance().showImage(imageURL, imageView, true, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
    }

    /**
     * Set vehicle selection section
     */
    private void setVehicleSelectionSection() {

        // Image, category, name and base rate need basic details; duration and distance are filled
        // whenever a vehicle exists.
        if (mReservationData.getVehicle() != null) {
            if (mReservationData.getVehicle().getBasicDetails() != null) {
                loadVehicleImageURL();
                setVehicleCategoryView();
                setVehicleName();
                // The base rate reads getTotalDetails() without a null check, so total details
                // must be present whenever vehicle basic details are.
                mTvBaseRateValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mReservationData.getTotalDetails().getCarRateTotal()));
            }

            // Duration and mileage lines do not depend on basic details, so they are set even
            // without them.
            setResDaysHour();
            setDistanceDetails();
        }
    }

    /**
     * MILE uses mileage strings and any other unit uses kilometre strings; with unlimited distance
     * only the included line is shown, otherwise the per-unit surcharge line (with GST text for
     * AU/NZ clients) is shown too.
     */
    private void setDistanceDetails() {
        DistanceDetails distanceDetails = mReservationData.getDistanceDetails();
        if (distanceDetails != null) {
            if ("MILE".equalsIgnoreCase(distanceDetails.getDistanceUnit())) {
                // getUnlimitedUnitsIncluded is a Boolean, so it is null-checked before unboxing.
                if (distanceDetails.getUnlimitedUnitsIncluded() != null && distanceDetails.getUnlimitedUnitsIncluded()) {
                    mTvIncludedMiles.setText(getSpanString(mReservationActivity.getString(R.string.txt_mileage), mReservationActivity.getString(R.string.txt_unlimited), false));
                    mTvMileage.setVisibility(View.GONE);
                } else {
                    mTvMileage.setVisibility(View.VISIBLE);
                    mTvMileage.setText(getSpanString(mReservationActivity.getString(R.string.txt_additional_mileage_android), mReservationActivity.getString(R.string.txt_per_mile).concat(getGSTString()), true));
                    mTvIncludedMiles.setText(getSpanString(mReservationActivity.getString(R.string.txt_mileage), distanceDetails.getUnitsIncluded(), false));
                }
            } else {
                if (distanceDetails.getUnlimitedUnitsIncluded() != null && distanceDetails.getUnlimitedUnitsIncluded()) {
                    mTvIncludedMiles.setText(getSpanString(mReservationActivity.getString(R.string.txt_kilometres), mReservationActivity.getString(R.string.txt_unlimited), false));
                    mTvMileage.setVisibility(View.GONE);
                } else {
                    mTvMileage.setVisibility(View.VISIBLE);
                    mTvMileage.setText(getSpanString(mReservationActivity.getString(R.string.txt_additional_kilometres_android), mReservationActivity.getString(R.string.txt_per_kilometre).concat(getGSTString()), true));
                    mTvIncludedMiles.setText(getSpanString(mReservationActivity.getString(R.string.txt_kilometres), distanceDetails.getUnitsIncluded(), false));
                }
            }
        }
    }




    /**
     * Joins days and, when present, hours; e.g. days "1" and no hours gives "1" plus the singular
     * day string, while days "3" and hours "2" gives "3" + days + comma-space + "2" + hours.
     */
    private void setResDaysHour() {

        // Days must be a numeric string; Integer.parseInt throws NumberFormatException otherwise,
        // and 0 or 1 both take the singular word.
        int daysSize = Integer.parseInt(mReservationData.getReservationDays());
        //setting days

        String dayStr = daysSize <= 1 ? mContext.getString(R.string.txt_day) : mContext.getString(R.string.txt_days);

        String resTime;
        // Empty or null hours leaves the hours part out entirely.
        if(TextUtils.isEmpty(mReservationData.getReservationHours())){
            resTime = mReservationData.getReservationDays() + dayStr;
        }else{
            int hoursSize = Integer.parseInt(mReservationData.getReservationHours());
            //setting hours
            String hourStr = hoursSize <= 1 ? mContext.getString(R.string.txt_hour) : mContext.getString(R.string.txt_hours);

            resTime = mReservationData.getReservationDays() + dayStr +
                    mContext.getString(R.string.txt_comma_space) + mReservationData.getReservationHours() + hourStr;

        }
        mTvNoOfDays.setText(resTime);
    }

    /**
     * Empty names leave the text view unchanged.
     */
    private void setVehicleName() {
        String vehicleName = mReservationData.getVehicle().getBasicDetails().getName();
        if(!TextUtils.isEmpty(vehicleName)){
            // Vehicles flagged as similar-may-be-assigned get a space and the "or similar" text
            // appended.
            if(mReservationData.getVehicle().getBasicDetails().isSimilarVehicleMayBeAssigned()){
                vehicleName = vehicleName +
                        mContext.getResources().getString(R.string.txt_single_space)
                                .concat(mContext.getResources().getString(R.string.txt_or_similar));
            }
            mCarName.setText(vehicleName);
        }
    }

    //hides the description and shows the vehicle class name when vehicle details are present
    private void setVehicleCategoryView() {
        mCarDesc.setVisibility(View.GONE);
        if (mReservationData.getVehicle() != null && mReservationData.getVehicle().getBasicDetails() != null) {
            mCarCategory.setVisibility(View.VISIBLE);

            String carCat = mReservationData.getVehicle().getBasicDetails().getClassName();
            // A missing class name shows an empty category rather than a stale one.
            if(TextUtils.isEmpty(carCat)){
                carCat = "";
            }
            mCarCategory.setText(carCat);
        } else {
            mCarCategory.setVisibility(View.GONE);
        }
    }

    private void loadVehicleImageURL() {

        String imageURL = mReservationData.getVehicle().getBasicDetails().getImageURL();
        if (!TextUtils.isEmpty(imageURL)) {
            loadImage(imageURL, mIvVehicleImage);
        }
    }

    /**
     * Returns "" outside AU/NZ clients so callers can always concat the result.
     */
    private String getGSTString() {
        //check if client country is AU or NZ
        String gstStr = "";
        if(AppUtil.isClientCountryAUNZ()) {
            gstStr = mReservationActivity.getString(R.string.txt_surcharges_gst);
        }
        return gstStr;
    }

    /**
     * Builds two formats: with the flag, strUnit + units-per-extra-charge + space + price,
     * coloured black from the end of strUnit; without it, included + strUnit + colon + space +
     * value, coloured black from the value onward.
     */
    private SpannableStringBuilder getSpanString(String strUnit, String strUnitPrice, boolean shouldCheckBoldRequired) {
        SpannableStringBuilder resultString;
        String finalStr;
        // This branch reads getDistanceDetails() again, so it relies on distance details being
        // present, as setDistanceDetails checks before calling.
        if (shouldCheckBoldRequired) {
            finalStr = strUnit + mReservationData.getDistanceDetails().getUnitsPerExtraCharge() + mReservationActivity.getResources().
                    getString(R.string.txt_single_space) + strUnitPrice;
            resultString = new SpannableStringBuilder(finalStr);

            int blackColor = ResourcesCompat.getColor(mContext.getResources(), R.color.color_black, null);
            resultString.setSpan(new ForegroundColorSpan(blackColor), strUnit.length(), resultString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // The label part is measured as one string so the colour span starts exactly at the
            // value.
            String includedText = mReservationActivity.getString(R.string.txt_included) + strUnit + mReservationActivity.getResources().
                    getString(R.string.txt_colon) + mReservationActivity.getResources().
                    getString(R.string.txt_single_space);
            finalStr = includedText + strUnitPrice;
            resultString = new SpannableStringBuilder(finalStr);

            int blackColor = ResourcesCompat.getColor(mContext.getResources(), R.color.color_black, null);
            resultString.setSpan(new ForegroundColorSpan(blackColor), includedText.length(), resultString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return resultString;
    }

    /**
     * In the modify flow the header reads as rental options instead of its default text.
     */
    private void setAddOnsSection() {

        if(isFromModifyReservation){
            mTvResOptions.setText(mReservationActivity.getString(R.string.txt_rental_options));
        }

        if(mReservationData.getTotalDetails() != null) {
            mTvAddOnsAmount.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mReservationData.getTotalDetails().getProductsTotal()));
        }

        // When no products are available at all the add-ons card is hidden and no rows are built.
        if(mReservationData.getTotalProducts() == 0){
            mCvAddOns.setVisibility(View.GONE);
        } else {
            showAddOnView();
        }
    }

    /**
     * Rebuilds the add-on rows: the list is reversed and each row is inserted at index 0, which
     * restores the original order, e.g. [A, B, C] becomes [C, B, A] and insertions give A, B, C.
     */
    private void showAddOnView() {
        mCvAddOns.setVisibility(View.VISIBLE);
        List<ProductsDetails> selectedProducts = new ArrayList<>();
        List<ProductsDetails> mSelectedProductList = mReservationData.getSelectedProducts();
        if(mSelectedProductList != null && !mSelectedProductList.isEmpty()) {
            selectedProducts.addAll(mSelectedProductList);
            // Reversal works on a copy so the list held by reservation data keeps its order.
            Collections.reverse(selectedProducts);
        }
        removeAddonViews();
        for(ProductsDetails productsDetails: selectedProducts){
            inflateLayout(productsDetails);
        }

        // When every available product is selected there is nothing to add, so the none-selected
        // label, add-more link and divider are hidden; an empty selection shows label and link; a
        // partial one shows only the link.
        if(mReservationData.getTotalProducts() == selectedProducts.size()) {
            mTvAddonNoneSelected.setVisibility(View.GONE);
            mTvAddOnsAddMore.setVisibility(View.GONE);
            mViewAddOnDivider.setVisibility(View.GONE);

            // Only in the all-selected case does tapping the container open the
            // coverage-protection screen, since the add-more link is hidden.
            if(mLlAddOnsContainer != null && mLlAddOnsContainer.getVisibility() == View.VISIBLE) {
                mLlAddOnsContainer.setOnClickListener(v -> {
                    if(bundle == null)
                        bundle = new Bundle();
                    bundle.putBoolean("shouldKeepBackStack", true);
                    mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.COVERAGE_PROTECTION, bundle);
                });
            }
        } else if(selectedProducts.isEmpty()) {
            mTvAddonNoneSelected.setVisibility(View.VISIBLE);
            mTvAddOnsAddMore.setVisibility(View.VISIBLE);
            mViewAddOnDivider.setVisibility(View.VISIBLE);
        } else {
            mTvAddonNoneSelected.setVisibility(View.GONE);
            mTvAddOnsAddMore.setVisibility(View.VISIBLE);
            mViewAddOnDivider.setVisibility(View.VISIBLE);
        }
    }

    //inflates a product row and adds it at the top of the add-ons container
    @SuppressLint("InflateParams")
    private void inflateLayout(final ProductsDetails productsDetails) {
        //Inflating product layout
        LayoutInflater layoutInflater = (LayoutInflater) mReservationActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Fails immediately with NullPointerException if the inflater service is missing.
        Objects.requireNonNull(layoutInflater);
        // Each new row replaces mViewProductRow, which the savings helpers read, so they must run
        // while it still points to this row.
        mViewProductRow = layoutInflater.inflate(R.layout.view_productos_row, null);

        TextView productName = mViewProductRow.findViewById(R.id.tv_product_name);
        TextView productValue = mViewProductRow.findViewById(R.id.tv_product_value);
        // Special equipment and the BXS/BXM/BXL box codes get a quantity-prefixed name from
        // getProductName; other products show their plain name.
        String productCode = productsDetails.getProductCode();

        //getProductName depending on productCode
        if (!TextUtils.isEmpty(productsDetails.getProductType()) && productsDetails.getProductType().equals("SPEC_EQUIP")) {
            productName.setText(getProductName(productsDetails));
        } else if (!TextUtils.isEmpty(productCode) && (productCode.equals("BXS") || productCode.equals("BXM") || productCode.equals("BXL"))) {
            productName.setText(getProductName(productsDetails));
        } else {
            productName.setText(productsDetails.getProductName());
        }

        // Must follow the inflate above, because it fills the savings views of mViewProductRow.
        setSavingAppliedProducts(productsDetails,mReservationData.getCurrencyCode());

        String prodPriceTotal = productsDetails.getProductPriceForEntireRental();
        productValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), prodPriceTotal));

        // For AU/NZ clients, product code FSO shows the market-price text instead of an amount.
        if(AppUtil.isClientCountryAUNZ() && !TextUtils.isEmpty(productsDetails.getProductCode()) && productsDetails.getProductCode().equals("FSO")){
            productValue.setText(mContext.getString(R.string.txt_market));
        }

        // Rows are inserted at the top, matching the reversed list built by showAddOnView.
        if(mLlAddOnsContainer != null) {
            mLlAddOnsContainer.addView(mViewProductRow, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Shows the savings label and a minus-prefixed, trimmed amount on the current row only when
     * savings are applied, a discount amount exists and the product type is set; otherwise those
     * views keep the layout's state.
     */
    private void setSavingAppliedProducts(final ProductsDetails productsDetails, final String currencyCode){

        if (productsDetails.isSavingsApplied() != null && productsDetails.isSavingsApplied() && !TextUtils.isEmpty(productsDetails.getDiscountAmount())
                && !TextUtils.isEmpty(productsDetails.getProductType())) {

            CustomTextView savingsAppliedLabel = mViewProductRow.findViewById(R.id.tv_saving_applied);
            TextView savingsAppliedValue = mViewProductRow.findViewById(R.id.tv_saving_amount);

            savingsAppliedLabel.setText(mReservationActivity.getString(R.string.txt_saving_apply));
            // The formatted price is trimmed before the minus is prepended so no space appears
            // after the sign.
            savingsAppliedValue.setText(mReservationActivity.getString(R.string.txt_minus_symbol) +
                UIUtil.setPriceUnit(currencyCode, productsDetails.getDiscountAmount()).trim());


            savingsAppliedValue.setVisibility(View.VISIBLE);
            savingsAppliedLabel.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same as the product version but with no product-type condition; it also writes into
     * mViewProductRow, so it must follow that row's inflation.
     */
    private void setSavingAppliedCoverage(final CoveragesDetails coveragesDetails, final String currencyCode){

        if (coveragesDetails.isSavingsApplied() != null && coveragesDetails.isSavingsApplied() && !TextUtils.isEmpty(coveragesDetails.getDiscountAmount())) {

            CustomTextView savingsAppliedLabel = mViewProductRow.findViewById(R.id.tv_saving_applied);
            TextView savingsAppliedValue = mViewProductRow.findViewById(R.id.tv_saving_amount);

            savingsAppliedLabel.setText(mReservationActivity.getString(R.string.txt_saving_apply));
            savingsAppliedValue.setText(mReservationActivity.getString(R.string.txt_minus_symbol) +
                UIUtil.setPriceUnit(currencyCode, coveragesDetails.getDiscountAmount()).trim());


            savingsAppliedValue.setVisibility(View.VISIBLE);
            savingsAppliedLabel.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Clears old rows before rebuilding so repeated resumes do not duplicate them.
     */
    private void removeAddonViews() {
        if(mLlAddOnsContainer != null && mLlAddOnsContainer.getChildCount() > 0)
            mLlAddOnsContainer.removeAllViews();
    }

    /**
     * Switches on the product code, so a null code throws NullPointerException; box and seat codes
     * get localized singular or plural names, and other codes get quantity + space + product name.
     */
    private String getProductName(ProductsDetails productsDetails) {
        String productCode = productsDetails.getProductCode();
        switch(productCode){

            case "BXS":
                return setBXSKeyName(productsDetails);

            case "BXM":
                return setBXMKeyName(productsDetails);

            case "BXL":
                return setBXLKeyName(productsDetails);

            case "CBS":
                return setCBSKeyName(productsDetails);

            case "CSS":
                return setCSSKeyName(productsDetails);

            case "CIS":
                return setCISKeyName(productsDetails);

            default:
                return productsDetails.getQuantity() + " " + productsDetails.getProductName();
        }
    }

    /**
     * Uses the plural name when the quantity is above 1, e.g. "2" gives "2 " + booster seats and
     * "1" gives "1 " + booster seat; a non-numeric quantity throws NumberFormatException. The five
     * helpers below follow the same rule with their own strings.
     */
    private String setCBSKeyName(ProductsDetails productsDetails) {
        return Integer.parseInt(productsDetails.getQuantity()) > 1 ?
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.booster_seats) :
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.booster_seat);
    }

    private String setCSSKeyName(ProductsDetails productsDetails) {
        return Integer.parseInt(productsDetails.getQuantity()) > 1 ?
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.safety_seats) :
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.safety_seat);
    }

    private String setCISKeyName(ProductsDetails productsDetails) {
        return Integer.parseInt(productsDetails.getQuantity()) > 1 ?
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.infant_seats) :
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.infant_seat);
    }

    /**
     * Same quantity rule for small boxes; "0" takes the singular form because only values above 1
     * are plural.
     */
    private String setBXSKeyName(ProductsDetails productsDetails) {
        return Integer.parseInt(productsDetails.getQuantity()) > 1 ?
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.small_boxes) :
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.small_box);
    }

    private String setBXMKeyName(ProductsDetails productsDetails) {
        return Integer.parseInt(productsDetails.getQuantity()) > 1 ?
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.medium_boxes) :
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.medium_box);
    }

    private String setBXLKeyName(ProductsDetails productsDetails) {
        return Integer.parseInt(productsDetails.getQuantity()) > 1 ?
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.large_boxes) :
                productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.large_box);
    }

    /**
     * Shows the coverage total, then rebuilds one row per coverage whose selected flag is true, in
     * the same reverse-then-insert-at-top way as add-ons, so rows keep the list order.
     */
    @SuppressLint("InflateParams")
    private void setCoveragesAndProtectionSection() {

        if(mReservationData.getTotalDetails() != null) {
            mTvProAndCoveAmount.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mReservationData.getTotalDetails().getCoveragesTotal()));
        }

        // Only coverages with a non-null true selected flag count; null flags are skipped.
        List<CoveragesDetails> selectedCoverages = new ArrayList<>();
        List<CoveragesDetails> mSelectedCoveragesList = mReservationData.getSelectedCoverages();

        if(mSelectedCoveragesList != null && !mSelectedCoveragesList.isEmpty()) {
            for (CoveragesDetails coveragesDetails : mSelectedCoveragesList) {
                if (coveragesDetails.getCoveragesSelected() != null && coveragesDetails.getCoveragesSelected()) {
                    selectedCoverages.add(coveragesDetails);
                }
            } Collections.reverse(selectedCoverages);
        }

        if(mLlCoveragesContainer != null && mLlCoveragesContainer.getChildCount() > 0)
            mLlCoveragesContainer.removeAllViews();

        // Each row reuses mViewProductRow, so setSavingAppliedCoverage below works on the row just
        // inflated.
        for(CoveragesDetails coveragesDetails: selectedCoverages){

            LayoutInflater layoutInflater = (LayoutInflater) mReservationActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Objects.requireNonNull(layoutInflater);
            mViewProductRow = layoutInflater.inflate(R.layout.view_productos_row, null);

            TextView productName = mViewProductRow.findViewById(R.id.tv_product_name);
            TextView productValue = mViewProductRow.findViewById(R.id.tv_product_value);

            productName.setText(coveragesDetails.getCoveragesName());
            productValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), coveragesDetails.getCoveragesPriceForEntireRental()));

            setSavingAppliedCoverage(coveragesDetails,mReservationData.getCurrencyCode());

            mLlCoveragesContainer.addView(mViewProductRow, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // setVisibility here is this class's helper for the coverage footer, not
        // View.setVisibility.
        setVisibility(selectedCoverages);
    }

    /**
     * Decides the add-more footer: it shows only when some offered coverage is editable and not
     * all coverages are selected, with the none-selected label added when nothing is selected;
     * otherwise all three footer views are hidden.
     */
    private void setVisibility(List<CoveragesDetails> selectedCoverages) {


        // Stops at the first coverage whose editable flag equals Boolean.TRUE.
        boolean isEditableCov = false;
        if(mReservationData.getReservationOptionsResponse() != null && mReservationData.getReservationOptionsResponse().getCoveragesDetails() != null) {
            //true if any coverage is editable
            for(CoveragesDetails coveragesDetails:mReservationData.getReservationOptionsResponse().getCoveragesDetails()){
                if(coveragesDetails.getCoveragesEditable().equals(Boolean.TRUE)){
                    isEditableCov = true;
                    break;
                }
            }
        }

        // With no editable coverage nothing can be added, so the footer is suppressed even if some
        // coverages are unselected.
        boolean showApFooter = !isEditableCov;

        // E.g. 5 total coverages, 2 selected, one editable: label hidden, link and divider shown.
        if(mReservationData.getTotalCoverages() != selectedCoverages.size() && !showApFooter) {
            if(selectedCoverages.isEmpty()){
                mTvCovNoneSelected.setVisibility(View.VISIBLE);
                mTvProAndCoveAddMore.setVisibility(View.VISIBLE);
                mViewCoveragesDivider.setVisibility(View.VISIBLE);
            } else {
                mTvCovNoneSelected.setVisibility(View.GONE);
                mTvProAndCoveAddMore.setVisibility(View.VISIBLE);
                mViewCoveragesDivider.setVisibility(View.VISIBLE);
            }
        } else {
            mTvCovNoneSelected.setVisibility(View.GONE);
            mTvProAndCoveAddMore.setVisibility(View.GONE);
            mViewCoveragesDivider.setVisibility(View.GONE);
        }
    }

    /**
     * No coupon code, or a vehicle flagged as not taking coupons, shows "NA" with zero amounts;
     * otherwise showApplicableDiscount fills the coupon rows.
     */
    private void setDiscountSection(){
        if(TextUtils.isEmpty(mReservationData.getCouponCode()) || BoolUtils.isNonCouponSelectedVehicle()){
            mTvCoupon.setText(mContext.getString(R.string.txt_coupon).concat(": ").concat("NA"));
            mTvCouponValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), "0.00"));
            mTvDiscountValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), "0.00"));
        } else {
            showApplicableDiscount();
        }

        // A discount code that AppUtil recognizes gets the special label and message; any other
        // code is shown as is, and no code shows "NA".
        if(!TextUtils.isEmpty(mReservationData.getDiscountCouponCode()) && AppUtil.isUserHavingAmazonDiscount(mReservationData.getDiscountCouponCode())){
            showAmazonDiscountLabel();
        } else {
            mTvAwdAmazonMsg.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(mReservationData.getDiscountCouponCode()))
                mTvAwd.setText(mContext.getString(R.string.txt_awd).concat(": ").concat(mReservationData.getDiscountCouponCode()));
            else
                mTvAwd.setText(mContext.getString(R.string.txt_awd).concat(": ").concat("NA"));
        }
        // The AWD amount is always shown as zero in the reservation currency.
        mTvAwdValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), "0.00"));

        if(!TextUtils.isEmpty(mReservationData.getRateCode()))
            mTvRateCode.setText(mContext.getString(R.string.txt_rate_code).concat(": ").concat(mReservationData.getRateCode()));
        else
            mTvRateCode.setText(mContext.getString(R.string.txt_rate_code).concat(": ").concat("NA"));
    }

    /**
     * The message depends on fulfillment type: "RES" shows an applied-savings text when modifying
     * and an instant-benefit text when booking; any other or missing type shows an HTML coupon
     * message.
     */
    private void showAmazonDiscountLabel() {
        mTvAwd.setText(mContext.getString(R.string.txt_awd_amazon_benefits));
        mTvAwdAmazonMsg.setVisibility(View.VISIBLE);
        FulfillmentDetails fulfillmentDetails = mReservationData.getFulfillmentDetails();
        // The type is null-checked first so equals is never called on null.
        if(fulfillmentDetails != null && fulfillmentDetails.getAwdFulfillmentType() != null
                && fulfillmentDetails.getAwdFulfillmentType().equals("RES")){

            if(isFromModifyReservation) {
                mTvAwdAmazonMsg.setText(mReservationActivity.getString(R.string.txt_amazon_saving_applied));
            } else {
                mTvAwdAmazonMsg.setText(mReservationActivity.getString(R.string.msg_amazon_instant_gratification));
            }
        } else {
            mTvAwdAmazonMsg.setText(UIUtil.fromHtml(mReservationActivity.getString(R.string.msg_amazon_awd_coupon)));
        }
    }

    /**
     * A null discount amount leaves both amount views unchanged; otherwise a positive amount is
     * shown minus-prefixed and zero or negative shows 0.00.
     */
    private void showApplicableDiscount() {
        mTvCoupon.setText(mContext.getString(R.string.txt_coupon).concat(": ").concat(mReservationData.getCouponCode()));
        if(mReservationData.getCouponDiscountAmount() != null) {
            // Double.parseDouble throws NumberFormatException for a non-numeric amount.
            if (Double.parseDouble(mReservationData.getCouponDiscountAmount()) > 0) {
                mTvCouponValue.setText(mReservationActivity.getString(R.string.txt_minus_symbol).concat(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(),
                        "" + mReservationData.getCouponDiscountAmount())));
                mTvDiscountValue.setText(mReservationActivity.getString(R.string.txt_minus_symbol).concat(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(),
                        mReservationData.getCouponDiscountAmount())));
            } else {
                mTvCouponValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), "0.00"));
                mTvDiscountValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), "0.00"));
            }
        }
    }


    /**
     * Shows the fees-and-taxes total ("0" without total details), then rebuilds the collapsed
     * breakdown: one row per fee in list order, then one tax row.
     */
    @SuppressLint("InflateParams")
    private void setFeesAndTaxesSection() {
        // Without total details the text is formatted from "0".
        String feesAndTaxesTotal = mReservationData.getTotalDetails() != null ? mReservationData.getTotalDetails().getFeesAndTaxesTotal() : "0";
        mTvFeesAndTaxes.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), feesAndTaxesTotal));
        List<FeesDetails> mFees = mReservationData.getFees();
        if (mLlFeesTaxesContainer != null && mLlFeesTaxesContainer.getChildCount() > 0) {
            mLlFeesTaxesContainer.removeAllViews();
        }

        // Fee rows are appended without an index, so they keep the list order, unlike the add-on
        // rows.
        if (mFees != null && !mFees.isEmpty()) {
            for (FeesDetails fees : mFees) {
                LayoutInflater vi = (LayoutInflater) mReservationActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Objects.requireNonNull(vi);
                mViewProductRow = vi.inflate(R.layout.view_productos_row, null);
                TextView mTvProductQuantity = mViewProductRow.findViewById(R.id.tv_product_name);
                TextView mTvProductCost = mViewProductRow.findViewById(R.id.tv_product_value);
                mTvProductQuantity.setText(fees.getName());
                mTvProductCost.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), fees.getAmount()));
                if (mLlFeesTaxesContainer != null) {
                    mLlFeesTaxesContainer.addView(mViewProductRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }

        // The tax row is labelled "Tax" for type "standard" (any case) and "GST" for any other
        // type; a null type throws.
        TaxesDetails mTaxes = mReservationData.getTaxes();
        if (mTaxes != null) {

            LayoutInflater vi = (LayoutInflater) mReservationActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Objects.requireNonNull(vi);
            mViewProductRow = vi.inflate(R.layout.view_productos_row, null);
            TextView mTvProductQuantity = mViewProductRow.findViewById(R.id.tv_product_name);
            TextView mTvProductCost = mViewProductRow.findViewById(R.id.tv_product_value);
            mTvProductQuantity.setText(mTaxes.getType().equalsIgnoreCase("standard") ? "Tax" : "GST");
            mTvProductCost.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mTaxes.getAmount()));

            if (mLlFeesTaxesContainer != null) {
                mLlFeesTaxesContainer.addView(mViewProductRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }


    /**
     * Shows at most one of two views: available points when none were redeemed, or the redeemed
     * breakdown otherwise; both are hidden without an options response, without a known user, or
     * when loyalty is not allowed.
     */
    private void setLoyaltyPointsSection() {

        // Without an options response nothing below can be read, so both views are hidden and it
        // returns early.
        if (mReservationData.getReservationOptionsResponse() == null) {
            mCvLoyaltyPoints.setVisibility(View.GONE);
            mRewardPoints.setVisibility(View.GONE);
            return;
        }

        // isAuthenticated also accepts recognized users here.
        if (isAuthenticated() && mReservationData.getReservationOptionsResponse().getReservationOptions().isAllowLoyalty()) {



            RedemptionDetails redemptionDetails = mReservationData.getReservationOptionsResponse().getReservationRatesDetails().getTotalDetails().getRedemptionTotals();
            // Point counts are numeric strings; e.g. redeemed "0" and balance "1500" show the
            // available-points card with 1500 filled in.
            int totalPointsRedeemed = Integer.parseInt(redemptionDetails.getTotalPointsRedeemed());
            if (totalPointsRedeemed == 0) {
                int pointsAvailable = Integer.parseInt(redemptionDetails.getPointsBalance());
                mCvLoyaltyPoints.setVisibility(View.VISIBLE);
                mRewardPoints.setVisibility(View.GONE);
                mTvLoyaltyPoints.setText(mContext.getString(R.string.txt_points_available_android, pointsAvailable));
            } else {
                mCvLoyaltyPoints.setVisibility(View.GONE);
                mRewardPoints.setVisibility(View.VISIBLE);
                setLoyaltyRedeemedSection();
            }


        } else {
            mCvLoyaltyPoints.setVisibility(View.GONE);
            mRewardPoints.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the total redeemed points and one row per product that has redemption details with a
     * redeemed quantity other than "0".
     */
    @SuppressLint("InflateParams")
    private void setLoyaltyRedeemedSection() {
        LinearLayout linLay = (LinearLayout) findView(mBaseView, R.id.ll_redeemed_container);
        ((TextView) findView(mBaseView, R.id.tv_redeemed_amount)).setText(mReservationData.getReservationOptionsResponse().getReservationRatesDetails().getTotalDetails().getRedemptionTotals().getTotalPointsRedeemed()
                .concat(mReservationActivity.getResources().getString(R.string.txt_single_space))
                .concat(mReservationActivity.getResources().getString(R.string.txt_loyalty_pts_suffix)));
        // Selected products are copied before redemption products are added, so reservation data's
        // list is not changed; a null selected-products list throws here.
        List<ProductsDetails> productsDetails = new ArrayList<>(mReservationData.getSelectedProducts());
        if (mReservationData.getSelectedRedemptionProducts() != null)
            productsDetails.addAll(mReservationData.getSelectedRedemptionProducts());
        if (linLay.getChildCount() > 0) {
            linLay.removeAllViews();
        }
        // Rows are inserted at index 0, so they appear in reverse list order.
        for (ProductsDetails producyDetails : productsDetails) {
            if (producyDetails.getRedemptionDetails() != null && !"0".equals(producyDetails.getRedemptionDetails().getRedeemedQuantity())) {
                LayoutInflater vi = (LayoutInflater) mReservationActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Objects.requireNonNull(vi);
                mViewProductRow = vi.inflate(R.layout.view_productos_row, null);
                TextView mTvProductQuantity = mViewProductRow.findViewById(R.id.tv_product_name);
                TextView mTvProductCost = mViewProductRow.findViewById(R.id.tv_product_value);
                String quantityAndName;
                // These product codes show the redeemed quantity before the product name
                if (producyDetails.getProductCode().equals("FRD") || producyDetails.getProductCode().equals("CBS") ||
                        producyDetails.getProductCode().equals("CSS") ||
                        producyDetails.getProductCode().equals("CIS")) {
                    quantityAndName = producyDetails.getRedemptionDetails().getRedeemedQuantity() + " " + producyDetails.getProductName();
                } else {
                    quantityAndName = producyDetails.getProductName();
                }
                mTvProductQuantity.setText(quantityAndName);
                // Row points are per-unit points times redeemed quantity, e.g. 500 and "2" show
                // "1000" plus a space and the points suffix.
                mTvProductCost.setText(String.valueOf(
                        Integer.parseInt(producyDetails.getRedemptionDetails().getPoints()) * Integer.parseInt(producyDetails.getRedemptionDetails().getRedeemedQuantity()))
                        .concat(mReservationActivity.getResources().getString(R.string.txt_single_space))
                        .concat(mReservationActivity.getResources().getString(R.string.txt_loyalty_pts_suffix)));

                // The container is emptied above, so repeated resumes do not duplicate rows.
                linLay.addView(mViewProductRow, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

        }
    }

    /**
     * Returns true for recognized as well as authenticated users, unlike
     * AppUtil.isUserAuthenticated used elsewhere.
     */
    private boolean isAuthenticated() {
        return AppUtil.isUserAuthOrRecognized();
    }


    /**
     * The payment section appears only for prepay reservations outside the modify Intent;
     * pay-later and modify hide both payment cards.
     */
    private void setPaymentMethodSection() {
        if (mReservationData.isUsingPrepay() && !mReservationActivity.getIntent().hasExtra("isModify")) {

            mViewPayment.setVisibility(View.VISIBLE);
            // Precedence: wallet, then the card already in reservation data, then the customer's
            // first saved card unless the "isIMSStatus" preference is true, and finally the
            // anonymous card that asks for a payment method.
            Customer customer = CustomerProfileData.getInstance().getCustomer();

            // Payment method section for wallet
            if (mReservationData.getWalletDetails() != null) {
                // Wallet payments hide the CVV card, so isValidCVV does not ask for a code.
                setPaymentWalletDetails();
            } else if (mReservationData.getCardDetails() != null) {
                setCCIcon(mReservationData.getCardDetails().getCardType());
                mTvCCNumber.setText(mReservationData.getCardDetails().getMaskedCreditCardNo());
                mEdtCVVNumber.setText(mReservationData.getCardDetails().getSecurityCode());
                if (!TextUtils.isEmpty(mReservationData.getCardDetails().getCardTypeCode())) {
                    mSelectedCCType = CardUtil.getCreditCardName(mReservationData.getCardDetails().getCardTypeCode());
                }
                mCVCVVNumber.setVisibility(View.VISIBLE);
                mCVAuthenticatedPayment.setVisibility(View.VISIBLE);
                mLLUseAnotherCard.setVisibility(View.VISIBLE);
            } else if (customer != null && customer.getCardDetails() != null && !customer.getCardDetails().isEmpty()
                    && customer.getCardDetails().get(0) != null
                    && !PreferenceManager.getBoolean("isIMSStatus", false)) {
                // This branch also writes the first saved card into reservation data, so the next
                // resume takes the card branch above.
                setCustomerPrimaryCardDetails(customer);
            } else {
                // The visible anonymous card is what makes isValidCVV reject submission until a
                // method is chosen.
                mCVAuthenticatedPayment.setVisibility(View.GONE);
                mCVAnonymousPayment.setVisibility(View.VISIBLE);
            }
        } else {
            mViewPayment.setVisibility(View.GONE);
            mCVAnonymousPayment.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the customer's first saved card and copies it into reservation data so the request is
     * built from it; the CVV field is shown because saved cards still need a code.
     */
    private void setCustomerPrimaryCardDetails(Customer customer) {
        setCCIcon(customer.getCardDetails().get(0).getCardType());
        mTvCCNumber.setText(customer.getCardDetails().get(0).getMaskedCreditCardNo());
        if (!TextUtils.isEmpty(customer.getCardDetails().get(0).getCardTypeCode())) {
            mSelectedCCType = CardUtil.getCreditCardName(customer.getCardDetails().get(0).getCardTypeCode());
        }
        mCVCVVNumber.setVisibility(View.VISIBLE);
        mCVAuthenticatedPayment.setVisibility(View.VISIBLE);
        mLLUseAnotherCard.setVisibility(View.VISIBLE);
        // From here on the card branch of getReservationRequest is used for this card.
        mReservationData.setCardDetails(customer.getCardDetails().get(0));
        // The expired label is shown only here and is never hidden again by this method.
        if(customer.getCardDetails().get(0) != null && customer.getCardDetails().get(0).isExpired()){
            mTvCreditCardExpire.setVisibility(View.VISIBLE);
        }
    }


    /**
     * * Method to set the payment wallet details
     */
    private void setPaymentWalletDetails() {
        if (mReservationData.getWalletDetails().getCardType() != null) {

            setCCIcon(mReservationData.getWalletDetails().getCardType());
        }
        mTvCCNumber.setText(mReservationData.getWalletDetails().getMaskedCreditCardNo());
        // No CVV is requested for wallet payments.
        mCVCVVNumber.setVisibility(View.GONE);
        mCVAuthenticatedPayment.setVisibility(View.VISIBLE);
        mLLUseAnotherCard.setVisibility(View.VISIBLE);
    }

    /**
     * Prefers the reservation's estimated total and falls back to mEstimatedTotal; onResume calls
     * this before setModifySection, so the fallback holds whatever a previous resume stored.
     */
    private void setEstimatedTotalSection() {
        if (TextUtils.isEmpty(mReservationData.getEstimatedTotal())) {
            mTvEstimatedTotal.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mEstimatedTotal));
        } else {
            mTvEstimatedTotal.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mReservationData.getEstimatedTotal()));
        }
    }

    /**
     * Shows the prepaid title and value; the currency comes from the activity's reservation
     * response when prepay is used and from reservation data's prepay info otherwise.
     */
    private void setAmountPrepaidSection() {
        mTvAmountPrepaidTitle.setVisibility(View.VISIBLE);
        mTvAmountPrepaidTotal.setVisibility(View.VISIBLE);
        // Both branches dereference prepay info, so the chosen source must have one whenever
        // amountPrepaid is set.
        mTvAmountPrepaidTotal.setText(ReservationData.getInstance().isUsingPrepay() ? UIUtil.setPriceUnit(mReservationActivity.getReservationResponseDetails().getPrepayInfo().getCurrencyCode(), amountPrepaid) : UIUtil.setPriceUnit(mReservationData.getPrepayInfo().getCurrencyCode(), amountPrepaid));
    }

    /**
     * Sets the buttons and rate-terms visibility; the terms view matters because
     * callCreateReservationService requires the checkbox only when it is visible.
     */
    private void setModifySection() {
        if (ReservationActivity.isFromModifyReservation) {
            serModifyResSelection();
        } else {
            // Prepay always shows the terms and a pay-now button.
            if (ReservationData.getInstance().isUsingPrepay()) {
                mRateTermsView.setVisibility(View.VISIBLE);
                mCompoundButtonView.setButtonText(R.string.btn_txt_pay_now, R.string.txt_btn_cancel_res);
            }
            else {

                // Pay-later shows the terms for US/CA or AU/NZ clients, and for other clients only
                // when picking up in AU or NZ.
                if(AppUtil.isClientCountryUSCA()) {
                    mTvNote.setVisibility(View.GONE);
                    mRateTermsView.setVisibility(View.VISIBLE);
                } else if(AppUtil.isClientCountryAUNZ()) {
                    mTvNote.setVisibility(View.GONE);
                    mRateTermsView.setVisibility(View.VISIBLE);
                } else {
                    if(mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU")
                        || mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("NZ")) {
                        mTvNote.setVisibility(View.GONE);
                        mRateTermsView.setVisibility(View.VISIBLE);
                    } else {
                        mRateTermsView.setVisibility(View.GONE);
                    }
                }
                mCompoundButtonView.setButtonText(R.string.btn_text_reserve, R.string.txt_btn_cancel_res);
            }

        }
    }

    /**
     * Fills modified and existing totals plus the existing breakdown for the comparison sheet,
     * sets apply/close buttons and hides the terms.
     */
    private void serModifyResSelection() {
        if (TextUtils.isEmpty(mReservationData.getEstimatedTotal())) {
            mModifiedTotal = mEstimatedTotal;
        } else {
            mModifiedTotal = mReservationData.getEstimatedTotal();
        }

        // After a successful modification the existing total comes from the response in the
        // Intent; otherwise it is the mEstimatedTotal left by an earlier pass, read before this
        // method overwrites it below.
        if (mReservationActivity.getIntent().getExtras() != null && mReservationActivity.getIntent().getExtras().getBoolean("isModifySuccess")) {
            if (mReservationActivity.getIntent().getExtras().getParcelable("ReservationResponseDetails") != null)
                mExistingTotal = ((ReservationResponseDetails) mReservationActivity.getIntent().getExtras().getParcelable("ReservationResponseDetails")).getRates().getTotals().getReservationTotal();
        } else {
            mExistingTotal = mEstimatedTotal;
        }
        // Both cost rows are set before the breakdown fields are refreshed, so they reflect the
        // values computed above.
        mTvModifiedCost.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mModifiedTotal));
        mTvExistingCost.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mExistingTotal));
        mCompoundButtonView.setButtonText(R.string.txt_btn_apply_changes, R.string.txt_btn_close);
        mRateTermsView.setVisibility(View.GONE);

        // The breakdown comes from the activity's reservation response when "isModifySuccess" is
        // false, from the Intent's response when true, and from the stored existing options
        // response when there are no extras.
        if(mReservationActivity.getIntent().getExtras() != null && !mReservationActivity.getIntent().getExtras().getBoolean("isModifySuccess")) {
            ReservationResponseDetails mResResponseDetails = mReservationActivity.getReservationResponseDetails();
            if (mResResponseDetails.getRates() != null) {
                RatesDetails ratesDetails = mResResponseDetails.getRates();

                if (ratesDetails != null) {
                    mCarTotal = ratesDetails.getTotals().getCarRateTotal();
                    mEquipSerTotal = ratesDetails.getTotals().getProductsTotal();
                    mProtectionCovTotal = ratesDetails.getTotals().getCoveragesTotal();
                    mDiscountTotal = ratesDetails.getTotals().getDiscountTotal();
                    mFeesTaxesTotal = ratesDetails.getTotals().getFeesAndTaxesTotal();
                    mTvEstimatedTitle.setText(mReservationActivity.getString(R.string.txt_estimate_title));
                    mEstimatedTotal = ratesDetails.getTotals().getReservationTotal();
                }
            }
        } else if(mReservationActivity.getIntent().getExtras() != null && mReservationActivity.getIntent().getExtras().getBoolean("isModifySuccess")) {
            if (mReservationActivity.getIntent().getExtras().getParcelable("ReservationResponseDetails") != null) {
                ReservationResponseDetails resResponseDetails = mReservationActivity.getIntent().getExtras().getParcelable("ReservationResponseDetails");
                TotalDetails totalDetails = resResponseDetails.getRates().getTotals();
                if (totalDetails != null) {
                    mCarTotal = totalDetails.getCarRateTotal();
                    mEquipSerTotal = totalDetails.getProductsTotal();
                    mProtectionCovTotal = totalDetails.getCoveragesTotal();
                    mDiscountTotal = totalDetails.getDiscountTotal();
                    mFeesTaxesTotal = totalDetails.getFeesAndTaxesTotal();
                    mTvEstimatedTitle.setText(mReservationActivity.getString(R.string.txt_estimate_title));
                    mEstimatedTotal = totalDetails.getReservationTotal();
                }
            }
        } else {
            // This branch runs only without Intent extras and reads getExistingOptionsResponse()
            // directly, so that response must exist then.
            ReservationRatesDetails reservationRatesDetails = mReservationData.getExistingOptionsResponse().getReservationRatesDetails();

            if (reservationRatesDetails != null) {
                TotalDetails modifyTotalDetails = reservationRatesDetails.getTotalDetails();

                if (modifyTotalDetails != null) {
                    mCarTotal = modifyTotalDetails.getCarRateTotal();
                    mEquipSerTotal = modifyTotalDetails.getProductsTotal();
                    mProtectionCovTotal = modifyTotalDetails.getCoveragesTotal();
                    mDiscountTotal = modifyTotalDetails.getDiscountTotal();
                    mFeesTaxesTotal = modifyTotalDetails.getFeesAndTaxesTotal();
                    mTvEstimatedTitle.setText(mReservationActivity.getString(R.string.txt_estimate_title));
                    mEstimatedTotal = modifyTotalDetails.getReservationTotal();
                }
            }
        }

    }



    /**
     * Prepares the shared bundle and routes each clickable view to a fragment, activity, dialog or
     * toggle.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        if(bundle==null){
            bundle=new Bundle();
        }
        // In the modify flow every click passes pick-up and return dates, each reduced by the
        // milliseconds CalenderUtils gives for its time string, plus both time strings.
        if(mReservationActivity.getIntent().hasExtra("isModify"))
        {
            bundle.putLong("pickupDate",(ReservationData.getInstance().getPickUpDate().getTime()-CalenderUtils.getTimeInMillisecond(mReservationData.getPickUpTime())));
            bundle.putLong("returnDate",(ReservationData.getInstance().getReturnDate().getTime()-CalenderUtils.getTimeInMillisecond(mReservationData.getReturnTime())));
            bundle.putString("returnTime",mReservationData.getReturnTime());
            bundle.putString("pickupTime",mReservationData.getPickUpTime());
        }
        switch (view.getId()) {
            // Date and time edits set startCompleteFlow and drop the back stack.
            case R.id.cv_return_date_container:
            case R.id.cv_pickup_date_container:
                bundle.putBoolean("startCompleteFlow",true);
                bundle.putBoolean("shouldKeepBackStack",false);
               mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PICK_UP_RETURN_DATE,bundle);
               break;
            case R.id.ll_compare_cost:
                showBottomSheet();
                break;
            case R.id.cv_return_time_container:
            case R.id.cv_pickup_time_container:
                bundle.putBoolean("startCompleteFlow",true);
                bundle.putBoolean("shouldKeepBackStack",false);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.TIME_PICKER,bundle);
                break;
            // Location changes open an activity by key string; the flags put into the bundle here
            // are not passed to that call.
            case R.id.cv_return_location:
                bundle.putBoolean("startCompleteFlow",true);
                bundle.putBoolean("shouldKeepBackStack",false);
                mIConfirmAndPayView.onSwitchActivity("change_return_location",true);
                break;
            case R.id.cv_pick_up_location:
                bundle.putBoolean("startCompleteFlow",true);
                bundle.putBoolean("shouldKeepBackStack",false);
                mIConfirmAndPayView.onSwitchActivity("change_pick_up_location",true);
                break;
            // For an authenticated user without a wallet the tap opens the saved-card list with
            // the current card; otherwise it opens the payment options screen.
            case R.id.ll_saved_cards:
                if(AppUtil.isUserAuthenticated() && mReservationData.getWalletDetails() == null){
                    bundle.putBoolean("SAVED_CREDIT_CARD",true);
                    bundle.putParcelable("SAVED_CREDIT_CARD_DATA",mReservationData.getCardDetails());
                    mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.SAVED_CREDIT_CARD,bundle);
                }else{
                    bundle.putBoolean("SAVED_CREDIT_CARD",false);
                    bundle.putBoolean("shouldKeepBackStack",true);
                    mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PAYMENT_OPTIONS, bundle);
                }
                break;
            case R.id.ll_manual_button:
            case R.id.cv_anonymous_payment:
                bundle.putBoolean("SAVED_CREDIT_CARD",false);
                bundle.putBoolean("shouldKeepBackStack",true);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PAYMENT_OPTIONS, bundle);
                break;
            // Cancelling is offered only when the activity's response allows it; otherwise an
            // explanatory dialog is shown.
            case R.id.cancel_res_layout:
                if(mReservationActivity.getReservationResponseDetails()!=null && mReservationActivity.getReservationResponseDetails().getReservationOptions().isAllowCancel()) {
                    mIConfirmAndPayView.onCancelButtonClick(mReservationActivity.getReservationResponseDetails());
                } else {
                    showDnyModifyCancelDialog();
                }
                break;
            // Add-on and coverage entries both open the same coverage-protection screen with the
            // back stack kept.
            case R.id.cv_add_ons:
            case R.id.tv_addons_add_more:
            case R.id.cv_cov_and_protection:
            case R.id.tv_coverage_protection_add_more:
                bundle.putBoolean("shouldKeepBackStack",true);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.COVERAGE_PROTECTION,bundle);
                break;
            case R.id.cv_loyalty_points:
            case R.id.cv_redeemed_points:
                bundle.putBoolean("shouldKeepBackStack",true);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.LOYALTY_POINT_FRAGMENT,bundle);
                break;
            // The dialog offers the customer's known numbers; on confirm the field changes only
            // when the selection is non-empty and differs ignoring case, which triggers the phone
            // watchers.
            case R.id.txt_select_phone_no:
                DialogData dailogDataPhnNo = new DialogData();
                setPhoneNumberData(dailogDataPhnNo);
                dailogDataPhnNo.setNegativeBtnClick((dialog, which) -> {
                    dialog.dismiss();
                });
                dailogDataPhnNo.setPositiveBtnClick((dialog, which) -> {
                    String selectedAwd = dailogDataPhnNo.getSelectedAwd();
                    String valueShown = mETPhoneNumber.getText().toString();

                    if(!TextUtils.isEmpty(selectedAwd) && !selectedAwd.equalsIgnoreCase(valueShown)) {
                        mETPhoneNumber.setText(selectedAwd);
                    }
                });
                dailogDataPhnNo.setShowMultipleAwd(true);
                UIUtil.showAlertDialog(mReservationActivity, dailogDataPhnNo);
                break;
            case R.id.txt_select_email:
                DialogData dailogData = new DialogData();
                setEmailData(dailogData);
                dailogData.setNegativeBtnClick((dialog, which) -> {
                    dialog.dismiss();
                });
                dailogData.setPositiveBtnClick((dialog, which) -> {
                    String selectedAwd = dailogData.getSelectedAwd();
                    String valueShown = mETEmailId.getText().toString();

                    if(!TextUtils.isEmpty(selectedAwd) && !selectedAwd.equalsIgnoreCase(valueShown)) {
                        mETEmailId.setText(selectedAwd);
                    }
                });
                dailogData.setShowMultipleAwd(true);
                UIUtil.showAlertDialog(mReservationActivity, dailogData);
                break;
            // The email case above works the same way with the email list.
            case R.id.cv_discounts:
                onDiscountClick();
                break;
            case R.id.view_vehicle_selection:
                onVehicleSelectClick();
                break;
            case R.id.tv_fees_taxes:
            case R.id.tv_fees_taxes_value:
                onFeeTaxesClickClick();
                break;
            // Reveals the flight fields and hides the card that offered them; it is not reversible
            // from here.
            case R.id.card_view_add_flight_info:
                mLLFlightInfo.setVisibility(View.VISIBLE);
                mCVFlightInfo.setVisibility(View.GONE);
                break;
            case R.id.card_view_travel_info:
                mLLFTPInfo.setVisibility(View.VISIBLE);
                mCVTravelInfo.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * A non-cancelable dialog with a single OK that only dismisses it.
     */
    private void showDnyModifyCancelDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setMessage(mReservationActivity.getString(R.string.msg_modify_cancel_not_allowed));
        dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick((dialog, which) -> dialog.dismiss());

        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        customAlertDialog.setCustomDialogData(dialogData);
        customAlertDialog.show(mReservationActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * The bundle is never null here because onClick creates it first; dates and times are added
     * for known users or while modifying.
     */
    private void onDiscountClick() {
        bundle.putBoolean("shouldKeepBackStack",true);
        if (AppUtil.isUserAuthOrRecognized() || ReservationActivity.isFromModifyReservation) {
            bundle.putLong("pickupDate",(ReservationData.getInstance().getPickUpDate().getTime()-CalenderUtils.getTimeInMillisecond(mReservationData.getPickUpTime())));
            bundle.putLong("returnDate",(ReservationData.getInstance().getReturnDate().getTime()-CalenderUtils.getTimeInMillisecond(mReservationData.getReturnTime())));
            bundle.putString("returnTime",mReservationData.getReturnTime());
            bundle.putString("pickupTime",mReservationData.getPickUpTime());
        }
        mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_SELECTION, bundle);
    }

    /**
     * Without a cached vehicle search a request is sent and onSuccessResponse caches it and
     * navigates; with a cache it navigates straight to the vehicle-class screen.
     */
    private void onVehicleSelectClick() {
        if(ReservationData.getInstance().getFindVehiclesToBookResponse()==null)
        {
            bundle.putBoolean("shouldKeepBackStack",true);
            mReservationActivity.showProgress(false);
            startRequestWithCaptcha(new ModifyReservationHelper(this).getFindVehicleToBookService(true));
        }
        else
        {
            bundle.putBoolean("shouldKeepBackStack",true);
            mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.VEHICLE_CLASS,bundle);
        }
    }

    /**
     * Toggles the breakdown and its arrow; on expand it scrolls to the bottom so the new rows are
     * visible.
     */
    private void onFeeTaxesClickClick() {
        if (mLlFeesTaxesContainer.getVisibility() == View.GONE) {
            mLlFeesTaxesContainer.setVisibility(View.VISIBLE);
            Drawable downArrow = UIUtil.getDrawable(mContext, R.drawable.ic_arrow_drop_down);
            if(downArrow != null) {
              mTvFeeTaxesLabel.setCompoundDrawablesWithIntrinsicBounds(downArrow, null,null,null);
            }
            // The 100 ms delay lets the newly visible rows lay out before fullScroll measures the
            // content.
            mSVConfirmPay.postDelayed(() -> mSVConfirmPay.fullScroll(View.FOCUS_DOWN), 100);

        } else {
            mLlFeesTaxesContainer.setVisibility(View.GONE);
            Drawable rightarrow = UIUtil.getDrawable(mContext, R.drawable.ic_arrow_drop_down_right);
            if(rightarrow != null) {
                mTvFeeTaxesLabel.setCompoundDrawablesWithIntrinsicBounds(rightarrow, null,null,null);
            }
        }
    }

    /**
     * Passes three parallel lists in the same order: titles, existing costs, modified costs; index
     * 3 of each is the discount row.
     */
    private void showBottomSheet() {
        ReviewModificationsBottomSheet reviewModificationsBottomSheet = ReviewModificationsBottomSheet.newInstance(mReservationActivity);
        reviewModificationsBottomSheet.setCurrencyCode(mReservationData.getCurrencyCode());
        ArrayList<String> costTitles = new ArrayList<>();
        costTitles.add(mReservationActivity.getResources().getString(R.string.txt_vehicle));
        costTitles.add(mReservationActivity.getResources().getString(R.string.txt_equip_serv_android));
        costTitles.add(mReservationActivity.getResources().getString(R.string.txt_protec_coverages_android));
        costTitles.add(mReservationActivity.getResources().getString(R.string.txt_discount));
        costTitles.add(mReservationActivity.getResources().getString(R.string.txt_fee_taxes_android));
        costTitles.add(mReservationActivity.getResources().getString(R.string.txt_estimated_total));

        // The prepaid row is appended to all lists together so indexes stay aligned.
        if(!TextUtils.isEmpty(amountPrepaid)){
            costTitles.add(mReservationActivity.getResources().getString(R.string.txt_amount_prepaid));
        }


        // Existing values come from serModifyResSelection and can be null if it has not filled
        // them.
        ArrayList<String> existingCosts = new ArrayList<>();
        existingCosts.add(mCarTotal);
        existingCosts.add(mEquipSerTotal);
        existingCosts.add(mProtectionCovTotal);
        existingCosts.add(mDiscountTotal);
        existingCosts.add(mFeesTaxesTotal);
        existingCosts.add(mEstimatedTotal);

        if(!TextUtils.isEmpty(amountPrepaid)){
            existingCosts.add(amountPrepaid);
        }

        // Stays null when reservation data has no total details, in which case the sheet gets no
        // modified column.
        ArrayList<String> modifiedCosts = null;

        TotalDetails totalDetails = mReservationData.getTotalDetails();

        if (totalDetails != null) {
            modifiedCosts = new ArrayList<>();
            modifiedCosts.add(totalDetails.getCarRateTotal());
            modifiedCosts.add(totalDetails.getProductsTotal());
            modifiedCosts.add(totalDetails.getCoveragesTotal());
            modifiedCosts.add(totalDetails.getDiscountTotal());
            modifiedCosts.add(totalDetails.getFeesAndTaxesTotal());
            modifiedCosts.add(totalDetails.getReservationTotal());

            if(!TextUtils.isEmpty(amountPrepaid)){
                modifiedCosts.add(amountPrepaid);
            }
        }

        reviewModificationsBottomSheet.setCostTitles(costTitles);
        reviewModificationsBottomSheet.setExistingCosts(existingCosts);
        reviewModificationsBottomSheet.setModifiedCosts(modifiedCosts);
        reviewModificationsBottomSheet.show(mReservationActivity.getSupportFragmentManager(), reviewModificationsBottomSheet.getTag());
    }

    /**
     * Checks run left to right and stop at the first failure, so only the first failing section
     * scrolls and shows its error; offline taps do nothing.
     */
    @Override
    public void onPrimaryButtonClick() {
        if (mReservationActivity.isNetworkAvailable() && validateContactFields() && isValidCVV() && validateFTPDetails()&&validateFlightDetails()) {
            // The placeholder partner "00" or an empty number skips the FTP request; otherwise the
            // FTP request runs first and onSuccessResponse continues to booking.
            if(((PartnerInfoData)mSPFtpPartner.getSelectedItem()).getPartnerId().equalsIgnoreCase("00")||TextUtils.isEmpty(mEdtFtpNos.getText())){
                callCreateReservationService();
            }else {
                callFTPService();
            }
        }
    }

    @Override
    public void onSecondaryButtonClick() {
        if (mReservationActivity != null) {
            // The flag passed is the inverse of the modify flag, so the "Keep Existing" event
            // fires only when not modifying.
            abandonFromConfirmReservationDialog(!ReservationActivity.isFromModifyReservation);
        }
    }

    /**
     * Shows a dialog asking whether to discard the changes and close the reservation screen.
     */
    private void abandonFromConfirmReservationDialog(boolean isFromPayment) {
        final CustomAlertDialog dialog = new CustomAlertDialog();

        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setIcon(R.drawable.ic_alert);
        dialogData.setTitle(mReservationActivity.getString(R.string.txt_discard_changes));
        dialogData.setMessage(mReservationActivity.getString(R.string.your_changes_will_lost));

        dialogData.setNegativeBtnText(mReservationActivity.getString(R.string.txt_alert_no_return));
        dialogData.setNegativeClick(view -> dialog.dismiss());

        dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_alert_yes_close));
        // Yes closes the activity after the optional event; No only dismisses the dialog.
        dialogData.setPositiveClick(view -> {
            dialog.dismiss();
            if(isFromPayment){
                GATracker.getInstance().trackEvent("Modify Reservation","Keep Existing","Existing Reservation",1L);
            }
            mReservationActivity.finish();
        });

        dialog.setCustomDialogData(dialogData);

        dialog.show(mReservationActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Builds and sends the reservation request from reservation data, the typed contact details
     * and the payment data, showing progress with this presenter as cancel target.
     */
    private void sendCreateReservationRequest() {
        mIConfirmAndPayView.showProgress(true, this);
        ReservationDetails reservationDetails = new ReservationDetails(mReservationData, 0, false);
        // Empty contact values are sent as "" rather than null.
        reservationDetails.setFirstName((!TextUtils.isEmpty(mReservationData.getFirstName()) ? mReservationData.getFirstName() : ""));
        reservationDetails.setEmailAddress(!TextUtils.isEmpty(mReservationData.getEmail()) ? mReservationData.getEmail() : "");
        reservationDetails.setPhoneNumber(!TextUtils.isEmpty(mReservationData.getPhoneNumber()) ? mReservationData.getPhoneNumber() : "");
        // The savings flag is set only when true, so false leaves the default from the
        // ReservationDetails constructor.
        if (mReservationData.getReservationOptions() != null && mReservationData.getReservationOptions().isSavingsApplicable()) {
            reservationDetails.setSavingsApplicable(mReservationData.getReservationOptions().isSavingsApplicable());
        }
        // getOptedInPush returns "Y", "N" or null depending on the user state.
        reservationDetails.setOptedInPush(getOptedInPush());
        reservationDetails.setOptedInEmailPromotions(mReservationData.isOptedInEmail());
        reservationDetails.setLoyaltyIndicator(mReservationData.getLoyaltyIndicator());
        if(!TextUtils.isEmpty(mReservationData.getPartnerID())){
            reservationDetails.setPartnerId(mReservationData.getPartnerID());
        }
        // Redemption products travel in the general list; a copy is used so reservation data's own
        // list is not changed.
        List<ProductsDetails> safetySeats = mReservationData.getSafetySeats();
        List<ProductsDetails> boxesProducts = mReservationData.getBoxesProducts();
        List<ProductsDetails> generalProducts = mReservationData.getGeneralProducts() != null ?
                new ArrayList<>(mReservationData.getGeneralProducts()) : null;
        // Redemption products are appended to a copy of the general products list, which must not
        // be null whenever redemption products exist.
        if (mReservationData.getSelectedRedemptionProducts() != null) {
            generalProducts.addAll(mReservationData.getSelectedRedemptionProducts());
        }

        // Product and coverage lists are put into reservationDetails before getReservationRequest
        // wraps it.
        setSelectedProducts(reservationDetails,safetySeats,generalProducts, boxesProducts);
        setCoveragesDetails(reservationDetails);
        reservationDetails.setFulfillmentDetails(mReservationData.getFulfillmentDetails());

        ReservationRequest reservationRequest = getReservationRequest(reservationDetails);
        reservationRequest.setEnhancedCustomer(mReservationData.getEnhancedCustomer());
        // A transaction profiler is attached only for prepay with a non-zero ccks value, no
        // wallet, and outside the modify flow.
        if (mReservationData.isUsingPrepay() && mReservationData.getCcks() !=0  && mReservationData.getWalletDetails() == null  && !ReservationActivity.isFromModifyReservation) {
            int fnks = mReservationData.getFnks()+fNameKeyStroke;
            int lnks = mReservationData.getLnks()+lNameKeyStroke;
            // Known users send only ccks; anonymous users also send first and last name edit
            // counts, stored total plus unflushed edits, e.g. 4 stored and 3 new give 7.
            reservationRequest.setTransactionProfiler(AppUtil.isUserAuthOrRecognized() ? new TransactionProfiler(mReservationData.getCcks()) : new TransactionProfiler(mReservationData.getCcks(), Integer.valueOf(fnks), Integer.valueOf(lnks)));
        }

        if (ReservationActivity.isFromModifyReservation) {
            // 2: modify an existing reservation
            startRequest(new ReservationService(2, reservationRequest, this));
        } else {
            // The terms-accepted event is sent only when the terms were on screen, which
            // callCreateReservationService has already required to be checked.
            if(mRateTermsView.getVisibility() == View.VISIBLE ) {
                sendGATracker();
            }
            isFromCreateResFlow = true;
            // 1: create a new reservation
            startRequestWithCaptcha(new ReservationService(1, reservationRequest, this));
        }
    }

    /**
     * Sends a terms-accepted event with the membership ID as dimension 1, labelled by
     * authentication state.
     */
    private void sendGATracker() {
        SparseArray<String> dimensionMap = new SparseArray<>();
        dimensionMap.put(1, AppUtil.getMembershipId());
        GATracker.getInstance().trackEvent("Ecommerce", GAConstants.ACTION_DATA_TERMS_ACCEPTED, AppUtil.isUserAuthenticated() ? "Authenticated" : "Anonymous", 1L, dimensionMap);
    }

    /**
     * Prepay requests carry pass-through prepay info plus either a copied card or a copied wallet;
     * pay-later requests carry no payment data.
     */
    private ReservationRequest getReservationRequest(ReservationDetails reservationDetails) {
        ReservationRequest reservationRequest = null;
        FrequentTravelerProgram ftpDetails = getFTPDetails();
        TravelInfo travelInfo = getTravelInfo();

        if (mReservationData.isUsingPrepay()) {
            PassThruPrepayInfo passThoughPrePayInfo = getPassThoughPrePayInfo();
            CardDetails cardDetails = mReservationData.getCardDetails();
            // A card takes precedence over a wallet when both are present.
            if (cardDetails != null) {
                cardDetails = getCardDetails(cardDetails);
                reservationRequest = new ReservationRequest(reservationDetails, ftpDetails, travelInfo,
                        passThoughPrePayInfo, cardDetails);
            } else if(mReservationData.getWalletDetails() != null) {
                WalletDetails walletDetails = getWalletDetails(mReservationData.getWalletDetails());
                reservationRequest = new ReservationRequest(reservationDetails, ftpDetails, travelInfo,
                        passThoughPrePayInfo,
                        walletDetails);
            }

            // With neither card nor wallet the prepay request is built with a null card.
            if(mReservationData.getCardDetails() == null && mReservationData.getWalletDetails() == null) {
                reservationRequest = new ReservationRequest(reservationDetails, ftpDetails, travelInfo,
                        passThoughPrePayInfo,
                        cardDetails);
            }
        } else {
            reservationRequest = new ReservationRequest(reservationDetails, ftpDetails, travelInfo);
        }
        return reservationRequest;
    }


	/**
	 * Builds a new wallet object for the request rather than sending the stored one, with the
	 * estimated total as amount.
	 */
	private WalletDetails getWalletDetails(WalletDetails walletDetails) {
		WalletDetails walletDetailsObj = new WalletDetails();
		walletDetailsObj.setMaskedCreditCardNo(walletDetails.getMaskedCreditCardNo());
		walletDetailsObj.setAmount(mReservationData.getEstimatedTotal());
		String expirationDate = walletDetails.getExpirationDate();//MM/YY
		if (!TextUtils.isEmpty(expirationDate)) {
			// A one-digit month gets a leading zero, e.g. "m/yy" becomes "0m/yy"; the padded value
			// is also used as the DPAN expiry below.
			if (expirationDate.contains("/") && expirationDate.indexOf('/') == 1) {
				expirationDate = "0" + walletDetails.getExpirationDate();
			}
		}
		walletDetailsObj.setExpirationDate(expirationDate);
		// Types other than MasterCard and PayPal are copied as is; PayPal leaves the card type
		// unset.
		if (!TextUtils.isEmpty(walletDetails.getCardType())) {
			if (walletDetails.getCardType().equals("MasterCard")) {
				walletDetailsObj.setCardType("CM");//MasterCard is sent as card type code "CM"
			} else if (!walletDetails.getCardType().equalsIgnoreCase("PayPal")) {
				walletDetailsObj.setCardType(walletDetails.getCardType());
			}
			// The checkout type is taken from the original type, so MasterCard still maps to "M".
			String type = getExpressCheckoutType(walletDetails.getCardType());
			walletDetailsObj.setExpressCheckoutType(type);
		}
		walletDetailsObj.setBillingAddress(walletDetails.getBillingAddress());
		walletDetailsObj.setCcNumber(walletDetails.getCcNumber());
		walletDetailsObj.setLocale(AppUtil.getClientLanguageCode());
		walletDetailsObj.setDpanExpDate(expirationDate);
		walletDetailsObj.setAuthCode(mReservationData.getAuthCode());
		// The billing agreement, request and customer IDs and the DPAN flag are copied only for
		// PayPal.
		if ("PayPal".equalsIgnoreCase(walletDetails.getCardType())) {
			walletDetailsObj.setBillingAgreementId(walletDetails.getBillingAgreementId());
			walletDetailsObj.setRequestId(walletDetails.getRequestId());
			walletDetailsObj.setCustomerId(walletDetails.getCustomerId());
			walletDetailsObj.setDpan(walletDetails.isDpan());
		}

		//Setting pre checkout transaction in wallet
		if (!TextUtils.isEmpty(walletDetails.getPreCheckoutTransactionId())) {
			// Copied only when present, so an empty ID leaves the field unset.
			walletDetailsObj.setPreCheckoutTransactionId(walletDetails.getPreCheckoutTransactionId());
		}
		return walletDetailsObj;
	}

	/**
	 * Builds a new card object for the request, sending the full number unless the bundle marks a
	 * saved card.
	 */
	private CardDetails getCardDetails(CardDetails currentCardDetails) {

		CardDetails cardDetails = new CardDetails();
		cardDetails.setBillingAddress(currentCardDetails.getBillingAddress());
		//Check that this is a saved credit card template then send only last four digits of credit card number
		if (bundle != null && bundle.getBoolean("SAVED_CREDIT_CARD")) {

			String cardNumber = currentCardDetails.getCardNumber();
			// E.g. a 16-digit number keeps only its last 4 digits; numbers shorter than 4
			// characters, or empty, are sent as they are.
			if (!TextUtils.isEmpty(cardNumber) && cardNumber.length() >= 4) {
				cardDetails.setCardNumber(currentCardDetails.getCardNumber().substring(cardNumber.length() - 4));
			} else {
				cardDetails.setCardNumber(cardNumber);
			}
		} else {
			cardDetails.setCardNumber(currentCardDetails.getCardNumber());
		}
		String expireDate;
		// A one-digit month gets a leading zero, e.g. "7" becomes "07"; a null month leaves the
		// expiry as "/" followed by the year.
		if (currentCardDetails.getExpMonth() != null) {
			if (currentCardDetails.getExpMonth().length() == 1) {
				expireDate = "0" + currentCardDetails.getExpMonth();
			} else {
				expireDate = currentCardDetails.getExpMonth();
			}
		} else {
			expireDate = "";
		}
		cardDetails.setExpirationDate(expireDate + "/" + currentCardDetails.getExpYear());
		cardDetails.setCardTypeCode(currentCardDetails.getCardTypeCode());
		cardDetails.setSecurityCode(currentCardDetails.getSecurityCode());
		// The amount charged is the reservation's estimated total.
		cardDetails.setAmount(mReservationData.getEstimatedTotal());
		cardDetails.setCreditCardToken(currentCardDetails.getCreditCardToken());
		return cardDetails;
	}

	/**
	 * PassThru prepay Object creation; it is only filled when the reservation has prepay info.
	 *
	 * @return PassThru prepayInfo object
	 */
	private PassThruPrepayInfo getPassThoughPrePayInfo() {
		PassThruPrepayInfo passThruPrepayInfo = new PassThruPrepayInfo();
		PrepayInfo prepayInfo = mReservationData.getPrepayInfo();
		// Without prepay info an empty object is returned rather than null.
		if (prepayInfo != null) {
			String reservationCurrency = AppUtil.getCurrencyCode(mReservationData,
					mReservationData.getReservationOptionsResponse().getReservationRatesDetails());
			passThruPrepayInfo.setReservationCurrency(reservationCurrency);
			passThruPrepayInfo.setAmount(prepayInfo.getAmount());
			passThruPrepayInfo.setNoShowFee(prepayInfo.getNoShowFee());
			passThruPrepayInfo.setCancellationFee(prepayInfo.getCancellationFee());
			passThruPrepayInfo.setType("Y");
			passThruPrepayInfo.setBalanceAmount(prepayInfo.getBalanceAmount());
		}
		return passThruPrepayInfo;

	}

	/**
	 * Getting selected user airline info data
	 *
	 * @return TravelInfo object
	 */
	private TravelInfo getTravelInfo() {
		TravelInfo travelInfo = null;
		// A null result means no travel info is sent; the placeholder code "00" counts as no
		// airline.
		if (airlineInfoData != null && !airlineInfoData.getAirlineCode().equalsIgnoreCase("00")) {
			travelInfo = new TravelInfo();
			travelInfo.setFlightCode(airlineInfoData.getAirlineCode());
			travelInfo.setFlightNumber(airlineInfoData.getFlightNumber());
		}
		return travelInfo;

	}

	/**
	 * Getting the FTP details
	 *
	 * @return FrequentTravelerProgram object
	 */
	private FrequentTravelerProgram getFTPDetails() {
		FrequentTravelerProgram frequentTravelerProgram = null;
		// Null unless a membership number is held, so a partner without a number sends no FTP
		// block.
		if (partnerInfoData != null && !TextUtils.isEmpty(partnerInfoData.getMembershipNumber())) {
			frequentTravelerProgram = new FrequentTravelerProgram();
			frequentTravelerProgram.setPartnerCode(partnerInfoData.getPartnerId());
			frequentTravelerProgram.setMembershipNumber(partnerInfoData.getMembershipNumber());
		}
		return frequentTravelerProgram;
	}


	/**
	 * Getting the select coverage details to put in to reservation details
	 *
	 * @param reservationDetails request reservation object
	 */
	private void setCoveragesDetails(ReservationDetails reservationDetails) {
		reservationDetails.setSelectedCoverages(AppUtil.getCoverageListForRequest(mReservationData.getSelectedCoverages()));
	}

	/**
	 * Getting selected product details to put into the reservation details request object
	 *
	 * @param reservationDetails      ReservationDetails object
	 * @param safetySelectedProducts  Selected safety seats
	 * @param generalSelectedProducts Selected general products
	 * @param boxesSelectedProducts   Selected boxes products
	 */
	private void setSelectedProducts(ReservationDetails reservationDetails, List<ProductsDetails> safetySelectedProducts,
									 List<ProductsDetails> generalSelectedProducts, List<ProductsDetails> boxesSelectedProducts) {
		ProductsDetails productsDetailss;
		// All three lists null sets products to null explicitly; otherwise one ProductsDetails
		// collects them, but it is attached only when at least one list is non-empty.
		if (safetySelectedProducts == null && generalSelectedProducts == null && boxesSelectedProducts == null) {
			reservationDetails.setSelectedProducts(null);
		} else {
			// The same object is passed through all three helpers, each adding its own list to it.
			ProductsDetails productsDetails = new ProductsDetails();
			productsDetails = getSafetyList(productsDetails, safetySelectedProducts);
			productsDetailss = getBoxesProducts(productsDetails, boxesSelectedProducts);
			productsDetailss = getGeneralProducts(productsDetailss, generalSelectedProducts);
			if ((boxesSelectedProducts != null && !boxesSelectedProducts.isEmpty()) || (safetySelectedProducts != null && !safetySelectedProducts.isEmpty()) || (generalSelectedProducts != null && !generalSelectedProducts.isEmpty())) {
				reservationDetails.setSelectedProducts(productsDetailss);
			}
		}
	}


	/**
	 * In the modify flow the list is replaced by trimmed copies from
	 * getSelectedGeneralProdForModifyRes; otherwise the given list is used directly.
	 */
	private ProductsDetails getGeneralProducts(ProductsDetails productsDetails, List<ProductsDetails> generalSelectedProducts) {
		if (generalSelectedProducts != null && !generalSelectedProducts.isEmpty()) {
			if (ReservationActivity.isFromModifyReservation) {
				productsDetails.setGeneralProducts(getSelectedGeneralProdForModifyRes(generalSelectedProducts));
			} else {
				productsDetails.setGeneralProducts(generalSelectedProducts);
			}
		}
		return productsDetails;
	}

	private ProductsDetails getBoxesProducts(ProductsDetails productsDetails, List<ProductsDetails> boxesSelectedProducts) {
		if (boxesSelectedProducts != null && !boxesSelectedProducts.isEmpty()) {
			if (ReservationActivity.isFromModifyReservation) {
				productsDetails.setBoxesProducts(getSelectedGeneralProdForModifyRes(boxesSelectedProducts));
			} else {
				productsDetails.setBoxesProducts(boxesSelectedProducts);
			}
		}
		return productsDetails;
	}

	/**
	 * Copies only code, quantity, name, type and redemption details, so prices and other fields
	 * are not sent when modifying; boxes reuse this method.
	 */
	private List<ProductsDetails> getSelectedGeneralProdForModifyRes(List<ProductsDetails> generalSelectedProducts) {
		List<ProductsDetails> productDetailsList = new ArrayList<>();
		for (ProductsDetails productsDetailsItem : generalSelectedProducts) {
			ProductsDetails newProductDetailsList = new ProductsDetails();
			newProductDetailsList.setProductCode(productsDetailsItem.getProductCode());
			newProductDetailsList.setQuantity(productsDetailsItem.getQuantity());
			newProductDetailsList.setProductName(productsDetailsItem.getProductName());
			newProductDetailsList.setProductType(productsDetailsItem.getProductType());
			if (productsDetailsItem.getRedemptionDetails() != null) {
				newProductDetailsList.setRedemptionDetails(productsDetailsItem.getRedemptionDetails());
			}
			productDetailsList.add(newProductDetailsList);
		}
		return productDetailsList;
	}

	private ProductsDetails getSafetyList(ProductsDetails productsDetails, List<ProductsDetails> safetySelectedProducts) {
		if (safetySelectedProducts != null && !safetySelectedProducts.isEmpty()) {
			if (ReservationActivity.isFromModifyReservation) {
				productsDetails.setSafetySeats(getSelectedSafetySeatsForModRes(safetySelectedProducts));
			} else {
				productsDetails.setSafetySeats(safetySelectedProducts);
			}
		}
		return productsDetails;
	}

	/**
	 * Same trimmed copy for safety seats.
	 */
	private List<ProductsDetails> getSelectedSafetySeatsForModRes(List<ProductsDetails> safetySelectedProducts) {
		List<ProductsDetails> productDetailsList = new ArrayList<>();
		for (ProductsDetails productsDetailsItem : safetySelectedProducts) {
			ProductsDetails newProductDetailsList = new ProductsDetails();
			newProductDetailsList.setProductCode(productsDetailsItem.getProductCode());
			newProductDetailsList.setQuantity(productsDetailsItem.getQuantity());
			newProductDetailsList.setProductName(productsDetailsItem.getProductName());
			newProductDetailsList.setProductType(productsDetailsItem.getProductType());
			if (productsDetailsItem.getRedemptionDetails() != null) {
				newProductDetailsList.setRedemptionDetails(productsDetailsItem.getRedemptionDetails());
			}
			productDetailsList.add(newProductDetailsList);
		}
		return productDetailsList;
	}

	/**
	 * It calculates the optIn for the push notifications
	 *
	 * @return Y if the push is enabled, N if not, null if the user is neither authenticated,
	 * recognized nor a member
	 */
	private String getOptedInPush() {
		String optInPush = null;
		// The on-screen switch is used only for authenticated users; members and recognized users
		// send their stored preference.
		if (AppUtil.isUserAuthenticated()) {
			optInPush = mNotificationCheckBox.isChecked() ? "Y" : "N";
		} else if (!TextUtils.isEmpty(mReservationData.getMembershipID()) || AppUtil.isUserRecognized()) {
			optInPush = !mReservationData.getOptInPush() ? "N" : "Y";
		}
		return optInPush;
	}

	/**
	 * Dispatches by response type; vehicle searches navigate, reservation replies finish the flow,
	 * terms replies open a web view, and options replies continue the FTP path. Progress is
	 * dismissed for every non-null response.
	 */
	@Override
	public void onSuccessResponse(Object object) {
		super.onSuccessResponse(object);
		if (object != null) {
			// The search is cached so the next vehicle tap navigates without a request.
			if (object instanceof FindVehiclesToBookResponse) {
				FindVehiclesToBookResponse response = (FindVehiclesToBookResponse) object;
				ReservationData.getInstance().setFindVehiclesToBookResponse(response);
				bundle.putBoolean("shouldKeepBackStack", true);
				mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.VEHICLE_CLASS, bundle);
			} else if (object instanceof ReservationResponseDetails) {
				handleReservationResponse(object);
			} else if (object instanceof HelpCMSResponse) {
				super.onSuccessResponse(object);
				HelpCMSResponse helpCMSResponse = (HelpCMSResponse) object;
				if (!TextUtils.isEmpty(helpCMSResponse.getTermsnCondition())) {
					showRateTermsWebViewDialog(helpCMSResponse.getTermsnCondition());
				}
			} else if (object instanceof ReservationOptionsResponse) {
				// Only a reply carrying an FTP membership number continues to booking, after
				// storing it on the selected partner; a reply without one shows nothing further.
				mReservationData = ReservationData.getInstance();
				ReservationOptionsResponse response = (ReservationOptionsResponse) object;
				mReservationData.setFulfillmentDetails(response.getFulfillmentDetails());
				// A bonus-miles message is shown first and its OK calls
				// callCreateReservationService; without a message the reservation is requested at
				// once.
				if (response.getFrequentTravelerProgram() != null && !TextUtils.isEmpty(response.getFrequentTravelerProgram().getMembershipNumber())) {
					PartnerInfoData currentPartnerInfo = (PartnerInfoData) mSPFtpPartner.getSelectedItem();
					currentPartnerInfo.setMembershipNumber(response.getFrequentTravelerProgram().getMembershipNumber());
					currentPartnerInfo.setBonusMilesMessage(response.getFrequentTravelerProgram().getBonusMilesMessage());
					mReservationData.setPartnerInfoData(currentPartnerInfo);

					if (!TextUtils.isEmpty(response.getFrequentTravelerProgram().getBonusMilesMessage())) {
						//Display Custom Dialog with message
						showFTPMessage(response.getFrequentTravelerProgram().getBonusMilesMessage());
					} else {
						//Call the reservation api
						callCreateReservationService();
					}
				}
			}
			mIConfirmAndPayView.dismissProgress();
		}
	}

	/**
	 * Finalizes a successful booking: refreshes lists for known users, resets profiling state,
	 * stores confirmation data, tracks analytics and moves to the completion screen.
	 */
	private void handleReservationResponse(Object object) {
		if (AppUtil.isUserAuthOrRecognized()) {
			retrieveReservationList();
		}
		mIConfirmAndPayView.dismissProgress();
		// Clearing the transaction ID and CS details makes isPerformProfileCall return false until
		// a new options response supplies details.
		BoolUtils.resetGSTransactionID();
		mReservationData.getReservationOptionsResponse().setCSDetails(null);
		ReservationResponseDetails responseDetails = (ReservationResponseDetails) object;
		mReservationData.setFulfillmentDetails(responseDetails.getFulfillmentDetails());
		// A profile refresh is requested only when some general product or safety seat was
		// redeemed with points.
		boolean isProductRedeemed = callRetrieveProfile(responseDetails.getReservationDetails().getProducts());
		if (isProductRedeemed) {
			retrieveProfile();
		}
		mReservationData.setConfirmationNumber(responseDetails.getReservationDetails().getBasicDetails().getConfirmationNumber());
		//Setting the revenue total for localytics
		mReservationData.setReservationRevenueTotal(responseDetails.getReservationDetails().getRates().getTotals().getRevenueReservationTotal());
		Intent reservationCompleteIntent = new Intent(mReservationActivity, ReservationCompleteActivity.class);
		reservationCompleteIntent.putExtra("isModify", isFromModifyReservation);
		reservationCompleteIntent.putExtra("reservationresponse", responseDetails.getReservationDetails());
		reservationCompleteIntent.putExtra("newReservation", true);
		reservationCompleteIntent.putExtra("isFromCreateResFlow", isFromCreateResFlow);
		// Modifications show a confirmation dialog that navigates on OK; new bookings navigate
		// immediately and close this activity.
		if (ReservationActivity.isFromModifyReservation) {
			boolean isSearchRes = false;
			LocalyticsUtil.trackCreateResToLocalytics(mReservationData, isSearchRes, ReservationActivity.isFromModifyReservation, LocalyticsUtil.getLTVInCent(mModifiedTotal, mExistingTotal));
			GATracker.getInstance().trackEvent("modify-reservation-data-capture",
					"Apply Modification",
					"Modified Reservation",
					1L);
			showModifyResDialog(reservationCompleteIntent);
		} else {
			boolean isSearchRes = false;
			LocalyticsUtil.trackCreateResToLocalytics(mReservationData, isSearchRes, ReservationActivity.isFromModifyReservation,
					LocalyticsUtil.getLTVInCent(true, mReservationData.getReservationRevenueTotal()));

			// Anonymous bookings keep their confirmation number in preferences.
			if (!AppUtil.isUserAuthOrRecognized()) {
				PreferenceManager.putString("confirmationNumber",
						responseDetails.getReservationDetails().getBasicDetails().getConfirmationNumber());
			}

			mReservationActivity.startActivity(reservationCompleteIntent);
			mReservationActivity.finish();
		}

		//GA tracking for the Avis Now events
		SparseArray<String> dimension = new SparseArray<>();
		// Dimension 122 records whether the response reported its IMS status as down.
		if (responseDetails.getImsStatus() != null && responseDetails.getImsStatus().isImsDown()) {
			dimension.put(122, "Offline");
		} else {
			dimension.put(122, "Online");
		}
		// tmxStatusCode is null when profiling never completed, so "null" is sent.
		dimension.put(128, String.valueOf(tmxStatusCode));
		GATracker.getInstance().trackEvent("Avis Now Events", "CreateReservation", responseDetails.getReservationDetails().getBasicDetails().getConfirmationNumber(), dimension);
	}

	/**
	 * Navigation waits for OK; the completion Intent already carries the modify flag and response.
	 */
	private void showModifyResDialog(final Intent intent) {
		final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
		DialogData dialogData = new DialogData();
		dialogData.setIcon(R.drawable.ic_alert);
		dialogData.setTitle(mReservationActivity.getString(R.string.txt_modify_res_dialog_title));
		dialogData.setMessage(mReservationActivity.getString(R.string.txt_modify_res_dialog_msg));
		dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_ok));
		dialogData.setPositiveClick(view -> {
			customAlertDialog.dismiss();
			mReservationActivity.startActivity(intent);
			mReservationActivity.finish();
		});
		customAlertDialog.setCustomDialogData(dialogData);
		customAlertDialog.show(mReservationActivity.getSupportFragmentManager(), TAG);
	}


	/**
	 * Only general products and safety seats are checked; boxes are not.
	 */
	private boolean callRetrieveProfile(ProductsDetails products) {
		boolean isProductRedeemed = false;
		if (products != null) {
			List<ProductsDetails> productsDetailsList = new ArrayList<>();
			if (products.getGeneralProducts() != null && !products.getGeneralProducts().isEmpty()) {
				productsDetailsList.addAll(products.getGeneralProducts());
			}

			if (products.getSafetySeats() != null && !products.getSafetySeats().isEmpty()) {
				productsDetailsList.addAll(products.getSafetySeats());
			}
			isProductRedeemed = getProductRedemptionDetails(productsDetailsList);
		}
		return isProductRedeemed;
	}

	/**
	 * Returns true at the first product with a redeemed quantity above 0; a non-numeric quantity
	 * throws NumberFormatException.
	 */
	private boolean getProductRedemptionDetails(List<ProductsDetails> productsDetailsList) {
		for (ProductsDetails productDetails : productsDetailsList) {
			RedemptionDetails redemptionDetails = productDetails.getRedemptionDetails();
			if (redemptionDetails != null) {
				String redemptionQty = redemptionDetails.getRedeemedQuantity();
				if (!TextUtils.isEmpty(redemptionQty) && Integer.parseInt(redemptionQty) > 0) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Invoked through the progress dialog's cancel, which showProgress received along with this
	 * presenter.
	 */
	@Override
	public void onCancelRequest() {
		cancelRequest();
	}

	/**
	 * Setting icon according to the selected card
	 *
	 * @param selectedCCType selected credit card code
	 */

	private void setCCIcon(String selectedCCType) {
		// Accepts names and codes for each brand; any unknown value shows a generic card, while
		// null throws in the switch.
		switch (selectedCCType) {
			case "Master":
			case "MasterCard":
			case "CM":
				mIvCCType.setImageResource(R.drawable.ic_mastercard_small);
				break;

			// For PayPal the icon's layout width is set to 250 before the image is set.
			case "PayPal":
			case "Y":
				mIvCCType.getLayoutParams().width = 250;
				mIvCCType.setImageResource(R.drawable.ic_paypal);
				break;

			case "Diner's Club International":
			case "CD":
				mIvCCType.setImageResource(R.drawable.ic_diner_club_small);
				break;

			case "American Express":
			case "CA":
				mIvCCType.setImageResource(R.drawable.ic_american_express_small);
				break;

			case "CS":
			case "Discover":
				mIvCCType.setImageResource(R.drawable.ic_discover_small);
				break;

			case "CX":
			case "Visa":
				mIvCCType.setImageResource(R.drawable.ic_profile_visa_icon);
				break;
			default:
				mIvCCType.setImageResource(R.drawable.ic_credit_card_small);
				break;
		}
	}

	/**
	 * Getting express checkout type
	 *
	 * @param creditCardType Credit card type
	 * @return String Express checkout type
	 */
	private String getExpressCheckoutType(String creditCardType) {
		// Unknown or other types return "", e.g. "Discover" or "CS".
		switch (creditCardType) {
			case "Master":
			case "MasterCard":
			case "CM":
				return "M";
			case "PayPal":
				return "Y";
			case "American Express":
			case "CA":
				return "A";
			case "CX":
			case "Visa":
				return "V";

			default:
				return "";
		}
	}

	/**
	 * The dialog's OK opens HomeActivity on its search-reservation tab and closes this activity.
	 */
	private void showError(String message) {
		if (mReservationActivity != null) {
			final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
			DialogData dialogData = new DialogData();
			dialogData.setIcon(R.drawable.ic_alert);
			dialogData.setMessage(message);
			dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_ok));
			dialogData.setPositiveClick(view -> {
				// REORDER_TO_FRONT brings an existing home screen forward instead of stacking a
				// new one.
				Intent intent = new Intent(mReservationActivity, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("showSearchReservation", true);
				intent.putExtra("tab", 2);
				mReservationActivity.startActivity(intent);
				mReservationActivity.finish();
				customAlertDialog.dismiss();
			});
			customAlertDialog.setCustomDialogData(dialogData);
			customAlertDialog.show(mReservationActivity.getSupportFragmentManager(), TAG);
		}
	}

	/**
	 * Rejects submission while no payment method is chosen or when a visible CVV is empty or
	 * invalid for the card type; an accepted code is saved into the card details.
	 */
	private boolean isValidCVV() {
		// The anonymous card is visible only when no payment method exists, so submission is
		// blocked with a toast.
		if (mCVAnonymousPayment.getVisibility() == View.VISIBLE) {
			UIUtil.scrollToView(mSVConfirmPay, mCVAnonymousPayment);
			ToastUtil.showShortToast(mReservationActivity, mReservationActivity.getString(R.string.txt_select_payment_method));
			return false;
		} else if (mCVCVVNumber.isShown() && (TextUtils.isEmpty(mEdtCVVNumber.getText().toString().trim()) || !CardUtil.isValidCVC(mSelectedCCType, mEdtCVVNumber.getText().toString().trim()))) {
			// isShown also checks the parent views, so a CVV card inside a hidden payment section
			// is not validated.
			UIUtil.scrollToView(mSVConfirmPay, mCVCVVNumber);
			UIUtil.setErrorField(true, mTvCVVNumberError, mLLCVVNumber);
			return false;
		} else if (mReservationData.getCardDetails() != null && !TextUtils.isEmpty(mEdtCVVNumber.getText())) {
			//Put the security code in the Card Details Temp
			mReservationData.getCardDetails().setSecurityCode(mEdtCVVNumber.getText().toString().trim());
		}
		// Wallet payments, with the CVV card hidden, pass straight through.
		return true;
	}

	/**
	 * Method to fill the contact fields from the reservation data and the stored personal details of the
	 * profile or of the recognized user.
	 */
	private void setContactInformation() {
		// Field prefill from reservation data comes first; profile data below may then overwrite
		// the fields.
		setData();
		checkMultipleData();
		// When the contact-info flag is set, the typed reservation values are pushed through the
		// same profile-fill path once and the flag is cleared.
		if (BoolUtils.isProfileInfoCalled()) {
			if (BoolUtils.isContactInfoCalled()) {
				PersonalDetails personalDetails = new PersonalDetails();
				personalDetails.setFirstName(mReservationData.getFirstName());
				personalDetails.setLastName(mReservationData.getLastName());
				List<Email> emails = new ArrayList<>();
				Email mEmail = new Email();
				mEmail.setEmail(mReservationData.getEmail());
				emails.add(mEmail);
				personalDetails.setEmails(emails);
				List<PhoneNumber> phoneNumbers = new ArrayList<>();
				PhoneNumber phoneNumber = new PhoneNumber();
				phoneNumber.setPhoneNumber(mReservationData.getPhoneNumber());
				phoneNumbers.add(phoneNumber);
				personalDetails.setPhoneNumbers(phoneNumbers);
				setCustomerProfileData(personalDetails);
				BoolUtils.setIsContactInfoCalled(false);
			}

			// The stored profile is applied after the snapshot, so profile values fill the fields
			// last.
			if (CustomerProfileData.getInstance().getCustomer() != null &&
					CustomerProfileData.getInstance().getCustomer().getPersonalDetails() != null) {
				setCustomerProfileData(CustomerProfileData.getInstance().getCustomer()
						.getPersonalDetails());
			}
		} else if (AppUtil.isUserAuthOrRecognized()) {
			// Recognized or authenticated users without the profile flag follow the same steps,
			// using stored personal details from UserPreferences.
			if (BoolUtils.isContactInfoCalled()) {
				PersonalDetails personalDetails = new PersonalDetails();
				personalDetails.setFirstName(mReservationData.getFirstName());
				personalDetails.setLastName(mReservationData.getLastName());
				List<Email> emails = new ArrayList<>();
				Email mEmail = new Email();
				mEmail.setEmail(mReservationData.getEmail());
				emails.add(mEmail);
				personalDetails.setEmails(emails);
				List<PhoneNumber> phoneNumbers = new ArrayList<>();
				PhoneNumber phoneNumber = new PhoneNumber();
				phoneNumber.setPhoneNumber(mReservationData.getPhoneNumber());
				phoneNumbers.add(phoneNumber);
				personalDetails.setPhoneNumbers(phoneNumbers);
				setCustomerProfileData(personalDetails);
				BoolUtils.setIsContactInfoCalled(false);
			}

			// These stored details overwrite any snapshot values just applied.
			if (UserPreferences.getPersonalDetails() != null) {
				setCustomerProfileData(UserPreferences.getPersonalDetails());
			}
		}
	}

	/**
	 * A known first name locks the name field, showing "first last"; a membership ID locks the
	 * last-name field as a customer-ID field; email and phone are then filled from the profile.
	 */
	private void setCustomerProfileData(PersonalDetails personalDetails) {
		if (personalDetails != null) {
			if (!TextUtils.isEmpty(personalDetails.getFirstName())) {
				mETFirstName.setText(personalDetails.getFirstName().concat(" ").concat(personalDetails
						.getLastName()));
				mMaskedFirstName = personalDetails.getFirstName();
				mETFirstName.setEnabled(false);
				mCVFirstName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color
						.color_transparent));
				mLLFirstName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color
						.color_transparent));
				mViewFirstName.setVisibility(View.VISIBLE);
				mTVFirstName.setText(mReservationActivity.getResources().getString(R.string.txt_name));
				mTVContactHeader.setText(R.string.txt_edit_your_information);
				mTVAvisPreferredHeading.setVisibility(View.GONE);
				// Reservation values are only seeded, never overwritten, by profile names.
				if (TextUtils.isEmpty(mReservationData.getFirstName())) {
					mReservationData.setFirstName(personalDetails.getFirstName());
				}
			}
			// This check reads reservation data, not the personal details passed in.
			if (!TextUtils.isEmpty(mReservationData.getMembershipID())) {
				mMaskedLastName = mReservationData.getMembershipID();
				mTvLastName.setText(mReservationActivity.getResources().getString(R.string.txt_customer_id));
				mETLastName.setEnabled(false);
				mCVLastName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color
						.color_transparent));
				mLLLastName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color
						.color_transparent));
			}

			// A null last name from the profile skips seeding and the field update.
			if (!TextUtils.isEmpty(personalDetails.getLastName())) {
				if (TextUtils.isEmpty(mReservationData.getLastName())) {
					mReservationData.setLastName(personalDetails.getLastName());
				}
				setEtLastName();
			}
			setEmailData(personalDetails.getEmails());
			setPhoneNumberData(personalDetails.getPhoneNumbers());
		}
	}

	/**
	 * Prepares the phone selection dialog with the known numbers, their headers and the current
	 * field text as the preselected entry.
	 */
	private void setPhoneNumberData(DialogData dialogData) {
		dialogData.setawdData(mPhoneNumberList);
		dialogData.setAwdHeaderData(mPhoneHeaderList);
		String awdData = !TextUtils.isEmpty(mETPhoneNumber.getText().toString()) ? mETPhoneNumber.getText().
				toString() : "";
		dialogData.setSelectedAwd(awdData);
		dialogData.setTitle(mReservationActivity.getString(R.string.txt_select_phone_number));
		dialogData.setTitleIcon(R.drawable.ic_change_awd);
		dialogData.setNegativeBtnText(mReservationActivity.getString(R.string.txt_btn_cancel));
		dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.btn_txt_confirm));
	}

	/**
	 * The reservation's phone takes precedence; otherwise the first profile number fills the field
	 * and seeds reservation data.
	 */
	private void setPhoneNumberData(List<PhoneNumber> phoneList) {
		if (!TextUtils.isEmpty(mReservationData.getPhoneNumber())) {
			mETPhoneNumber.setText(mReservationData.getPhoneNumber());
		} else if (phoneList != null && !phoneList.isEmpty()) {
			String phoneNumber = phoneList.get(0).getPhoneNumber();
			mETPhoneNumber.setText(phoneNumber);
			if (TextUtils.isEmpty(mReservationData.getPhoneNumber())) {
				mReservationData.setPhoneNumber(phoneNumber);
			}
		}
	}

	/**
	 * Same dialog setup for email, without header labels.
	 */
	private void setEmailData(DialogData dialogData) {
		dialogData.setawdData(mEmailList);
		String awdData = !TextUtils.isEmpty(mETEmailId.getText().toString()) ? mETEmailId.getText().
				toString() : "";
		dialogData.setSelectedAwd(awdData);
		dialogData.setTitle(mReservationActivity.getString(R.string.txt_select_email_address));
		dialogData.setTitleIcon(R.drawable.ic_change_awd);
		dialogData.setNegativeBtnText(mReservationActivity.getString(R.string.txt_btn_cancel));
		dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.btn_txt_confirm));
	}

	/**
	 * Unlike the phone version, the first profile email always replaces the field text;
	 * reservation data is seeded only when it has no email.
	 */
	private void setEmailData(List<Email> emails) {
		if (emails != null && !emails.isEmpty()) {
			String emailID = emails.get(0).getEmail();
			mETEmailId.setText(emailID);
			if (TextUtils.isEmpty(mReservationData.getEmail())) {
				mReservationData.setEmail(emailID);
			}
		}
	}

	/**
	 * Both branches show the membership ID; the first requires a known user and a stored masked
	 * value, the second only a non-null ID.
	 */
	private void setEtLastName() {
		if (AppUtil.isUserAuthOrRecognized() && !TextUtils.isEmpty(mMaskedLastName)) {
			mETLastName.setText(mReservationData.getMembershipID());
		} else if (ReservationData.getInstance().getMembershipID() != null) {
			mETLastName.setText(mReservationData.getMembershipID());
		}

	}

	/**
	 * Method to validate contact details.
	 *
	 * @return boolean
	 */
	private boolean validateContactFields() {
		// Checks run in order and stop at the first failure, so only that field is outlined and
		// focused.
		return (validateFirstName(false) && validateLastName(false) && validateEmail(false)
				&& validatePhoneNumber(false));
	}

	/**
	 * The value is stored trimmed, even when it is empty, while the field can be edited. A locked
	 * field shows a known customer's first and last name, and the reservation keeps its first name.
	 */
	private boolean validateFirstName(boolean isFirstTime) {
		// isFirstTime is true when the field gains focus, so errors appear only on losing focus or
		// on submit.
		String firstName = mETFirstName.getText().toString().trim();
		mTVErrorFirstName.setVisibility((!isFirstTime && TextUtils.isEmpty(firstName)) ?
				View.VISIBLE : View.GONE);
		// A locked field holds the full name and is not written back.
		if (mETFirstName.isEnabled())
			mReservationData.setFirstName(firstName);
		if (TextUtils.isEmpty(firstName) && !isFirstTime) {
			mLLFirstName.setBackgroundResource(R.drawable.border_red);
			mTVFirstName.setVisibility(View.GONE);
			UIUtil.focusOnView(mSVConfirmPay, mETFirstName);
			return false;
		} else {
			mLLFirstName.setBackgroundResource(R.drawable.cardview_border);
			mTVFirstName.setVisibility(View.VISIBLE);
		}
		return true;
	}

	/**
	 * Like first-name validation, but the value is stored only while reservation data has no last
	 * name, so later edits do not overwrite it.
	 */
	private boolean validateLastName(boolean isFirstTime) {
		String lastName = mETLastName.getText().toString().trim();
		mTVErrorLastName.setVisibility((!isFirstTime && TextUtils.isEmpty(lastName)) ?
				View.VISIBLE : View.GONE);
		// An empty trimmed value is also stored when nothing was stored before.
		if (TextUtils.isEmpty(mReservationData.getLastName())) {
			mReservationData.setLastName(lastName);
		}

		if (TextUtils.isEmpty(lastName) && !isFirstTime) {
			mLLLastName.setBackgroundResource(R.drawable.border_red);
			mTvLastName.setVisibility(View.GONE);
			UIUtil.focusOnView(mSVConfirmPay, mETLastName);
			return false;
		} else {
			mLLLastName.setBackgroundResource(R.drawable.cardview_border);
			mTvLastName.setVisibility(View.VISIBLE);
		}
		return true;
	}

	/**
	 * Empty and invalid addresses fail with different messages; the raw, untrimmed value is stored
	 * even when invalid.
	 */
	private boolean validateEmail(boolean isFirstTime) {
		String emailId = mETEmailId.getText().toString();
		mTVErrorEmailId.setVisibility((!isFirstTime && (TextUtils.isEmpty(emailId) ||
				!RegExUtil.isValidEmail(emailId))) ? View.VISIBLE : View.GONE);
		mReservationData.setEmail(emailId);

		// Empty text shows the required-email message; non-empty text that RegExUtil rejects shows
		// the incorrect-email message.
		if ((TextUtils.isEmpty(emailId) || !RegExUtil.isValidEmail(emailId)) && !isFirstTime) {
			if (TextUtils.isEmpty(emailId)) {
				mTVErrorEmailId.setText(mReservationActivity.getResources().getString(R.string
						.txt_required_email));
			} else {
				mTVErrorEmailId.setText(mReservationActivity.getResources().getString(R.string
						.txt_incorrect_email));
			}
			mLLEmail.setBackgroundResource(R.drawable.border_red);
			mTvEmailAddress.setVisibility(View.GONE);
			UIUtil.focusOnView(mSVConfirmPay, mETEmailId);
			return false;
		} else {
			mTvEmailAddress.setVisibility(View.VISIBLE);
			mLLEmail.setBackgroundResource(R.drawable.cardview_border);
		}
		return true;
	}

	/**
	 * Empty fails as required, 1 to 8 characters fail as incorrect, and 9 or more pass, e.g.
	 * "12345678" fails and "123456789" passes; the value is stored either way.
	 */
	private boolean validatePhoneNumber(boolean isFirstTime) {
		String phoneNumber = mETPhoneNumber.getText().toString();
		int count = phoneNumber.length();
		mTVErrorPhoneNumber.setVisibility((!isFirstTime && TextUtils.isEmpty(phoneNumber) &&
				!RegExUtil.isValidPhone(phoneNumber)) ? View.VISIBLE : View.GONE);
		mReservationData.setPhoneNumber(phoneNumber);

		// Outside the first-focus case an empty field always fails here, whatever the visibility
		// line above decided.
		if (TextUtils.isEmpty(phoneNumber) && !isFirstTime) {
			mTVErrorPhoneNumber.setVisibility(View.VISIBLE);
			mTvPhoneNumber.setVisibility(View.GONE);
			mTVErrorPhoneNumber.setText(mReservationActivity.getResources().getString(R.string
					.txt_required_phone));
			mLLPhoneNumber.setBackgroundResource(R.drawable.border_red);
			UIUtil.focusOnView(mSVConfirmPay, mETPhoneNumber);
			return false;
		} else if (count > 0 && count < 9) {
			mTVErrorPhoneNumber.setVisibility(View.VISIBLE);
			mTvPhoneNumber.setVisibility(View.GONE);
			mTVErrorPhoneNumber.setText(mReservationActivity.getResources().getString(R.string
					.txt_incorrect_phone));
			mLLPhoneNumber.setBackgroundResource(R.drawable.border_red);
			UIUtil.focusOnView(mSVConfirmPay, mETPhoneNumber);
			return false;
		} else {
			mTvPhoneNumber.setVisibility(View.VISIBLE);
			mLLPhoneNumber.setBackgroundResource(R.drawable.cardview_border);
		}
		return true;
	}

	/**
	 * hasFocus is passed as isFirstTime, so fields validate quietly on gaining focus and show
	 * errors on losing it.
	 */
	@Override
	@SuppressLint("NonConstantResourceId")
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.edt_first_name_contact:
				validateFirstName(hasFocus);
				break;
			case R.id.edt_last_name_contact:
				validateLastName(hasFocus);
				// The old star-clearing watcher is removed before a new one is added, so only one
				// stays attached.
				mETLastName.removeTextChangedListener(mLastNameStarWatcher);
				mLastNameStarWatcher = new UIUtil.ClearStarText(mETLastName);
				mETLastName.addTextChangedListener(mLastNameStarWatcher);
				break;
			case R.id.edt_phn_number_contact:
				setPhoneNumberTextChangeListener(hasFocus);
				break;
			case R.id.edt_email_address_contact:
				setEmailTextChangedListener(hasFocus);
				break;
			// The flight number is checked when the field loses focus; gaining focus does nothing.
			case R.id.edt_number:
				if (!hasFocus) {
					validateFlightDetails();
				}
				break;
			case R.id.ll_contact_information_layout_contact:
				UIUtil.hideSoftKeyboard(mReservationActivity);
				break;
			default:
				break;
		}
	}

	/**
	 * Besides reporting, it updates the view: mandatory flight info opens the flight fields and
	 * hides the optional label; otherwise the optional label is shown.
	 */
	private boolean isFlightMandatory() {
		if ((mReservationData != null) && (mReservationData.getReservationOptionsResponse() != null)
				&& (mReservationData.getReservationOptionsResponse().getReservationOptions() != null)
				&& mReservationData.getReservationOptionsResponse().getReservationOptions()
				.isFlightInfoMandatory()) {
			mLLFlightInfo.setVisibility(View.VISIBLE);
			mCVFlightInfo.setVisibility(View.GONE);
			mTxtTravelOptional.setVisibility(View.GONE);
			return true;
		}
		mTxtTravelOptional.setVisibility(View.VISIBLE);
		return false;
	}

	/**
	 * Resets borders, copies the typed number into the selected airline and stores it, then
	 * applies mandatory or optional rules; any failure scrolls to the airline spinner.
	 */
	private boolean validateFlightDetails() {
		mLLAirlineNumber.setBackgroundResource(R.drawable.cardview_border);
		mRLAirlineSpinner.setBackgroundResource(R.drawable.cardview_border);
		AirlineInfoData selectedItemOfMySpinner = (AirlineInfoData) mSpAirline.getSelectedItem();
		setAirlineData(selectedItemOfMySpinner);
		// Mandatory info defers to checkMandateCase.
		if (isFlightMandatory()) {
			if (checkMandateCase(selectedItemOfMySpinner)) {
				return true;
			} else {
				UIUtil.scrollToView(mSVConfirmPay, mSpAirline);
				return false;
			}
		} else {
			// A number without a chosen airline, i.e. placeholder "00", fails.
			if (!TextUtils.isEmpty(mEdtNumber.getText()) && (selectedItemOfMySpinner.getAirlineCode().
					equalsIgnoreCase("00"))) {
				mRLAirlineSpinner.setBackgroundResource(R.drawable.border_red);
				UIUtil.scrollToView(mSVConfirmPay, mSpAirline);
				return false;
			}
			// For the placeholder, WI or XX, a visible flight-number error is cleared with grey
			// borders because the number is optional there.
			if (selectedItemOfMySpinner.getAirlineCode().equalsIgnoreCase("00")
					|| selectedItemOfMySpinner.getAirlineCode().equalsIgnoreCase("WI")
					|| selectedItemOfMySpinner.getAirlineCode().equalsIgnoreCase("XX")) {
				if (mTVErrorFlightNumber.getVisibility() == View.VISIBLE) {
					mLLAirlineNumber.setBackgroundResource(R.drawable.border_grey);
					mRLAirlineSpinner.setBackgroundResource(R.drawable.border_grey);
					mTVErrorFlightNumber.setVisibility(View.GONE);
				}
			}
		}
		return true;
	}

	/**
	 * The placeholder "00" always fails, marking the spinner and, when empty, the number; XX and
	 * any code other than WI need a non-empty number.
	 */
	private boolean checkMandateCase(AirlineInfoData selectedItemOfMySpinner) {
		if (selectedItemOfMySpinner.getAirlineCode().equalsIgnoreCase("00")) {
			if (TextUtils.isEmpty(mEdtNumber.getText())) {
				mLLAirlineNumber.setBackgroundResource(R.drawable.border_red);
				mTVErrorFlightNumber.setVisibility(View.VISIBLE);
			}
			mRLAirlineSpinner.setBackgroundResource(R.drawable.border_red);
			return false;
		} else if (selectedItemOfMySpinner.getAirlineCode().equalsIgnoreCase("XX")) {
			if (TextUtils.isEmpty(mEdtNumber.getText())) {
				mLLAirlineNumber.setBackgroundResource(R.drawable.border_red);
				mTVErrorFlightNumber.setVisibility(View.VISIBLE);
				return false;
			}
		} else if (!selectedItemOfMySpinner.getAirlineCode().equalsIgnoreCase("WI")
				&& !selectedItemOfMySpinner.getAirlineCode().equalsIgnoreCase("XX")) {
			if (TextUtils.isEmpty(mEdtNumber.getText())) {
				mLLAirlineNumber.setBackgroundResource(R.drawable.border_red);
				mTVErrorFlightNumber.setVisibility(View.VISIBLE);
				return false;
			}
		}
		// WI passes without a number.
		return true;
	}

	/**
	 * The trimmed number is written into the spinner's item object, so the adapter's item carries
	 * it.
	 */
	private void setAirlineData(AirlineInfoData selectedItemOfMySpinner) {
		if (mEdtNumber.getText() != null) {
			selectedItemOfMySpinner.setFlightNumber(mEdtNumber.getText().toString().trim());
		}
		// Only a real airline with a non-empty number is saved to reservation data along with its
		// spinner position.
		if (!selectedItemOfMySpinner.getAirlineCode().equalsIgnoreCase("00")
				&& !selectedItemOfMySpinner.getFlightNumber().isEmpty()) {
			mReservationData.setAirlineInfoData(selectedItemOfMySpinner);
			mReservationData.setAirlinePos(mSpAirline.getSelectedItemPosition());
		}
	}

	/**
	 * Validates, then replaces the watcher; the watcher clears masked text the user edits, so
	 * partially edited masked numbers are not kept.
	 */
	private void setPhoneNumberTextChangeListener(boolean hasFocus) {
		validatePhoneNumber(hasFocus);
		mETPhoneNumber.removeTextChangedListener(mPhoneTextWatcher);
		// Assigning the field inside the call keeps the reference needed to remove it on the next
		// focus change.
		mETPhoneNumber.addTextChangedListener(mPhoneTextWatcher = new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				// With several known numbers, text containing "*" that matches none of them
				// ignoring case is cleared.
				if (!UIUtil.isEmptyList(mPhoneNumberList)) {
					boolean isNewPhoneData = false;
					for (int i = 0; i < mPhoneNumberList.size(); i++) {
						if (mETPhoneNumber.getText().toString().trim().
								equalsIgnoreCase(mPhoneNumberList.get(i))) {
							isNewPhoneData = true;
						}
					}
					// A masked value that matches none of the known numbers is cleared
					if (!isNewPhoneData) {
						if (mETPhoneNumber.getText().toString().trim().contains("*")) {
							mETPhoneNumber.setText("");
						}
					}
				} else if (s.toString().contains("*")) {
					// Without a list, text containing "*" is cleared once it differs from the
					// stored number, e.g. editing a stored "***1234" to "***12345" empties the
					// field.
					if (!s.toString().equalsIgnoreCase(mReservationData.getPhoneNumber())) {
						mETPhoneNumber.setText("");
					}
				}
			}
		});
	}

	/**
	 * Same masked-value handling for the email field, against the email list or the stored email.
	 */
	private void setEmailTextChangedListener(boolean hasFocus) {
		validateEmail(hasFocus);
		mETEmailId.removeTextChangedListener(mEmailTextWatcher);
		mETEmailId.addTextChangedListener(mEmailTextWatcher = new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				// Known addresses are compared trimmed and ignoring case.
				if (!UIUtil.isEmptyList(mEmailList)) {
					boolean isNewEmailData = false;
					for (int i = 0; i < mEmailList.size(); i++) {
						if (mETEmailId.getText().toString().trim().
								equalsIgnoreCase(mEmailList.get(i))) {
							isNewEmailData = true;
						}
					}
					// A masked value that matches none of the known addresses is cleared
					if (!isNewEmailData) {
						if (mETEmailId.getText().toString().trim().contains("*")) {
							mETEmailId.setText("");
						}
					}
				} else if (s.toString().contains("*")) {
					if (!s.toString().equalsIgnoreCase(mReservationData.getEmail())) {
						mETEmailId.setText("");
					}
				}
			}
		});
	}

    /**
     * Sets the toolbar title and fills the contact fields from reservation data, then locks them
     * while modifying and decides whether to show the email opt-in switch.
     */
    private void setData() {
        mReservationActivity.setToolbarTitle(mReservationActivity.getResources().getString(R.string.title_contact_information));


        // A masked first name from a previous resume takes precedence over the reservation's first
        // name.
        if (!TextUtils.isEmpty(mMaskedFirstName)) {
            mETFirstName.setText(mMaskedFirstName);
        } else {
            if (ReservationData.getInstance().getFirstName() != null) {
                mETFirstName.setText(ReservationData.getInstance().getFirstName());
            }
        }

        // A masked membership ID is restored with the locked styling; otherwise a membership ID in
        // customer info makes the fields show name and customer ID.
        if (!TextUtils.isEmpty(mMaskedLastName)) {
            mETLastName.setText(mMaskedLastName);
            mCVLastName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
            mLLLastName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
        } else {
            // In this branch the first-name field shows first and last names joined by a space.
            if (ReservationData.getInstance().getCustomerInfo() != null &&
                    !TextUtils.isEmpty(ReservationData.getInstance().getCustomerInfo().getMembershipId())) {
                mETLastName.setText(ReservationData.getInstance().getCustomerInfo().getMembershipId());
                mTvLastName.setText(mReservationActivity.getResources().getString(R.string.txt_customer_id));
                mTVFirstName.setText(mReservationActivity.getResources().getString(R.string.txt_name));

                mETFirstName.setText(ReservationData.getInstance().getFirstName().concat(" ")
                        .concat(ReservationData.getInstance().getLastName()));
            } else if (ReservationData.getInstance().getLastName() != null) {
                mETLastName.setText(ReservationData.getInstance().getLastName());
            }
        }

        if (ReservationData.getInstance().getEmail() != null) {
            mETEmailId.setText(ReservationData.getInstance().getEmail());
        }

        if (ReservationData.getInstance().getPhoneNumber() != null) {
            new StringBuilder().append("setData: ").append(ReservationData.getInstance().getPhoneNumber());
            mETPhoneNumber.setText(mReservationData.getPhoneNumber());
        }

        // Modifying locks both name fields and styles them as read-only.
        if (ReservationActivity.isFromModifyReservation) {
            mETFirstName.setEnabled(false);
            mCVFirstName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
            mLLFirstName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color.color_transparent));

            mTVContactHeader.setText(R.string.txt_edit_your_information);
            mViewFirstName.setVisibility(View.VISIBLE);
            mTVAvisPreferredHeading.setVisibility(View.GONE);

            mETLastName.setEnabled(false);
            mCVLastName.setBackground(null);
            mCVLastName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
            mLLLastName.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
        }
        // Known users and members use their stored preferences; anonymous users always see the
        // opt-in switch.
        boolean displayPreferences = true;
        CommunicationPreferences communicationPreferences = null;
        if (AppUtil.isUserAuthOrRecognized()) {
            communicationPreferences = UserPreferences.getCommunicationPreferencesDetails();
        } else if (!TextUtils.isEmpty(mReservationData.getMembershipID())) {
            if (customer != null && customer.getCommunicationPreferences() != null) {
                communicationPreferences = CustomerProfileData.getInstance().getCustomer().getCommunicationPreferences();
            }
        } else {
            //unauthorized user.
            displayPreferences = false;
        }
        // The switch is hidden only when the preferences say the user is already opted in;
        // otherwise it reflects reservation data's value.
        if (displayPreferences) {
            if (communicationPreferences != null && communicationPreferences.getOptedInEmailPromotions()) {
                mLLEmailOptIn.setVisibility(View.GONE);
            } else {
                mLLEmailOptIn.setVisibility(View.VISIBLE);
                mSwitchEmailOptIn.setChecked(mReservationData.isOptedInEmail());
            }
        } else {
            mLLEmailOptIn.setVisibility(View.VISIBLE);
            mSwitchEmailOptIn.setChecked(mReservationData.isOptedInEmail());
        }
    }

    /**
     * Runs on each resume so the select-another links and lists follow the current customer data.
     */
    private void checkMultipleData() {
        customerData = AppUtil.getCustomerData();
        if (customerData != null) {
            checkForPhoneAndEmail();
            getPhoneNumberList(customerData);
            getEmailList(customerData);
        }
    }

    /**
     * Each select-another link is shown only when more than one entry exists.
     */
    private void checkForPhoneAndEmail() {
        if (customerData != null && customerData.getEnhancedElements() != null) {
            mTVAnotherPhoneNumber.setVisibility(!UIUtil.isEmptyList(customerData.getEnhancedElements().getPhoneNumbers()) &&
                    customerData.getEnhancedElements().getPhoneNumbers().size() > 1 ? View.VISIBLE : View.GONE);
            mTVAnotherEmail.setVisibility(!UIUtil.isEmptyList(customerData.getEnhancedElements().getEmails()) &&
                    customerData.getEnhancedElements().getEmails().size() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The header list is parallel to the number list and every entry gets the same primary-number
     * label.
     */
    private void getPhoneNumberList(Customer customerData) {
        mPhoneNumberList = new ArrayList<>();
        mPhoneHeaderList = new ArrayList<>();
        if (customerData != null && customerData.getEnhancedElements() != null &&
                !UIUtil.isEmptyList(customerData.getEnhancedElements().getPhoneNumbers()) &&
                customerData.getEnhancedElements().getPhoneNumbers().size() > 1) {
            for (PhoneNumber phoneNumber : customerData.getEnhancedElements().getPhoneNumbers()) {
                mPhoneNumberList.add(phoneNumber.getPhoneNumber());
                mPhoneHeaderList.add(mReservationActivity.getString(R.string.txt_primary_number));
            }
        }
    }

    /**
     * Filled only with more than one email, matching when the select-another link is shown.
     */
    private void getEmailList(Customer customerData) {
        mEmailList = new ArrayList<>();
        if (customerData != null && customerData.getEnhancedElements() != null &&
                !UIUtil.isEmptyList(customerData.getEnhancedElements().getEmails()) &&
                customerData.getEnhancedElements().getEmails().size() > 1) {
            for (Email email : customerData.getEnhancedElements().getEmails()) {
                mEmailList.add(email.getEmail());
            }
        }
    }

    /**
     * The partner list starts with the placeholder entry, so index 0 always means no partner.
     */
    private void setFTPListenersAdapters() {
        PartnerInfoAdapter partnerAdapter = new PartnerInfoAdapter(mContext, R.layout.view_spinner_row, getPartnerInfoList());
        mSPFtpPartner.setAdapter(partnerAdapter);
    }

    /**
     * The airline list starts with the placeholder entry in the same way.
     */
    private void setListenersAdapters() {
        AirlineInfoAdapter airlineAdapter = new AirlineInfoAdapter(mContext, R.layout.view_spinner_row, getAirlineInfoList());
        mSpAirline.setAdapter(airlineAdapter);
    }

    private List<AirlineInfoData> getAirlineInfoList() {
        List<AirlineInfoData> airlineInfoList = new ArrayList<>();
        AirlineInfoData infoData = new AirlineInfoData();
        infoData.setAirlineName(mContext.getString(R.string.txt_select_airline));
        // "00" marks the placeholder; validation and request building treat it as no airline.
        infoData.setAirlineCode("00");
        airlineInfoList.add(0, infoData);
        List<AirlineInfoData> airlineData = AppUtil.getAirlineData();
        if (airlineData != null && !airlineData.isEmpty()) {
            airlineInfoList.addAll(airlineData);
        }
        return airlineInfoList;
    }

    /**
     * The partner placeholder also uses "00", which validateFTPDetails and onPrimaryButtonClick
     * check.
     */
    private List<PartnerInfoData> getPartnerInfoList() {
        List<PartnerInfoData> partnerList = new ArrayList<>();
        PartnerInfoData partnerInfoData = new PartnerInfoData();
        partnerInfoData.setPartnerName(mContext.getString(R.string.txt_select_partner));
        partnerInfoData.setPartnerId("00");
        partnerList.add(0, partnerInfoData);
        List<PartnerInfoData> partnerInfo = AppUtil.getPartnerInfo();
        if (partnerInfo != null && !partnerInfo.isEmpty()) {
            partnerList.addAll(partnerInfo);
        }
        return partnerList;
    }

    /**
     * Restores the saved airline and flight number; a stored position of 1 or more wins, otherwise
     * the index is looked up by airline code.
     */
    private void setAirlineInfoSection() {
        if (mReservationData != null) {
            String flightNumber = null;
            String airlineCode = null;
            if (mReservationData.getAirlineInfoData() != null) {
                flightNumber = mReservationData.getAirlineInfoData().getFlightNumber();
                airlineCode = mReservationData.getAirlineInfoData().getAirlineCode();
            }
            // Position 0 is the placeholder, so only positions from 1 upward count as a saved
            // choice.
            if (mReservationData.getAirlinePos() >= 1) {
                mSpAirline.setSelection(mReservationData.getAirlinePos());
            } else {
                mSpAirline.setSelection(AppUtil.getAirlineNameIndex(airlineCode));
            }
            // A held airline opens the section, however its position is found.
            if (airlineCode != null) {
                mLLFlightInfo.setVisibility(View.VISIBLE);
                mCVFlightInfo.setVisibility(View.GONE);
            }
            // An empty stored number leaves the field as it is.
            if (!TextUtils.isEmpty(flightNumber)) {
                mEdtNumber.setText(flightNumber);
            }
        }
    }

    /**
     * Reservation data's partner wins; without it, and outside the modify flow, an FTP-enrolled
     * customer's partner and number are prefilled.
     */
    private void setFTPInfoSection() {
        if (partnerInfoData != null) {
            mLLFTPInfo.setVisibility(View.VISIBLE);
            mCVTravelInfo.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(partnerInfoData.getMembershipNumber())) {
                mEdtFtpNos.setText(partnerInfoData.getMembershipNumber());
            }

            if (!TextUtils.isEmpty(partnerInfoData.getPartnerId())) {
                mSPFtpPartner.setSelection(AppUtil.getPartnerNameIndex(partnerInfoData.getPartnerId()));
            }
        } else if (!isFromModifyReservation) {
            // Boolean.TRUE.equals guards the enrolment flag against null.
            if (customer != null && customer.getFrequentTravelerProgram() != null &&
                    customer.getFrequentTravelerProgram().getFTPEnrolled() != null && Boolean.TRUE.equals(customer.getFrequentTravelerProgram().getFTPEnrolled())) {
                mLLFTPInfo.setVisibility(View.VISIBLE);
                mCVTravelInfo.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(customer.getFrequentTravelerProgram().getMembershipNumber())) {
                    mEdtFtpNos.setText(customer.getFrequentTravelerProgram().getMembershipNumber());
                }

                if (!TextUtils.isEmpty(customer.getFrequentTravelerProgram().getPartnerCode())) {
                    mSPFtpPartner.setSelection(AppUtil.getPartnerNameIndex(customer.getFrequentTravelerProgram().getPartnerCode()));
                }
            }
        }
    }

    /**
     * Flight-number watcher callbacks; this presenter is attached to mEdtNumber in setListeners.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Any edit clears the flight-number error state.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mLLAirlineNumber.setBackgroundResource(R.drawable.cardview_border);
        mTVErrorFlightNumber.setVisibility(View.GONE);

    }

    /**
     * Each edit writes the trimmed number, or null when empty, into the selected spinner item and
     * stores that item, even when it is the placeholder.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s.toString())) {
            AirlineInfoData airlineInfo = (AirlineInfoData) mSpAirline.getSelectedItem();
            airlineInfo.setFlightNumber(mEdtNumber.getText().toString().trim());
            mReservationData.setAirlineInfoData(airlineInfo);
        } else {
            AirlineInfoData airlineInfo = (AirlineInfoData) mSpAirline.getSelectedItem();
            airlineInfo.setFlightNumber(null);
            mReservationData.setAirlineInfoData(airlineInfo);
        }

    }

    /**
     * Handles both spinners: changing to a different partner or airline than the stored one clears
     * the related number field.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            // The FTP number is cleared only when a stored partner exists with a different ID.
            case R.id.sp_ftp_airline:
                mLLFTPPartnerName.setBackgroundResource(R.drawable.cardview_border);
                partnerInfoData = (PartnerInfoData) mSPFtpPartner.getSelectedItem();
                if (mReservationData != null && mReservationData.getPartnerInfoData() != null) {
                    if (!mReservationData.getPartnerInfoData().getPartnerId().equalsIgnoreCase(partnerInfoData.getPartnerId())) {
                        mEdtFtpNos.setText("");
                    }
                }
                break;
            // The flight number is cleared when no airline is stored or the code differs.
            case R.id.sp_names:
                mRLAirlineSpinner.setBackgroundResource(R.drawable.cardview_border);
                mLLAirlineNumber.setBackgroundResource(R.drawable.cardview_border);
                airlineInfoData = (AirlineInfoData) mSpAirline.getSelectedItem();
                if (mReservationData != null && mReservationData.getAirlineInfoData() != null) {
                    if (!mReservationData.getAirlineInfoData().getAirlineCode().equalsIgnoreCase(airlineInfoData.getAirlineCode()))
                        mEdtNumber.setText("");
                } else {
                    mEdtNumber.setText("");
                }

                // The position is saved on every airline selection so setAirlineInfoSection can
                // restore it.
                mReservationData.setAirlinePos(mSpAirline.getSelectedItemPosition());

                // WI hides the flight-number card; every other code shows it.
                mCvFlightNumber.setVisibility(airlineInfoData.getAirlineCode().equalsIgnoreCase("WI") ? View.GONE : View.VISIBLE);

                break;
        }
    }

    /**
     * Required by the interface; nothing is done when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Resets borders, then applies three cases: a partner without a number fails, a number without
     * a partner fails, and neither clears stored partner data.
     */
    private boolean validateFTPDetails() {
        mLLFTPPartnerName.setBackgroundResource(R.drawable.cardview_border);
        mRLFTPAirlineInfo.setBackgroundResource(R.drawable.cardview_border);
        PartnerInfoData partnerInfo = (PartnerInfoData) mSPFtpPartner.getSelectedItem();
        // Example: a chosen partner with an empty number shows the FTP error and scrolls to the
        // spinner.
        if (!partnerInfo.getPartnerId().equalsIgnoreCase("00") && TextUtils.isEmpty(mEdtFtpNos.getText())) {
            mLLFTPPartnerName.setBackgroundResource(R.drawable.border_red);
            UIUtil.scrollToView(mSVConfirmPay, mSPFtpPartner);
            mTVErrorFtpNumber.setVisibility(View.VISIBLE);
            return false;
        } else if (partnerInfo.getPartnerId().equalsIgnoreCase("00") && !TextUtils.isEmpty(mEdtFtpNos.getText())) {
            mRLFTPAirlineInfo.setBackgroundResource(R.drawable.border_red);
            UIUtil.scrollToView(mSVConfirmPay, mCVTravelInfo);
            return false;
        } else if (partnerInfo.getPartnerId().equalsIgnoreCase("00") && TextUtils.isEmpty(mEdtFtpNos.getText())) {
            // With no partner and no number, any stored partner data is dropped so no FTP block is
            // sent.
            mReservationData.setPartnerInfoData(null);
        }
        return true;
    }


    /**
     * Shows the bonus-miles message in a non-cancelable dialog whose OK continues to the
     * reservation request; an empty message shows nothing.
     */
    private void showFTPMessage(final String message) {
        if (!TextUtils.isEmpty(message)) {
            DialogData dialogData = new DialogData();
            dialogData.setCancelable(false);
            dialogData.setTitleIcon(R.drawable.ic_alert);
            dialogData.setGravity(true);
            String ftpMessage = AppUtil.getFTPMessage(mReservationActivity, message);
            dialogData.setMessage(ftpMessage);
            dialogData.setPositiveBtnText(mContext.getString(R.string.txt_btn_ok));
            // Only OK continues booking, since the dialog cannot be dismissed otherwise.
            dialogData.setPositiveBtnClick((dialog, which) -> {
                dialog.dismiss();
                callCreateReservationService();
            });
            // This dialog comes from the main module's dialogs package and is filled with
            // setCustomAlertDialog, not the budget one used elsewhere.
            com.eldetec.main.views.dialogs.CustomAlertDialog customAlertDialog = new com.eldetec.main.views.dialogs.CustomAlertDialog();
            customAlertDialog.setCustomAlertDialog(dialogData);
            customAlertDialog.show(mReservationActivity.getSupportFragmentManager(), "TAG");
        }
    }

    /**
     * Requests reservation options with the entered FTP details; the reply goes to
     * onSuccessResponse, which may show a message before booking.
     */
    private void callFTPService() {
        // Progress is shown before the network check, so the offline branch dismisses it.
        mIConfirmAndPayView.showProgress(true);
        if (mReservationActivity.isNetworkAvailable()) {
            PartnerInfoData partnerInfo = (PartnerInfoData) mSPFtpPartner.getSelectedItem();
            // The typed number is stored on the spinner's selected item, which onSuccessResponse
            // later updates from the reply.
            partnerInfo.setMembershipNumber(String.valueOf(mEdtFtpNos.getText()));
            mReservationData = ReservationData.getInstance();
            ReservationDetails reservationDetails = new ReservationDetails(mReservationData, 0,
                    true);
            // Profile preferences are applied to this options request.
            reservationDetails.setApplyProfilePreferences(Boolean.TRUE);
            FrequentTravelerProgram frequentTravelerProgram = new FrequentTravelerProgram();
            frequentTravelerProgram.setPartnerCode(partnerInfo.getPartnerId());
            frequentTravelerProgram.setMembershipNumber(partnerInfo.getMembershipNumber());
            reservationDetails.setFrequentTravelerProgram(frequentTravelerProgram);
            ReservationOptionsRequest reservationOptionsRequest =
                    new ReservationOptionsRequest(reservationDetails);

            startRequestWithCaptcha(new ReservationOptionsService(reservationOptionsRequest, this));
        } else {
            mIConfirmAndPayView.dismissProgress();
        }
    }

    //Call Create Reservation Service
    private void callCreateReservationService() {
        // When terms are shown, the checkbox must be ticked or a toast asks the user to agree and
        // scrolls to the terms; hidden terms send directly.
        if (mRateTermsView.getVisibility() == View.VISIBLE) {
            if (mChkBxTermsAndConditions.isChecked()) {
                sendCreateReservationRequest();
            } else {
                ToastUtil.showShortToast(mContext, mContext.getResources().getString(R.string.read_agree));
                UIUtil.scrollToView(mSVConfirmPay, mRateTermsView);
            }
        } else {
            sendCreateReservationRequest();
        }
        // The modify flag and funnel step are recorded even when the terms check stopped the
        // request.
        mReservationData.setFromModifyRes(ReservationActivity.isFromModifyReservation);
        GATracker.getInstance().funnelStep4(mReservationData);
    }

    /**
     * TMX profiling callback: stores the status and sends a success or failure event labelled pay
     * now or pay later.
     */
    @Override
    public void complete(TMXProfilingHandle.Result result) {
        SparseArray<String> profilingResults = new SparseArray<>();
        String label;
        String category = "General";
        String action = "Fail_CBS_Profiling";

        // The label depends only on prepay use.
        if (ReservationData.getInstance().isUsingPrepay()) {
            label = "Reservation_PayNowType";
        } else {
            label = "Reservation_PayLaterType";
        }

        // A result supplies the status, membership ID as dimension 1 and, when present, the
        // pick-up code as dimension 6.
        if (result != null) {
            tmxStatusCode = result.getStatus();
            LogUtil.i("CSProfilingFlow -> ConfirmAndPay", " Session : " + result.getSessionID() + "Profile completed with Status : " + tmxStatusCode + " Desc : " + tmxStatusCode.getDesc() + "- ordinalStatusCode : " + tmxStatusCode.ordinal());

            profilingResults.put(1, AppUtil.getMembershipId());
            if (!TextUtils.isEmpty(mReservationData.getPickUpLocation().getCode())) {
                profilingResults.put(6, mReservationData.getPickUpLocation().getCode());
            }

            // Only TMX_OK counts as success; other statuses also send their name and ordinal as
            // dimensions 49 and 29.
            if (tmxStatusCode == TMXStatusCode.TMX_OK) {
                action = "Success_CBS_Profiling";
                GATracker.getInstance().trackEvent(category, action, label, profilingResults);
            } else {
                profilingResults.put(49, tmxStatusCode + "");
                profilingResults.put(29, tmxStatusCode.ordinal() + "");
                GATracker.getInstance().trackEvent(category, action, label, profilingResults);
            }
        } else {
            // A null result is reported as a failure with "Empty data" and "-1" in those
            // dimensions, and tmxStatusCode keeps its previous value.
            profilingResults.put(49, "Empty data");
            profilingResults.put(29, "-1");
            GATracker.getInstance().trackEvent(category, action, label, profilingResults);
        }
    }
}
