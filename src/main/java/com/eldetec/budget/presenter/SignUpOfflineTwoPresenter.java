/*
 * Runs the offline sign-up step that collects email, phone, an optional separate username and a
 * password. Email and phone are prefilled from the cached customer profile, and a switch decides
 * whether the email also serves as the username. Fields are checked when they lose focus and again
 * on Continue. Username uniqueness goes through a captcha-guarded request whose callbacks set
 * isValidUser, and the text watcher clears that flag whenever the field supplying the username is
 * edited. Continue hands a UserData bundle to the view only when every local check passes and a
 * successful uniqueness check has already set isValidUser.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.budget.views.widgets.CustomPasswordView;
import com.eldetec.budget.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.ValidateUsernameRequest;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.ValidateUsernameResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ValidateUsernameService;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ISignUpOfflineTwoView;
import com.eldetec.main.views.models.UserData;
import com.eldetec.main.views.widgets.CustomButton;
import com.eldetec.main.views.widgets.TextViewWithImages;
import com.budget.androidapp.R;

/**
 * Acts as its own listener for clicks, focus changes, the switch, the label icon and network
 * callbacks, so each handler switches on the view id or the current mode.
 */
public class SignUpOfflineTwoPresenter extends BaseFragmentPresenter implements View.OnClickListener, IRequestListener, View.OnFocusChangeListener, TextViewWithImages.ITextClickListner, CompoundButton.OnCheckedChangeListener {
    private ISignUpOfflineTwoView mSignUpOfflineTwoView;
    private SignUpActivity mSignUpActivity;
    private TextView mTvEmailError, mTvUsernameError, mTvPhoneError;
    private LinearLayout lLEmail, lLUsername, lLPhone;
    private EditText mEtEmailAddress, mEtPhoneNumber, mEtUsername;
    private TextViewWithImages mTvUsernameLabel;
    /**
     * Only isChecked starts as true, so the email-as-username switch starts on; isValidUser and
     * isEmailAsUsername start false until setup and the network check change them.
     */
    private boolean isValidUser, isEmailAsUsername, isChecked = true;
    private SwitchCompat mCbEmailAsUsername;
    private CardView mCvUsername;
    private Customer mCustomer;
    private CustomButton mBtContinue;
    private CustomPasswordView mCustomPasswordView;
    /**
     * Created once in onCreate and reused: Continue stores UserData in it, and the abandon dialog
     * receives the same instance.
     */
    private Bundle mBundle;
    /**
     * Keep the prefilled profile values so the text watcher can tell a user's edit from the
     * original masked text; they stay null when there is no customer profile.
     */
    private String mEmailText, mPhoneNoText;

    public SignUpOfflineTwoPresenter(ISignUpOfflineTwoView iSignUpOfflineTwoView) {
        super(iSignUpOfflineTwoView);
        mSignUpOfflineTwoView = iSignUpOfflineTwoView;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View topLayoutView) {
        super.onCreate(baseActivity, savedInstanceState, topLayoutView);
        // Must exist before any Continue tap or abandon dialog, since both pass this bundle on.
        mBundle = new Bundle();
        mSignUpActivity = (SignUpActivity) baseActivity;
        // May be null; setInitialData and validateFields both guard against that.
        mCustomer = CustomerProfileData.getInstance().getCustomer();
        GATracker.getInstance().trackScreen("Create an Account Setup - Offline");
        initViews(topLayoutView);
        GATracker.getInstance().trackScreen("Create an Account - Offline");
    }

    private void initViews(View parentView) {
        mTvUsernameLabel = (TextViewWithImages) findView(parentView, R.id.tv_username);
        mEtUsername = (EditText) findView(parentView, R.id.edt_username);
        mEtEmailAddress = (EditText) findView(parentView, R.id.edt_email_address);
        mCbEmailAsUsername = (SwitchCompat) findView(parentView, R.id.cb_email_as_username);
        mCvUsername = (CardView) findView(parentView, R.id.cv_username);
        mCustomPasswordView = (CustomPasswordView) findView(parentView, R.id.cpv_pwd);
        mEtPhoneNumber = (EditText) findView(parentView, R.id.edt_phone_number);

        mTvEmailError = (TextView) findView(parentView, R.id.tv_incorrect_email);
        mTvUsernameError = (TextView) findView(parentView, R.id.tv_incorrect_username);
        mTvPhoneError = (TextView) findView(parentView, R.id.tv_incorrect_phone);
        mBtContinue = (CustomButton) findView(parentView, R.id.btn_continue);

        lLEmail = (LinearLayout) findView(parentView, R.id.ll_email);
        lLPhone = (LinearLayout) findView(parentView, R.id.ll_phone_number);
        lLUsername = (LinearLayout) findView(parentView, R.id.ll_username);
        // Initial data is set before listeners are attached, so the setChecked and setText calls
        // there fire none of this presenter's switch, focus or watcher callbacks.
        setInitialData();
        setListeners();
    }

