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

/**
 * Presenter for the confirm-and-pay screen of the reservation flow.
 */
public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements View.OnClickListener, CompoundButtonView.ICompoundButtonListener, IRequestListener, View.OnFocusChangeListener, TextWatcher, AdapterView.OnItemSelectedListener, TMXEndNotifier {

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

    private boolean isFromCreateResFlow ;
    private String mCarTotal;
    private String mModifiedTotal;
    private String mExistingTotal;
    private String mEquipSerTotal;
    private String mProtectionCovTotal;
    private String mFeesTaxesTotal;
    private String mDiscountTotal;
    private String mMaskedFirstName;
    private String mMaskedLastName;
    private String mSelectedCCType;
    private String mEstimatedTotal;
    /**
     * Keystroke counts gathered on this screen; setKeyStrokes adds them to the shared totals on
     * every pause.
     */
    private int fNameKeyStroke = 0;
    private int lNameKeyStroke = 0;

    private SwitchCompat mNotificationCheckBox;

    //Interface for callbacks to views
    private final IConfirmAndPayView mIConfirmAndPayView;

    //List of email, phoneNumber and phone number header
    private List<String> mEmailList;
    private List<String> mPhoneNumberList;
    private List<String> mPhoneHeaderList;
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

    private  Bundle bundle;

    private ReservationData mReservationData;

    private ScrollView mSVConfirmPay;

    private CustomTextView mTVFirstName;

    private CustomTextView mTvLastName;

    private CustomTextView mTvFeeTaxesLabel;

    private  Customer customer,customerData;

    private AirlineInfoData airlineInfoData;

    private PartnerInfoData partnerInfoData;
    private String amountPrepaid;

    private TMXStatusCode tmxStatusCode;

    public ConfirmAndPayPresenter(IConfirmAndPayView iConfirmAndPayView,
                                  boolean isFromModifyReservation) {
        super(iConfirmAndPayView);
        this.mIConfirmAndPayView = iConfirmAndPayView;
        // The context is taken from the view once, at construction, and kept for the presenter's
        // lifetime.
        this.mContext = iConfirmAndPayView.getContext();
        this.isFromModifyReservation = isFromModifyReservation;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle bundle, View view) {
        super.onCreate(baseActivity, bundle, view);
        // The hosting activity must be a ReservationActivity, or this cast throws
        // ClassCastException.
        mReservationActivity = (ReservationActivity) baseActivity;
        this.bundle = bundle;
        // Without this key amountPrepaid stays null, so onResume skips the amount prepaid section.
        if(bundle!=null && bundle.containsKey("amount_prepaid")){
            amountPrepaid = this.bundle.getString("amount_prepaid");
        }
        mBaseView = view;
        initViews(view);
        //Show all vehicles on resume
        AppConstants.isShowPreferredVehicle = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        setKeyStrokes();
    }

    /**
     * Adds the first and last name keystroke counts from this screen to the totals held in
     * ReservationData. A stored 3 plus a counter of 4 gives 7.
     */
    private void setKeyStrokes() {
        int fnks= ReservationData.getInstance().getFnks()+fNameKeyStroke;
        ReservationData.getInstance().setFnks(fnks);
        int lnks= ReservationData.getInstance().getLnks()+lNameKeyStroke;
        ReservationData.getInstance().setLnks(lnks);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The customer, reservation data, partner and airline info are read again on every resume
        // before any section is filled, so every section is built from the current shared state.
        customer = CustomerProfileData.getInstance().getCustomer();
        mReservationActivity.invalidateMenuOption();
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
        setListenersAdapters();
        setAirlineInfoSection();
        //set FTP Info
        isFlightMandatory();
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
        if (AppUtil.isUserAuthenticated()){
            mNotificationView.setVisibility(View.VISIBLE);
            mNotificationCheckBox.setChecked(isAuthenticated());

            if(ReservationActivity.isFromModifyReservation){
                // For a modified reservation, the stored push opt-in replaces the
                // authentication-based default set just above.
                mNotificationCheckBox.setChecked(mReservationData.getOptInPush());

            }
        }else{
            mNotificationView.setVisibility(View.GONE);
        }
        // This check runs after setTermsAndConditions and the notification branch, so it sees
        // their final visibility. The separator is hidden when either neighbour is gone and is
        // never made visible here.
        if(mNotificationView.getVisibility()==View.GONE || mRateTermsView.getVisibility() == View.GONE){
            mRateTermSeparator.setVisibility(View.GONE);
        }
        //Show the credit card transaction note for AU pick-up locations
        if(mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU")){
            // The country code match ignores case, so "au" also shows the note. The pick-up
            // location, its address and its country code must all be non-null.
            mTvCCTransaction.setVisibility(View.VISIBLE);
        }else{
            mTvCCTransaction.setVisibility(View.GONE);
        }
        cyberSourceProfilingFlow();
    }

    private void cyberSourceProfilingFlow() {
        //Cyber source profiling
        if (AppUtil.isAllowCS()){
            // Initialisation is skipped when the options response or its CS details are absent.
            // Profiling then still depends on the init success flag checked in
            // isPerformProfileCall.
            if(mReservationData.getReservationOptionsResponse()!=null&&mReservationData.getReservationOptionsResponse().getCSDetails()!=null){
                TMXProfilingHelper.initialize(mReservationData.getReservationOptionsResponse().getCSDetails().getOrgId(),mReservationData.getReservationOptionsResponse().getCSDetails().getFingerprintServerURL());
            }
        }
        if(isPerformProfileCall()){
            // The current transaction id is stored as the old one before profiling starts.
            // isPerformProfileCall compares it with newTransactionID, so this order decides which
            // id counts as already profiled.
            BoolUtils.oldTransactionID = mReservationData.getReservationOptionsResponse().getCSDetails().getTransactionId();
            // The profiling session id is the merchant id followed directly by the transaction id
            // with no separator; merchant "M1" and transaction "T9" give "M1T9". This presenter is
            // passed as the TMXEndNotifier that receives the result.
            TMXProfilingHelper.callProfiling(mReservationData.getReservationOptionsResponse().getCSDetails().getMerchantId()+""+mReservationData.getReservationOptionsResponse().getCSDetails().getTransactionId(), this);
            LogUtil.d("CSProfilingFlow -> ConfirmAndPay", "CSProfilingFlow PerformProfile method called");
        }else{
            LogUtil.d("CSProfilingFlow -> ConfirmAndPay", "CSProfilingFlow PerformProfile method NOT called");
        }
    }

    /**
     * True only when CS is allowed, its initialisation succeeded, no reservation is being
     * modified, the options response has CS details with non-null transaction and merchant ids,
     * and the old and new transaction ids differ, ignoring case. oldTransactionID must be
     * non-null, because equalsIgnoreCase is called on it.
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
}
