/*
 * Drives the account screen inside the home activity. On each resume it shows either a signed-in
 * layout or an anonymous sign-in/sign-up layout, binds the views and fills them from the cached
 * customer profile, with each section's visibility depending on which fields are present. Tapping
 * an editable row records the row's view id and then proves identity in one of two ways: it
 * validates a stored trusted device id, or it requests a one-time passcode and shows a
 * confirmation dialog. Both paths end in loadEditScreen, which turns the recorded id into a Bundle
 * for the edit screen. Network results arrive through the listener callbacks, and unhandled
 * results go to the base presenter.
 */
package com.eldetec.budget.presenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.DriversLicense;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PartnerInfo;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.models.responses.vehicles.GenerateOTPResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.GenerateOTPService;
import com.eldetec.main.network.services.ValidateTrustIdService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAccountView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.StateData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.budget.androidapp.R;

import java.util.List;

/**
 * Serves as the click listener for every editable row, the listener for the sign-in/sign-up button
 * pair, and the request listener for the passcode request, so all of those callbacks land in this
 * one object.
 */
public class AccountPresenterNonEP extends BaseFragmentPresenter implements CompoundButtonView.ICompoundButtonListener,
        View.OnClickListener, IRequestListener {
    /**
     * Used as the fragment tag when the passcode confirmation dialog is shown.
     */
    private static final String TAG = AccountPresenterNonEP.class.getSimpleName();
    private IAccountView mIAccountView;
    private HomeActivity mHomeActivity;
    private PersonalDetails mPersonalDetails;
    private MembershipDetails mMembershipDetails;
    private TravelPreferences mTravelPreferences;
    private DriversLicense mDriversLicense;
    /**
     * First saved card from the profile, or null when there is none; isCreditCardExpired and
     * setCCView both depend on it.
     */
    private CardDetails mCardDetails;
    /**
     * Customer profile filled on each resume; showSuccessDialog puts it into the passcode screen's
     * Bundle.
     */
    private Customer customerData;
    /**
     * Id of the last tapped row, stored in onClick and read later by loadEditScreen, which can run
     * only after an asynchronous validation or passcode round trip.
     */
    private int mViewId;
    /**
     * Read once in onCreate; onResume branches on this stored value rather than checking again.
     */
    private boolean isUserAuthenticate;
    /**
     * First partner entry from the profile, or null; setAmazonLink uses only whether it is null.
     */
    private PartnerInfo mPartnerInfo;

    private TextView mTvCCUpdateFail;
    private View mAvisPrefBanner;
    private View mAuthUserView;
    private View mAnonymousView;
    private View mDLInfoView;
    private ImageView mIvEditCompany;
    private View mAWDSeparatorView;
    private View mCCSeparatorView;
    private ImageView mIvEditAWD;
    private RelativeLayout mRlAwdSection;
    private RelativeLayout mRlCompanySection;
    private TextView mTvDLCountry;
    private RelativeLayout mRlDLIssueCountry;
    private TextView mTvDLState;
    private RelativeLayout mRlDLIssueState;
    private TextView mTvDLNumber;
    private RelativeLayout mRlDLNumber;
    private ImageView mIvCCType;
    private TextView mTvSetupCC;
    private ImageView mIvEditCC;
    private RelativeLayout mRlCreditCardInfo;
    private TextView mTvCCValue;
    private TextView mTvCompanyName;
    private TextView mTvAWD;
    private CardView mTvSetupAWD;
    private CardView mRlUnlinkAmazonAcc;
    private RelativeLayout mRlLinkAmazonAcc;
    private CardView mRlAWDInfo;
    private TextViewWithInfoIcon mTvUsername;
    private TextView mTvUsernameVal;
    private TextView mTvMembershipId;
    private TextView mTvPrimaryEmail;
    private CustomTextView mTvPasswordUpdated;
    private RelativeLayout mRlPasswordExpire;
    private TextView mTVPasswordExpire;
    private TextView mTVSetNewPassword;
    private ImageView mIvPasswordError;
    private TextView mTvName;
    private TextView mTvAddress;
    private TextView mTvPhoneNumber;
    private RelativeLayout mRlPhoneNumber;
    private CustomTextView mTvUpdateCard;
    private ImageView imgCCAlert;
    private RelativeLayout mRlDeleteAccount;
    private TextView mTvAccountDelete;
    private View mBaseView;

    public AccountPresenterNonEP(IAccountView iAccountView) {
        super(iAccountView);
        mIAccountView = iAccountView;

    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View baseView) {
        super.onCreate(baseActivity, savedInstanceState, baseView);
        // The cast requires the host to be a HomeActivity; any other BaseActivity would throw
        // ClassCastException here.
        mHomeActivity = (HomeActivity) baseActivity;
        // Kept so onResume can look the views up again on every resume.
        mBaseView = baseView;

        isUserAuthenticate = AppUtil.isUserAuthOrRecognized();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The in-memory profile singleton is tried first, and the profile stored in
        // UserPreferences is used only when that returns null.
        customerData = CustomerProfileData.getInstance().getCustomer();
        if (isUserAuthenticate) {
            // Needed before the visibility call below; initView calls it again so the banner
            // reference is fresh before setUserData uses it.
            initAuthRecView(mBaseView);
            mAuthUserView.setVisibility(View.VISIBLE);
            if (customerData == null)
                customerData = UserPreferences.getInstance().getCustomer();
            // With no profile from either source, the signed-in container is shown but its
            // sections are neither bound nor filled.
            if (customerData != null) {
                initView(mBaseView);
                mMembershipDetails = customerData.getMembershipDetails();
                mPersonalDetails = customerData.getPersonalDetails();
                mTravelPreferences = customerData.getTravelPreferences();
                mDriversLicense = customerData.getDriversLicense();
                // Only the first partner entry counts; a null or empty list leaves the field null.
                mPartnerInfo = customerData.getPartnerInfoList() != null && !customerData.getPartnerInfoList().isEmpty() ? customerData.getPartnerInfoList().get(0) : null;
                // Only the first card is shown; a null or empty list gives null, which later shows
                // the card setup prompt instead of card details.
                mCardDetails = customerData.getCardDetails() != null && !customerData.getCardDetails().isEmpty() ? customerData.getCardDetails().get(0) : null;
                // All the model fields above must be assigned before this call, because every
                // setter reads them instead of taking arguments.
                setUserData();
            }
        } else {
            initAnonymousView(mBaseView);
            mAnonymousView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters: initCCEditView assigns mCCSeparatorView, and initDeleteAccount then changes
     * that separator's visibility, so swapping the two would make initDeleteAccount call
     * setVisibility on a null separator.
     */
    private void initView(View baseView) {
        initAuthRecView(baseView);
        initAcctInfoView(baseView);
        initAWDInfoView(baseView);
        initPersonalInfoView(baseView);
        initDLInfoView(baseView);
        initCCEditView(baseView);
        initDeleteAccount(baseView);

    }

    private void initAuthRecView(View baseView) {
        mAuthUserView = findView(baseView, R.id.view_authuser);
        mAvisPrefBanner = findView(mAuthUserView, R.id.view_avis_banner);
        mAvisPrefBanner.setOnClickListener(this);
    }

    /**
     * The password-expiry banner views are looked up from the root view rather than from the
     * account-information container.
     */
    private void initAcctInfoView(View baseView) {
        View acctInfoView = findView(baseView, R.id.view_acct_information);
        acctInfoView.setVisibility(View.VISIBLE);
        mTvPasswordUpdated = findView(acctInfoView, R.id.tv_pwd_val);
        mTvMembershipId = findView(acctInfoView, R.id.tv_membership_val);
        mTvUsername = findView(acctInfoView, R.id.tv_username);
        mTvUsernameVal = findView(acctInfoView, R.id.tv_username_val);
        mTvPrimaryEmail = findView(acctInfoView, R.id.tv_primary_email_val);
        RelativeLayout rlAcctPassword = findView(acctInfoView, R.id.rl_acct_password);
        RelativeLayout rlEmail = findView(acctInfoView, R.id.rl_email);
        // Finds the same view as mTvPasswordUpdated, so the text showing when the password was
        // last updated is also a tap target for the password edit.
        TextView tvPwd = findView(acctInfoView, R.id.tv_pwd_val);
        rlAcctPassword.setOnClickListener(this);
        rlEmail.setOnClickListener(this);
        tvPwd.setOnClickListener(this);

        mRlPasswordExpire = findView(baseView, R.id.rv_password_expire);
        mTVSetNewPassword = findView(baseView, R.id.tv_set_new_password);
        mTVPasswordExpire = findView(baseView, R.id.tv_password_expire);
        mIvPasswordError = findView(baseView, R.id.img_password_error);
        mTVSetNewPassword.setOnClickListener(this);
    }


    /**
     * The setup card's click listener is not set here; setUpAwdLink adds it only when that card is
     * shown.
     */
    private void initAWDInfoView(View baseView) {
        View awdView = findView(baseView, R.id.view_awd_info);
        mRlAWDInfo = findView(awdView, R.id.rl_awd_info);
        mRlLinkAmazonAcc = findView(awdView, R.id.rl_link_amazon);
        mRlUnlinkAmazonAcc = findView(awdView, R.id.rl_amazon_saving);
        mIvEditAWD = findView(awdView, R.id.iv_edit_awd);
        mIvEditCompany = findView(awdView, R.id.iv_edit_company);
        mTvSetupAWD = findView(awdView, R.id.tv_setup_awd);
        mTvAWD = findView(awdView, R.id.tv_awd_val);
        mTvCompanyName = findView(awdView, R.id.tv_company_name_val);
        mRlAwdSection = findView(awdView, R.id.rl_awd);
        mRlCompanySection = findView(awdView, R.id.rl_company_name);
        mAWDSeparatorView = findView(awdView, R.id.awd_separator);

        RelativeLayout rlCompanyName = findView(awdView, R.id.rl_company_name);
        RelativeLayout rlAWD = findView(awdView, R.id.rl_awd);
        rlCompanyName.setOnClickListener(this);
        rlAWD.setOnClickListener(this);
        mRlUnlinkAmazonAcc.setOnClickListener(this);
        mRlLinkAmazonAcc.setOnClickListener(this);
    }

    private void initPersonalInfoView(View baseView) {
        View personalInfoView = findView(baseView, R.id.view_personal_information);
        personalInfoView.setVisibility(View.VISIBLE);
        mTvName = findView(personalInfoView, R.id.tv_name_value);
        mTvAddress = findView(personalInfoView, R.id.tv_address_val);
        mTvPhoneNumber = findView(personalInfoView, R.id.tv_ph_number_val);
        mRlPhoneNumber = findView(personalInfoView, R.id.rl_ph_number);
        RelativeLayout rlName = findView(personalInfoView, R.id.rl_name);
        RelativeLayout rlAddress = findView(personalInfoView, R.id.rl_address);
        rlName.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
    }

    /**
     * No click listeners are set, so the licence rows are display-only on this screen.
     */
    private void initDLInfoView(View baseView) {
        mRlDLIssueState = findView(baseView, R.id.rl_dl_issue_state);
        mRlDLIssueCountry = findView(baseView, R.id.rl_dl_issue_country);
        mRlDLNumber = findView(baseView, R.id.rl_dl_number);
        mDLInfoView = findView(baseView, R.id.view_dl_info);
        mTvDLNumber = findView(mDLInfoView, R.id.tv_dl_number_val);
        mTvDLCountry = findView(mDLInfoView, R.id.tv_dl_issue_country_val);
        mTvDLState = findView(mDLInfoView, R.id.tv_dl_issue_state_val);
    }

    private void initCCEditView(View baseView) {
        View creditCardView = findView(baseView, R.id.view_cc_info);
        mRlCreditCardInfo = findView(creditCardView, R.id.rl_cc_info);
        mIvEditCC = findView(creditCardView, R.id.iv_edit_cc);
        mIvCCType = findView(creditCardView, R.id.iv_cc_type);
        mTvUpdateCard = findView(creditCardView, R.id.tv_update_card);
        mTvSetupCC = findView(creditCardView, R.id.tv_setup_cc);
        mTvCCUpdateFail = findView(creditCardView, R.id.tv_cc_update_fail);
        mTvCCValue = findView(creditCardView, R.id.tv_cc_val);
        imgCCAlert = findView(creditCardView, R.id.iv_cc_alert);
        mTvSetupCC.setOnClickListener(this);
        mRlCreditCardInfo.setOnClickListener(this);
        // This separator sits in the card section but is shown or hidden by initDeleteAccount,
        // depending on whether the delete row appears.
        mCCSeparatorView = findView(creditCardView, R.id.div_membership);
    }

    private void initDeleteAccount(View baseView) {
        View deleteAccountView = findView(baseView, R.id.view_account_deletion);
        // The delete row and its listener are set up only for a signed-in user when AppUtil allows
        // profile deletion; otherwise mRlDeleteAccount stays unset and can never be tapped.
        if (isUserAuthenticate && AppUtil.allowProfileDeletion()) {
            deleteAccountView.setVisibility(View.VISIBLE);
            mTvAccountDelete = findView(baseView, R.id.tv_delete_account);
            mRlDeleteAccount = findView(baseView, R.id.rl_delete_Account);
            mRlDeleteAccount.setOnClickListener(this);
            mCCSeparatorView.setVisibility(View.VISIBLE);
        } else {
            deleteAccountView.setVisibility(View.GONE);
            mCCSeparatorView.setVisibility(View.GONE);
        }
    }

    private void initAnonymousView(View baseView) {
        mAnonymousView = findView(baseView, R.id.view_anonymous);
        // The primary button opens login and the secondary button opens sign-up, through
        // onPrimaryButtonClick and onSecondaryButtonClick.
        CompoundButtonView compoundButtonView = findView(mAnonymousView, R.id.btn_signin_signup);
        compoundButtonView.setButtonText(R.string.txt_sign_in_caps, R.string.txt_sign_up);
        compoundButtonView.setSecondaryBtnBackGround(R.drawable.selector_button_red, R.color.color_white);
        compoundButtonView.setListener(this);
    }

    private void setUserData() {
        // The banner shows only when membership details exist and the member is not preferred.
        // setAcctInfoData runs next and may hide it again when it shows a card or password
        // warning, so this line must stay before that call.
        mAvisPrefBanner.setVisibility(mMembershipDetails != null && !mMembershipDetails.getPreferredMember() ? View.VISIBLE : View.GONE);
        setAcctInfoData();
        setAWDData();
        setPersonalInfoData();
        setDLData();
        setCCView();
    }

    /**
     * With a card, its row replaces the setup prompt. Without one, the setup prompt shows, and
     * tapping it loads the manual card entry.
     */
    private void setCCView() {
        if (mCardDetails != null) {
            mTvSetupCC.setVisibility(View.GONE);
            mRlCreditCardInfo.setVisibility(View.VISIBLE);

            String cardTypeCode = mCardDetails.getCardTypeCode();
            if (!TextUtils.isEmpty(cardTypeCode)) {
                // For this type code, the edit icon is hidden and a failure message with a
                // tappable phone link is shown instead; every other non-empty code keeps the edit
                // icon.
                if (cardTypeCode.equalsIgnoreCase("AV")) {
                    mTvCCUpdateFail.setVisibility(View.VISIBLE);
                    mIvEditCC.setVisibility(View.GONE);
                    setSpannableText(mTvCCUpdateFail);
                } else {
                    mIvEditCC.setVisibility(View.VISIBLE);
                    mTvCCUpdateFail.setVisibility(View.GONE);
                }
                UIUtil.setCCIcon(mIvCCType, cardTypeCode);
            }
            // A card flagged bad gets both the update prompt and the alert icon; both are hidden
            // otherwise.
            mTvUpdateCard.setVisibility(this.mCardDetails.isBadCard() ? View.VISIBLE : View.GONE);
            imgCCAlert.setVisibility(this.mCardDetails.isBadCard() ? View.VISIBLE : View.GONE);

            mTvCCValue.setText(!TextUtils.isEmpty(mCardDetails.getMaskedCreditCardNo()) ? mCardDetails.getMaskedCreditCardNo() : "");
        } else {
            mTvSetupCC.setVisibility(View.VISIBLE);
            mRlCreditCardInfo.setVisibility(View.GONE);
            mTvCCUpdateFail.setVisibility(View.GONE);
        }

    }

    /**
     * Only the part of the failure text that matches the call string is clickable; tapping it
     * opens the dialer with that string as the number.
     */
    private void setSpannableText(TextView tvCCUpdateFail) {
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String phoneNumber = mHomeActivity.getResources().getString(R.string.txt_credit_card_update_call);
                UIUtil.openDialerScreen(mHomeActivity, phoneNumber);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the link text without the default underline a ClickableSpan draws.
                ds.setUnderlineText(false);
            }
        };

        tvCCUpdateFail.setText(UIUtil.getSpannableText(mHomeActivity, R.string.txt_credit_card_update_failure, R.string.txt_credit_card_update_call, span, R.color.colorPrimary));
        // A ClickableSpan does not receive taps unless the TextView uses LinkMovementMethod.
        tvCCUpdateFail.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setPersonalInfoData() {
        if (mPersonalDetails != null) {
            mTvName.setText(!TextUtils.isEmpty(mPersonalDetails.getFullName()) ? mPersonalDetails.getFullName() : "");
            setAddress(mPersonalDetails.getAddress());
            setPhoneNumber(mPersonalDetails.getPhoneNumbers());
        }
    }

    /**
     * Only the first address is shown. A null or empty list, or an empty formatted result, leaves
     * whatever text the view already had.
     */
    private void setAddress(List<Address> address) {
        if (address != null && !address.isEmpty()) {
            String userAddress = UIUtil.getUserAddress(address.get(0));
            if (!TextUtils.isEmpty(userAddress))
                mTvAddress.setText(userAddress);
        }
    }

    private void setPhoneNumber(List<PhoneNumber> phoneNumbers) {
        if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
            // Only the first phone entry is used; a null or empty list hides the whole phone row.
            String phoneNumber = phoneNumbers.get(0).getPhoneNumber();
            if (!TextUtils.isEmpty(phoneNumber)) {
                mRlPhoneNumber.setVisibility(View.VISIBLE);
                mTvPhoneNumber.setText(!TextUtils.isEmpty(phoneNumber) ? phoneNumber : "");
            }
        } else {
            mRlPhoneNumber.setVisibility(View.GONE);
        }
    }

    private void setAcctInfoData() {
        // An icon marker is appended to the label text before the styled text is set on the
        // info-icon widget.
        mTvUsername.setText(mHomeActivity.getString(R.string.txt_username)+ " [img src=ic_info/]", R.style.BodySmall_Black);

        // Tapping the icon opens a popup with the username rule title and info text, placed using
        // the anchor and the screen coordinates passed to the listener.
        mTvUsername.setonInfoIconClickListener((tvInfo, anchorView, locationY, locationX) -> ViewMoreInfo.moreInfoScreen(mHomeActivity, mHomeActivity.getString(R.string.txt_username_rule), mHomeActivity.getString(R.string.txt_username_info), anchorView, locationY, locationX));

        if (mMembershipDetails != null) {
            String membershipTier = !TextUtils.isEmpty(mMembershipDetails.getMembershipTier()) ? mMembershipDetails.getMembershipTier() : "";
            // Example: tier "Gold" and id "123" give "Gold # 123"; an empty id gives just "Gold";
            // an empty tier with id "123" gives " # 123".
            mTvMembershipId.setText(!TextUtils.isEmpty(mMembershipDetails.getMembershipId()) ? String.format("%s # %s", membershipTier, mMembershipDetails.getMembershipId()) : membershipTier);
            mTvUsernameVal.setText(!TextUtils.isEmpty(mMembershipDetails.getUserName()) ? mMembershipDetails.getUserName() : "");
        }

        if (mPersonalDetails != null && mPersonalDetails.getEmails() != null && !mPersonalDetails.getEmails().isEmpty()) {
            mTvPrimaryEmail.setText(mPersonalDetails.getEmails().get(0).getEmail());
        }
        // The warning banner uses the first matching case in this order: expired card, then days
        // remaining until password reset, then password grace period. When a warning shows, it
        // replaces the preferred-member banner.
        if (customerData != null) {
            if (isCreditCardExpired()) {
                mRlPasswordExpire.setVisibility(View.VISIBLE);
                mAvisPrefBanner.setVisibility(View.GONE);
                mRlPasswordExpire.setBackgroundResource(R.drawable.border_red);
                mTVPasswordExpire.setText(mHomeActivity.getString(R.string.txt_profile_cc_expired_account));
                mTVPasswordExpire.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mTVSetNewPassword.setVisibility(View.GONE);
                mIvPasswordError.setVisibility(View.GONE);
            } else if (customerData.getPersonalDetails() != null && !TextUtils.isEmpty(customerData.getPersonalDetails().getDaysRemainToResetPassword())) {
                // The value is a numeric string; for example "5" shows the expiry warning, while
                // "0" or a negative value hides the banner.
                if (Integer.parseInt(customerData.getPersonalDetails().getDaysRemainToResetPassword()) > 0) {
                    mRlPasswordExpire.setVisibility(View.VISIBLE);
                    mAvisPrefBanner.setVisibility(View.GONE);
                    mTVPasswordExpire.setText(mHomeActivity.getString(R.string.txt_password_expire));
                } else {
                    mRlPasswordExpire.setVisibility(View.GONE);
                }
            } else if (customerData.getMembershipDetails() != null && customerData.getMembershipDetails().getPasswordGracePeriod() != null && customerData.getMembershipDetails().getPasswordGracePeriod()) {
                mRlPasswordExpire.setVisibility(View.VISIBLE);
                mAvisPrefBanner.setVisibility(View.GONE);
                mTVPasswordExpire.setText(mHomeActivity.getString(R.string.txt_grace_period));
            } else {
                mRlPasswordExpire.setVisibility(View.GONE);
            }
        }

        // The password row reads "Last updated" followed by the date text from the server; it is
        // left unchanged when that text is absent.
        if (mPersonalDetails != null && !TextUtils.isEmpty(mPersonalDetails.getPasswordLastUpdated())) {
            mTvPasswordUpdated.setText(mHomeActivity.getString(R.string.txt_last_updated) + " " + mPersonalDetails.getPasswordLastUpdated());
        }
    }

    private void setAWDData() {
        if (mTravelPreferences != null) {
            // The partner link and unlink rows are updated only for US client countries; elsewhere
            // they keep their layout visibility.
            if (AppUtil.isClientCountryUS()) {
                setAmazonLink();
            }
        }
        if (mTravelPreferences != null) {
            // A non-empty discount list is fully handled inside setDiscountCodes; only a null or
            // empty list reaches the setup prompt below.
            if (setDiscountCodes(mTravelPreferences.getDiscountCodes())) return;
            setUpAwdLink();
        }
    }

    /**
     * Returns true whenever there is at least one entry, even if that entry leads to the setup
     * prompt, so the caller does not call setUpAwdLink a second time.
     */
    private boolean setDiscountCodes(List<DiscountCodes> discountCodes) {
        if (discountCodes == null || discountCodes.isEmpty()) {
            return false;
        }
        DiscountCodes discountCodesData = discountCodes.get(0);
        checkIfAwdOrCompanyIsNull(discountCodesData);

        // When the first entry has neither a discount code nor a company name, the setup prompt is
        // shown. A null first entry takes the else branch instead: the info card shows with both
        // sections hidden by the check above.
        if (discountCodesData != null && TextUtils.isEmpty(discountCodesData.getDiscountCode()) && TextUtils.isEmpty(discountCodesData.getCompanyName())) {
            setUpAwdLink();
        } else {
            mIvEditAWD.setVisibility(View.VISIBLE);
            mIvEditCompany.setVisibility(View.VISIBLE);
            mRlAWDInfo.setVisibility(View.VISIBLE);
            mTvSetupAWD.setVisibility(View.GONE);
            setAwdCompanyCode(discountCodesData);
        }
        return true;
    }

    private void setAwdCompanyCode(DiscountCodes discountCodesData) {
        if (discountCodesData != null) {
            mTvAWD.setText(!TextUtils.isEmpty(discountCodesData.getDiscountCode()) ? discountCodesData.getDiscountCode() : "");
            mTvCompanyName.setText(!TextUtils.isEmpty(discountCodesData.getCompanyName()) ? discountCodesData.getCompanyName() : "");
        }

    }

    /**
     * If a partner account is linked, the unlink row shows. Otherwise the link row shows only when
     * the corporate flag is explicitly false; a null or true flag hides it.
     */
    private void setAmazonLink() {
        if (mPartnerInfo != null) {
            mRlUnlinkAmazonAcc.setVisibility(View.VISIBLE);
            mRlLinkAmazonAcc.setVisibility(View.GONE);
        } else {
            mRlUnlinkAmazonAcc.setVisibility(View.GONE);
            mRlLinkAmazonAcc.setVisibility(mTravelPreferences.isCorporateUser() == null || mTravelPreferences.isCorporateUser() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The code row and its separator follow the discount code, and the company row follows the
     * company name, so each section hides on its own when its value is empty.
     */
    private void checkIfAwdOrCompanyIsNull(DiscountCodes discountCodesData) {
        if (discountCodesData != null && !TextUtils.isEmpty(discountCodesData.getDiscountCode())) {
            mRlAwdSection.setVisibility(View.VISIBLE);
            mAWDSeparatorView.setVisibility(View.VISIBLE);
        } else {
            mRlAwdSection.setVisibility(View.GONE);
            mAWDSeparatorView.setVisibility(View.GONE);
        }
        if (discountCodesData != null && !TextUtils.isEmpty(discountCodesData.getCompanyName())) {
            mRlCompanySection.setVisibility(View.VISIBLE);
        } else {
            mRlCompanySection.setVisibility(View.GONE);
        }
    }

    /**
     * Re-registering the same listener each time it is called is harmless, because
     * setOnClickListener replaces any earlier one.
     */
    private void setUpAwdLink() {
        mRlAWDInfo.setVisibility(View.GONE);
        mIvEditAWD.setVisibility(View.GONE);
        mIvEditCompany.setVisibility(View.GONE);
        mTvSetupAWD.setVisibility(View.VISIBLE);
        mTvSetupAWD.setOnClickListener(this);
    }

    private void setDLData() {
        if (mDriversLicense != null) {
            mDLInfoView.setVisibility(View.VISIBLE);
            String licenseNumber = mDriversLicense.getLicenseNumber();
            if (!TextUtils.isEmpty(licenseNumber)) {
                mRlDLNumber.setVisibility(View.VISIBLE);
                mTvDLNumber.setText(licenseNumber);
            } else {
                mRlDLNumber.setVisibility(View.GONE);
            }
            // The country code is turned into a display name; an empty name hides the country row.
            String countryName = UIUtil.getCountryName(mDriversLicense.getCountryCode());
            if (!TextUtils.isEmpty(countryName)) {
                mRlDLIssueCountry.setVisibility(View.VISIBLE);
                mTvDLCountry.setText(countryName);
            } else {
                mRlDLIssueCountry.setVisibility(View.GONE);
            }
            // The state name is looked up within the licence's country, and the row is hidden when
            // no entry matches.
            String stateName = getStateName(mDriversLicense.getCountryCode(), mDriversLicense.getStateCode());
            if (!TextUtils.isEmpty(stateName)) {
                mRlDLIssueState.setVisibility(View.VISIBLE);
                mTvDLState.setText(stateName);
            } else {
                mRlDLIssueState.setVisibility(View.GONE);
            }

        } else {
            mDLInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an empty string when the list is null or nothing matches. State codes are compared
     * ignoring case, and because the loop does not stop at the first match, the last matching
     * entry wins.
     */
    private String getStateName(String countryCode, String stateCode) {
        String stateName = "";
        List<StateData> stateList = AppUtil.getStateList(mHomeActivity, countryCode);
        if (stateList != null) {
            for (StateData stateData : stateList) {
                if (stateData != null && stateData.getStateCode().equalsIgnoreCase(stateCode)) {
                    stateName = stateData.getStateName();
                }
            }
        }

        return stateName;
    }

    @Override
    public void onPrimaryButtonClick() {
        mIAccountView.loadLoginScreen();
    }

    @Override
    public void onSecondaryButtonClick() {
        mIAccountView.loadSignUpScreen();
    }

    @Override
    public void onClick(View view) {
        // The preferred-member banner goes straight to sign-up, with no identity check and without
        // recording a view id.
        if (view.getId() == R.id.view_avis_banner) {
            mIAccountView.loadSignUpScreen();
        } else {
            // Stored before any request starts, because the async callbacks later read it through
            // loadEditScreen to decide which edit screen to open.
            mViewId = view.getId();
            // While the saved card is expired, every edit except the card row is blocked with a
            // toast, so the user updates the card first.
            if (view.getId() != R.id.rl_cc_info && isCreditCardExpired()) {
                ToastUtil.showShortToast(mHomeActivity, mHomeActivity.getString(R.string.txt_credit_card_update));
            } else if (mHomeActivity.isNetworkAvailable()) {
                mIAccountView.showProgress(true, this);
                // A stored trusted device id is validated first. Success opens the edit screen
                // with no passcode; most errors fall back to sending a passcode.
                if (!TextUtils.isEmpty(AppUtil.getTrustedDeviceID())) {
                    startRequest(new ValidateTrustIdService(new IResponseListener() {
                        @Override
                        public void onSuccessResponse(Object response) {
                            mIAccountView.dismissProgress();
                            // Passing true makes loadEditScreen open the edit fragment right away,
                            // using mViewId.
                            loadEditScreen(true);
                        }

                        @Override
                        public void onErrorResponse(Object response) {
                            final ResponseInfo responseInfo = (ResponseInfo) response;
                            // Only error code 30033 with one of the two locked-out error types
                            // goes to the base presenter's error handling; any other error falls
                            // back to sending a passcode when the last name and membership id are
                            // available.
                            if (responseInfo != null && responseInfo.getErrorCode() != 0 && responseInfo.getErrorCode() == 30033 && !TextUtils.isEmpty(responseInfo.getErrorType()) && (responseInfo.getErrorType().equalsIgnoreCase("PROFILE_LOCKED_OUT") || responseInfo.getErrorType().equalsIgnoreCase("PRF_LCK"))) {
                                AccountPresenterNonEP.super.onErrorResponse(responseInfo);

                            } else if (response != null && mPersonalDetails != null && mMembershipDetails != null && !TextUtils.isEmpty(mPersonalDetails.getLastName()) && !TextUtils.isEmpty(mMembershipDetails.getMembershipId()))
                                sendGenerateOTPRequest(mPersonalDetails.getLastName(), mMembershipDetails.getMembershipId());
                            else
                                mIAccountView.dismissProgress();
                        }

                        @Override
                        public void onFailureResponse(Throwable failureCause) {
                            // Transport failures go to the base presenter's handling, which may or
                            // may not clear the progress indicator this method showed.
                            AccountPresenterNonEP.super.onFailureResponse(failureCause);
                        }
                    }));
                } else {
                    // Without a trusted device id, a passcode is requested directly; without a
                    // last name or membership id, the progress indicator is dismissed and nothing
                    // else happens.
                    if (mPersonalDetails != null && mMembershipDetails != null && !TextUtils.isEmpty(mPersonalDetails.getLastName()) && !TextUtils.isEmpty(mMembershipDetails.getMembershipId()))
                        sendGenerateOTPRequest(mPersonalDetails.getLastName(), mMembershipDetails.getMembershipId());
                    else
                        mIAccountView.dismissProgress();
                }
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    public Bundle loadEditScreen(boolean isLoad) {
        Bundle bundle = new Bundle();
        switch (mViewId) {
            case R.id.rl_cc_info:
                bundle.putString("KEY_EDIT_CC", "SAVED_CREDIT_CARD");
                break;
            case R.id.tv_setup_cc:
                bundle.putString("KEY_EDIT_CC", "MANUAL_CREDIT_CARD");
                break;
            case R.id.rl_link_amazon:
                bundle.putString("KEY_EDIT", "AMZ_LINK");
                break;
            case R.id.rl_amazon_saving:
                bundle.putString("KEY_EDIT", "AMZ_UNLINK");
                break;
            case R.id.tv_setup_awd:
            case R.id.rl_awd:
            case R.id.rl_company_name:
                bundle.putString("KEY_EDIT", "EDIT_AWD");
                break;
            case R.id.rl_acct_password:
            case R.id.tv_pwd_val:
            case R.id.tv_set_new_password:
                bundle.putString("KEY_EDIT", "PWD");
                break;
            case R.id.rl_name:
                bundle.putString("KEY_EDIT", "NAME");
                break;
            case R.id.rl_address:
                bundle.putString("KEY_EDIT", "EDIT_ADDRESS");
                break;
            case R.id.rl_delete_Account:
                // The tracking event is sent each time this method resolves the delete row,
                // including when the passcode dialog rebuilds the Bundle with isLoad false.
                GATracker.getInstance().trackAccountDeleteEvent("My Account", "Customer Profile Events", "Click_Account_Delete", "NA", null);
                bundle.putString("KEY_EDIT", "ACCOUNT_DELETION");
                break;
            case R.id.rl_email:
                // There is no break, so control falls into default, which only breaks; the Bundle
                // keeps the email value.
                bundle.putString("KEY_EDIT", "EDIT_EMAIL");
            default:
                break;
        }
        // With false, the caller gets the Bundle to extend before navigating itself, as
        // showSuccessDialog does.
        if (isLoad)
            mIAccountView.loadEditAcctFragment(bundle);

        return bundle;
    }

    @Override
    public void onSuccessResponse(Object response) {
        // Only the passcode response is handled here; any other success response goes to the base
        // presenter.
        if (response instanceof GenerateOTPResponse) {
            GenerateOTPResponse generateOTPResponse = (GenerateOTPResponse) response;

            // Without a loaded profile, no dialog appears after a passcode response.
            if (customerData != null) {
                showSuccessDialog(generateOTPResponse.getOtpNumber());
            }
        } else
            super.onSuccessResponse(response);
    }

    /**
     * Invoked through the request listener passed to showProgress, so cancelling the progress
     * indicator cancels the running request.
     */
    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    private void sendGenerateOTPRequest(String lastName, String membershipId) {
        // Offline, no request is sent. The response comes back to this presenter's
        // onSuccessResponse, because this object is passed as the listener.
        if (mHomeActivity.isNetworkAvailable()) {
            startRequest(new GenerateOTPService(this, lastName, membershipId));
        }
    }

    private void showSuccessDialog(final String otp) {
        final CustomAlertDialog dialog = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        // The dialog cannot be cancelled, so the OK button is the only way forward, and the
        // progress indicator stays until it is pressed.
        dialogData.setCancelable(false);
        dialogData.setIcon(R.drawable.ic_accept_disabled);
        dialogData.setTitle(mHomeActivity.getString(R.string.txt_valid_activation_code_title));
        // The passcode message is formatted with the primary email, converted from HTML, and then
        // reduced to plain text.
        String message = String.format(mHomeActivity.getResources().getString(R.string.txt_passcode_sent), getEmailAddress());
        dialogData.setMessage(UIUtil.fromHtml(message).toString());
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveClick(view -> {
            mIAccountView.dismissProgress();
            // Rebuilds the same edit-target Bundle without navigating, then adds the passcode and
            // the customer so the validation screen can continue to that edit.
            Bundle bundle = loadEditScreen(false);
            bundle.putString("OTP", otp);
            bundle.putParcelable("customer", customerData);
            mIAccountView.loadOTPValidationScreen(bundle);
            dialog.dismiss();
        });
        dialog.setCustomDialogData(dialogData);
        dialog.show(mHomeActivity.getSupportFragmentManager(), TAG);

    }

    /**
     * Uses only the first email, returning an empty string when there are no personal details, no
     * emails, or an empty first email.
     */
    private String getEmailAddress() {
        String email = "";
        if (mPersonalDetails != null) {
            List<Email> emails = mPersonalDetails.getEmails();
            if (emails != null && !emails.isEmpty() && !TextUtils.isEmpty(emails.get(0).getEmail())) {
                email = emails.get(0).getEmail();
            }
        }
        return email;
    }

    /**
     * False when no card is saved, so users without a card never see the expired-card banner or
     * the edit block in onClick.
     */
    private boolean isCreditCardExpired() {
        return mCardDetails != null && mCardDetails.isExpired();
    }
}
