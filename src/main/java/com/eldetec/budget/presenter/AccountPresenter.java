/*
 * Drives the account screen. When AppUtil.isUserAuthOrRecognized returned true at creation, it
 * fills the account, e-mail, discount code, personal, licence and card sections from the cached
 * customer profile; otherwise it shows a sign-in/sign-up button pair. Each onResume rebuilds the
 * row lists, and each row or action tap records what to edit in mViewId or localBundle before any
 * request. With a stored trusted device id, ValidateTrustIdService is called and its success opens
 * the edit screen. Without one, or when the service rejects the id, a one-time passcode is
 * requested and a dialog leads to the passcode screen with the same edit bundle. While the first
 * saved card is expired, any edit is refused with a toast.
 */
package com.eldetec.budget.presenter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.requests.DiscountCodesEP;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CardDetailsEP;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.DriversLicense;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.EnhancedElements;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PartnerInfo;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.models.responses.locations.AddressEP;
import com.eldetec.main.models.responses.vehicles.GenerateOTPResponse;
import com.eldetec.main.network.IRequestListener;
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
import com.eldetec.main.views.widgets.TextViewWithImages;
import com.budget.androidapp.R;

import java.util.List;

/**
 * The presenter is the listener for the sign-in/sign-up buttons, plain view clicks, info-icon taps
 * on TextViewWithImages headings and network responses, so all those callbacks arrive here and
 * share the fields below.
 */
public class AccountPresenter extends BaseFragmentPresenter implements CompoundButtonView.ICompoundButtonListener, View.OnClickListener, TextViewWithImages.ITextClickListner, IRequestListener {

    /**
     * Used as the fragment manager tag when the passcode dialog is shown.
     */
    private static final String TAG = AccountPresenter.class.getSimpleName();
    /**
     * Kept as the narrower IAccountView so navigation, progress and dialogs all go through that
     * interface.
     */
    private IAccountView mIAccountView;
    /**
     * mBaseView is the fragment root from onCreate, and every view lookup starts from it;
     * mCCSeparatorView is shown only together with the delete-account row.
     */
    private View mBaseView, mAuthUserView, mAnonymousView, mDLInfoView, mCCSeparatorView, mAwdDivider;

	private HomeActivity mHomeActivity;
    /**
     * Set once in onCreate; onResume reads it without re-checking, so a change in sign-in state is
     * only seen once onCreate runs again.
     */
    private boolean isUserAuthenticate;
    private PersonalDetails mPersonalDetails;
    private TravelPreferences mTravelPreferences;
    private MembershipDetails mMembershipDetails;
    private View mAvisPrefBanner;
    private LinearLayout mLLEmailInformation, mLLAddressInformation, mLLPhoneInformation, mLLCCInformation, mLLAWDInformation;
    private TextView mTvAddMoreEmails, mTvAddMoreAddress, mTvAddMorePhoneNumbers, mTvAddMoreCCs,
            mTvAddMoreAWDs;
    private RelativeLayout mRlLinkAmazonAcc, mRlPasswordExpire;
    private CardView mRlUnlinkAmazonAcc;
    private RelativeLayout mRlDLIssueCountry, mRlDLIssueState;
    private RelativeLayout mRlDeleteAccount;
    /**
     * Profile read on each resume, from CustomerProfileData first and UserPreferences second; when
     * both are null, the authenticated sections stay unfilled.
     */
    private Customer customerData;
    private RelativeLayout mRlDLNumber;
    private TextView mTvDLNumber, mTvDLState, mTvDLCountry;
    private DriversLicense mDriversLicense;
    private PartnerInfo mPartnerInfo;
    private Email mPrimaryEmail;
    private PhoneNumber mPrimaryPhoneNumber;
    private TextViewWithImages mTvUsername;
    private CustomTextView mTvPasswordUpdated, mTvUpdateCard;
    private TextView mTvName, mTVSetNewPassword, mTVPasswordExpire;
    /**
     * First entry of the customer's card list, and the only card isCreditCardExpired looks at;
     * null counts as not expired.
     */
    private CardDetails mCardDetails;
    /**
     * The primary entries below travel as PRIMARY_* extras in edit bundles, so the edit screen
     * knows which entry is currently primary.
     */
    private DiscountCodes mPrimaryDiscountCode;
    private Address mPrimaryAddress;
    /**
     * Id of the last view routed through the edit path of onClick; loadEditScreen switches on it
     * whenever localBundle is null.
     */
    private int mViewId;
    private TextView mTvMembershipId;
    private TextView mTvUsernameVal;
    private TextView mTvCCUpdateFail;
    /**
     * Source of every row list; when null, each section falls back to its plain "add" label.
     */
    private EnhancedElements mEnhancedElements;
    private CardDetails mPrimaryCreditCard;
    /**
     * Edit extras built by a tapped row. onResume and onClick both reset it to null so an action
     * tap never reuses an older row's extras.
     */
    private Bundle localBundle;
    private ImageView mIvPasswordError;

    /**
     * Passes the view to the base presenter and keeps its own typed reference for account-specific
     * calls.
     */
    public AccountPresenter(IAccountView iAccountView) {
        super(iAccountView);
        mIAccountView = iAccountView;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle bundle, View view) {
        // The base class sets up first, before any field here is read.
        super.onCreate(baseActivity, bundle, view);
        // Precondition: the hosting activity must be a HomeActivity, or this cast throws
        // ClassCastException.
        mHomeActivity = (HomeActivity) baseActivity;
        mBaseView = view;
        // Captured before the first onResume, which relies on this flag to pick the authenticated
        // or anonymous layout.
        isUserAuthenticate = AppUtil.isUserAuthOrRecognized();

    }

    /**
     * Runs on every return to the screen and repopulates everything from the current profile, so
     * edits made elsewhere show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The in-memory profile is preferred; the stored copy is read only when it is missing.
        customerData = CustomerProfileData.getInstance().getCustomer();
        // Cleared so a row's pending edit does not survive leaving the screen.
        localBundle = null;
        if (isUserAuthenticate) {
            // Finds the authenticated container before making it visible, because that field is
            // assigned only by this lookup.
            initAuthUserView(mBaseView);
            mAuthUserView.setVisibility(View.VISIBLE);
            if (customerData == null)
                customerData = UserPreferences.getInstance().getCustomer();
            // Without any profile, only the authenticated container shows, with no sections bound.
            if (customerData != null) {
                // Views must be found before setUserData, since every setter below writes into
                // fields assigned by initView.
                initView(mBaseView);
                mMembershipDetails = customerData.getMembershipDetails();
                mPersonalDetails = customerData.getPersonalDetails();
                mTravelPreferences = customerData.getTravelPreferences();
                mDriversLicense = customerData.getDriversLicense();
                // Takes the first saved card, or null for a null or empty list; with two cards,
                // only index 0 decides the expiry gate.
                mCardDetails = customerData.getCardDetails() != null && !customerData.getCardDetails().isEmpty() ? customerData.getCardDetails().get(0) : null;
                // Likewise, only the first partner entry is kept, and its presence alone drives
                // the link/unlink rows in setAWDData.
                mPartnerInfo = customerData.getPartnerInfoList() != null && !customerData.getPartnerInfoList().isEmpty() ? customerData.getPartnerInfoList().get(0) : null;
                mEnhancedElements = customerData.getEnhancedElements();
                setUserData();
            }
        } else {
            // Anonymous users get only the sign-in/sign-up button pair, and no profile data is
            // read.
            initAnonymousView(mBaseView);
            mAnonymousView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters: initCCEditView must run before initDeleteAccount, because the latter toggles
     * mCCSeparatorView, which only the former assigns.
     */
    private void initView(View view) {
        initAuthUserView(view);
        initAcctInfoView(view);
        initEmailInfoView(view);
        initAWDInfoView(view);
        initPersonalInfoView(view);
        initDLInfoView(view);
        initCCEditView(view);
        initDeleteAccount(view);
    }

