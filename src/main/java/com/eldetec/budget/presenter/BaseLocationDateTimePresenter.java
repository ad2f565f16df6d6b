/*
 * Drives a rental reservation's confirm-selection screen. It shows the pick-up and return
 * locations and dates, the age and residency spinners, an optional membership number and last-name
 * lookup, and the discount (AWD) and coupon entry fields, then starts a vehicle search. Call
 * onCreate, then initViews, then onResume: onResume and checkForSavedData read the views that
 * initViews binds. Text watchers, focus, editor-action and keyboard-down callbacks all go through
 * callService, which starts DiscountCodeService, CouponCodeService or RetrieveProfileService.
 * Their results come back in onSuccessResponse or onErrorResponse, which update the shared
 * ReservationData singleton and the four validation flags. Those flags gate
 * callFindVehicleToBookService, which onContinue calls.
 */
package com.eldetec.budget.presenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.eldetec.budget.BudgetApp;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.adapters.CountryAdapter;
import com.eldetec.budget.views.adapters.CustomSpinnerAdapter;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.amazon.ILWAListener;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.requests.DiscountCodesEP;
import com.eldetec.main.models.requests.FindVehiclesToBookRequest;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CouponCodeResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.DiscountCodeDetails;
import com.eldetec.main.models.responses.DiscountInfo;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PartnerInfo;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.CouponCodeService;
import com.eldetec.main.network.services.DiscountCodeService;
import com.eldetec.main.network.services.FindVehiclesToBookService;
import com.eldetec.main.network.services.RetrieveProfileService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LocalyticsUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.interfaces.IConfirmSelectionView;
import com.eldetec.main.views.interfaces.IKeyBoardDownListener;
import com.eldetec.main.views.models.CountryData;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.models.UserData;
import com.eldetec.main.views.widgets.CustomEditText;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Presenter Manager class for Location and Date and Time fragment
 */

