/*
 * Runs the one-page account sign-up form: it binds the form views, mirrors each edit into
 * PersonalDetails, MembershipDetails, PasswordResetDetails and Address models, and validates
 * fields when they lose focus and again, in a fixed order, when Continue is pressed. Choosing a
 * country requests that country's profile rules, and the response decides which address cards and
 * opt-in switches are visible. Leaving the email or username field may trigger a server uniqueness
 * check. A valid form is packed into a Customer and sent as a create-profile request. The single
 * onSuccessResponse callback dispatches on the response type to handle the rules, username and
 * profile results.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.budget.views.adapters.CountryAdapter;
import com.eldetec.budget.views.adapters.StateAdapter;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.requests.ValidateUsernameRequest;
import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PartnerInfo;
import com.eldetec.main.models.responses.PasswordResetDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ProfileRules;
import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.ValidateUsernameResponse;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.CreateProfileService;
import com.eldetec.main.network.services.ProfileRulesService;
import com.eldetec.main.network.services.ValidateUsernameService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAcctCreationWithoutWizardView;
import com.eldetec.main.views.models.CountryData;
import com.eldetec.main.views.models.StateData;
import com.eldetec.main.views.widgets.CustomButton;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.eldetec.main.views.widgets.password.views.PasswordWithStrengthIndicatorView;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for nearly every view on the screen and as the request listener for its
 * network calls, so each callback branches on the view id or the response type. The model objects
 * are filled as the user types, and the create-profile request reads them at submit time.
 */