    /**
     * Looks up the authenticated container and mAvisPrefBanner; a banner tap reaches onClick,
     * which opens sign-up without the trust check.
     */
    private void initAuthUserView(View acctView) {
        mAuthUserView = findView(acctView, R.id.view_authuser);
        mAvisPrefBanner = findView(mAuthUserView, R.id.view_avis_banner);
        mAvisPrefBanner.setOnClickListener(this);
    }

    /**
     * Both the password row and the set-new-password link end up as the PWD edit in
     * loadEditScreen. The notice views are looked up from the whole screen, not from acctInfoView.
     */
    private void initAcctInfoView(View view) {
        View acctInfoView = findView(view, R.id.view_acct_information);
        acctInfoView.setVisibility(View.VISIBLE);
        mTvPasswordUpdated = findView(acctInfoView, R.id.tv_pwd_val);
        mTvMembershipId = findView(acctInfoView, R.id.tv_membership_val);
        mTvUsername = findView(acctInfoView, R.id.tv_username);
        mTvUsernameVal = findView(acctInfoView, R.id.tv_username_val);
        RelativeLayout rlPassword = findView(acctInfoView, R.id.rl_acct_password);
        rlPassword.setOnClickListener(this);
        mRlPasswordExpire = findView(view, R.id.rv_password_expire);
        mTVSetNewPassword = findView(view, R.id.tv_set_new_password);
        mTVPasswordExpire = findView(view, R.id.tv_password_expire);
        mIvPasswordError = findView(view, R.id.img_password_error);
        mTVSetNewPassword.setOnClickListener(this);
    }

    private void initEmailInfoView(View view) {
        View emailInfoView = findView(view, R.id.view_email_info);
        emailInfoView.setVisibility(View.VISIBLE);
        // The heading gets the marker token appended, and this presenter is registered as its text
        // click listener, so taps on it reach onIconClick with the txt_email_heading id.
        TextViewWithImages txtEmailHead = findView(emailInfoView, R.id.txt_email_heading);
        txtEmailHead.setText(mHomeActivity.getString(R.string.txt_email_addresses)
                .concat(String.format(" %s", "[img src=ic_info/]")));
        TextViewWithImages textViewWithImages = findView(emailInfoView, R.id.txt_email_desc);
        textViewWithImages.setText(mHomeActivity.getString(R.string.txt_save_up_to_4_email));
        mLLEmailInformation = findView(emailInfoView, R.id.ll_email);
        mTvAddMoreEmails = findView(emailInfoView, R.id.tv_add_more_email);
        // The add icon is set only when the drawable resolves; otherwise the link keeps its text
        // without an icon.
        Drawable dr = UIUtil.getDrawable(mHomeActivity, R.drawable.ic_add_wizard);
        if (dr != null) {
            mTvAddMoreEmails.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
        }
        mTvAddMoreEmails.setOnClickListener(this);
        txtEmailHead.setmTextClickListner(this);
    }

    /**
     * Unlike the other sections, this container is not forced visible here; which link/unlink rows
     * appear is decided later in setAWDData.
     */
    private void initAWDInfoView(View view) {
        View awdInfoView = findView(view, R.id.view_awd_info);
        mRlLinkAmazonAcc = findView(awdInfoView, R.id.rl_link_amazon);
        mRlUnlinkAmazonAcc = findView(awdInfoView, R.id.rl_amazon_saving);
        ImageView imgEdit = findView(awdInfoView, R.id.iv_edit_amz_acc);
        mAwdDivider = findView(awdInfoView, R.id.awd_divider);
        mTvAddMoreAWDs = findView(awdInfoView, R.id.tv_add_more_awd);
        TextViewWithImages txtAwdHead = findView(awdInfoView, R.id.tv_awd_heading);
        txtAwdHead.setText(mHomeActivity.getString(R.string.txt_discount_code)
                .concat(String.format(" %s", "[img src=ic_info/]")));
        TextViewWithImages textViewWithImages = findView(awdInfoView, R.id.tv_discount_desc);
        textViewWithImages.setText(mHomeActivity.getString(R.string.txt_save_up_to_4_discount_code));
        // The row container is found from the whole screen rather than from awdInfoView.
        mLLAWDInformation = findView(view, R.id.ll_awds);
        Drawable dr = UIUtil.getDrawable(mHomeActivity, R.drawable.ic_add_wizard);
        if (dr != null) {
            mTvAddMoreAWDs.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
        }
        txtAwdHead.setmTextClickListner(this);
        mTvAddMoreAWDs.setOnClickListener(this);
        // Both the edit icon and the link row go through onClick, and loadEditScreen maps them to
        // AMZ_UNLINK and AMZ_LINK.
        imgEdit.setOnClickListener(this);
        mRlLinkAmazonAcc.setOnClickListener(this);
    }

    /**
     * Sets up the name, address and phone parts; the "add" links for addresses and phones share
     * one icon lookup.
     */
    private void initPersonalInfoView(View view) {
        View personalInfoView = findView(view, R.id.view_personal_information);
        personalInfoView.setVisibility(View.VISIBLE);
        TextViewWithImages textViewWithImages = findView(personalInfoView, R.id.tv_personal_desc);
        textViewWithImages.setText(mHomeActivity.getString(R.string.txt_save_up_to_2_address_phone));
        mTvName = findView(personalInfoView, R.id.tv_name_value);
        mLLAddressInformation = findView(view, R.id.ll_address);
        mLLPhoneInformation = findView(view, R.id.rl_ph_number);
        ImageView imgEdit = findView(personalInfoView, R.id.iv_edit_name);
        imgEdit.setOnClickListener(this);
        Drawable dr = UIUtil.getDrawable(mHomeActivity, R.drawable.ic_add_wizard);
        mTvAddMoreAddress = findView(view, R.id.tv_add_more_address);
        mTvAddMorePhoneNumbers = findView(view, R.id.tv_add_more_phone);
        if (dr != null) {
            mTvAddMoreAddress.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
            mTvAddMorePhoneNumbers.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
        }
        mTvAddMoreAddress.setOnClickListener(this);
        mTvAddMorePhoneNumbers.setOnClickListener(this);
    }

    /**
     * The primary button signs in and the secondary signs up; both callbacks come back to
     * onPrimaryButtonClick and onSecondaryButtonClick.
     */
    private void initAnonymousView(View acctView) {
        mAnonymousView = findView(acctView, R.id.view_anonymous);
        CompoundButtonView compoundButton = findView(mAnonymousView, R.id.btn_signin_signup);
        compoundButton.setButtonText(R.string.txt_sign_in_caps, R.string.txt_sign_up);
        compoundButton.setSecondaryBtnBackGround(R.drawable.selector_button_red, R.color.color_white);
        compoundButton.setListener(this);
    }