    private void setListeners() {
        mCbEmailAsUsername.setOnCheckedChangeListener(this);
        mTvUsernameLabel.setmTextClickListner(this);
        mBtContinue.setOnClickListener(this);
        mEtEmailAddress.setOnFocusChangeListener(this);
        mEtPhoneNumber.setOnFocusChangeListener(this);
        mEtUsername.setOnFocusChangeListener(this);
        mCustomPasswordView.setOnFocusChangeListener(this);
    }

    private void setInitialData() {
        // The bracketed marker adds an info icon to the label; tapping it reaches onIconClick
        // through the listener set in setListeners.
        mTvUsernameLabel.setText(mSignUpActivity.getResources().getString(R.string.txt_username) + "  [img src=ic_info/]");
        mEtUsername.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mCbEmailAsUsername.setChecked(isChecked);
        // Called directly because the switch listener is not attached yet, so setChecked alone
        // would not hide the username card or set isEmailAsUsername.
        checkIfEmailAsUsername(isChecked);
        if (mCustomer != null&& mCustomer.getPersonalDetails()!=null) {
            // Uses the first email only when the list is non-null, non-empty and that entry is
            // non-empty; an empty list yields "" and leaves the field blank.
            mEmailText = mCustomer.getPersonalDetails().getEmails() != null && !mCustomer.getPersonalDetails().getEmails().isEmpty() && !TextUtils.isEmpty(mCustomer.getPersonalDetails().getEmails().get(0).getEmail()) ? mCustomer.getPersonalDetails().getEmails().get(0).getEmail() : "";
            mPhoneNoText = mCustomer.getPersonalDetails().getPhoneNumbers() != null && !mCustomer.getPersonalDetails().getPhoneNumbers().isEmpty() && !TextUtils.isEmpty(mCustomer.getPersonalDetails().getPhoneNumbers().get(0).getPhoneNumber()) ? mCustomer.getPersonalDetails().getPhoneNumbers().get(0).getPhoneNumber() : "";
            mEtEmailAddress.setText(mEmailText);
            mEtPhoneNumber.setText(mPhoneNoText);
        }
        // Watchers are added after the prefill setText calls so the prefilled values do not
        // trigger the clear-masked-text or isValidUser reset logic.
        mEtEmailAddress.addTextChangedListener(new GenericTextWatcher(mEtEmailAddress));
        mEtPhoneNumber.addTextChangedListener(new GenericTextWatcher(mEtPhoneNumber));
        mEtUsername.addTextChangedListener(new GenericTextWatcher(mEtUsername));
    }