public class SignUpWithoutWizardPresenter extends BaseFragmentPresenter implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener
        , IRequestListener, View.OnTouchListener {

    private LinearLayout mLLAccountCreateLayout;
    /**
     * Kept as the narrower view type so the presenter can call sign-up-specific navigation and
     * link actions that the base presenter does not expose.
     */
    private IAcctCreationWithoutWizardView mWithoutWizardView;
    private Spinner mSpCOR;
    private EditText mEtAwdNumber, mEtLastName, mEtFirstName, mEtEmailAddress, mEtUsername;
    private PasswordWithStrengthIndicatorView mPasswordView;
    private Button mBtnContinue;

    private TextView mTvIncorrectEmail, mTvIncorrectUsername, mTvIncorrectFirstName, mTvIncorrectLastName;
    private TextView mTvPrivacyPolicy, mTvTermsCondition;
    /**
     * The hosting activity. The cast in onCreate means this presenter only works inside
     * SignUpActivity.
     */
    private SignUpActivity mSignUpActivity;
    /**
     * isEmailAsUsername records which field the last uniqueness check was for, so its response
     * marks the right field. isContinueBtnClicked suppresses that check during Continue
     * validation.
     */
    private boolean isEmailAsUsername, isContinueBtnClicked;

    private TextViewWithInfoIcon mTxtUsernameLabel;
    private ImageView spinnerArrowIcon, mIvClosePopup;

    private CardView cvUsername;	
    private CustomButton mBtnStartHere;

    private ScrollView mainScroll;
    /**
     * Created fresh in init and updated by the text watchers, so by submit time they hold the
     * latest trimmed or raw field text.
     */
    private PersonalDetails mPersonalDetails;
    private MembershipDetails mMembershipDetails;
    private PasswordResetDetails mPasswordResetDetails;
    private CountryAdapter mCountryAdapter;

    private SwitchCompat cbUseEmailAsUsername, cbSelectEReceipt, cbSelectEmail;
    private EditText mEdtAddress1, mEdtAddress2, mEdtAddress3, mEdtCity, mEdtZipCode;
    private TextView mTvAddress3Optional, mTvIncorrectAdd1, mTvIncorrectCity, mTvIncorrectZipCode,
            mTvErrorSuburb;

    private ImageView mIvStateArrow;
    private Spinner mSpStateList;
    private StateAdapter mStateAdapter;
    private TextViewWithInfoIcon mTvAddress3;

    private Address mAddress;
    /**
     * Set only when a country is picked in the spinner, so it stays null until the first selection
     * callback. Until then mAddress may already hold the locale default country.
     */
    private String mCountryCode;
    private CardView mCVCity, mCVState, mCVZipCode, mCVAddress3, mCVAWDNumber;
    /**
     * Saved instance state from onCreate, passed unchanged to whichever screen the user navigates
     * to next.
     */
    private Bundle mBundle;
    /**
     * Row holding the e-receipt switch. Its visibility also decides whether the e-receipt opt-in
     * is sent as true/false or as null.
     */
    private View mOptedInEreceiptView;
    /**
     * Partner sign-in popup, shown only for the matching partner code and hidden on close, on
     * scroll touch, on Continue, or after a delay.
     */
    private View mAmazonLoggedInPopupView;
    /**
     * Container views whose background is swapped between a red border and the normal border to
     * flag errors.
     */
    private View mFirstNameView, mLastNameView, mEmailView, mUsernameView, mAddress1View,
            mAddress3View, mCityView, mStateView, mZipCodeView;
    /**
     * First partner entry of the current customer, or null when there is no customer or the list
     * is empty.
     */
    private PartnerInfo mPartnerInfo;

    /**
     * Keeps its own reference to the view interface besides passing it to the base presenter.
     */
    public SignUpWithoutWizardPresenter(IAcctCreationWithoutWizardView withoutWizardView) {
        super(withoutWizardView);
        mWithoutWizardView = withoutWizardView;
    }

    /**
     * The steps run in order: views must be found before listeners attach. Listeners must be
     * attached before partner data prefills fields, so the email watcher stores the prefilled
     * address. The country spinner is filled last, so its selection callback finds every view and
     * adapter ready.
     */
    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View rootView) {
        super.onCreate(baseActivity, savedInstanceState, rootView);
        mSignUpActivity = (SignUpActivity) baseActivity;
        mBundle = savedInstanceState;

        // Fresh model objects must exist before any watcher or prefill writes to them.
        init();
        getPartnerInfo();
        initView(rootView);
        initListeners();
        setAmazonDetails();
        AppUtil.setAlphabetsFilter(mEtFirstName);
        AppUtil.setAlphabetsFilter(mEtLastName);
        // Also selects the default country, which starts the first profile-rules request through
        // the selection listener.
        initSpinnerAdapter();
        setTermsAndPrivacyLink();
        GATracker.getInstance().trackScreen("Create an Account - Online");
        sendGATracking("OnLoad", "Sign Up");
    }

    /**
     * Creates empty models for the form. Nothing else creates them, so every watcher and validator
     * relies on this running first in onCreate.
     */
    private void init() {
        mPersonalDetails = new PersonalDetails();
        mMembershipDetails = new MembershipDetails();
        mPasswordResetDetails = new PasswordResetDetails();
        mAddress = new Address();
    }

    /**
     * Reads the shared customer profile singleton and keeps only the first partner entry. With no
     * customer or an empty list, mPartnerInfo stays null and no popup is shown.
     */
    private void getPartnerInfo() {
        Customer customer = CustomerProfileData.getInstance().getCustomer();
        if (customer != null) {
            List<PartnerInfo> partnerInfoList = customer.getPartnerInfoList();
            if (!AppUtil.isEmpty(partnerInfoList)) {
                mPartnerInfo = partnerInfoList.get(0);
            }
        }
    }

    /**
     * Looks up every view once and caches it in fields. The NZ client build swaps the postal-code
     * label text, and both info labels get a trailing info tag appended to their caption.
     */
    private void initView(View rootView) {
        mLLAccountCreateLayout = (LinearLayout) findView(rootView, R.id.ll_account_creation_layout);

        mSpCOR = (Spinner) findView(rootView, R.id.sp_country_of_residence);
        mEtAwdNumber = (EditText) findView(rootView, R.id.edt_awd_number);
        mEtEmailAddress = (EditText) findView(rootView, R.id.edt_email_address);
        mEtFirstName = (EditText) findView(rootView, R.id.edt_first_name);
        mEtLastName = (EditText) findView(rootView, R.id.edt_last_name);
        mEtUsername = (EditText) findView(rootView, R.id.edt_username);
        mPasswordView = (PasswordWithStrengthIndicatorView) findView(rootView, R.id.view_password);

        //Setting up custom hint text
        mPasswordView.setCustomHintText(mSignUpActivity.getString(R.string.txt_hint_new_pwd));
        mBtnContinue = (Button) findView(rootView, R.id.btn_continue);

        mTvIncorrectEmail = (TextView) findView(rootView, R.id.tv_incorrect_email);
        mTvIncorrectUsername = (TextView) findView(rootView, R.id.tv_incorrect_username);

        mTvIncorrectFirstName = (TextView) findView(rootView, R.id.tv_incorrect_first_name);
        mTvIncorrectLastName = (TextView) findView(rootView, R.id.tv_incorrect_last_name);

        mTvIncorrectAdd1 = (TextView) findView(rootView, R.id.tv_incorrect_billing_address_1);
        mTvIncorrectCity = (TextView) findView(rootView, R.id.tv_incorrect_city);
        mTvIncorrectZipCode = (TextView) findView(rootView, R.id.tv_incorrect_zip_code);

        spinnerArrowIcon = (ImageView) findView(rootView, R.id.img_spinner_arrow);
        mBtnStartHere = (CustomButton) findView(rootView, R.id.btn_already_wizard_number);
        cbUseEmailAsUsername = (SwitchCompat) findView(rootView, R.id.btn_select_check);
        cbSelectEmail = (SwitchCompat) findView(rootView, R.id.chk_select_email);
        cbSelectEReceipt = (SwitchCompat) findView(rootView, R.id.chk_select_receipt);
        mOptedInEreceiptView = findView(rootView, R.id.rl_receive_receipt);

        cvUsername = (CardView) findView(rootView, R.id.cv_username);
        mEdtAddress1 = (EditText) findView(rootView, R.id.edt_address_1);
        mEdtAddress2 = (EditText) findView(rootView, R.id.edt_address_2);
        mEdtAddress3 = (EditText) findView(rootView, R.id.edt_address_3);

        mTvAddress3Optional = (TextView) findView(rootView, R.id.tv_address3_optional);
        mTvErrorSuburb = (TextView) findView(rootView, R.id.tv_error_suburb);

        mEdtCity = (EditText) findView(rootView, R.id.edt_city);
        mIvStateArrow = (ImageView) findView(rootView, R.id.iv_state_arrow);
        mSpStateList = (Spinner) findView(rootView, R.id.sp_state);
        mEdtZipCode = (EditText) findView(rootView, R.id.edt_zip_code);
        mCVAddress3 = (CardView) findView(rootView, R.id.cv_address_3);
        mCVCity = (CardView) findView(rootView, R.id.cv_city);
        mCVState = (CardView) findView(rootView, R.id.cv_state);
        mCVZipCode = (CardView) findView(rootView, R.id.cv_zip_code);
        mCVAWDNumber = (CardView) findView(rootView, R.id.cv_wizard_number);

        mainScroll = (ScrollView) findView(rootView, R.id.acc_crt_wizard_scroll);

        mFirstNameView = findView(rootView, R.id.root_first_name);
        mLastNameView = findView(rootView, R.id.root_last_name);
        mEmailView = findView(rootView, R.id.root_email);
        mUsernameView = findView(rootView, R.id.root_username);
        mAddress1View = findView(rootView, R.id.root_address_1);
        mAddress3View = findView(rootView, R.id.root_address_3);
        mCityView = findView(rootView, R.id.root_city);
        mStateView = findView(rootView, R.id.root_state);
        mZipCodeView = findView(rootView, R.id.root_zip_code);

        mTvAddress3 = (TextViewWithInfoIcon) findView(rootView, R.id.tv_address_3);
        mTvAddress3.setText(mSignUpActivity.getString(R.string.txt_address_3).concat(" ").concat("[img src=ic_info/]"),
                R.style.CaptionOrLabel_Black);

        mTxtUsernameLabel = (TextViewWithInfoIcon) findView(rootView, R.id.txt_username);
        String usernameInfoTag = " [img src=ic_info/]";
        String usernameLabelText = mSignUpActivity.getString(R.string.txt_username) + usernameInfoTag;
        mTxtUsernameLabel.setText(usernameLabelText, R.style.CaptionOrLabel_Black);

        mTvPrivacyPolicy = (TextView) findView(rootView, R.id.tv_privacy_policy);
        TextView mTvBillingZipCode = (TextView) findView(rootView, R.id.tv_zip_code);
        // Only the label text changes for NZ. The validation rules for the postal code stay the
        // same.
        if(AppUtil.isClientCountryNZ()) {
            mTvBillingZipCode.setText(R.string.txt_zip_code);
        }
        mTvTermsCondition = (TextView) findView(rootView, R.id.tv_terms_conditions);

        mAmazonLoggedInPopupView = findView(rootView, R.id.view_amazon_logged_in_popup);
        mIvClosePopup = (ImageView) findView(mAmazonLoggedInPopupView, R.id.iv_close);

    }

    /**
     * Does nothing without partner info. With a partner code equal to the expected value, ignoring
     * case, it shows the popup, schedules its auto-hide and prefills name and email. Any other
     * code hides the popup.
     */
    private void setAmazonDetails(){
        if(mPartnerInfo != null){
            String partnerCode = mPartnerInfo.getPartnerCode();
            if (!TextUtils.isEmpty(partnerCode) && partnerCode.equalsIgnoreCase("AMAZON")){
                mAmazonLoggedInPopupView.setVisibility(View.VISIBLE);
                // Starts the auto-hide timer as soon as the popup is shown.
                amazonPopupClose();
                // Prefilled text goes through the text watchers, so the first name and email also
                // land in mPersonalDetails without the user typing.
                setAmazonData();
            } else {
                mAmazonLoggedInPopupView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts to a Handler on the calling thread's looper. After 5000 ms the popup is hidden if it
     * is still visible. If the user already closed it, nothing changes.
     */
    private void amazonPopupClose() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mAmazonLoggedInPopupView.getVisibility() == View.VISIBLE) {
                    mAmazonLoggedInPopupView.setVisibility(View.GONE);
                }
            }
        }, 5000L);
    }

    /**
     * Empty partner values are written as "", which clears the field rather than leaving earlier
     * text.
     */
    private void setAmazonData(){
        mEtFirstName.setText(!TextUtils.isEmpty(mPartnerInfo.getFirstName())? mPartnerInfo.getFirstName() : "");
        mEtEmailAddress.setText(!TextUtils.isEmpty(mPartnerInfo.getEmail())? mPartnerInfo.getEmail() : "");
    }


    /**
     * Wires one GenericTextWatcher per field to keep the models in sync, plus focus listeners for
     * validation on blur. Clicks, touches, spinner selections and switch changes all route back to
     * this presenter.
     */
    private void initListeners() {
        // Each watcher remembers its own EditText, so one class can branch on the id in
        // afterTextChanged.
        mEtAwdNumber.addTextChangedListener(new GenericTextWatcher(mEtAwdNumber));
        mEtEmailAddress.addTextChangedListener(new GenericTextWatcher(mEtEmailAddress));
        mEtFirstName.addTextChangedListener(new GenericTextWatcher(mEtFirstName));
        mEtLastName.addTextChangedListener(new GenericTextWatcher(mEtLastName));
        mEtUsername.addTextChangedListener(new GenericTextWatcher(mEtUsername));
        mEdtZipCode.addTextChangedListener(new GenericTextWatcher(mEdtZipCode));
        mEdtAddress1.addTextChangedListener(new GenericTextWatcher(mEdtAddress1));
        mEdtAddress2.addTextChangedListener(new GenericTextWatcher(mEdtAddress2));
        mEdtAddress3.addTextChangedListener(new GenericTextWatcher(mEdtAddress3));
        mEdtCity.addTextChangedListener(new GenericTextWatcher(mEdtCity));

        // Tapping empty space in the form layout dismisses the soft keyboard, handled in onClick.
        mLLAccountCreateLayout.setOnClickListener(this);
        mEtUsername.setOnFocusChangeListener(this);
        mEtEmailAddress.setOnFocusChangeListener(this);
        mEtFirstName.setOnFocusChangeListener(this);
        mEtLastName.setOnFocusChangeListener(this);
        mEdtAddress1.setOnFocusChangeListener(this);
        mEdtAddress2.setOnFocusChangeListener(this);
        mEdtAddress3.setOnFocusChangeListener(this);
        mEdtCity.setOnFocusChangeListener(this);
        mEdtZipCode.setOnFocusChangeListener(this);

        // The start-here button has both touch and click listeners. onTouch consumes the touch and
        // replays it as one performClick on release.
        mBtnStartHere.setOnTouchListener(this);
        mSpCOR.setOnItemSelectedListener(this);
        mBtnContinue.setOnClickListener(this);
        mBtnStartHere.setOnClickListener(this);
        mIvStateArrow.setOnClickListener(this);
        mSpStateList.setOnItemSelectedListener(this);
        // Touching the scroll view hides the partner popup but does not consume the event, so
        // scrolling still works.
        mainScroll.setOnTouchListener(this);

        // Only the email-as-username switch has logic in onCheckedChanged. The other two switches
        // are read at submit time.
        cbUseEmailAsUsername.setOnCheckedChangeListener(this);
        cbSelectEReceipt.setOnCheckedChangeListener(this);
        cbSelectEmail.setOnCheckedChangeListener(this);
        mainScroll.setSmoothScrollingEnabled(true);

        mTxtUsernameLabel.setonInfoIconClickListener(new TextViewWithInfoIcon.IOnInfoIconClickListener() {
            @Override
            public void onInfoIconClick(Object source, ImageView infoIconView, int xPositionOnScreen, int yPositionOnScreen) {
                ViewMoreInfo.moreInfoScreen(mSignUpActivity, mSignUpActivity.getResources().getString(R.string.txt_title_info_username),
                        UIUtil.getInfoMsgWithBullets(mSignUpActivity, R.array.username_rules),
                        infoIconView, xPositionOnScreen, yPositionOnScreen, true);
            }
        });

        spinnerArrowIcon.setOnClickListener(this);
        mIvClosePopup.setOnClickListener(this);
        mTvAddress3.setonInfoIconClickListener(new TextViewWithInfoIcon.IOnInfoIconClickListener() {
            @Override
            public void onInfoIconClick(Object source, ImageView infoIconView, int xPositionOnScreen, int yPositionOnScreen) {
                ViewMoreInfo.moreInfoScreen(mSignUpActivity, mSignUpActivity.getString(R.string.txt_address_3),
                        mSignUpActivity.getString(R.string.txt_address_3_info), infoIconView, xPositionOnScreen, yPositionOnScreen);
            }
        });

        mPasswordView.setMoreInfoClickListener(new PasswordFieldMoreInfoClickListener());
    }

    /**
     * Fills the country spinner with the sign-up country list. When the address has no country
     * yet, it stores the client locale's country code and selects it in the spinner, which drives
     * onCountrySelected for that country.
     */
    private void initSpinnerAdapter() {
        mCountryAdapter = new CountryAdapter(mSignUpActivity, R.layout.view_spinner_row, AppUtil.getSignUpCountryList(mSignUpActivity));
        mSpCOR.setAdapter(mCountryAdapter);

        // Guards against overwriting a country that is already set on the address.
        if (TextUtils.isEmpty(mAddress.getCountryCode())) {
            mAddress.setCountryCode(AppUtil.getClientLocaleCountryCode());
            UIUtil.setCountryValue(mSpCOR, mAddress.getCountryCode());
        }
    }

    /**
     * Builds the two clickable link texts under the form. Each span calls the view interface, and
     * LinkMovementMethod is needed for span clicks to reach onClick.
     */
    private void setTermsAndPrivacyLink() {
        ClickableSpan avisTermsOfUseClick = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                mWithoutWizardView.loadTermsAndConditions();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // link is shown without underline
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacyPolicyClick = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // mCountryCode is read when the link is tapped, so the current selection is
                // passed, or null if no country has been selected yet.
                mWithoutWizardView.loadPrivacyPolicy(mCountryCode);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // link is shown without underline
                ds.setUnderlineText(false);
            }
        };
        SpannableStringBuilder ssTermsOfUse=UIUtil.getSpannableText(mSignUpActivity, R.string.txt_by_submitting, R.string.txt_avis_terms_of_use, avisTermsOfUseClick, R.color.colorPrimary);
        mTvTermsCondition.setText(ssTermsOfUse);
        mTvTermsCondition.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder ssPrivacyPolicy=UIUtil.getSpannableText(mSignUpActivity, R.string.txt_please_take_time_to_read, R.string.txt_privacy_policy, privacyPolicyClick, R.color.colorPrimary);
        mTvPrivacyPolicy.setText(ssPrivacyPolicy);
        mTvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Resets the toolbar title each time the fragment resumes, since the activity's toolbar is
     * shared with other sign-up screens.
     */
    @Override
    public void onResume() {
        mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.txt_title_create_account));
    }

    /**
     * Only the email-as-username switch is handled here. Changes to the other switches are ignored
     * until submit.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.btn_select_check) {
            onCheckedEmailAsUserName(isChecked);
        }
    }

    /**
     * Checked: copies the current email text into the username and hides the username card.
     * Unchecked: shows the card, focuses it and clears it, so the user must type a fresh username.
     */
    private void onCheckedEmailAsUserName(boolean isChecked) {
        if (isChecked) {
            // Later email edits keep the username in sync through emailAddressAfterTextChanged
            // while the switch stays on.
            mMembershipDetails.setUserName(mEtEmailAddress.getText().toString());
            cvUsername.setVisibility(View.GONE);
            sendGATracking("Selected", "Email Address as User Name");
        } else {
            sendGATracking("De-Selected", "Email Address as User Name");
            cvUsername.setVisibility(View.VISIBLE);
            mEtUsername.requestFocus();
            // Clearing the text also fires the username watcher. The switch is already off, so the
            // watcher stores the empty username too.
            mEtUsername.setText("");
            mMembershipDetails.setUserName(mEtUsername.getText().toString());

            // A uniqueness error from a check done while the email was the username sits on the
            // email field. It is cleared here only when the stored email is still well formed, so
            // real format errors stay visible.
            if (!AppUtil.isEmpty(mPersonalDetails.getEmails())
                    && RegExUtil.isValidEmail(mPersonalDetails.getEmails().get(0).getEmail())) {
                setErrorField(false, mTvIncorrectEmail, mEmailView);
            }
        }
    }

    /**
     * Rebuilds the state spinner for the given country and resets the opt-in switches. The
     * e-receipt row is shown for every country except US and CA. A later profile-rules response
     * may change both the row's visibility and the switch values through setEmailPreferences.
     */
    private void countryChangeCheck(String countryCode) {
        List<StateData> mStateList = AppUtil.getStateList(mSignUpActivity, countryCode);
        mStateAdapter = new StateAdapter(mSignUpActivity, R.layout.view_spinner_row, mStateList);
        mSpStateList.setAdapter(mStateAdapter);

        // Reads the field rather than the parameter; onCountrySelected sets mCountryCode just
        // before calling this, so both hold the same code.
        mOptedInEreceiptView.setVisibility((!AppUtil.isCountryUSOrCA(mCountryCode)) ? View.VISIBLE : View.GONE);
        //If receipt opted-in needs to be displayed, it is Off by default
        cbSelectEReceipt.setChecked(false);
        //Promotion opted-in is On by default
        cbSelectEmail.setChecked(true);
    }

    /**
     * Continue sets isContinueBtnClicked before validating, so the validators skip the username
     * uniqueness call. Only a fully valid form sends the create-profile request. The arrow icons
     * open their spinners by simulating a click on them.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_continue) {
            mAmazonLoggedInPopupView.setVisibility(View.GONE);
            // Reset to false by the next onFocusChange, so blur validation can trigger the
            // uniqueness check again.
            isContinueBtnClicked = true;
            if (isValidToContinue()) {
                sendCreateProfileRequest();
            }
        } else if (view.getId() == R.id.btn_already_wizard_number) {
            mWithoutWizardView.loadSignUpWithWizardScreen(mBundle);
        } else if (view.getId() == R.id.iv_state_arrow) {
            mSpStateList.performClick();
        } else if (view.getId() == R.id.img_spinner_arrow) {
            mSpCOR.performClick();
        }
        else if (view.getId() == R.id.iv_close){
            mAmazonLoggedInPopupView.setVisibility(View.GONE);
        }
        else if (view.getId() == R.id.ll_account_creation_layout){
            UIUtil.hideSoftKeyboard(mSignUpActivity);
        }
    }

    /**
     * The country branch reads mCountryAdapter, and the state branch reads mStateAdapter as
     * rebuilt by the last country change. A null item is ignored.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_country_of_residence:
                CountryData country = mCountryAdapter.getItem(position);
                if (country != null) {
                    onCountrySelected(country.getCountryCode());
                }
                break;

            case R.id.sp_state:
                StateData geoDetails = mStateAdapter.getItem(position);
                if (geoDetails != null) {
                    onStateSelected(geoDetails.getStateCode());
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Stores a real state code and clears the state card's border error. There is no separate
     * error text view for the state, so null is passed.
     */
    private void onStateSelected(String stateCode) {
        // "YY" marks the placeholder entry of the state list
        if (stateCode != null && !stateCode.equalsIgnoreCase("YY")) {
            mAddress.setStateCode(stateCode);
            setErrorField(false, null, mStateView);
        }
    }

    /**
     * Order matters: mCountryCode must be set before countryChangeCheck and before any rules
     * response reads it. The address country, state list and address-3 label then follow the new
     * selection.
     */
    private void onCountrySelected(String countryCode) {
        mCountryCode = countryCode;
        // Shows a cancellable progress dialog while the rules load. Cancelling falls back to the
        // default card layout.
        sendProfileRulesRequest(mCountryCode);
        mAddress.setCountryCode(mCountryCode);
        countryChangeCheck(mCountryCode);
        updateAddressLine3(mCountryCode);
    }

    /**
     * Any focus change, gained or lost, clears the Continue flag, then validates the field that
     * changed focus.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Re-enables the uniqueness check for blur validation after a Continue attempt.
        isContinueBtnClicked = false;
        validateField(hasFocus, view.getId());
    }

    private boolean validateField(boolean hasFocus, int viewId) {
        boolean isValidInput = true;
        switch (viewId) {
            case R.id.edt_address_1:
                isValidInput = isValidAddress1(hasFocus);
                break;

            case R.id.edt_address_3:
                isValidInput = isValidAddress3(hasFocus);
                break;
            case R.id.edt_city:
                isValidInput = isValidCity(hasFocus);
                break;

            case R.id.edt_email_address:
                isValidInput = isValidEmailId(hasFocus);
                break;

            case R.id.edt_first_name:
                isValidInput = isValidFirstName(hasFocus);
                break;

            case R.id.edt_last_name:
                isValidInput = isValidLastName(hasFocus);
                break;

            case R.id.edt_username:
                isValidInput = isValidUserName(hasFocus);
                break;

            case R.id.edt_zip_code:
                isValidInput = isValidZipCode(hasFocus);
                break;
        }

        return isValidInput;
    }

    /**
     * Validates the trimmed first name stored by the watcher, not the EditText text, so the two
     * must stay in sync.
     */
    private boolean isValidFirstName(boolean hasFocus) {
        if (!hasFocus && !RegExUtil.isValidName(mPersonalDetails.getFirstName())) {
            setErrorField(true, mTvIncorrectFirstName, mFirstNameView);
            return false;
        } else {
            setErrorField(false, mTvIncorrectFirstName, mFirstNameView);
        }

        return true;
    }

    private boolean isValidLastName(boolean hasFocus) {
        if (!hasFocus && !RegExUtil.isValidName(mPersonalDetails.getLastName())) {
            setErrorField(true, mTvIncorrectLastName, mLastNameView);
            return false;
        } else {
            setErrorField(false, mTvIncorrectLastName, mLastNameView);
        }

        return true;
    }

    /**
     * Three outcomes on blur: no email list gives the required-email message; a malformed first
     * email gives the incorrect-email message; otherwise the error is cleared. With the
     * email-as-username switch on and the Continue flag off, a well-formed email is also sent for
     * a uniqueness check.
     */
    private boolean isValidEmailId(boolean hasFocus) {
        if (!hasFocus && AppUtil.isEmpty(mPersonalDetails.getEmails())) {
            mTvIncorrectEmail.setText(R.string.txt_required_email);
            setErrorField(true, mTvIncorrectEmail, mEmailView);
            return false;
        } else if (!hasFocus && !RegExUtil.isValidEmail(mPersonalDetails.getEmails().get(0).getEmail())) {
            mTvIncorrectEmail.setText(R.string.txt_incorrect_email);
            setErrorField(true, mTvIncorrectEmail, mEmailView);
            return false;
        } else {
            // isContinueBtnClicked is true during Continue validation, so submitting does not also
            // start this network call.
            if (!isContinueBtnClicked && cbUseEmailAsUsername.isChecked()
                    && !hasFocus && !TextUtils.isEmpty(mEtEmailAddress.getText())) {
                validateUserNameService(true, mPersonalDetails.getEmails().get(0).getEmail());
            }

            setErrorField(false, mTvIncorrectEmail, mEmailView);
        }

        return true;
    }

    /**
     * With the switch off, an empty username gives the required message. A username failing the
     * pattern gives the format message. Otherwise, with the switch off and the Continue flag
     * clear, the username is checked for uniqueness on the server.
     */
    private boolean isValidUserName(boolean hasFocus) {
        if (!hasFocus && !cbUseEmailAsUsername.isChecked() && TextUtils.isEmpty(mMembershipDetails.getUserName())) {
            mTvIncorrectUsername.setText(mSignUpActivity.getString(R.string.txt_incorrect_username1));
            setErrorField(true, mTvIncorrectUsername, mUsernameView);
            return false;
        } else if (!hasFocus && !RegExUtil.isValidUsername(mMembershipDetails.getUserName())) {
            mTvIncorrectUsername.setText(mSignUpActivity.getString(R.string.txt_incorrect_username));
            setErrorField(true, mTvIncorrectUsername, mUsernameView);
            return false;
        } else {
            if (!isContinueBtnClicked && !cbUseEmailAsUsername.isChecked() && !hasFocus
                    && !TextUtils.isEmpty(mEtUsername.getText())) {
                validateUserNameService(false, mMembershipDetails.getUserName());
            }

            setErrorField(false, mTvIncorrectUsername, mUsernameView);
        }

        return true;
    }

    private boolean isValidAddress3(boolean hasFocus) {
        if ("AU".equals(mCountryCode) || "NZ".equals(mCountryCode)) {
            if (!hasFocus && !RegExUtil.isValidAddress(mAddress.getAddressLine3())) {
                setErrorField(true, mTvErrorSuburb, mAddress3View);
                return false;
            } else {
                setErrorField(false, mTvErrorSuburb, mAddress3View);
            }
        }

        return true;
    }

    private boolean isValidAddress1(boolean hasFocus) {
        if (!hasFocus && !RegExUtil.isValidAddress(mAddress.getAddressLine1())) {
            setErrorField(true, mTvIncorrectAdd1, mAddress1View);
            return false;
        } else {
            setErrorField(false, mTvIncorrectAdd1, mAddress1View);
        }

        return true;
    }

    /**
     * City only needs to be non-empty. Each failure also sends a failed-transaction tracking
     * event, whether it comes from a blur or from Continue.
     */
    private boolean isValidCity(boolean hasFocus) {
        if (!hasFocus && TextUtils.isEmpty(mAddress.getCity())) {
            GATracker.getInstance().trackEvent("Failed Transactions"
                    , "CreateProfile", "Create an Account - Online");
            setErrorField(true, mTvIncorrectCity, mCityView);
            return false;
        } else {
            setErrorField(false, mTvIncorrectCity, mCityView);
        }

        return true;
    }

    /**
     * Two separate messages: empty gives the required text; fewer than four characters gives the
     * invalid-code text. For example, "123" has length 3 and fails the second check, while "1234"
     * passes. There is no upper bound or character check.
     */
    private boolean isValidZipCode(boolean hasFocus) {
        if (!hasFocus && TextUtils.isEmpty(mAddress.getPostalCode())) {
            mTvIncorrectZipCode.setText(R.string.txt_incorrect_zip_code);
            setErrorField(true, mTvIncorrectZipCode, mZipCodeView);
            return false;
        } else if (!hasFocus && mAddress.getPostalCode().length() < 4) {
            mTvIncorrectZipCode.setText(R.string.dialog_invalid_zip_code_date_message);
            setErrorField(true, mTvIncorrectZipCode, mZipCodeView);
            return false;
        } else {
            setErrorField(false, mTvIncorrectZipCode, mZipCodeView);
        }

        return true;
    }

    /**
     * Does nothing when offline. Otherwise it records which field the check was for, shows a
     * progress dialog whose cancel routes to onCancelRequest, and starts a captcha-protected
     * username request that answers through onSuccessResponse.
     */
    private void validateUserNameService(boolean isEmailAsUserName, String userName) {
        if (mSignUpActivity.isNetworkAvailable()) {
            // Read back in handleValidateUsernameResponse. If a newer check starts before the
            // earlier response returns, the response is matched against the newer flag.
            isEmailAsUsername = isEmailAsUserName;
            mWithoutWizardView.showProgress(true, this);
            ValidateUsernameRequest request = new ValidateUsernameRequest(userName);
            startRequestWithCaptcha(new ValidateUsernameService(request, this));
        }
    }

    /**
     * Runs the checks in screen order and stops at the first failure, scrolling to and
     * highlighting that field. Fields after the failing one are not re-checked on this tap.
     */
    private boolean isValidToContinue() {
        if (!validateField(false, mEtFirstName.getId())) {
            focusOnView(mTvIncorrectFirstName, mFirstNameView);
            return false;
        } else if (!validateField(false, mEtLastName.getId())) {
            focusOnView(mTvIncorrectLastName, mLastNameView);
            return false;
        } else if (!validateField(false, mEtEmailAddress.getId())) {
            focusOnView(mTvIncorrectEmail, mEmailView);
            return false;
        } else if (!validateField(false, mEtUsername.getId())) {
            focusOnView(mTvIncorrectUsername, mUsernameView);
            return false;
        } else if (!mPasswordView.isSameAsUsernameOrWizard(mEtUsername.getText().toString())) {
            return false;
        } else if (!validateField(false, mEdtAddress1.getId())) {
            focusOnView(mTvIncorrectAdd1, mAddress1View);
            return false;
        } else if (!validateField(false, mEdtAddress3.getId())) {
            focusOnView(mTvErrorSuburb, mAddress3View);
            return false;
        } else if (mCVCity.getVisibility() == View.VISIBLE && !validateField(false, mEdtCity.getId())) {
            GATracker.getInstance().trackScreen("Create an Account - Online");
            focusOnView(mTvIncorrectCity, mCityView);
            return false;
        } else if (mCVState.getVisibility() == View.VISIBLE && !isValidState()) {
            return false;
        } else if (mCVZipCode.getVisibility() == View.VISIBLE && !validateField(false, mEdtZipCode.getId())) {
            GATracker.getInstance().trackScreen("Create an Account - Online");
            focusOnView(mTvIncorrectZipCode, mZipCodeView);
            return false;
        }

        return true;
    }

    /**
     * Only a placeholder entry at position 0 counts as missing. Any other selection, including a
     * real state at position 0, is valid. The error is shown as a red border alone.
     */
    private boolean isValidState() {
        int position = mSpStateList.getSelectedItemPosition();
        StateData stateDetails = mStateAdapter.getItem(position);

        if (position == 0 && stateDetails != null
                && stateDetails.getStateCode().equalsIgnoreCase("YY")) {
            setErrorField(true, null, mStateView);
            return false;
        }
        return true;
    }

    /**
     * Requests focus on the field container, then re-applies the red border and error text in a
     * runnable posted to the scroll view, so they are set after the focus change and its listeners
     * have run.
     */
    private void focusOnView(final TextView txtErrorView, final View view) {
        view.requestFocus();
        mainScroll.post(new Runnable() {
            @Override
            public void run() {
                view.setBackgroundResource(R.drawable.border_red);
                txtErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Either argument may be null. The state card has no text view and passes null for it, and the
     * other views are updated independently.
     */
    private void setErrorField(boolean isShowError, TextView txtErrorView, View view) {
        if (txtErrorView != null) {
            txtErrorView.setVisibility(isShowError ? View.VISIBLE : View.GONE);
        }

        if (view != null) {
            view.setBackgroundResource(isShowError ? R.drawable.border_red : R.drawable.cardview_border);
        }
    }

    /**
     * Skipped for an empty code. The progress dialog gets its own cancel listener, which installs
     * the default visible cards instead of cancelling through this presenter.
     */
    private void sendProfileRulesRequest(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            mWithoutWizardView.showProgress(true, new IRequestListener() {
                @Override
                public void onCancelRequest() {
                    setDefaultProfileRules();
                }
            });

            startRequest(new ProfileRulesService(countryCode, this));
        }
    }

    /**
     * Touches on the scroll view only hide the partner popup and return false so scrolling
     * proceeds. All other registered touches are consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.acc_crt_wizard_scroll) {
            mAmazonLoggedInPopupView.setVisibility(View.GONE);
            return false;
        } else {
            // For the start-here button, the touch is consumed and forwarded as a click on
            // release, so onClick handles it once per tap.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.performClick();
            }
            return true;
        }
    }

    /**
     * Shows the password rules as a bulleted info popup anchored at the tapped icon's screen
     * position.
     */
    private class PasswordFieldMoreInfoClickListener implements TextViewWithInfoIcon.IOnInfoIconClickListener {
        @Override
        public void onInfoIconClick(Object source, ImageView infoIconView, int xPositionOnScreen, int yPositionOnScreen) {
            ViewMoreInfo.moreInfoScreen(mSignUpActivity, mSignUpActivity.getString(R.string.txt_title_info_password),
                    UIUtil.getInfoMsgWithBullets(mSignUpActivity, R.array.password_strength_rules),
                    infoIconView, xPositionOnScreen, yPositionOnScreen, true);
        }
    }

    /**
     * Used as the cancel callback of the progress dialogs shown with this presenter as listener,
     * so cancelling aborts the pending request.
     */
    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * The progress dialog is dismissed before the type dispatch, so it closes even for a null or
     * unrecognised response.
     */
    @Override
    public void onSuccessResponse(Object successResponse) {
        mWithoutWizardView.dismissProgress();
        if (successResponse != null) {
            if (successResponse instanceof ProfileRulesResponse) {
                ProfileRulesResponse rulesResponse = ((ProfileRulesResponse) successResponse);
                // Stores the rules response statically for other screens, then applies the e-mail
                // preferences before the card visibility. Both read the same ProfileRules, and
                // either may be null.
                ProfileRulesResponse.setProfileRulesResponse(rulesResponse);
                ProfileRules profileRules = rulesResponse.getProfileRules();
                setEmailPreferences(profileRules);
                setProfileRules(profileRules);

            } else if (successResponse instanceof ValidateUsernameResponse) {
                handleValidateUsernameResponse(successResponse);

            } else if (successResponse instanceof CreateProfileResponse) {
                // Adds the selected country and the submitted username to the response, and saves
                // the membership id and last name through AppUtil. The response is stored
                // statically before navigating, so the next screen can read it.
                CreateProfileResponse createProfileResponse = (CreateProfileResponse) successResponse;
                createProfileResponse.setUserCOR(mAddress.getCountryCode());	
                createProfileResponse.setUsername(mMembershipDetails.getUserName());
                AppUtil.setMembershipId(createProfileResponse.getMembershipId());
                if(createProfileResponse.getCustomer() != null
                        && createProfileResponse.getCustomer().getPersonalDetails() != null){
                    AppUtil.setLastName(createProfileResponse.getCustomer().getPersonalDetails().getLastName());
                }
                if (createProfileResponse.getCustomer() != null
                        && createProfileResponse.getCustomer().getMembershipDetails() != null) {
                    createProfileResponse.setProfileCompletion(createProfileResponse.getCustomer().getMembershipDetails().getProfileCompletion());
                }
                CreateProfileResponse.setCreateProfileResponse(createProfileResponse);
                // Navigation happens before the success tracking events are sent.
                mWithoutWizardView.onContinueClick(mBundle);
                trackOnSuccessProfileResponse();
            }
        }
    }

    /**
     * The base class handles the error first. Only a profile-rules failure, matched by service
     * name ignoring case, falls back to the default card layout. Errors from other services change
     * nothing here.
     */
    @Override
    public void onErrorResponse(Object errorResponse) {
        super.onErrorResponse(errorResponse);
        if (errorResponse!= null) {
            // The cast assumes every non-null error object is a ResponseInfo.
            ResponseInfo responseInfo = (ResponseInfo) errorResponse;
            if (!TextUtils.isEmpty(responseInfo.getServiceName())
                    && responseInfo.getServiceName().equalsIgnoreCase(ProfileRulesService.class.getSimpleName())) {
                setDefaultProfileRules();
            }
        }
    }

    /**
     * Unlike onErrorResponse, any failure, including a username or profile request, resets the
     * cards to the default layout.
     */
    @Override
    public void onFailureResponse(Throwable failureResponse) {
        super.onFailureResponse(failureResponse);
        setDefaultProfileRules();
    }

    /**
     * Only a rejected username shows the uniqueness message, on the email field or the username
     * field depending on which field the check was for. An accepted username leaves existing
     * errors untouched.
     */
    private void handleValidateUsernameResponse(Object successResponse) {
        if (((ValidateUsernameResponse) successResponse).isInvalidUser()) {
            if (isEmailAsUsername) {
                mTvIncorrectEmail.setText(mSignUpActivity.getResources().getString(R.string.txt_error_unique_username));
                setErrorField(true, mTvIncorrectEmail, mEmailView);
            } else {
                mTvIncorrectUsername.setText(mSignUpActivity.getResources().getString(R.string.txt_error_unique_username));
                setErrorField(true, mTvIncorrectUsername, mUsernameView);
            }
        }
    }

    /**
     * Each card's visibility follows its rules flag. Missing rules or a missing view-profile
     * section fall back to the defaults.
     */
    private void setProfileRules(ProfileRules pr) {
        if (pr != null && pr.getViewProfile() != null) {
            mCVAddress3.setVisibility(pr.getViewProfile().isAddress3() ? View.VISIBLE : View.GONE);
            mCVCity.setVisibility(pr.getViewProfile().isCity() ? View.VISIBLE : View.GONE);
            mCVState.setVisibility(pr.getViewProfile().isState() ? View.VISIBLE : View.GONE);
            mCVZipCode.setVisibility(pr.getViewProfile().isZipCode() ? View.VISIBLE : View.GONE);
            mCVAWDNumber.setVisibility(pr.getViewProfile().isAwdNumber() ? View.VISIBLE : View.GONE);
        } else {
            setDefaultProfileRules();
        }
    }

    private void setDefaultProfileRules() {
        mCVAddress3.setVisibility(View.GONE);
        mCVCity.setVisibility(View.VISIBLE);
        mCVState.setVisibility(View.VISIBLE);
        mCVZipCode.setVisibility(View.VISIBLE);
        mCVAWDNumber.setVisibility(View.VISIBLE);
    }

    /**
     * The e-receipt row is shown only when the rules allow it and the country is not US or CA. The
     * promotions switch takes the rules default. The e-receipt switch takes its default only if
     * the row ended up visible, otherwise it keeps the false set by countryChangeCheck.
     */
    private void setEmailPreferences(ProfileRules pr) {
        if (pr != null) {
            if (pr.getViewProfile() != null) {
                mOptedInEreceiptView.setVisibility(
                        (pr.getViewProfile().iseReceipt() && (!AppUtil.isCountryUSOrCA(mCountryCode))) ? View.VISIBLE : View.GONE);
            }

            if (pr.getDefaultValues() != null) {
                cbSelectEmail.setChecked(pr.getDefaultValues().isEmailPreference());
                // Reads the visibility just set above, so this depends on the row being updated
                // first.
                if (mOptedInEreceiptView.getVisibility() == View.VISIBLE) {
                    cbSelectEReceipt.setChecked(pr.getDefaultValues().iseReceipt());
                }
            }
        }
    }

    private void updateAddressLine3(String country) {
        if ("AU".equals(country) || "NZ".equals(country)) {
            mTvAddress3Optional.setVisibility(View.GONE);
        } else {
            mTvAddress3Optional.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when offline. The form has already passed isValidToContinue, which guarantees
     * at least one email entry, so get(0) below has an element. The request is captcha-protected
     * and answers through onSuccessResponse.
     */
    private void sendCreateProfileRequest() {
        if (mSignUpActivity.isNetworkAvailable()) {
            mWithoutWizardView.showProgress(true, this);
            Customer customer = new Customer();
            ArrayList<Address> mAddressList = new ArrayList<>();
            // The address is wrapped in a one-element list each time, replacing any list set by an
            // earlier attempt.
            mAddressList.add(mAddress);
            mPersonalDetails.setAddress(mAddressList);
            // The opt-in is null when the e-receipt row is hidden, so no choice is sent for
            // countries without that option. Otherwise the switch state is sent.
            mPersonalDetails.getEmails().get(0).setOptedInEReceipt(mOptedInEreceiptView.getVisibility() == View.VISIBLE ? Boolean.valueOf(cbSelectEReceipt.isChecked()) : null);
            mPersonalDetails.getEmails().get(0).setOptedInPromotions(cbSelectEmail.isChecked());
            customer.setPersonalDetails(mPersonalDetails);

            TravelPreferences travelPreferences = null;
            // A discount code is sent only when the field has text. It is trimmed, and travel
            // preferences stay unset otherwise.
            if (!TextUtils.isEmpty(mEtAwdNumber.getText().toString())) {
                travelPreferences = new TravelPreferences();
                DiscountCodes discountCodes = new DiscountCodes();
                discountCodes.setDiscountCode(mEtAwdNumber.getText().toString().trim());
                List<DiscountCodes> discountCodeList = new ArrayList<>();
                discountCodeList.add(0, discountCodes);
                travelPreferences.setDiscountCodes(discountCodeList);
            }
            if (travelPreferences != null)
                customer.setTravelPreferences(travelPreferences);

            mPasswordResetDetails.setPassword(mPasswordView.getText().toString().trim());
            // The username is recomputed from the visible field chosen by the switch, so the
            // request does not depend on which watcher ran last.
            mMembershipDetails.setUserName(cbUseEmailAsUsername.isChecked()
                    ? mEtEmailAddress.getText().toString() : mEtUsername.getText().toString());

            customer.setMembershipDetails(mMembershipDetails);
            CommunicationPreferences communicationPreferences = new CommunicationPreferences();
            // Mirrors the per-email opt-ins at customer level, again sending null for a hidden
            // e-receipt row.
            if (mOptedInEreceiptView.getVisibility() == View.VISIBLE) {
                communicationPreferences.setOptedInEreceipt(cbSelectEReceipt.isChecked());
            } else
                communicationPreferences.setOptedInEreceipt(null);

            communicationPreferences.setOptedInEmailPromotions(cbSelectEmail.isChecked());
            customer.setCommunicationPreferences(communicationPreferences);

            customer.setPasswordResetDetails(mPasswordResetDetails);
            ProfileRequest profileRequest = new ProfileRequest(customer);
            startRequestWithCaptcha(new CreateProfileService(this, profileRequest));
        }
    }

    /**
     * Sends one event for the country, plus one selected or de-selected event for each switch. It
     * then sends a submit event carrying custom string and numeric dimensions, keyed by their
     * index. The profile-completion value comes from the stored membership details.
     */
    private void trackOnSuccessProfileResponse() {
        if(!TextUtils.isEmpty(mCountryCode)){
            sendGATracking("Selected", mCountryCode);
        }

        if (cbUseEmailAsUsername.isChecked()) {
            sendGATracking("Selected", "Email Address as User Name");
        } else {
            sendGATracking("De-Selected", "Email Address as User Name");
        }

        if (cbSelectEmail.isChecked()) {
            sendGATracking("Selected", "Email Offers");
        } else {
            sendGATracking("De-Selected", "Email Offers");
        }

        if (cbSelectEReceipt.isChecked()) {
            sendGATracking("Selected", "Email Receipts");
        } else {
            sendGATracking("De-Selected", "Email Receipts");
        }

        // custom dimensions and metrics keyed by their analytics index
        SparseArray<String> strings = new SparseArray<>();
        strings.put(80, "My Avis");
        strings.put(79, "Basic Sign-up");
        strings.put(83, String.valueOf(UIUtil.getUserProfileCompletionStatus(UserPreferences.getMemberShipDetails())));

        SparseArray<Float> floats = new SparseArray<>();
        floats.put(7, (float) UIUtil.getUserProfileCompletionStatus(UserPreferences.getMemberShipDetails()));

        GATracker.getInstance().trackEvent("Simplified Registration - Enrollment"
                , "Form Submit", "Sign Up-Continue", strings, floats);

    }

    /**
     * Every enrollment event on this screen shares one category; only the action and label vary.
     */
    private void sendGATracking(String eventAction, String eventLabel) {
        GATracker.getInstance().trackEvent("Simplified Registration - Enrollment",eventAction,eventLabel);
    }

    /**
     * Watches one EditText and copies its text into the matching model field after each change,
     * clearing that field's error so it stays hidden while the user edits.
     */
    private class GenericTextWatcher extends TextWatcherAdapter {
        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        /**
         * Names are trimmed before storing. Address, city, postal code and username text are
         * stored as typed.
         */
        @Override
        public void afterTextChanged(final Editable editable) {
            switch (view.getId()) {
                case R.id.edt_first_name:
                    setErrorField(false, mTvIncorrectFirstName, mFirstNameView);
                    mPersonalDetails.setFirstName(editable.toString().trim());
                    break;

                case R.id.edt_last_name:
                    mPersonalDetails.setLastName(editable.toString().trim());
                    setErrorField(false, mTvIncorrectLastName, mLastNameView);
                    break;

                case R.id.edt_email_address:
                    emailAddressAfterTextChanged(editable.toString());
                    break;

                case R.id.edt_username:
                    // While the switch is on the username comes from the email, so edits to the
                    // hidden username field are ignored.
                    if (!cbUseEmailAsUsername.isChecked()) {
                        setErrorField(false, mTvIncorrectUsername, mUsernameView);
                        mMembershipDetails.setUserName(editable.toString());
                    }
                    break;

                case R.id.edt_address_1:
                    setErrorField(false, mTvIncorrectAdd1, mAddress1View);
                    mAddress.setAddressLine1(editable.toString());
                    break;

                case R.id.edt_address_2:
                    mAddress.setAddressLine2(editable.toString());
                    break;

                case R.id.edt_address_3:
                    setErrorField(false, mTvErrorSuburb, mAddress3View);
                    mAddress.setAddressLine3(editable.toString());
                    break;

                case R.id.edt_city:
                    setErrorField(false, mTvIncorrectCity, mCityView);
                    mAddress.setCity(editable.toString());
                    break;

                case R.id.edt_zip_code:
                    setErrorField(false, mTvIncorrectZipCode, mZipCodeView);
                    mAddress.setPostalCode(editable.toString());
                    break;
            }
        }

        /**
         * Replaces the email list with a new single-entry list on every keystroke, so opt-in flags
         * on an earlier Email object are not kept. sendCreateProfileRequest sets them on the
         * current one.
         */
        private void emailAddressAfterTextChanged(String emailAddress) {
            setErrorField(false, mTvIncorrectEmail, mEmailView);
            ArrayList<Email> emailList = new ArrayList<>();
            Email email = new Email();
            email.setEmail(emailAddress);
            emailList.add(email);
            mPersonalDetails.setEmails(emailList);
            if (cbUseEmailAsUsername.isChecked()) {
                mMembershipDetails.setUserName(emailAddress);
            }
        }
    }
}