    /**
     * Only stores references; setDLData decides which licence rows are visible.
     */
    private void initDLInfoView(View view) {
        mRlDLIssueState = findView(view, R.id.rl_dl_issue_state);
        mRlDLIssueCountry = findView(view, R.id.rl_dl_issue_country);
        mRlDLNumber = findView(view, R.id.rl_dl_number);
        mDLInfoView = findView(view, R.id.view_dl_info);
        mTvDLNumber = findView(mDLInfoView, R.id.tv_dl_number_val);
        mTvDLCountry = findView(mDLInfoView, R.id.tv_dl_issue_country_val);
        mTvDLState = findView(mDLInfoView, R.id.tv_dl_issue_state_val);
    }

    /**
     * Prepares the card section and its failure line; mCCSeparatorView is captured here for
     * initDeleteAccount to toggle.
     */
    private void initCCEditView(View view) {
        View ccInfoView = findView(view, R.id.view_cc_info);
        ccInfoView.setVisibility(View.VISIBLE);
        mTvCCUpdateFail = findView(ccInfoView, R.id.tv_cc_update_fail);
        TextViewWithImages ccCml = findView(ccInfoView, R.id.tv_cc_header);
        ccCml.setText(mHomeActivity.getString(R.string.txt_credit_card_cml)
                .concat(String.format(" %s", "[img src=ic_info/]")));
        TextView ccDesc = findView(ccInfoView, R.id.tv_cc_desc);
        mTvUpdateCard = findView(ccInfoView, R.id.tv_update_card);
        ccDesc.setText(mHomeActivity.getString(R.string.txt_save_up_to_4_cc));
        mLLCCInformation = findView(view, R.id.ll_credit_cards);
        mTvAddMoreCCs = findView(view, R.id.tv_add_more_cc);
        Drawable dr = UIUtil.getDrawable(mHomeActivity, R.drawable.ic_add_wizard);
        if (dr != null) {
            mTvAddMoreCCs.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
        }
        mTvAddMoreCCs.setOnClickListener(this);
        ccCml.setmTextClickListner(this);
        mCCSeparatorView = findView(ccInfoView,R.id.div_membership);
    }

    private void initDeleteAccount(View view){
        View acctDeletionView = findView(view,R.id.view_account_deletion);
        // The row appears only for an authenticated user when AppUtil.allowProfileDeletion
        // permits; mRlDeleteAccount is assigned only in this branch.
        if(isUserAuthenticate && AppUtil.allowProfileDeletion()){
            acctDeletionView.setVisibility(View.VISIBLE);
            mRlDeleteAccount = findView(view,R.id.rl_delete_Account);
            mRlDeleteAccount.setOnClickListener(this);
            mCCSeparatorView.setVisibility(View.VISIBLE);
        }
        else{
            acctDeletionView.setVisibility(View.GONE);
            mCCSeparatorView.setVisibility(View.GONE);
        }
    }

    /**
     * mAvisPrefBanner shows only when membership details exist and getPreferredMember is false.
     * setAcctInfoData runs right after and may hide it again for a password or card notice, so
     * this order must stay.
     */
    private void setUserData() {
        mAvisPrefBanner.setVisibility(mMembershipDetails != null && !mMembershipDetails.getPreferredMember() ? View.VISIBLE : View.GONE);
        setAcctInfoData();
        setEmailInfoData();
        setAWDData();
        setPersonalInfoData();
        setDLData();
        setCCView();

    }

