package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.AuthenticationRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ProfileValidateService;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ISignUpOfflineOneView;
import com.eldetec.main.views.models.UserData;
import com.eldetec.main.views.widgets.CustomButton;
import com.budget.androidapp.R;

/**
 * <p>This class serves as a presenter for sign up offline view one.</p>
 */
public class SignUpOfflineOnePresenter extends BaseFragmentPresenter implements View.OnClickListener, IRequestListener,
        View.OnFocusChangeListener {

    // Member variables
    private SignUpActivity mSignUpActivity;
    private EditText mEdtWizardNum, mEdtLastName, mEdtDriversLic, mEdtCreditCard;
    private TextView mTvIncorrectWizard, mTvIncorrectLastName, mTvIncorrectCreditCard;
    private RelativeLayout mRLWizardNumber, mRlUserLastName, mRlDrivingLicense, mRlCreditCard;
    private ISignUpOfflineOneView mSignUpOfflineOneView;
    private Bundle mBundle;

    public SignUpOfflineOnePresenter(ISignUpOfflineOneView signUpOfflineOneView) {
        super(signUpOfflineOneView);
        mSignUpOfflineOneView = signUpOfflineOneView;
    }

    /**
     * <p>This method is called on creation of sign up offline view one.</p>
     *
     * @param baseActivity             current activity.
     * @param savedInstanceState reference of saved instance state.
     * @param view               reference of layout.
     */
    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View view) {
        // The trackScreen call is repeated after initializeView, so the screen is tracked twice
        // per creation.
        super.onCreate(baseActivity, savedInstanceState, view);
        mBundle = savedInstanceState;
        // The cast assumes the host is SignUpActivity.
        mSignUpActivity = (SignUpActivity) baseActivity;
        GATracker.getInstance().trackScreen("Create an Account - Offline");
        // Initialize the view.
        initializeView(view);
        GATracker.getInstance().trackScreen("Create an Account - Offline");
    }

    /**
     * <p>This method is called on pressing of back button to show alert dialog</p>
     */
    public void showAbandonDialog() {
        if (mSignUpActivity != null) {
            // Show alert dialog on touching back button
            mSignUpActivity.abandonOfflineSignUpFlowDialog(mSignUpActivity.getString(R.string.txt_abandon_offline_sign_up_flow_title), mSignUpActivity.getString(R.string.txt_abandon_offline_sign_up_flow_msg), mBundle);
        }
    }

    /**
     * <p>This method initializes widgets of chose sign up view fragment</p>
     *
     * @param view refer to {@link View}
     */
    private void initializeView(View view) {
        // Getting resource's reference
        LinearLayout llSignupOffline = findView(view, R.id.ll_signup_offline);
        mEdtWizardNum = findView(view, R.id.et_wizard_number_value);
        mEdtLastName = findView(view, R.id.edt_last_name_value);
        mEdtDriversLic = findView(view, R.id.edt_drivers_lic_value);
        mEdtCreditCard = findView(view, R.id.edt_credit_card_value);
        mTvIncorrectWizard = findView(view, R.id.tv_incorrect_wizard_number);
        mTvIncorrectLastName = findView(view, R.id.tv_incorrect_last_name);
        mTvIncorrectCreditCard = findView(view, R.id.tv_incorrect_credit_card);
        mRlCreditCard = findView(view, R.id.rl_credit_card);
        mRlDrivingLicense = findView(view, R.id.rl_driving_license);
        mRlUserLastName = findView(view, R.id.rl_user_last_name);
        mRLWizardNumber = findView(view, R.id.rl_wizard_number);
        CustomButton btnContinue = findView(view, R.id.btn_continue_selection);

        if (mBundle != null) {
            // Only a non-empty "WizardNumber" prefills the field. mBundle is then set to null, so
            // showAbandonDialog and onContinueClick later receive null instead of the saved state.
            if (!TextUtils.isEmpty(mBundle.getString("WizardNumber"))) {
                mEdtWizardNum.setText(mBundle.getString("WizardNumber"));
                mBundle = null;
            }
        }
        // Setting a click listener
        btnContinue.setOnClickListener(this);
        // Listeners are attached after the optional prefill, so setting the text here does not
        // trigger focus validation.
        setFocusChangeListeners();
        // Taps on the background container are routed to onClick to hide the keyboard.
        llSignupOffline.setOnClickListener(this);
        sendGATracking("OnLoad", "Create an Account - Offline", false);
    }

    /**
     * this method sets the focus change listeners on fields in the scren
     */
    private void setFocusChangeListeners() {
        mEdtWizardNum.setOnFocusChangeListener(this);
        mEdtLastName.setOnFocusChangeListener(this);
        mEdtDriversLic.setOnFocusChangeListener(this);
        mEdtCreditCard.setOnFocusChangeListener(this);
    }

    /**
     * <p>This method is called when view one is visible to user.</p>
     */
    @Override
    public void onResume() {
        // The toolbar title is reset on every resume, not only on first display.
        mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string
                .txt_title_create_account));
    }

    /**
     * <p>This method is called on click of a views.</p>
     *
     * @param view clicked view.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_continue_selection) {
            // Validate input fields
            validateFields();
        } else if (view.getId() == R.id.ll_signup_offline) {
            // Hide soft keyboard whenever user taps outside an edit text
            UIUtil.hideSoftKeyboard(mSignUpActivity);
        }
    }

    /**
     * <p>This method is validate a input fields.</p>
     */
    private void validateFields() {
        // Checks stop at the first failure. For example, an empty wizard number marks only that
        // field, even if the last name is also empty.
        if (TextUtils.isEmpty(mEdtWizardNum.getText().toString())) {
            UIUtil.setErrorField(true, mTvIncorrectWizard, mRLWizardNumber);
        } else if (TextUtils.isEmpty(mEdtLastName.getText().toString())) {
            UIUtil.setErrorField(true, mTvIncorrectLastName, mRlUserLastName);
        } else if (TextUtils.isEmpty(mEdtDriversLic.getText().toString()) && TextUtils.isEmpty(mEdtCreditCard.getText()
                .toString())) {
            setErrorDecoratorWithText(mTvIncorrectCreditCard, mRlCreditCard, mSignUpActivity
                    .getString(R.string.txt_license_credit_card_empty_error));
            mRlDrivingLicense.setBackgroundResource(R.drawable.border_red);
        } else if (TextUtils.isEmpty(mEdtDriversLic.getText().toString()) &&
                !TextUtils.isEmpty(mEdtCreditCard.getText().toString()) &&
                !CardUtil.isValidCardNumber(mEdtCreditCard.getText().toString()))
        {
            setErrorDecoratorWithText(mTvIncorrectCreditCard, mRlCreditCard, mSignUpActivity
                    .getString(R.string.credit_card_error_txt));
        } else {
            // Errors are cleared before the request so a stale red border is not left showing
            // during the call.
            removeErrorDecorators();
            callProfileValidateService();
        }
    }

    /**
     * <p>This method is used to validate profile.</p>
     */
    private void callProfileValidateService() {
        // Without a network nothing is sent and no progress appears.
        if (mSignUpActivity.isNetworkAvailable()) {
            UserData userData = new UserData();
            String lastName = mEdtLastName.getText().toString();
            String wizardNumber = mEdtWizardNum.getText().toString();
            String drivingLicNum = mEdtDriversLic.getText().toString();
            String creditCardNumber = mEdtCreditCard.getText().toString();
            // Only one identifier is sent and the licence wins. If both fields are filled, the
            // card number is left out of the request.
            if (!TextUtils.isEmpty(drivingLicNum)) {
                userData.setDriverLicenseNumber(drivingLicNum);
            } else if (!TextUtils.isEmpty(creditCardNumber)) {
                userData.setCreditCardNumber(creditCardNumber);
            }
            AuthenticationRequest authenticationRequest = new AuthenticationRequest(userData,
                    7);
            startRequestWithCaptcha(new ProfileValidateService(authenticationRequest, lastName, wizardNumber, this));
            // Progress is shown after the request has been started.
            mSignUpOfflineOneView.showProgress(true);
        }
    }

    /**
     * this method removes the error decorators from all the fields in screen
     */
    private void removeErrorDecorators() {
        // The licence has no error text of its own; the card error text covers both. Only the
        // border is reset for it.
        mTvIncorrectWizard.setVisibility(View.GONE);
        mTvIncorrectLastName.setVisibility(View.GONE);
        mTvIncorrectCreditCard.setVisibility(View.GONE);
        mRlDrivingLicense.setBackgroundResource(R.drawable.cardview_border);
        mRlCreditCard.setBackgroundResource(R.drawable.cardview_border);
        mRlUserLastName.setBackgroundResource(R.drawable.cardview_border);
        mRLWizardNumber.setBackgroundResource(R.drawable.cardview_border);

    }

    /**
     * sets the error text for the associate card view element
     *
     * @param textView       the text view whose decoration has to be changed
     * @param relativeLayout the card view associated with the textview
     * @param errorText      the error text to be set in the error TextView
     */
    private void setErrorDecoratorWithText(TextView textView, RelativeLayout relativeLayout, String errorText) {
        // This one TextView carries both the "both empty" message and the invalid-card message,
        // depending on the caller.
        textView.setText(errorText);
        textView.setVisibility(View.VISIBLE);
        relativeLayout.setBackgroundResource(R.drawable.border_red);
    }

    /**
     * Method called to cancel the request.
     */
    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * <p>This method is called on success response from profile validate service .</p>
     *
     * @param responseData reference of response.
     */
    @Override
    public void onSuccessResponse(Object responseData) {
        if (responseData != null && responseData instanceof AuthenticationResponse) {
            mSignUpOfflineOneView.dismissProgress();
            AuthenticationResponse authentication = (AuthenticationResponse) responseData;

            // Setting user entered wizard id for offline sign up flow
            if (authentication.getCustomer() != null && authentication.getCustomer().getMembershipDetails() != null) {
                // The response's membership id is replaced by what the user typed, trimmed. For
                // example " 12AB " becomes "12AB".
                authentication.getCustomer().getMembershipDetails().setMembershipId(mEdtWizardNum.getText().toString().trim());
            }

            // The customer is stored in the shared CustomerProfileData before moving on, so the
            // next step can read it. This can be null if the response had no customer.
            CustomerProfileData.getInstance().setCustomer(authentication.getCustomer());
            sendGATracking("Form Submit", "Create an Account - Offline-Continue", true);
            // mBundle is usually null here, because initializeView clears it after prefilling.
            mSignUpOfflineOneView.onContinueClick(mBundle);
        }
    }

    @Override
    public void onErrorResponse(Object errorObject) {
        // The base handling runs first, then progress is dismissed, so the view is never left
        // spinning after an error.
        super.onErrorResponse(errorObject);
        mSignUpOfflineOneView.dismissProgress();
    }

    /**
     * Method to check the element on which focus change has occured
     *
     * @param v        View on which focus has changed
     * @param hasFocus Indicates if the view has received the focus or lost the focus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_wizard_number_value:
                String wizardNumber = mEdtWizardNum.getText().toString();
                // An empty field is flagged only on losing focus. Regaining focus always clears
                // the error, even while the field is still empty.
                if (!hasFocus && TextUtils.isEmpty(wizardNumber)) {
                    UIUtil.setErrorField(true, mTvIncorrectWizard, mRLWizardNumber);
                } else {
                    UIUtil.setErrorField(false, mTvIncorrectWizard, mRLWizardNumber);
                }
                break;
            case R.id.edt_last_name_value:
                String lastName = mEdtLastName.getText().toString();
                if (!hasFocus && TextUtils.isEmpty(lastName)) {
                    UIUtil.setErrorField(true, mTvIncorrectLastName, mRlUserLastName);
                } else {
                    UIUtil.setErrorField(false, mTvIncorrectLastName, mRlUserLastName);
                }
                break;

            case R.id.edt_drivers_lic_value:
            case R.id.edt_credit_card_value:
                // Licence and card are validated together when either one loses focus. Gaining
                // focus does not clear their error.
                if (!hasFocus) {
                    String creditCardNumber = mEdtCreditCard.getText().toString();
                    String drivingLicNum = mEdtDriversLic.getText().toString();
                    if (TextUtils.isEmpty(creditCardNumber) && TextUtils.isEmpty(drivingLicNum)) {
                        setErrorDecoratorWithText(mTvIncorrectCreditCard, mRlCreditCard, mSignUpActivity
                                .getString(R.string.txt_license_credit_card_empty_error));
                        mRlDrivingLicense.setBackgroundResource(R.drawable.border_red);
                    } else {
                        mRlDrivingLicense.setBackgroundResource(R.drawable.cardview_border);
                        // This clears only the "both empty" state. An invalid card number is
                        // checked only by validateFields.
                        UIUtil.setErrorField(false, mTvIncorrectCreditCard, mRlCreditCard);
                    }
                }
                break;

        }
    }

    /**
     * Method to post GA
     *
     * @param category      Category to be specified
     * @param action        Action to be specified
     * @param showPreferred whether the custom dimensions are sent with the event
     */
    private void sendGATracking(String category, String action, boolean showPreferred) {
        // Both dimensions are built on every call but sent only when showPreferred is true. The
        // OnLoad event sends none; the Continue event sends both.
        SparseArray<String> dimension = new SparseArray<>();
        dimension.put(80, "Avis Preferred");
        dimension.put(79, "Offline to Online");
        if (showPreferred) {
            GATracker.getInstance().trackEvent("Simplified Registration - Express Enrollment", category, action, dimension);
        } else {
            GATracker.getInstance().trackEvent("Simplified Registration - Express Enrollment", category, action);
        }

    }
}