public class BaseLocationDateTimePresenter extends BaseFragmentPresenter implements TextView.OnEditorActionListener,
        View.OnClickListener, IRequestListener, View.OnFocusChangeListener, IKeyBoardDownListener, ILWAListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * Host activity, cast from the BaseActivity given to onCreate. Every string, dialog, network
     * check and fragment switch goes through it, so the cast fails with ClassCastException for any
     * other activity type.
     */
    private ReservationActivity mReservationActivity;
    private CustomSpinnerAdapter mAgeAdapter;
    private CountryAdapter mCountryAdapter;
    private Spinner mSPAge;
    private Spinner mSPResidency;
    private ImageView mSpinnerAgeImage;
    private ImageView mSpinnerResidencyImage;
    private CardView cvPickUpDateTime;
    private CardView cvReturnDateTime;
    /**
     * Set by initViews. When true, initVisibleView hides the return-location card and relabels the
     * pick-up row as a combined pick-up and return row.
     */
    private boolean isRoundTripView;
    public BaseActivity baseActivity;
    /**
     * Taken once in onCreate and read only by initVisibleView. checkAWD, onContinue and
     * callFindVehicleToBookService ask AppUtil.isUserAuthOrRecognized again, so they can see a
     * newer state.
     */
    private boolean isAuthenticated;
    private TextView txtPickUpDateTime;
    private TextView txtReturnDateTime;
    private LinearLayout llPickUp;
    private View personalInfoView, discountView;
    private IConfirmSelectionView roundTripView;
    private NestedScrollView mSVConfirmSelectionScrollView;
    private CardView mCvPickUpLocation;
    private CardView mCvReturnLocation;
    private CardView mCvDiscountContainer;
    private TextView mTVPickUpLabel;
    private TextView mTVPickUpLocation;
    private TextView mTVReturnLocation;
    private Bundle mBundle;
    private View viewAddWizardView;
    private CardView cvAddWizardView;
    private CardView cvDiscountView;
    private TextView mTvOptional;
    private TextView mTvMemberIdReqd;
    private CheckBox mCbMemberId;
    private View mViewMemberId;
    private CustomEditText mEdtLastName;
    private PartnerInfo mPartnerInfo;
    /**
     * Static, so whether the discount section is expanded outlives this presenter instance.
     * Tapping the discount card sets it, checkForSavedData reads it to reopen the section, and
     * onContinue clears it.
     */
    public static boolean isDiscountShow;
    /**
     * Static twin of isDiscountShow for the membership-number section. The add-wizard card sets
     * it, checkForSavedData reads it and onContinue clears it.
     */
    public static boolean isAWDShown;
    /**
     * Rebuilt by each checkForDiscountData call. It holds the generic partner label (when the
     * partner code matches) followed by every code in the customer's enhanced discount list, and
     * it is the option list of the "select another" dialog.
     */
    private List<String> mAwdList;
    private CustomEditText mEdtTxtAwd;
    private LinearLayout mLLAwdCode;
    private CustomEditText mEdtTxtCouponCode;
    private CustomTextView mTVCouponValid;
    private TextView mTVInvalidAWD;
    private TextView mTVSelectAmazonAWD;
    private CardView mCVPartnerCode;
    private CardView mCVCorporateEmailAddress;
    private LinearLayout mLLPartnerCode;
    private LinearLayout mLLCouponCode;
    private CustomEditText mEdtWizardNumber;
    private CustomEditText mEdtTxtPartnerDiscount;
    /**
     * Corporate id of the first partner entry, set only by getAmazonDiscountCode when that entry's
     * partner code matches. onAwdTextChange compares against it when the field shows the generic
     * label.
     */
    private String amazonCorporateId;
    private TextView mTVMembershipMessage;
    private TextView mTVInvalidCoupon;
    private ReservationData mReservationData;
    private boolean serviceProcessing;
    private GenericTextWatcher awdTextWatcher;
    /**
     * The four previous* fields hold the last value sent for validation. A blur or Done event with
     * unchanged text returns early, so no duplicate request starts. Setting one to null or ""
     * forces the next event to validate again.
     */
    private String previousAWDNumber;
    private String previousLastName;
    private String previousCouponNumber;
    private String previousWizardNumber;
    private String mPartnerName;
    private TextViewWithInfoIcon mTVAWDMoreInfo;
    private CustomTextView mTvResModifyMsg;
    private TextView mTvSelectAnotherAWD;
    private ProgressBar mPBAwdProgressBar;
    private ProgressBar mPBCouponProgressBar;
    private CustomEditText mEdtCorporateEmailId;
    private CustomTextView mTVInvalidEmail;
    private LinearLayout mLLCorporateEmail;
    private LinearLayout mLLPreferredCouponErrorText;
    private Customer mCustomerData;
    /**
     * corporateEmailValidated, partnerIdValidated, awdValidated and couponValidated start true in
     * onCreate. A pending or failed check sets its flag to false, and callFindVehicleToBookService
     * searches only when all four are true.
     */
    private boolean corporateEmailValidated;
    private boolean partnerIdValidated;
    private boolean awdValidated;
    private boolean couponValidated;
    private boolean isPartnerAmazon;
    private RelativeLayout mRLWizard;
    private RelativeLayout mRLLastName;
    private CustomTextView mTvInvalidMemberId;
    /**
     * Localized label shown in the AWD field in place of the real corporate id. validateAWD,
     * onAwdTextChange and the picker dialog compare text against it, ignoring case, so the label
     * itself is never sent as a discount code.
     */
    private String mAmazonGenericString;

    /**
     * Keeps the view callback, which handles navigation (onSwitchActivity, onSwitchFragment),
     * progress display and delivery of vehicle results.
     */
    BaseLocationDateTimePresenter(IConfirmSelectionView roundTripView) {
        super(roundTripView);
        this.roundTripView = roundTripView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View view) {
        // Resets every validation flag to true, so a screen the user never touches can continue.
        // It also takes the ReservationData singleton that every later step reads and writes.
        super.onCreate(activity, bundle, view);
        this.baseActivity = activity;
        //set the flag for authentication
        isAuthenticated = AppUtil.isUserAuthOrRecognized();
        mReservationActivity = (ReservationActivity) activity;
        this.mBundle = bundle;
        mReservationData = ReservationData.getInstance();

        serviceProcessing = false;
        corporateEmailValidated = true;
        partnerIdValidated = true;
        awdValidated = true;
        couponValidated = true;
        mAmazonGenericString = mReservationActivity.getResources().getString(R.string.txt_amazon_benefits);
    }

    /**
     * Chooses the discount code in this order: an in-app AWD, then (for a signed-in user with a
     * profile) the first travel-preference code, then the first partner entry, then the
     * mobile-exclusive preference. Only the first two sources start DiscountCodeService and show
     * the AWD spinner. The other two just store a code. For example, a signed-in user with no
     * in-app code and travel codes ["X1"] gets X1 stored and validated. This method uses
     * mPBAwdProgressBar, so initViews must have run.
     */
    void checkAWD() {
        Customer customerInfo = getCustomerData();
        if (!TextUtils.isEmpty(mReservationData.getInAppAWD())) {
            mReservationData.setDiscountCouponCode(mReservationData.getInAppAWD());
            validateUserDiscountCode(mReservationData.getInAppAWD());
            mPBAwdProgressBar.setVisibility(View.VISIBLE);
        } else if (AppUtil.isUserAuthOrRecognized() && customerInfo != null) {
            String code = getUserDiscountCode(customerInfo);
            if (!TextUtils.isEmpty(code)) {
                mReservationData.setDiscountCouponCode(code);
                validateUserDiscountCode(code);
                mPBAwdProgressBar.setVisibility(View.VISIBLE);
            } else {
                // A partner list whose first element is null falls through to the mobile-exclusive
                // code instead of the partner path.
                if (!AppUtil.isEmpty(customerInfo.getPartnerInfoList()) && customerInfo.getPartnerInfoList().get(0) != null) {
                    PartnerInfo partnerInfo = customerInfo.getPartnerInfoList().get(0);
                    getAmazonDiscountCode(partnerInfo);
                } else {
                    getMobileExclusiveAWD();
                }
            }
        } else {
            // A user who is not signed in takes the partner path only when
            // AppConstants.IS_AMAZON_LOGIN is set and a customer profile is cached.
            if (AppConstants.IS_AMAZON_LOGIN && customerInfo != null && !AppUtil.isEmpty(customerInfo.getPartnerInfoList()) && customerInfo.getPartnerInfoList().get(0) != null) {
                PartnerInfo partnerInfo = customerInfo.getPartnerInfoList().get(0);
                getAmazonDiscountCode(partnerInfo);
            } else {
                getMobileExclusiveAWD();
            }
        }
    }

    /**
     * setText fires the coupon watcher. When the new text is empty or differs from
     * previousCouponNumber, the watcher clears stored coupon details and the in-app coupon.
     * validateCouponCode then sends the request unless the text is empty or equal to
     * previousCouponNumber. The discount section is expanded first so that the result labels are
     * visible.
     */
    void checkInAppCouponCode() {
        mEdtTxtCouponCode.setText(mReservationData.getInAppCouponCode());
        discountView.setVisibility(View.VISIBLE);
        cvDiscountView.setVisibility(View.GONE);
        scrollTheScreen();
        validateCouponCode();
    }

    /**
     * Reads the "mobileexclusiveawd" preference. When it is non-empty, it becomes the discount
     * code and the partner-id requirement and partner name are cleared, so no membership prompt
     * follows. No validation request is sent.
     */
    private void getMobileExclusiveAWD() {
        String mobileExclusiveAwd = PreferenceManager.getString("mobileexclusiveawd");
        if (!TextUtils.isEmpty(mobileExclusiveAwd)) {
            mReservationData.setDiscountCouponCode(mobileExclusiveAwd);
            mReservationData.setPartnerIdRequired(false);
            mReservationData.setPartnerName("");
        }
    }

    /**
     * Unlike getDiscountCode, this sends the request without clearing the stored code or lowering
     * awdValidated or partnerIdValidated. The reply still comes back as DiscountCodeDetails in
     * onSuccessResponse, or as a DiscountCodeService error.
     */
    private void validateUserDiscountCode(String discountCode) {
        DiscountCodeService discountCodeService = new DiscountCodeService(discountCode, this);
        startRequest(discountCodeService);
    }

    /**
     * Acts only when the partner code equals the literal ignoring case. It then records the
     * corporate id both here and as the reservation's discount code. Any other partner code
     * changes nothing.
     */
    private void getAmazonDiscountCode(PartnerInfo partnerInfo) {
        String corporatedId = partnerInfo.getPartnerCode();
        if (!TextUtils.isEmpty(corporatedId) && corporatedId.equalsIgnoreCase("AMAZON")) {
            amazonCorporateId = partnerInfo.getCorporateId();
            mReservationData.setDiscountCouponCode(partnerInfo.getCorporateId());
        }
    }

    /**
     * Returns the first travel-preference discount code. It returns null when the customer, the
     * preferences or the code list is missing or empty, and checkAWD then moves on to the partner
     * and mobile-exclusive sources.
     */
    private String getUserDiscountCode(Customer customer) {
        if (customer != null) {
            TravelPreferences travelPreferences = customer.getTravelPreferences();
            if (travelPreferences != null && travelPreferences.getDiscountCodes() != null && !travelPreferences.getDiscountCodes().isEmpty()) {
                return travelPreferences.getDiscountCodes().get(0).getDiscountCode();
            }
        }
        return null;
    }

    /**
     * Binds every view reference. Where a field is assigned more than once, the last assignment is
     * the one later code uses; for example, mLLPartnerCode and mCVPartnerCode end up holding the
     * "_personal" container views. It must run before onResume. It ends by setting the starting
     * visibility and only then attaching the listeners.
     */
    public void initViews(View mView, boolean isRoundTripView) {
        this.isRoundTripView = isRoundTripView;
        mSVConfirmSelectionScrollView = mView.findViewById(R.id.confirm_selection_scroll);
        mCvPickUpLocation = mView.findViewById(R.id.cv_pick_up_location);
        mCvReturnLocation = mView.findViewById(R.id.cv_return_location);
        mTVPickUpLabel = mView.findViewById(R.id.txt_pickup_label);
        mTVPickUpLocation = mView.findViewById(R.id.txt_view_confirm_pick_up_location);
        mTVReturnLocation = mView.findViewById(R.id.txt_view_confirm_return_location);
        mTVPickUpLocation = findView(mView, R.id.txt_view_confirm_pick_up_location);
        mTVReturnLocation = findView(mView, R.id.txt_view_confirm_return_location);
        cvPickUpDateTime = mView.findViewById(R.id.cv_pickup_date_container);
        cvReturnDateTime = mView.findViewById(R.id.cv_return_date_container);
        txtPickUpDateTime = mView.findViewById(R.id.txt_view_confirm_pick_up_date);
        txtReturnDateTime = mView.findViewById(R.id.txt_view_confirm_return_date);
        llPickUp = mView.findViewById(R.id.ll_pickup);
        personalInfoView = mView.findViewById(R.id.anonymous_personal_info_view);
        discountView = mView.findViewById(R.id.discount_view);
        cvAddWizardView = mView.findViewById(R.id.card_view_add_wizard);
        mTvOptional = mView.findViewById(R.id.tv_optional);
        viewAddWizardView = mView.findViewById(R.id.ll_add_wizard_info);
        cvDiscountView = mView.findViewById(R.id.card_view_partner_discount);
        mCVPartnerCode = mView.findViewById(R.id.card_view_partner_discount_container);
        mTVSelectAmazonAWD = mView.findViewById(R.id.tv_select_amazon_discount);
        mTvSelectAnotherAWD = mView.findViewById(R.id.tv_select_another_discount);
        mTvResModifyMsg = mView.findViewById(R.id.txt_res_modify_msg);
        mTVAWDMoreInfo = mView.findViewById(R.id.tv_awd_more_info_confirm);
        mTVInvalidCoupon = mView.findViewById(R.id.tv_invalid_coupon_confirm);
        mTVCouponValid = mView.findViewById(R.id.tv_coupon_valid_confirm);
        mTVInvalidAWD = mView.findViewById(R.id.tv_invalid_awd_confirm);
        mTVMembershipMessage = mView.findViewById(R.id.tv_membership_message_confirm);
        mEdtTxtAwd = mView.findViewById(R.id.edt_awd_confirm);
        mEdtTxtCouponCode = mView.findViewById(R.id.edt_coupon_code_confirm);
        mLLPreferredCouponErrorText = mView.findViewById(R.id.ll_preferred_coupon_error_text_confirm);
        mLLPartnerCode = mView.findViewById(R.id.ll_partner_discount_container_confirm);
        mLLAwdCode = mView.findViewById(R.id.ll_awd_confirm);
        mLLCouponCode = mView.findViewById(R.id.ll_coupon_confirm);
        mPBCouponProgressBar = mView.findViewById(R.id.progress_bar_coupon_confirm);
        mPBAwdProgressBar = mView.findViewById(R.id.progress_bar_awd_confirm);
        mViewMemberId = mView.findViewById(R.id.view_member_id);
        // The checkbox is looked up inside the mViewMemberId container, not in the whole fragment
        // view.
        mCbMemberId = findView(mViewMemberId, R.id.ckhbx_member_id);
        mTvMemberIdReqd = mView.findViewById(R.id.tv_member_id_confirm);
        mCVCorporateEmailAddress = mView.findViewById(R.id.card_view_corporate_email_address);
        mEdtCorporateEmailId = mView.findViewById(R.id.edt_corporate_email_address);
        mTVInvalidEmail = mView.findViewById(R.id.tv_invalid_corporate_email_address);
        mLLCorporateEmail = mView.findViewById(R.id.ll_corporate_email_address);

        mTvInvalidMemberId = mView.findViewById(R.id.tv_invalid_member_id);
        // These two labels are locals: they only get their text here and are not kept.
        TextView mTVAgeMoreInfo = findView(mView, R.id.tv_age_more_info_personal);
        TextView mTVResidencyMoreInfo = findView(mView, R.id.tv_residency_more_info_personal);
        mTVAgeMoreInfo.setText(mReservationActivity.getString(R.string.txt_age));
        mTVResidencyMoreInfo.setText(mReservationActivity.getString(R.string.txt_residency));
        mSPAge = findView(mView, R.id.sp_age_personal);
        mSPResidency = findView(mView, R.id.sp_residency_personal);

        mSpinnerAgeImage = findView(mView, R.id.img_age_arrow);
        mSpinnerResidencyImage = findView(mView, R.id.img_residency_arrow);
        mEdtWizardNumber = findView(mView, R.id.edt_wizard_number_personal);
        mEdtLastName = findView(mView, R.id.edt_last_name_personal);
        mEdtTxtPartnerDiscount = findView(mView, R.id.edt_partner_discount_personal);
        mTVInvalidAWD = findView(mView, R.id.tv_invalid_awd_confirm);
        mTVSelectAmazonAWD = findView(mView, R.id.tv_select_amazon_discount);

        mLLPartnerCode = findView(mView, R.id.ll_partner_discount_container_personal);
        mCVPartnerCode = findView(mView, R.id.card_view_partner_discount_personal);
        mRLWizard = findView(mView, R.id.rl_wizard_number_personal);
        mRLLastName = findView(mView, R.id.rl_last_name_personal);
        mViewMemberId = findView(mView, R.id.view_member_id);
        mCbMemberId = findView(mViewMemberId, R.id.ckhbx_member_id);
        mTvMemberIdReqd = findView(mView, R.id.tv_member_id_personal);
        mAmazonGenericString = mReservationActivity.getResources().getString(R.string.txt_amazon_benefits);
        mTvMemberIdReqd = findView(mView, R.id.tv_member_id_personal);
        mCvDiscountContainer = findView(mView, R.id.card_view_discount_container);
        // initVisibleView reads isRoundTripView and isAuthenticated, so it must follow the
        // assignments above. initListener comes after it, so the listeners attach to views that
        // are already in their starting state.
        initVisibleView();
        initListener();
    }

    /**
     * Runs each time the screen comes back, for example after the location or date pickers. It
     * re-reads the singleton and the customer so their changes show up. The spinners get fresh
     * adapters before checkForSavedData, because the selection loops in that method scan those
     * adapters.
     */
    @Override
    public void onResume() {
        super.onResume();
        mCustomerData = getCustomerData();
        mReservationActivity.setToolbarTitleGravity(Gravity.START);
        mReservationActivity.setToolbarTitle(mReservationActivity.getResources().getString(R.string.title_confirm_selection_details));
        mReservationData = ReservationData.getInstance();
        if (mReservationData.getPickUpLocation() != null) {
            getLocationData();
        }
        setDataToView();
        setAgeSpinner();
        setCORSpinner();
        checkForSavedData();
    }

    /**
     * Rebuilds the screen from saved state. Order matters: getPartnerInfo must run before
     * isPartnerAmazon is cached, because setAWDLabel and checkForDiscountData read the cached
     * field. The static show flags are applied after the per-section checks, so they can reopen
     * sections. The modify-reservation check runs last, so it always hides the add-wizard card.
     */
    public void checkForSavedData() {
        checkIfCouponApplied();
        checkIfAgeSelected();
        checkIfCORSelected();
        checkIfProfileApplied();
        getPartnerInfo();
        isPartnerAmazon = isPartnerAmazon();
        awdLastNameVisibility();
        setAWDLabel();
        checkForDiscountData();
        disableAgeCOR(mReservationData.isDisableAgeCOR());
        if (isAWDShown) {
            cvAddWizardView.setVisibility(View.GONE);
            viewAddWizardView.setVisibility(View.VISIBLE);
        }
        if (isDiscountShow) {
            cvDiscountView.setVisibility(View.GONE);
            discountView.setVisibility(View.VISIBLE);
        }

        if (ReservationActivity.isFromModifyReservation) {
            cvAddWizardView.setVisibility(View.GONE);
        }
    }

    /**
     * Set the visibility of Wizard Number/Last Name based on Amazon logged in or not
     */

    private void awdLastNameVisibility() {
        // The last-name and membership-number rows are both hidden when IS_AMAZON_LOGIN is set and
        // both shown otherwise.
        mRLLastName.setVisibility(AppConstants.IS_AMAZON_LOGIN ? View.GONE : View.VISIBLE);
        mRLWizard.setVisibility(!AppConstants.IS_AMAZON_LOGIN ? View.VISIBLE : View.GONE);
    }

    /**
     * The previous* values are set before setText. The wizard watcher then sees the text equal to
     * previousWizardNumber and does not clear the membership id, and a later blur does not look up
     * the same number and last name again.
     */
    private void checkIfProfileApplied() {
        if (BoolUtils.isProfileInfoCalled()) {
            previousWizardNumber = mReservationData.getMembershipID();
            previousLastName = mReservationData.getLastName();
            mEdtWizardNumber.setText(mReservationData.getMembershipID());
            mEdtLastName.setText(mReservationData.getLastName());
            viewAddWizardView.setVisibility(View.VISIBLE);
            cvAddWizardView.setVisibility(View.GONE);
        }
        // A stored last name alone, without a completed profile lookup, also refills the field and
        // opens the membership section.
        if (!TextUtils.isEmpty(mReservationData.getLastName())) {
            previousLastName = mReservationData.getLastName();
            mEdtLastName.setText(mReservationData.getLastName());
            viewAddWizardView.setVisibility(View.VISIBLE);
            cvAddWizardView.setVisibility(View.GONE);
        }
    }

    /**
     * previousCouponNumber is set before setText. The coupon watcher then sees matching text and
     * keeps the stored coupon count and type instead of clearing them.
     */
    private void checkIfCouponApplied() {
        if (!TextUtils.isEmpty(mReservationData.getCouponCode())) {
            previousCouponNumber = mReservationData.getCouponCode();
            mEdtTxtCouponCode.setText(mReservationData.getCouponCode());
            mTVCouponValid.setText(getCouponAcceptedText());
            mTVCouponValid.setBackgroundResource(R.drawable.shape_red_border);
            mTVCouponValid.setVisibility(View.VISIBLE);
            discountView.setVisibility(View.VISIBLE);
            cvDiscountView.setVisibility(View.GONE);
        }
    }

    /**
     * Starting layout. A signed-in user never sees the personal-info block, and the return card is
     * hidden only for round trips. A user who is not signed in sees the discount entry collapsed
     * into its card, and the membership card plus "optional" tag is shown unless IS_AMAZON_LOGIN
     * is set.
     */
    private void initVisibleView() {
        if (isRoundTripView) {
            if (isAuthenticated) {
                personalInfoView.setVisibility(View.GONE);
                mCvReturnLocation.setVisibility(View.GONE);
            } else {
                mCvReturnLocation.setVisibility(View.GONE);
                discountView.setVisibility(View.GONE);
                personalInfoView.setVisibility(View.VISIBLE);
                viewAddWizardView.setVisibility(View.GONE);
                cvAddWizardView.setVisibility(AppConstants.IS_AMAZON_LOGIN ? View.GONE : View.VISIBLE);
                mTvOptional.setVisibility(!AppConstants.IS_AMAZON_LOGIN ? View.VISIBLE : View.GONE);
                cvDiscountView.setVisibility(View.VISIBLE);
            }
            mTVPickUpLabel.setText(mReservationActivity.getString(R.string.txt_pickup_return));
        } else {
            if (isAuthenticated) {
                personalInfoView.setVisibility(View.GONE);
                mCvReturnLocation.setVisibility(View.VISIBLE);
            } else {
                mCvReturnLocation.setVisibility(View.VISIBLE);
                personalInfoView.setVisibility(View.VISIBLE);
                cvAddWizardView.setVisibility(AppConstants.IS_AMAZON_LOGIN ? View.GONE : View.VISIBLE);
                mTvOptional.setVisibility(AppConstants.IS_AMAZON_LOGIN ? View.GONE : View.VISIBLE);
                viewAddWizardView.setVisibility(View.GONE);
                cvDiscountView.setVisibility(View.VISIBLE);
                discountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Zeroes the used and available counts and clears previousCouponNumber, so the same code can
     * be validated again later. The coupon field text is left as it is.
     */
    private void removeCouponDetails() {
        mReservationData.setCouponCount(0);
        mReservationData.setAvailableCouponCount(0);
        previousCouponNumber = null;
        mReservationData.setCouponCode(null);
        mTVCouponValid.setVisibility(View.GONE);
        mLLPreferredCouponErrorText.setVisibility(View.GONE);
    }

    /**
     * Copies both location names into the labels. onResume calls it only when a pick-up location
     * exists.
     */
    private void getLocationData() {
        onDataReceived(mReservationData.getPickUpLocation().getName(),
                mReservationData.getReturnLocation().getName());
    }

    private void onDataReceived(String stringExtra, String stringExtra1) {
        mTVPickUpLocation.setText(stringExtra);
        mTVReturnLocation.setText(stringExtra1);
    }

    /**
     * The AWD watcher is kept in a field so afterTextChanged can detach it while it clears the
     * text itself. Detaching it prevents a nested callback. The arrow images forward taps to their
     * spinners with performClick.
     */
    private void initListener() {
        mCvPickUpLocation.setOnClickListener(this);
        mCvReturnLocation.setOnClickListener(this);
        cvPickUpDateTime.setOnClickListener(this);
        cvReturnDateTime.setOnClickListener(this);
        cvAddWizardView.setOnClickListener(this);
        cvDiscountView.setOnClickListener(this);
        mSPAge.setOnItemSelectedListener(this);
        mSPResidency.setOnItemSelectedListener(this);
        mSpinnerAgeImage.setOnClickListener(v -> mSPAge.performClick());
        mSpinnerResidencyImage.setOnClickListener(v -> mSPResidency.performClick());
        mEdtWizardNumber.setOnEditorActionListener(this);
        mEdtWizardNumber.setOnEditTextBackListener(this);
        mEdtWizardNumber.addTextChangedListener(new GenericTextWatcher(mEdtWizardNumber));
        mEdtLastName.addTextChangedListener(new GenericTextWatcher(mEdtLastName));
        AppUtil.setAlphabetsFilter(mEdtLastName);
        mEdtLastName.setOnEditTextBackListener(this);
        mEdtTxtAwd.setOnEditTextBackListener(this);
        mEdtTxtAwd.setOnEditorActionListener(this);
        mEdtTxtAwd.setOnFocusChangeListener(this);
        awdTextWatcher = new GenericTextWatcher(mEdtTxtAwd);
        mEdtTxtAwd.addTextChangedListener(awdTextWatcher);
        mCbMemberId.setOnCheckedChangeListener(this);
        mEdtTxtCouponCode.setOnEditorActionListener(this);
        mEdtTxtCouponCode.setOnEditTextBackListener(this);
        mEdtTxtCouponCode.setOnFocusChangeListener(this);
        mEdtTxtCouponCode.addTextChangedListener(new GenericTextWatcher(mEdtTxtCouponCode));
        mEdtTxtPartnerDiscount.addTextChangedListener(new GenericTextWatcher(mEdtTxtPartnerDiscount));
        mTVSelectAmazonAWD.setOnClickListener(this);
        mTvSelectAnotherAWD.setOnClickListener(this);
        mEdtCorporateEmailId.setOnFocusChangeListener(this);
        mEdtCorporateEmailId.addTextChangedListener(new GenericTextWatcher(mEdtCorporateEmailId));
        mTVAWDMoreInfo.setonInfoIconClickListener((textView, view, properties, offsetHeight) -> {
            ViewMoreInfo.moreInfoScreen(mReservationActivity, "", mReservationActivity.getString(R.string.txt_awd_more_info), view, properties, offsetHeight);
        });
    }

    /**
     * Handles taps on the location cards, date cards, section cards and discount links. A fresh
     * Bundle is built for each tap and is filled only when a date picker is opened with known
     * dates.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.cv_pick_up_location:
                roundTripView.onSwitchActivity("change_pick_up_location", true);
                break;
            case R.id.cv_return_location:
                roundTripView.onSwitchActivity("change_return_location", true);
                break;
            case R.id.tv_coupon_valid_confirm:
                showCouponOffDialog(mReservationData.getCouponCode());
                break;
            case R.id.cv_pickup_date_container:
                // The pick-up card passes the current dates only when the pick-up time and both
                // dates exist; otherwise it opens the picker with an empty bundle. Each date sent
                // is the stored Date's millis minus CalenderUtils.getTimeInMillisecond of its time
                // string.
                if (!TextUtils.isEmpty(mReservationData.getPickUpTime()) && ReservationData.getInstance().getPickUpDate() != null
                        && ReservationData.getInstance().getReturnDate() != null) {
                    bundle.putLong("pickupDate", ReservationData.getInstance().getPickUpDate().getTime() - CalenderUtils.getTimeInMillisecond(mReservationData.getPickUpTime()));
                    bundle.putLong("returnDate", ReservationData.getInstance().getReturnDate().getTime() - CalenderUtils.getTimeInMillisecond(mReservationData.getReturnTime()));
                    bundle.putString("returnTime", mReservationData.getReturnTime());
                    bundle.putString("pickupTime", mReservationData.getPickUpTime());
                    bundle.putBoolean("from_confirm_screen", true);
                    roundTripView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PICK_UP_RETURN_DATE, bundle);
                } else {
                    roundTripView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PICK_UP_RETURN_DATE, bundle);
                }
                break;
            case R.id.cv_return_date_container:
                // The return card checks only the return time. Without one, it opens no picker and
                // turns the card's clickability off.
                if (!TextUtils.isEmpty(mReservationData.getReturnTime())) {
                    bundle.putLong("pickupDate", ReservationData.getInstance().getPickUpDate().getTime() - CalenderUtils.getTimeInMillisecond(mReservationData.getPickUpTime()));
                    bundle.putLong("returnDate", ReservationData.getInstance().getReturnDate().getTime() - CalenderUtils.getTimeInMillisecond(mReservationData.getReturnTime()));
                    bundle.putString("returnTime", mReservationData.getReturnTime());
                    bundle.putString("pickupTime", mReservationData.getPickUpTime());
                    bundle.putBoolean("from_confirm_screen", true);
                    roundTripView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PICK_UP_RETURN_DATE, bundle);
                } else {
                    cvReturnDateTime.setClickable(false);
                }
                break;
            case R.id.card_view_add_wizard:
                isAWDShown = true;
                viewAddWizardView.setVisibility(View.VISIBLE);
                cvAddWizardView.setVisibility(View.GONE);
                scrollToBottom();
                break;
            case R.id.card_view_partner_discount:
                isDiscountShow = true;
                discountView.setVisibility(View.VISIBLE);
                cvDiscountView.setVisibility(View.GONE);
                // The scroll is posted so that it runs after the layout pass that shows the
                // expanded discount view.
                mSVConfirmSelectionScrollView.post(() -> { mSVConfirmSelectionScrollView.fullScroll(View.FOCUS_DOWN);});
                break;
            case R.id.linear_layout_confirm_selection:
                UIUtil.hideSoftKeyboard(mReservationActivity);
                break;
            case R.id.tv_select_amazon_discount:
                onAmazonDiscountClicked();
                mTVSelectAmazonAWD.setVisibility(View.GONE);
                break;
            // The picker confirms only a choice that is non-empty and differs from the stored
            // discount code, ignoring case. Choosing the generic label takes the corporate-id
            // path; any other choice is validated as a normal AWD.
            case R.id.tv_select_another_discount:
                DialogData dialogData = new DialogData();
                setDialogData(dialogData);
                dialogData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
                dialogData.setPositiveBtnClick((dialog, which) -> {
                    String selectedAwd = dialogData.getSelectedAwd();
                    if (TextUtils.isEmpty(selectedAwd) || selectedAwd.equalsIgnoreCase(mReservationData.getDiscountCouponCode())) { return; }
                    if (selectedAwd.equalsIgnoreCase(mAmazonGenericString)) {
                        onAmazonDiscountClicked();
                    } else {
                        onAnotherDiscountClicked(dialogData);
                    }
                });
                dialogData.setShowMultipleAwd(true);
                UIUtil.showAlertDialog(mReservationActivity, dialogData);
                break;
            default:
                break;
        }
    }

    /**
     * Preselects the current field text in the picker. The generic partner option is disabled
     * while a reservation is being modified, the "primeDayIndicator" preference is true and the
     * partner's corporate id is "P". The title follows this order: partner with more than one
     * code, then partner alone, then non-partner with more than one code. If none of these apply,
     * no title is set.
     */
    private void setDialogData(DialogData dialogData) {
        dialogData.setawdData(mAwdList);
        dialogData.setSelectedAwd(!TextUtils.isEmpty(mEdtTxtAwd.getText()) ? mEdtTxtAwd.getText().toString() : "");

        if (ReservationActivity.isFromModifyReservation && PreferenceManager.getBoolean("primeDayIndicator", false)
                && mPartnerInfo != null && mPartnerInfo.getCorporateId() != null && mPartnerInfo.getCorporateId().equals("P")) {
            dialogData.setDisabledAwd(mAmazonGenericString);
        }
        if (isPartnerAmazon() && mCustomerData != null && mCustomerData.getEnhancedElements() != null && mCustomerData.getEnhancedElements().getDiscountCodes().size() > 1) {
            dialogData.setTitle(mReservationActivity.getString(R.string.txt_select_awd_amazon));
        } else if (isPartnerAmazon()) {
            dialogData.setTitle(mReservationActivity.getString(R.string.txt_select_amazon));
        } else if (mCustomerData != null && mCustomerData.getEnhancedElements() != null && mCustomerData.getEnhancedElements().getDiscountCodes().size() > 1) {
            dialogData.setTitle(mReservationActivity.getString(R.string.txt_select_another_awd_discount));
        }

        dialogData.setTitleIcon(R.drawable.ic_change_awd);
        dialogData.setNegativeBtnText(mReservationActivity.getString(R.string.txt_btn_cancel));
        dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.btn_txt_confirm));
    }

    /**
     * With at most one coupon use available, or with no code or type, the used count is set to the
     * available count and no dialog opens. For example, available 1 gives count 1. MONEY_OFF and
     * TIME_OFF open the slider with different wording; for TIME_OFF the days string is reused with
     * its first letter in upper case. Other types change nothing.
     */
    private void showCouponOffDialog(String couponCode) {
        if (mReservationData.getAvailableCouponCount() <= 1 || TextUtils.isEmpty(couponCode) || TextUtils.isEmpty(mReservationData.getCouponType())) {
            mReservationData.setCouponCount(mReservationData.getAvailableCouponCount());
            return;
        }
        switch (mReservationData.getCouponType()) {
            case "MONEY_OFF":
                createCouponDialog(mReservationActivity.getResources().getString(R.string.txt_coupon_times), mReservationActivity.getResources().getString(R.string.txt_coupon_quantity));
                break;
            case "TIME_OFF":
                createCouponDialog(mReservationActivity.getResources().getString(R.string.txt_coupon_days), mReservationActivity.getResources().getString(R.string.txt_coupon_days).substring(0, 1).toUpperCase()
                        .concat(mReservationActivity.getResources().getString(R.string.txt_coupon_days).substring(1)));
                break;
            default:
                break;
        }
    }

    /**
     * Clears the old AWD state, then marks the AWD, partner-id and email checks as passed, because
     * no server check runs for the label. The 100-character filter lets the long label fit. The
     * watcher finds previousAWDNumber null and removes nothing. previousAWDNumber is then set to
     * the corporate id, so onAwdTextChange treats the label as unchanged.
     */
    private void onAmazonDiscountClicked() {
        removeAWDDetails();
        corporateEmailValidated = true;
        partnerIdValidated = true;
        awdValidated = true;
        mTVInvalidAWD.setVisibility(View.GONE);
        mCVPartnerCode.setVisibility(View.GONE);
        mTVMembershipMessage.setVisibility(View.GONE);
        mLLAwdCode.setBackgroundResource(R.drawable.cardview_border);
        mEdtTxtAwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        mEdtTxtAwd.setText(mAmazonGenericString);
        Customer customer = getCustomerData();
        if (!AppUtil.isEmpty(customer != null ? customer.getPartnerInfoList() : null) && customer.getPartnerInfoList().get(0) != null) {
            PartnerInfo partnerInfo = customer.getPartnerInfoList().get(0);
            getAmazonDiscountCode(partnerInfo);
        }
        mReservationData.setDiscountCouponCode(amazonCorporateId);
        previousAWDNumber = amazonCorporateId;
    }

    /**
     * The 8-character filter also applies to setText, so a longer picked code is cut to 8
     * characters. Because removeAWDDetails cleared previousAWDNumber, the callService call reaches
     * getDiscountCode and starts a validation request.
     */
    private void onAnotherDiscountClicked(DialogData dialogData) {
        removeAWDDetails();
        mTVInvalidAWD.setVisibility(View.GONE);
        mLLAwdCode.setBackgroundResource(R.drawable.cardview_border);
        mCVPartnerCode.setVisibility(View.GONE);
        mTVMembershipMessage.setVisibility(View.GONE);
        mEdtTxtAwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        mEdtTxtAwd.setText(dialogData.getSelectedAwd());
        callService(mEdtTxtAwd.getId(), false);
    }

    /**
     * The slider runs from 0 to the available count and starts at the current used count. Apply
     * with 0 clears the coupon field and its details. Apply with another value stores it; for
     * example, available 3 and picking 2 gives the label "accepted : 2". Cancel removes the coupon
     * only when the slider sits at 0.
     */
    private void createCouponDialog(String sliderTitle, String sliderDesc) {
        DialogData alertData = new DialogData();
        alertData.setTitle(String.format(mReservationActivity.getString(R.string.txt_coupon_days_validity_1_android), String.valueOf(mReservationData.getAvailableCouponCount()), sliderTitle));
        alertData.setMessage(String.format(mReservationActivity.getString(R.string.txt_coupon_days_validity_2_android), sliderTitle));
        alertData.setShowSeekBar(true);
        alertData.setSeekBarMessage(sliderDesc);
        alertData.setSeekBarCurrentProgressValue(mReservationData.getCouponCount());
        alertData.setNegativeButtonColor(ContextCompat.getColor(mReservationActivity, R.color.color_cool_gray));
        alertData.setSeekBarMaximumValue(mReservationData.getAvailableCouponCount());
        alertData.setCancelable(false);
        alertData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_apply));
        alertData.setNegativeBtnText(mReservationActivity.getString(R.string.txt_btn_cancel));
        CustomAlertDialog mCustomAlertDialog = UIUtil.getAlertDialog(mReservationActivity, alertData);
        //positive button click listener
        alertData.setPositiveBtnClick((dialog, which) -> {
            if (mCustomAlertDialog.getCustomDialogBuilder().getSeekBarValue() == 0) {
                mEdtTxtCouponCode.setText("");
                removeCouponDetails();
            } else {
                mReservationData.setCouponCount(mCustomAlertDialog.getCustomDialogBuilder().getSeekBarValue());
                mTVCouponValid.setText(getCouponAcceptedText());
                mTVCouponValid.setBackgroundResource(R.drawable.shape_red_border);
            }
            dialog.dismiss();
        });
        alertData.setNegativeBtnClick((dialog, which) -> {
            if (mCustomAlertDialog.getCustomDialogBuilder().getSeekBarValue() == 0) {
                mEdtTxtCouponCode.setText("");
                removeCouponDetails();
            }
            dialog.dismiss();
        });
    }

    /**
     * Adds the " : count" suffix only when more than one use is available and at least one is
     * selected. Otherwise it returns the plain accepted text.
     */
    private String getCouponAcceptedText() {
        if (mReservationData.getAvailableCouponCount() > 1 && mReservationData.getCouponCount() > 0) {
            return mReservationActivity.getString(R.string.txt_coupon_accepted).concat(" : " + mReservationData.getCouponCount());
        } else {
            return mReservationActivity.getString(R.string.txt_coupon_accepted);
        }
    }

    /**
     * Validation runs only when hasFocus is false: on focus loss, Done or Next, or keyboard
     * dismissal. Gaining focus on the partner field clears its error state instead. The corporate
     * email is checked on both gain and loss, and gaining focus only hides its error.
     */
    @SuppressLint("NonConstantResourceId")
    private void callService(int id, boolean hasFocus) {
        switch (id) {
            case R.id.edt_wizard_number_personal:
            case R.id.edt_last_name_personal:
                if (!hasFocus) {
                    validateWizardNumber();
                }
                break;
            case R.id.edt_awd_confirm:
                if (!hasFocus) {
                    validateAWD();
                }
                break;
            case R.id.edt_coupon_code_confirm:
                if (!hasFocus) {
                    validateCouponCode();
                }
                break;
            case R.id.edt_partner_discount_personal:
                if (hasFocus) {
                    mTvInvalidMemberId.setVisibility(View.GONE);
                    mLLPartnerCode.setBackgroundResource(R.drawable.cardview_border);
                }
                break;
            case R.id.edt_corporate_email_address:
                validateCorporateEmail(hasFocus);
                break;
            default:
                break;
        }
    }

    /**
     * previousCouponNumber is updated before the request, so a second blur with the same code
     * returns early while the first request is still pending.
     */
    private void validateCouponCode() {
        String couponNumber = mEdtTxtCouponCode.getText().toString().trim();
        if (TextUtils.isEmpty(couponNumber) || couponNumber.equalsIgnoreCase(previousCouponNumber)) {
            return;
        }
        previousCouponNumber = couponNumber;
        getCouponValidationService(couponNumber);
    }

    /**
     * Looks up a profile only when both fields are filled and either value differs from its last
     * lookup, ignoring case. A number without a last name shows an alert. A last name alone, or
     * unchanged values, does nothing.
     */
    private void validateWizardNumber() {
        String wizard = mEdtWizardNumber.getText().toString().trim();
        String lastName = mEdtLastName.getText().toString().trim();
        if (!TextUtils.isEmpty(wizard) && !TextUtils.isEmpty(lastName) && (!wizard.equalsIgnoreCase(previousWizardNumber) || !lastName.equalsIgnoreCase(previousLastName))) {
            previousWizardNumber = wizard;
            previousLastName = lastName;
            UserData mUserData = new UserData();
            mUserData.setMembershipId(wizard);
            mUserData.setLastName(lastName);
            sendRetrieveProfileRequest(mUserData);
        } else if (!TextUtils.isEmpty(wizard) && TextUtils.isEmpty(lastName)) {
            showAlertDialog(null, mReservationActivity.getString(R.string.txt_valid_wizard_number));
        }
    }

    /**
     * The stored membership id is cleared before the lookup, so a failed lookup leaves none.
     * Nothing happens offline. A successful reply arrives as AuthenticationResponse; a failure
     * arrives in the RetrieveProfileService error branch.
     */
    private void sendRetrieveProfileRequest(UserData userData) {
        if (UIUtil.isNetworkAvailable(mReservationActivity)) {
            roundTripView.showProgress(true, this);
            mReservationData.setMembershipID(null);
            RetrieveProfileService retrieveProfile = new RetrieveProfileService(userData.getLastName(), userData.getMembershipId(), true, this);
            startRequest(retrieveProfile);
        }
    }

    /**
     * couponValidated drops to false before the network check, so it stays false offline until the
     * coupon field is emptied. Offline, previousCouponNumber is reset so that the next blur
     * retries.
     */
    private void getCouponValidationService(String couponNumber) {
        couponValidated = false;
        if (mReservationActivity.isNetworkAvailable()) {
            mPBCouponProgressBar.setVisibility(View.VISIBLE);
            mTVInvalidCoupon.setVisibility(View.GONE);
            mTVCouponValid.setVisibility(View.GONE);
            CouponCodeService couponCodeService = new CouponCodeService(couponNumber, this);
            startRequest(couponCodeService);
        } else {
            previousCouponNumber = null;
        }
    }

    /**
     * Nothing happens offline. Online, both the AWD and partner flags are lowered and the stored
     * code is cleared until the reply arrives, so a rejected code leaves no discount on the
     * reservation.
     */
    private void getDiscountCode(String awdNumber) {
        if (UIUtil.isNetworkAvailable(mReservationActivity)) {
            awdValidated = false;
            partnerIdValidated = false;
            mTVInvalidAWD.setVisibility(View.GONE);
            mPBAwdProgressBar.setVisibility(View.VISIBLE);
            mReservationData.setDiscountCouponCode(null);
            DiscountCodeService discountCodeService = new DiscountCodeService(awdNumber, this);
            startRequest(discountCodeService);
        }
    }

    /**
     * Returns true when the field no longer matches the last validated value. When the field shows
     * the generic label, the last value is compared with the corporate id instead. For example,
     * previous "A1" and new "a1" gives false; label with previous equal to the corporate id also
     * gives false.
     */
    private boolean onAwdTextChange(String previousNumber, String newNumber) {
        if (newNumber.equalsIgnoreCase(mAmazonGenericString)) {
            return !previousNumber.equalsIgnoreCase(amazonCorporateId);
        } else {
            return !newNumber.equalsIgnoreCase(previousNumber);
        }
    }

    /**
     * Resets the shared partnerIDSteps counter and every partner-id and corporate-email field on
     * the reservation, and hides their views. The AWD field text and the validation flags are left
     * for the caller to set.
     */
    private void removeAWDDetails() {
        AppConstants.partnerIDSteps = 0;
        mReservationData.setDiscountCouponCode(null);
        mReservationData.setPartnerID(null);
        mReservationData.setPartnerIdRequired(false);
        mTVMembershipMessage.setVisibility(View.GONE);
        previousAWDNumber = null;
        mViewMemberId.setVisibility(View.GONE);
        mCbMemberId.setChecked(false);
        mReservationData.setCorpEmailId(null);
        mReservationData.setCorporateEmailIdRequired(false);
        mCVCorporateEmailAddress.setVisibility(View.GONE);
    }

    /**
     * The generic label and unchanged text are skipped, so only a newly typed code reaches the
     * service.
     */
    private void validateAWD() {
        String awdNumber = mEdtTxtAwd.getText().toString().trim();
        if (TextUtils.isEmpty(awdNumber) || awdNumber.equalsIgnoreCase(mAmazonGenericString) || awdNumber.equalsIgnoreCase(previousAWDNumber)) {
            return;
        }
        previousAWDNumber = awdNumber;
        getDiscountCode(awdNumber);
    }

    /**
     * When the stored code is one AppUtil.isUserHavingAmazonDiscount recognizes for a partner
     * user, the field shows the generic label and every check counts as passed. Any other stored
     * code gets the 8-character filter and is restored through checkAWDApplied. With no stored
     * code, the field is emptied, which also makes the AWD watcher reset its flags.
     */
    private void checkForDiscountData() {
        mAwdList = new ArrayList<>();
        mCustomerData = getCustomerData();
        getPartnerInfo();
        getCustomerDiscount(mCustomerData);
        setAnotherAwdVisibility(mCustomerData);
        if (!TextUtils.isEmpty(mReservationData.getDiscountCouponCode())) {
            if (isPartnerAmazon && AppUtil.isUserHavingAmazonDiscount(mReservationData.getDiscountCouponCode())) {
                mViewMemberId.setVisibility(View.GONE);
                mEdtTxtAwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                mEdtTxtAwd.setText(mAmazonGenericString);
                discountView.setVisibility(View.VISIBLE);
                cvDiscountView.setVisibility(View.GONE);
                mReservationData.setDiscountCouponCode(mReservationData.getDiscountCouponCode());
                previousAWDNumber = amazonCorporateId;
                awdValidated = true;
                partnerIdValidated = true;
                corporateEmailValidated = true;
            } else {
                mEdtTxtAwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                checkAWDApplied();
            }
        } else {
            mEdtTxtAwd.setText("");
            removeAWDDetails();
        }
    }

    /**
     * Does nothing for an empty code. Otherwise it shows the code and picks one case: partner id
     * required (show the membership checkbox and partner name), corporate email required (show the
     * email field with a red border when no email is stored), or neither (mark both checks
     * passed). In the email case, the flags stay as they are until validateCorporateEmail or the
     * email watcher sets them. fromService limits scrolling and focus moves to fresh server
     * replies.
     */
    private void showAwdDiscount(String discountCode, boolean isPartnerIdRequired, String partnerID, String partnerName, boolean isEmailIdRequired, String corpEmailId, boolean fromService) {
        if (!TextUtils.isEmpty(discountCode)) {
            awdValidated = true;
            previousAWDNumber = discountCode;
            mEdtTxtAwd.setText(discountCode);
            discountView.setVisibility(View.VISIBLE);
            cvDiscountView.setVisibility(View.GONE);
            mReservationData.setDiscountCouponCode(discountCode);
            if (isPartnerIdRequired) {
                mViewMemberId.setVisibility(View.VISIBLE);
                discountView.setVisibility(View.VISIBLE);
                cvDiscountView.setVisibility(View.GONE);
                mPartnerName = partnerName;
                setPartnerName();
                isMemberIdCBChecked(partnerID);
                if (fromService) {
                    scrollTheScreen();
                    mEdtTxtPartnerDiscount.requestFocus();
                }
            } else if (isEmailIdRequired) {
                discountView.setVisibility(View.VISIBLE);
                mCVPartnerCode.setVisibility(View.GONE);
                mViewMemberId.setVisibility(View.GONE);
                mTvMemberIdReqd.setVisibility(View.GONE);
                mCVCorporateEmailAddress.setVisibility(View.VISIBLE);
                if (fromService) {
                    scrollTheScreen();
                    mEdtCorporateEmailId.requestFocus();
                }

                mEdtCorporateEmailId.setText(!TextUtils.isEmpty(corpEmailId) ? corpEmailId : "");
                mTVInvalidEmail.setVisibility(!TextUtils.isEmpty(corpEmailId) ? View.GONE : View.VISIBLE);
                mLLCorporateEmail.setBackgroundResource(!TextUtils.isEmpty(corpEmailId) ? R.drawable.cardview_border : R.drawable.border_red);
            } else {
                mPartnerName = null;
                partnerIdValidated = true;
                corporateEmailValidated = true;
                mCVPartnerCode.setVisibility(View.GONE);
                mViewMemberId.setVisibility(View.GONE);
                mTvMemberIdReqd.setVisibility(View.GONE);
                mLLPartnerCode.setBackgroundResource(R.drawable.cardview_border);
            }
        }
    }

    /**
     * setChecked fires onCheckedChanged whenever the checked state actually changes. The partner
     * check passes when the checkbox is checked or a partner id is given. An empty id shows the
     * "required" label and a red border.
     */
    private void isMemberIdCBChecked(String partnerID) {
        if (mReservationData.isMemberIdReqd()) {
            mCbMemberId.setChecked(true);
            mCVPartnerCode.setVisibility(View.GONE);
            partnerIdValidated = true;
            mReservationData.setPartnerID(null);
        } else {
            mCbMemberId.setChecked(false);
            mCVPartnerCode.setVisibility(View.VISIBLE);
            mTvMemberIdReqd.setVisibility(TextUtils.isEmpty(partnerID) ? View.VISIBLE : View.GONE);
            mLLPartnerCode.setBackgroundResource(TextUtils.isEmpty(partnerID) ? R.drawable.border_red : R.drawable.cardview_border);
            mEdtTxtPartnerDiscount.setText(!TextUtils.isEmpty(partnerID) ? partnerID : "");
            partnerIdValidated = !TextUtils.isEmpty(partnerID) ? true : false;
        }
    }

    /**
     * Restores the section from the singleton with fromService false, so reopening the screen does
     * not scroll or move focus.
     */
    private void checkAWDApplied() {
        showAwdDiscount(mReservationData.getDiscountCouponCode(),
                mReservationData.isPartnerIdRequired(), mReservationData.getPartnerID(),
                mReservationData.getPartnerName(), mReservationData.isCorporateEmailIdRequired(),
                mReservationData.getCorpEmailId(), false);
    }

    /**
     * && binds tighter than ||. The result is true when the first partner's code matches the
     * literal, or when the stored discount code is one AppUtil recognizes, even with no partner
     * info.
     */
    private boolean isPartnerAmazon() {
        return mPartnerInfo != null
                && !TextUtils.isEmpty(mPartnerInfo.getPartnerCode()) && mPartnerInfo.getPartnerCode().equalsIgnoreCase("AMAZON")
                || (!TextUtils.isEmpty(mReservationData.getDiscountCouponCode()) && AppUtil.isUserHavingAmazonDiscount(mReservationData.getDiscountCouponCode()));
    }

    /**
     * isMultipleAwdAvailable only checks that the enhanced code list exists. A partner user with
     * any such list gets the "another" link. A partner user without one gets the partner link when
     * the current code is empty or not a recognized partner code. Everyone else gets "another"
     * only with two or more codes; for example, one code shows neither link.
     */
    private void setAnotherAwdVisibility(Customer customer) {
        boolean isMultipleAwdAvailable = customer != null && customer.getEnhancedElements() != null && customer.getEnhancedElements().getDiscountCodes() != null;
        boolean isMoreThanOneAwd = isMultipleAwdAvailable && customer.getEnhancedElements().getDiscountCodes().size() > 1;
        String currentAwd = mReservationData.getDiscountCouponCode();
        if (isPartnerAmazon && isMultipleAwdAvailable) {
            setTvAWDVisibility(true, false);
        } else if (isPartnerAmazon && (TextUtils.isEmpty(currentAwd) || (!TextUtils.isEmpty(currentAwd) && !AppUtil.isUserHavingAmazonDiscount(currentAwd)))) {
            setTvAWDVisibility(false, true);
        } else {
            setTvAWDVisibility(isMultipleAwdAvailable && isMoreThanOneAwd, false);
        }
    }

    /**
     * Set "Select another discount code or Use Amazon discount code based on the amount of available discount codes"
     * @param booleanAnother is set to true when toggling the visibility of "Another Discount" view
     * @param booleanAmazon is set to true when toggling the visibility of "Amazon discount" view
     */

    private void setTvAWDVisibility(boolean booleanAnother, boolean booleanAmazon) {
        mTvSelectAnotherAWD.setVisibility(booleanAnother ? View.VISIBLE : View.GONE);
        mTVSelectAmazonAWD.setVisibility(booleanAmazon ? View.VISIBLE : View.GONE);
        if (booleanAnother || booleanAmazon) {
            discountView.setVisibility(View.VISIBLE);
            cvDiscountView.setVisibility(View.GONE);
        }
        if (isResFulfillmentType()) {
            mTvSelectAnotherAWD.setVisibility(View.GONE);
            mTVSelectAmazonAWD.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers the in-memory profile and falls back to the database copy. It returns null when
     * neither exists.
     */
    private Customer getCustomerData() {
        if (CustomerProfileData.getInstance().getCustomer() != null) {
            return CustomerProfileData.getInstance().getCustomer();
        } else if (DBManager.getCustomer() != null) {
            return DBManager.getCustomer();
        }
        return null;
    }

    /**
     * Appends to mAwdList without clearing it, so the caller must reset the list first. The
     * generic label is added only from mPartnerInfo's code, not from the discount-code check in
     * isPartnerAmazon.
     */
    private void getCustomerDiscount(Customer customer) {
        if (mPartnerInfo != null && !TextUtils.isEmpty(mPartnerInfo.getPartnerCode()) && mPartnerInfo.getPartnerCode().equalsIgnoreCase("AMAZON")) {
            mAwdList.add(mAmazonGenericString);
        }
        if (customer != null && customer.getEnhancedElements() != null && !UIUtil.isEmptyList(customer.getEnhancedElements().getDiscountCodes())) {
            for (DiscountCodesEP discountCodesEP : customer.getEnhancedElements().getDiscountCodes()) {
                DiscountCodes discountCodes = discountCodesEP;
                mAwdList.add(discountCodes.getDiscountCode());
            }
        }
    }

    /**
     * Uses the first partner entry. With no entries while IS_AMAZON_LOGIN is set, it creates a
     * PartnerInfo that holds only the partner code. With no customer, mPartnerInfo keeps whatever
     * value it had before.
     */
    private void getPartnerInfo() {
        if (mCustomerData != null) {
            List<PartnerInfo> partnerInfo = mCustomerData.getPartnerInfoList();
            if (!AppUtil.isEmpty(partnerInfo)) {
                mPartnerInfo = partnerInfo.get(0);
            } else if (AppConstants.IS_AMAZON_LOGIN) {
                mPartnerInfo = new PartnerInfo();
                mPartnerInfo.setPartnerCode("AMAZON");
            }
        }
    }

    /**
     * Continue drops the discount code and hands on the same vehicle response. "Select another"
     * reloads the confirm-selection fragment with the original bundle.
     */
    private void showLocationRestrictionsDialog(FindVehiclesToBookResponse response) {
        DialogData dialogData = new DialogData();
        dialogData.setTitleIcon(R.drawable.ic_alert);
        dialogData.setTitle(mReservationActivity.getString(R.string.title_loc_restrictions));
        dialogData.setGravity(true);
        dialogData.setMessage(mReservationActivity.getString(R.string.msg_loc_restrictions));
        dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_continue));
        dialogData.setPositiveBtnClick((dialog, which) -> {
            ReservationData.getInstance().setDiscountCouponCode(null);
            roundTripView.onVehicleResponseReceive(mBundle, response, true);
        });
        dialogData.setNegativeBtnText(mReservationActivity.getString(R.string.txt_select_another));
        dialogData.setNegativeBtnClick((dialog, which) ->
                mReservationActivity.replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_SELECTION, mBundle));
        UIUtil.showAlertDialog(mReservationActivity, dialogData);
    }

    /**
     * Both focus gain and focus loss are passed on; callService decides which fields act on which.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        callService(v.getId(), hasFocus);
    }

    /**
     * Click Listener for Checkbox of membership id
     *
     * @param buttonView of checkbox
     * @param isChecked  status of checkbox
     */

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box drops the partner id and marks the partner check passed. Unchecking it
        // redraws the required label and border from the field text and shows the partner card
        // again, but leaves partnerIdValidated false. It turns true again only through the
        // partner-field watcher with non-empty text or through validateCorporateEmail.
        if (buttonView.getId() == R.id.ckhbx_member_id) {
            if (mCbMemberId.isChecked()) {
                mReservationData.setPartnerID(null);
                mReservationData.setMemberIdReqd(true);
                partnerIdValidated = true;
                mEdtTxtPartnerDiscount.setText("");
                mCVPartnerCode.setVisibility(View.GONE);
                mTVMembershipMessage.setVisibility(View.GONE);
                mReservationData.setPartnerID(null);
            } else {
                scrollTheScreen();
                mReservationData.setMemberIdReqd(false);
                partnerIdValidated = !TextUtils.isEmpty(mEdtTxtPartnerDiscount.getText().toString()) ? true : false;
                mTvMemberIdReqd.setVisibility(!partnerIdValidated ? View.VISIBLE : View.GONE);
                mLLPartnerCode.setBackgroundResource(partnerIdValidated ? R.drawable.cardview_border : R.drawable.border_red);
                mCVPartnerCode.setVisibility(View.VISIBLE);
                setPartnerName();
                partnerIdValidated = false;
            }
        }
    }

    /**
     * Done and Next hide the keyboard and validate the field as if it lost focus. Every action
     * returns true, so each one is consumed here.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            UIUtil.hideSoftKeyboard(mReservationActivity);
            callService(v.getId(), false);
            return true;
        }
        return true;
    }

    /**
     * Hides both inline spinners before cancelling, so neither stays visible after a cancelled
     * request.
     */
    @Override
    public void onCancelRequest() {
        mPBAwdProgressBar.setVisibility(View.GONE);
        mPBCouponProgressBar.setVisibility(View.GONE);
        cancelRequest();
    }

    /**
     * Closing the keyboard counts as leaving the field, so the typed value is validated.
     */
    @Override
    public void onKeyboardDown(CustomEditText customEditText, String dialogTitle) {
        callService(customEditText.getId(), false);
    }

    /**
     * The partner name fills both placeholders of the membership message. Without a name, the
     * message is hidden.
     */
    private void setPartnerName() {
        if (!TextUtils.isEmpty(mPartnerName)) {
            mTVMembershipMessage.setVisibility(View.VISIBLE);
            mTVMembershipMessage.setText(String.format(mReservationActivity.getResources().getString(R.string.txt_usaa_costco_member), mPartnerName, mPartnerName));
        } else {
            mTVMembershipMessage.setVisibility(View.GONE);
        }
    }

    /**
     * The age is stored through getAge. The residence country code and name are each stored only
     * when the picked CountryData has a non-empty value, so one can update without the other.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_age_personal:
                mReservationData.setAge(getAge(mAgeAdapter.getItem(position)));
                break;
            case R.id.sp_residency_personal:
                if (mCountryAdapter != null && mCountryAdapter.getItem(position) != null &&
                        !TextUtils.isEmpty(mCountryAdapter.getItem(position).getCountryCode())) {
                    mReservationData.setCountryCodeOfResidence(mCountryAdapter.getItem(position).getCountryCode());
                }
                if (mCountryAdapter != null && mCountryAdapter.getItem(position) != null &&
                        !TextUtils.isEmpty(mCountryAdapter.getItem(position).getCountryName())) {
                    mReservationData.setCountryNameOfResidence(mCountryAdapter.getItem(position).getCountryName());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Selects the spinner row whose code equals the stored one, matching case exactly. When no row
     * matches, it falls back to row 0, and the selection listener can then store row 0's country.
     * With no stored code, the spinner is left alone.
     */
    private void checkIfCORSelected() {
        if (!TextUtils.isEmpty(mReservationData.getCountryCodeOfResidence())) {
            for (int i = 0; i < mSPResidency.getCount(); i++) {
                CountryData c = (CountryData) mSPResidency.getAdapter().getItem(i);
                if (c != null && !TextUtils.isEmpty(c.getCountryCode()) &&
                        c.getCountryCode().equals(mReservationData.getCountryCodeOfResidence())) {
                    mSPResidency.setSelection(i);
                    return;
                }
            }
            mSPResidency.setSelection(0);
        }
    }

    /**
     * Same scan for age, matching ignoring case, with a fallback to row 0. With no stored age,
     * nothing is selected here.
     */
    private void checkIfAgeSelected() {
        if (!TextUtils.isEmpty(mReservationData.getAge())) {
            for (int i = 0; i < mSPAge.getCount(); i++) {
                String item = (String) mSPAge.getAdapter().getItem(i);
                if (!TextUtils.isEmpty(item) && item.equalsIgnoreCase(mReservationData.getAge())) {
                    mSPAge.setSelection(i);
                    return;
                }
            }
            mSPAge.setSelection(0);
        }
    }

    /**
     * A new adapter is built on each resume. When no age is stored, the first array entry, passed
     * through getAge, becomes the default.
     */
    private void setAgeSpinner() {
        mAgeAdapter = new CustomSpinnerAdapter(mReservationActivity, R.layout.view_spinner_row, Arrays.asList(mReservationActivity.getResources().getStringArray(R.array.age_array)));
        mSPAge.setAdapter(mAgeAdapter);
        if (TextUtils.isEmpty(mReservationData.getAge())) {
            mReservationData.setAge(getAge(mAgeAdapter.getItem(0)));
        }
    }

    /**
     * Turns the display value "25+" into "25"; every other value passes through unchanged.
     */
    private String getAge(String age) {
        return age.equalsIgnoreCase("25+") ? "25" : age;
    }

    /**
     * When no residence country is stored yet and the device locale's country is in the list, it
     * becomes the reservation's residence country and is selected. Otherwise both the reservation
     * and the spinner's default position stay as they were.
     */
    private void setCORSpinner() {
        List<CountryData> mList = AppUtil.getCountryList(mReservationActivity);
        mCountryAdapter = new CountryAdapter(mReservationActivity, R.layout.view_spinner_row, mList);
        mSPResidency.setAdapter(mCountryAdapter);
        for (int i = 0; i < mList.size(); i++) {
            String countryCode = mList.get(i).getCountryCode();
            // The locale country is compared ignoring case, so locale "us" matches a row coded
            // "US". The check on the stored code keeps an existing choice from being overwritten.
            if (TextUtils.isEmpty(mReservationData.getCountryCodeOfResidence()) && !TextUtils.isEmpty(countryCode) && AppUtil.getClientLocaleCountryCode().equalsIgnoreCase(countryCode)) {
                mReservationData.setCountryCodeOfResidence(countryCode);
                mSPResidency.setSelection(i);
                return;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * enable or disable age and residency fields on the basis of auth status
     *
     * @param status auth status
     */

    private void disableAgeCOR(boolean status) {
        mSPResidency.setEnabled(!status);
        mSPAge.setEnabled(!status);
        // The spinners are dimmed to 0.3 alpha while locked and return to full opacity when
        // unlocked.
        mSPResidency.setAlpha(status ? 0.3f : 1f);
        mSPAge.setAlpha(!status ? 1f : 0.3f);
        // The arrow images are locked as well, because their click listeners call performClick on
        // the spinners and would otherwise open them anyway.
        mSpinnerResidencyImage.setEnabled(!status);
        mSpinnerResidencyImage.setClickable(!status);
        mSpinnerAgeImage.setEnabled(!status);
        mSpinnerAgeImage.setClickable(!status);
    }

    /**
     * When an email is already stored, this branch marks the checks passed and keeps the stored
     * value; new field text reaches the reservation through validateCorporateEmail. An empty field
     * stores "" and passes only when no email is required. Otherwise the trimmed text is stored
     * and the error state is cleared.
     */
    private void onTextChangeCorporateEmailId() {
        if (!TextUtils.isEmpty(mReservationData.getCorpEmailId())) {
            corporateEmailValidated = true;
            partnerIdValidated = true;
            mLLCorporateEmail.setBackgroundResource(R.drawable.cardview_border);
            cvDiscountView.setVisibility(View.GONE);
            mTvMemberIdReqd.setVisibility(View.GONE);
            mTVInvalidEmail.setVisibility(View.GONE);
            mReservationData.setCorpEmailId(mReservationData.getCorpEmailId());
        } else if (TextUtils.isEmpty(mEdtCorporateEmailId.getText().toString().trim())) {
            mReservationData.setCorpEmailId("");
            corporateEmailValidated = !mReservationData.isCorporateEmailIdRequired();
            mTVInvalidEmail.setVisibility(View.VISIBLE);
            mLLCorporateEmail.setBackgroundResource(R.drawable.border_red);
        } else {
            corporateEmailValidated = true;
            partnerIdValidated = true;
            mLLCorporateEmail.setBackgroundResource(R.drawable.cardview_border);
            mTvMemberIdReqd.setVisibility(View.GONE);
            mTVInvalidEmail.setVisibility(View.GONE);
            mReservationData.setCorpEmailId(mEdtCorporateEmailId.getText().toString().trim());
        }
    }

    /**
     * The smooth scroll is posted so that it targets the bottom after any pending layout.
     */
    private void scrollTheScreen() {
        mSVConfirmSelectionScrollView.post(() -> {
            mSVConfirmSelectionScrollView.smoothScrollTo(0, mSVConfirmSelectionScrollView.getBottom());
        });
    }

    /**
     * Handles a successful profile lookup. It calls the BudgetApp start or stop hook depending on
     * isAllowQuantum. It warns when the profile's age or residency differs from the selection,
     * then overwrites both and locks the spinners. It marks the profile as applied, validates its
     * first travel-preference code, saves the last name under "lastName", and stores the partner
     * corporate id as the discount code. checkForSavedData rebuilds the screen even when no
     * customer came back.
     */
    private void authenticationResponse(Object response) {
        AuthenticationResponse authenticationResponse = (AuthenticationResponse) response;
        Customer customer = authenticationResponse.getCustomer();
        if (authenticationResponse.isAllowQuantum()) {
            BudgetApp.startQuantumMetric();
        } else {
            BudgetApp.stopQuantumMetric();
        }
        if (customer != null) {
            mRLWizard.setBackgroundResource(R.drawable.cardview_border);
            mRLLastName.setBackgroundResource(R.drawable.cardview_border);
            CustomerProfileData.getInstance().setCustomer(customer);
            PersonalDetails personalDetails = customer.getPersonalDetails();
            if (personalDetails != null) {
                if (UIUtil.isShowAgeError(String.valueOf(personalDetails.getAge()), mReservationData.getAge()) ||
                        UIUtil.isShowCORError(personalDetails.getCountryCodeOfResidence(), mReservationData.getCountryCodeOfResidence())) {
                    showAlertDialog(mReservationActivity.getString(R.string.txt_dialog_title), mReservationActivity.getString(R.string.txt_error_message));
                }
                mReservationData.setAge(String.valueOf(personalDetails.getAge()));
                mReservationData.setCountryCodeOfResidence(personalDetails.getCountryCodeOfResidence());
            }

            mReservationData.setOptInPush(authenticationResponse.getCustomer().getCommunicationPreferences().getOptedInPush());

            mReservationData.setDisableAgeCOR(true);

            disableAgeCOR(true);
            checkIfAgeSelected();
            checkIfCORSelected();

            MembershipDetails membershipDetails = customer.getMembershipDetails();
            if (membershipDetails != null) {
                mReservationData.setMembershipID(membershipDetails.getMembershipId());
            }
            BoolUtils.setIsProfileInfoCalled(true);
            getDiscountCodeFromPreferences(customer);
            LocalyticsUtil.sendCustomDimensions(customer);
            if (personalDetails != null && !TextUtils.isEmpty(personalDetails.getLastName())) {
                previousLastName = personalDetails.getLastName();
                mEdtLastName.setText(personalDetails.getLastName());
                PreferenceManager.putString("lastName", personalDetails.getLastName());
            }
            if (!UIUtil.isEmptyList(customer.getPartnerInfoList())) {
                // This runs after getDiscountCodeFromPreferences, so the first partner's corporate
                // id replaces any code set before it, while that method's validation request is
                // still pending.
                mReservationData.setDiscountCouponCode(customer.getPartnerInfoList().get(0).getCorporateId());
            }
        }
        checkForSavedData();
    }

    /**
     * setText fires the AWD watcher first. The request then starts directly, without the
     * previousAWDNumber check that validateAWD applies.
     */
    private void afterApplyProfileGetDiscountCode(String discountCode) {

        if (!TextUtils.isEmpty(discountCode)) {
            mEdtTxtAwd.setText(discountCode);
            getDiscountCode(discountCode);
        }
    }

    /**
     * Refreshes mCustomerData from the singleton that authenticationResponse has just filled, and
     * the partner info with it, before validating the first travel-preference code.
     */
    private void getDiscountCodeFromPreferences(Customer customer) {
        if (customer != null) {
            mCustomerData = CustomerProfileData.getInstance().getCustomer();
            getPartnerInfo();
            isPartnerAmazon();
            TravelPreferences travelPreferences = customer.getTravelPreferences();
            if (travelPreferences != null && travelPreferences.getDiscountCodes() != null) {
                List<DiscountCodes> discountCodesList = travelPreferences.getDiscountCodes();
                if (discountCodesList != null && !discountCodesList.isEmpty()) {
                    afterApplyProfileGetDiscountCode(discountCodesList.get(0).getDiscountCode());
                }
            }

        }
    }

    /**
     * Accepts a null title, which validateWizardNumber passes for its untitled alert.
     */
    private void showAlertDialog(String title, String message) {
        DialogData alertData = new DialogData();
        alertData.setTitle(title);
        alertData.setMessage(message);
        alertData.setCancelable(true);
        alertData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_ok));
        alertData.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
        });
        UIUtil.showAlertDialog(mReservationActivity, alertData);
    }

    /**
     * Clears both static show flags on every path. A signed-in user, or one modifying a
     * reservation, goes straight to the search. Otherwise a recognized partner discount combined
     * with a residence other than "US" (ignoring case) only shows the restriction dialog; for
     * example, "CA" is blocked, while "us" or an empty residence goes on to search.
     */
    public void onContinue() {
        if (AppUtil.isUserAuthOrRecognized() || ReservationActivity.isFromModifyReservation) {
            isAWDShown = false;
            isDiscountShow = false;
            callFindVehicleToBookService();
            mReservationData.setFromModifyRes(ReservationActivity.isFromModifyReservation);
            GATracker.getInstance().funnelStep1(mReservationData);
        } else {
            isAWDShown = false;
            isDiscountShow = false;
            String awdDiscount = mReservationData.getDiscountCouponCode();
            String CORData = mReservationData.getCountryCodeOfResidence();
            if (!TextUtils.isEmpty(awdDiscount) && AppUtil.isUserHavingAmazonDiscount(awdDiscount)) {
                //check for country non-us selected or not
                if (!TextUtils.isEmpty(CORData) && !CORData.equalsIgnoreCase("US")) {
                    showCountryRestrictionDialog();
                } else {
                    callFindVehicleToBookService();
                    mReservationData.setFromModifyRes(ReservationActivity.isFromModifyReservation);
                    GATracker.getInstance().funnelStep1(mReservationData);
                }
            } else {
                callFindVehicleToBookService();
                mReservationData.setFromModifyRes(ReservationActivity.isFromModifyReservation);
                GATracker.getInstance().funnelStep1(mReservationData);
            }

        }

    }

    /**
     * Informational only: no button handler is set, so the search does not run from here.
     */
    private void showCountryRestrictionDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setTitleIcon(R.drawable.ic_alert);
        dialogData.setTitle(mReservationActivity.getString(R.string.title_country_restrictions));
        dialogData.setMessage(mReservationActivity.getString(R.string.msg_country_restrictions));
        dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_ok));
        UIUtil.showAlertDialog(mReservationActivity, dialogData);
    }

    /**
     * validateCorporateEmail(false) can run twice here, and each run writes the field text to the
     * reservation and redraws its error. A failed check scrolls down to show the error. The search
     * builds ReservationDetails only when all four flags pass. A one-way trip keeps its return
     * location; otherwise the return location is set to the pick-up location.
     */
    private void callFindVehicleToBookService() {
        if (!partnerIdValidated || !corporateEmailValidated || !validateCorporateEmail(false)) {
            scrollTheScreen();
        }
        if (awdValidated && couponValidated && partnerIdValidated && !serviceProcessing && corporateEmailValidated && validateCorporateEmail(false)) {
            BoolUtils.setNonCouponSelectedVehicle(false);
            ReservationDetails mReservationDetails = new ReservationDetails(mReservationData);
            LocationDetails mlocationDetails = mReservationData.getPickUpLocation();
            if (BoolUtils.isIsFromOneWay()) {
                mReservationData.setReturnLocation(mReservationData.getReturnLocation());
                mReservationDetails.setReturnLocationCode(mReservationData.getReturnLocation().getCode());
            } else {
                mReservationData.setReturnLocation(mReservationData.getPickUpLocation());
                mReservationDetails.setReturnLocationCode(mReservationData.getPickUpLocation().getCode());
            }
            if (mlocationDetails != null && mlocationDetails.getAddress() != null) {
                mReservationDetails.setPickUpCountryCode(mlocationDetails.getAddress().getCountryCode());
            }
            mReservationDetails.setModifyRes(ReservationActivity.isFromModifyReservation);
            mReservationDetails.setPrepayRes(!ReservationActivity.isFromModifyReservation);
            mReservationDetails.setLoyaltyIndicator(null);
            // For a signed-in user, age, residency, membership id and last name come from the
            // database profile and AppUtil, replacing the spinner choices.
            if (AppUtil.isUserAuthOrRecognized()) {
                PersonalDetails mPersonalDetails = DBManager.getInstance(mReservationActivity).getPersonalDetails();
                if (mPersonalDetails != null) {
                    mReservationData.setAge(String.valueOf(mPersonalDetails.getAge()));
                    mReservationData.setCountryCodeOfResidence(mPersonalDetails.getCountryCodeOfResidence());
                    mReservationDetails.setAge(String.valueOf(mPersonalDetails.getAge()));
                    mReservationDetails.setCountryCodeOfResidence(mPersonalDetails.getCountryCodeOfResidence());
                }
                mReservationDetails.setMembershipId(AppUtil.getMembershipId());
                mReservationDetails.setLastName(AppUtil.getLastName());
                mReservationData.setLastName(AppUtil.getLastName());
                mReservationData.setMembershipID(AppUtil.getMembershipId());
            }

            // partnerIDSteps counts searches sent with a partner id; for example, the first sends
            // attempts 1 and a retry sends 2. A checked "no member id" box sends a single-space id
            // with attempts 2. removeAWDDetails resets the count to 0.
            if (!TextUtils.isEmpty(mReservationData.getDiscountCouponCode())) {
                if (!TextUtils.isEmpty(mReservationData.getPartnerID())) {
                    AppConstants.partnerIDSteps++;
                    mReservationDetails.setPartnerId(mReservationData.getPartnerID());
                } else if (mReservationData.isMemberIdReqd()) {
                    AppConstants.partnerIDSteps = 2;
                    mReservationData.setPartnerID(" ");
                    mReservationDetails.setPartnerId(mReservationData.getPartnerID());
                }
                mReservationDetails.setAttempts(AppConstants.partnerIDSteps);
            }
            if (mCustomerData != null && mCustomerData.getEnhancedElements() != null && !UIUtil.isEmptyList(mCustomerData.getEnhancedElements().getMakeModels())) {
                mReservationDetails.setApplyProfilePreferences(true);
            }
            if (mReservationData.isCorporateEmailIdRequired()){
                mReservationDetails.setCorpEmailId(mReservationData.getCorpEmailId());
            }
            String pickUpLocationType = mReservationData.getPickUpLocation().getLocationType();
            // Requests commercial vehicles only when the pick-up location type equals "COMMERCIAL"
            // ignoring case; any other or empty type requests passenger vehicles.
            mReservationDetails.setVehicleTypesOffered((TextUtils.isEmpty(pickUpLocationType) || !pickUpLocationType.equalsIgnoreCase("COMMERCIAL")) ? "PASSENGER" : "COMMERCIAL");
            sendFindVehicleToBookService(mReservationDetails);
        }
    }

    /**
     * Nothing happens offline. Online, it shows the blocking progress and starts the search
     * through the captcha-enabled request path.
     */
    private void sendFindVehicleToBookService(ReservationDetails details) {
        if (mReservationActivity.isNetworkAvailable()) {
            roundTripView.showProgress(true, this);
            FindVehiclesToBookRequest request = new FindVehiclesToBookRequest(details);
            FindVehiclesToBookService mFindVehicleService = new FindVehiclesToBookService(request, this);
            startRequestWithCaptcha(mFindVehicleService);
        }
    }

    /**
     * Sorts errors by service simple name. AWD and coupon failures mark their field invalid. A
     * profile failure unlocks age and residency. CORP_EMAIL_INVALID and INVALID_MEMBERID search
     * errors are shown inline instead of through the base error handling. Every other error goes
     * to the superclass. The shared tail hides both inline spinners and clears serviceProcessing.
     * A null error object is ignored.
     */
    @Override
    public void onErrorResponse(Object responseObject) {
        if (responseObject != null) {
            ResponseInfo errorInfo = (ResponseInfo) responseObject;
            if (!TextUtils.isEmpty(errorInfo.getServiceName())) {
                if (errorInfo.getServiceName().equalsIgnoreCase(DiscountCodeService.class.getSimpleName())) {
                    awdValidated = false;
                    mTVInvalidAWD.setText(mReservationActivity.getMessageWithCustomerCareNumber(errorInfo.getErrorMessage()));
                    mTVInvalidAWD.setVisibility(View.VISIBLE);
                    mPBAwdProgressBar.setVisibility(View.GONE);
                    mLLAwdCode.setBackgroundResource(R.drawable.border_red);
                    mCVPartnerCode.setVisibility(View.GONE);
                } else if (errorInfo.getServiceName().equalsIgnoreCase(CouponCodeService.class.getSimpleName())) {
                    couponValidated = false;
                    mTVInvalidCoupon.setText(mReservationActivity.getMessageWithCustomerCareNumber(errorInfo.getErrorMessage()));
                    mTVInvalidCoupon.setVisibility(View.VISIBLE);
                    mPBCouponProgressBar.setVisibility(View.GONE);
                    mLLCouponCode.setBackgroundResource(R.drawable.border_red);
                } else if (errorInfo.getServiceName().equalsIgnoreCase(RetrieveProfileService.class.getSimpleName())) {
                    mRLWizard.setBackgroundResource(R.drawable.border_red);
                    mRLLastName.setBackgroundResource(R.drawable.border_red);
                    mReservationData.setMembershipID(null);
                    BoolUtils.setIsProfileInfoCalled(false);
                    mReservationData.setDisableAgeCOR(false);
                    disableAgeCOR(false);
                    super.onErrorResponse(responseObject);
                } else if (errorInfo.getServiceName().equalsIgnoreCase(FindVehiclesToBookService.class.getSimpleName()) &&
                        !TextUtils.isEmpty(errorInfo.getErrorType()) && errorInfo.getErrorType().equalsIgnoreCase("CORP_EMAIL_INVALID")) {
                    roundTripView.dismissProgress();
                    serviceProcessing = false;
                    mEdtCorporateEmailId.clearFocus();
                    mTVInvalidEmail.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(errorInfo.getErrorMessage())) {
                        mTVInvalidEmail.setText(errorInfo.getErrorMessage());
                    }
                    mLLCorporateEmail.setBackgroundResource(R.drawable.border_red);
                    corporateEmailValidated = false;
                    scrollToBottom();
                } else if (errorInfo.getServiceName().equalsIgnoreCase(FindVehiclesToBookService.class.getSimpleName()) && !TextUtils.isEmpty(errorInfo.getErrorType()) && errorInfo.getErrorType().equalsIgnoreCase("INVALID_MEMBERID")) {
                    roundTripView.dismissProgress();
                    serviceProcessing = false;
                    mTvInvalidMemberId.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(errorInfo.getErrorMessage())) {
                        mTvInvalidMemberId.setText(errorInfo.getErrorMessage());
                    }
                    mLLPartnerCode.setBackgroundResource(R.drawable.border_red);
                    scrollToBottom();
                } else {
                    serviceProcessing = false;
                    super.onErrorResponse(responseObject);
                }
            } else {
                serviceProcessing = false;
                super.onErrorResponse(responseObject);
            }
            mPBAwdProgressBar.setVisibility(View.GONE);
            mPBCouponProgressBar.setVisibility(View.GONE);
            serviceProcessing = false;
        }
    }

    /**
     * The base handler runs first, then both inline spinners are hidden so neither stays visible
     * after a transport failure.
     */
    @Override
    public void onFailureResponse(Throwable throwable) {
        super.onFailureResponse(throwable);
        mPBAwdProgressBar.setVisibility(View.GONE);
        mPBCouponProgressBar.setVisibility(View.GONE);
        serviceProcessing = false;
    }

    /**
     * Vehicle results store the IMS status only when IMS is down, and turn on the
     * preferred-vehicle flag when preferred vehicles exist. A restricted location opens the
     * restriction dialog before the results are used. Discount replies store the requirement flags
     * on the reservation before redrawing, and pass a null partner id so the partner field starts
     * empty. A coupon is saved only when previousCouponNumber is set and the reply carries coupon
     * info, after which multi-use coupons open the slider.
     */
    @Override
    public void onSuccessResponse(Object response) {
        if (response != null) {
            if (response instanceof FindVehiclesToBookResponse) {
                serviceProcessing = false;
                roundTripView.dismissProgress();
                FindVehiclesToBookResponse mFindVehicleResponse = (FindVehiclesToBookResponse) response;
                if (mFindVehicleResponse.getImsStatus() != null && mFindVehicleResponse.getImsStatus().isImsDown()) {
                    PreferenceManager.putBoolean("isIMSStatus", mFindVehicleResponse.getImsStatus().isImsDown());
                    PreferenceManager.putObject("imsStatus", mFindVehicleResponse.getImsStatus());
                }
                if (!UIUtil.isEmptyList(mFindVehicleResponse.getPreferredVehicleList())) {
                    AppConstants.isShowPreferredVehicle = true;
                }
                if (AppUtil.isLocationAmazonRestricted(ReservationData.getInstance().getDiscountCouponCode(), mFindVehicleResponse.getBookingInfo())) {
                    showLocationRestrictionsDialog(mFindVehicleResponse);
                } else {
                    roundTripView.onVehicleResponseReceive(mBundle, mFindVehicleResponse, true);
                }
            } else if (response instanceof DiscountCodeDetails) {
                roundTripView.dismissProgress();
                DiscountInfo discountInfo = ((DiscountCodeDetails) response).getDiscountInfo();
                mPBAwdProgressBar.setVisibility(View.GONE);
                mTVInvalidAWD.setVisibility(View.GONE);
                mLLAwdCode.setBackgroundResource(R.drawable.cardview_border);
                mReservationData.setPartnerIdRequired(discountInfo.isPartnerIdRequired());
                mReservationData.setPartnerName(discountInfo.getPartnerName());
                mReservationData.setCorporateEmailIdRequired(discountInfo.isEmailIdRequired());
                showAwdDiscount(discountInfo.getDiscountCode(), discountInfo.isPartnerIdRequired(), null, discountInfo.getPartnerName(), discountInfo.isEmailIdRequired(),
                        mReservationData.getCorpEmailId(), true);
            } else if (response instanceof CouponCodeResponse) {
                roundTripView.dismissProgress();
                couponValidated = true;
                mTVInvalidCoupon.setVisibility(View.GONE);
                mLLCouponCode.setBackgroundResource(R.drawable.cardview_border);
                CouponCodeResponse couponCodeResponse = (CouponCodeResponse) response;
                mTVCouponValid.setVisibility(View.VISIBLE);
                mPBCouponProgressBar.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(previousCouponNumber) && couponCodeResponse.getCouponInfo() != null) {
                    mReservationData.setCouponCode(previousCouponNumber);
                    mReservationData.setAvailableCouponCount(couponCodeResponse.getCouponInfo().getCouponCount());
                    mReservationData.setCouponDiscountAmount(couponCodeResponse.getCouponInfo().getCouponDiscountAmount());
                    mReservationData.setCouponType(couponCodeResponse.getCouponInfo().getCouponType());
                    showCouponOffDialog(mReservationData.getCouponCode());
                    mTVCouponValid.setText(getCouponAcceptedText());
                    mTVCouponValid.setBackgroundResource(R.drawable.shape_red_border);
                }
            } else if (response instanceof AuthenticationResponse) {
                roundTripView.dismissProgress();
                authenticationResponse(response);
            }
        }
    }

    /**
     * Set Awd label based on partnerinfo
     */

    private void setAWDLabel() {
        // A partner user with a "RES" fulfillment reservation gets a disabled AWD field, a
        // transparent container, and a label without the ic_info image marker. Other partner users
        // keep the field editable and the marker. The modify message shows under the same
        // "primeDayIndicator" and corporate id "P" rule used in setDialogData.
        if (mPartnerInfo != null && isPartnerAmazon) {
            String addStringAmazon = mReservationActivity.getString(R.string.txt_awd_or_amazon_benefits);
            if (ReservationActivity.isFromModifyReservation && PreferenceManager.getBoolean("primeDayIndicator", false) && !isResFulfillmentType() &&
                    mPartnerInfo.getCorporateId() != null && mPartnerInfo.getCorporateId().equals("P")) {
                mTvResModifyMsg.setVisibility(View.VISIBLE);
            }
            if (isResFulfillmentType()) {
                mCvDiscountContainer.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
                mEdtTxtAwd.setEnabled(false);
                mTVAWDMoreInfo.setText(addStringAmazon.concat(mReservationActivity.getString(R.string.txt_single_space)));
            } else {
                mEdtTxtAwd.setEnabled(true);
                mTVAWDMoreInfo.setText(addStringAmazon.concat(mReservationActivity.getString(R.string.txt_single_space)).concat("[img src=ic_info/]"));
            }
        } else {
            mTVAWDMoreInfo.setText(mReservationActivity.getString(R.string.txt_awd).concat(mReservationActivity.getString(R.string.txt_single_space)).concat("[img src=ic_info/]"));
        }
    }

    /**
     * True only while modifying a reservation whose fulfillment details exist and whose AWD
     * fulfillment type equals "RES" exactly.
     */
    private boolean isResFulfillmentType() {
        return ReservationActivity.isFromModifyReservation && mReservationData.getFulfillmentDetails() != null && mReservationData.getFulfillmentDetails().getAwdFulfillmentType().equals("RES");
    }

    /**
     * With no stored locations, the "FavoriteLocation" preference fills both pick-up and return
     * and is written to the reservation. Dates show as "EEE, MMM dd" with the time on the next
     * line. Without both dates, the pick-up row gets a red border.
     */
    private void setDataToView() {
        if (mReservationData != null) {
            LocationDetails favoriteLoc = PreferenceManager.getObject("FavoriteLocation", LocationDetails.class);
            if (mReservationData.getPickUpLocation() != null && mReservationData.getReturnLocation() != null) {
                mTVPickUpLocation.setText(mReservationData.getPickUpLocation().getName());
                mTVReturnLocation.setText(mReservationData.getReturnLocation().getName());
            } else if (favoriteLoc != null) {
                mTVPickUpLocation.setText(favoriteLoc.getName());
                mTVReturnLocation.setText(favoriteLoc.getName());
                mReservationData.setPickUpLocation(favoriteLoc);
                mReservationData.setReturnLocation(favoriteLoc);
            }
            if (mReservationData.getPickUpDate() != null && mReservationData.getReturnDate() != null) {
                txtPickUpDateTime.setTextColor(ContextCompat.getColor(mReservationActivity, R.color.colorAccent));
                txtReturnDateTime.setTextColor(ContextCompat.getColor(mReservationActivity, R.color.colorAccent));
                txtPickUpDateTime.setText(CalenderUtils.covertDateToString("EEE, MMM dd", mReservationData.getPickUpDate())
                        .concat(System.getProperty("line.separator"))
                        .concat(mReservationData.getPickUpTime()));
                txtReturnDateTime.setText(CalenderUtils.covertDateToString("EEE, MMM dd", mReservationData.getReturnDate())
                        .concat(System.getProperty("line.separator"))
                        .concat(mReservationData.getReturnTime()));
            } else {
                llPickUp.setBackground(ContextCompat.getDrawable(mReservationActivity, R.drawable.border_red));
                txtReturnDateTime.setTextColor(ContextCompat.getColor(mReservationActivity, R.color.color_warm_gray));
            }
        }
    }

    /**
     * Posted so fullScroll runs after the views just made visible have been laid out.
     */
    private void scrollToBottom() {
        mSVConfirmSelectionScrollView.post(() -> { mSVConfirmSelectionScrollView.fullScroll(View.FOCUS_DOWN);});
    }

    /**
     * Always stores the raw, untrimmed field text as the corporate email. When updateFocus is
     * true, it hides the error and passes even with empty text. When an email is required and
     * updateFocus is false, it needs non-empty text that RegExUtil accepts; empty text shows the
     * "required" message, invalid text the "incorrect" message, with a red border. When no email
     * is required, it passes.
     */
    private boolean validateCorporateEmail(boolean updateFocus) {
        String verifyEmail = mEdtCorporateEmailId.getText().toString();
        mTVInvalidEmail.setVisibility(!updateFocus && (TextUtils.isEmpty(verifyEmail) || !RegExUtil.isValidEmail(verifyEmail)) ? View.VISIBLE : View.GONE);
        mReservationData.setCorpEmailId(verifyEmail);
        if (mReservationData.isCorporateEmailIdRequired()) {
            if (!TextUtils.isEmpty(verifyEmail) && RegExUtil.isValidEmail(verifyEmail) || updateFocus) {
                partnerIdValidated = true;
                corporateEmailValidated = true;
                mLLCorporateEmail.setBackgroundResource(R.drawable.cardview_border);
                return true;
            } else {
                if (TextUtils.isEmpty(verifyEmail)) {
                    mTVInvalidEmail.setText(mReservationActivity.getResources().getString(R.string.txt_required_corporate_email));
                } else {
                    mTVInvalidEmail.setText(mReservationActivity.getResources().getString(R.string.txt_incorrect_corporate_email));
                }
                mLLCorporateEmail.setBackgroundResource(R.drawable.border_red);
                corporateEmailValidated = false;
                partnerIdValidated = true;
            }
            return false;
        }
        partnerIdValidated = true;
        corporateEmailValidated = true;
        mLLCorporateEmail.setBackgroundResource(R.drawable.cardview_border);
        return true;
    }

    @Override
    public void onLWADecline() {

    }

    /**
     * One watcher per edit field; afterTextChanged routes by the watched view's id. stringValue
     * keeps the AWD field's previous text so that a deletion can be detected.
     */
    private class GenericTextWatcher extends TextWatcherAdapter {
        private final View view;
        private String stringValue;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        @SuppressLint("NonConstantResourceId")
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.edt_wizard_number_personal:
                    onTextChangeWizardNumber();
                    break;
                case R.id.edt_last_name_personal:
                    onTextChangeLastName();
                    break;
                case R.id.edt_coupon_code_confirm:
                    onTextChangeCouponEditText();
                    break;
                case R.id.edt_partner_discount_personal:
                    onTextChangePartnerDiscount();
                    break;
                case R.id.edt_awd_confirm:
                    // When the AWD text gets shorter but still contains the short partner label
                    // string, the field is emptied. For example, a single backspace on the label
                    // clears it completely. The watcher is detached around setText so it is not
                    // entered again, and the empty field then resets the AWD state below.
                    if (stringValue != null && stringValue.length() > editable.toString().length() && editable.toString().contains(mReservationActivity.getString(R.string.txt_amazon_awd_small))) {
                        mEdtTxtAwd.removeTextChangedListener(awdTextWatcher);
                        mEdtTxtAwd.setText("");
                        mEdtTxtAwd.addTextChangedListener(awdTextWatcher);
                        stringValue = "";
                    } else {
                        stringValue = editable.toString();
                    }
                    onTextChangeAWDEditText();
                    break;
                case R.id.edt_corporate_email_address:
                    onTextChangeCorporateEmailId();
                    break;
                default:
                    break;
            }
        }

        /**
         * Emptying the last name clears it from the reservation and marks the profile as not
         * applied, so a later entry triggers a new lookup.
         */
        private void onTextChangeLastName() {
            if (TextUtils.isEmpty(mEdtLastName.getText().toString().trim())) {
                mReservationData.setLastName(null);
                previousLastName = "";
                mRLLastName.setBackgroundResource(R.drawable.cardview_border);
                BoolUtils.setIsProfileInfoCalled(false);
            } else {
                mReservationData.setLastName(mEdtLastName.getText().toString().trim());
            }
        }

        /**
         * Clearing the membership number, or changing it away from the looked-up one, unlocks age
         * and residency and drops the stored membership id. The red lookup-error borders are
         * removed only when the field is empty.
         */
        private void onTextChangeWizardNumber() {
            if (TextUtils.isEmpty(mEdtWizardNumber.getText().toString().trim()) || (!TextUtils.isEmpty(previousWizardNumber) && !mEdtWizardNumber.getText().toString().trim().equalsIgnoreCase(previousWizardNumber))) {
                removePersonalInformationDetails();
            }
            if (TextUtils.isEmpty(mEdtWizardNumber.getText().toString().trim())) {
                mRLWizard.setBackgroundResource(R.drawable.cardview_border);
                mRLLastName.setBackgroundResource(R.drawable.cardview_border);
            }
        }

        private void removePersonalInformationDetails() {
            disableAgeCOR(false);
            mReservationData.setDisableAgeCOR(false);
            BoolUtils.setIsProfileInfoCalled(false);
            mReservationData.setMembershipID(null);
            previousWizardNumber = "";
        }

        /**
         * An empty partner id passes only when no id is required or the checkbox is checked. The
         * required label and red border are shown either way. Any text passes and is stored
         * trimmed.
         */
        private void onTextChangePartnerDiscount() {
            if (TextUtils.isEmpty(mEdtTxtPartnerDiscount.getText().toString().trim())) {
                mReservationData.setPartnerID("");
                partnerIdValidated = !(mReservationData.isPartnerIdRequired() && !mCbMemberId.isChecked());
                mTvMemberIdReqd.setVisibility(View.VISIBLE);
                mLLPartnerCode.setBackgroundResource(R.drawable.border_red);
            } else {
                partnerIdValidated = true;
                corporateEmailValidated = true;
                mLLPartnerCode.setBackgroundResource(R.drawable.cardview_border);
                mTvMemberIdReqd.setVisibility(View.GONE);
                mTvInvalidMemberId.setVisibility(View.GONE);
                mReservationData.setPartnerID(mEdtTxtPartnerDiscount.getText().toString().trim());
            }
        }

        /**
         * Editing away from the validated coupon, or emptying the field, drops the stored coupon
         * and the in-app coupon. An empty field also clears the error and counts as valid, so it
         * no longer blocks the search.
         */
        private void onTextChangeCouponEditText() {
            if (TextUtils.isEmpty(mEdtTxtCouponCode.getText().toString().trim()) || (!TextUtils.isEmpty(previousCouponNumber) && !mEdtTxtCouponCode.getText().toString().trim().equalsIgnoreCase(previousCouponNumber))) {
                removeCouponDetails();
                mReservationData.setInAppCouponCode(null);
            }
            if (TextUtils.isEmpty(mEdtTxtCouponCode.getText().toString().trim())) {
                couponValidated = true;
                mTVInvalidCoupon.setVisibility(View.GONE);
                mLLCouponCode.setBackgroundResource(R.drawable.cardview_border);
            }
        }

        /**
         * Text that differs from the last validated code, as judged by onAwdTextChange, or an
         * empty field, clears the stored AWD details. An empty field also resets every AWD-related
         * flag and view and recomputes the picker links. For example, changing "A1" to "A2" clears
         * the details but leaves awdValidated as it was until the next validation.
         */
        private void onTextChangeAWDEditText() {
            if (!TextUtils.isEmpty(mEdtTxtAwd.getText().toString().trim())) {
                if (!TextUtils.isEmpty(previousAWDNumber) && onAwdTextChange(previousAWDNumber, mEdtTxtAwd.getText().toString().trim())) {
                    removeAWDDetails();
                }
            } else {
                removeAWDDetails();
            }
            if (TextUtils.isEmpty(mEdtTxtAwd.getText().toString().trim())) {
                awdValidated = true;
                AppConstants.partnerIDSteps = 0;
                partnerIdValidated = true;
                corporateEmailValidated = true;
                mTVInvalidAWD.setVisibility(View.GONE);
                mLLAwdCode.setBackgroundResource(R.drawable.cardview_border);
                mCVPartnerCode.setVisibility(View.GONE);
                mCVCorporateEmailAddress.setVisibility(View.GONE);
                mTVMembershipMessage.setVisibility(View.GONE);
                setAnotherAwdVisibility(mCustomerData);
            }
        }
    }
}