    private void setCCView() {
        // Cleared first so repeated resumes replace the rows instead of appending duplicates.
        mLLCCInformation.removeAllViews();
        if (mEnhancedElements != null) {
            List<CardDetailsEP> cardDetails = mEnhancedElements.getCardDetails();
            if (!UIUtil.isEmptyList(cardDetails)) {
                for (CardDetailsEP card : cardDetails) {
                    // The first card flagged primary wins and the scan stops there.
                    if (card.isPrimary()) {
                        mPrimaryCreditCard = card;
                        break;
                    }
                }
                int totalCards = cardDetails.size();
                mTvAddMoreCCs.setText(mHomeActivity.getString(R.string.txt_add_another_cc));
                // At most four cards: a list of 4 hides the add link, and a list of 3 keeps it.
                mTvAddMoreCCs.setVisibility(totalCards >= 4 ? View.GONE : View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLLCCInformation.getLayoutParams();
                // setMargins takes pixels, so the list gets a 20 px top offset only when it has
                // rows.
                params.setMargins(0, 20, 0, 0);
                setCardDetails(cardDetails, totalCards, 0);
            } else {
                // An empty list and a null mEnhancedElements both end in the same "add card"
                // state.
                setAddMoreCCsVisibility();
            }
        } else {
            setAddMoreCCsVisibility();
        }
    }

    /**
     * position starts at the value passed in (0) and is incremented before use, so with 3 cards
     * the rows get 1, 2 and 3, and only the third hides its divider.
     */
    private void setCardDetails(List<CardDetailsEP> cardDetails, int totalCards, int position) {
        // The update link is hidden first and shown again only if some card in this pass is bad.
        mTvUpdateCard.setVisibility(View.GONE);
        for (CardDetailsEP card : cardDetails) {
            position++;
            LayoutInflater inflater = LayoutInflater.from(mHomeActivity);
            // Inflated with no parent, so the root's layout attributes are not turned into params;
            // addView later gives the row the container's default params.
            View viewChild = inflater.inflate(R.layout.view_credit_card_row, null, false);
            ImageView imgCCType = findView(viewChild, R.id.iv_cc_type);
            TextView tvNickName = findView(viewChild, R.id.tv_cc_nickname);
            TextView tvCCNumber = findView(viewChild, R.id.tv_cc_number);
            ImageView imgCCCml = findView(viewChild, R.id.iv_cc_alert);
            imgCCCml.setVisibility(card.isBadCard() ? View.VISIBLE : View.GONE);
            String code = card.getCardTypeCode();
            String ccName = card.getCardType();
            // Sets the type icon and, depending on the code, the section's failure line.
            setCCCodeFailVisibility(imgCCType, code);
            TextViewWithImages tvPrimaryCard = findView(viewChild, R.id.tv_primary_cc);
            tvPrimaryCard.setText(mHomeActivity.getString(R.string.txt_primary_card)
                    .concat(String.format(" %s", "[img src=ic_info/]")));
            tvPrimaryCard.setVisibility(card.isPrimary() ? View.VISIBLE : View.GONE);
            // Each primary tag registers the presenter, so its info icon opens the primary-card
            // text in onIconClick.
            tvPrimaryCard.setmTextClickListner(this);
            if (card.isBadCard())
                mTvUpdateCard.setVisibility(View.VISIBLE);
            setCCNickName(card, tvNickName, ccName);
            // An empty masked number is shown as blank text rather than whatever the layout held.
            tvCCNumber.setText(!TextUtils.isEmpty(card.getMaskedCreditCardNo()) ? card.getMaskedCreditCardNo() : "");
            findView(viewChild, R.id.cc_divider).setVisibility(position == totalCards ? View.GONE : View.VISIBLE);
            // The lambda captures this row's card. After the expiry check it stores
            // SAVED_CREDIT_CARD with that card and the primary card, and the bundle is used only
            // once trust validation or the passcode flow succeeds.
            viewChild.setOnClickListener(v -> {
                if (isCreditCardExpired()) {
                    ToastUtil.showShortToast(mHomeActivity, mHomeActivity.getString(R.string.txt_credit_card_update));
                    return;
                }
                localBundle = new Bundle();
                localBundle.putString("KEY_EDIT_CC", "SAVED_CREDIT_CARD");
                localBundle.putParcelable("EDT_CREDIT_CARD", card);
                localBundle.putParcelable("PRIMARY_CC", mPrimaryCreditCard);
                callValidateTrustIdService();
            });
            mLLCCInformation.addView(viewChild);
        }
    }

    /**
     * Precedence is nickname, then card type; if both are empty, the view keeps its inflated text.
     */
    private void setCCNickName(CardDetailsEP card, TextView tvNickName, String ccName) {
        if (!TextUtils.isEmpty(card.getNickName())) {
            tvNickName.setText(card.getNickName());
        } else if (!TextUtils.isEmpty(ccName)) {
            tvNickName.setText(ccName);
        }
    }

    /**
     * An empty code changes nothing: no icon and no update to the failure line.
     */
    private void setCCCodeFailVisibility(ImageView imgCCType, String code) {
        if (!TextUtils.isEmpty(code)) {
            // A code equal to AV, ignoring case, shows the failure line with its tappable call
            // text; any other non-empty code hides it.
            if(code.equalsIgnoreCase("AV")){
                mTvCCUpdateFail.setVisibility(View.VISIBLE);
                setSpannableText(mTvCCUpdateFail);
            }
            else{
                mTvCCUpdateFail.setVisibility(View.GONE);
            }
            UIUtil.setCCIcon(imgCCType, code);
        }
    }

    /**
     * No-card state: the "add card" label is always visible and the failure line is hidden.
     */
    private void setAddMoreCCsVisibility() {
        mTvAddMoreCCs.setVisibility(View.VISIBLE);
        mTvAddMoreCCs.setText(mHomeActivity.getString(R.string.txt_add_cc));
        mTvCCUpdateFail.setVisibility(View.GONE);
    }

    private void setSpannableText(TextView textView) {
        // The span opens the dialer with the number from txt_credit_card_update_call, and
        // updateDrawState removes the default link underline.
        ClickableSpan clickCCError = new ClickableSpan() {

            @Override
            public void onClick(View view) {
                UIUtil.openDialerScreen(mHomeActivity,mHomeActivity.getResources().getString(R.string.txt_credit_card_update_call));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        textView.setText(UIUtil.getSpannableText(mHomeActivity, R.string.txt_credit_card_update_failure, R.string.txt_credit_card_update_call, clickCCError, R.color.colorPrimary));
        // LinkMovementMethod is what lets a ClickableSpan receive taps; without it the text would
        // render but not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The name is set only when personal details exist; rows come from mEnhancedElements, and the
     * phone container is cleared only inside that branch.
     */
    private void setPersonalInfoData() {
        if (mPersonalDetails != null) {
            mTvName.setText(!TextUtils.isEmpty(mPersonalDetails.getFullName()) ? mPersonalDetails.getFullName() : "");
        }
        mLLAddressInformation.removeAllViews();
        if (mEnhancedElements != null) {
            setAddress(mEnhancedElements.getAddress());
            List<PhoneNumber> phNumbers = mEnhancedElements.getPhoneNumbers();
            mLLPhoneInformation.removeAllViews();
            setPhoneNumbers(phNumbers);
        } else {
            setAddMoreAddress(mTvAddMoreAddress, R.string.txt_add_address);
            setAddMoreAddress(mTvAddMorePhoneNumbers, R.string.txt_add_phone_no);
        }

    }

    /**
     * The first primary phone wins. At most two phones: with 2 the add link hides, and with 1 it
     * stays under the "add another" label.
     */
    private void setPhoneNumbers(List<PhoneNumber> phNumbers) {
        if (!UIUtil.isEmptyList(phNumbers)) {
            for (PhoneNumber phoneNumber : phNumbers) {
                if (phoneNumber.isPrimary()) {
                    mPrimaryPhoneNumber = phoneNumber;
                    break;
                }
            }
            int totalPhones = phNumbers.size();
            mTvAddMorePhoneNumbers.setText(mHomeActivity.getString(R.string.txt_add_another_phone_no));
            mTvAddMorePhoneNumbers.setVisibility(totalPhones >= 2 ? View.GONE : View.VISIBLE);
            setPhoneNumberDetails(phNumbers, totalPhones, 0);
        } else {
            setAddMoreAddress(mTvAddMorePhoneNumbers, R.string.txt_add_phone_no);
        }

    }

    /**
     * Same rules as phones: the first primary address wins, and a second address hides the add
     * link.
     */
    private void setAddress(List<AddressEP> addresses) {
        if (!UIUtil.isEmptyList(addresses)) {
            for (AddressEP address : addresses) {
                if (address.isPrimary()) {
                    mPrimaryAddress = address;
                    break;
                }
            }
            int totalAddresses = addresses.size();
            mTvAddMoreAddress.setText(mHomeActivity.getString(R.string.txt_add_another_address));
            mTvAddMoreAddress.setVisibility(totalAddresses >= 2 ? View.GONE : View.VISIBLE);
            setAddressDetails(addresses, totalAddresses, 0);
        } else {
            setAddMoreAddress(mTvAddMoreAddress, R.string.txt_add_address);
        }

    }

    /**
     * Shared by the address and phone sections to show their plain "add" labels; a null view is
     * skipped.
     */
    private void setAddMoreAddress(TextView tvAddMoreAddress, int resId) {
        if (tvAddMoreAddress != null) {
            tvAddMoreAddress.setText(mHomeActivity.getString(resId));
            tvAddMoreAddress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each row is labelled primary or secondary from its own flag and hides its divider when its
     * position equals totalPhones.
     */
    private void setPhoneNumberDetails(List<PhoneNumber> phNumbers, int totalPhones, int position) {
        for (PhoneNumber phoneNumber : phNumbers) {
            position++;
            View viewChild = LayoutInflater.from(mHomeActivity).inflate(R.layout.view_phone_row, null, false);
            final int finalPosition = position;
            if (viewChild != null) {
                TextView tvPhoneNum = findView(viewChild, R.id.tv_ph_number);
                TextView tvPhoneValue = findView(viewChild, R.id.tv_ph_number_val);
                findView(viewChild, R.id.phone_divider).setVisibility(finalPosition == totalPhones ? View.GONE : View.VISIBLE);
                tvPhoneNum.setVisibility(View.VISIBLE);
                tvPhoneNum.setText(phoneNumber.isPrimary() ? mHomeActivity.getString(R.string.txt_primary_phone_no) : mHomeActivity.getString(R.string.txt_secondary_phone_no));
                tvPhoneValue.setText(phoneNumber.getPhoneNumber());
                // The tapped phone and the current primary phone go into localBundle under
                // EDIT_PHONE before trust validation.
                viewChild.setOnClickListener(v -> {
                    if (isCreditCardExpired()) {
                        ToastUtil.showShortToast(mHomeActivity, mHomeActivity.getString(R.string.txt_credit_card_update));
                        return;
                    }
                    localBundle = new Bundle();
                    localBundle.putString("KEY_EDIT", "EDIT_PHONE");
                    localBundle.putParcelable("EDT_PHONE", phoneNumber);
                    localBundle.putParcelable("PRIMARY_PHONE", mPrimaryPhoneNumber);
                    callValidateTrustIdService();
                });
                mLLPhoneInformation.addView(viewChild);
            }
        }
    }

    /**
     * UIUtil.getUserAddress formats the row text; an empty result leaves the value view as
     * inflated.
     */
    private void setAddressDetails(List<AddressEP> addresses, int totalAddresses, int position) {
        for (AddressEP address : addresses) {
            position++;
            String strAddress = UIUtil.getUserAddress(address);
            View viewChild = LayoutInflater.from(mHomeActivity).inflate(R.layout.view_address_row, null, false);
            final int finalPosition = position;
            if (viewChild != null) {
                TextView tvAdressNum = findView(viewChild, R.id.tv_address);
                TextView tvAddressVal = findView(viewChild, R.id.tv_address_val);
                findView(viewChild, R.id.address_divider).setVisibility(finalPosition == totalAddresses ? View.GONE : View.VISIBLE);
                tvAdressNum.setVisibility(View.VISIBLE);
                tvAdressNum.setText(address.isPrimary() ? mHomeActivity.getString(R.string.txt_primary_address) : mHomeActivity.getString(R.string.txt_secondary_address));
                if (!TextUtils.isEmpty(strAddress)) {
                    tvAddressVal.setText(strAddress);
                }
                // Same gate as the other rows: an expired card gives a toast, and otherwise the
                // address is stored under EDIT_ADDRESS and validation starts.
                viewChild.setOnClickListener(v -> {
                    if (isCreditCardExpired()) {
                        ToastUtil.showShortToast(mHomeActivity, mHomeActivity.getString(R.string.txt_credit_card_update));
                        return;
                    }
                    localBundle = new Bundle();
                    localBundle.putString("KEY_EDIT", "EDIT_ADDRESS");
                    localBundle.putParcelable("EDT_ADDRESS", address);
                    localBundle.putParcelable("PRIMARY_ADDRESS", mPrimaryAddress);
                    callValidateTrustIdService();
                });
                mLLAddressInformation.addView(viewChild);
            }
        }
    }

    /**
     * Fills the username heading, membership line, password notices and last-updated text.
     */
    private void setAcctInfoData() {
        mTvUsername.setText(mHomeActivity.getString(R.string.txt_username)
                .concat(String.format(" %s", "[img src=ic_info/]")));
        mTvUsername.setmTextClickListner(this);
        if (mMembershipDetails != null) {
            // A missing tier becomes "": tier "T" with id "42" shows "T # 42", while an empty tier
            // with that id shows " # 42".
            String strMembership = TextUtils.isEmpty(mMembershipDetails.getMembershipTier()) ? ""
                    : mMembershipDetails.getMembershipTier();
            if (!TextUtils.isEmpty(mMembershipDetails.getMembershipId())) {
                mTvMembershipId.setText(String.format("%s # %s", strMembership, mMembershipDetails.getMembershipId()));
            } else {
                mTvMembershipId.setText(String.format("%s", strMembership));
            }

            // A missing user name is shown as blank text.
            mTvUsernameVal.setText(!TextUtils.isEmpty(mMembershipDetails.getUserName()) ? mMembershipDetails.getUserName() : "");
        }
        if (customerData != null) {
            // An expired card banner takes precedence over the password notices
            if(isCreditCardExpired()){
                // Turns the password notice area into a red-bordered card warning and hides its
                // password action and error icon.
                mRlPasswordExpire.setVisibility(View.VISIBLE);
                mAvisPrefBanner.setVisibility(View.GONE);
                mRlPasswordExpire.setBackgroundResource(R.drawable.border_red);
                mTVPasswordExpire.setText(mHomeActivity.getString(R.string.txt_profile_cc_expired_account));
                mTVPasswordExpire.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                mTVSetNewPassword.setVisibility(View.GONE);
                mIvPasswordError.setVisibility(View.GONE);
            }
            else if (customerData.getPersonalDetails() != null && !TextUtils.isEmpty(customerData.getPersonalDetails().getDaysRemainToResetPassword())) {
                // The remaining days arrive as text. "5" parses to 5 and shows the expiry notice;
                // "0" or a negative value hides the area.
                if (Integer.parseInt(customerData.getPersonalDetails().getDaysRemainToResetPassword()) > 0) {
                    mRlPasswordExpire.setVisibility(View.VISIBLE);
                    mTVPasswordExpire.setText(mHomeActivity.getString(R.string.txt_password_expire));
                    mAvisPrefBanner.setVisibility(View.GONE);
                } else {
                    mRlPasswordExpire.setVisibility(View.GONE);
                }
            }
            else if(customerData.getMembershipDetails()!=null
                    && customerData.getMembershipDetails().getPasswordGracePeriod()!=null
                    && customerData.getMembershipDetails().getPasswordGracePeriod()){
                // getPasswordGracePeriod returns a nullable Boolean, so it is null-checked before
                // unboxing; only true shows the grace period text.
                mRlPasswordExpire.setVisibility(View.VISIBLE);
                mAvisPrefBanner.setVisibility(View.GONE);
                mTVPasswordExpire.setText(mHomeActivity.getString(R.string.txt_grace_period));
            } else {
                mRlPasswordExpire.setVisibility(View.GONE);
            }
        }
        // The date is appended as received, after the "last updated" label and one space.
        if (mPersonalDetails != null && !TextUtils.isEmpty(mPersonalDetails.getPasswordLastUpdated())) {
            mTvPasswordUpdated.setText(mHomeActivity.getString(R.string.txt_last_updated)
                    .concat(" ").concat(mPersonalDetails.getPasswordLastUpdated()));
        }
    }

    private void setEmailInfoData() {
        // Cleared so each resume rebuilds the list from scratch.
        mLLEmailInformation.removeAllViews();
        if (mEnhancedElements != null) {
            List<Email> emails = mEnhancedElements.getEmails();
            if (!UIUtil.isEmptyList(emails)) {
                int emailCount = emails.size();
                // No break here, so if several e-mails are flagged primary, the last one wins.
                for (Email email : emails) {
                    // isPrimary returns a nullable Boolean; checking for null first avoids an
                    // unboxing NullPointerException.
                    if (email.isPrimary() != null && email.isPrimary()) {
                        mPrimaryEmail = email;
                    }
                }
                mTvAddMoreEmails.setText(mHomeActivity.getString(R.string.txt_add_another_email_address));
                // At most four e-mails: a count of 4 hides the add link.
                mTvAddMoreEmails.setVisibility(emailCount >= 4 ? View.GONE : View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLLEmailInformation.getLayoutParams();
                params.setMargins(0, 20, 0, 0);
                setEmails(emails, emailCount, 0);
                // The return skips the "add" fallback below, which applies only to a null
                // mEnhancedElements or an empty list.
                return;
            }
        }
        if (mTvAddMoreEmails != null) {
            mTvAddMoreEmails.setVisibility(View.VISIBLE);
            mTvAddMoreEmails.setText(mHomeActivity.getString(R.string.txt_add_email_address));
        }
    }

    /**
     * One row per e-mail, numbered as in setCardDetails so the last row drops its divider; only a
     * primary row shows the primary tag.
     */
    private void setEmails(List<Email> emails, int emailCount, int position) {
        for (Email email : emails) {
            position++;
            LayoutInflater inflater = LayoutInflater.from(mHomeActivity);
            View viewChild = inflater.inflate(R.layout.view_email_row, null, false);
            final int finalPosition = position;
            if (viewChild != null) {
                CustomTextView tvPrimaryMark = findView(viewChild, R.id.tv_primary_email);
                TextView tvPrimaryMailVal = findView(viewChild, R.id.tv_primary_email_val);
                tvPrimaryMailVal.setText(email.getEmail());
                if (email.isPrimary() != null && email.isPrimary()) {
                    tvPrimaryMark.setVisibility(View.VISIBLE);
                    tvPrimaryMark.setText(mHomeActivity.getString(R.string.txt_primary_email));
                    // The primary tag goes through onClick like the action links, not through the
                    // row's own listener.
                    tvPrimaryMark.setOnClickListener(this);
                } else {
                    tvPrimaryMark.setVisibility(View.GONE);
                }
                findView(viewChild, R.id.email_divider).setVisibility(finalPosition == emailCount ? View.GONE : View.VISIBLE);
                // The tapped e-mail and the current primary e-mail go into localBundle under
                // EDIT_EMAIL.
                viewChild.setOnClickListener(v -> {
                    if (isCreditCardExpired()) {
                        ToastUtil.showShortToast(mHomeActivity, mHomeActivity.getString(R.string.txt_credit_card_update));
                        return;
                    }
                    localBundle = new Bundle();
                    localBundle.putString("KEY_EDIT", "EDIT_EMAIL");
                    localBundle.putParcelable("EMAIL_ID", email);
                    localBundle.putParcelable("PRIMARY_EMAIL", mPrimaryEmail);
                    callValidateTrustIdService();
                });
                mLLEmailInformation.addView(viewChild);
            }
        }
    }

    private void setAWDData() {
        // The link/unlink logic runs only when travel preferences exist and
        // AppUtil.isClientCountryUS is true; otherwise those rows keep their layout state.
        if (mTravelPreferences != null && AppUtil.isClientCountryUS()) {
            mRlLinkAmazonAcc.setVisibility(View.GONE);
            mAwdDivider.setVisibility(View.VISIBLE);
            // A partner entry means an account is already linked, so only the unlink card shows.
            if (mPartnerInfo != null) {
                mRlUnlinkAmazonAcc.setVisibility(View.VISIBLE);
            } else {
                mRlUnlinkAmazonAcc.setVisibility(View.GONE);
                // isCorporateUser is a nullable Boolean: the link row appears only when it is
                // non-null and false, and null or true also hides the divider.
                if (mTravelPreferences.isCorporateUser() != null && !mTravelPreferences.isCorporateUser()) {
                    mRlLinkAmazonAcc.setVisibility(View.VISIBLE);
                } else {
                    mAwdDivider.setVisibility(View.GONE);
                }
            }
        }
        // The discount code list is refreshed regardless of the country check above.
        setListofAWD();
    }

    /**
     * Same pattern as the e-mail list: clear the rows, set the primary entry, cap at four, and
     * return before the "add" fallback.
     */
    private void setListofAWD() {
        mLLAWDInformation.removeAllViews();
        if (mEnhancedElements != null) {
            List<DiscountCodesEP> discounts = mEnhancedElements.getDiscountCodes();
            setPrimaryDiscountCode(discounts);
            if (!UIUtil.isEmptyList(discounts)) {
                int totalDiscounts = discounts.size();
                mTvAddMoreAWDs.setText(mHomeActivity.getString(R.string.txt_add_another_discount_code));
                mTvAddMoreAWDs.setVisibility(totalDiscounts >= 4 ? View.GONE : View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLLAWDInformation.getLayoutParams();
                params.setMargins(0, 20, 0, 0);
                setDiscountCodesEP(discounts, totalDiscounts, 0);
                return;
            }
        }
        if (mTvAddMoreAWDs != null) {
            mTvAddMoreAWDs.setVisibility(View.VISIBLE);
            mTvAddMoreAWDs.setText(mHomeActivity.getString(R.string.txt_add_discount_code));
        }
    }

    /**
     * No break, so the last entry flagged primary becomes mPrimaryDiscountCode.
     */
    private void setPrimaryDiscountCode(List<DiscountCodesEP> discounts) {
        if (!UIUtil.isEmptyList(discounts)) {
            for (DiscountCodesEP discountCode : discounts) {
                if (discountCode.isPrimary()) {
                    mPrimaryDiscountCode = discountCode;
                }
            }
        }
    }

    /**
     * Rows are numbered from 1 so the last one hides its separator, and each row's listener
     * captures its own discount code.
     */
    private void setDiscountCodesEP(List<DiscountCodesEP> discounts, int totalDiscounts, int position) {
        for (DiscountCodesEP discountCode : discounts) {
            position++;
            LayoutInflater inflater = LayoutInflater.from(mHomeActivity);
            View viewChild = inflater.inflate(R.layout.view_awd_row, null, false);
            final int finalPosition = position;
            if (viewChild != null) {
                RelativeLayout rlAwd = findView(viewChild, R.id.rl_awd);
                setAwd(discountCode, viewChild, rlAwd);
                setDiscountCodeView(discountCode, viewChild);
                findView(viewChild ,R.id.awd_separator).setVisibility(finalPosition == totalDiscounts ? View.GONE : View.VISIBLE);
                viewChild.setOnClickListener(v -> {
                    if (isCreditCardExpired()) {
                        ToastUtil.showShortToast(mHomeActivity, mHomeActivity.getString(R.string.txt_credit_card_update));
                        return;
                    }
                    localBundle = new Bundle();
                    localBundle.putString("KEY_EDIT", "EDIT_AWD");
                    // Carries the tapped code and the current primary code under EDIT_AWD for the
                    // edit screen.
                    localBundle.putParcelable("EDT_AWD", discountCode);
                    localBundle.putParcelable("PRIMARY_AWD", mPrimaryDiscountCode);
                    callValidateTrustIdService();
                });
                mLLAWDInformation.addView(viewChild);
            }
        }
    }

    /**
     * The company name row shows only for a non-empty name and is hidden otherwise.
     */
    private void setDiscountCodeView(DiscountCodesEP discountCode, View viewChild) {
        RelativeLayout rlCompanyName = findView(viewChild, R.id.rl_company_name);
        if (!TextUtils.isEmpty(discountCode.getCompanyName())) {
            rlCompanyName.setVisibility(View.VISIBLE);
            TextView tvCompanyName = findView(viewChild, R.id.tv_company_name_val);
            tvCompanyName.setText(discountCode.getCompanyName());
        } else {
            rlCompanyName.setVisibility(View.GONE);
        }
    }

    /**
     * A row with an empty code hides its whole code block; only a primary code gets the tag with
     * the info marker.
     */
    private void setAwd(DiscountCodesEP discountCode, View viewChild, RelativeLayout rlAwd) {
        if (!TextUtils.isEmpty(discountCode.getDiscountCode())) {
            rlAwd.setVisibility(View.VISIBLE);
            TextViewWithImages tvPrimaryAWD = findView(viewChild, R.id.tv_awd);
            if (discountCode.isPrimary()) {
                tvPrimaryAWD.setVisibility(View.VISIBLE);
                tvPrimaryAWD.setText(mHomeActivity.getString(R.string.txt_primary_awd)
                        .concat(String.format(" %s", "[img src=ic_info/]")));
                tvPrimaryAWD.setmTextClickListner(this);
            } else {
                tvPrimaryAWD.setVisibility(View.GONE);
            }
            TextView tvAwdVal = findView(viewChild, R.id.tv_awd_val);
            tvAwdVal.setText(discountCode.getDiscountCode());
        } else {
            rlAwd.setVisibility(View.GONE);
        }
    }

    /**
     * Without a licence the whole block is hidden; otherwise each of number, country and state
     * shows only when it resolves to non-empty text.
     */
    private void setDLData() {
        if (mDriversLicense != null) {
            mDLInfoView.setVisibility(View.VISIBLE);

            String strDLLNum = mDriversLicense.getLicenseNumber();
            if (!TextUtils.isEmpty(strDLLNum)) {
                mRlDLNumber.setVisibility(View.VISIBLE);
                mTvDLNumber.setText(strDLLNum);
            } else {
                mRlDLNumber.setVisibility(View.GONE);
            }
            // The country code is turned into a display name by UIUtil; an empty result hides the
            // country row.
            String strIssueCountry = UIUtil.getCountryName(mDriversLicense.getCountryCode());
            if (!TextUtils.isEmpty(strIssueCountry)) {
                mRlDLIssueCountry.setVisibility(View.VISIBLE);
                mTvDLCountry.setText(strIssueCountry);
            } else {
                mRlDLIssueCountry.setVisibility(View.GONE);
            }
            // The state name is looked up within that country's list, so the same state code can
            // resolve differently per country.
            String strState = getStateName(mDriversLicense.getCountryCode(), mDriversLicense.getStateCode());
            if (!TextUtils.isEmpty(strState)) {
                mRlDLIssueState.setVisibility(View.VISIBLE);
                mTvDLState.setText(strState);
            } else {
                mRlDLIssueState.setVisibility(View.GONE);
            }
        } else {
            mDLInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Scans the country's state list and compares codes ignoring case. Every match overwrites the
     * result, so the last match wins; a null list or no match returns "", and null entries are
     * skipped.
     */
    private String getStateName(String countryCode, String stateCode) {
        List<StateData> stateList = AppUtil.getStateList(mHomeActivity, countryCode);
        String state = "";
        if (stateList != null) {
            for (StateData data : stateList) {
                if (data != null && (data.getStateCode().equalsIgnoreCase(stateCode))) {
                    state = data.getStateName();
                }
            }
        }
        return state;
    }

    /**
     * The sign-in button opens the login screen.
     */
    @Override
    public void onPrimaryButtonClick() {
        mIAccountView.loadLoginScreen();
    }

    /**
     * The sign-up button and mAvisPrefBanner both open the sign-up screen.
     */
    @Override
    public void onSecondaryButtonClick() {
        mIAccountView.loadSignUpScreen();
    }

    @Override
    public void onClick(View v) {
        // The banner opens sign-up at once and skips the expiry gate and trust check.
        if (v.getId() == R.id.view_avis_banner) {
            mIAccountView.loadSignUpScreen();
        } else {
            // Records which action was tapped and clears any row extras, so loadEditScreen takes
            // its switch path.
            mViewId = v.getId();
            localBundle = null;
            if (isCreditCardExpired()) {
                ToastUtil.showShortToast(mHomeActivity, mHomeActivity.getString(R.string.txt_credit_card_update));
                return;
            }
            callValidateTrustIdService();
        }
    }

    /**
     * With a trusted id and a network connection, it shows progress and validates the id. With no
     * trusted id, it asks for a passcode, but only when last name and membership id are both
     * non-empty. Without a network connection, nothing happens.
     */
    private void callValidateTrustIdService() {
        if (isTrustedIdPresent()) {
            if (mHomeActivity.isNetworkAvailable()) {
                mIAccountView.showProgress(true, this);
                startRequest(new ValidateTrustIdService(this));
            }
        } else {
            if (mPersonalDetails != null && mMembershipDetails != null &&
                    !TextUtils.isEmpty(mPersonalDetails.getLastName()) && !TextUtils.isEmpty(mMembershipDetails.getMembershipId()))
                sendGenerateOTPRequest(mPersonalDetails.getLastName(), mMembershipDetails.getMembershipId());
        }

    }

    /**
     * Closes the progress indicator before opening the edit screen with the row's extras.
     */
    private void validateOTPAndLoadEditScreen(Bundle bundle) {
        mIAccountView.dismissProgress();
        mIAccountView.loadEditAcctFragment(bundle);
    }

    /**
     * A stored, non-empty device id is the only condition for trying validation before the
     * passcode route.
     */
    private boolean isTrustedIdPresent() {
        String trustedId = AppUtil.getTrustedDeviceID();
        return !TextUtils.isEmpty(trustedId);
    }

    /**
     * Builds the edit extras. isLoad true also opens the edit screen, while false only returns the
     * bundle for the passcode dialog. An id not listed in the switch gives an empty bundle, and
     * the lint suppression covers switching on R.id values.
     */
    @SuppressLint("NonConstantResourceId")
    public Bundle loadEditScreen(boolean isLoad) {
        Bundle bundle = new Bundle();
        // A row tapped (e-mail, phone, address, discount code, card) holds its own edit, after the code too
        if (localBundle != null)
            bundle.putAll(localBundle);
        else switch (mViewId) {
            case R.id.iv_edit_name:
                bundle.putString("KEY_EDIT", "NAME");
                break;
            // A new card always has its type set; the primary card is added only when one was
            // found.
            case R.id.tv_add_more_cc:
                bundle.putString("KEY_EDIT_CC", "MANUAL_CREDIT_CARD");
                if (mPrimaryCreditCard != null)
                    bundle.putParcelable("PRIMARY_CC", mPrimaryCreditCard);
                break;
            case R.id.tv_add_more_awd:
                bundle.putString("KEY_EDIT", "ADD_AWD");
                if (mPrimaryDiscountCode != null)
                    bundle.putParcelable("PRIMARY_AWD", mPrimaryDiscountCode);
                break;
            case R.id.tv_add_more_address:
                bundle.putString("KEY_EDIT", "ADD_ADDRESS");
                if (mPrimaryAddress != null)
                    bundle.putParcelable("PRIMARY_ADDRESS", mPrimaryAddress);
                break;
            case R.id.tv_add_more_email:
                bundle.putString("KEY_EDIT", "ADD_EMAIL");
                if (mPrimaryEmail != null)
                    bundle.putParcelable("PRIMARY_EMAIL", mPrimaryEmail);
                break;
            case R.id.tv_add_more_phone:
                bundle.putString("KEY_EDIT", "ADD_PHONE");
                if (mPrimaryPhoneNumber != null)
                    bundle.putParcelable("PRIMARY_PHONE", mPrimaryPhoneNumber);
                break;
            case R.id.rl_acct_password:
            case R.id.tv_set_new_password:
                bundle.putString("KEY_EDIT", "PWD");
                break;
            case R.id.iv_edit_amz_acc:
                bundle.putString("KEY_EDIT", "AMZ_UNLINK");
                break;
            case R.id.rl_link_amazon:
                bundle.putString("KEY_EDIT", "AMZ_LINK");
                break;
            // The analytics event is sent each time this bundle is built, including when the
            // passcode dialog builds it with isLoad false.
            case R.id.rl_delete_Account:
                   GATracker.getInstance().trackAccountDeleteEvent("My Account", "Customer Profile Events",
                            "Click_Account_Delete","NA",null);
                    bundle.putString("KEY_EDIT", "ACCOUNT_DELETION");
                break;
        }
        // When isLoad is false the caller adds more extras before navigating.
        if (isLoad)
            mIAccountView.loadEditAcctFragment(bundle);
        return bundle;

    }

    /**
     * One handler serves both request types, telling them apart by the response class.
     */
    @Override
    public void onSuccessResponse(Object object) {
        mIAccountView.dismissProgress();
        // The passcode dialog appears only while a profile is loaded; otherwise the response only
        // closes the progress indicator.
        if (object instanceof GenerateOTPResponse) {
            if (customerData != null)
                showSuccessDialog(((GenerateOTPResponse) object).getOtpNumber());
        } else if (object instanceof Response) {
            // Any other Response counts as trust validation success: row extras open the edit
            // screen directly, otherwise the extras are rebuilt from mViewId.
            mIAccountView.dismissProgress();
            if(localBundle != null)
                validateOTPAndLoadEditScreen(localBundle);
            else
                loadEditScreen(true);
        } else {
            // Unrecognised objects go to the base presenter.
            super.onSuccessResponse(object);
        }
    }

    @Override
    public void onErrorResponse(Object object) {
        // The object is cast to ResponseInfo, so this handler assumes every error payload has that
        // type.
        ResponseInfo error = (ResponseInfo) object;
        if (error != null) {
            String serviceName = error.getServiceName();
            // An invalid trusted device id falls back to OTP verification
            if (!TextUtils.isEmpty(serviceName) && serviceName.equalsIgnoreCase(ValidateTrustIdService.class.getSimpleName())
                    && error.getErrorCode() == 600023 && error.getErrorType().equalsIgnoreCase("INVALID_TRUSTED_ID")) {
                // The passcode fallback needs a last name and membership id; without them, only
                // the progress indicator from the validation call is closed.
                if (mPersonalDetails != null && mMembershipDetails != null
                        && !TextUtils.isEmpty(mPersonalDetails.getLastName()) && !TextUtils.isEmpty(mMembershipDetails.getMembershipId()))
                    sendGenerateOTPRequest(mPersonalDetails.getLastName(), mMembershipDetails.getMembershipId());
                else
                    mIAccountView.dismissProgress();
            } else {
                // Any other error, including other codes from the same service, goes to the base
                // presenter.
                super.onErrorResponse(object);
            }
        }
    }

    /**
     * Cancels the request in progress through the base presenter's cancelRequest.
     */
    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * Maps the tapped widget's id to its info string and shows it with ViewMoreInfo at the tap
     * coordinates; other ids are ignored.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onIconClick(Object object, int x, int y, TextView iconId) {
        switch (iconId.getId()) {
            case R.id.tv_username:
                ViewMoreInfo.moreInfoScreen(mHomeActivity, "", mHomeActivity.getString(R.string.txt_username_info), iconId, x, y);
                break;
            case R.id.tv_cc_header:
                ViewMoreInfo.moreInfoScreen(mHomeActivity, "", mHomeActivity.getString(R.string.txt_cc_info), iconId, x, y);
                break;
            case R.id.tv_primary_cc:
                ViewMoreInfo.moreInfoScreen(mHomeActivity, "", mHomeActivity.getString(R.string.txt_primary_cc_info), iconId, x, y);
                break;
            case R.id.tv_awd:
                ViewMoreInfo.moreInfoScreen(mHomeActivity, "", mHomeActivity.getString(R.string.txt_primary_awd_info), iconId, x, y);
                break;
            case R.id.tv_awd_heading:
                ViewMoreInfo.moreInfoScreen(mHomeActivity, "", mHomeActivity.getString(R.string.txt_awd_info), iconId, x, y);
                break;
            case R.id.txt_email_heading:
                ViewMoreInfo.moreInfoScreen(mHomeActivity, "", mHomeActivity.getString(R.string.txt_email_info), iconId, x, y);
                break;
            case R.id.tv_primary_email:
                ViewMoreInfo.moreInfoScreen(mHomeActivity, "", mHomeActivity.getString(R.string.txt_primary_email_info), iconId, x, y);
                break;
        }
    }

    /**
     * Without a network connection no request is sent and nothing is shown; this method never
     * shows progress itself.
     */
    private void sendGenerateOTPRequest(String lastName, String membershipID) {
        if (mHomeActivity.isNetworkAvailable()) {
            startRequest(new GenerateOTPService(this, lastName, membershipID));
        }
    }

    /**
     * Shows the passcode-sent notice. Its OK button carries the edit bundle, the passcode and the
     * profile on to the passcode validation screen.
     */
    private void showSuccessDialog(String otpNumber) {
        CustomAlertDialog dialog = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        // Not cancelable, so OK is the only way out of the dialog and on to the next screen.
        dialogData.setCancelable(false);
        dialogData.setGravity(true);
        dialogData.setTitleIcon(R.drawable.ic_accept_disabled);
        dialogData.setTitle(mHomeActivity.getString(R.string.txt_valid_activation_code_title));

        // The e-mail from getEmailAddress fills the string's placeholder, and the fromHtml result
        // is flattened with toString, so any styling is lost and only the text remains.
        dialogData.setMessage(UIUtil.fromHtml(String.format(mHomeActivity.getResources().getString(R.string.txt_passcode_sent),
                getEmailAddress())).toString());

        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveClick(view -> {
            mIAccountView.dismissProgress();
            // isLoad false builds the same extras loadEditScreen would use, without opening the
            // edit screen.
            Bundle bundle = loadEditScreen(false);
            bundle.putString("OTP",otpNumber);
            bundle.putParcelable("customer",customerData);
            mIAccountView.loadOTPValidationScreen(bundle);
            dialog.dismiss();
        });
        dialog.setCustomDialogData(dialogData);
        dialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Returns the first e-mail from personal details, not from the enhanced list; a null or empty
     * list or an empty first address gives "".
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
     * Only the first saved card is checked; with no card the gate stays open.
     */
    private boolean isCreditCardExpired() {
        if(mCardDetails != null){
            return mCardDetails.isExpired();
        }
        return false;
    }

}