    @Override
    public void onResume() {
        super.onResume();
        mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.txt_title_create_account));
        // When returning to this screen in email mode with a non-empty email, the uniqueness check
        // runs again so isValidUser reflects the current text.
        if (!TextUtils.isEmpty(mEtEmailAddress.getText().toString()) && isEmailAsUsername) {
            callValidateUsernameService();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_continue) {
            validateFields();

        }
    }

    /**
     * Runs on initial setup as well as on user toggles, so one tracking event is sent during setup
     * too.
     */
    private void checkIfEmailAsUsername(boolean isChecked) {
        if (isChecked) {
            sendGATracking("Selected", "Email Address as User Name");
            mCvUsername.setVisibility(View.GONE);
            isEmailAsUsername = true;
        } else {
            sendGATracking("De-Selected", "Email Address as User Name");
            mCvUsername.setVisibility(View.VISIBLE);
            isEmailAsUsername = false;
        }
    }

    @Override
    public void onSuccessResponse(Object data) {
        super.onSuccessResponse(data);
        mSignUpOfflineTwoView.dismissProgress();
        ValidateUsernameResponse validateUsernameResponse = (ValidateUsernameResponse) data;
        // A null response falls to the else branch and counts as valid; only an explicit invalid
        // flag shows the uniqueness error, on whichever field supplied the username.
        if (validateUsernameResponse != null && validateUsernameResponse.isInvalidUser()) {
            isValidUser = false;
            if (isEmailAsUsername) {
                mTvEmailError.setText(mSignUpActivity.getResources().getString(R.string.txt_error_unique_username));
                UIUtil.setErrorField(true, mTvEmailError, lLEmail);
            } else {
                mTvUsernameError.setText(mSignUpActivity.getResources().getString(R.string.txt_error_unique_username));
                UIUtil.setErrorField(true, mTvUsernameError, lLUsername);
            }
        } else {
            isValidUser = true;
        }
    }

    @Override
    public void onErrorResponse(Object errorData) {
        super.onErrorResponse(errorData);
        // Any service error blocks Continue, since validateFields needs isValidUser to be true.
        isValidUser = false;
        if (!isEmailAsUsername) {
            mTvUsernameError.setText(mSignUpActivity.getResources().getString(R.string.txt_error_username_services));
            UIUtil.setErrorField(true, mTvUsernameError, lLUsername);
        } else {
            mTvEmailError.setText(mSignUpActivity.getResources().getString(R.string.txt_error_username_services));
            UIUtil.setErrorField(true, mTvEmailError, lLEmail);
        }
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        super.onFailureResponse(throwable);
        // A transport failure only clears the flag, with no message on either field.
        isValidUser = false;
    }

    /**
     * With no network or an empty trimmed value, no request is sent and isValidUser keeps its
     * previous value.
     */
    private void callValidateUsernameService() {
        if (mSignUpActivity.isNetworkAvailable()) {
            // The field that supplies the username depends on the mode: the email field when the
            // switch is on, the username field otherwise.
            EditText edtValue = isEmailAsUsername ? mEtEmailAddress : mEtUsername;
            String username = edtValue.getText().toString().trim();
            if (!TextUtils.isEmpty(username)) {
                mSignUpOfflineTwoView.showProgress(true, this);
                ValidateUsernameRequest request = new ValidateUsernameRequest(username);
                startRequestWithCaptcha(new ValidateUsernameService(request, this));
            }
        }
    }

    @Override
    public void onCancelRequest() {
        // Called when the user cancels the progress dialog; the pending check is dropped and
        // isValidUser is left unchanged.
        cancelRequest();
        mSignUpOfflineTwoView.dismissProgress();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // All checks run only when a field loses focus, never while typing.
        switch (v.getId()) {
            case R.id.edt_email_address:
                if (!hasFocus) {
                    if (!RegExUtil.isValidEmail(mEtEmailAddress.getText().toString())) {
                        mTvEmailError.setText(mSignUpActivity.getResources().getString(R.string.txt_incorrect_email));
                        UIUtil.setErrorField(true, mTvEmailError, lLEmail);
                    } else {
                        UIUtil.setErrorField(false, mTvEmailError, lLEmail);
                        // The uniqueness check runs only for a well-formed email and only in
                        // email-as-username mode.
                        if (!TextUtils.isEmpty(mEtEmailAddress.getText()) && !v.isFocused() && isEmailAsUsername) {
                            callValidateUsernameService();
                        }
                    }
                }
                break;
            case R.id.edt_phone_number:
                if (!hasFocus) {
                    String strPhone = mEtPhoneNumber.getText().toString().trim();
                    // An empty phone clears the error here, but Continue still runs isValidPhone
                    // on the trimmed text, empty or not.
                    if ((!TextUtils.isEmpty(strPhone) && !RegExUtil.isValidPhone(strPhone))) {
                        UIUtil.setErrorField(true, mTvPhoneError, lLPhone);
                    } else {
                        UIUtil.setErrorField(false, mTvPhoneError, lLPhone);
                    }
                }
                break;
            case R.id.edt_username:
                // Ignored in email mode, where the username card is hidden.
                if (!hasFocus && !isEmailAsUsername) {
                    String username = mEtUsername.getText().toString().trim();
                    // Empty and badly formed usernames get different messages; only a username
                    // that passes both checks triggers the network check.
                    if (TextUtils.isEmpty(username)) {
                        mTvUsernameError.setText(mSignUpActivity.getResources().getString(R.string.txt_incorrect_username1));
                        UIUtil.setErrorField(true, mTvUsernameError, lLUsername);
                    } else if (!RegExUtil.isValidUsername(username)) {
                        mTvUsernameError.setText(mSignUpActivity.getResources().getString(R.string.txt_incorrect_username));
                        UIUtil.setErrorField(true, mTvUsernameError, lLUsername);
                    } else {
                        UIUtil.setErrorField(false, mTvUsernameError, lLUsername);
                        if (!TextUtils.isEmpty(mEtUsername.getText()) && !v.isFocused()) {
                            callValidateUsernameService();
                        }
                    }
                }
                break;
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so only one error appears per
     * tap: with a bad email and a bad phone, only the email error shows.
     */
    private void validateFields() {
        String email = mEtEmailAddress.getText().toString().trim();
        String userName = mEtUsername.getText().toString().trim();
        String strPhone = mEtPhoneNumber.getText().toString().trim();

        if (TextUtils.isEmpty(email)) {
            mTvEmailError.setText(R.string.txt_required_email);
            UIUtil.setErrorField(true, mTvEmailError, lLEmail);

        } else if (!RegExUtil.isValidEmail(email)) {
            mTvEmailError.setText(R.string.txt_incorrect_email);
            UIUtil.setErrorField(true, mTvEmailError, lLEmail);

        } else if (!isEmailAsUsername && (TextUtils.isEmpty(userName) || !RegExUtil.isValidUsername(userName))) {
            UIUtil.setErrorField(true, mTvUsernameError, lLUsername);

        } else {
            MembershipDetails membershipDetails = mCustomer != null ? mCustomer.getMembershipDetails() : null;
            // An absent membership yields "" and is still passed to the password check.
            String membershipId = membershipDetails != null ? membershipDetails.getMembershipId() : "";

            // When the password check fails, the method returns without touching the phone error
            // or continuing.
            if (!mCustomPasswordView.isSameAsUsernameOrWizard(membershipId)) {
                return;
            } else if (!RegExUtil.isValidPhone(strPhone)) {
                UIUtil.setErrorField(true, mTvPhoneError, lLPhone);

            } else {
                UIUtil.setErrorField(false, mTvPhoneError, lLPhone);
                // If the uniqueness check is still pending, failed or never ran (for example, with
                // no network), Continue does nothing and shows no message.
                if (isValidUser) {
                    setDataInBundle();
                }
            }
        }
    }

    private void setDataInBundle() {
        String email = mEtEmailAddress.getText().toString().trim();
        String userName = mEtUsername.getText().toString().trim();
        String pwd = mCustomPasswordView.getText().toString().trim();
        String strPhone = mEtPhoneNumber.getText().toString().trim();
        UserData userData = new UserData();
        // The username field is always read, but in email mode the email becomes the user id.
        userData.setUserId(isEmailAsUsername ? email : userName);
        userData.setEmailAsUsername(isEmailAsUsername);
        userData.setPassword(pwd);
        userData.setPhoneNumber(strPhone);
        userData.setEmailAddress(email);
        sendGATracking("Form Submit", "Create an Account - Offline-Continue");
        // Under the "userdata" key, which overwrites any earlier value in the reused bundle.
        mBundle.putParcelable("userdata", userData);
        mSignUpOfflineTwoView.onContinueClick(mBundle);
    }

    @Override
    public void onIconClick(Object o, int i, int i1, TextView textView) {
        // Shows the username rules as a bulleted info popup anchored to the tapped label.
        ViewMoreInfo.moreInfoScreen(mSignUpActivity, mSignUpActivity.getString(R.string.txt_title_info_username), UIUtil.getInfoMsgWithBullets(mSignUpActivity, R.array.username_rules), textView, i, i1, true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.cb_email_as_username:
                checkIfEmailAsUsername(isChecked);
                // checkIfEmailAsUsername already sets isEmailAsUsername; isChecked is also kept in
                // step with the switch.
                this.isChecked = isChecked;
                isEmailAsUsername = isChecked;
                break;
        }
    }

    public void showAbandonDialog() {
        // mSignUpActivity is only set in onCreate, so before that no dialog is shown.
        if(mSignUpActivity!=null) {
            mSignUpActivity.abandonOfflineSignUpFlowDialog(mSignUpActivity.getString(R.string.txt_abandon_offline_sign_up_flow_title), mSignUpActivity.getString(R.string.txt_abandon_offline_sign_up_flow_msg), mBundle);
        }
    }

    /**
     * One watcher class serves three fields and picks its behaviour from the id of the view it was
     * built with.
     */
    private class GenericTextWatcher extends TextWatcherAdapter {
        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        // Clears a prefilled masked value as soon as the user starts editing it
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            switch (view.getId()) {
                case R.id.edt_email_address:
                    // Any email edit in email mode invalidates a previous uniqueness result, so
                    // Continue waits for a new check.
                    if (isEmailAsUsername)
                        isValidUser = false;
                    // Example: with "a***@b.com" prefilled, typing one character gives text that
                    // differs from it and still contains "*", so the field is cleared; the
                    // setText("") call re-enters this method with empty text and stops there.
                    if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(mEmailText) && !mEmailText.equals(text) && text.contains("*"))
                        mEtEmailAddress.setText("");
                    break;
                case R.id.edt_username:
                    // Editing the separate username invalidates its earlier check only when that
                    // field is the username source.
                    if (!isEmailAsUsername)
                        isValidUser = false;
                    break;
                case R.id.edt_phone_number:
                    // Same masked-value rule as the email field; phone edits never touch
                    // isValidUser.
                    if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(mPhoneNoText) && !mPhoneNoText.equals(text) && text.contains("*"))
                        mEtPhoneNumber.setText("");
                    break;
            }
        }
    }

    /**
     * Every event from this screen is sent under one fixed category, with the caller's two values
     * filling the remaining fields.
     */
    private void sendGATracking(String categoryName, String actionName) {
        GATracker.getInstance().trackEvent("Simplified Registration - Express Enrollment", categoryName, actionName);
    }
}
