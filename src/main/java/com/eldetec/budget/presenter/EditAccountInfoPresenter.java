/*
 * Drives the edit-account screen, which shows one sub-form (name, password, email, phone, address,
 * discount code, combined contact details, account deletion, or Amazon account link and unlink)
 * chosen by the key in mLoadScreen. onCreate restores that key and the item being edited from the
 * saved-state Bundle, then initCustomerData loads the customer and setRespectiveData reveals and
 * fills the matching layout. The shared save button runs sendProfileUpdateRequest, which
 * validates, skips unchanged edits, and builds either a JsonArray of operations (when
 * isEnhanceProfileCountry is true) or a nested Customer object. Every request first stores its
 * kind in updateType, and onSuccessResponse reads it back to decide how the reply patches the
 * cached customer and how the activity closes with a result.
 */
package com.eldetec.budget.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.eldetec.budget.amazon.LWAHelper;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.EditAccountInfoActivity;
import com.eldetec.budget.views.adapters.StateAdapter;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.amazon.ILWAListener;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.requests.DiscountCodesEP;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.requests.ProfileRequestEP;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.MakeModelDetails;
import com.eldetec.main.models.responses.PasswordResetDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.ProfileRules;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.models.responses.locations.AddressEP;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.ProfileDeleteService;
import com.eldetec.main.network.services.ProfileRulesService;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.network.services.UnlinkAmazonAccService;
import com.eldetec.main.network.services.ValidatePhoneNumberService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LocalyticsUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.PrimaryFieldUpdateDialog;
import com.eldetec.main.views.interfaces.IEditAccountInfoView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.StateData;
import com.eldetec.main.views.widgets.CustomEditText;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithImages;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.eldetec.main.views.widgets.password.views.CustomPasswordView;
import com.eldetec.main.views.widgets.password.views.PasswordWithStrengthIndicatorView;
import com.budget.androidapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EditAccountInfoPresenter extends BaseFragmentPresenter implements View.OnClickListener, AdapterView.OnItemSelectedListener, IRequestListener, View.OnFocusChangeListener, ILWAListener {

    /**
     * Passed as the fragment tag when most dialogs here are shown; the primary-field dialog is
     * tagged with mLoadScreen instead.
     */
    private static final String TAG = EditAccountInfoPresenter.class.getSimpleName();
    /**
     * The views of each sub-form are looked up only by that form's init method, so views that
     * belong to other forms stay null while this presenter lives; code that touches them must run
     * only for its own mLoadScreen key.
     */
    private CustomPasswordView mCpCurrentPasswordEdit;
    private PasswordWithStrengthIndicatorView mCpNewPasswordEdit;
    private EditText mEtFirstName, mEtMiddleName, mEtLastName;
    private EditText mEtAddressLine1, mEtAddressLine2, mEtAddressLine3, mEtCity, mEtZipCode, mEtAddressPhoneNumber;
    private Spinner mSpState;
    private TextView mTvAddressLine1Error, mTvAddressLine3Error, mTvCityError, mTvAddress3Optional, mTvZipCodeError, mTvPhoneNumberError, mTvPhoneError;
    private Button mBtnSave, mBtnDeleteAccount;
    /**
     * Set in onCreate by casting the BaseActivity, so this presenter works only when hosted by
     * EditAccountInfoActivity.
     */
    private EditAccountInfoActivity mActivity;
    private EditText mEtCompanyName, mEtAWDNumber;
    /**
     * Discount code as loaded by setAwdBcdCompanyNameAndCode, or an empty string when there was
     * none; setBCDRequestParameters compares the entered text with it to choose what to send.
     */
    private String customerBCD;
    /**
     * Company name as loaded, or an empty string; used the same way as customerBCD for the
     * company-name field of the request.
     */
    private String customerBCDCompanyCode;
    private TextView mTvAWD;
    private CardView mCVEditPhoneAdd, mCVEditWADAdd;
    private TextView mTvEmailError;
    private TextView mTvEditAcctInfo;
    /**
     * Kind of the request in flight, written just before each request starts; onSuccessResponse
     * and handleSuccessResponse switch on it, so it must be set before startRequest, not after.
     */
    private ProfileUpdateService.UpdateType updateType;
    /**
     * The profile being edited: the in-memory profile when CustomerProfileData holds one,
     * otherwise the one kept by UserPreferences.
     */
    private Customer mCustomerData;
    private CardView mCvState, mCvZipCode;
    private TextView mTvAWDError;
    /**
     * Rebuilt by populateStateList whenever a country is known; isValidateUserAddressInfo and
     * onItemSelected read the item at the current spinner position through it.
     */
    private StateAdapter mStateAdapter;
    /**
     * Last selected state whose code is not YY; onItemSelected never overwrites it with a YY item,
     * and the address requests take the state code from here.
     */
    private StateData mStateData;
    private String mCountryCode;
    private PersonalDetails mPersonalDetails;
    private TravelPreferences mTravelPreferences;
    /**
     * Created in onCreate from the activity context and resumed in onResume; loginWithAmazon needs
     * it to be non-null before starting.
     */
    private RequestContext mRequestContext;
    /**
     * Analytics labels for the address fields found changed by the last
     * checkIfUserAddressAreNotSame call; setAccountGATracking sends them after a successful
     * address request.
     */
    private List<String> mGAAddressArrayList;
    private View mBaseView;
    private TextView mTvFirstNameError;
    private IEditAccountInfoView mEditAccountInfoView;
    private CardView mCvAddress3, mCvCity;
    /**
     * Read once in onCreate; it selects between the JsonArray request format with primary flags
     * and the nested Customer format with the first item of each list.
     */
    private boolean isEnhanceProfileCountry;
    /**
     * Primary and opt-in flags as they should be sent: seeded from the loaded item, then changed
     * by checkbox clicks and by the primary-field confirmation dialog.
     */
    private boolean isAddressPrimary = false,
            isDiscountCodePrimary = false,
            isEmailPrimary = false,
            isEmailOptedInEReceipt = false,
            isEmailOptedInPromotions = false;
    private LinearLayout mLlFirstName, mLlLastName, mLlAddressLine1, mLlZipCode, mLlState, mLlCity;
    private TextView mTvLastNameError;
    /**
     * Current primary discount code, restored from the saved state; setPrimaryAwd asks for
     * confirmation before replacing it.
     */
    private DiscountCodes mPrimaryDiscountCode;
    /**
     * Address being edited, restored from the saved state; null means the form is adding a new
     * address.
     */
    private AddressEP mAddress;
    /**
     * Phone number being edited (null when adding) and the account's current primary number, both
     * restored from the saved state.
     */
    private PhoneNumber mPhoneNumber, mPrimaryPhoneNumber;
    /**
     * Discount code being edited, restored from the saved state; null or an empty code means the
     * form adds a new one.
     */
    private DiscountCodesEP mDiscountCode;
    /**
     * Email being edited (null when adding) and the current primary email, both restored from the
     * saved state.
     */
    private Email mEmail, mPrimaryEmail;
    private CardView mCVEditEmailAdd;
    private EditText mEdtEmail;
    /**
     * Primary and opt-in checkboxes; each is bound only by its own form's init method, so the
     * others stay null.
     */
    private CheckBox mCBPrimaryEmail = null,
            mCBReceiveEmailOffers = null,
            mCBReceiveElectronic = null,
            mCBPrimaryAWD = null,
            mCBPrimaryAddress = null,
            mCBPrimaryPhoneNumber;
    private boolean isPhonePrimary;
    /**
     * True until the state spinner's first selection callback, so the initial automatic selection
     * of a YY item does not paint the state box red.
     */
    private boolean isFristTimeLoad = true;
    private boolean isFromUpdateContactInfo;
    private EditText mEdtPhone;
    //EDIT Name Login Address Phone and Email
    private String mLoadScreen;
    private LinearLayout mLLPrimaryEmail, mLLPrimaryPhone;
    private CustomTextView mTvIncorrectEmail, mTvIncorrectPhone;
    private CustomEditText mEdtEmailId, mEdtPhoneNumber;
    private Address mPrimaryAddress;
    /**
     * Per-field address change flags recomputed by checkIfUserAddressAreNotSame;
     * isDialogDismissFromButton tells the primary-field dialog's dismiss listener whether a button
     * already handled the outcome.
     */
    private boolean phoneNumberChanged, isAWDChanged, isCompanyNameChanged, address1Changed, address2Changed, address3Changed, cityChanged, zipCodeChanged, stateChanged, isPrimaryAddressChanged, isDialogDismissFromButton;
    private RelativeLayout mRlAddressLine3;
    private ProfileRules profileRules;
    private LinearLayout mLlPhoneNumber;

    /**
     * Keeps the view both in the base presenter and in mEditAccountInfoView, which is used for
     * showProgress, dismissProgress, alerts and loadHomeScreen.
     */
    public EditAccountInfoPresenter(IEditAccountInfoView editAccountInfoView) {
        super(editAccountInfoView);
        mEditAccountInfoView = editAccountInfoView;
    }

    /**
     * Order matters: the base set-up runs first, then the activity and RequestContext are stored,
     * the saved items are restored, and only then initCustomerData builds the form, because it
     * depends on mLoadScreen and the restored items.
     */
    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View baseView) {
        super.onCreate(activity, savedInstanceState, baseView);
        GATracker.getInstance().trackScreen("Edit Account");
        mBaseView = baseView;
        mActivity = (EditAccountInfoActivity) activity;
        mRequestContext = RequestContext.create(mActivity.getContext());
        isFristTimeLoad = true;
        isEnhanceProfileCountry = AppUtil.showEnhancedProfile();

        // Without a saved-state Bundle mLoadScreen is not assigned here, so setRespectiveData
        // shows no sub-form.
        if (savedInstanceState != null) {
            mLoadScreen = savedInstanceState.getString("KEY_EDIT");
            // The edited and primary items are restored only when isEnhanceProfileCountry is true;
            // the other forms read their values from the customer's personal details and travel
            // preferences instead.
            if (isEnhanceProfileCountry && !TextUtils.isEmpty(mLoadScreen)) {
                switch (mLoadScreen) {
                    case "EDIT_AWD":
                    case "ADD_AWD":
                        mDiscountCode = savedInstanceState.getParcelable("EDT_AWD");
                        mPrimaryDiscountCode = savedInstanceState.getParcelable("PRIMARY_AWD");
                        break;
                    case "EDIT_EMAIL":
                    case "ADD_EMAIL":
                        mEmail = savedInstanceState.getParcelable("EMAIL_ID");
                        mPrimaryEmail = savedInstanceState.getParcelable("PRIMARY_EMAIL");
                        break;
                    case "EDIT_PHONE":
                    case "ADD_PHONE":
                        mPhoneNumber = savedInstanceState.getParcelable("EDT_PHONE");
                        mPrimaryPhoneNumber = savedInstanceState.getParcelable("PRIMARY_PHONE");
                        break;
                    case "EDIT_ADDRESS":
                    case "ADD_ADDRESS":
                        mAddress = savedInstanceState.getParcelable("EDT_ADDRESS");
                        mPrimaryAddress = savedInstanceState.getParcelable("PRIMARY_ADDRESS");
                        break;
                    default:
                        break;
                }
            }
        }

        initCustomerData();
    }

    /**
     * Forwards the resume event to the RequestContext created in onCreate; the null check covers a
     * resume before onCreate has stored it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mRequestContext != null) {
            mRequestContext.onResume();
        }
    }

    /**
     * Sets the default title, loads the profile rules and customer, and wires the save button
     * before anything else so every sub-form shares it; the sub-form itself is set up only when a
     * customer was found.
     */
    private void initCustomerData() {
        mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.title_edit_account));

        // May return null; setProfileRules is then skipped and all address cards keep their layout
        // visibility.
        profileRules = PreferenceManager.getObject("ProfileRules", ProfileRules.class);

        if (CustomerProfileData.getInstance().getCustomer() != null) {
            mCustomerData = CustomerProfileData.getInstance().getCustomer();
        } else {
            mCustomerData = UserPreferences.getInstance().getCustomer();
        }
        mBtnSave = findView(mBaseView, R.id.btn_save);
        mBtnSave.setOnClickListener(this);
        if (mCustomerData != null) {
            mPersonalDetails = mCustomerData.getPersonalDetails();
            mTravelPreferences = mCustomerData.getTravelPreferences();
            mTvEditAcctInfo = findView(mBaseView, R.id.txt_edit_acct_heading);
            // Sub-form titles and button texts set later override the default toolbar title set
            // above.
            setRespectiveData(mBaseView);

        }
    }

    /**
     * Each of the four address cards follows its viewProfile flag; this must run before the
     * address fields are filled, because the fill and request code blanks or skips any field whose
     * card is hidden.
     */
    private void setProfileRules(ProfileRules profileRules) {
        if (profileRules != null && profileRules.getViewProfile() != null) {
            mCvAddress3.setVisibility(profileRules.getViewProfile().isAddress3() ? View.VISIBLE : View.GONE);
            mCvCity.setVisibility(profileRules.getViewProfile().isCity() ? View.VISIBLE : View.GONE);
            mCvState.setVisibility(profileRules.getViewProfile().isState() ? View.VISIBLE : View.GONE);
            mCvZipCode.setVisibility(profileRules.getViewProfile().isZipCode() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Dispatches on mLoadScreen; add and edit keys of one kind share an init method, which tells
     * them apart by whether the restored item is null, and an unknown or empty key shows nothing.
     */
    private void setRespectiveData(View baseView) {
        if (!TextUtils.isEmpty(mLoadScreen)) {
            switch (mLoadScreen) {
                case "NAME":
                    initEditNameView(baseView);
                    break;
                case "PWD":
                    initEditPasswordInfo(baseView);
                    break;
                case "EDIT_EMAIL":
                case "ADD_EMAIL":
                    initEditEmail(baseView);
                    break;
                case "EDIT_AWD":
                case "ADD_AWD":
                    initEditAddAWDInfo(baseView);
                    break;
                case "EDIT_ADDRESS":
                case "ADD_ADDRESS":
                    initEditAddressView(baseView);
                    break;
                case "EDIT_PHONE":
                case "ADD_PHONE":
                    initEditPhone(baseView);
                    break;
                case "ACCOUNT_DELETION":
                    initAccountStatus(baseView);
                    break;
                case "AMZ_LINK":
                    initLinkAmazonAcc(baseView);
                    break;
                case "AMZ_UNLINK":
                    initUnlinkAmazonAcc(baseView);
                    break;
                case "EDIT_EMIAL_PHONE":
                    initEditEmailPhone(baseView);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the combined email and phone form with a confirm-and-save button; a stored value is
     * prefilled only when it is non-empty and AppUtil does not flag it as not present, and the
     * focus listener checks each field when it loses focus.
     */
    private void initEditEmailPhone(View baseView) {
        mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_title_contact_details));
        mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_update_contact_details));
        mBtnSave.setText(mActivity.getString(R.string.txt_confirm_and_save));
        View v = findView(baseView, R.id.view_email_phone_edit);
        v.setVisibility(View.VISIBLE);
        mLLPrimaryEmail = v.findViewById(R.id.ll_email_primary);
        mLLPrimaryPhone = v.findViewById(R.id.ll_phone_number_primary);
        mEdtEmailId = v.findViewById(R.id.edt_primary_email_edit_val);
        mEdtPhoneNumber = v.findViewById(R.id.et_phn_number_primary);
        mTvIncorrectEmail = v.findViewById(R.id.tv_incorrect_primary_email);
        mTvIncorrectPhone = v.findViewById(R.id.tv_incorrect_phone_ep);

        // Both fields route to onFocusChange, which checks email format or phone emptiness on
        // blur.
        mEdtEmailId.setOnFocusChangeListener(this);
        mEdtPhoneNumber.setOnFocusChangeListener(this);

        if (!TextUtils.isEmpty(AppUtil.getEmailId())
                && !AppUtil.isEmailNotPresent()) {
            mEdtEmailId.setText(AppUtil.getEmailId());
        }

        if (!TextUtils.isEmpty(AppUtil.getPhoneNumber())
                && !AppUtil.isPhoneNumberNotPresent()) {
            mEdtPhoneNumber.setText(AppUtil.getPhoneNumber());
        }
    }

    /**
     * Account-status view: the heading, divider and save button are hidden, so the delete button
     * is the only action, and it opens the two-factor dialog through onClick.
     */
    private void initAccountStatus(View baseView) {
        mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_account_status));
        mTvEditAcctInfo.setVisibility(View.GONE);
        findView(mBaseView, R.id.line).setVisibility(View.GONE);
        mBtnSave.setVisibility(View.GONE);
        View v = findView(baseView, R.id.view_deletion_account_status);
        v.setVisibility(View.VISIBLE);

        mBtnDeleteAccount = findView(baseView, R.id.btn_delete_account);
        mBtnDeleteAccount.setOnClickListener(this);
    }

    /**
     * Link view: heading, divider and save button are hidden, and the link button is the only
     * action, which onClick sends to loginWithAmazon.
     */
    private void initLinkAmazonAcc(View baseView) {
        mTvEditAcctInfo.setVisibility(View.GONE);
        findView(mBaseView, R.id.line).setVisibility(View.GONE);
        mBtnSave.setVisibility(View.GONE);
        View v = findView(baseView, R.id.view_amz_link_acc);
        v.setVisibility(View.VISIBLE);
        findView(baseView, R.id.ll_btn_lwa).setOnClickListener(this);

        if (mTvEditAcctInfo != null) {
            mTvEditAcctInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Unlink view: the unlink button opens a confirmation dialog through onClick, and two saving
     * texts are filled, the first with a tappable info icon and the second with the customer's
     * full name.
     */
    private void initUnlinkAmazonAcc(View baseView) {
        mTvEditAcctInfo.setVisibility(View.GONE);
        findView(mBaseView, R.id.line).setVisibility(View.GONE);
        mBtnSave.setVisibility(View.GONE);
        View v = findView(baseView, R.id.view_amz_unlink_acc);
        v.setVisibility(View.VISIBLE);
        findView(baseView, R.id.btn_unlink_amz).setOnClickListener(this);
        if (mTvEditAcctInfo != null) {
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_edit_amz_benefits));
        }

        TextViewWithImages mTvSaving1 = findView(baseView, R.id.txt_amz_saving_1);
        // The appended [img src=ic_info/] marker is given to TextViewWithImages with the text; the
        // click listener below opens the terms pop-up at the reported tap position.
        mTvSaving1.setText(mActivity.getString(R.string.txt_amazon_saving_1)
                .concat("[img src=ic_info/]"));

        mTvSaving1.setmTextClickListner((source, positionX, positionY, anchor) -> {
            String message = mActivity.getString(R.string.txt_amz_info_icon_value1)
                    .concat(mActivity.getString(R.string.txt_amz_info_icon_value2))
                    .concat(mActivity.getString(R.string.txt_amz_info_icon_value3));
            ViewMoreInfo.moreInfoScreen(mActivity, mActivity.getString(R.string.txt_amazon_terms_conditions), message, anchor, positionX, positionY);
        });

        TextView mTvSaving2 = findView(baseView, R.id.txt_amz_saving_2);
        // Stays null when there are no personal details; the format argument then falls back to an
        // empty string, so the text never shows the word null.
        String userName = null;
        if (mCustomerData.getPersonalDetails() != null) {
            userName = mCustomerData.getPersonalDetails().getFullName();
        }
        mTvSaving2.setText(String.format(mActivity.getString(R.string.txt_amazon_saving_2), TextUtils.isEmpty(userName) ? "" : userName));
    }


    private void setUserAddressData() {
        if (isEnhanceProfileCountry) {
            setEnchaceProfileUsCa();
        } else {
            setNonEPAuNz();

        }

        mTvAddress3Optional.setVisibility(
                "AU".equals(mCountryCode)
                        || "NZ".equals(mCountryCode) ? View.GONE : View.VISIBLE);

        //Sets the Cursor at the end of AddressLine1
        mEtAddressLine1.setSelection(mEtAddressLine1.getText().length());


    }

    /**
     * When editing (mAddress set) the fields, state list and selected state come from the stored
     * address and the zip code is filled only if its card is visible; when adding, only the state
     * list is built, from the country of residence.
     */
    private void setEnchaceProfileUsCa() {
        if (mTvEditAcctInfo != null) {
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_address));
        }

        if (mAddress != null) {
            setEdtAddressLines(mAddress);
            if (!TextUtils.isEmpty(mAddress.getCountryCode())) {
                populateStateList(mAddress.getCountryCode());
                setStateValue(mSpState, mAddress.getStateCode());
            }
            mEtZipCode.setText((mCvZipCode.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getPostalCode())) ? mAddress.getPostalCode() : "");
        } else {
            // If the country of residence is empty no adapter is set, so the state spinner stays
            // empty.
            String countryCodeOfPreference = AppUtil.getCountryCodeOfResidence();
            if (!TextUtils.isEmpty(countryCodeOfPreference)) {
                populateStateList(countryCodeOfPreference);
            }

        }
    }

    /**
     * Non-enhanced profiles hold their address and phone numbers in the personal details, and only
     * the first entry of each list is shown.
     */
    private void setNonEPAuNz() {
        if (mPersonalDetails != null) {
            //Setting address
            List<Address> addressList = mPersonalDetails.getAddress();
            if (addressList != null && !addressList.isEmpty()) {
                setAddress(addressList.get(0));
            }

            //Setting phone numbers
            List<PhoneNumber> phoneNumbers = mPersonalDetails.getPhoneNumbers();
            setPhoneNumbers(phoneNumbers);
        }

    }

    /**
     * Fills the lines, builds the state list for the address's country and selects its state; with
     * no country code the spinner has no adapter and the optional label keeps its earlier
     * visibility.
     */
    private void setAddress(Address address) {
        if (address != null) {
            setEdtAddressLines(address);
            if (!TextUtils.isEmpty(address.getCountryCode())) {
                populateStateList(address.getCountryCode());
                setStateValue(mSpState, address.getStateCode());
                mTvAddress3Optional.setVisibility(
                        "AU".equals(mCountryCode)
                                || "NZ".equals(mCountryCode) ? View.GONE : View.VISIBLE);
            }


            mEtZipCode.setText((mCvZipCode.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(address.getPostalCode())) ? address.getPostalCode() : "");
        }
    }

    /**
     * Shows only the first stored number; the local variable shadows the field of the same name,
     * so mPhoneNumber itself is not changed.
     */
    private void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
        if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
            PhoneNumber mPhoneNumber = phoneNumbers.get(0);
            mEtAddressPhoneNumber.setText((mPhoneNumber != null && !TextUtils.isEmpty(mPhoneNumber.getPhoneNumber())) ? mPhoneNumber.getPhoneNumber() : "");
        }
    }

    private void setEdtAddressLines(Address address) {
        mEtAddressLine1.setText(!TextUtils.isEmpty(address.getAddressLine1()) ? address.getAddressLine1() : "");
        mEtAddressLine2.setText(!TextUtils.isEmpty(address.getAddressLine2()) ? address.getAddressLine2() : "");
        mEtAddressLine3.setText((mCvAddress3.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(address.getAddressLine3())) ? address.getAddressLine3() : "");
        mEtCity.setText((mCvCity.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(address.getCity())) ? address.getCity() : "");
    }

    /**
     * With isEnhanceProfileCountry set, the fields come from the restored mDiscountCode; otherwise
     * they come from the first travel-preference discount code, and the label switches between the
     * edit and add texts.
     */
    private void setUserAWDNumber() {
        if (isEnhanceProfileCountry) {
            if (mDiscountCode != null) {
                setAwdBcdCompanyNameAndCode(mDiscountCode);
            }
        } else {
            if (mTravelPreferences != null && !UIUtil.isEmptyList(mTravelPreferences.getDiscountCodes())) {
                DiscountCodes discountCodeTp = mTravelPreferences.getDiscountCodes().get(0);
                if (discountCodeTp != null) {
                    setAwdBcdCompanyNameAndCode(discountCodeTp);
                    // The label reflects whether a code was stored, not what the user later types.
                    mTvAWD.setText(!TextUtils.isEmpty(discountCodeTp.getDiscountCode()) ? R.string.txt_edit_your_awd : R.string.txt_add_your_awd);
                }
            }
        }
    }

    /**
     * Fills both fields and also records the loaded values as the baseline that
     * setBCDRequestParameters compares against; a null or empty value becomes an empty string in
     * both places.
     */
    private void setAwdBcdCompanyNameAndCode(DiscountCodes discountCodeDM) {
        mEtAWDNumber.setText(!TextUtils.isEmpty(discountCodeDM.getDiscountCode()) ? discountCodeDM.getDiscountCode() : "");
        customerBCD = !TextUtils.isEmpty(discountCodeDM.getDiscountCode()) ? discountCodeDM.getDiscountCode() : "";

        mEtCompanyName.setText(!TextUtils.isEmpty(discountCodeDM.getCompanyName()) ? discountCodeDM.getCompanyName() : "");
        customerBCDCompanyCode = !TextUtils.isEmpty(discountCodeDM.getCompanyName()) ? discountCodeDM.getCompanyName() : "";
    }

    /**
     * Missing name parts become empty text; with no personal details the three fields are left
     * blank.
     */
    private void setUserNameData() {
        if (mPersonalDetails != null) {
            mEtFirstName.setText(!TextUtils.isEmpty(mPersonalDetails.getFirstName()) ? mPersonalDetails.getFirstName() : "");
            mEtLastName.setText(!TextUtils.isEmpty(mPersonalDetails.getLastName()) ? mPersonalDetails.getLastName() : "");
            mEtMiddleName.setText(!TextUtils.isEmpty(mPersonalDetails.getMiddleName()) ? mPersonalDetails.getMiddleName() : "");
        }
    }


    /**
     * Binds the discount-code form; with isEnhanceProfileCountry set it also picks add or edit
     * mode, wires the delete button and primary checkbox, and keeps the checkbox enabled state in
     * step with the typed code.
     */
    private void initEditAddAWDInfo(View baseView) {
        View v = findView(baseView, R.id.view_awd_info_edit);
        v.setVisibility(View.VISIBLE);
        mTvAWDError = findView(v, R.id.tv_incorrect_awd);
        mEtAWDNumber = findView(v, R.id.edt_awd_number);
        mEtCompanyName = findView(v, R.id.edt_company_name);
        mCVEditWADAdd = findView(v, R.id.cv_awd_number);
        mTvAWD = findView(v, R.id.tv_awd);
        mCBPrimaryAWD = findView(v, R.id.cb_primary_awd);
        TextView mBtnAwdDelete = findView(v, R.id.btn_delete);
        if (isEnhanceProfileCountry) {
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_add_discount_code_awd));
            // No stored code means add mode: delete is hidden, the title says add and the button
            // says submit.
            if (mDiscountCode == null || TextUtils.isEmpty(mDiscountCode.getDiscountCode())) {
                setButtonAndTitle(mBtnAwdDelete, View.GONE, R.string.txt_add_discount_code_small, R.string.txt_btn_submit);
            } else {
                // A code that is already primary gets a locked, dimmed checkbox, since
                // setCheckboxPrimaryAWD disables it for primary items.
                isDiscountCodePrimary = mDiscountCode.isPrimary();
                setButtonAndTitle(mBtnAwdDelete, View.VISIBLE, R.string.txt_edit_discount_code, R.string.txt_save_changes);
                mCBPrimaryAWD.setChecked(isDiscountCodePrimary);
                setCheckboxPrimaryAWD(isDiscountCodePrimary, mCBPrimaryAWD, true);
            }

            // The button is visible only in edit mode, so mDiscountCode is set when this runs; the
            // dialog turns a confirm into a DELETE operation.
            mBtnAwdDelete.setOnClickListener(view -> {
                String discountCode = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_title), mActivity.getResources().getString(R.string.txt_discount_code_1));
                String discountCodeMsg = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_desc), mActivity.getResources().getString(R.string.txt_code));
                showDeleteConfirmDialog(mDiscountCode, discountCode, discountCodeMsg);
            });

            mEtCompanyName.setOnFocusChangeListener(this);
            mCBPrimaryAWD.setOnClickListener(this);

            mEtAWDNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Do nothing
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Do nothing
                }

                // An existing primary code keeps the checkbox locked whatever is typed; otherwise
                // typing a code enables it and clearing the field disables and dims it.
                @Override
                public void afterTextChanged(Editable editable) {
                    String awdValue = editable.toString();

                    if (mDiscountCode != null && isDiscountCodePrimary) {
                        setCBPrimaryAWD(mCBPrimaryAWD);
                    } else if (!TextUtils.isEmpty(awdValue)) {
                        mCBPrimaryAWD.setEnabled(true);
                    } else {
                        setCBPrimaryAWD(mCBPrimaryAWD);
                    }
                }
            });
        } else {
            // Non-enhanced profiles have no primary or delete controls for discount codes.
            findView(v, R.id.rl_primary_cc).setVisibility(View.GONE);
            findView(v, R.id.cb_primary_awd).setVisibility(View.GONE);
            mBtnAwdDelete.setVisibility(View.GONE);
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_msg_within_each_box));
        }
        // Fills the fields only after all views above are bound, since the fill writes into
        // mEtAWDNumber and mEtCompanyName.
        setUserAWDNumber();
        mEtAWDNumber.setOnFocusChangeListener(this);
    }



    /**
     * A primary item's checkbox is disabled and dimmed; otherwise the third argument only sets the
     * enabled state, for example false while the field is empty.
     */
    private void setCheckboxPrimaryAWD( boolean isPrimary, CheckBox cbPrimary, boolean alpha) {
        if (isPrimary) {
            setCBPrimaryAWD(cbPrimary);
        } else {
            cbPrimary.setEnabled(alpha);
        }
    }

    /**
     * Sets title and buttonText .Also sets the visibility of Delete button
     */
    private void setButtonAndTitle(TextView button, int visibility, int title, int buttonText) {
        button.setVisibility(visibility);
        mActivity.setToolbarTitle(mActivity.getResources().getString(title));
        mBtnSave.setText(mActivity.getString(buttonText));
    }

    /**
     * Disables the checkbox
     */
    private void setCBPrimaryAWD(CheckBox checkBox) {
        checkBox.setEnabled(false);
        checkBox.setAlpha(.5f);
    }

    /**
     * The current-password field is flagged as such, and the new-password field shows strength and
     * opens the password rules from its info icon.
     */
    private void initEditPasswordInfo(View baseView) {
        if (mTvEditAcctInfo != null) {
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_msg_within_each_box));
        }

        View view = findView(baseView, R.id.view_account_info_edit);
        view.setVisibility(View.VISIBLE);

        mCpCurrentPasswordEdit = findView(view, R.id.cpv_pwd_edit_val);
        mCpCurrentPasswordEdit.setCurrentPassField(true);
        mCpCurrentPasswordEdit.setCustomTextForPasswordHeader(mActivity.getString(R.string.txt_current_password));
        mCpCurrentPasswordEdit.setCustomHintText(mActivity.getString(R.string.txt_current_password_hint));

        mCpNewPasswordEdit = findView(view, R.id.cpv_npwd_edit_val);
        mCpNewPasswordEdit.setCustomTextForPasswordHeader(mActivity.getString(R.string.txt_new_password));
        mCpNewPasswordEdit.setCustomHintText(mActivity.getString(R.string.txt_new_password_hint));
        // Invoked once during set-up with the done action and null arguments.
        mCpNewPasswordEdit.onEditorAction(null, EditorInfo.IME_ACTION_DONE, null);
        mCpNewPasswordEdit.setMoreInfoClickListener(new PasswordFieldMoreInfoClickListener());
    }

    /**
     * With isEnhanceProfileCountry set the form is filled from mEmail with primary and opt-in
     * checkboxes; otherwise it shows the first stored email with the checkboxes and delete hidden.
     */
    private void initEditEmail(View baseView) {
        View v = findView(baseView, R.id.view_email_info_edit);
        v.setVisibility(View.VISIBLE);
        mEdtEmail = findView(baseView, R.id.edt_email_edit_val);
        mTvEmailError = findView(baseView, R.id.tv_incorrect_email);
        mCVEditEmailAdd = findView(v, R.id.cv_edit_email_add);
        mCBPrimaryEmail = findView(v, R.id.cb_primary_email);
        mCBReceiveEmailOffers = findView(v, R.id.cb_receive_email_offers);
        mCBReceiveElectronic = findView(v, R.id.cb_receive_electronic);
        TextView mBtnEmailDelete = findView(v, R.id.btn_delete);
        if (isEnhanceProfileCountry) {
            // This overload fills the email form from mEmail and sets the add or edit title and
            // button text.
            setNonEPAuNz(mBtnEmailDelete);

        } else {
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.title_edit_account));
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_tap_within_box_to_update_info));

            mCBPrimaryEmail.setVisibility(View.GONE);
            mCBReceiveEmailOffers.setVisibility(View.GONE);
            mCBReceiveElectronic.setVisibility(View.GONE);
            mBtnEmailDelete.setVisibility(View.GONE);


            // An empty string is used when there are no stored emails, so the field is never given
            // null.
            String email = "";
            if (mPersonalDetails != null && mPersonalDetails.getEmails() != null && !mPersonalDetails.getEmails().isEmpty()) {
                email = mPersonalDetails.getEmails().get(0).getEmail();
            }
            mEdtEmail.setText(email);
            mEdtEmail.addTextChangedListener(new UIUtil.ClearStarText(mEdtEmail));
        }
        mCVEditEmailAdd.setVisibility(View.VISIBLE);
        mEdtEmail.setOnFocusChangeListener(this);

        // Visibility of the opt-in rows is decided once here from the loaded primary flag; ticking
        // the primary checkbox later does not change it.
        if (isEnhanceProfileCountry) {
            findView(v, R.id.rl_primary_email_address).setVisibility(View.VISIBLE);
            findView(v, R.id.rl_receive_email).setVisibility(isEmailPrimary ? View.VISIBLE : View.GONE);

            // The e-receipt row appears only for a primary email and a country of residence other
            // than US or CA, matching callEmailUpdateService, which sends optedInEreceipt only
            // outside those countries.
            findView(v, R.id.rl_receive_electronic).setVisibility(isEmailPrimary
                    && !AppUtil.isCountryUSOrCA(AppUtil.getCCRFromPreference()) ? View.VISIBLE : View.GONE);

            mBtnEmailDelete.setOnClickListener(view -> {
                String deleteTitle = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_title), mActivity.getResources().getString(R.string.txt_email_address));
                String msg = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_desc), mActivity.getResources().getString(R.string.txt_email_address));
                showDeleteConfirmDialog(mEmail, deleteTitle, msg);
            });

            mCBPrimaryEmail.setOnClickListener(this);
            mCBReceiveEmailOffers.setOnClickListener(this);
            mCBReceiveElectronic.setOnClickListener(this);

            // Each edit re-runs handleEmail, which enables or disables the primary and opt-in
            // checkboxes.
            mEdtEmail.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Do nothing
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Do nothing
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String email = editable.toString();
                    handleEmail(email);
                }
            });
        }
    }

    private void handleEmail(String email) {
        if (!TextUtils.isEmpty(email)) {

            if (mEmail != null && !mEmail.getEmail().equals(email)) {
                if (email.contains("*")) {
                    mEdtEmail.setText("");
                } else {
                    if (RegExUtil.isValidEmail(email)) {
                        setEmailEnabled(true);
                    }
                }
            } else {
                if (RegExUtil.isValidEmail(email)) {
                    setEmailEnabled(true);
                }

            }

        } else {
            setEmailEnabled(false);
        }

    }

    /**
     * Add mode (no stored email) hides delete, sets the add title and submit text and disables the
     * checkboxes; edit mode copies the stored flags, hides delete for a primary email and enables
     * the checkboxes.
     */
    private void setNonEPAuNz(TextView mBtnEmailDelete) {
        mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_email_address));

        if (mEmail == null || TextUtils.isEmpty(mEmail.getEmail())) {
            mBtnEmailDelete.setVisibility(View.GONE);
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_add_email_address_small));
            mBtnSave.setText(mActivity.getString(R.string.txt_btn_submit));
            setEmailEnabled(false);
        } else {
            // Primary and e-receipt flags are nullable and are copied only when present, so a
            // missing value keeps the field's false default.
            if (mEmail.isPrimary() != null) {
                isEmailPrimary = mEmail.isPrimary();
            }
            if (mEmail.isOptedInEReceipt() != null) {
                isEmailOptedInEReceipt = mEmail.isOptedInEReceipt();
            }
            isEmailOptedInPromotions = mEmail.isOptedInPromotions();

            mEdtEmail.setText(mEmail.getEmail());
            mBtnEmailDelete.setVisibility(isEmailPrimary ? View.GONE : View.VISIBLE);

            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_edit_email_address1));
            mBtnSave.setText(mActivity.getString(R.string.txt_save_changes));

            mCBPrimaryEmail.setChecked(isEmailPrimary);
            mCBReceiveEmailOffers.setChecked(isEmailOptedInPromotions);
            mCBReceiveElectronic.setChecked(isEmailOptedInEReceipt);
            setEmailEnabled(true);
        }
    }

    /**
     * A stored primary email locks the primary checkbox; the two opt-in boxes follow the argument
     * in every case.
     */
    private void setEmailEnabled(boolean isEnabled) {
        if (mEmail != null && mEmail.isPrimary() != null && mEmail.isPrimary()) {
            setCBPrimaryAWD(mCBPrimaryEmail);
        } else {
            mCBPrimaryEmail.setEnabled(isEnabled);
        }

        mCBReceiveEmailOffers.setEnabled(isEnabled);
        mCBReceiveElectronic.setEnabled(isEnabled);
    }

    /**
     * Only first and last name get blur validation, since the middle name is optional; the stored
     * names are filled before the watchers are attached.
     */
    private void initEditNameView(View baseView) {
        View v = findView(baseView, R.id.view_name_edit);
        v.setVisibility(View.VISIBLE);

        if (mTvEditAcctInfo != null) {
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_msg_within_each_box));
        }

        mEtFirstName = findView(v, R.id.et_first_name);
        mEtMiddleName = findView(v, R.id.et_middle_name);
        mEtLastName = findView(v, R.id.et_last_name);

        mEtFirstName.setOnFocusChangeListener(this);
        mEtLastName.setOnFocusChangeListener(this);


        mTvFirstNameError = findView(v, R.id.tv_incorrect_first_name);
        mTvLastNameError = findView(v, R.id.tv_incorrect_last_name);
        mLlFirstName = findView(v, R.id.ll_first_name);
        mLlLastName = findView(v, R.id.ll_last_name);


        setUserNameData();

        //Clear the * value and empty the edit texts if textchanged after first focus
        mEtFirstName.addTextChangedListener(new UIUtil.ClearStarText(mEtFirstName));
        mEtMiddleName.addTextChangedListener(new UIUtil.ClearStarText(mEtMiddleName));
        mEtLastName.addTextChangedListener(new UIUtil.ClearStarText(mEtLastName));
    }

    /**
     * Binds the address form; with isEnhanceProfileCountry set it adds the primary checkbox and
     * delete button, otherwise it adds a phone field inside the address form.
     */
    private void initEditAddressView(View baseView) {
        View v = findView(baseView, R.id.view_address_edit);
        v.setVisibility(View.VISIBLE);

        mEtAddressLine1 = findView(v, R.id.et_address_1);
        mEtAddressLine2 = findView(v, R.id.et_address_2);
        mEtAddressLine3 = findView(v, R.id.et_address_3);
        mEtCity = findView(v, R.id.et_city);
        mEtZipCode = findView(v, R.id.et_zip_code);
        mTvAddress3Optional = findView(v, R.id.tv_address3_optional);

        mEtAddressLine1.setOnFocusChangeListener(this);
        mEtAddressLine2.setOnFocusChangeListener(this);
        mEtAddressLine3.setOnFocusChangeListener(this);
        mEtCity.setOnFocusChangeListener(this);
        mEtZipCode.setOnFocusChangeListener(this);

        mTvAddressLine1Error = findView(v, R.id.tv_incorrect_billing_address_1);
        mTvAddressLine3Error = findView(v, R.id.tv_incorrect_billing_address_3);
        mTvCityError = findView(v, R.id.tv_incorrect_city);
        mTvZipCodeError = findView(v, R.id.tv_incorrect_zip_code);

        // With isEnhanceProfileCountry set the phone views are never bound, which is why every use
        // of mEtAddressPhoneNumber is guarded by a non-enhanced check.
        if (isEnhanceProfileCountry) {
            findView(v, R.id.cv_phone_number).setVisibility(View.GONE);
        } else {
            findView(v, R.id.cv_phone_number).setVisibility(View.VISIBLE);
            mEtAddressPhoneNumber = findView(v, R.id.et_address_phn_number);
            mTvPhoneNumberError = findView(v, R.id.tv_incorrect_phone);
            mLlPhoneNumber = findView(v, R.id.ll_phone_number);
            mEtAddressPhoneNumber.setOnFocusChangeListener(this);

        }


        mLlAddressLine1 = findView(v, R.id.ll_address_1);
        mRlAddressLine3 = findView(v, R.id.rl_address_3);

        mLlCity = findView(v, R.id.ll_city);
        mLlState = findView(v, R.id.ll_state);

        mLlZipCode = findView(v, R.id.ll_zip_code);
        mSpState = findView(v, R.id.sp_state);



        mCvAddress3 = findView(v, R.id.cv_address_3);
        mCvCity = findView(v, R.id.cv_city);
        mCvState = findView(v, R.id.cv_state);
        mCvZipCode = findView(v, R.id.cv_zip_code);

        RelativeLayout mRlPrimaryAdress = findView(v, R.id.rl_primary_address);
        mCBPrimaryAddress = findView(v, R.id.cb_primary_address);
        TextView mBtnDeleteAdress = findView(v, R.id.btn_delete);


        // Edit mode copies the stored primary flag and hides delete for a primary address; add
        // mode hides delete and shows the add title and submit text.
        if (isEnhanceProfileCountry) {
            mRlPrimaryAdress.setVisibility(View.VISIBLE);
            if (mAddress != null) {
                isAddressPrimary = mAddress.isPrimary();
                mBtnDeleteAdress.setVisibility(isAddressPrimary ? View.GONE : View.VISIBLE);
                mCBPrimaryAddress.setChecked(isAddressPrimary);
                mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_edit_address1));
                mBtnSave.setText(mActivity.getString(R.string.txt_save_changes));
            } else {
                setButtonAndTitle(mBtnDeleteAdress, View.GONE, R.string.txt_add_address_small, R.string.txt_btn_submit);
            }

            mBtnDeleteAdress.setOnClickListener(view -> {
                String title = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_title), mActivity.getResources().getString(R.string.txt_address));
                String msg = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_desc), mActivity.getResources().getString(R.string.txt_address));
                showDeleteConfirmDialog(mAddress, title, msg);
            });

            // A primary address cannot be un-set here, so its checkbox is locked.
            if (mAddress != null && isAddressPrimary) {
                setCBPrimaryAWD(mCBPrimaryAddress);
            }
            mCBPrimaryAddress.setOnClickListener(this);
        } else {
            mBtnDeleteAdress.setVisibility(View.GONE);
            mRlPrimaryAdress.setVisibility(View.GONE);
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_msg_within_each_box));
        }

        // Card visibility must be settled before setUserAddressData, which blanks hidden fields.
        if (profileRules != null) {
            setProfileRules(profileRules);
        }

        setUserAddressData();

        // The first selection callback after this is treated as the initial selection, as
        // isFristTimeLoad records.
        mSpState.setOnItemSelectedListener(this);
        addTextChangedListener();
    }

    /**
     * Attaches a watcher to each address field; when editing with isEnhanceProfileCountry set,
     * each watcher is given the text the field was filled with, computed with the same
     * card-visibility rules as setEdtAddressLines.
     */
    private void addTextChangedListener() {

        if (isEnhanceProfileCountry && mAddress != null) {

            // A hidden card gets an empty default, matching the empty text the fill left in that
            // field.
            String address3 = (mCvAddress3.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getAddressLine3())) ? mAddress.getAddressLine3() : "";
            String city = (mCvCity.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getCity())) ? mAddress.getCity() : "";
            String zip = (mCvZipCode.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getPostalCode())) ? mAddress.getPostalCode() : "";

            mEtAddressLine1.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtAddressLine1, mAddress.getAddressLine1()));
            mEtAddressLine2.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtAddressLine2, mAddress.getAddressLine2()));
            mEtAddressLine3.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtAddressLine3, address3));
            mEtCity.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtCity, city));
            mEtZipCode.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtZipCode, zip));
        } else {
            mEtAddressLine1.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtAddressLine1));
            mEtAddressLine2.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtAddressLine2));
            mEtAddressLine3.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtAddressLine3));
            mEtCity.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtCity));
            mEtZipCode.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtZipCode));
            // Always true in this branch unless mAddress is null with isEnhanceProfileCountry set;
            // the check keeps the unbound phone field from being used then.
            if (!isEnhanceProfileCountry) {
                mEtAddressPhoneNumber.addTextChangedListener(new UIUtil.ClearStarText(mEtAddressPhoneNumber));
            }
        }
    }

    /**
     * Binds the phone form; an existing number selects edit mode, enables the primary checkbox and
     * shows delete unless the number is primary, and no number selects add mode with the checkbox
     * disabled.
     */
    private void initEditPhone(View baseView) {
        View v = findView(baseView, R.id.view_phone_edit);
        v.setVisibility(View.VISIBLE);
        mEdtPhone = findView(baseView, R.id.et_phn_number);
        mTvPhoneError = findView(baseView, R.id.tv_incorrect_phone_ep);
        mCVEditPhoneAdd = findView(v, R.id.cv_phone_number);
        mCVEditPhoneAdd.setVisibility(View.VISIBLE);

        TextView mBtnPhoneDelete = findView(v, R.id.btn_delete);
        mCBPrimaryPhoneNumber = findView(v, R.id.cb_primary_phone);


        if (mTvEditAcctInfo != null) {
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_phone_no));
        }

        if (mPhoneNumber != null && !TextUtils.isEmpty(mPhoneNumber.getPhoneNumber())) {
            mEdtPhone.setText(mPhoneNumber.getPhoneNumber());
            isPhonePrimary = mPhoneNumber.isPrimary();
            mBtnPhoneDelete.setVisibility(isPhonePrimary ? View.GONE : View.VISIBLE);

            mCBPrimaryPhoneNumber.setChecked(isPhonePrimary);

            setMobileEnable(true);
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_edit_phone_number));
            mBtnSave.setText(mActivity.getString(R.string.txt_save_changes));
        } else {
            mBtnPhoneDelete.setVisibility(View.GONE);
            setMobileEnable(false);
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_add_phone_number_small));
            mBtnSave.setText(mActivity.getString(R.string.txt_btn_submit));
        }
        mBtnPhoneDelete.setOnClickListener(view -> {
            String title = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_title), mActivity.getResources().getString(R.string.txt_phone_no));
            String msg = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_desc), mActivity.getResources().getString(R.string.txt_phone_no));
            showDeleteConfirmDialog(mPhoneNumber, title, msg);
        });

        // A primary number's checkbox is locked and dimmed.
        if (mPhoneNumber != null && mPhoneNumber.isPrimary()) {
            setCBPrimaryAWD(mCBPrimaryPhoneNumber);
        }

        mEdtPhone.setOnFocusChangeListener(this);
        mCBPrimaryPhoneNumber.setOnClickListener(this);

        // Each edit re-runs handlePhoneNumber, which enables or disables the primary checkbox.
        mEdtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phoneNumber = editable.toString();
                handlePhoneNumber(phoneNumber);
            }
        });
    }


    /**
     * Same rules as handleEmail: empty text disables the checkbox, a valid number enables it, and
     * differing text that holds an asterisk is cleared, which re-runs the watcher with empty text.
     */
    private void handlePhoneNumber(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            if (mPhoneNumber != null && !mPhoneNumber.getPhoneNumber().equals(phone)) {
                if (phone.contains("*")) {
                    mEdtPhone.setText("");
                } else {
                    if (RegExUtil.isValidPhone(phone)) {
                        setMobileEnable(true);
                    }
                }
            } else {
                if (RegExUtil.isValidPhone(phone)) {
                    setMobileEnable(true);
                }

            }

        } else {
            setMobileEnable(false);
        }
    }

    /**
     * When adding (mPhoneNumber null) the item is never treated as primary, so the checkbox simply
     * follows the argument; when editing a primary number it stays locked.
     */
    private void setMobileEnable(boolean phoneNumber) {
        boolean mIsPhonePrimary = (mPhoneNumber != null) ? isPhonePrimary : false;
        setCheckboxPrimaryAWD(mIsPhonePrimary, mCBPrimaryPhoneNumber, phoneNumber);
    }

    /**
     * Stops at the first failure, so an empty first name leaves the last-name error untouched; it
     * returns true only when both trimmed names are non-empty.
     */
    private boolean isValidateUserNameInfo() {
        String firstName = mEtFirstName.getText().toString().trim();
        String lastName = mEtLastName.getText().toString().trim();
        if (TextUtils.isEmpty(firstName)) {
            mTvFirstNameError.setVisibility(View.VISIBLE);
            mLlFirstName.setBackgroundResource(R.drawable.border_red);
            return false;
        } else {
            mTvFirstNameError.setVisibility(View.GONE);
            mLlFirstName.setBackgroundResource(R.drawable.cardview_border);
        }
        if (TextUtils.isEmpty(lastName)) {
            mTvLastNameError.setVisibility(View.VISIBLE);
            mLlLastName.setBackgroundResource(R.drawable.border_red);
        } else {
            mTvLastNameError.setVisibility(View.GONE);
            mLlLastName.setBackgroundResource(R.drawable.cardview_border);
            return true;
        }
        return false;
    }

    private boolean isValidateUserAddressInfo() {
        String addressLine1 = mEtAddressLine1.getText().toString().trim();
        String addressLine3 = mEtAddressLine3.getText().toString().trim();
        String city = mEtCity.getText().toString().trim();
        String zipCode = mEtZipCode.getText().toString().trim();

        if (TextUtils.isEmpty(addressLine1)) {
            mTvAddressLine1Error.setVisibility(View.VISIBLE);
            mLlAddressLine1.setBackgroundResource(R.drawable.border_red);
            return false;
        } else {
            mTvAddressLine1Error.setVisibility(View.GONE);
            mLlAddressLine1.setBackgroundResource(R.drawable.cardview_border);
        }

        if (mTvAddress3Optional.getVisibility() == View.GONE && TextUtils.isEmpty(addressLine3)) {
            mTvAddressLine3Error.setVisibility(View.VISIBLE);
            mRlAddressLine3.setBackgroundResource(R.drawable.border_red);
            return false;
        } else {
            mTvAddressLine3Error.setVisibility(View.GONE);
            mRlAddressLine3.setBackgroundResource(R.drawable.cardview_border);
        }

        // setCity returns true when it finds an error, the reverse of the validators here.
        if (setCity(city, mCvCity, mTvCityError, mLlCity))
            return false;

        // This local shadows the mStateData field and reads the spinner's current item directly.
        StateData mStateData = mStateAdapter.getItem(mSpState.getSelectedItemPosition());
        String stateCode = "";
        if (mStateData != null) {
            stateCode = mStateData.getStateCode();
        }
        // Fails only for a visible spinner at position 0 whose item code is YY; any other
        // selection passes.
        if (mSpState.getVisibility() == View.VISIBLE && mSpState.getSelectedItemPosition() == 0
                && mStateData != null && !TextUtils.isEmpty(stateCode) && stateCode.equalsIgnoreCase("YY")) {
            mLlState.setBackgroundResource(R.drawable.border_red);
            return false;
        } else {
            mLlState.setBackgroundResource(R.drawable.cardview_border);
        }

        if (setZipCode(zipCode, mCvZipCode, mTvZipCodeError, mLlZipCode))
            return false;


        if (!isEnhanceProfileCountry) {
            if (!RegExUtil.isValidPhone(mEtAddressPhoneNumber.getText().toString().trim())) {
                mTvPhoneNumberError.setVisibility(View.VISIBLE);
                mLlPhoneNumber.setBackgroundResource(R.drawable.border_red);
                return false;
            } else {
                mTvPhoneNumberError.setVisibility(View.GONE);
                mLlPhoneNumber.setBackgroundResource(R.drawable.cardview_border);
            }
        }

        return true;
    }

    /**
     * A visible city card with empty text shows the error and returns true; a hidden card clears
     * any earlier error and returns false.
     */
    private boolean setCity(String city, CardView v, TextView tvCityError, LinearLayout llCity) {
        if (v.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(city)) {
                tvCityError.setVisibility(View.VISIBLE);
                llCity.setBackgroundResource(R.drawable.border_red);
                return true;
            } else {
                tvCityError.setVisibility(View.GONE);
                llCity.setBackgroundResource(R.drawable.cardview_border);
            }

        } else {
            tvCityError.setVisibility(View.GONE);
            llCity.setBackgroundResource(R.drawable.cardview_border);
        }
        return false;
    }

    /**
     * Same contract as setCity: true means a visible zip code card holds empty text.
     */
    private boolean setZipCode(String zipCode, CardView cvZipCode, TextView tvZipCodeError, LinearLayout llZipCode) {
        if (cvZipCode.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(zipCode)) {
                tvZipCodeError.setVisibility(View.VISIBLE);
                llZipCode.setBackgroundResource(R.drawable.border_red);
                return true;
            } else {
                tvZipCodeError.setVisibility(View.GONE);
                llZipCode.setBackgroundResource(R.drawable.cardview_border);
            }

        } else {
            tvZipCodeError.setVisibility(View.GONE);
            llZipCode.setBackgroundResource(R.drawable.cardview_border);
        }
        return false;
    }

    /**
     * Uses RegExUtil.isValidPhone on the trimmed text and marks the whole phone card red on
     * failure.
     */
    private boolean isValidatePhoneInfo() {
        if (!RegExUtil.isValidPhone(mEdtPhone.getText().toString().trim())) {
            mCVEditPhoneAdd.setBackgroundResource(R.drawable.border_red);
            mTvPhoneError.setVisibility(View.VISIBLE);
            return false;
        } else {
            mTvPhoneError.setVisibility(View.GONE);
            mCVEditPhoneAdd.setBackgroundResource(R.drawable.cardview_border);
        }
        return true;
    }

    /**
     * Empty input and badly formed input show different messages, so the error text is rewritten
     * on each failing call.
     */
    private boolean isValidateUserEmailInfo() {
        String value = mEdtEmail.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            mTvEmailError.setVisibility(View.VISIBLE);
            mTvEmailError.setText(R.string.txt_required_email);
            mCVEditEmailAdd.setBackgroundResource(R.drawable.border_red);
            return false;
        } else if (!RegExUtil.isValidEmail(value)) {
            mTvEmailError.setVisibility(View.VISIBLE);
            mTvEmailError.setText(R.string.txt_incorrect_email);
            mCVEditEmailAdd.setBackgroundResource(R.drawable.border_red);
            return false;
        } else {
            mTvEmailError.setVisibility(View.GONE);
            mCVEditEmailAdd.setBackgroundResource(R.drawable.cardview_border);
        }
        return true;
    }

    /**
     * Only checks that the trimmed code is non-empty; the company name is not checked.
     */
    private boolean isValidateAWDInfo() {

        if (TextUtils.isEmpty(mEtAWDNumber.getText().toString().trim())) {
            mTvAWDError.setVisibility(View.VISIBLE);
            mCVEditWADAdd.setBackgroundResource(R.drawable.border_red);
            return false;
        } else {
            mTvAWDError.setVisibility(View.GONE);
            mCVEditWADAdd.setBackgroundResource(R.drawable.cardview_border);
        }
        return true;
    }

    /**
     * An empty current password marks that field; a new password equal to the current one shows an
     * alert instead; otherwise the new-password view's own check decides. For example "abc" in
     * both fields returns false with the same-password alert.
     */
    private boolean isValidateUserPasswordInfo() {
        String currentPassword = mCpCurrentPasswordEdit.getText().toString().trim();
        String newPassword = mCpNewPasswordEdit.getText().toString().trim();

        if (TextUtils.isEmpty(currentPassword)) {
            mCpCurrentPasswordEdit.showErrorMessage(true);
            return false;
        } else if (currentPassword.equals(newPassword)) {
            mEditAccountInfoView.showAlertDialog(mActivity.getString(R.string.txt_same_Password));
            return false;
        } else {
            mCpCurrentPasswordEdit.showErrorMessage(false);
            return mCpNewPasswordEdit.isPasswordValid();
        }
    }


    /**
     * Records the country and replaces the spinner adapter, which resets the selection, so
     * setStateValue must be called after this.
     */
    private void populateStateList(String countryCode) {
        mCountryCode = countryCode;
        List<StateData> stateDataList = AppUtil.getStateList(mActivity, countryCode);
        mStateAdapter = new StateAdapter(mActivity, R.layout.view_spinner_row, stateDataList);
        mSpState.setAdapter(mStateAdapter);
    }

    /**
     * A CheckBox toggles before its click listener runs, so isChecked here already reports the new
     * state.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_save:
                // Nothing is sent unless mActivity.isNetworkAvailable() returns true.
                if (mActivity.isNetworkAvailable()) {
                    sendProfileUpdateRequest();
                }
                break;
            case R.id.ll_btn_lwa:
                loginWithAmazon();
                break;
            case R.id.btn_unlink_amz:
                showAmazonUnlinkDialog();
                break;
            // Deletion itself starts only after the two-factor dialog reports success.
            case R.id.btn_delete_account:
                // 1) Track Analytics
                GATracker.getInstance().trackAccountDeleteEvent("Account Status", "Customer Profile Events",
                        "Click_Yes_Account_Delete", "NA", null);
                // 2) Make service call
                showTwoFactorAuthDialog();
                break;
            case R.id.cb_primary_phone:
                setPrimaryPhone((CheckBox) v);
                break;
            case R.id.cb_primary_awd:
                setPrimaryAwd((CheckBox) v);
                break;
            case R.id.cb_primary_email:
                setPrimaryEmail((CheckBox) v);
                break;
            case R.id.cb_receive_email_offers:
                isEmailOptedInPromotions = ((CheckBox) v).isChecked();
                break;

            case R.id.cb_receive_electronic:
                isEmailOptedInEReceipt = ((CheckBox) v).isChecked();
                break;
            case R.id.cb_primary_address:
                setPrimaryAddress((CheckBox) v);
                break;
            case R.id.iv_state_arrow:
                mSpState.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * On success the profile delete request starts; failure and cancel keep the screen as it is.
     */
    private void showTwoFactorAuthDialog() {
        TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog();
        twoFactorAuthDialog.setPresenter(this);
        Bundle bundle = new Bundle();
        bundle.putString("pwdDesc", mActivity.getString(R.string.txt_enter_password_delete_account));
        bundle.putBoolean("touchIdEnabled", true);
        twoFactorAuthDialog.setArguments(bundle);
        twoFactorAuthDialog.setView(mEditAccountInfoView);
        twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object successResponse) {
                callProfileDeleteService();
            }

            @Override
            public void onTwoFactorAuthFail(Object failedResponse) {
                // Do Nothing
            }
        });

        twoFactorAuthDialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {
                // Do Nothing
            }
        });
        twoFactorAuthDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * DELETE_PROFILE is stored before the request so handleSuccessResponse sends the user to the
     * home screen when the plain Response arrives.
     */
    private void callProfileDeleteService() {
        updateType = ProfileUpdateService.UpdateType.DELETE_PROFILE;
        mEditAccountInfoView.showProgress(false, this);
        startRequest(new ProfileDeleteService(this));
    }

    /**
     * The whole address form must pass validation before the primary box can be ticked; otherwise
     * it is unticked. Without a current primary address, or when unticking, the flag is taken
     * directly; otherwise a confirmation dialog decides.
     */
    private void setPrimaryAddress(CheckBox checkBoxView) {

        boolean isAddressChecked = checkBoxView.isChecked();

        if (isValidateUserAddressInfo()) {
            if (mPrimaryAddress == null || !isAddressChecked) {
                isAddressPrimary = checkBoxView.isChecked();
            } else {
                String title = mActivity.getResources().getString(R.string.txt_address);
                String primaryTitle = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_title), title);
                String primaryDesc = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_desc), title, title);
                showPrimaryFieldChangeDialog(mPrimaryAddress, primaryTitle, primaryDesc);
            }
        } else {
            checkBoxView.setChecked(false);
        }
    }

    /**
     * Validation failure unticks the box. The dialog is skipped when there is no current primary
     * number, it is empty or equals the txt_phone_no text, or the box is being unticked; the local
     * shadows the field, hence this.isPhonePrimary.
     */
    private void setPrimaryPhone(CheckBox checkBoxView) {
        boolean isPhonePrimary = checkBoxView.isChecked();
        String phoneTxt = mActivity.getResources().getString(R.string.txt_phone_no);

        if (isValidatePhoneInfo()) {
            if (mPrimaryPhoneNumber == null || TextUtils.isEmpty(mPrimaryPhoneNumber.getPhoneNumber()) ||
                    mPrimaryPhoneNumber.getPhoneNumber().equalsIgnoreCase(phoneTxt) || !isPhonePrimary) {
                this.isPhonePrimary = checkBoxView.isChecked();
            } else {
                String primaryTitle = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_title), phoneTxt);
                String primaryDesc = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_desc), phoneTxt, phoneTxt);
                showPrimaryFieldChangeDialog(mPrimaryPhoneNumber, primaryTitle, primaryDesc);
            }

        } else {
            checkBoxView.setChecked(false);
        }
    }

    /**
     * The dialog is skipped when there is no current primary code, when it matches the entered
     * code ignoring case, or when the box is being unticked; an empty code unticks the box.
     */
    private void setPrimaryAwd(CheckBox checkBoxView) {
        boolean isDiscountChecked = checkBoxView.isChecked();
        checkIfUserAWDAreNotSame();
        String discountValue = mEtAWDNumber.getText().toString().trim();
        if (isValidateAWDInfo()) {
            if (mPrimaryDiscountCode == null || TextUtils.isEmpty(mPrimaryDiscountCode.getDiscountCode())
                    || mPrimaryDiscountCode.getDiscountCode().equalsIgnoreCase(discountValue) || !isDiscountChecked) {
                isDiscountCodePrimary = checkBoxView.isChecked();
            } else {
                String title = mActivity.getResources().getString(R.string.txt_discount_code_1);
                String primaryTitle = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_title), title);
                String primaryDesc = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_desc), title, title);
                showPrimaryFieldChangeDialog(mPrimaryDiscountCode, primaryTitle, primaryDesc);
            }
        } else {
            checkBoxView.setChecked(false);
        }
    }

    /**
     * The entered email must be valid; the dialog is skipped when there is no current primary
     * email, when it matches the entered text ignoring case, or when the box is being unticked.
     */
    private void setPrimaryEmail(CheckBox checkBoxView) {
        boolean isEmailPrimary = checkBoxView.isChecked();
        if (isValidateUserEmailInfo()) {
            String emailId = mEdtEmail.getText().toString().trim();
            if (mPrimaryEmail == null || TextUtils.isEmpty(mPrimaryEmail.getEmail()) ||
                    mPrimaryEmail.getEmail().equalsIgnoreCase(emailId) || !isEmailPrimary) {
                this.isEmailPrimary = checkBoxView.isChecked();
            } else {
                String emailTxt = mActivity.getResources().getString(R.string.txt_email_address);
                String title = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_title), emailTxt);
                String primaryDesc = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_desc), emailTxt, emailTxt);
                showPrimaryFieldChangeDialog(mPrimaryEmail, title, primaryDesc);
            }
        } else {
            checkBoxView.setChecked(false);
        }
    }

    /**
     * Confirm starts the unlink request with a progress indicator only when the network is
     * available; both buttons dismiss the dialog.
     */
    private void showAmazonUnlinkDialog() {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData amazonLoginFailureData = new DialogData();
        amazonLoginFailureData.setCancelable(true);
        amazonLoginFailureData.setTitleIcon(R.drawable.ic_alert);
        amazonLoginFailureData.setTitle(mActivity.getString(R.string.txt_dialog_unlink_txt));
        amazonLoginFailureData.setMessage(mActivity.getString(R.string.txt_dialog_unlink_sub_txt));

        amazonLoginFailureData.setPositiveBtnText(mActivity.getText(R.string.btn_txt_confirm));
        amazonLoginFailureData.setPositiveClick(view -> {
            if (mActivity.isNetworkAvailable()) {
                mActivity.showProgress(true);
                callUnlinkService();
            }
            customAlertDialog.dismiss();
        });

        amazonLoginFailureData.setNegativeBtnText(mActivity.getText(R.string.txt_btn_cancel));
        amazonLoginFailureData.setNegativeClick(view -> customAlertDialog.dismiss());
        customAlertDialog.setCustomDialogData(amazonLoginFailureData);
        customAlertDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * unlink service call on confirm button click
     */
    private void callUnlinkService() {
        startRequest(new UnlinkAmazonAccService(new IResponseListener() {
            @Override
            public void onSuccessResponse(Object response) {
                AuthenticationResponse authenticationResponse = (AuthenticationResponse) response;
                Customer mCustomer = authenticationResponse.getCustomer();
                if (mCustomer != null) {
                    setCustomerLoginData(mCustomer, authenticationResponse);
                }
            }

            @Override
            public void onErrorResponse(Object error) {
                EditAccountInfoPresenter.super.onErrorResponse(error);
                mActivity.dismissProgress();
            }

            @Override
            public void onFailureResponse(Throwable throwable) {
                EditAccountInfoPresenter.super.onFailureResponse(throwable);
                mActivity.dismissProgress();
            }
        }));
    }

    /**
     * The enhanced elements are copied from the old profile onto the returned customer before it
     * is cached; the customer is marked authenticated, the Amazon login flag is cleared, and the
     * stored confirmation number is removed before the reservation and rental lists are requested.
     */
    private void setCustomerLoginData(Customer mCustomer, AuthenticationResponse authenticationResponse) {
        mCustomer.setEnhancedElements(mCustomerData.getEnhancedElements());
        authenticationResponse.getResponseInfo().setUserState("AUTHENTICATED");
        CustomerProfileData.getInstance().setCustomer(mCustomer);
        AppConstants.IS_AMAZON_LOGIN = false;
        AppUtil.setUserLoginPrefData(mCustomer, authenticationResponse.getResponseInfo());
        handleCustomerResponse(mCustomer);
        PreferenceManager.putString("confirmationNumber", null);
        // finish() inside handleCustomerResponse only schedules the activity to close, so these
        // requests still start.
        retrieveReservationList();
        retrieveRentalsList();
    }

    /**
     * Resets the login preferences and cached reservations, stores the customer and closes the
     * screen, then requests profile rules and the vehicle make and model for the country of
     * residence and the favourite location.
     */
    private void handleCustomerResponse(Customer customer) {
        if (customer != null) {
            PreferenceManager.putBoolean("isFirstTimeLogin", false);
            PreferenceManager.putBoolean("isfingerprint", true);
            RetrieveReservationResponse.setRetrieveReservationResponse(null);
            PreferenceManager.removeValue("recentReservations");
            LocalyticsUtil.sendCustomDimensions(customer);
            callDBUpdate(customer);
            CustomerProfileData.getInstance().setCustomer(customer);
            PersonalDetails personalDetails = customer.getPersonalDetails();
            TravelPreferences travelPreferences = customer.getTravelPreferences();
            if (personalDetails != null) {
                String countryCodeOfResidence = personalDetails.getCountryCodeOfResidence();
                if (!TextUtils.isEmpty(countryCodeOfResidence)) {
                    sendProfileRuleRequest(countryCodeOfResidence);
                    sendMakeModel(travelPreferences, countryCodeOfResidence);

                }
            }
            callLocationSearch(travelPreferences);
        }
    }

    /**
     * The reply comes back to this presenter, since it is passed as the listener.
     */
    private void sendProfileRuleRequest(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            startRequest(new ProfileRulesService(countryCode, this));
        }
    }


    /**
     * call makemodel service
     */
    private void sendMakeModel(TravelPreferences travelPreferences, String countryCodeOfResidence) {
        if (travelPreferences != null) {
            List<MakeModelDetails> makeModelDetailsList = travelPreferences.getMakeModelDetails();
            if (makeModelDetailsList != null && !makeModelDetailsList.isEmpty()) {
                MakeModelDetails makeModelDetails = makeModelDetailsList.get(0);
                if (makeModelDetails != null
                        && makeModelDetails.getMakeModelCode() != null) {
                    sendMakeModelRequest(countryCodeOfResidence, makeModelDetails.getMakeModelCode());
                }
            }
        }
    }

    /**
     * to call getLocationInfo service
     */
    private void callLocationSearch(TravelPreferences travelPreferences) {
        if (travelPreferences != null) {
            LocationDetails locationDetails = travelPreferences.getFavouriteLocation();
            if (locationDetails != null && locationDetails.getCode() != null) {
                sendLocationSearchByCode(locationDetails.getCode());
            }
        }
    }

    /**
     * Clears the stored customer info before saving the new customer, dismisses the progress shown
     * by the unlink confirm, and closes the screen.
     */
    private void callDBUpdate(Customer customer) {
        UserPreferences.clearCustomerInfo();
        UserPreferences.getInstance().setCustomer(customer);
        mActivity.dismissProgress();
        finishActivity();
    }

    /**
     * Edit keys go through load helpers that validate and close without a request when nothing
     * changed; add keys validate here or inside their helper. Keys with no save action fall to the
     * default, and their screens hide the save button anyway.
     */
    private void sendProfileUpdateRequest() {
        Customer customer = new Customer();
        switch (mLoadScreen) {
            case "NAME":
                loadNameScreen(customer);
                break;
            case "PWD":
                loadPwdScreen(customer);
                break;
            case "EDIT_EMAIL":
                loadEmailScreen();
                break;
            case "EDIT_AWD":
                loadAwdScreen();
                break;
            case "EDIT_ADDRESS":
                loadAddressScreen();
                break;
            case "EDIT_PHONE":
                loadEditPhoneScreen();
                break;
            case "ADD_AWD":
                if (isValidateAWDInfo()) {
                    callAWDUpdateService(true);
                }
                break;
            case "ADD_EMAIL":
                callEmailUpdateService(true);
                break;
            case "ADD_PHONE":
                loadAddPhoneScreen();
                break;
            case "ADD_ADDRESS":
                if (isValidateUserAddressInfo()) {
                    callAddressUpdateService(true);
                }
                break;
            case "EDIT_EMIAL_PHONE":
                updateConfirmContactDetails();
                break;
            default:
                break;
        }
    }

    /**
     * Sends only when both fields pass validation and both trimmed values are non-empty.
     */
    private void updateConfirmContactDetails() {

        if (validatePhoneEmail()) {
            String emailPrimary = Objects.requireNonNull(mEdtEmailId.getText()).toString().trim();
            String phonePrimary = Objects.requireNonNull(mEdtPhoneNumber.getText()).toString().trim();
            if (!emailPrimary.isEmpty() && !phonePrimary.isEmpty()) {
                callUpdateContactDetailsService(emailPrimary, phonePrimary);
            }
        }

    }

    /**
     * Checks AppUtil.showEnhancedProfile() again rather than the field; the enhanced format sends
     * one-entry email and phone arrays, and the other builds a Customer with one email and one
     * number marked as a contact-info update.
     */
    private void callUpdateContactDetailsService(String emailPrimary, String phonePrimary) {
        updateType = ProfileUpdateService.UpdateType.ADD_PHONE_EMAIL;
        mEditAccountInfoView.showProgress(false, this);
        if (AppUtil.showEnhancedProfile()) {
            JsonArray emailNode = getContactRequest("email", emailPrimary);
            JsonArray phoneNode = getContactRequest("phoneNumber", phonePrimary);
            ProfileRequestEP profileRequest = new ProfileRequestEP(emailNode, phoneNode);
            profileRequest.setUpdateContactInfo(true);
            startRequest(new ProfileUpdateService(profileRequest, AppUtil.getMembershipId(), AppUtil.getLastName(), this, updateType));
        } else {
            Customer customer = new Customer();
            PersonalDetails personalDetails = new PersonalDetails();
            List<Email> emailNode = new ArrayList<>();
            Email email = new Email();
            email.setEmail(emailPrimary);
            emailNode.add(email);
            personalDetails.setEmails(emailNode);

            List<PhoneNumber> phoneNumbers = new ArrayList<>();
            PhoneNumber phoneNumber = new PhoneNumber();
            phoneNumber.setPhoneNumber(phonePrimary);
            phoneNumbers.add(phoneNumber);
            personalDetails.setPhoneNumbers(phoneNumbers);
            personalDetails.setUpdateContactInfo(true);
            customer.setPersonalDetails(personalDetails);
            ProfileRequest profileRequest = new ProfileRequest(customer);
            startRequest(new ProfileUpdateService(profileRequest, AppUtil.getMembershipId(), AppUtil.getLastName(), this, updateType));
        }
    }


    private JsonArray getContactRequest(String fieldName, String primaryValue) {
        JsonArray contactNode = new JsonArray();
        JsonObject contact = new JsonObject();
        contact.addProperty(fieldName, primaryValue);
        contact.addProperty("primary", true);
        if (primaryValue.contains("***")) {
            contact.addProperty("operationType", "UPDATE");
        } else {
            contact.addProperty("operationType", "ADD");
        }
        contactNode.add(contact);
        return contactNode;
    }

    /**
     * Each check runs once on its own first so both fields show their error state, because the &&
     * below skips the phone check once the email fails.
     */
    private boolean validatePhoneEmail() {
        isValidPrimaryEmail();
        isValidPrimaryPhone();
        return isValidPrimaryEmail() && isValidPrimaryPhone();
    }


    /**
     * Text equal to the stored email ignoring case passes even if it holds asterisks; any other
     * text must be asterisk-free and pass RegExUtil.isValidEmail, and empty text fails.
     */
    private boolean isValidPrimaryEmail() {
        String primaryEmail = mEdtEmailId.getText().toString().trim();
        if (!TextUtils.isEmpty(primaryEmail)) {
            if (!TextUtils.isEmpty(AppUtil.getEmailId()) &&
                    AppUtil.getEmailId().equalsIgnoreCase(primaryEmail)) {
                mTvIncorrectEmail.setVisibility(View.GONE);
                mLLPrimaryEmail.setBackgroundResource(R.drawable.cardview_border);
                return true;
            } else {
                if (!primaryEmail.contains("*")) {
                    if (RegExUtil.isValidEmail(primaryEmail)) {
                        mTvIncorrectEmail.setVisibility(View.GONE);
                        mLLPrimaryEmail.setBackgroundResource(R.drawable.cardview_border);
                        return true;
                    } else {
                        mTvIncorrectEmail.setVisibility(View.VISIBLE);
                        mLLPrimaryEmail.setBackgroundResource(R.drawable.border_red);
                        return false;
                    }
                } else {
                    mTvIncorrectEmail.setVisibility(View.VISIBLE);
                    mLLPrimaryEmail.setBackgroundResource(R.drawable.border_red);
                    return false;
                }
            }
        } else {
            mTvIncorrectEmail.setVisibility(View.VISIBLE);
            mLLPrimaryEmail.setBackgroundResource(R.drawable.border_red);
            return false;
        }
    }

    /**
     * Same rules as isValidPrimaryEmail with the stored phone number and RegExUtil.isValidPhone.
     */
    private boolean isValidPrimaryPhone() {
        String phonePrimary = mEdtPhoneNumber.getText().toString().trim();
        if (!TextUtils.isEmpty(phonePrimary)) {
            if (!TextUtils.isEmpty(AppUtil.getPhoneNumber()) &&
                    AppUtil.getPhoneNumber().equalsIgnoreCase(phonePrimary)) {
                mTvIncorrectPhone.setVisibility(View.GONE);
                mLLPrimaryPhone.setBackgroundResource(R.drawable.cardview_border);
                return true;
            } else {
                if (!phonePrimary.contains("*")) {
                    if (RegExUtil.isValidPhone(phonePrimary)) {
                        mTvIncorrectPhone.setVisibility(View.GONE);
                        mLLPrimaryPhone.setBackgroundResource(R.drawable.cardview_border);
                        return true;
                    } else {
                        mLLPrimaryPhone.setBackgroundResource(R.drawable.border_red);
                        mTvIncorrectPhone.setVisibility(View.VISIBLE);
                        return false;
                    }
                } else {
                    mLLPrimaryPhone.setBackgroundResource(R.drawable.border_red);
                    mTvIncorrectPhone.setVisibility(View.VISIBLE);
                    return false;
                }
            }
        } else {
            mLLPrimaryPhone.setBackgroundResource(R.drawable.border_red);
            mTvIncorrectPhone.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * When the number will be primary and the customer has opted in to SMS, it is first checked
     * with the validation service, and the add request follows only after that reply succeeds;
     * otherwise it is added directly.
     */
    private void loadAddPhoneScreen() {
        if (isValidatePhoneInfo()) {
            if (mPhoneNumber != null && mPhoneNumber.isPrimary() &&
                    mCustomerData.getCommunicationPreferences().getOptedInSMS()) {
                updateType = ProfileUpdateService.UpdateType.VALIDATE_PH_NUMBER_ADD;
                callPhoneNumberValidateService();
            } else {
                if (mCBPrimaryPhoneNumber.isChecked() && mCustomerData.getCommunicationPreferences().getOptedInSMS()) {
                    updateType = ProfileUpdateService.UpdateType.VALIDATE_PH_NUMBER_ADD;
                    callPhoneNumberValidateService();
                } else {
                    callPhoneNumberUpdateService(true);
                }
            }
        }
    }

    /**
     * Closes without a request when nothing changed; otherwise follows the same SMS rule as
     * loadAddPhoneScreen before updating the existing number.
     */
    private void loadEditPhoneScreen() {
        if (isValidatePhoneInfo()) {

            if (!userHasMadeChanges("EDIT_PHONE")) {
                mActivity.finish();
                return;
            }
            if (mPhoneNumber != null && mPhoneNumber.isPrimary() &&
                    mCustomerData.getCommunicationPreferences().getOptedInSMS()) {
                updateType = ProfileUpdateService.UpdateType.VALIDATE_PH_NUMBER_UPDATE;
                callPhoneNumberValidateService();
            } else {
                if (mCBPrimaryPhoneNumber.isChecked() && mCustomerData.getCommunicationPreferences().getOptedInSMS()) {
                    updateType = ProfileUpdateService.UpdateType.VALIDATE_PH_NUMBER_UPDATE;
                    callPhoneNumberValidateService();
                } else {
                    callPhoneNumberUpdateService(false);
                }
            }
        }
    }

    /**
     * Closes without a request when nothing changed; otherwise sends the JsonArray update or the
     * full non-enhanced address.
     */
    private void loadAddressScreen() {
        if (isValidateUserAddressInfo()) {
            if (!userHasMadeChanges("EDIT_ADDRESS")) {
                mActivity.finish();
                return;
            }
            if (isEnhanceProfileCountry) {
                callAddressUpdateService(false);
            } else {
                callAddressUpdateServiceForNonEP();
            }
        }
    }

    /**
     * The middle name is set only when non-empty, so an emptied middle name leaves that property
     * unset in the request.
     */
    private void loadNameScreen(Customer customer) {
        if (isValidateUserNameInfo()) {
            if (!userHasMadeChanges("NAME")) {
                mActivity.finish();
                return;
            }

            PersonalDetails personalDetails = new PersonalDetails();
            personalDetails.setFirstName(mEtFirstName.getText().toString().trim());
            String middleName = mEtMiddleName.getText().toString().trim();
            if (!TextUtils.isEmpty(middleName)) {
                personalDetails.setMiddleName(middleName);
            }
            personalDetails.setLastName(mEtLastName.getText().toString().trim());
            customer.setPersonalDetails(personalDetails);
            callProfileUpdateService(customer, ProfileUpdateService.UpdateType.UPDATE_NAME);
        }
    }

    /**
     * No field check runs before the change test, so an edit that empties both fields still
     * reaches the update.
     */
    private void loadAwdScreen() {
        if (!userHasMadeChanges("EDIT_AWD")) {
            mActivity.finish();
            return;
        }
        if (isEnhanceProfileCountry) {
            callAWDUpdateService(false);
        } else {
            callAWDUpdateServiceForNonEP();
        }
    }

    /**
     * Validates, then closes when nothing changed, otherwise sends in the format chosen by
     * isEnhanceProfileCountry.
     */
    private void loadEmailScreen() {
        if (isValidateUserEmailInfo()) {
            if (!userHasMadeChanges("EDIT_EMAIL")) {
                mActivity.finish();
                return;
            }
            if (isEnhanceProfileCountry) {
                callEmailUpdateService(false);
            } else {
                callEmailUpdateForNonEP();
            }
        }
    }

    /**
     * With both fields empty, a logged-out user gets the validation errors and anyone else just
     * leaves the screen; the request carries the untrimmed texts, while the checks compare trimmed
     * ones.
     */
    private void loadPwdScreen(Customer customer) {
        if (TextUtils.isEmpty(mCpCurrentPasswordEdit.getText().toString()) && TextUtils.isEmpty(mCpNewPasswordEdit.getText().toString())) {
            if (mActivity.mIsLogoutUser) {
                isValidateUserPasswordInfo();
            } else {
                mActivity.finish();
            }
        } else if (isValidateUserPasswordInfo()) {
            PasswordResetDetails passwordResetDetails = new PasswordResetDetails();
            passwordResetDetails.setPassword(mCpNewPasswordEdit.getText().toString());
            passwordResetDetails.setOldPassword(mCpCurrentPasswordEdit.getText().toString());
            customer.setPasswordResetDetails(passwordResetDetails);
            callProfileUpdateService(customer, ProfileUpdateService.UpdateType.UPDATE_PWD);
        }
    }

    /**
     * Sends the whole email list as one entry holding the trimmed field text.
     */
    private void callEmailUpdateForNonEP() {
        Customer customer = new Customer();
        PersonalDetails personalDetails = new PersonalDetails();
        Email email = new Email();
        email.setEmail(mEdtEmail.getText().toString().trim());
        List<Email> emails = new ArrayList<>();
        emails.add(email);
        personalDetails.setEmails(emails);
        customer.setPersonalDetails(personalDetails);
        callProfileUpdateService(customer, ProfileUpdateService.UpdateType.UPDATE_EMAIL);
    }

    /**
     * A value with three asterisks is left out so the email itself is not sent; the local
     * updateType shadows the field, which callProfileUpdateService then sets.
     */
    private void callEmailUpdateService(boolean isAdd) {
        if (isValidateUserEmailInfo()) {
            JsonArray requestNode = new JsonArray();
            JsonObject emailObject = new JsonObject();
            String emailId = mEdtEmail.getText().toString().trim();
            if (!emailId.contains("***")) {
                emailObject.addProperty("email", emailId);
            }
            emailObject.addProperty("primary", isEmailPrimary);
            if (!AppUtil.isCountryUSOrCA(AppUtil.getCCRFromPreference())) {
                emailObject.addProperty("optedInEreceipt", isEmailOptedInEReceipt);
            }

            emailObject.addProperty("optedInPromotions", isEmailOptedInPromotions);
            ProfileUpdateService.UpdateType updateType;
            if (isAdd) {
                updateType = ProfileUpdateService.UpdateType.ADD_EMAIL;
                emailObject.addProperty("operationType", "ADD");
            } else {
                // positionInd identifies which stored email is updated and is sent only when
                // known.
                if (mEmail.getPositionInd() != null) {
                    emailObject.addProperty("positionInd", mEmail.getPositionInd());
                }
                updateType = ProfileUpdateService.UpdateType.UPDATE_EMAIL;
                emailObject.addProperty("operationType", "UPDATE");
            }
            requestNode.add(emailObject);
            callProfileUpdateService(requestNode, updateType);
        }
    }

    /**
     * Wraps one discount code, filled by setBCDRequestParameters, in travel preferences.
     */
    private void callAWDUpdateServiceForNonEP() {
        Customer customer = new Customer();

        TravelPreferences travelPreferences = new TravelPreferences();
        DiscountCodes discountCode = new DiscountCodes();
        setBCDRequestParameters(discountCode);
        List<DiscountCodes> discountCodes = new ArrayList<>();
        discountCodes.add(0, discountCode);
        travelPreferences.setDiscountCodes(discountCodes);
        customer.setTravelPreferences(travelPreferences);
        callProfileUpdateService(customer, ProfileUpdateService.UpdateType.UPDATE_DISCOUNT);
    }

    /**
     * Sends the entered code whenever it is non-empty, an empty string when it was cleared but one
     * was stored, and null when both are empty; for example entered "" with stored "X1" sends "".
     * The company name follows the same three cases.
     */
    private void setBCDRequestParameters(DiscountCodes discountCodeParam) {
        String mCustomerEnteredAWD = mEtAWDNumber.getText().toString().trim();
        String mCustomerEnterCompanyCode = mEtCompanyName.getText().toString().trim();

        boolean isCustomerEnteredAWDEmpty = TextUtils.isEmpty(mCustomerEnteredAWD),
                isCustomerEnterCompanyCodeEmpty = TextUtils.isEmpty(mCustomerEnterCompanyCode);

        if (!isCustomerEnteredAWDEmpty && TextUtils.isEmpty(customerBCD)
                || !isCustomerEnteredAWDEmpty && !TextUtils.isEmpty(customerBCD)) {
            discountCodeParam.setDiscountCode(mCustomerEnteredAWD);

        } else if (isCustomerEnteredAWDEmpty && !TextUtils.isEmpty(customerBCD)) {
            discountCodeParam.setDiscountCode("");

        } else {
            discountCodeParam.setDiscountCode(null);

        }

        if (!isCustomerEnterCompanyCodeEmpty && TextUtils.isEmpty(customerBCDCompanyCode)
                || !isCustomerEnterCompanyCodeEmpty && !TextUtils.isEmpty(customerBCDCompanyCode)) {
            discountCodeParam.setCompanyName(mCustomerEnterCompanyCode);

        } else if (isCustomerEnterCompanyCodeEmpty && !TextUtils.isEmpty(customerBCDCompanyCode)) {
            discountCodeParam.setCompanyName("");

        } else {
            discountCodeParam.setCompanyName(null);

        }
    }

    /**
     * Records the two change flags for analytics in onAWDSuccess and sends nothing when neither
     * field nor the primary flag changed, leaving the screen open.
     */
    private void callAWDUpdateService(boolean isAdd) {
        isAWDChanged = checkIfUserAWDAreNotSame();
        isCompanyNameChanged = checkIfUserCompanyNameAreNotSame();
        if (checkIfUserAWDOrCompanyNameAreNotSame()) {
            String mBCDValue = mEtAWDNumber.getText().toString().trim();
            String mBCDCompanyName = mEtCompanyName.getText().toString().trim();

            JsonArray requestNode = new JsonArray();

            JsonObject discountCodesObject = new JsonObject();

            discountCodesObject.addProperty("discountCode", mBCDValue);
            discountCodesObject.addProperty("companyName", mBCDCompanyName);

            // When the customer has no discount codes yet, the new one is forced primary
            // regardless of the checkbox.
            if (mCustomerData != null && mCustomerData.getEnhancedElements() != null &&
                    (mCustomerData.getEnhancedElements().getDiscountCodes() == null ||
                            mCustomerData.getEnhancedElements().getDiscountCodes().isEmpty())) {
                discountCodesObject.addProperty("primary", true);
            } else {
                discountCodesObject.addProperty("primary", isDiscountCodePrimary);
            }

            ProfileUpdateService.UpdateType updateType;
            if (isAdd) {
                discountCodesObject.addProperty("operationType", "ADD");
                updateType = ProfileUpdateService.UpdateType.ADD_DISCOUNT;

            } else {
                // UPDATE targets the stored entry by its positionInd; edit mode guarantees
                // mDiscountCode is set.
                discountCodesObject.addProperty("positionInd", mDiscountCode.getPositionInd());
                discountCodesObject.addProperty("operationType", "UPDATE");
                updateType = ProfileUpdateService.UpdateType.UPDATE_DISCOUNT;

            }
            requestNode.add(discountCodesObject);
            callProfileUpdateService(requestNode, updateType);
        }
    }

    private void callAddressUpdateServiceForNonEP() {
        Customer customer = new Customer();
        PersonalDetails personalDetails = new PersonalDetails();
        Address address = new Address();
        address.setAddressLine1(mEtAddressLine1.getText().toString().trim());
        address.setAddressLine2(TextUtils.isEmpty(mEtAddressLine2.getText().toString()) ? "" : mEtAddressLine2.getText().toString().trim());
        address.setAddressLine3(TextUtils.isEmpty(mEtAddressLine3.getText().toString()) ? "" : mEtAddressLine3.getText().toString().trim());
        address.setCity(mEtCity.getText().toString().trim());
        address.setCountryCode(mCountryCode);
        if (mStateData != null && !TextUtils.isEmpty(mStateData.getStateCode())) {
            address.setStateCode(mStateData.getStateCode());
        }
        // Unlike the other fields this value is not trimmed.
        address.setPostalCode(mEtZipCode.getText().toString());
        List<Address> addressList = new ArrayList<>();
        addressList.add(address);
        personalDetails.setAddress(addressList);
        PhoneNumber phoneNumber = new PhoneNumber();
        phoneNumber.setPhoneNumber(TextUtils.isEmpty(mEtAddressPhoneNumber.getText().toString()) ? "" : mEtAddressPhoneNumber.getText().toString().trim());
        List<PhoneNumber> phoneNumbers = new ArrayList<>();
        phoneNumbers.add(phoneNumber);
        personalDetails.setPhoneNumbers(phoneNumbers);
        customer.setPersonalDetails(personalDetails);
        callProfileUpdateService(customer, ProfileUpdateService.UpdateType.UPDATE_ADDRESS);
    }

    private void callAddressUpdateService(boolean isAdd) {

        JsonArray requestNode = new JsonArray();

        JsonObject addressObject = new JsonObject();
        JsonObject fieldsToBeDeleted = new JsonObject();

        setAddressLine1(addressObject);

        setAddressLine2(addressObject, fieldsToBeDeleted);
        setAddressLine3(addressObject, fieldsToBeDeleted);
        if (mCvCity.getVisibility() == View.VISIBLE) {
            String city = mEtCity.getText().toString().trim();
            if (!city.contains("***")) {
                addressObject.addProperty("city", city);
            }
        }

        addressObject.addProperty("countryCode", mCountryCode);

        if (mCvState.getVisibility() == View.VISIBLE) {
            if (mStateData != null && !TextUtils.isEmpty(mStateData.getStateCode())) {
                addressObject.addProperty("stateCode", mStateData.getStateCode());
            }
        }


        if (mCvZipCode.getVisibility() == View.VISIBLE) {
            String zipCode = mEtZipCode.getText().toString().trim();
            if (!zipCode.contains("***")) {
                addressObject.addProperty("postalCode", zipCode);
            }
        }

        addressObject.addProperty("primary", isAddressPrimary);

        ProfileUpdateService.UpdateType updateType;
        if (isAdd) {
            addressObject.addProperty("operationType", "ADD");
            updateType = ProfileUpdateService.UpdateType.ADD_ADDRESS;

        } else {
            addressObject.addProperty("positionInd", mAddress.getPositionInd());
            addressObject.addProperty("operationType", "UPDATE");
            updateType = ProfileUpdateService.UpdateType.UPDATE_ADDRESS;
            addressObject.add("fieldsToBeDeleted", fieldsToBeDeleted);
        }

        requestNode.add(addressObject);

        callProfileUpdateService(requestNode, updateType);
    }

    private void setAddressLine3(JsonObject addressObject, JsonObject fieldsToBeDeleted) {
        String addressLine3 = mEtAddressLine3.getText().toString();

        if (mCvAddress3.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(addressLine3)
        ) {
            if (!addressLine3.contains("***")) {
                addressObject.addProperty("addressLine3", addressLine3);
            }
        } else if (mCvAddress3.getVisibility() == View.VISIBLE) {
            addressObject.addProperty("addressLine3", "");
            fieldsToBeDeleted.addProperty("addressLine3", true);
        }
    }

    private void setAddressLine2(JsonObject addressObject, JsonObject fieldsToBeDeleted) {
        String addressLine2 = mEtAddressLine2.getText().toString();
        if (!TextUtils.isEmpty(addressLine2)
        ) {
            if (!addressLine2.contains("***")) {
                addressObject.addProperty("addressLine2", addressLine2);
            }
        } else {
            addressObject.addProperty("addressLine2", "");
            fieldsToBeDeleted.addProperty("addressLine2", true);
        }
    }

    /**
     * Trimmed and already checked non-empty by isValidateUserAddressInfo.
     */
    private void setAddressLine1(JsonObject addressObject) {
        String addressLine1 = mEtAddressLine1.getText().toString().trim();
        if (!addressLine1.contains("***")) {
            addressObject.addProperty("addressLine1", addressLine1);
        }
    }

    /**
     * The caller has already stored VALIDATE_PH_NUMBER_ADD or _UPDATE, which handleSuccessResponse
     * uses to continue.
     */
    private void callPhoneNumberValidateService() {
        mEditAccountInfoView.showProgress(false, this);
        startRequest(new ValidatePhoneNumberService(mEdtPhone.getText().toString(), this));
    }


    /**
     * A value with three asterisks is left out; positionInd is sent for UPDATE only when known,
     * and the primary flag comes from isPhonePrimary.
     */
    private void callPhoneNumberUpdateService(boolean isAdd) {
        JsonArray requestNode = new JsonArray();
        JsonObject phoneNumberObj = new JsonObject();

        String phoneNumber = mEdtPhone.getText().toString();
        ProfileUpdateService.UpdateType updateType;
        if (!phoneNumber.contains("***")) {
            phoneNumberObj.addProperty("phoneNumber", phoneNumber);
        }
        phoneNumberObj.addProperty("primary", isPhonePrimary);


        if (isAdd) {
            updateType = ProfileUpdateService.UpdateType.ADD_PH_NUMBER;
            phoneNumberObj.addProperty("operationType", "ADD");

        } else {
            if (mPhoneNumber.getPositionInd() != null) {
                phoneNumberObj.addProperty("positionInd", mPhoneNumber.getPositionInd());
            }
            updateType = ProfileUpdateService.UpdateType.UPDATE_PH_NUMBER;
            phoneNumberObj.addProperty("operationType", "UPDATE");

        }

        requestNode.add(phoneNumberObj);

        callProfileUpdateService(requestNode, updateType);
    }


    /**
     * To check if user made any changes or not
     */
    private boolean userHasMadeChanges(String value) {
        boolean isChanged = false;
        switch (value) {
            case "NAME":
                isChanged = checkIfUserNamesAreNotSame();
                break;
            case "EDIT_EMAIL":
            case "ADD_EMAIL":
                isChanged = checkIfEmailDataChanged();
                break;
            case "EDIT_AWD":
            case "ADD_AWD":
                isChanged = checkIfUserAWDOrCompanyNameAreNotSame();
                break;
            case "EDIT_PHONE":
            case "ADD_PHONE":
                isChanged = checkIfPhoneNoAreNotSame();
                break;
            case "EDIT_ADDRESS":
            case "ADD_ADDRESS":
                isChanged = checkIfUserAddressAreNotSame();
                break;
        }
        return isChanged;
    }

    /**
     * With isEnhanceProfileCountry set, a null primary or e-receipt flag counts as unchanged, and
     * in add mode any ticked flag or non-empty text counts as a change; otherwise only the text is
     * compared with the first stored email, ignoring case.
     */
    private boolean checkIfEmailDataChanged() {
        boolean isChanged = false;
        if (isEnhanceProfileCountry) {
            boolean primaryEmailChanged = false, optedInPromotionChanged = false, eReceiptChanged = false, isEmailSame = false;
            if (mEmail != null) {

                primaryEmailChanged = mEmail.isPrimary() != null && mEmail.isPrimary() != isEmailPrimary;
                optedInPromotionChanged = mEmail.isOptedInPromotions() != isEmailOptedInPromotions;
                eReceiptChanged = mEmail.isOptedInEReceipt() != null && mEmail.isOptedInEReceipt() != isEmailOptedInEReceipt;
                isEmailSame = mEmail.getEmail().equalsIgnoreCase(mEdtEmail.getText().toString());
            } else {
                primaryEmailChanged = isEmailPrimary;
                optedInPromotionChanged = isEmailOptedInPromotions;
                eReceiptChanged = isEmailOptedInEReceipt;
                isEmailSame = TextUtils.isEmpty(mEdtEmail.getText().toString());

            }

            if (primaryEmailChanged ||
                    optedInPromotionChanged ||
                    eReceiptChanged ||
                    !isEmailSame) {
                isChanged = true;
            }
        } else {
            String oldEmail = "";
            if (mPersonalDetails != null && mPersonalDetails.getEmails() != null && !mPersonalDetails.getEmails().isEmpty()) {
                oldEmail = mPersonalDetails.getEmails().get(0).getEmail();
            }
            boolean emailEquals = oldEmail.equalsIgnoreCase(mEdtEmail.getText().toString());
            if (!emailEquals) {
                isChanged = true;
            }
        }
        return isChanged;
    }

    /**
     * With isEnhanceProfileCountry set, a change in the primary flag, code or company name counts,
     * and in add mode any ticked primary or non-empty field; for example stored "X1" with "x1"
     * typed counts as unchanged.
     */
    private boolean checkIfUserAWDOrCompanyNameAreNotSame() {
        boolean isChanged = false;
        if (isEnhanceProfileCountry) {
            if (mDiscountCode != null) {
                String bcdValue = "";
                String bcdCompanyCode = "";


                if (!TextUtils.isEmpty(mDiscountCode.getDiscountCode())) {
                    bcdValue = mDiscountCode.getDiscountCode();
                }

                boolean awdChanged = mEtAWDNumber != null && !bcdValue.equalsIgnoreCase(mEtAWDNumber.getText().toString());

                if (!TextUtils.isEmpty(mDiscountCode.getCompanyName())) {
                    bcdCompanyCode = mDiscountCode.getCompanyName();
                }

                boolean companyNameChanged = mEtCompanyName != null && !bcdCompanyCode.equalsIgnoreCase(mEtCompanyName.getText().toString());
                if (mDiscountCode.isPrimary() != isDiscountCodePrimary || awdChanged || companyNameChanged) {
                    isChanged = true;
                }
            } else {
                boolean awdChanged = !TextUtils.isEmpty(mEtAWDNumber.getText().toString());
                boolean companyNameChanged = !TextUtils.isEmpty(mEtCompanyName.getText().toString());
                if (isDiscountCodePrimary || awdChanged || companyNameChanged) {
                    isChanged = true;
                }

            }
        } else {
            return checkIfUserAWDAreNotSame() || checkIfUserCompanyNameAreNotSame();
        }
        return isChanged;
    }

    /**
     * Starts from true and turns false when the field matches the stored code ignoring case; an
     * unbound field counts as unchanged.
     */
    private boolean checkIfUserAWDAreNotSame() {
        boolean isChanged = true;
        if (isEnhanceProfileCountry) {
            String bcdValue = "";
            if (mDiscountCode != null) {
                if (!TextUtils.isEmpty(mDiscountCode.getDiscountCode())) {
                    bcdValue = mDiscountCode.getDiscountCode();
                }
            }

            if (mEtAWDNumber == null || bcdValue.equalsIgnoreCase(mEtAWDNumber.getText().toString())) {
                isChanged = false;
            }
        } else {

            String bcdValue = "";

            if (mTravelPreferences != null) {
                List<DiscountCodes> mDiscountCodes = mTravelPreferences.getDiscountCodes();
                if (mDiscountCodes != null && !mDiscountCodes.isEmpty()
                        && mDiscountCodes.get(0) != null && !TextUtils.isEmpty(mDiscountCodes.get(0).getDiscountCode())) {
                    bcdValue = mDiscountCodes.get(0).getDiscountCode();
                }
            }

            if (mEtAWDNumber == null || bcdValue.equalsIgnoreCase(mEtAWDNumber.getText().toString())) {
                isChanged = false;
            }
        }
        return isChanged;
    }

    /**
     * Same rules as checkIfUserAWDAreNotSame, applied to the company name.
     */
    private boolean checkIfUserCompanyNameAreNotSame() {
        boolean isChanged = true;
        if (isEnhanceProfileCountry) {
            String bcdCompanyCode = "";
            if (mDiscountCode != null) {
                if (!TextUtils.isEmpty(mDiscountCode.getCompanyName())) {
                    bcdCompanyCode = mDiscountCode.getCompanyName();
                }
            }
            if (mEtCompanyName == null || bcdCompanyCode.equalsIgnoreCase(mEtCompanyName.getText().toString())) {
                isChanged = false;
            }
        } else {
            String bcdCompanyCode = "";

            if (mTravelPreferences != null) {
                List<DiscountCodes> mDiscountCodes = mTravelPreferences.getDiscountCodes();
                if (mDiscountCodes != null && !mDiscountCodes.isEmpty()
                        && mDiscountCodes.get(0) != null && !TextUtils.isEmpty(mDiscountCodes.get(0).getCompanyName())) {
                    bcdCompanyCode = mDiscountCodes.get(0).getCompanyName();
                }
            }
            if (mEtCompanyName == null || bcdCompanyCode.equalsIgnoreCase(mEtCompanyName.getText().toString())) {
                isChanged = false;
            }
        }
        return isChanged;
    }

    /**
     * First and last names are compared untrimmed and ignoring case; for example a stored null
     * middle name and a field of spaces count as unchanged.
     */
    private boolean checkIfUserNamesAreNotSame() {
        boolean isChanged = true;
        if (mPersonalDetails != null && mPersonalDetails.getFirstName().equalsIgnoreCase(mEtFirstName.getText().toString())
                && mPersonalDetails.getLastName().equalsIgnoreCase(mEtLastName.getText().toString())) {
            String middleName = mPersonalDetails.getMiddleName();
            String mMiddleNameEdt = mEtMiddleName.getText().toString().trim();
            //middle name counts as unchanged when old and new are both empty or equal
            if ((TextUtils.isEmpty(middleName) && TextUtils.isEmpty(mMiddleNameEdt)) ||
                    (!TextUtils.isEmpty(middleName) && !TextUtils.isEmpty(mMiddleNameEdt) && middleName.equalsIgnoreCase(mMiddleNameEdt))) {
                isChanged = false;
            }

        }
        return isChanged;
    }

    /**
     * Resets every flag before each check so results from an earlier call cannot leak in, then
     * records the analytics labels; taken together the two branches report a change when any flag,
     * phone included, is set.
     */
    private boolean checkIfUserAddressAreNotSame() {
        boolean isChanged = false;
        address1Changed = false;
        address2Changed = false;
        address3Changed = false;
        cityChanged = false;
        zipCodeChanged = false;
        stateChanged = false;
        isPrimaryAddressChanged = false;
        phoneNumberChanged = false;
        if (isEnhanceProfileCountry) {
            checkChangedForEP();

        } else {

            // When a non-enhanced profile has no address list, the flags stay false.
            if (mPersonalDetails != null && mPersonalDetails.getAddress() != null) {

                checkChangedForNonEP();
            }
        }

        mGAAddressArrayList = new ArrayList<>();
        setGAAddress(address1Changed, address2Changed, address3Changed, cityChanged, zipCodeChanged, stateChanged, phoneNumberChanged);


        if (!isEnhanceProfileCountry && phoneNumberChanged) {
            isChanged = !(!isPrimaryAddressChanged && !address1Changed && !address2Changed && !address3Changed && !address2Changed
                    && !cityChanged && !zipCodeChanged && !stateChanged && !phoneNumberChanged);
        } else {
            isChanged = !(!isPrimaryAddressChanged && !address1Changed && !address2Changed && !address3Changed && !address2Changed
                    && !cityChanged && !zipCodeChanged && !stateChanged);
        }
        return isChanged;
    }

    private void checkChangedForNonEP() {

        mGAAddressArrayList = new ArrayList<>();

        List<Address> listAddress = mPersonalDetails.getAddress();
        List<PhoneNumber> listPhoneNumber = mPersonalDetails.getPhoneNumbers();

        if (listAddress != null && !listAddress.isEmpty()) {
            Address mAddress = mPersonalDetails.getAddress().get(0);
            if (mAddress != null) {
                address1Changed = TextUtils.isEmpty(mAddress.getAddressLine1()) ||
                        (!TextUtils.isEmpty(mAddress.getAddressLine1()) && !mAddress.getAddressLine1().
                                equalsIgnoreCase(mEtAddressLine1.getText().toString()));

                address2Changed = isUserAddressChanged(mAddress.getAddressLine2(), mEtAddressLine2.getText().toString());

                address3Changed = (mCvAddress3.getVisibility() == View.VISIBLE) &&
                        isUserAddressChanged(mAddress.getAddressLine3(), mEtAddressLine3.getText().toString());


                cityChanged = (mCvCity.getVisibility() == View.VISIBLE) && (!TextUtils.isEmpty(mAddress.getCity())
                        && !mAddress.getCity().
                        equalsIgnoreCase(mEtCity.getText().toString()));

                zipCodeChanged = (mCvZipCode.getVisibility() == View.VISIBLE) && (!TextUtils.isEmpty(mAddress.getPostalCode())
                        && !mAddress.getPostalCode().
                        equalsIgnoreCase(mEtZipCode.getText().toString()));


                stateChanged = mCvState.getVisibility() == View.VISIBLE && (!TextUtils.isEmpty(mAddress.getStateCode()) && mStateData != null &&
                        !mAddress.getStateCode().equalsIgnoreCase(mStateData.getStateCode()));
            }
        }

        // With no stored numbers, any non-empty phone text counts as a change.
        if (listPhoneNumber != null && !listPhoneNumber.isEmpty()) {
            PhoneNumber phoneNumber = mPersonalDetails.getPhoneNumbers().get(0);
            if (phoneNumber != null) {
                phoneNumberChanged = !phoneNumber.getPhoneNumber().equalsIgnoreCase(mEtAddressPhoneNumber.getText().toString());
            }
        } else if (!TextUtils.isEmpty(mEtAddressPhoneNumber.getText().toString())) {
            phoneNumberChanged = true;
        }
    }

    /**
     * Unlike the non-enhanced check, a city or zip entered where none was stored counts as
     * changed, and the primary flag is compared; in add mode any non-empty field, a chosen state
     * or a ticked primary counts.
     */
    private void checkChangedForEP() {
        boolean state;
        if (mAddress != null) {

            address1Changed = TextUtils.isEmpty(mAddress.getAddressLine1()) ||
                    (!TextUtils.isEmpty(mAddress.getAddressLine1()) && !mAddress.getAddressLine1().
                            equalsIgnoreCase(mEtAddressLine1.getText().toString()));


            address2Changed = isUserAddressChanged(mAddress.getAddressLine2(), mEtAddressLine2.getText().toString());

            address3Changed = ((mCvAddress3.getVisibility() == View.VISIBLE) &&
                    isUserAddressChanged(mAddress.getAddressLine3(), mEtAddressLine3.getText().toString()));


            cityChanged = (mCvCity.getVisibility() == View.VISIBLE) && ((!TextUtils.isEmpty(mAddress.getCity())
                    && !mAddress.getCity().
                    equalsIgnoreCase(mEtCity.getText().toString())) || (TextUtils.isEmpty(mAddress.getCity()) && !TextUtils.isEmpty(mEtCity.getText().toString())));

            zipCodeChanged = (mCvZipCode.getVisibility() == View.VISIBLE) && ((!TextUtils.isEmpty(mAddress.getPostalCode())
                    && !mAddress.getPostalCode().
                    equalsIgnoreCase(mEtZipCode.getText().toString())) || (TextUtils.isEmpty(mAddress.getPostalCode()) && !TextUtils.isEmpty(mEtZipCode.getText().toString())));


            stateChanged = (mCvState.getVisibility() == View.VISIBLE && (!TextUtils.isEmpty(mAddress.getStateCode()) && mStateData != null &&
                    !mAddress.getStateCode().equalsIgnoreCase(mStateData.getStateCode())));

            isPrimaryAddressChanged = (mAddress.isPrimary() != isAddressPrimary);


        } else {
            address1Changed = !TextUtils.isEmpty(mEtAddressLine1.getText());
            address2Changed = !TextUtils.isEmpty(mEtAddressLine2.getText());
            address3Changed = !TextUtils.isEmpty(mEtAddressLine3.getText());
            cityChanged = !TextUtils.isEmpty(mEtCity.getText());
            zipCodeChanged = !TextUtils.isEmpty(mEtZipCode.getText());
            state = mCvState.getVisibility() == View.VISIBLE && mStateData != null && !TextUtils.isEmpty(mStateData.getStateCode());
            stateChanged = state;
            isPrimaryAddressChanged = isAddressPrimary;


        }
    }

    /**
     * Adds one label for each changed field, and the phone label only when isEnhanceProfileCountry
     * is false.
     */
    private void setGAAddress(boolean address1, boolean address2, boolean address3, boolean city, boolean zipCode,
                              boolean state, boolean phoneNumber) {

        if (address1) {
            mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_AddressLine1");
        }
        if (address2) {
            mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_AddressLine2");
        }
        if (address3) {
            mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_AddressLine3");
        }
        if (city) {
            mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_City");
        }
        if (zipCode) {
            mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_Zip");
        }
        if (state) {
            mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_StateProvince");
        }
        if (!isEnhanceProfileCountry) {
            if (phoneNumber) {
                mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_Phone");
            }
        }

    }


    /**
     * When editing it sends the phone analytics event on every call, including calls from
     * onBackPressed; a change means different text ignoring case or a changed primary flag.
     */
    private boolean checkIfPhoneNoAreNotSame() {
        boolean isChanged = false;
        if (mPhoneNumber != null) {
            GATracker.accountGATracking("Success_AccountManagement_ContactInfo_Phone");
            isChanged = !mPhoneNumber.getPhoneNumber().
                    equalsIgnoreCase(mEdtPhone.getText().toString()) || isPhonePrimary != mPhoneNumber.isPrimary();
        } else {
            isChanged = !TextUtils.isEmpty(mEdtPhone.getText().toString().trim()) || isPhonePrimary;
        }
        return isChanged;
    }

    /**
     * True when exactly one side is empty or both differ ignoring case; for example (null, "Apt
     * 2") is true, ("Apt 2", "apt 2") is false and ("", "") is false.
     */
    private boolean isUserAddressChanged(String address, String editText) {
        return ((!TextUtils.isEmpty(address) || !TextUtils.isEmpty(editText))
                && ((TextUtils.isEmpty(address) && !TextUtils.isEmpty(editText)) ||
                ((TextUtils.isEmpty(editText) && !TextUtils.isEmpty(address)) ||
                        (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(editText) &&
                                (!address.equalsIgnoreCase(editText))))));
    }

    /**
     * to hit profile update service in case of Profile update for EP.
     */
    private void callProfileUpdateService(JsonArray requestNode, ProfileUpdateService.UpdateType updateType) {

        this.updateType = updateType;
        mEditAccountInfoView.showProgress(false, this);
        ProfileRequestEP profileRequest = new ProfileRequestEP(requestNode, updateType);
        if (isFromUpdateContactInfo) {
            profileRequest.setUpdateContactInfo(true);
        }

        isFromUpdateContactInfo = false;
        startRequest(new ProfileUpdateService(profileRequest, AppUtil.getMembershipId(), AppUtil.getLastName(), this, updateType));

    }


    /**
     * The nested Customer format used when isEnhanceProfileCountry is false, and for name and
     * password in any mode.
     */
    private void callProfileUpdateService(Customer customer, ProfileUpdateService.UpdateType updateType) {

        this.updateType = updateType;
        mEditAccountInfoView.showProgress(false, this);
        ProfileRequest profileRequest = new ProfileRequest(customer);
        startRequest(new ProfileUpdateService(profileRequest, AppUtil.getMembershipId(), AppUtil.getLastName(), this, updateType));
    }

    /**
     * IRequestListener callback; passes the cancel on to the base presenter.
     */
    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * A null error is dropped without calling the base handler; otherwise the contact screen and
     * delete failures are tracked, code 600023 gets a dialog with the server message, and the base
     * handler runs afterwards.
     */
    @Override
    public void onErrorResponse(Object error) {
        mEditAccountInfoView.dismissProgress();
        ResponseInfo mErrorResponse = (ResponseInfo) error;

        if (mErrorResponse != null) {
            if (mLoadScreen.equalsIgnoreCase("EDIT_EMIAL_PHONE") && !TextUtils.isEmpty(mErrorResponse.getErrorMessage())) {
                SparseArray<String> data = new SparseArray<>();
                data.put(49, mErrorResponse.getErrorMessage());
                data.put(29, String.valueOf(mErrorResponse.getErrorCode()));
                GATracker.getInstance().trackEventWithScreen("My Contact Details",
                        "Customer Profile Events", "Fail_AccountManagement_ContactInfo_Update", AppUtil.getMembershipId(), data);
            }
            if (mErrorResponse.getErrorCode() != 0 && mErrorResponse.getErrorCode() == 600023) {
                showError(mErrorResponse.getErrorMessage());
            } else {
                if (!TextUtils.isEmpty(mErrorResponse.getServiceName()) &&
                        ProfileDeleteService.class.getSimpleName().equalsIgnoreCase(mErrorResponse.getServiceName())) {
                    SparseArray<String> data = new SparseArray<>();
                    data.put(49, mErrorResponse.getErrorMessage());
                    data.put(29, String.valueOf(mErrorResponse.getErrorCode()));
                    GATracker.getInstance().trackAccountDeleteEvent("Account Status",
                            "Customer Profile Events", "Submit_Account_Delete", "Account_Delete_Failure", data);
                }
            }
            super.onErrorResponse(error);
        }
    }

    /**
     * Shows the message with a single OK button that only dismisses.
     */
    private void showError(String error) {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setIcon(R.drawable.ic_alert);
        dialogData.setMessage(error);
        dialogData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveClick(view -> customAlertDialog.dismiss());
        customAlertDialog.setCustomDialogData(dialogData);
        customAlertDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * A null updateType means the reply is handled as a login result; a plain Response goes to
     * handleSuccessResponse. Result code 101 marks an update, 201 a delete and 301 a
     * contact-details update.
     */
    @Override
    public void onSuccessResponse(Object response) {
        super.onSuccessResponse(response);
        mEditAccountInfoView.dismissProgress();

        if (response instanceof AuthenticationResponse) {
            AuthenticationResponse authenticationResponse = (AuthenticationResponse) response;


            if (updateType != null) {
                switch (updateType) {
                    case UPDATE_NAME:
                        GATracker.accountGATracking("Success_AccountManagement_BasicInformation");
                        // The Account tab shows the name of the profile held in memory, the Reserve
                        // tab's greeting the one kept in the preferences
                        mCustomerData.setPersonalDetails(authenticationResponse.getCustomer().getPersonalDetails());
                        CustomerProfileData.getInstance().setCustomer(mCustomerData);
                        UserPreferences.getInstance().setCustomer(mCustomerData);
                        // The dialog's OK button closes the activity.
                        showProfileUpdateDialog();
                        break;
                    case UPDATE_PWD:
                        GATracker.accountGATracking("Success_AccountManagement_LoginInformation");

                        // Clears the remaining-days counter on the in-memory profile so it no
                        // longer applies after the change.
                        Customer customer = CustomerProfileData.getInstance().getCustomer();
                        if (customer != null && customer.getPersonalDetails() != null &&
                                customer.getPersonalDetails().getDaysRemainToResetPassword() != null) {
                            customer.getPersonalDetails().setDaysRemainToResetPassword(null);
                        }
                        finishActivity();
                        break;
                    case UPDATE_EMAIL:
                        onEmailSuccess(authenticationResponse);
                        finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_email_address));
                        break;
                    case ADD_EMAIL:
                        onEmailSuccess(authenticationResponse);
                        String email = String.format(mActivity.getResources().getString(R.string.txt_added_success), mActivity.getResources().getString(R.string.txt_email_address_small));
                        showAddUpdateSuccessDialog(mActivity.getString(R.string.txt_success_caps), email);
                        break;
                    case UPDATE_PH_NUMBER:
                        onPhoneSuccess(authenticationResponse);
                        finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_phone_no));
                        break;
                    // Copies only the card details onto mCustomerData.
                    case UPDATE_CC:
                        setCustomerCardDetails(authenticationResponse);
                        finishActivity();
                        break;
                    case ADD_PH_NUMBER:
                        onPhoneSuccess(authenticationResponse);
                        String phone = String.format(mActivity.getResources().getString(R.string.txt_added_success), mActivity.getResources().getString(R.string.txt_phone_number_small));
                        showAddUpdateSuccessDialog(mActivity.getString(R.string.txt_success_caps), phone);
                        break;
                    case UPDATE_DISCOUNT:
                        onAWDSuccess(authenticationResponse);
                        finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_discount_code_1));
                        break;
                    case ADD_DISCOUNT:
                        onAWDSuccess(authenticationResponse);
                        String awd = String.format(mActivity.getResources().getString(R.string.txt_added_success), mActivity.getResources().getString(R.string.txt_awd1));
                        showAddUpdateSuccessDialog(mActivity.getString(R.string.txt_success_caps), awd);
                        break;
                    case UPDATE_ADDRESS:
                        onAddressSuccess(authenticationResponse);
                        finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_address));
                        break;
                    case ADD_ADDRESS:
                        onAddressSuccess(authenticationResponse);
                        String address = String.format(mActivity.getResources().getString(R.string.txt_added_success), mActivity.getResources().getString(R.string.txt_address_small));
                        showAddUpdateSuccessDialog(mActivity.getString(R.string.txt_success_caps), address);
                        break;
                    case DELETE_EMAIL:
                        onEmailSuccess(authenticationResponse);
                        finishActivityWithResult(201, mActivity.getResources().getString(R.string.txt_email_address));
                        break;
                    case DELETE_PH_NUMBER:
                        onPhoneSuccess(authenticationResponse);
                        finishActivityWithResult(201, mActivity.getResources().getString(R.string.txt_phone_no));
                        break;
                    case DELETE_DISCOUNT:
                        onAWDSuccess(authenticationResponse);
                        finishActivityWithResult(201, mActivity.getResources().getString(R.string.txt_discount_code_1));
                        break;
                    case DELETE_ADDRESS:
                        onAddressSuccess(authenticationResponse);
                        finishActivityWithResult(201, mActivity.getResources().getString(R.string.txt_address));
                        break;
                    case ADD_PRIMARY_EMAIL:
                        onEmailSuccess(authenticationResponse);
                        String emails = mActivity.getResources().getString(R.string.txt_details_updated_successfully);
                        trackContactDetailDialog("Success_AccountManagement_ContactInfo_Update");
                        finishActivityWithResult(301, emails);
                        break;
                    case ADD_PRIMARY_PHONE:
                        onPhoneSuccess(authenticationResponse);
                        String phoneNumber = mActivity.getResources().getString(R.string.txt_details_updated_successfully);
                        trackContactDetailDialog("Success_AccountManagement_ContactInfo_Update");
                        finishActivityWithResult(301, phoneNumber);
                        break;
                    case ADD_PHONE_EMAIL:
                        onAddEmailPhoneSuccess(authenticationResponse);
                        String emailPhone = mActivity.getResources().getString(R.string.txt_details_updated_successfully);
                        trackContactDetailDialog("Success_AccountManagement_ContactInfo_Update");
                        finishActivityWithResult(301, emailPhone);
                        break;
                    default:
                        break;
                }
            } else {
                Customer mCustomer = authenticationResponse.getCustomer();
                if (mCustomer != null) {
                    setCustomerLoginData(mCustomer, authenticationResponse);
                }
            }
        } else if (response instanceof Response) {
            Response profileResponse = (Response) response;
            handleSuccessResponse(profileResponse);
        }
    }

    /**
     * Validation replies continue into the real add or update request; a delete reply sends the
     * user to the home screen.
     */
    private void handleSuccessResponse(Response profileResponse) {
        if (updateType != null) {
            switch (updateType) {
                case VALIDATE_PH_NUMBER_ADD:
                    handlePhoneNumberValidationResponse(profileResponse, true);
                    break;

                case VALIDATE_PH_NUMBER_UPDATE:
                    handlePhoneNumberValidationResponse(profileResponse, false);
                    break;
                case DELETE_PROFILE:
                    GATracker.getInstance().trackAccountDeleteEvent("Account Status",
                            "Customer Profile Events", "Submit_Account_Delete", "Account_Delete_Success", null);
                    mEditAccountInfoView.loadHomeScreen("ACCOUNT_DELETION");
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Leaves the cached card details as they are when the reply has none.
     */
    private void setCustomerCardDetails(AuthenticationResponse authenticationResponse) {
        Customer customer = authenticationResponse.getCustomer();
        if (customer != null && customer.getCardDetails() != null) {
            mCustomerData.setCardDetails(customer.getCardDetails());
        }
    }


    /**
     * To show profile success dialog
     */
    private void showProfileUpdateDialog() {

        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData successDialogData = new DialogData();
        successDialogData.setMessage(mActivity.getString(R.string.msg_personal_details_update));
        successDialogData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        successDialogData.setPositiveClick(view -> {
            finishActivity();
            customAlertDialog.dismiss();
        });

        customAlertDialog.setCustomDialogData(successDialogData);
        customAlertDialog.show(mActivity.getSupportFragmentManager(), TAG);

    }

    /**
     * Only a true success flag continues; callPhoneNumberUpdateService shows the progress again
     * after onSuccessResponse dismissed it.
     */
    private void handlePhoneNumberValidationResponse(Response phoneNumberValidateResponse, boolean isAdd) {
        if (phoneNumberValidateResponse.getResponseInfo() != null && phoneNumberValidateResponse.getResponseInfo().getSuccess()) {
            callPhoneNumberUpdateService(isAdd);
        } else {
            showError(mActivity.getResources().getString(R.string.txt_invalid_number_msg));
        }
    }

    /**
     * With isEnhanceProfileCountry set, the returned email list is stored in the enhanced elements
     * of the returned customer, or of mCustomerData when none came back; otherwise the emails are
     * copied into mCustomerData's personal details.
     */
    private void onEmailSuccess(AuthenticationResponse authenticationResponse) {
        if (isEnhanceProfileCountry) {
            if (!UIUtil.isEmptyList(authenticationResponse.getEmails())) {
                GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                GATracker.accountGATracking("Success_AccountManagement_ContactInfo_Email");
            }

            if (authenticationResponse.getCustomer() != null) {
                Customer customer = authenticationResponse.getCustomer();
                customer.getEnhancedElements().setEmails(authenticationResponse.getEmails());
                CustomerProfileData.getInstance().setCustomer(customer);
            } else {
                if (mCustomerData.getEnhancedElements() != null) {
                    mCustomerData.getEnhancedElements().setEmails(authenticationResponse.getEmails());
                    CustomerProfileData.getInstance().setCustomer(mCustomerData);
                }
            }
        } else {
            Customer customer = authenticationResponse.getCustomer();
            if (customer.getPersonalDetails() != null) {
                GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                GATracker.accountGATracking("Success_AccountManagement_ContactInfo_Email");
                mCustomerData.getPersonalDetails().setEmails(customer.getPersonalDetails().getEmails());
            }
        }
    }

    /**
     * Sends the address analytics first, then stores the returned addresses the same way
     * onEmailSuccess stores emails; non-enhanced replies also bring back phone numbers.
     */
    private void onAddressSuccess(AuthenticationResponse authenticationResponse) {
        setAccountGATracking();
        if (isEnhanceProfileCountry) {
            if (authenticationResponse.getCustomer() != null) {
                Customer customer = authenticationResponse.getCustomer();
                customer.getEnhancedElements().setAddress(authenticationResponse.getAddress());
                CustomerProfileData.getInstance().setCustomer(customer);
            } else {
                if (mCustomerData.getEnhancedElements() != null) {
                    mCustomerData.getEnhancedElements().setAddress(authenticationResponse.getAddress());
                    CustomerProfileData.getInstance().setCustomer(mCustomerData);
                }
            }
        } else {
            Customer customer = authenticationResponse.getCustomer();
            if (customer != null && customer.getPersonalDetails() != null) {
                if (customer.getPersonalDetails().getAddress() != null) {
                    mCustomerData.getPersonalDetails().setAddress(customer.getPersonalDetails().getAddress());
                }
                if (customer.getPersonalDetails().getPhoneNumbers() != null) {
                    mCustomerData.getPersonalDetails().setPhoneNumbers(customer.getPersonalDetails().getPhoneNumbers());
                }
            }
        }
    }

    /**
     * After an add, which skips the change check, the list may be null or left from an earlier
     * back-press check, so only the general label is certain to be sent.
     */
    private void setAccountGATracking() {
        GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
        if (mGAAddressArrayList != null && !mGAAddressArrayList.isEmpty()) {
            for (String address : mGAAddressArrayList) {
                LogUtil.i("GA Tag Value - ", address);
                GATracker.accountGATracking(address);
            }
        }
    }

    /**
     * Sends its analytics only when the reply lists phone numbers, then stores them in the
     * enhanced elements or the personal details.
     */
    private void onPhoneSuccess(AuthenticationResponse authenticationResponse) {
        if (!UIUtil.isEmptyList(authenticationResponse.getPhoneNumbers())) {
            GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
            GATracker.accountGATracking("UpdateAddresses");
        }

        if (isEnhanceProfileCountry) {
            if (authenticationResponse.getCustomer() != null) {
                Customer customer = authenticationResponse.getCustomer();
                customer.getEnhancedElements().setPhoneNumbers(authenticationResponse.getPhoneNumbers());
                CustomerProfileData.getInstance().setCustomer(customer);
            } else {
                if (mCustomerData.getEnhancedElements() != null) {
                    mCustomerData.getEnhancedElements().setPhoneNumbers(authenticationResponse.getPhoneNumbers());
                    CustomerProfileData.getInstance().setCustomer(mCustomerData);
                }
            }
        } else {
            Customer customer = authenticationResponse.getCustomer();
            if (customer.getPersonalDetails() != null &&
                    !UIUtil.isEmptyList(customer.getPersonalDetails().getPhoneNumbers())) {
                GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                GATracker.accountGATracking("UpdateAddresses");
                mCustomerData.getPersonalDetails().setPhoneNumbers(customer.getPersonalDetails().getPhoneNumbers());
                CustomerProfileData.getInstance().setCustomer(mCustomerData);
            }
        }

    }

    /**
     * The non-enhanced path also copies the corporate-user flag when present; the two change flags
     * are set only by callAWDUpdateService, so they keep earlier values otherwise.
     */
    private void onAWDSuccess(AuthenticationResponse authenticationResponse) {
        if (isEnhanceProfileCountry) {
            List<DiscountCodesEP> discountCodes = authenticationResponse.getDiscountCodes();
            if (authenticationResponse.getCustomer() != null) {
                Customer customer = authenticationResponse.getCustomer();
                customer.getEnhancedElements().setDiscountCodes(discountCodes);
                CustomerProfileData.getInstance().setCustomer(customer);
            } else {
                if (mCustomerData.getEnhancedElements() != null) {
                    mCustomerData.getEnhancedElements().setDiscountCodes(discountCodes);
                    CustomerProfileData.getInstance().setCustomer(mCustomerData);
                }
            }
        } else {
            Customer customer = authenticationResponse.getCustomer();
            if (customer != null && customer.getTravelPreferences() != null) {
                mCustomerData.getTravelPreferences().setDiscountCodes(customer.getTravelPreferences().getDiscountCodes());
                if (customer.getTravelPreferences().isCorporateUser() != null) {
                    mCustomerData.getTravelPreferences().setCorporateUser(customer.getTravelPreferences().isCorporateUser());
                }
                CustomerProfileData.getInstance().setCustomer(mCustomerData);
            }
        }
        if (isAWDChanged) {
            GATracker.accountGATracking("Success_AccountManagement_TravelPreferences_AWD");
        }
        if (isCompanyNameChanged) {
            GATracker.accountGATracking("Success_AccountManagement_TravelPreferences_CompanyName");
        }
        GATracker.accountGATracking("Success_AccountManagement_TravelPreferences");
    }

    /**
     * finish current activity
     */
    private void finishActivity() {
        if (mActivity != null) mActivity.finish();
    }

    /**
     * Send result code and message back to the calling activity
     */
    private void finishActivityWithResult(int resultCode, String message) {
        if (mActivity != null) {
            Intent intent = new Intent();
            String mEditSuccessTitle = mActivity.getResources().getString(R.string.txt_changes_saved);
            if (resultCode != 301) {
                if (resultCode == 101) {
                    message = mActivity.getResources().getString(R.string.txt_details_updated_successfully);
                } else if (resultCode == 201) {
                    message = String.format(mActivity.getResources().getString(R.string.txt_delete_success), message);
                } else {
                    message = null;
                }
            }

            intent.putExtra("EDIT_SUCCESS_TITLE", mEditSuccessTitle);
            intent.putExtra("EDIT_SUCCESS_MESSAGE ", message);
            mActivity.setResult(Activity.RESULT_OK, intent);
            finishActivity();
        }
    }


    /**
     * Linear scan with an exact, case-sensitive code match; no match or an empty code leaves the
     * current selection.
     */
    private void setStateValue(Spinner spState, String statCode) {
        if (spState == null || statCode == null || TextUtils.isEmpty(statCode)) {
            return;
        }
        for (int index = 0; index < spState.getCount(); index++) {
            StateData mStateData = (StateData) spState.getAdapter().getItem(index);
            if (mStateData != null && !TextUtils.isEmpty(mStateData.getStateCode()) && mStateData.getStateCode().equals(statCode)) {
                spState.setSelection(index);
                return;
            }
        }
    }


    /**
     * A YY item is never stored, so mStateData keeps the last valid choice, and the box turns red
     * for a YY pick after the first callback.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.sp_state) {
            StateData mData = mStateAdapter.getItem(position);
            if (mData != null && !mData.getStateCode().equalsIgnoreCase("YY")) {
                mStateData = mData;
                mLlState.setBackgroundResource(R.drawable.cardview_border);
            } else {
                if (!isFristTimeLoad) {
                    mLlState.setBackgroundResource(R.drawable.border_red);
                }
            }
            isFristTimeLoad = false;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }

    /**
     * Validation runs only when a field loses focus; address fields also move the cursor to the
     * end on each focus change.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.et_first_name:
                setError(hasFocus, mEtFirstName, mTvFirstNameError, mLlFirstName);
                break;

            case R.id.et_last_name:
                setError(hasFocus, mEtLastName, mTvLastNameError, mLlLastName);

                break;

            case R.id.et_address_1:
                //sets the Cursor at the end of Address line1
                mEtAddressLine1.setSelection(mEtAddressLine1.getText().length());
                setError(hasFocus, mEtAddressLine1, mTvAddressLine1Error, mLlAddressLine1);
                break;

            case R.id.et_address_2:
                //sets the Cursor at the end of Address line2
                mEtAddressLine2.setSelection(mEtAddressLine2.getText().length());
                break;

            case R.id.et_address_3:
                //sets the Cursor at the end of Address line2
                mEtAddressLine2.setSelection(mEtAddressLine2.getText().length());

                if (mTvAddress3Optional.getVisibility() == View.GONE) {
                    setError(hasFocus, mEtAddressLine3, mTvAddressLine3Error, mRlAddressLine3);
                }

                break;
            case R.id.et_city:
                //sets the Cursor at the end of Address city
                mEtCity.setSelection(mEtCity.getText().length());
                setError(hasFocus, mEtCity, mTvCityError, mLlCity);
                break;

            case R.id.et_zip_code:
                //sets the Cursor at the end of Address zipCode
                mEtZipCode.setSelection(mEtZipCode.getText().length());
                setError(hasFocus, mEtZipCode, mTvZipCodeError, mLlZipCode);

                break;

            case R.id.et_address_phn_number:
                //sets the Cursor at the end of Address phoneNumber
                mEtAddressPhoneNumber.setSelection(mEtAddressPhoneNumber.getText().length());
                setError(hasFocus, mEtAddressPhoneNumber, mTvPhoneNumberError, mLlPhoneNumber);
                break;
            // The error text follows the format check alone, while the border turns red for empty
            // or badly formed text.
            case R.id.edt_email_edit_val:
                if (!hasFocus) {
                    String value = mEdtEmail.getText().toString().trim();
                    mTvEmailError.setVisibility(RegExUtil.isValidEmail(value) ? View.GONE : View.VISIBLE);
                    mCVEditEmailAdd.setBackgroundResource(TextUtils.isEmpty(value) || !RegExUtil.isValidEmail(value)
                            ? R.drawable.border_red : R.drawable.cardview_border);
                }
                break;
            // The combined contact form only checks the phone field for emptiness on blur; the
            // format is checked on save.
            case R.id.et_phn_number_primary:
                onFocusView(hasFocus, mEdtPhoneNumber, mTvIncorrectPhone, mLLPrimaryPhone);
                break;
            case R.id.edt_primary_email_edit_val:
                editEmailPhoneFocusView(hasFocus);
                break;
            default:
                break;
        }

    }

    /**
     * On blur the email must match RegExUtil.isValidEmail; the field is not compared with the
     * stored email here.
     */
    private void editEmailPhoneFocusView(boolean hasFocus) {
        if (!hasFocus) {
            String value = mEdtEmailId.getText().toString().trim();
            mTvIncorrectEmail.setVisibility(RegExUtil.isValidEmail(value) ? View.GONE : View.VISIBLE);
            mLLPrimaryEmail.setBackgroundResource(TextUtils.isEmpty(value) || !RegExUtil.isValidEmail(value)
                    ? R.drawable.border_red : R.drawable.cardview_border);
        }
    }


    /**
     * Same rule as setError: empty trimmed text shows the error and a red border.
     */
    private void onFocusView(boolean hasFocus, EditText etInput, TextView tvError, View llError) {
        if (!hasFocus) {
            String value = etInput.getText().toString().trim();
            tvError.setVisibility(TextUtils.isEmpty(value) ? View.VISIBLE : View.GONE);
            llError.setBackgroundResource(TextUtils.isEmpty(value) ? R.drawable.border_red : R.drawable.cardview_border);
        }
    }

    /**
     * Acts only on blur; trimmed empty text shows the error and red border, otherwise both are
     * cleared.
     */
    private void setError(boolean hasFocus, EditText etInput, TextView tvError, View llError) {
        if (!hasFocus) {
            String value = etInput.getText().toString().trim();
            tvError.setVisibility(TextUtils.isEmpty(value) ? View.VISIBLE : View.GONE);
            llError.setBackgroundResource(TextUtils.isEmpty(value) ? R.drawable.border_red : R.drawable.cardview_border);
        }
    }


    /**
     * ILWAListener callback when sign-in is declined; the dialog lets the user retry sign-in or
     * close it.
     */
    @Override
    public void onLWADecline() {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData amazonLogoutData = new DialogData();
        amazonLogoutData.setTitle(AppUtil.getAppContext().getString(R.string.txt_amazon_benefits));
        amazonLogoutData.setMessage(AppUtil.getAppContext().getString(R.string.txt_lwa_decline_msg));
        amazonLogoutData.setLWAShow(true);
        amazonLogoutData.setOnClickLWA(view -> {
            loginWithAmazon();
            customAlertDialog.dismiss();
        });
        amazonLogoutData.setOnClickWithoutPrime(view -> customAlertDialog.dismiss());
        customAlertDialog.setCustomDialogData(amazonLogoutData);
        customAlertDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Needs both the RequestContext and the activity, and a network; the presenter is passed in
     * three argument positions and no reference to the helper is kept here.
     */
    private void loginWithAmazon() {
        if (mRequestContext != null && mActivity != null) {
            if (mActivity.isNetworkAvailable()) {
                new LWAHelper(this, this, this, mRequestContext, mActivity);
            }
        }
    }

    /**
     * The first argument becomes the title and the second the message; OK dismisses and closes the
     * activity.
     */
    private void showAddUpdateSuccessDialog(String message, String validateMessage) {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData verifyEmailDialogData = new DialogData();
        verifyEmailDialogData.setCancelable(true);
        verifyEmailDialogData.setTitle(message);
        verifyEmailDialogData.setMessage(validateMessage);
        verifyEmailDialogData.setIcon(R.drawable.ic_accept_disabled);
        verifyEmailDialogData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        verifyEmailDialogData.setPositiveClick(view -> {
            customAlertDialog.dismiss();
            finishActivity();
        });

        customAlertDialog.setCustomDialogData(verifyEmailDialogData);
        customAlertDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }


    /**
     * The request kind follows the runtime type of the item, but positionInd is read from the
     * matching field rather than the argument; an unknown position is sent as -1.
     */
    private void showDeleteConfirmDialog(Parcelable mNumber, String title, String messageTxt) {
        CustomAlertDialog deleteConfirmnDialog = new CustomAlertDialog();
        DialogData verifyEmailDialogData = new DialogData();
        verifyEmailDialogData.setCancelable(true);
        verifyEmailDialogData.setTitle(title);
        verifyEmailDialogData.setMessage(messageTxt);
        verifyEmailDialogData.setIcon(R.drawable.ic_alert);
        verifyEmailDialogData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_confirm));
        verifyEmailDialogData.setPositiveClick(view -> {
            ProfileUpdateService.UpdateType deleteUpdate = null;
            JsonArray deleteProfileArray = new JsonArray();
            JsonObject deleteProfileJsonObject = new JsonObject();
            int positionInd = -1;

            if (mNumber instanceof Email) {
                if (mEmail.getPositionInd() != null) {
                    positionInd = mEmail.getPositionInd();
                }
                deleteUpdate = ProfileUpdateService.UpdateType.DELETE_EMAIL;
            } else if (mNumber instanceof Address) {
                positionInd = mAddress.getPositionInd();
                deleteUpdate = ProfileUpdateService.UpdateType.DELETE_ADDRESS;
            } else if (mNumber instanceof DiscountCodes) {
                positionInd = mDiscountCode.getPositionInd();
                deleteUpdate = ProfileUpdateService.UpdateType.DELETE_DISCOUNT;
            } else if (mNumber instanceof PhoneNumber) {
                if (mPhoneNumber.getPositionInd() != null) {
                    positionInd = mPhoneNumber.getPositionInd();
                }
                deleteUpdate = ProfileUpdateService.UpdateType.DELETE_PH_NUMBER;
            }

            deleteProfileJsonObject.addProperty("positionInd", positionInd);
            deleteProfileJsonObject.addProperty("operationType", "DELETE");
            deleteProfileArray.add(deleteProfileJsonObject);

            callProfileUpdateService(deleteProfileArray, deleteUpdate);
            deleteConfirmnDialog.dismiss();
        });

        verifyEmailDialogData.setNegativeBtnText(mActivity.getString(R.string.txt_btn_cancel));
        verifyEmailDialogData.setNegativeClick(view -> deleteConfirmnDialog.dismiss());
        deleteConfirmnDialog.setCustomDialogData(verifyEmailDialogData);
        deleteConfirmnDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Confirm sets the matching primary flag to true; cancel, or a dismiss that no button caused,
     * resets the flag and unticks the checkbox.
     */
    private void showPrimaryFieldChangeDialog(Parcelable mNumber, String title, String messageTxt) {
        DialogData primaryFieldDialog = new DialogData();
        primaryFieldDialog.setCancelable(true);
        primaryFieldDialog.setTitle(title);
        primaryFieldDialog.setMessage(messageTxt);
        primaryFieldDialog.setIcon(R.drawable.ic_alert);
        primaryFieldDialog.setPositiveBtnText(mActivity.getString(R.string.txt_btn_confirm));
        primaryFieldDialog.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            isDialogDismissFromButton = true;
            if (mNumber instanceof Email) {
                isEmailPrimary = true;
            } else if (mNumber instanceof Address) {
                isAddressPrimary = true;
            } else if (mNumber instanceof DiscountCodes) {
                isDiscountCodePrimary = true;
            } else if (mNumber instanceof PhoneNumber) {
                isPhonePrimary = true;
            }
        });
        primaryFieldDialog.setNegativeBtnText(mActivity.getString(R.string.txt_btn_cancel));
        primaryFieldDialog.setNegativeBtnClick((dialog, which) -> {
            dialog.dismiss();
            isDialogDismissFromButton = true;
            //reset checkbox
            resetCheckBox(mNumber);
        });
        PrimaryFieldUpdateDialog.OnPrimaryDialogDismissListener primaryDialogDismiss = dialog -> {
            if (isDialogDismissFromButton) {
                return;
            }
            resetCheckBox(mNumber);
        };
        // Cleared before showing so the dismiss listener can tell a button press from a plain
        // dismiss.
        isDialogDismissFromButton = false;
        PrimaryFieldUpdateDialog primaryFieldUpdateDialog = new PrimaryFieldUpdateDialog();
        primaryFieldUpdateDialog.setCustomAlertDialog(mLoadScreen, mNumber, primaryFieldDialog, primaryDialogDismiss);
        primaryFieldUpdateDialog.show(mActivity.getSupportFragmentManager(), mLoadScreen);
    }

    /**
     * Resets both the flag sent in requests and the visible checkbox for the matching item type.
     */
    private void resetCheckBox(Parcelable mNumber) {
        if (mNumber instanceof Email) {
            isEmailPrimary = false;
            mCBPrimaryEmail.setChecked(false);
        } else if (mNumber instanceof Address) {
            isAddressPrimary = false;
            mCBPrimaryAddress.setChecked(false);
        } else if (mNumber instanceof DiscountCodes) {
            isDiscountCodePrimary = false;
            mCBPrimaryAWD.setChecked(false);
        } else if (mNumber instanceof PhoneNumber) {
            isPhonePrimary = false;
            mCBPrimaryPhoneNumber.setChecked(false);
        }
    }

    /**
     * Returns without finishing when there is no key; only enhanced add and edit forms ask before
     * discarding, so name, password and non-enhanced forms close at once.
     */
    public void onBackPressed() {
        if (TextUtils.isEmpty(mLoadScreen)) {
            return;
        }
        boolean isChanged = false;
        if (isEnhanceProfileCountry) {
            switch (mLoadScreen) {
                case "EDIT_EMAIL":
                case "ADD_EMAIL":
                    isChanged = userHasMadeChanges("EDIT_EMAIL");
                    break;
                case "EDIT_AWD":
                case "ADD_AWD":
                    isChanged = userHasMadeChanges("EDIT_AWD");
                    break;
                case "EDIT_ADDRESS":
                case "ADD_ADDRESS":
                    isChanged = userHasMadeChanges("EDIT_ADDRESS");
                    break;
                case "EDIT_PHONE":
                case "ADD_PHONE":
                    isChanged = userHasMadeChanges("EDIT_PHONE");
                    break;
                default:
                    break;
            }
        }
        // These two screens record that the user left without saving.
        if (mLoadScreen.equalsIgnoreCase("EDIT_EMIAL_PHONE")) {
            trackContactDetailDialog("Data_AccountManagement_ContactInfo_Close");
        }
        if (mLoadScreen.equalsIgnoreCase("ACCOUNT_DELETION")) {
            // 1) Track Analytics
            GATracker.getInstance().trackAccountDeleteEvent("Account Status", "Customer Profile Events",
                    "Abandon_Account_Delete", "NA", null);
        }

        if (isChanged) {
            showExitConfirmDialog(mActivity.getString(R.string.txt_discard_changes_ep), mActivity.getString(R.string.txt_discard_changes_ep_msg));
        } else {
            finishActivity();
        }
    }

    /**
     * Yes closes the activity; cancel only dismisses and keeps the edits.
     */
    private void showExitConfirmDialog(String title, String message) {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData successDialogData = new DialogData();
        successDialogData.setCancelable(true);
        successDialogData.setTitle(title);
        successDialogData.setMessage(message);
        successDialogData.setIcon(R.drawable.ic_alert);
        successDialogData.setPositiveBtnText(mActivity.getString(R.string.txt_yes));
        successDialogData.setPositiveClick(view -> {
            finishActivity();
            customAlertDialog.dismiss();
        });
        successDialogData.setNegativeClick(view -> customAlertDialog.dismiss());
        successDialogData.setNegativeBtnText(mActivity.getString(R.string.txt_btn_cancel));
        customAlertDialog.setCustomDialogData(successDialogData);
        customAlertDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Sends the email and phone analytics, then stores both returned lists through the two profile
     * helpers.
     */
    private void onAddEmailPhoneSuccess(AuthenticationResponse authenticationResponse) {
        if (isEnhanceProfileCountry) {
            if (!UIUtil.isEmptyList(authenticationResponse.getEmails())) {
                GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                GATracker.accountGATracking("Success_AccountManagement_ContactInfo_Email");
            }
            if (!UIUtil.isEmptyList(authenticationResponse.getPhoneNumbers())) {
                GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                GATracker.accountGATracking("UpdateAddresses");
            }
        } else {
            Customer customer = authenticationResponse.getCustomer();
            if (customer.getPersonalDetails() != null) {
                GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                GATracker.accountGATracking("Success_AccountManagement_ContactInfo_Email");
                mCustomerData.getPersonalDetails().setEmails(customer.getPersonalDetails().getEmails());
            }
        }
        updateEmailCustomerProfile(authenticationResponse);
        updatePhoneCustomerProfile(authenticationResponse);
    }

    /**
     * Method to update customer profile after contact info update EP
     */
    private void updateEmailCustomerProfile(AuthenticationResponse authenticationResponse) {
        if (isEnhanceProfileCountry) {
            if (authenticationResponse.getCustomer() != null) {
                Customer customer = authenticationResponse.getCustomer();
                customer.getEnhancedElements().setEmails(authenticationResponse.getEmails());
                CustomerProfileData.getInstance().setCustomer(customer);
            } else {
                if (mCustomerData.getEnhancedElements() != null) {
                    mCustomerData.getEnhancedElements().setEmails(authenticationResponse.getEmails());
                    CustomerProfileData.getInstance().setCustomer(mCustomerData);
                }
            }
        } else {
            Customer customer = authenticationResponse.getCustomer();
            if (customer.getPersonalDetails() != null) {
                mCustomerData.getPersonalDetails().setEmails(customer.getPersonalDetails().getEmails());
            }
        }

    }

    /**
     * Method to update customer profile after contact info update EP
     */
    private void updatePhoneCustomerProfile(AuthenticationResponse authenticationResponse) {
        if (isEnhanceProfileCountry) {
            if (authenticationResponse.getCustomer() != null) {
                Customer customer = authenticationResponse.getCustomer();
                customer.getEnhancedElements().setPhoneNumbers(authenticationResponse.getPhoneNumbers());
                CustomerProfileData.getInstance().setCustomer(customer);
            } else {
                if (mCustomerData.getEnhancedElements() != null) {
                    mCustomerData.getEnhancedElements().setPhoneNumbers(authenticationResponse.getPhoneNumbers());
                    CustomerProfileData.getInstance().setCustomer(mCustomerData);
                }
            }
        } else {
            Customer customer = authenticationResponse.getCustomer();
            if (customer.getPersonalDetails() != null) {
                mCustomerData.getPersonalDetails().setPhoneNumbers(customer.getPersonalDetails().getPhoneNumbers());
            }
        }
    }


    /**
     * The extra values are built only for the failure action, with both entries set to "Y" when a
     * phone number is present and "N" otherwise; other actions send a null map.
     */
    private void trackContactDetailDialog(String action) {
        SparseArray<String> eventMap = null;
        if (action.equalsIgnoreCase("Fail_AccountManagement_ContactInfo_Update")) {
            eventMap = new SparseArray<>();
            eventMap.put(78, AppUtil.isPhoneNumberNotPresent() ? "N" : "Y");
            eventMap.put(129, !AppUtil.isPhoneNumberNotPresent() ? "Y" : "N");
        }
        GATracker.getInstance().trackEventWithScreen("My Contact Details", "Customer Profile Events", action, AppUtil.getMembershipId(), eventMap);

    }

    /**
     * Opens the password rules as a bulleted list anchored at the tapped info icon, using the
     * screen size it is given.
     */
    private class PasswordFieldMoreInfoClickListener implements TextViewWithInfoIcon.IOnInfoIconClickListener {
        @Override
        public void onInfoIconClick(Object source, ImageView imageView, int screenWidth, int screenHeight) {
            ViewMoreInfo.moreInfoScreen(mActivity, mActivity.getString(R.string.txt_title_info_password),
                    UIUtil.getInfoMsgWithBullets(mActivity, R.array.password_strength_rules), imageView, screenWidth, screenHeight, true);
        }
    }
}
