/*
 * Drives one credit card form that serves sign-up, account editing, reservation checkout and
 * changing the card on an active rental, picking its flow from the host activity's type and from
 * flags in the passed bundle. onCreate binds views, attaches listeners and fills the spinners
 * before any scanned or saved card is written into them. Spinner, focus, editor and text callbacks
 * keep the selected type, expiry, state and error borders current. Continue validates, then stores
 * the card on ReservationData, runs two-factor authentication before a rental card update, or
 * sends a profile update whose success refreshes cached customer data and closes or advances the
 * screen.
 */
package com.eldetec.budget.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.EditAccountInfoActivity;
import com.eldetec.budget.views.activities.RentalCreditCardUpdateActivity;
import com.eldetec.budget.views.activities.ReservationActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.budget.views.adapters.CountryAdapter;
import com.eldetec.budget.views.adapters.SpinnerDataAdapter;
import com.eldetec.budget.views.adapters.StateAdapter;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.requests.ProfileRequestEP;
import com.eldetec.main.models.requests.RentalCreditCardUpdateRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.requests.RetrieveReservationRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.BasicDetails;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CardDetailsEP;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.models.responses.locations.AddressEP;
import com.eldetec.main.models.responses.rentals.RentalCreditCardUpdateResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.network.services.RentalCreditCardUpdateService;
import com.eldetec.main.network.services.RetrieveReservationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.PrimaryFieldUpdateDialog;
import com.eldetec.main.views.interfaces.IScanCardView;
import com.eldetec.main.views.models.CountryData;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.models.StateData;
import com.budget.androidapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself as click, item-selection, focus-change, editor-action and request listener for
 * its views and services, so each of those callbacks switches on the view or parent id to tell its
 * sources apart.
 */
public class CreditCardInfoPresenter extends BaseFragmentPresenter implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, IRequestListener {

    /**
     * Tag under which the alert and two-factor dialogs are shown on the activity's fragment
     * manager.
     */
    private static final String TAG = CreditCardInfoPresenter.class.getSimpleName();

    private CardView mCVScanCC;
    private TextView mTxtCCInfoHeading, mTxtCCInfoSubHeading;
    private RelativeLayout mRlLayoutOr;
    private Spinner mSpCCType, mSpCCExpiryMonth, mSpCCExpiryYear;
    private EditText mEdtCCNumber, mEdtCCSecurityNumber;
    private Button mBtnContinue;
    private TextView mTxtCCNumberError;
    private TextView mTxtCCSecurityNumberError;
    private LinearLayout mLLCardType, mLLCardNo, mLLSecurityNo, mLlBadDebitCard;
    private RelativeLayout mLLCCExpiryMonth, mLLCCExpiryYear;
    private IScanCardView iScanCardView;
    private LinearLayout mLLCardLayout, mLLSavedCCLayout, mLLBillingAddress1, mLLBillingAddress3, mLLCity, mLLZipCode;
    private RelativeLayout mLLState;
    private EditText mEdtAddress1, mEdtAddress2, mEdtAddress3, mEdtCity, mEdtZipCode,mEdtNickName;
    private Spinner mSpStateList, mSpCountry;
    private TextView mTxtRescanCC, mSavedCCType, mSavedCCNos;
    private TextView mTxtBillingAddress1Error, mTxtBillingAddress3Error;
    private SwitchCompat mChkFutureRental;
    /**
     * Expiry fields hold the chosen spinner text, or an empty string while a hint entry is
     * selected; the type pair holds the display name and its code. The two temp codes remember the
     * last state and country so they can be reapplied after the state list is rebuilt.
     */
    private String mCCExpireMonth, mCCExpireYear, mSelectedCCType, mSelectedCCTypeCode, mTempStateCodeValue, mTempCountryCodeValue;
    private LinearLayout mMasterVisaCCDescView;
    private Bundle mBundle;
    private View mBaseView, mCCExpiryDateView, mCCSecurityNumberView;
    private ArrayAdapter<String> mCCTypeAdapter, mCCExpiryMonthAdapter, mCCExpiryYearAdapter;
    private StateAdapter mStateAdapter;
    private CountryAdapter mCountryAdapter;
    /**
     * mCCTypeList backs the type spinner; mPrePopCCTypeList is read by card-number prefix
     * matching, where pattern index i maps to its entry i + 1.
     */
    private List<String> mCCTypeList, mPrePopCCTypeList;
    /**
     * Flow flags. At most one of sign-up, account edit, changed card and reservation is set in
     * onCreate from the activity type; manual, saved and scan come from the bundle in setData.
     * isFirstLoadingSavedCard lets initializeStateList reapply the saved state on the first
     * rebuild only.
     */
    private boolean isSignUpFlow, isAccountEditFlow, isManualCreditCardFlow, isSavedCreditCardFlow, isReservationFlow,
            isScanCreditCardFlow, isChangedCreditCardFlow, isFirstLoadingSavedCard, isEnhanceProfileCountry;
    /**
     * Set just before a programmatic type selection so the next clearNumber call skips wiping the
     * number and security code once, then resets it.
     */
    private boolean setSelectionCalled;
    /**
     * Card being edited or reused, and the profile's current primary card; in account edit the
     * presence of both means an existing card is open.
     */
    private CardDetailsEP mSavedCardDetails, mPrimaryCardDetails;
    private BaseActivity mActivity;
    /**
     * count increments on every card-number change and ccKeyStrokes takes its value before the
     * increment, so after three changes count is 3 and ccKeyStrokes is 2; onPause adds
     * ccKeyStrokes to ReservationData.
     */
    private int count = 0;
    private int ccKeyStrokes = 0;
    private StateData mStateData;
    private CountryData mCountryData;
    private CardView mCvCcNos, mCVState, mCvCcType;
    private List<String> mAddressList;
    private List<String> mEmailHeaderList;
    private Customer customerData;
    private Button mBrnSelectAnotherAddress;
    /**
     * One-based index of the address last picked in the address dialog; 0 means none picked yet,
     * matching the dialog's own unselected position.
     */
    private int selectedPosition;
    private RentalData mRentalData;
    private CheckBox mCBPrimaryCard;
    private TextView mTVDeleteCC;
    /**
     * Whether this card should be saved as primary; sent as the primary property by
     * updateProfileData and compared with the saved value when leaving the screen.
     */
    private boolean isPrimaryCard;
    /**
     * Tells the primary-change dialog's dismiss listener that a button already handled the
     * outcome, so it must not uncheck the box again.
     */
    private boolean isDialogDismissFromButton;

    /**
     * Keeps the view interface for scan, progress, continue and save callbacks as well as passing
     * it to the base presenter.
     */
    public CreditCardInfoPresenter(IScanCardView iScanCardView) {
        super(iScanCardView);
        this.iScanCardView = iScanCardView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View view) {
        super.onCreate(activity, savedInstanceState, view);

        // Kept as mBundle because later steps read flow flags, card data and PRIMARY_CC from it,
        // and it is handed back to the view on continue and save.
        mBundle = savedInstanceState;
        isEnhanceProfileCountry = AppUtil.showEnhancedProfile();
        mActivity = activity;
        // Only the first matching activity type sets a flow flag; the rental card change screen
        // also reads the rental whose card is being replaced, which callCreditCardUpdateService
        // and the event tracking later rely on.
        if (activity instanceof SignUpActivity) {
            isSignUpFlow = true;
        } else if (activity instanceof EditAccountInfoActivity) {
            isAccountEditFlow = true;
        } else if (activity instanceof RentalCreditCardUpdateActivity) {
            GATracker.getInstance().trackScreen("Modify Credit Card");
            isChangedCreditCardFlow = true;
            if (mBundle != null && mBundle.containsKey("rentalData")) {
                mRentalData = mBundle.getParcelable("rentalData");
            }
        } else if (activity instanceof ReservationActivity) {
            isReservationFlow = true;
        }

        // Order matters: views must be bound before listeners, and the adapters must exist before
        // setData, which looks up spinner positions through them when filling a scanned or saved
        // card.
        initializeLayout(view);
        initializeListeners();
        initializeSpinnerAdapter();

        if (mBundle != null) {
            setData();
        }

        // Scanning is offered only when not reusing a saved card.
        mCVScanCC.setVisibility(isSavedCreditCardFlow ? View.GONE : View.VISIBLE);
        mRlLayoutOr.setVisibility(isSavedCreditCardFlow ? View.GONE : View.VISIBLE);
        setScreenHeading();
    }

    /**
     * Picks at most one card source, checked in order: manual entry, a saved card, or a scanner
     * result. The push-update case is independent and fetches reservations to find the one with
     * the given confirmation number.
     */
    private void setData() {
        if (mBundle.getBoolean("MANUAL_CREDIT_CARD")) {
            isManualCreditCardFlow = true;
        } else if (mBundle.getBoolean("SAVED_CREDIT_CARD")) {
            setDataForSavedCard();
        } else if (mBundle.getParcelable("SCAN_CREDIT_CARD") != null) {

            CreditCard card = mBundle.getParcelable("SCAN_CREDIT_CARD");
            if (card != null) {
                setScannedCardData(card);
            }
            isScanCreditCardFlow = true;
        }

        if (mBundle.getBoolean("isUpdateFromPush")) {
            String confirmationNumber = mBundle.getString("confirmationNumber");
            retrieveReservations(confirmationNumber);
        }
    }

    /**
     * Account edit keeps isSavedCreditCardFlow false so the type and number stay editable.
     * Enhanced-profile countries take the card from the bundle, plus the current primary when
     * editing; others take the first card of the cached customer, converted to the enhanced type
     * so both paths share mSavedCardDetails.
     */
    private void setDataForSavedCard() {
        if (!isAccountEditFlow) {
            isSavedCreditCardFlow = true;
            isFirstLoadingSavedCard = true;
        }

        if (isEnhanceProfileCountry) {
            if (isAccountEditFlow) {
                mSavedCardDetails = mBundle.getParcelable("EDT_CREDIT_CARD");
                mPrimaryCardDetails = mBundle.getParcelable("PRIMARY_CC");
                setSavedCardData();
                setEnhancedData();
            } else {
                mSavedCardDetails = mBundle.getParcelable("SAVED_CREDIT_CARD_DATA");
                setSavedCardData();
            }

        } else {
            Customer customerData = CustomerProfileData.getInstance().getCustomer();
            if (customerData != null && customerData.getCardDetails() != null && !customerData.getCardDetails().isEmpty()) {
                mSavedCardDetails = convertToCardDetailsEP(customerData.getCardDetails().get(0));
                setSavedCardData();
            }
        }
    }

    /**
     * Copies each listed field from the plain card model into a new enhanced one; a null input
     * returns null, leaving mSavedCardDetails null so setSavedCardData shows the empty entry rows.
     */
    private CardDetailsEP convertToCardDetailsEP(CardDetails cardDetails) {

        if (cardDetails != null) {

            CardDetailsEP cardDetailsEP = new CardDetailsEP();
            cardDetailsEP.setAmount(cardDetails.getAmount());
            cardDetailsEP.setBillingAddress(cardDetails.getBillingAddress());
            cardDetailsEP.setCardNumber(cardDetails.getCardNumber());
            cardDetailsEP.setCardType(cardDetails.getCardType());
            cardDetailsEP.setCardTypeCode(cardDetails.getCardTypeCode());
            cardDetailsEP.setChargeInLocalCurrency(cardDetails.getChargeInLocalCurrency());
            cardDetailsEP.setDccPreference(cardDetails.getDccPreference());
            cardDetailsEP.setCreditCardToken(cardDetails.getCreditCardToken());
            cardDetailsEP.setExpirationDate(cardDetails.getExpirationDate());
            cardDetailsEP.setExpMonth(cardDetails.getExpMonth());
            cardDetailsEP.setExpYear(cardDetails.getExpYear());
            cardDetailsEP.setLastFourDigits(cardDetails.getLastFourDigits());
            cardDetailsEP.setMaskedCreditCardNo(cardDetails.getMaskedCreditCardNo());
            cardDetailsEP.setNickName(cardDetails.getNickName());
            cardDetailsEP.setSecurityCode(cardDetails.getSecurityCode());
            cardDetailsEP.setBadCard(cardDetails.isBadCard());

            return cardDetailsEP;
        }
        return null;
    }

