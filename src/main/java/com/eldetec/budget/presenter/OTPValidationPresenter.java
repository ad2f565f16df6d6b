/*
 * Drives a passcode entry screen: it reads the customer and a screen key from the bundle given to
 * onCreate, fills in the headings, and wires the code field, the resend link and the continue
 * button. Continue sends the typed code with the stored last name and membership id through a
 * validation service, and resend asks a generation service for a new code; both report back
 * through onSuccessResponse or onErrorResponse. A successful validation saves login data and moves
 * to the login screen, and a new code brings up a confirmation dialog. Errors appear under the
 * field, or as a lock-out dialog with a tappable phone number. onCreate must run before any click,
 * because it finds the views and sets the ids the requests use.
 */
package com.eldetec.budget.presenter;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.OTPValidationActivity;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.ValidateOTPRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.vehicles.GenerateOTPResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.GenerateOTPService;
import com.eldetec.main.network.services.ValidateOTPService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IOTPValidationView;
import com.eldetec.main.views.models.DialogData;
import com.budget.androidapp.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OTPValidationPresenter extends BaseFragmentPresenter
        implements View.OnClickListener, IRequestListener {

    private EditText mEdtOTP;
    private TextView mTvOTPError;
    private TextView mTvResendActivationCode;
    private Button mBtnContinue;
    private TextView mTvIncorrectOTP;
    /**
     * Read from the bundle in onCreate. It stays null when the bundle lacks it, so a successful
     * validation then saves nothing and the screen stays put.
     */
    private Customer mCustomer;
    /**
     * Key naming the flow that led here; setScreenText turns it into heading text.
     */
    private String screenName;
    private String mEmailId;
    private String mLastName;
    /**
     * Both request types need this value; while it is empty, continue and resend send nothing.
     */
    private String mMembershipId;
    private TextView mTvOTPOTPHeading1;
    private TextView mTvOTPOTPHeading2;
    private OTPValidationActivity mActivity;
    private IOTPValidationView mOTPValidationView;

    /**
     * Keeps its own reference to the view as the interface type, so screen-specific calls such as
     * loadLoginScreen can be made without casting.
     */
    public OTPValidationPresenter(IOTPValidationView OTPValidationView) {
        super(OTPValidationView);
        this.mOTPValidationView = OTPValidationView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View rootView) {
        super.onCreate(activity, savedInstanceState, rootView);
        // Only OTPValidationActivity may host this presenter; any other BaseActivity fails this
        // cast at once.
        mActivity = (OTPValidationActivity) activity;
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("customer")) {
                mCustomer = (Customer) savedInstanceState.get("customer");
                if (mCustomer != null) {
                    // getEmailAddress reads mCustomer, so it has to be called after the assignment
                    // above.
                    mEmailId = getEmailAddress();
                    PersonalDetails personalDetails = mCustomer.getPersonalDetails();
                    if (personalDetails != null) {
                        mLastName = personalDetails.getLastName();
                    }
                    MembershipDetails membershipDetails = mCustomer.getMembershipDetails();
                    if (membershipDetails != null) {
                        mMembershipId = membershipDetails.getMembershipId();
                    }
                }
            }
            // When both keys are present, KEY_EDIT wins and KEY_EDIT_CC is ignored.
            if (!TextUtils.isEmpty(savedInstanceState.getString("KEY_EDIT"))) {
                screenName = savedInstanceState.getString("KEY_EDIT");
            } else if (!TextUtils.isEmpty(savedInstanceState.getString("KEY_EDIT_CC"))) {
                screenName = savedInstanceState.getString("KEY_EDIT_CC");
            }
        }
        // Order matters: initView needs screenName and mEmailId already set, and initListener
        // needs the views that initView finds.
        setToolbar();
        initView(rootView);
        initListener();
    }

    private void initView(View view) {
        mEdtOTP = (EditText) findView(view, R.id.et_activation_code);
        mTvOTPOTPHeading1 = (TextView) findView(view, R.id.tv_otp_sub_heading_1);
        mTvOTPOTPHeading2 = (TextView) findView(view, R.id.tv_otp_sub_heading_2);
        mTvOTPError = (TextView) findView(view, R.id.et_activation_code);
        mTvResendActivationCode = (TextView) findView(view, R.id.tv_resend_activation_code);
        mBtnContinue = (Button) findView(view, R.id.btn_continue_activation);
        mTvIncorrectOTP = (TextView) findView(view, R.id.tv_incorrect_otp);
        if (!TextUtils.isEmpty(screenName)) {
            setScreenText(screenName);
        }
    }

    private void initListener() {
        mEdtOTP.addTextChangedListener(new CustomWatcher(mTvOTPError));
        mTvResendActivationCode.setOnClickListener(this);
        mBtnContinue.setOnClickListener(this);
    }

    private void setScreenText(String screen) {
        String screenHeaderText = null;
        // Maps the screen key to a lower-cased label. For example, "EDIT_EMAIL" yields the
        // lower-cased txt_edit_email_address text, which is then formatted into txt_edit_otp.
        // "LOGIN" keeps its case, and "ADD_ADDRESS" shares the personal-info heading with "NAME".
        switch (screen) {
            case "EDIT_EMAIL":
                screenHeaderText = mActivity.getString(R.string.txt_edit_email_address).toLowerCase();
                break;
            case "EDIT_ADDRESS":
                screenHeaderText = mActivity.getString(R.string.txt_add_address_small).toLowerCase();
                break;
            case "EDIT_AWD":
                screenHeaderText = mActivity.getString(R.string.txt_edit_your_awd).toLowerCase();
                break;
            case "PWD":
                screenHeaderText = mActivity.getString(R.string.txt_edit_password).toLowerCase();
                break;
            case "LOGIN":
                screenHeaderText = mActivity.getString(R.string.edit_login);
                break;
            case "MANUAL_CREDIT_CARD":
                screenHeaderText = mActivity.getString(R.string.txt_add_credit_card).toLowerCase();
                break;
            case "SAVED_CREDIT_CARD":
                screenHeaderText = mActivity.getString(R.string.txt_edit_credit_heading).toLowerCase();
                break;
            case "ADD_ADDRESS":
            case "NAME":
                screenHeaderText = mActivity.getString(R.string.txt_edit_personal_info_heading).toLowerCase();
                break;
            case "ADD_PHONE":
                screenHeaderText = mActivity.getString(R.string.txt_add_phone_number_small).toLowerCase();
                break;
            case "ADD_EMAIL":
                screenHeaderText = mActivity.getString(R.string.txt_add_email_address_small).toLowerCase();
                break;
            case "ADD_AWD":
                screenHeaderText = mActivity.getString(R.string.txt_add_discount_code_small).toLowerCase();
                break;
            default:
                break;
        }
        // An unknown key leaves screenHeaderText null, so both headings keep their layout text.
        // When mEmailId is empty, an empty string goes into the subtext.
        if (!TextUtils.isEmpty(screenHeaderText)) {
            mTvOTPOTPHeading1.setText(String.format(mActivity.getResources()
                    .getString(R.string.txt_edit_otp), screenHeaderText));
            mTvOTPOTPHeading2.setText(String.format(mActivity.getResources()
                    .getString(R.string.txt_edit_otp_subtext), mEmailId));
        }
    }

    private void setToolbar() {
        mActivity.setToolbarTitle(mActivity.getString(R.string.txt_enter_passcode));
    }

    /**
     * Only checks that something was typed, not its length or format. The server does the real
     * check.
     */
    private boolean validateOTP(String otpCode) {
        if (TextUtils.isEmpty(otpCode)) {
            mTvIncorrectOTP.setVisibility(View.VISIBLE);
            mTvIncorrectOTP.setText(R.string.txt_enter_passcode_hint);
            return false;
        }
        mTvIncorrectOTP.setVisibility(View.GONE);
        return true;
    }

    private void onContinueClick() {
        String otpCode = mEdtOTP.getText().toString();
        // The network check comes first and short-circuits, so nothing is shown under the field
        // when offline, not even the empty-code hint.
        if (mActivity.isNetworkAvailable() && validateOTP(otpCode)) {
            ValidateOTPRequest validateOTPRequest = new ValidateOTPRequest();
            validateOTPRequest.setValidateRequest(otpCode);
            // Without a membership id, no request is sent and no progress is shown.
            if (!TextUtils.isEmpty(mMembershipId)) {
                mOTPValidationView.showProgress(false, this);
                ValidateOTPService validateOTPService =
                        new ValidateOTPService(this, validateOTPRequest, mLastName, mMembershipId);
                startRequest(validateOTPService);
            }
        }
    }

    /**
     * Follows the same guards as continue, but skips the empty-code check because no input is
     * needed.
     */
    private void onResendClick() {
        if (mActivity.isNetworkAvailable()) {
            if (!TextUtils.isEmpty(mMembershipId)) {
                mOTPValidationView.showProgress(false, this);
                GenerateOTPService generateOTPService = new GenerateOTPService(this, mLastName, mMembershipId);
                startRequest(generateOTPService);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both clickable views share this listener, so the dispatch is by view id. Clicks from any
        // other view are ignored.
        switch (view.getId()) {
            case R.id.tv_resend_activation_code:
                onResendClick();
                break;
            case R.id.btn_continue_activation:
                onContinueClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelRequest() {
        // Stops the request through the base presenter. The presenter passes itself to
        // showProgress, which is how this callback can be reached.
        cancelRequest();
    }

    @Override
    public void onSuccessResponse(Object data) {
        // Progress is hidden before any type check, so it closes even for null or unexpected data.
        mOTPValidationView.dismissProgress();
        if (data != null) {
            if (data instanceof AuthenticationResponse) {
                if (mCustomer != null) {
                    // Saves the login data from the customer read in onCreate together with the
                    // server's response info. It then clears the stored confirmationNumber before
                    // leaving for the login screen.
                    AppUtil.setUserLoginPrefData(mCustomer, ((AuthenticationResponse) data).getResponseInfo());
                    PreferenceManager.putString("confirmationNumber", null);
                    mOTPValidationView.loadLoginScreen();
                }
            } else if (data instanceof GenerateOTPResponse) {
                showSuccessDialog();
            }
        }
    }

    @Override
    public void onErrorResponse(Object responseInfo) {
        mOTPValidationView.dismissProgress();
        // The payload is cast without an instanceof check, so anything other than a ResponseInfo
        // throws here. Null skips all handling after the progress is dismissed.
        ResponseInfo mResponseInfo = (ResponseInfo) responseInfo;
        if (mResponseInfo != null) {
            String errorType = mResponseInfo.getErrorType();
            String errorMessage = mResponseInfo.getErrorMessage();
            boolean isAccountLockedOut = false;
            if (!TextUtils.isEmpty(errorType) && !TextUtils.isEmpty(errorMessage)) {
                // Lock-out needs both a non-empty type and a non-empty message. The two type
                // strings are compared case-insensitively.
                if (errorType.equalsIgnoreCase("PROFILE_LOCKED_OUT")
                        || errorType.equalsIgnoreCase("PRF_LCK")) {
                    isAccountLockedOut = true;
                    accountLockedError(errorMessage);
                }
            }
            if (!isAccountLockedOut) {
                // Any other code shows the server message under the field. Code 600013 is left to
                // the base presenter's shared error handling.
                if (mResponseInfo.getErrorCode().intValue() != 600013) {
                    mTvIncorrectOTP.setVisibility(View.VISIBLE);
                    mTvIncorrectOTP.setText(mResponseInfo.getErrorMessage());
                } else {
                    super.onErrorResponse(mResponseInfo);
                }
            }
        }
    }

    private void showSuccessDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setGravity(true);
        dialogData.setTitleIcon(R.drawable.ic_accept_disabled);
        dialogData.setTitle(mActivity.getString(R.string.txt_valid_activation_code_title));
        // The formatted string is parsed as HTML and turned back into plain text, so markup tags
        // are removed and the user sees plain text. With no stored email, an empty string is
        // inserted.
        dialogData.setMessage(UIUtil.fromHtml(String.format(mActivity.getResources()
                .getString(R.string.txt_passcode_sent), getEmailAddress())).toString());
        dialogData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        UIUtil.showAlertDialog(mActivity, dialogData);
    }

    /**
     * Returns an empty string, never null, when the customer, personal details or email list is
     * missing. Only the first email in the list is considered.
     */
    private String getEmailAddress() {
        String email = "";
        if (mCustomer != null) {
            PersonalDetails personalDetails = mCustomer.getPersonalDetails();
            if (personalDetails != null) {
                List<Email> emailList = personalDetails.getEmails();
                if (!AppUtil.isEmpty(emailList) && !TextUtils.isEmpty(emailList.get(0).getEmail())) {
                    email = emailList.get(0).getEmail();
                }
            }
        }
        return email;
    }

    /**
     * Hides the server or hint error as soon as the field has any text. Clearing the field again
     * does not bring the error back.
     */
    private class CustomWatcher extends TextWatcherAdapter {
        private CustomWatcher(View view) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() != 0) {
                mTvIncorrectOTP.setVisibility(View.GONE);
            }
        }
    }

    // Shows the lock-out message with a tappable phone number that opens the dialer.
    private void accountLockedError(String errorMessage) {
        // Closes the activity-level progress as well, since this can be reached while a request's
        // progress is still shown.
        mActivity.dismissProgress();
        if (errorMessage.contains(".") && errorMessage.contains("$")) {
            int dotPosition = errorMessage.indexOf('.');
            String messageText1 = (String) errorMessage.subSequence(0, dotPosition + 1);
            // Skips the dot and the one character after it, usually a space, so the second part
            // starts at its first word.
            String messageText2 = (String) errorMessage.subSequence(dotPosition + 2, errorMessage.length());

            int dollarPosition = messageText2.indexOf('$');
            String textBeforePhone = (String) messageText2.subSequence(0, dollarPosition);
            // This drops the "$" and the one character after it, and the fixed number goes in
            // their place. In the example, textBeforePhone is "Call " and textAfterPhone is "now".
            String textAfterPhone = (String) messageText2.subSequence(dollarPosition + 2, messageText2.length());
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UIUtil.openDialerScreen(mActivity, "123-456-7890");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setTypeface(Typeface.DEFAULT_BOLD);
                    ds.setColor(ContextCompat.getColor(mActivity, R.color.text_color_accent));
                }
            };
            // The message becomes two lines: first the sentence up to the dot, which is set in
            // bold, then the rest with the number spliced in.
            String messageWithPhone = textBeforePhone + "123-456-7890" + textAfterPhone;
            String mLoginErrorStringMessage = messageText1 + "\n" + messageWithPhone;
            SpannableString messageSpannableText = new SpannableString(mLoginErrorStringMessage);
            messageSpannableText.setSpan(new StyleSpan(Typeface.BOLD), 0, messageText1.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The clickable range covers just the number. For a first sentence "Locked." (7
            // chars), a newline and "Call " (5 chars), the range starts at 13 and ends at 13 + 12
            // = 25, the length of the number.
            int start = (messageText1 + "\n" + textBeforePhone).length();
            messageSpannableText.setSpan(clickableSpan, start,
                    (messageText1 + "\n" + textBeforePhone + "123-456-7890").length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mOTPValidationView.showSpannableAlertDialog(null, messageSpannableText, messageWithPhone);

        } else if (errorMessage.matches(".*\\d+.*")) {
            // Matches digits, a hyphen and more digits, followed by optional hyphens and digits.
            // For example, in "dial 12-34-56 now" the match is "12-34-56". A lone digit such as
            // "5" gives no match, so the method returns without a dialog.
            Pattern pt = Pattern.compile("((\\d)+([-])(\\d)+)([-])*(\\d)*");
            Matcher match = pt.matcher(errorMessage);
            if (!match.find()) {
                return;
            }
            String value = match.group();
            // indexOf finds the first place where the matched text appears, and the span starts
            // there. That spot is also the tap target for the dialer.
            int startIndex = errorMessage.indexOf(value);
            final String phone = value;
            SpannableString spannableString = new SpannableString(errorMessage);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UIUtil.openDialerScreen(mActivity, phone);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setTypeface(Typeface.DEFAULT_BOLD);
                    ds.setColor(ContextCompat.getColor(mActivity, R.color.text_color_accent));
                }
            };
            // The span covers exactly the matched number, so only the number is bold,
            // accent-coloured and tappable, and tapping it opens the dialer with that text.
            spannableString.setSpan(clickableSpan, startIndex, phone.length() + startIndex,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mOTPValidationView.showSpannableAlertDialog(null, spannableString, phone);
        }
    }
}