    /**
     * Applies only to an existing card in enhanced account edit: a primary card cannot be deleted
     * or unmarked, so delete is hidden and the checkbox is locked and dimmed. The button reads
     * save changes when a primary card exists, plain save otherwise. Outside that case delete
     * stays hidden.
     */
    private void setEnhancedData() {
        if (isEnhanceProfileCountry && isAccountEditFlow && mSavedCardDetails != null) {
            isPrimaryCard = mSavedCardDetails.isPrimary();
            mTVDeleteCC.setVisibility(isPrimaryCard ? View.GONE : View.VISIBLE);
            mCBPrimaryCard.setChecked(isPrimaryCard);
            if(isPrimaryCard) {
                mCBPrimaryCard.setEnabled(false);
                mCBPrimaryCard.setAlpha(0.5f);
            }

            mBtnContinue.setText(mPrimaryCardDetails != null ? mActivity.getString(R.string.txt_save_changes) : mActivity.getString(R.string.txt_btn_save));
        } else {
            mTVDeleteCC.setVisibility(View.GONE);
        }
        // The bad-card notice depends only on the saved card, whatever the flow.
        mLlBadDebitCard.setVisibility(mSavedCardDetails != null && mSavedCardDetails.isBadCard() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbar();

        // For a saved card during reservation, a signed-in or recognized user's addresses are
        // loaded, from the cached profile or else from stored preferences, so the
        // select-another-address button can be offered.
        if (isReservationFlow && isSavedCreditCardFlow) {
            customerData = CustomerProfileData.getInstance().getCustomer();

            if (AppUtil.isUserAuthOrRecognized()) {
                if (customerData == null) {
                    customerData = UserPreferences.getInstance().getCustomer();
                }

                if (customerData != null) {
                    getEmailList(customerData);
                }
            }
        }
    }

    /**
     * Sets the toolbar title for the host activity each time the screen resumes; the reservation
     * host also gets progress 10 and, for a saved card, the save-and-continue label.
     */
    private void setToolbar() {

        if (mActivity instanceof ReservationActivity) {
            if (isSavedCreditCardFlow) {
                mBtnContinue.setText(R.string.txt_save_and_continue);
                mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_saved_credit_card_title));
            } else {
                mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_manual_credit_card_title));
            }

            ((ReservationActivity) mActivity).setReservationProgress(10);
        } else if (mActivity instanceof EditAccountInfoActivity) {

            // With enhanced profile the add title is shown unless both the edited card and a
            // primary card are present.
            if (isEnhanceProfileCountry) {
                if (mSavedCardDetails == null || mPrimaryCardDetails == null) {
                    mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_add_credit_card));
                } else {
                    mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_edit_credit_card));
                }
            } else {
                mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.title_edit_account));
            }
        } else if (mActivity instanceof RentalCreditCardUpdateActivity) {
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_manual_credit_card_title));
        } else {
            // Any other host is handled as sign-up: step one of the progress, no custom back
            // listener and home-back turned off.
            mActivity.setToolbarTitle(mActivity.getString(R.string.title_step_1_of_4));
            ((SignUpActivity) mActivity).setSignUpProgress(1);
            ((SignUpActivity) mActivity).setOnBackPressedListener(null);
            mActivity.isHomeBack(false);
        }
    }

    private void initializeLayout(View view) {

        mLLCardLayout = findView(view, R.id.ll_credit_card_layout);
        mLLCardType = findView(view, R.id.ll_credit_card_type);
        mLLCardNo = findView(view, R.id.ll_credit_card_number);
        mCCExpiryDateView = findView(view, R.id.ll_cc_expiry_date);
        mLLCCExpiryMonth = findView(view, R.id.ll_cc_expiry_month);
        mLLCCExpiryYear = findView(view, R.id.ll_cc_expiry_year);
        mLLSecurityNo = findView(view, R.id.ll_cc_sec_number);
        mCCSecurityNumberView = findView(view, R.id.cv_cc_sec_number);
        mLLState = findView(view, R.id.ll_cc_state);
        mCVState = findView(view, R.id.cv_state);
        mLLBillingAddress1 = findView(view, R.id.ll_billing_address_1);
        mLLBillingAddress3 = findView(view, R.id.ll_billing_address_3);
        mLLCity = findView(view, R.id.ll_city);
        mLLZipCode = findView(view, R.id.ll_zip);
        mTxtCCInfoHeading = findView(view, R.id.txt_credit_card_info_heading);
        mTxtCCInfoSubHeading = findView(view, R.id.txt_credit_card_info_sub_heading);
        mCVScanCC = findView(view, R.id.cv_scan_credit_card);
        mRlLayoutOr = findView(view, R.id.rl_layout_or);
        mSpCCType = findView(view, R.id.sp_credit_card_type);
        mEdtCCNumber = findView(view, R.id.edt_credit_card_number);
        mTxtCCNumberError = findView(view, R.id.tv_incorrect_cc_number);
        mSpCCExpiryMonth = findView(view, R.id.sp_cc_expiry_month);
        mSpCCExpiryYear = findView(view, R.id.sp_cc_expiry_year);
        mEdtCCSecurityNumber = findView(view, R.id.edt_cc_sec_number);
        mTxtCCSecurityNumberError = findView(view, R.id.tv_incorrect_cc_sec_number);
        mBtnContinue = findView(view, R.id.btn_continue);
        mMasterVisaCCDescView = findView(view, R.id.ll_master_visa_cc_desc);

        // Defaults on; when the description row is visible to a preferred member its state is sent
        // as dccPreference Y or N.
        mChkFutureRental = findView(view, R.id.chk_future_rental);
        mChkFutureRental.setChecked(true);
        LinearLayout mLLReservationView = findView(view, R.id.ll_reservation_view);

        mSpCountry = findView(view, R.id.sp_country_of_residence);
        mSpStateList = findView(view, R.id.sp_state);
        mEdtAddress1 = findView(view, R.id.edt_address_1);
        mTxtBillingAddress1Error = findView(view, R.id.tv_incorrect_billing_address_1);
        mTxtBillingAddress3Error = findView(view, R.id.tv_incorrect_billing_address_3);
        mEdtAddress2 = findView(view, R.id.edt_address_2);
        mEdtAddress3 = findView(view, R.id.edt_address_3);
        mEdtCity = findView(view, R.id.edt_city);
        TextView mTxtCity = findView(view, R.id.tv_city);
        mEdtZipCode = findView(view, R.id.edt_zip_code);
        mTxtRescanCC = findView(view, R.id.tv_rescan_cc);
        CardView mCvAddress3 = findView(view, R.id.cv_address_3);
        CardView mCvCCNickName = findView(view, R.id.cv_credit_card_nickname);
        RelativeLayout mRLPrimaryCC = findView(view, R.id.rl_primary_cc);
        mEdtNickName = findView(view, R.id.edt_credit_card_nickname);
        mTVDeleteCC = findView(view, R.id.btn_delete);

        // Nickname and primary rows are shown only in enhanced-profile account edit.
        mCvCCNickName.setVisibility(isEnhanceProfileCountry && isAccountEditFlow ? View.VISIBLE : View.GONE);
        mRLPrimaryCC.setVisibility(isEnhanceProfileCountry && isAccountEditFlow ? View.VISIBLE : View.GONE);

        mBrnSelectAnotherAddress = findView(view, R.id.txt_select_address);
        // The primary checkbox is wired here rather than in initializeListeners; its click runs
        // full card validation first.
        mCBPrimaryCard =  findView(view, R.id.cb_primary_cc);
        mCBPrimaryCard.setOnClickListener(this);

        // Button label and visible sections per flow: profile flows hide rescan, while the rental
        // card change and reservation flows show the reservation section with save-and-continue.
        if (isSignUpFlow || isAccountEditFlow) {
            mTxtRescanCC.setVisibility(View.GONE);
            mBtnContinue.setText(mActivity.getString(isAccountEditFlow ? R.string.txt_btn_save : R.string.txt_btn_continue));
        } else if (isChangedCreditCardFlow) {
            mCVScanCC.setVisibility(View.VISIBLE);
            mLLReservationView.setVisibility(View.VISIBLE);
            mBtnContinue.setText(R.string.txt_save_and_continue);
        } else {
            mLLReservationView.setVisibility(View.VISIBLE);
            mBtnContinue.setText(R.string.txt_save_and_continue);
        }

        if (AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU")) {
            mEdtCity.setHint(mActivity.getString(R.string.txt_hint_suburb));
            mTxtCity.setText(mActivity.getString(R.string.txt_suburb));
        }

        if (AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ")) {
            mCvAddress3.setVisibility(View.VISIBLE);
        } else {
            mCvAddress3.setVisibility(View.GONE);
        }

        mLLSavedCCLayout = findView(view, R.id.ll_saved_cc_details);
        mCvCcType = findView(view, R.id.cv_credit_card_type);
        mCvCcNos = findView(view, R.id.cv_credit_card_number);

        mSavedCCType = findView(view, R.id.tv_saved_cc_type);
        mSavedCCNos = findView(view, R.id.tv_saved_cc_num);
        mLlBadDebitCard = findView(view, R.id.ll_bad_debit_card);

        // Click listeners for the spinner arrows
        findView(view, R.id.iv_cc_expiry_month_arrow).setOnClickListener(this);
        findView(view, R.id.iv_cc_expiry_year_arrow).setOnClickListener(this);
        findView(view, R.id.iv_country_arrow).setOnClickListener(this);
        findView(view, R.id.iv_state_arrow).setOnClickListener(this);

        // Kept for setScreenHeading, which looks up sign-up-only views later.
        mBaseView = view;
    }

    /**
     * Text watchers clear error marks as the user types, focus listeners validate on leaving a
     * field, and editor actions move focus or check the zip. The zip field has no focus listener,
     * so it is checked only on Done and on submit.
     */
    private void initializeListeners() {
        if (!isSavedCreditCardFlow) {
            mEdtCCNumber.addTextChangedListener(new GenericTextWatcher(mEdtCCNumber));
            mEdtCCNumber.setOnFocusChangeListener(this);
            mEdtCCNumber.setOnEditorActionListener(this);
        }
        mSpCCType.setOnItemSelectedListener(this);
        mSpCCExpiryMonth.setOnItemSelectedListener(this);
        mSpCCExpiryYear.setOnItemSelectedListener(this);
        mEdtCCSecurityNumber.setOnFocusChangeListener(this);
        mEdtCCSecurityNumber.addTextChangedListener(new GenericTextWatcher(mEdtCCSecurityNumber));
        mEdtCCSecurityNumber.setOnEditorActionListener(this);
        mBtnContinue.setOnClickListener(this);
        mTxtRescanCC.setOnClickListener(this);

        mEdtCCNumber.setOnClickListener(this);
        mLLCardLayout.setOnClickListener(this);
        mSpCountry.setOnItemSelectedListener(this);
        mSpStateList.setOnItemSelectedListener(this);

        mEdtAddress1.addTextChangedListener(new GenericTextWatcher(mEdtAddress1));
        mEdtAddress1.setOnFocusChangeListener(this);
        mEdtAddress3.addTextChangedListener(new GenericTextWatcher(mEdtAddress3));
        mEdtAddress3.setOnFocusChangeListener(this);
        mEdtCity.addTextChangedListener(new GenericTextWatcher(mEdtCity));
        mEdtCity.setOnFocusChangeListener(this);
        mEdtZipCode.addTextChangedListener(new GenericTextWatcher(mEdtZipCode));
        mEdtZipCode.setOnEditorActionListener(this);

        mCVScanCC.setOnClickListener(this);
        mTVDeleteCC.setOnClickListener(this);
        mBrnSelectAnotherAddress.setOnClickListener(this);
    }

    /**
     * Profile and rental-change flows pick card types by the user's country of residence (AU, NZ
     * or default), with a separate prefill list for AU and NZ; other flows pick by client locale
     * and use one list for both roles. The country, type, month and year adapters are then built
     * and the locale country preselected.
     */
    private void initializeSpinnerAdapter() {
        if (isSignUpFlow || isAccountEditFlow || isChangedCreditCardFlow) {
            if (isClientCountryAU()) {
                mCCTypeList = Arrays.asList(mActivity.getResources().getStringArray(R.array.sign_up_credit_card_type_au));
                mPrePopCCTypeList = Arrays.asList(mActivity.getResources().getStringArray(R.array.pre_pop_sign_up_credit_card_type_au));
            } else if (isClientCountryNZ()) {
                mCCTypeList = Arrays.asList(mActivity.getResources().getStringArray(R.array.sign_up_credit_card_type_nz));
                mPrePopCCTypeList = Arrays.asList(mActivity.getResources().getStringArray(R.array.pre_pop_sign_up_credit_card_type_nz));
            } else {
                mCCTypeList = Arrays.asList(mActivity.getResources().getStringArray(R.array.credit_card_type_manual));
                mPrePopCCTypeList = Arrays.asList(mActivity.getResources().getStringArray(R.array.credit_card_type_manual));
            }
        } else {
            // AU and NZ locales use their own card type list
            if (AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU") || AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ")) {
                mCCTypeList = Arrays.asList(mActivity.getResources().getStringArray(R.array.credit_card_type_manual_au_nz));
                mPrePopCCTypeList = Arrays.asList(mActivity.getResources().getStringArray(R.array.credit_card_type_manual_au_nz));
            } else {
                mCCTypeList = Arrays.asList(mActivity.getResources().getStringArray(R.array.credit_card_type_manual));
                mPrePopCCTypeList = Arrays.asList(mActivity.getResources().getStringArray(R.array.credit_card_type_manual));
            }
        }

        List<CountryData> mCountryList = AppUtil.getCountryList(mActivity);

        mCountryAdapter = new CountryAdapter(mActivity, R.layout.view_spinner_row, mCountryList);
        mSpCountry.setAdapter(mCountryAdapter);
        UIUtil.setCountryValue(mSpCountry, AppUtil.getClientLocaleCountryCode());

        mCCTypeAdapter = new SpinnerDataAdapter(mActivity, R.layout.view_spinner_row, mCCTypeList);
        mSpCCType.setAdapter(mCCTypeAdapter);

        List<String> mCCExpiryMonthList = CardUtil.getMonthList(mActivity);
        mCCExpiryMonthAdapter = new SpinnerDataAdapter(mActivity, R.layout.view_spinner_row, mCCExpiryMonthList);
        mSpCCExpiryMonth.setAdapter(mCCExpiryMonthAdapter);

        List<String> mCCExpiryYearList = CardUtil.getYearList(mActivity);
        mCCExpiryYearAdapter = new SpinnerDataAdapter(mActivity, R.layout.view_spinner_row, mCCExpiryYearList);
        mSpCCExpiryYear.setAdapter(mCCExpiryYearAdapter);
    }

    /**
     * Clearing mStateData first means a state from the previous country cannot satisfy
     * isValidAddress until onStateSelected picks one from the new list. A first entry with code XX
     * disables and dims the state spinner. In the saved-card flow the saved state is reapplied on
     * the first rebuild only.
     */
    private void initializeStateList(String countryCode){
        mStateData = null;
        List<StateData> mStateList = AppUtil.getStateList(mActivity,countryCode);
        mStateAdapter = new StateAdapter(mActivity, R.layout.view_spinner_row, mStateList);

        if (mStateAdapter.getItem(0) != null && mStateAdapter.getItem(0).getStateCode().equalsIgnoreCase("XX")) {
            mSpStateList.setEnabled(false);
            mLLState.setAlpha(.3f);
            mCVState.setAlpha(.6f);
        } else {
            mSpStateList.setEnabled(true);
            mLLState.setAlpha(1f);
            mCVState.setAlpha(1f);
        }
        mSpStateList.setAdapter(mStateAdapter);

        if (isFirstLoadingSavedCard && isSavedCreditCardFlow) {
            UIUtil.setStateValue(mSpStateList, mTempStateCodeValue);
            isFirstLoadingSavedCard = false;
        }
    }

    /**
     * Account edit is checked first, so it wins over the manual, saved or changed flags; the final
     * branch, reached when none of the checked flags is set, shows the sign-up info text instead
     * of the sub-heading.
     */
    private void setScreenHeading() {
        if (isAccountEditFlow) {
            if (isEnhanceProfileCountry) {

                mTxtCCInfoHeading.setText(mActivity.getResources().getString(R.string.txt_credit_card_cml));
            } else {
                mTxtCCInfoHeading.setText(mActivity.getResources().getString(isManualCreditCardFlow ? R.string.txt_add_credit_heading : R.string.txt_edit_credit_heading));
            }
            mTxtCCInfoSubHeading.setVisibility(View.VISIBLE);
            mTxtCCInfoSubHeading.setText(R.string.txt_msg_confirm_pay_modification);
        } else if (isManualCreditCardFlow || isSavedCreditCardFlow || isChangedCreditCardFlow) {
            if (isSavedCreditCardFlow) {
                mTxtCCInfoHeading.setText(mActivity.getResources().getString(R.string.txt_edit_credit_billing_heading));
            } else {
                mTxtCCInfoHeading.setText(mActivity.getResources().getString(R.string.txt_manual_credit_heading));
            }
            mTxtCCInfoSubHeading.setVisibility(View.VISIBLE);
            mTxtCCInfoSubHeading.setText(R.string.txt_msg_confirm_pay_modification);
            mTxtRescanCC.setVisibility(View.GONE);
        } else if (isScanCreditCardFlow) {
            mTxtCCInfoSubHeading.setVisibility(View.VISIBLE);
            mTxtCCInfoHeading.setText(mActivity.getResources().getString(R.string.txt_scan_credit_card_heading));
            mTxtCCInfoSubHeading.setText(mActivity.getResources().getString(R.string.txt_scan_credit_card_title));
            mTxtRescanCC.setVisibility(View.VISIBLE);
        } else {
            findView(mBaseView, R.id.divider).setVisibility(View.GONE);
            findView(mBaseView, R.id.txt_credit_card_info_sub_heading).setVisibility(View.GONE);
            findView(mBaseView, R.id.txt_credit_card_sign_up_info).setVisibility(View.VISIBLE);
            mTxtCCInfoHeading.setText(mActivity.getResources().getString(R.string.txt_cc_title));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Validates and, on success, routes to the service or next screen for the current
            // flow.
            case R.id.btn_continue:
                validateAndCallService();
                break;
            case R.id.cv_scan_credit_card:
            case R.id.tv_rescan_cc:
                iScanCardView.onScanCardClick();
                break;
            case R.id.ll_credit_card_layout:
                UIUtil.hideSoftKeyboard(mActivity);
                break;
            case R.id.iv_cc_expiry_month_arrow:
                mSpCCExpiryMonth.performClick();
                break;
            case R.id.iv_cc_expiry_year_arrow:
                mSpCCExpiryYear.performClick();
                break;
            case R.id.btn_delete:
                // Both strings format the credit card label into shared delete templates.
                showDeleteConfirm(String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_title), mActivity.getResources().getString(R.string.txt_credit_card))
                        , String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_desc), mActivity.getResources().getString(R.string.txt_credit_card)));
                break;
            case R.id.txt_select_address:

                // Offers the saved addresses built by getEmailList. Position 0 means nothing
                // selected and list entries start at 1, so picking the second address gives
                // position 2 and copies address index 1 into the form.
                final DialogData newDialogData = new DialogData();
                setEmailData(newDialogData);
                newDialogData.setNegativeBtnClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                newDialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (newDialogData.getSelectedPosition() != 0) {
                            selectedPosition = newDialogData.getSelectedPosition();
                            setBillingAddress(customerData.getEnhancedElements().getAddress().get(newDialogData.getSelectedPosition() - 1));
                        }
                    }
                });
                newDialogData.setShowMultipleAwd(true);
                UIUtil.showAlertDialog(mActivity, newDialogData);

                break;
            case R.id.cb_primary_cc:
                // The checkbox is accepted only when the form passes isValidCardData, otherwise it
                // is unchecked again. Checking it while a different primary card exists asks for
                // confirmation first; any other change, including unchecking, is stored directly.
                CheckBox isPrimary = (CheckBox) v;
                boolean isChecked =  isPrimary.isChecked();
                if(isValidCardData()) {
                    String ccNumber = mEdtCCNumber.getText().toString().trim();
                    mPrimaryCardDetails = mBundle.getParcelable("PRIMARY_CC");
                    if(mPrimaryCardDetails != null && !TextUtils.isEmpty(mPrimaryCardDetails.getCardNumber()) && !mPrimaryCardDetails.getCardNumber().equalsIgnoreCase(ccNumber) && isChecked){
                        final String title = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_title), mActivity.getResources().getString(R.string.txt_credit_card));
                        final String desc = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_desc), mActivity.getResources().getString(R.string.txt_card), mActivity.getResources().getString(R.string.txt_credit_card));
                        showPrimaryFieldChangeDialog(mPrimaryCardDetails, title, desc);
                    } else {
                        isPrimaryCard = isChecked;
                    }
                } else {
                    isPrimary.setChecked(false);
                }
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_credit_card_type:
                onCreditCardTypeSelected(position);
                break;
            case R.id.sp_cc_expiry_month:
                setExpiryMonth(position);
                validateExpiryDate();
                break;
            case R.id.sp_cc_expiry_year:
                setExpiryYear(position);
                validateExpiryDate();
                break;
            case R.id.sp_country_of_residence:
                // Changing country rebuilds the state list, reapplies the remembered state code
                // and resets the zip border, since zip validity depends on country.
                mCountryData = mCountryAdapter.getItem(position);
                if (mCountryData!= null)
                mTempCountryCodeValue =  mCountryData.getCountryCode();
                initializeStateList(mTempCountryCodeValue);
                UIUtil.setStateValue(mSpStateList,mTempStateCodeValue);
                mLLZipCode.setBackgroundResource(R.drawable.cardview_border);
                break;
            case R.id.sp_state:
                onStateSelected(position);
                mLLZipCode.setBackgroundResource(R.drawable.cardview_border);
            break;
        }
    }

    /**
     * Type changes wipe number and security code unless flagged as programmatic, and in profile
     * and rental-change flows show or hide expiry, security and description rows for the new type
     * code.
     */
    private void onCreditCardTypeSelected(int position) {
        setSelectedCardType(position);
        clearNumber();
        if (isSignUpFlow || isAccountEditFlow || isChangedCreditCardFlow) {
            resetUI(mSelectedCCTypeCode);
        }
    }

    /**
     * Empty codes and YY are not accepted, so mStateData and the remembered code keep their
     * previous values for those entries.
     */
    private void onStateSelected(int position) {
        StateData stateData = mStateAdapter.getItem(position);
        if (stateData != null && !TextUtils.isEmpty(stateData.getStateCode()) && !stateData.getStateCode().equalsIgnoreCase("YY")) {
            mStateData = stateData;
            mTempStateCodeValue =mStateData.getStateCode();
            mLLState.setBackgroundResource(R.drawable.cardview_border);

        }

    }

    /**
     * Consumes the programmatic-selection flag once: the first type change after it keeps the
     * fields, the next one clears them.
     */
    private void clearNumber() {
        if (setSelectionCalled)
            setSelectionCalled = false;
        else {
            mEdtCCNumber.setText("");
            mEdtCCSecurityNumber.setText("");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validates on blur and clears marks on focus for the listed fields; other views are
        // ignored.
        if (v.getId() == R.id.edt_credit_card_number) {
            validateCCNoOnFocusChange(hasFocus);
        } else if (v.getId() == R.id.edt_cc_sec_number) {
            validateSecurityNoOnFocusChange(hasFocus);
        } else if (v.getId() == R.id.edt_address_1) {
            validateBillingAddressOnFocusChange(hasFocus);
        } else if (v.getId() == R.id.edt_address_3) {
            validateBillingAddress3OnFocusChange(hasFocus);
        } else if (v.getId() == R.id.edt_city) {
            validateCityOnFocusChange(hasFocus);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            switch (v.getId()) {
                case R.id.edt_credit_card_number:
                    mEdtCCSecurityNumber.requestFocus();
                    break;
                case R.id.edt_cc_sec_number:
                    mEdtAddress1.requestFocus();
                    break;
            }
            UIUtil.hideSoftKeyboard(mActivity);
            return true;
        } else if (actionId == EditorInfo.IME_ACTION_DONE && v.getId() == R.id.edt_zip_code) {
            isValidZipCode();
            UIUtil.hideSoftKeyboard(mActivity);
            return true;
        }
        return false;
    }

    private boolean isValidCardData() {
        // Checks run in order and stop at the first failure, each marking its own field: type and
        // number (skipped for a saved card), expiry, security code when visible, then the billing
        // address except in sign-up and account edit, which skip it.
        if (!isSavedCreditCardFlow && !isValidCardTypeAndNumber()) {
            return false;
        }

        if (!isValidExpiryDate()) {
            return false;
        }

        if (mCCSecurityNumberView.getVisibility() == View.VISIBLE &&
                (TextUtils.isEmpty(mEdtCCSecurityNumber.getText().toString().trim()) ||
                        !CardUtil.isValidCVC(mSelectedCCType, mEdtCCSecurityNumber.getText().toString().trim()))) {
            mEdtCCSecurityNumber.requestFocus();
            setErrorField(true, mTxtCCSecurityNumberError, mLLSecurityNo);
            return false;
        }

        return !(!isSignUpFlow && !isAccountEditFlow && !isValidAddress());
    }

    private void validateAndCallService() {
        // Sign-up and account edit save to the profile, as a JSON operation in enhanced-profile
        // countries and otherwise as a plain card request split by flow. Other flows either
        // authenticate before changing a rental's card or continue the reservation.
        if (isValidCardData()) {
            if (!isSignUpFlow && !isAccountEditFlow) {
                if (isChangedCreditCardFlow) {
                    showTwoFactorAuthDialog();
                } else {
                    openPayAndConfirmScreen();
                }
            } else {
                if (isEnhanceProfileCountry) {
                    updateProfileData();
                } else if (isSignUpFlow) {
                    updateProfileDataForSignUpFlow();
                } else {
                    updateProfileDataForNonEP();
                }
            }
        }
    }

    private boolean isValidCardTypeAndNumber() {

        String ccNumber = mEdtCCNumber.getText().toString().trim();

        // An empty type marks the type row. In account edit of an existing card, a number still
        // containing *** is taken as unchanged and accepted. Otherwise an empty number fails, and
        // a filled one is checked by CardUtil only for types that support validation.
        if (TextUtils.isEmpty(mSelectedCCType)) {
            mLLCardType.setBackgroundResource(R.drawable.border_red);
            return false;
        } else if ((isAccountEditFlow && mSavedCardDetails != null && mPrimaryCardDetails != null)) {
            // A masked number means the saved card number was left unchanged
            if (!TextUtils.isEmpty(ccNumber) && ccNumber.contains("***"))
                return true;
        }

        if (TextUtils.isEmpty(ccNumber)
                || (isValidationSupportedCCType(mSelectedCCType)
                && !CardUtil.isValidCardNumber(mSelectedCCType, ccNumber))) {
            mEdtCCNumber.requestFocus();
            setErrorField(true, mTxtCCNumberError, mLLCardNo);
            return false;
        }

        return true;
    }

    private boolean isValidExpiryDate() {
        // Skipped when the expiry row is hidden for the card type. An empty month, an empty year
        // and an already passed month each mark a box and show the same dialog.
        if (mCCExpiryDateView.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(mCCExpireMonth)) {
                mLLCCExpiryMonth.setBackgroundResource(R.drawable.border_red);
                showErrorDialog(mActivity.getString(R.string.dialog_invalid_expiry_date_title), mActivity.getString(R.string.dialog_invalid_expiry_date_message));
                return false;
            } else if (TextUtils.isEmpty(mCCExpireYear)) {
                mLLCCExpiryYear.setBackgroundResource(R.drawable.border_red);
                showErrorDialog(mActivity.getString(R.string.dialog_invalid_expiry_date_title), mActivity.getString(R.string.dialog_invalid_expiry_date_message));
                return false;
            } else if (CardUtil.hasMonthPassed(mCCExpireYear, mCCExpireMonth)) {
                mLLCCExpiryMonth.setBackgroundResource(R.drawable.border_red);
                showErrorDialog(mActivity.getString(R.string.dialog_invalid_expiry_date_title), mActivity.getString(R.string.dialog_invalid_expiry_date_message));
                return false;
            }
        }

        return true;
    }

    private boolean isValidAddress() {

        String stCode = null;
        if (mStateData != null)
            stCode = mStateData.getStateCode();

        if(TextUtils.isEmpty(stCode)) {
            mLLState.setBackgroundResource(R.drawable.border_red);
            return false;

        }
        if (TextUtils.isEmpty(mEdtAddress1.getText().toString().trim())) {
            mEdtAddress1.requestFocus();
            setErrorField(true, mTxtBillingAddress1Error, mLLBillingAddress1);
            return false;
        }

        if (AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ")) {
            if (TextUtils.isEmpty(mEdtAddress3.getText().toString().trim())) {
                mEdtAddress3.requestFocus();
                setErrorField(true, mTxtBillingAddress3Error, mLLBillingAddress3);
                return false;
            }
        }

        if (TextUtils.isEmpty(mEdtCity.getText().toString().trim())) {
            mLLCity.setBackgroundResource(R.drawable.border_red);
            mEdtCity.requestFocus();
            return false;
        }

        return isValidZipCode();
    }

    private void updateProfileDataForSignUpFlow() {
        // Builds a single card and sends it as a plain profile update. Nothing is sent, and no
        // progress is shown, without a membership id or network. The security code is set only if
        // typed and expiry only if its row is visible.
        CardDetails cardDetails = new CardDetailsEP();
        cardDetails.setCardTypeCode(mSelectedCCTypeCode);
        cardDetails.setCardNumber(mEdtCCNumber.getText().toString().trim());
        if(!TextUtils.isEmpty(mEdtCCSecurityNumber.getText().toString()))
            cardDetails.setSecurityCode(mEdtCCSecurityNumber.getText().toString().trim());
        if (mCCExpiryDateView.getVisibility() == View.VISIBLE) {
            cardDetails.setExpMonth(mCCExpireMonth);
            cardDetails.setExpYear(mCCExpireYear);
        }

        // dccPreference is sent only for preferred members while the description row is shown.
        if (isUserPreferred() && mMasterVisaCCDescView.getVisibility() == View.VISIBLE) {
            cardDetails.setDccPreference(mChkFutureRental.isChecked() ? "Y" : "N");
        }
        // Always true here, since this path is taken only in sign-up.
        cardDetails.setPrimary(isSignUpFlow);

        Customer customer = new Customer();
        List<CardDetails> listCardDetails = new ArrayList<>();
        listCardDetails.add(cardDetails);
        customer.setCardDetails(listCardDetails);

        String membershipId = AppUtil.getMembershipId();
        if (!TextUtils.isEmpty(membershipId) && mActivity.isNetworkAvailable()) {
            String userName = AppUtil.getLastName();
            ProfileUpdateService profileUpdateService = new ProfileUpdateService(new ProfileRequest(customer), membershipId, userName, this, ProfileUpdateService.UpdateType.UPDATE_CC);
            // State from this response is not saved for users who are neither authenticated nor
            // recognized.
            profileUpdateService.setDoNotSaveUserState(!AppUtil.isUserAuthOrRecognized());
            iScanCardView.showProgress(true, this);
            startRequestWithCaptcha(profileUpdateService);
        }
    }

    private void updateProfileDataForNonEP() {
        // Same request as the sign-up path but with a plain card model and no primary flag; used
        // for account edit outside enhanced-profile countries.
        CardDetails cardDetails = new CardDetails();
        cardDetails.setCardTypeCode(mSelectedCCTypeCode);
        cardDetails.setCardNumber(mEdtCCNumber.getText().toString().trim());
        if(!TextUtils.isEmpty(mEdtCCSecurityNumber.getText().toString()))
            cardDetails.setSecurityCode(mEdtCCSecurityNumber.getText().toString().trim());
        if (mCCExpiryDateView.getVisibility() == View.VISIBLE) {
            cardDetails.setExpMonth(mCCExpireMonth);
            cardDetails.setExpYear(mCCExpireYear);
        }

        if (isUserPreferred() && mMasterVisaCCDescView.getVisibility() == View.VISIBLE) {
            cardDetails.setDccPreference(mChkFutureRental.isChecked() ? "Y" : "N");
        }

        Customer customer = new Customer();
        List<CardDetails> listCardDetails = new ArrayList<>();
        listCardDetails.add(cardDetails);
        customer.setCardDetails(listCardDetails);

        String membershipId = AppUtil.getMembershipId();
        if (!TextUtils.isEmpty(membershipId) && mActivity.isNetworkAvailable()) {
            String userName = AppUtil.getLastName();
            ProfileUpdateService profileUpdateService = new ProfileUpdateService(new ProfileRequest(customer), membershipId, userName, this, ProfileUpdateService.UpdateType.UPDATE_CC);
            profileUpdateService.setDoNotSaveUserState(!AppUtil.isUserAuthOrRecognized());
            iScanCardView.showProgress(true, this);
            startRequestWithCaptcha(profileUpdateService);
        }
    }

    /**
     * Operation of the last profile request; onSuccessResponse switches on it to choose the
     * success dialog or result code.
     */
    private ProfileUpdateService.UpdateType updateType;

    private void updateProfileData() {
        // Builds one enhanced-profile card operation. Fields still containing *** are left out so
        // the server keeps the stored value; an untouched masked number field, for example, sends
        // no cardNumber. A new card in account edit, or any sign-up card, is an ADD; otherwise an
        // UPDATE naming the saved card by positionInd.
        JsonArray ccArray = new JsonArray();

        // Enhanced Profile creation of json Array
        JsonObject basicObj = new JsonObject();

        // cardTypeCode
        basicObj.addProperty("cardTypeCode", mSelectedCCTypeCode);

        // Open field, but if not changed, don't send.
        String cardNumber = mEdtCCNumber.getText().toString().trim();
        if(!cardNumber.contains("***"))
            basicObj.addProperty("cardNumber",cardNumber);

        // Open field, but if not changed, don't send.
        String securityCode = mEdtCCSecurityNumber.getText().toString().trim();
        if(!securityCode.contains("***"))
            basicObj.addProperty("securityCode", securityCode);

        // nickName
        String nickname = mEdtNickName.getText().toString().trim();
        if(!nickname.contains("***"))
            basicObj.addProperty("nickName", nickname);

        if (mCCExpiryDateView.getVisibility() == View.VISIBLE) {
            basicObj.addProperty("expMonth", mCCExpireMonth);
            basicObj.addProperty("expYear", mCCExpireYear);
        }

        if (isUserPreferred() && mMasterVisaCCDescView.getVisibility() == View.VISIBLE) {
            basicObj.addProperty("dccPreference", mChkFutureRental.isChecked() ? "Y" : "N");
        }

        // Sign-up cards are always primary; otherwise the checkbox state decides.
        basicObj.addProperty("primary", isSignUpFlow || isPrimaryCard);

        // operationType
        if ((isAccountEditFlow && mSavedCardDetails == null) || isSignUpFlow){
            basicObj.addProperty("operationType", "ADD");
            updateType = ProfileUpdateService.UpdateType.ADD_CC;
        } else {
            if(mSavedCardDetails != null)
                basicObj.addProperty("positionInd", mSavedCardDetails.getPositionInd());
            basicObj.addProperty("operationType", "UPDATE");
            updateType = ProfileUpdateService.UpdateType.UPDATE_CC;
        }

        ccArray.add(basicObj);

        callCreditCardUpdateService(ccArray, updateType);
    }

    private void callCreditCardUpdateService(JsonArray addressArray, ProfileUpdateService.UpdateType updateType) {
        // Also called directly by the delete confirmation, so the type is stored here rather than
        // only in updateProfileData.
        this.updateType = updateType;
        iScanCardView.showProgress(true, this);

        ProfileRequestEP profileRequest = new ProfileRequestEP(addressArray, updateType);
        String membershipId = AppUtil.getMembershipId();
        String lastName = AppUtil.getLastName();

        ProfileUpdateService profileUpdateService = new ProfileUpdateService(profileRequest, membershipId, lastName, this, updateType);
        profileUpdateService.setDoNotSaveUserState(!AppUtil.isUserAuthOrRecognized());

        startRequestWithCaptcha(profileUpdateService);
    }

    @Override
    public void onSuccessResponse(Object data) {
        super.onSuccessResponse(data);
        iScanCardView.dismissProgress();
        // Profile updates return an authentication response; rental card changes return their own
        // response, which closes the screen and is tracked as a success.
        if (data instanceof AuthenticationResponse) {
            boolean callSaveCardClick = true;
            AuthenticationResponse response = (AuthenticationResponse) data;
            // For signed-in or recognized users the cached customer takes the returned card list
            // and profile completion, and stored membership details follow when a stored customer
            // exists. Other users only update profile completion on the create-profile response.
            if (AppUtil.isUserAuthOrRecognized()) {

                if (isAccountEditFlow) {
                    GATracker.accountGATracking("Success_AccountManagement_CreditCard");
                }

                Customer customerData = CustomerProfileData.getInstance().getCustomer();

                if(customerData != null && response.getCustomer() != null) {
                    customerData.setCardDetails(response.getCustomer().getCardDetails());

                    MembershipDetails memberShipDetails = customerData.getMembershipDetails();
                    if (response.getCustomer().getMembershipDetails() != null) {
                        memberShipDetails.setProfileCompletion(response.getCustomer().getMembershipDetails().getProfileCompletion());
                    }

                    customerData.setMembershipDetails(memberShipDetails);
                    CustomerProfileData.getInstance().setCustomer(customerData);

                    // Keep the stored membership details in sync with the server
                    if(UserPreferences.getInstance().getCustomer() != null)
                        UserPreferences.setMemberShipDetails(memberShipDetails);
                }

                // Enhanced responses also carry a card list: add shows a success dialog, update
                // and delete close with result codes 101 and 201. Only these paths skip
                // onSaveCardClick; every other success hands the bundle to the view.
                if (response.getCardDetails() != null && customerData != null) {
                    customerData.getEnhancedElements().setCardDetails(response.getCardDetails());

                    CustomerProfileData.getInstance().setCustomer(customerData);
                    switch (updateType) {
                        case ADD_CC:
                            showAddUpdateSuccessDialog(mActivity.getString(R.string.txt_success_caps),
                                    String.format(mActivity.getResources().getString(R.string.txt_added_success), mActivity.getResources().getString(R.string.txt_credit_card_small)));
                            callSaveCardClick = false;
                            break;
                        case UPDATE_CC:
                            finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_credit_card));
                            callSaveCardClick = false;
                            break;
                        case DELETE_CC:
                            finishActivityWithResult(201, mActivity.getResources().getString(R.string.txt_credit_card));
                            callSaveCardClick = false;
                            break;
                    }
                }
            } else {
                if (response.getCustomer() != null && response.getCustomer().getMembershipDetails() != null) {
                    CreateProfileResponse.getCreateProfileResponse().setProfileCompletion(response.getCustomer().getMembershipDetails().getProfileCompletion());
                }
            }
            if (callSaveCardClick)
                iScanCardView.onSaveCardClick(mBundle);

        } else if (data instanceof RentalCreditCardUpdateResponse) {
            handleCreditCardUpdateResponse(data);
            trackApplyCreditCardGA("Success_Onrent_ModifyReturnPayment_Submit",null,"Pay Later");
        }
    }

    @Override
    public void onErrorResponse(Object errorData) {
        super.onErrorResponse(errorData);
        ResponseInfo responseInfo = (ResponseInfo) errorData;
        // Only failures of the rental card update service are tracked; the service name in the
        // response identifies it.
        if (responseInfo != null && responseInfo.getServiceName().equalsIgnoreCase(RentalCreditCardUpdateService.class.getSimpleName())) {
            trackApplyCreditCardGA("Fail_Onrent_ModifyReturnPayment_Submit", responseInfo,"Pay Later");
        }
    }

    private void openPayAndConfirmScreen() {
        // Stores the entered card on the shared ReservationData and clears any wallet so this card
        // becomes the payment. Saved cards keep the masked number as shown; new cards get a mask
        // prefix plus the last four digits, so a number ending 1111 becomes the prefix followed by
        // 1111. The saved card's token is carried when present.
        ReservationData reservationData = ReservationData.getInstance();
        if (reservationData != null) {
            CardDetails cardDetails = new CardDetails();
            cardDetails.setCardType(mSelectedCCType);
            cardDetails.setCardTypeCode(mSelectedCCTypeCode);
            cardDetails.setCardNumber(mEdtCCNumber.getText().toString().trim());
            cardDetails.setSecurityCode(mEdtCCSecurityNumber.getText().toString().trim());
            cardDetails.setExpMonth(mCCExpireMonth);
            cardDetails.setExpYear(mCCExpireYear);
            if (mSavedCardDetails != null && !TextUtils.isEmpty(mSavedCardDetails.getCreditCardToken())) {
                cardDetails.setCreditCardToken(mSavedCardDetails.getCreditCardToken());
            }
            if (isSavedCreditCardFlow) {
                cardDetails.setMaskedCreditCardNo(mEdtCCNumber.getText().toString().trim());
            } else {
                cardDetails.setMaskedCreditCardNo(mActivity.getString(R.string.txt_cc_mask_start) + CardUtil.getLast4(mEdtCCNumber.getText().toString().trim()));
            }
            cardDetails.setLastFourDigits(CardUtil.getLast4(mEdtCCNumber.getText().toString().trim()));

            // Only flows that are neither sign-up nor account edit reach this method, so the
            // condition holds and the billing address is always attached.
            if (!isSignUpFlow || isAccountEditFlow) {
                Address address = new Address();
                address.setAddressLine1(mEdtAddress1.getText().toString().trim());
                address.setAddressLine2(mEdtAddress2.getText().toString().trim());

                boolean isAUCountry = AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU");
                address.setAddressLine3(isAUCountry ?
                        !TextUtils.isEmpty(mEdtCity.getText().toString()) ? mEdtCity.getText().toString().trim() : "" :
                        !TextUtils.isEmpty(mEdtAddress3.getText().toString()) ? mEdtAddress3.getText().toString().trim() : "");


                address.setCity(mEdtCity.getText().toString().trim());
                address.setPostalCode(mEdtZipCode.getText().toString().trim());
                // Country and state come from the current spinner selections.
                address.setCountryCode(mCountryData.getCountryCode());
                address.setStateCode(mStateData.getStateCode());

                cardDetails.setBillingAddress(address);
            }
            reservationData.setCardDetails(cardDetails);
            reservationData.setWalletDetails(null);

            // A saved card whose expiry or address was edited shows a notice whose OK continues;
            // otherwise continue happens at once.
            if (isSavedCreditCardFlow && isCardDataChanged()) {
                showCardDataChangedDialog();
            } else {
                iScanCardView.onContinueClick(mBundle);
            }
        }
    }

    private void setSelectedCardType(int position) {
        // Ignored for saved cards, whose type was fixed by setSavedCardData. The hint entry clears
        // both name and code, which isValidCardTypeAndNumber treats as no type.
        if (!isSavedCreditCardFlow) {
            if (!mCCTypeList.get(position).equalsIgnoreCase(mActivity.getString(R.string.txt_hint_card_type))) {
                mSelectedCCType = mCCTypeList.get(position);
                mSelectedCCTypeCode = CardUtil.getCreditCardCode(mCCTypeList.get(position));
                mLLCardType.setBackgroundResource(R.drawable.cardview_border);
            } else {
                mSelectedCCType = "";
                mSelectedCCTypeCode = "";
            }
        }
    }

    private void setExpiryMonth(int position) {
        // The hint entry yields an empty month so validation reports it missing; a real month also
        // clears the red border.
        String date = mCCExpiryMonthAdapter.getItem(position);
        if (date != null && !date.equalsIgnoreCase(mActivity.getString(R.string.txt_hint_month))) {
            mCCExpireMonth = mCCExpiryMonthAdapter.getItem(position);
            mLLCCExpiryMonth.setBackgroundResource(R.drawable.cardview_border);
        } else {
            mCCExpireMonth = "";
        }

    }

    private void setExpiryYear(int position) {
        // Same rule as the month, using the year hint.
        String date = mCCExpiryYearAdapter.getItem(position);
        if (date != null && !date.equalsIgnoreCase(mActivity.getString(R.string.txt_hint_year))) {
            mCCExpireYear = mCCExpiryYearAdapter.getItem(position);
            mLLCCExpiryYear.setBackgroundResource(R.drawable.cardview_border);
        } else {
            mCCExpireYear = "";
        }
    }

    private void validateCCNoOnFocusChange(boolean hasFocus) {
        // On blur outside the saved flow, the error shows only if the number is empty or fails
        // CardUtil for a checkable type; an untouched masked number in enhanced edit, or text
        // equal to the saved mask, passes. Focus gain, and any change in the saved flow, clears
        // the error.
        if (!hasFocus && !isSavedCreditCardFlow) {

            String ccNumber = mEdtCCNumber.getText().toString().trim();

            if (isEnhanceProfileCountry && isAccountEditFlow && mSavedCardDetails != null && mPrimaryCardDetails != null
                    && !TextUtils.isEmpty(ccNumber) && ccNumber.contains("***")) {
                mTxtCCNumberError.setVisibility(View.GONE);
            } else if (mSavedCardDetails != null && mSavedCardDetails.getMaskedCreditCardNo().equalsIgnoreCase(mEdtCCNumber.getText().toString())) {
                mTxtCCNumberError.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(ccNumber)
                    || (isValidationSupportedCCType(mSelectedCCType)
                    && !CardUtil.isValidCardNumber(mSelectedCCType, ccNumber))) {
                setErrorField(true, mTxtCCNumberError, mLLCardNo);
            } else {
                mTxtCCNumberError.setVisibility(View.GONE);
            }
        } else {
            setErrorField(false, mTxtCCNumberError, mLLCardNo);
        }
    }

    private void validateSecurityNoOnFocusChange(boolean hasFocus) {
        // On blur the security code is checked against the selected type and the error text reset
        // to the standard message; gaining focus clears the mark.
        if (!hasFocus) {
            if (!CardUtil.isValidCVC(mSelectedCCType, mEdtCCSecurityNumber.getText().toString().trim())) {
                mTxtCCSecurityNumberError.setText(mActivity.getResources().getString(R.string.security_code_error_txt));
                setErrorField(true, mTxtCCSecurityNumberError, mLLSecurityNo);
            } else {
                mTxtCCSecurityNumberError.setVisibility(View.GONE);
            }
        } else {
            setErrorField(false, mTxtCCSecurityNumberError, mLLSecurityNo);
        }
    }

    private void validateBillingAddressOnFocusChange(boolean hasFocus) {
        if (!hasFocus) {
            if (TextUtils.isEmpty(mEdtAddress1.getText().toString().trim())) {
                setErrorField(true, mTxtBillingAddress1Error, mLLBillingAddress1);
            } else {
                mTxtBillingAddress1Error.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(mEdtAddress3.getText().toString().trim())) {
                setErrorField(true, mTxtBillingAddress3Error, mLLBillingAddress3);
            } else {
                mTxtBillingAddress3Error.setVisibility(View.GONE);
            }
        } else {
            setErrorField(false, mTxtBillingAddress1Error, mLLBillingAddress1);
        }
    }

    private void validateBillingAddress3OnFocusChange(boolean hasFocus) {
        if (!hasFocus) {
            if (TextUtils.isEmpty(mEdtAddress3.getText().toString().trim())) {
                setErrorField(true, mTxtBillingAddress3Error, mLLBillingAddress3);
            } else {
                mTxtBillingAddress3Error.setVisibility(View.GONE);
            }


        } else {
            setErrorField(false, mTxtBillingAddress3Error, mLLBillingAddress3);
        }
    }

    private void validateCityOnFocusChange(boolean hasFocus) {
        // City has no error text, only the red border on blur when empty.
        if (!hasFocus) {
            if (TextUtils.isEmpty(mEdtCity.getText().toString().trim())) {
                mLLCity.setBackgroundResource(R.drawable.border_red);
            }
        } else {
            mLLCity.setBackgroundResource(R.drawable.cardview_border);
        }
    }

    private boolean isValidZipCode() {
        // In the saved-card flow a zip equal to any saved address's postal code passes without a
        // format check. Otherwise CardUtil checks it against the selected country, or an empty
        // code when none is selected; failure focuses the field, reddens its border and shows a
        // dialog.
        String countryCode = mCountryData != null ? mCountryData.getCountryCode() : "";
        String zipCode = mEdtZipCode.getText().toString().trim();

        // In the saved card flow, a zip code matching one of the customer's saved addresses is accepted as is.
        if(isSavedCreditCardFlow && customerData != null && customerData.getEnhancedElements() != null && !UIUtil.isEmptyList(customerData.getEnhancedElements().getAddress())) {
            for(Address address: customerData.getEnhancedElements().getAddress()) {
                if(TextUtils.equals(zipCode, address.getPostalCode()))
                    return true;
            }

        }

        if (!CardUtil.validateZipCode(zipCode, countryCode)) {
            mEdtZipCode.requestFocus();
            mLLZipCode.setBackgroundResource(R.drawable.border_red);
            showErrorDialog(mActivity.getString(R.string.dialog_invalid_zip_code_title), mActivity.getString(R.string.dialog_invalid_zip_code_date_message));
            return false;
        }
        return true;
    }

    @Override
    public void onCancelRequest() {
        // Cancelling progress cancels the running request through the base presenter.
        cancelRequest();
    }

    public void setScannedCardData(CreditCard scanResult) {

        // Fills the form from a scanner result. The flag is set before the type selection so its
        // callback does not wipe the number written next. The expiry month number is used directly
        // as a position, so month 3 selects position 3; the year is found by its text. Outside
        // profile flows the headings switch to scan mode and the scan card is hidden.
        if (scanResult.getCardType() != null && mCCTypeAdapter.getPosition(scanResult.getCardType().name) != -1) {
            setSelectionCalled = true;
            mSpCCType.setSelection(mCCTypeAdapter.getPosition(scanResult.getCardType().name));
        }

        if (!TextUtils.isEmpty(scanResult.cardNumber)) {
            mEdtCCNumber.setText(scanResult.cardNumber);
        }
        if (scanResult.isExpiryValid()) {

            mSpCCExpiryMonth.setSelection(scanResult.expiryMonth);

            if (mCCExpiryYearAdapter.getPosition(String.valueOf(scanResult.expiryYear)) != -1) {
                mSpCCExpiryYear.setSelection(mCCExpiryYearAdapter.getPosition(String.valueOf(scanResult.expiryYear)));
            }
        }

        if (!TextUtils.isEmpty(scanResult.cvv)) {
            mEdtCCSecurityNumber.setText(scanResult.cvv);
        }

        if (!isSignUpFlow && !isAccountEditFlow) {
            mTxtCCInfoHeading.setText(mActivity.getResources().getString(R.string.txt_scan_credit_card_heading));
            mTxtCCInfoSubHeading.setText(mActivity.getResources().getString(R.string.txt_scan_credit_card_title));
            mTxtRescanCC.setVisibility(View.VISIBLE);
            mTxtCCInfoSubHeading.setVisibility(View.VISIBLE);
            mCVScanCC.setVisibility(View.GONE);
        }
    }

    private void setSavedCardData() {
        // Account edit shows the editable type and number rows; other flows show a read-only
        // summary and lock the type spinner and number field. The type is applied only if its name
        // is in the adapter. The star-clearing watcher is added after the masked text is set, so
        // it does not see that initial text.
        if (mSavedCardDetails != null) {
            if (isAccountEditFlow) {
                mLLSavedCCLayout.setVisibility(View.GONE);
                mCvCcType.setVisibility(View.VISIBLE);
                mCvCcNos.setVisibility(View.VISIBLE);
                mLlBadDebitCard.setVisibility(mSavedCardDetails.isBadCard() ? View.VISIBLE : View.GONE);
            } else {
                mLLSavedCCLayout.setVisibility(View.VISIBLE);
                mCvCcType.setVisibility(View.GONE);
                mCvCcNos.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mSavedCardDetails.getCardTypeCode())) {
                String creditCardName = CardUtil.getCreditCardName(mSavedCardDetails.getCardTypeCode());
                if (mCCTypeAdapter.getPosition(creditCardName) != -1) {
                    setSelectionCalled = true;
                    mSpCCType.setSelection(mCCTypeAdapter.getPosition(creditCardName));
                    mSavedCCType.setText(creditCardName);
                    if (!isAccountEditFlow) {
                        mSpCCType.setEnabled(false);
                        mSpCCType.setAlpha(0.3f);
                    }
                    mSelectedCCType = creditCardName;
                    mSelectedCCTypeCode = mSavedCardDetails.getCardTypeCode();
                }
            }

            if (!TextUtils.isEmpty(mSavedCardDetails.getMaskedCreditCardNo())) {
                mSavedCCNos.setText(mSavedCardDetails.getMaskedCreditCardNo());
                mEdtCCNumber.setText(mSavedCardDetails.getMaskedCreditCardNo());
                mEdtCCNumber.addTextChangedListener(new UIUtil.ClearStarText(mEdtCCNumber));
                mEdtNickName.setText(mSavedCardDetails.getNickName());
                if (!isAccountEditFlow) {
                    mEdtCCNumber.setEnabled(false);
                    mEdtCCNumber.setAlpha(0.3f);
                }
            }
            // Expiry and address are filled even when the type is not found in the list.
            setCardExpiryDate();
            setBillingAddress(mSavedCardDetails.getBillingAddress());
        } else {
            mLLSavedCCLayout.setVisibility(View.GONE);
            mCvCcType.setVisibility(View.VISIBLE);
            mCvCcNos.setVisibility(View.VISIBLE);
        }
    }

    private void setCardExpiryDate() {
        // A saved month or year not found in its adapter leaves that spinner and field as they
        // were.
        String expMonth = TextUtils.isEmpty(mSavedCardDetails.getExpMonth()) ? "" : mSavedCardDetails.getExpMonth();
        if (mCCExpiryMonthAdapter.getPosition(expMonth) != -1) {
            mSpCCExpiryMonth.setSelection(mCCExpiryMonthAdapter.getPosition(expMonth));
            mCCExpireMonth = mSavedCardDetails.getExpMonth();
        }

        if (mCCExpiryYearAdapter.getPosition(String.valueOf(mSavedCardDetails.getExpYear())) != -1) {
            mSpCCExpiryYear.setSelection(mCCExpiryYearAdapter.getPosition(String.valueOf(mSavedCardDetails.getExpYear())));
            mCCExpireYear = mSavedCardDetails.getExpYear();
        }
    }

    private void setBillingAddress(Address addressData) {
        if (addressData != null) {
            if (!TextUtils.isEmpty(AppUtil.getStateCode(addressData.getStateCode()))) {
                mTempStateCodeValue = addressData.getStateCode();
                UIUtil.setStateValue(mSpStateList,mTempStateCodeValue);
            }
            if (!TextUtils.isEmpty(addressData.getCountryCode())) {
                mTempCountryCodeValue = addressData.getCountryCode();
                UIUtil.setCountryValue(mSpCountry, mTempCountryCodeValue);
            }

            if (!TextUtils.isEmpty(addressData.getAddressLine1())) {
                mEdtAddress1.setText(addressData.getAddressLine1());
            }

            if (!TextUtils.isEmpty(addressData.getAddressLine2())) {
                mEdtAddress2.setText(addressData.getAddressLine2());
            } else {
                mEdtAddress2.setText("");
            }

            if (!TextUtils.isEmpty(addressData.getAddressLine3()))
                mEdtAddress3.setText(addressData.getAddressLine3());

            if (!TextUtils.isEmpty(addressData.getCity())) {
                mEdtCity.setText(addressData.getCity());
            }

            if (!TextUtils.isEmpty(addressData.getPostalCode())) {
                mEdtZipCode.setText(addressData.getPostalCode());
            }
        }
    }

    /**
     * One watcher class serves every field and branches on the watched view's id; apart from
     * card-number handling, typing only clears that field's error mark.
     */
    private class GenericTextWatcher extends TextWatcherAdapter {

        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (view.getId() == R.id.edt_credit_card_number) {
                creditCardAfterTextChanged();
            } else if (view.getId() == R.id.edt_cc_sec_number) {
                setErrorField(false, mTxtCCSecurityNumberError, mLLSecurityNo);
            } else if (view.getId() == R.id.edt_address_1) {
                setErrorField(false, mTxtBillingAddress1Error, mLLBillingAddress1);
            } else if (view.getId() == R.id.edt_address_3) {
                setErrorField(false, mTxtBillingAddress3Error, mLLBillingAddress3);
            } else if (view.getId() == R.id.edt_city) {
                mLLCity.setBackgroundResource(R.drawable.cardview_border);
            } else if (view.getId() == R.id.edt_zip_code) {
                mLLZipCode.setBackgroundResource(R.drawable.cardview_border);
            }
        }

        private void creditCardAfterTextChanged() {
            // Counts the change, then, for a checkable type and at least two digits, matches the
            // first two digits against the country's patterns; a match at index i selects prefill
            // entry i + 1 unless already selected. Later patterns override earlier matches, and
            // setSelectionCalled stops the triggered type change from clearing the number.
            ccKeyStrokes = count++;

            List<String> ccpatterns;
            // AU and NZ residents in profile and rental-change flows get their country's patterns;
            // everyone else gets the general list.
            if (isClientCountryAUNZ() && (isSignUpFlow || isAccountEditFlow || isChangedCreditCardFlow)) {
                if (isClientCountryNZ()) {
                    ccpatterns = CardUtil.creditCardPatternListAUNZ("NZ");
                } else {
                    ccpatterns = CardUtil.creditCardPatternListAUNZ("AU");
                }
            } else {
                ccpatterns = CardUtil.creditCardPatternList(false);
            }
            String stri = mEdtCCNumber.getText().toString();
            // Preselect the card type matching the first two digits
            if (isValidationSupportedCCType(mSelectedCCType) && stri.length() >= 2) {
                for (int i = 0; i < ccpatterns.size(); i++) {
                    if (stri.substring(0, 2).matches(ccpatterns.get(i))) {
                        if (!mPrePopCCTypeList.get(i + 1).equals(mSelectedCCType)) {
                            mSpCCType.setSelection(mCCTypeAdapter.getPosition(mPrePopCCTypeList.get(i + 1)));
                            setSelectionCalled = true;
                        }
                    }
                }
            }

            setErrorField(false, mTxtCCNumberError, mLLCardNo);
        }
    }

    private boolean isValidationSupportedCCType(String selectedCCType) {
        // Four named types skip number validation and prefix matching; an empty or null type
        // counts as supported.
        return !"Avis".equals(selectedCCType) && !"Sears".equals(selectedCCType)
                && !"Bank Card".equals(selectedCCType) && !"PHH".equals(selectedCCType);
    }

    private void setErrorField(boolean isError, TextView txtView, View view) {
        // Null-safe toggle of an error text and its row border between red and normal.
        if (txtView != null) {
            txtView.setVisibility(isError ? View.VISIBLE : View.GONE);
        }

        if (view != null) {
            view.setBackgroundResource(isError ? R.drawable.border_red : R.drawable.cardview_border);
        }
    }


    private void validateExpiryDate() {
        // Live check once both parts are chosen; an empty part leaves the border alone until
        // submit.
        if (!TextUtils.isEmpty(mCCExpireMonth) && !TextUtils.isEmpty(mCCExpireYear)) {
            if (CardUtil.hasMonthPassed(mCCExpireYear, mCCExpireMonth)) {
                mLLCCExpiryMonth.setBackgroundResource(R.drawable.border_red);
                showErrorDialog(mActivity.getString(R.string.dialog_invalid_expiry_date_title), mActivity.getString(R.string.dialog_invalid_expiry_date_message));
            } else {
                mLLCCExpiryMonth.setBackgroundResource(R.drawable.cardview_border);
            }
        }
    }

    private void showErrorDialog(String title, String message) {
        showDialog(title, message, false);
    }

    private void showDialog(String title, String message, final boolean isCardDataChangedFlow) {
        // Single-button dialog; when built for changed card data, OK also continues to the next
        // screen before dismissing.
        final CustomAlertDialog alertDialog = new CustomAlertDialog();
        DialogData data = new DialogData();
        data.setCancelable(true);
        data.setTitle(title);
        data.setMessage(message);
        data.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        data.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCardDataChangedFlow) {
                    iScanCardView.onContinueClick(mBundle);
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.setCustomDialogData(data);
        alertDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    private void showCardDataChangedDialog() {
        showDialog(mActivity.getString(R.string.dialog_card_change_title),
                mActivity.getString(R.string.dialog_card_change_message), true);
    }

    private boolean isCardDataChanged() {
        // Month is compared as a number, so 03 and 3 match, and a missing saved month counts as 0;
        // year is compared as text. With expiry unchanged, the billing address decides.
        if (mSavedCardDetails != null) {
            int expMonth = TextUtils.isEmpty(mSavedCardDetails.getExpMonth()) ? 0 : Integer.parseInt(mSavedCardDetails.getExpMonth());
            if (Integer.parseInt(mCCExpireMonth) != expMonth) {
                return true;
            } else if (!TextUtils.equals(mCCExpireYear, mSavedCardDetails.getExpYear())) {
                return true;
            } else if (mSavedCardDetails.getBillingAddress() != null) {
                return isAddressDataChanged(mSavedCardDetails.getBillingAddress());
            }
        }
        return false;
    }

    private boolean isAddressDataChanged(Address billingAddress) {
        if (billingAddress != null) {

            if (!TextUtils.equals(mCountryData.getCountryCode(), billingAddress.getCountryCode())) {
                return true;
            } else if (!TextUtils.equals(mStateData.getStateCode(), billingAddress.getStateCode())) {
                return true;
            } else if (!TextUtils.equals(mEdtAddress1.getText().toString().trim(), billingAddress.getAddressLine1())) {
                return true;
            } else if (!TextUtils.equals(mEdtCity.getText().toString().trim(), billingAddress.getCity())) {
                return true;
            } else if (!TextUtils.equals(mEdtZipCode.getText().toString().trim(), billingAddress.getPostalCode())) {
                return true;
            } else if (!TextUtils.equals(mEdtAddress2.getText().toString().trim(), billingAddress.getAddressLine2())) {
                return !TextUtils.isEmpty(mEdtAddress2.getText().toString().trim()) || !TextUtils.isEmpty(billingAddress.getAddressLine2());
            }
        }
        return false;
    }

    private void resetUI(String selectedCCTypeCode) {
        // Shows or hides expiry, security code and description rows by type code: one code hides
        // all three, two codes keep only expiry, two codes show both plus the description for
        // account edit or preferred members outside rental change, and any other code shows expiry
        // and security only.
        if ("AV".equalsIgnoreCase(selectedCCTypeCode)) {
            mCCExpiryDateView.setVisibility(View.GONE);
            mCCSecurityNumberView.setVisibility(View.GONE);
            mMasterVisaCCDescView.setVisibility(View.GONE);
        } else if ("CP".equalsIgnoreCase(selectedCCTypeCode) || "SR".equalsIgnoreCase(selectedCCTypeCode)) {
            mCCExpiryDateView.setVisibility(View.VISIBLE);
            mCCSecurityNumberView.setVisibility(View.GONE);
            mMasterVisaCCDescView.setVisibility(View.GONE);
        } else if ("CM".equalsIgnoreCase(selectedCCTypeCode) || "CX".equalsIgnoreCase(selectedCCTypeCode)) {
            mCCExpiryDateView.setVisibility(View.VISIBLE);
            mCCSecurityNumberView.setVisibility(View.VISIBLE);
            if (isAccountEditFlow) {
                mMasterVisaCCDescView.setVisibility(View.VISIBLE);
            } else {
                mMasterVisaCCDescView.setVisibility(isUserPreferred() && !isChangedCreditCardFlow ? View.VISIBLE : View.GONE);
            }
        } else {
            mCCExpiryDateView.setVisibility(View.VISIBLE);
            mCCSecurityNumberView.setVisibility(View.VISIBLE);
            mMasterVisaCCDescView.setVisibility(View.GONE);
        }
    }

    private boolean isUserPreferred() {
        // Preferred only for an authenticated user whose stored membership details flag preferred
        // membership; a missing flag counts as not preferred.
        MembershipDetails memberShipDetails = UserPreferences.getMemberShipDetails();
        return AppUtil.isUserAuthenticated() && memberShipDetails != null &&
                memberShipDetails.getPreferredMember() != null && memberShipDetails.getPreferredMember();
    }

    private void retrieveReservations(final String confirmationNumber) {
        // Fetches reservations after a push update; errors and failures are ignored, so the stored
        // reservation is simply not updated.
        RetrieveReservationRequest retrieveReservationRequest = new RetrieveReservationRequest(null);
        RetrieveReservationService service = new RetrieveReservationService(null, retrieveReservationRequest, new IResponseListener() {
            @Override
            public void onSuccessResponse(Object data) {
                handleRetrieveReservationResponse(data, confirmationNumber);
            }

            @Override
            public void onErrorResponse(Object errorData) {
                // No impl required
            }

            @Override
            public void onFailureResponse(final Throwable throwable) {
                // No impl required
            }
        }, true);
        startRequest(service);
    }

    private void handleRetrieveReservationResponse(Object data, String confirmationNumber) {
        // The response is stored globally even when null. The first reservation whose confirmation
        // number matches, ignoring case, becomes the selected one; no match leaves the selection
        // unchanged.
        RetrieveReservationResponse retrieveReservationResponse = (RetrieveReservationResponse) data;
        RetrieveReservationResponse.setRetrieveReservationResponse(retrieveReservationResponse);
        List<ReservationResponseDetails> reservations = null;
        if (retrieveReservationResponse != null) {
            reservations = retrieveReservationResponse.getReservationDetailsList();
        }
        if (reservations != null && !TextUtils.isEmpty(confirmationNumber)) {
            for (final ReservationResponseDetails reservationResponseDetails : reservations) {
                String confirmationNumber1 = "";
                BasicDetails basicDetails = reservationResponseDetails.getBasicDetails();
                if (basicDetails != null) {
                    confirmationNumber1 = basicDetails.getConfirmationNumber();
                }

                if (!TextUtils.isEmpty(confirmationNumber1) && confirmationNumber1.equalsIgnoreCase(confirmationNumber)) {
                    RetrieveReservationResponse.setSelectedReservationDetails(reservationResponseDetails);
                    break;
                }
            }
        }
    }

    private boolean isClientCountryAUNZ() {
        // During sign-up the country from the create-profile response is used; otherwise, or when
        // it is empty, the cached customer's residence country. Codes compare case-sensitively, so
        // only exactly AU or NZ match.
        String countryCode = null;
        if (isSignUpFlow) {
            CreateProfileResponse createProfileResponse = CreateProfileResponse.getCreateProfileResponse();
            if (createProfileResponse != null && !TextUtils.isEmpty(createProfileResponse.getUserCOR())) {
                countryCode = createProfileResponse.getUserCOR();
            }
        }
        if (TextUtils.isEmpty(countryCode)) {
            Customer customer = CustomerProfileData.getInstance().getCustomer();
            if (customer != null && customer.getPersonalDetails() != null) {
                countryCode = customer.getPersonalDetails().getCountryCodeOfResidence();
            }
        }
        return !TextUtils.isEmpty(countryCode) && ("AU".equals(countryCode) || "NZ".equals(countryCode));
    }

    private boolean isClientCountryAU() {
        // Same country lookup as isClientCountryAUNZ, matching AU only.
        String countryCode = null;
        if (isSignUpFlow) {
            CreateProfileResponse createProfileResponse = CreateProfileResponse.getCreateProfileResponse();
            if (createProfileResponse != null && !TextUtils.isEmpty(createProfileResponse.getUserCOR())) {
                countryCode = createProfileResponse.getUserCOR();
            }
        }
        if (TextUtils.isEmpty(countryCode)) {
            Customer customer = CustomerProfileData.getInstance().getCustomer();
            if (customer != null && customer.getPersonalDetails() != null) {
                countryCode = customer.getPersonalDetails().getCountryCodeOfResidence();
            }
        }
        return !TextUtils.isEmpty(countryCode) && "AU".equals(countryCode);
    }

    private boolean isClientCountryNZ() {
        // Same country lookup as isClientCountryAUNZ, matching NZ only.
        String countryCode = null;

        if (isSignUpFlow) {
            CreateProfileResponse createProfileResponse = CreateProfileResponse.getCreateProfileResponse();
            if (createProfileResponse != null && !TextUtils.isEmpty(createProfileResponse.getUserCOR())) {
                countryCode = createProfileResponse.getUserCOR();
            }
        }

        if (TextUtils.isEmpty(countryCode)) {
            Customer customer = CustomerProfileData.getInstance().getCustomer();
            if (customer != null && customer.getPersonalDetails() != null) {
                countryCode = customer.getPersonalDetails().getCountryCodeOfResidence();
            }
        }

        return !TextUtils.isEmpty(countryCode) && "NZ".equals(countryCode);
    }

    private void showTwoFactorAuthDialog() {
        // Records the apply event, then asks the user to authenticate; only success sends the
        // rental card update, failure is tracked with any error info, and cancel does nothing.
        trackApplyCreditCardGA("Data_Onrent_ModifyReturnPayment_Apply",null,null);
        TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog();
        Bundle bundle = new Bundle();
        bundle.putString("fpDesc", mActivity.getResources().getString(R.string.txt_authenticate_to_cc_change_android));
        bundle.putString("pwdDesc", mActivity.getResources().getString(R.string.txt_modify_credit_card_alert_desc));
        twoFactorAuthDialog.setArguments(bundle);

        twoFactorAuthDialog.setPresenter(this);
        twoFactorAuthDialog.setView(iScanCardView);
        twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object data) {
                callCreditCardUpdateService();
            }

            @Override
            public void onTwoFactorAuthFail(Object data) {
                ResponseInfo responseInfo = null;
                if (data instanceof ResponseInfo)
                    responseInfo = (ResponseInfo) data;
                trackApplyCreditCardGA("Fail_Onrent_ModifyReturnPayment_Submit", responseInfo,null);
            }
        });

        twoFactorAuthDialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {
                //No Implementation
            }
        });
        twoFactorAuthDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    private void callCreditCardUpdateService() {
        // Without network or rental data nothing is sent and no progress is shown.
        if (mActivity.isNetworkAvailable() && mRentalData != null) {
            iScanCardView.showProgress(true);
            RentalCreditCardUpdateRequest request = new RentalCreditCardUpdateRequest(getRental(), getCardDetails());
            startRequestWithCaptcha(new RentalCreditCardUpdateService(request, this));
        }
    }

    private CardDetails getCardDetails() {
        CardDetails cardDetails = new CardDetails();
        cardDetails.setCardNumber(UIUtil.getText(mEdtCCNumber));
        cardDetails.setSecurityCode(UIUtil.getText(mEdtCCSecurityNumber));
        cardDetails.setCardTypeCode(mSelectedCCTypeCode);
        // Expiration is the month, the single-slash text, then the year from its third character,
        // so month 05 and year 2027 give 05, the slash text, 27; it is set only when both parts
        // are present.
        if (!TextUtils.isEmpty(mCCExpireMonth) && !TextUtils.isEmpty(mCCExpireYear)) {
            String expDate = mCCExpireMonth + mActivity.getString(R.string.txt_single_slash) + mCCExpireYear.substring(2);
            cardDetails.setExpirationDate(expDate);
        }

        Address address = new Address();
        address.setAddressLine1(mEdtAddress1.getText().toString().trim());
        address.setAddressLine2(mEdtAddress2.getText().toString().trim());
        address.setAddressLine3(!TextUtils.isEmpty(mEdtAddress3.getText().toString()) ? mEdtAddress3.getText().toString().trim() : "");
        address.setCity(mEdtCity.getText().toString().trim());
        address.setPostalCode(mEdtZipCode.getText().toString().trim());
        address.setCountryCode(mCountryData.getCountryCode());
        address.setStateCode(mStateData.getStateCode());

        cardDetails.setBillingAddress(address);

        return cardDetails;
    }

    private RentalRequestData getRental() {
        // Identifies the rental by pickup location, agreement number and return location from the
        // bundle's rental data.
        RentalRequestData rentalRequestData = new RentalRequestData();
        rentalRequestData.setPickupLocationCode((mRentalData.getPickupLocation().getCode()));
        rentalRequestData.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
        rentalRequestData.setReturnLocationCode(mRentalData.getReturnLocation().getCode());

        return rentalRequestData;
    }

    private void handleCreditCardUpdateResponse(Object data) {
        // Returns the new card number to the caller under CREDIT_CARD_NUMBER and closes the
        // screen.
        RentalCreditCardUpdateResponse response = (RentalCreditCardUpdateResponse) data;
        if (mActivity != null) {
            Intent intent = new Intent();
            intent.putExtra("CREDIT_CARD_NUMBER", response.getCardDetails().getCcNumber());
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    private void trackApplyCreditCardGA(String eventName, ResponseInfo responseInfo, String paymentType) {
        // Attributes are keyed by numeric slots. The payment label maps DIRECT_BILL_PAYMENT to
        // Direct Billing, CENTRAL_BILL_PAYMENT to Central Billing and anything else to Pay Later.
        // Error code and message are added when response info is given; any non-null paymentType
        // adds the Pay Later label under a further key.
        SparseArray<String> attributes = new SparseArray<>();
        String rentalAgreementNumber = mRentalData.getDetails().getRentalAgreementNumber();
        attributes.put(40, rentalAgreementNumber);
        attributes.put(1, AppUtil.getMembershipId());
        if(mRentalData.getPickupLocation() != null)
            attributes.put(6, mRentalData.getPickupLocation().getCode());
        attributes.put(84, mRentalData.getRentalOptions().getPaymentType().equalsIgnoreCase("DIRECT_BILL_PAYMENT") ? "Direct Billing" : mRentalData.getRentalOptions().getPaymentType().equalsIgnoreCase("CENTRAL_BILL_PAYMENT") ? "Central Billing" : "Pay Later");
        if (responseInfo != null) {
            attributes.put(29, String.valueOf(responseInfo.getErrorCode()));
            attributes.put(49, responseInfo.getErrorMessage());
        }
        if(paymentType != null) {
            attributes.put(85, "Pay Later");
        }

        GATracker.getInstance().trackEvent("Avis Now Events", eventName, rentalAgreementNumber, 1L, attributes);
    }

    private void showPrimaryFieldChangeDialog(Parcelable parcelable, String title, String desc) {
        // Confirm marks the card primary and cancel unchecks the box; both set the flag so the
        // dismiss listener does nothing. Dismissing any other way leaves the flag false, so the
        // listener unchecks the box.
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(title);
        dialogData.setMessage(desc);
        dialogData.setIcon(R.drawable.ic_alert);
        dialogData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_confirm));
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isDialogDismissFromButton = true;
                isPrimaryCard = true;
            }
        });

        dialogData.setNegativeBtnText(mActivity.getString(R.string.txt_btn_cancel));
        dialogData.setNegativeBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isPrimaryCard = false;
                isDialogDismissFromButton = true;
                mCBPrimaryCard.setChecked(false);
            }
        });
        PrimaryFieldUpdateDialog.OnPrimaryDialogDismissListener mOnDismissListener = new PrimaryFieldUpdateDialog.OnPrimaryDialogDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                if (isDialogDismissFromButton)
                    return;

                mCBPrimaryCard.setChecked(false);
            }
        };

        // Reset before showing so an earlier dialog's button press does not suppress this one's
        // dismiss handling.
        isDialogDismissFromButton = false;
        PrimaryFieldUpdateDialog primaryFieldUpdateDialog = new PrimaryFieldUpdateDialog();
        primaryFieldUpdateDialog.setCustomAlertDialog("SAVED_CREDIT_CARD", parcelable, dialogData, mOnDismissListener);
        primaryFieldUpdateDialog.show(mActivity.getSupportFragmentManager(), "SAVED_CREDIT_CARD");
    }

    private void showDeleteConfirm(String title, String desc) {
        // Confirm sends a DELETE operation naming the saved card by positionInd; the success path
        // then closes with result code 201.
        final CustomAlertDialog alertDialog = new CustomAlertDialog();
        DialogData data = new DialogData();
        data.setCancelable(true);
        data.setTitle(title);
        data.setMessage(desc);
        data.setIcon(R.drawable.ic_alert);
        data.setPositiveBtnText(mActivity.getString(R.string.txt_btn_confirm));
        data.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonArray ccArray = new JsonArray();

                JsonObject basicObj = new JsonObject();

                basicObj.addProperty("positionInd", mSavedCardDetails.getPositionInd());
                basicObj.addProperty("operationType", "DELETE");

                ccArray.add(basicObj);

                callCreditCardUpdateService(ccArray, ProfileUpdateService.UpdateType.DELETE_CC);
                alertDialog.dismiss();
            }
        });

        data.setNegativeBtnText(mActivity.getString(R.string.txt_btn_cancel));
        data.setNegativeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setCustomDialogData(data);
        alertDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    private void showAddUpdateSuccessDialog(String title, String desc) {
        // Shown after adding a card; OK closes the screen without setting a result.
        final CustomAlertDialog alertDialog = new CustomAlertDialog();
        DialogData data = new DialogData();
        data.setCancelable(true);
        data.setTitle(title);
        data.setMessage(desc);
        data.setIcon(R.drawable.ic_accept_disabled);
        data.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        data.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finishActivity();
            }
        });

        alertDialog.setCustomDialogData(data);
        alertDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    private void finishActivityWithResult(int operationType, String title) {
        // 101 gives the updated message and 201 the deleted message with the title formatted in;
        // title and message go back as result extras.
        if (mActivity != null) {
            Intent intent = new Intent();
            String editSuccessTitle = mActivity.getResources().getString(R.string.txt_changes_saved);
            String editSuccessMessage = null;
            switch (operationType) {
                case 101:
                    editSuccessMessage = mActivity.getResources().getString(R.string.txt_details_updated_successfully);
                    break;
                case 201:
                    editSuccessMessage = String.format(mActivity.getResources().getString(R.string.txt_delete_success), title);
                    break;
            }
            intent.putExtra("EDIT_SUCCESS_TITLE", editSuccessTitle);
            intent.putExtra("EDIT_SUCCESS_MESSAGE ", editSuccessMessage);
            mActivity.setResult(Activity.RESULT_OK, intent);
            finishActivity();
        }
    }

    private void finishActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Public so the host can route back presses here; only enhanced-profile account edit asks
     * before discarding changes.
     */
    public void onBackPressed() {
        if (isEnhanceProfileCountry && isAccountEditFlow && checkIfCreditCardDataChanged()) {
            showExitConfirmDialog(mActivity.getString(R.string.txt_discard_changes_ep), mActivity.getString(R.string.txt_discard_changes_ep_msg));
        } else {
            finishActivity();
        }
    }

    private boolean checkIfCreditCardDataChanged() {
        // For an existing card, each field counts as changed when it differs from the saved card:
        // number against its mask, month numerically, year as text, security code and nickname
        // ignoring case, and the primary flag. For a new card, a typed number, security code or
        // nickname, or a checked primary box, counts as a change.
        String maskedNos = mEdtCCNumber.getText().toString().trim();
        String securityCode = mEdtCCSecurityNumber.getText().toString().trim();
        String nickName = mEdtNickName.getText().toString().trim();
        boolean mHasCCChanged = false, mHasExpiryMonthYearChanged = false, mHasSecurityCodeChanged = false, mHasNickNameChanged = false, mHasPrimaryCardChanged;

        if (mSavedCardDetails != null) {
            mHasCCChanged = !TextUtils.isEmpty(mSavedCardDetails.getMaskedCreditCardNo()) && !mSavedCardDetails.getMaskedCreditCardNo().equalsIgnoreCase(maskedNos);
            mHasExpiryMonthYearChanged = (!TextUtils.isEmpty(mCCExpireMonth) && Integer.parseInt(mCCExpireMonth) != Integer.parseInt(TextUtils.isEmpty(mSavedCardDetails.getExpMonth())? "0" : mSavedCardDetails.getExpMonth()))
                    || !TextUtils.equals(mCCExpireYear, mSavedCardDetails.getExpYear());
            mHasSecurityCodeChanged = (TextUtils.isEmpty(mSavedCardDetails.getSecurityCode()) && !TextUtils.isEmpty(securityCode))
                    || (!TextUtils.isEmpty(securityCode) && !TextUtils.isEmpty(mSavedCardDetails.getSecurityCode()) && !mSavedCardDetails.getSecurityCode().equalsIgnoreCase(securityCode));
            mHasNickNameChanged = (TextUtils.isEmpty(mSavedCardDetails.getNickName()) && !TextUtils.isEmpty(nickName))
                    || (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(mSavedCardDetails.getNickName()) && !mSavedCardDetails.getNickName().equalsIgnoreCase(nickName));
            mHasPrimaryCardChanged = mSavedCardDetails.isPrimary() != isPrimaryCard;
        } else {
            mHasCCChanged = !TextUtils.isEmpty(maskedNos);
            mHasExpiryMonthYearChanged = mCCExpiryDateView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mCCExpireMonth) && !TextUtils.isEmpty(mCCExpireYear) && CardUtil.hasMonthPassed(mCCExpireYear, mCCExpireMonth);
            mHasSecurityCodeChanged = !TextUtils.isEmpty(securityCode);
            mHasNickNameChanged = !TextUtils.isEmpty(nickName);
            mHasPrimaryCardChanged =  isPrimaryCard;
        }

        return mHasCCChanged || mHasExpiryMonthYearChanged || mHasSecurityCodeChanged || mHasNickNameChanged || mHasPrimaryCardChanged;
    }

    private void showExitConfirmDialog(String title, String desc) {
        // Yes closes the screen and drops the edits; cancel keeps the user on the form.
        final CustomAlertDialog alertDialog = new CustomAlertDialog();
        DialogData data = new DialogData();
        data.setCancelable(true);
        data.setTitle(title);
        data.setMessage(desc);
        data.setIcon(R.drawable.ic_alert);
        data.setPositiveBtnText(mActivity.getString(R.string.txt_yes));
        data.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
                alertDialog.dismiss();
            }
        });

        data.setNegativeBtnText(mActivity.getString(R.string.txt_btn_cancel));
        data.setNegativeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setCustomDialogData(data);
        alertDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    private void getEmailList(Customer customerData) {
        // Builds the formatted address list and a matching header list labelled primary or
        // secondary, so entry i in each describes saved address i. The select-address button
        // appears only with more than one saved address.
        mAddressList = new ArrayList<>();
        mEmailHeaderList = new ArrayList<>();

        if(customerData != null && customerData.getEnhancedElements() != null && !UIUtil.isEmptyList(customerData.getEnhancedElements().getAddress()) &&   customerData.getEnhancedElements().getAddress().size() > 1 ) {
            mBrnSelectAnotherAddress.setVisibility(View.VISIBLE);
            for (AddressEP addressEP : customerData.getEnhancedElements().getAddress()) {
                mAddressList.add(UIUtil.getUserAddress(addressEP));

                if (addressEP.isPrimary()) {
                    mEmailHeaderList.add(mActivity.getString(R.string.txt_primary_address));
                } else {
                    mEmailHeaderList.add(mActivity.getString(R.string.txt_secondary_address));
                }
            }
        } else {
            mBrnSelectAnotherAddress.setVisibility(View.GONE);
        }
    }

    private void setEmailData(DialogData data) {
        // When the form's address text, state or country matches no saved address, nothing is
        // preselected; otherwise the last pick chooses the highlighted entry, with no pick and the
        // first address both highlighting entry 0.
        data.setawdData(mAddressList);

        data.setAwdHeaderData(mEmailHeaderList);

        if (isAddressChanged() || isStateChanged() || isCountryChanged())
            data.setSelectedAwd("");
        else{

        if (selectedPosition == 0 || selectedPosition == 1) {
            data.setSelectedAwd(mAddressList.get(0));
        } else if (selectedPosition == 2) {
            data.setSelectedAwd(mAddressList.get(1));
        }
        }

        data.setTitle(mActivity.getString(R.string.txt_select_address));
        data.setTitleIcon(R.drawable.ic_change_awd);
        data.setNegativeBtnText(mActivity.getString(R.string.txt_btn_cancel));
        data.setPositiveBtnText(mActivity.getString(R.string.btn_txt_confirm));
    }

    private boolean isAddressChanged() {
        // Formats the form fields and each saved address the same way, ignoring state and country,
        // and returns false at the first exact text match.
        String addressFromGui = UIUtil.getUserAddress(getAddress(mEdtAddress1.getText().toString(),
                mEdtAddress2.getText().toString(), mEdtAddress3.getText().toString(),
                mEdtCity.getText().toString().trim(),
                mEdtZipCode.getText().toString()));

        List<AddressEP> addressList = customerData.getEnhancedElements().getAddress();
        for (int i = 0; i < addressList.size(); i++) {
            String addressFromList = UIUtil.getUserAddress(getAddress(addressList.get(i).getAddressLine1(),
                    addressList.get(i).getAddressLine2(), addressList.get(i).getAddressLine3(), addressList.get(i).getCity(), addressList.get(i).getPostalCode()));
            if (addressFromGui.equals(addressFromList)) {
                return false;
            }
        }
        return true;
    }

    private boolean isStateChanged() {
        // False as soon as any saved address has the remembered state code.
        boolean isStatePresent;
        List<AddressEP> addressList = customerData.getEnhancedElements().getAddress();
        for (int i = 0; i < addressList.size(); i++) {
            isStatePresent = mTempStateCodeValue.equals(addressList.get(i).getStateCode());
            if (isStatePresent)
                return false;
        }
        return true;
    }

    private boolean isCountryChanged() {
        // False as soon as any saved address has the remembered country code.
        boolean isCountryPresent;
        List<AddressEP> addressList = customerData.getEnhancedElements().getAddress();
        for (int i = 0; i < addressList.size(); i++) {
            isCountryPresent = mTempCountryCodeValue.equals(addressList.get(i).getCountryCode());
            if (isCountryPresent)
                return false;
        }
        return true;
    }

    private Address getAddress(String addressLine1, String addressLine2, String addressLine3, String city, String zipCode) {
        Address address = new Address();
        address.setAddressLine1(addressLine1);
        address.setAddressLine2(addressLine2);

        address.setAddressLine3(TextUtils.isEmpty(addressLine3) ? "" : addressLine3);

        address.setCity(city);
        address.setPostalCode(zipCode);

        return address;
    }

    @Override
    public void onPause() {
        // Adds this screen's keystroke count to the reservation's running total each time the
        // screen pauses.
        super.onPause();

        ReservationData.getInstance().setCcks(ReservationData.getInstance().getCcks() + ccKeyStrokes);
    }

}
