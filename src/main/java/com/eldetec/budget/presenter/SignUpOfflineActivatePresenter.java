/*
 * Runs the account-activation screen of sign-up. onCreate takes the customer from the saved
 * bundle, or failing that from the CreateProfileResponse singleton, and shows that customer's
 * email in the heading. The resend button starts an AccountActivationService request, and its
 * successful Response brings up a confirmation dialog. The continue button removes the auth token
 * and asks the view to load the login screen. isFromSignUp, fixed in onCreate, chooses the
 * analytics category for both buttons.
 */
package com.eldetec.budget.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.AccountActivationRequest;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.AccountActivationService;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ISignUpOfflineActivateView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CustomButton;
import com.budget.androidapp.R;

import java.util.List;

public class SignUpOfflineActivatePresenter extends BaseFragmentPresenter implements IRequestListener, View.OnClickListener {

    private static final  String TAG = SignUpOfflineActivatePresenter.class.getSimpleName();
    private SignUpActivity mSignUpActivity;
    private ISignUpOfflineActivateView mSignUpOfflineActivateView;
    private Customer mCustomer;
    /**
     * True only when the customer came from CreateProfileResponse, and false when it came from the
     * bundle.
     */
    private boolean isFromSignUp;

    /*
    * constructor for offline activate presenter
    * @param offlineActivateView the view driven by this presenter
    * */
    public SignUpOfflineActivatePresenter(ISignUpOfflineActivateView offlineActivateView) {
        super(offlineActivateView);
        mSignUpOfflineActivateView = offlineActivateView;
    }

    /*
    * This method is used initialize objects
    * @param baseActivity the hosting sign up activity
    * @param savedInstanceState bundle that may carry the customer
    * @param view the root view
    * */
    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState,final View view) {
        super.onCreate(baseActivity, savedInstanceState, view);
        this.mSignUpActivity = (SignUpActivity) baseActivity;
        GATracker.getInstance().trackScreen("Activation SignIn - Offline");
        CreateProfileResponse createProfileResponse = CreateProfileResponse.getCreateProfileResponse();
        // A bundle holding "customer" takes priority. With neither source, mCustomer stays null,
        // the email shows empty and resend does nothing.
        if (savedInstanceState != null && savedInstanceState.containsKey("customer")) {
            this.mCustomer = (Customer) savedInstanceState.get("customer");
            isFromSignUp = false;
        } else if (createProfileResponse != null) {
            this.mCustomer = createProfileResponse.getCustomer();
            isFromSignUp = true;
        }
        // The singleton is cleared right after its customer is read, even when the bundle supplied
        // the customer.
        CreateProfileResponse.setCreateProfileResponse(null);
        initViews(view);
        GATracker.getInstance().trackScreen("Activation SignIn");
    }


    /*
    * This method is used to initialize views
    * @param view the root view
    * */
    private void initViews(View view) {
        CustomButton resend = (CustomButton) findView(view, R.id.tv_resend_activation_code);
        resend.setOnClickListener(this);
        CustomButton customButton = (CustomButton) findView(view, R.id.btn_continue_activation);
        customButton.setOnClickListener(this);
        TextView textView = (TextView) findView(view, R.id.tv_sign_up_sub_heading);
        // The activation text resource is formatted with the email, then rendered as HTML.
        textView.setText(UIUtil.fromHtml(String.format(mSignUpActivity.getResources().getString(R.string.txt_activate_your_account_desc), getEmailAddress())));
    }

    /*
    * This method is used when application resume.
    * */
    @Override
    public void onResume() {
        super.onResume();

        // Progress 0 puts the sign-up progress indicator back to its start for this screen.
        mSignUpActivity.setSignUpProgress(0);
        mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.txt_title_account_activate));
    }

    @Override
    public void onSuccessResponse(Object baseResponse) {
        super.onSuccessResponse(baseResponse);
        // Progress is dismissed and the dialog shown only for Response replies. Other reply types
        // pass through to the base handler alone.
        if (baseResponse instanceof Response) {
            mSignUpActivity.dismissProgress();
            showSuccessDialog();
            if (isFromSignUp) {
                sendGATracking("Simplified Registration - Enrollment", "Click",
                        "Activation SignIn-Resend Activation Link", false);
            } else {
                sendGATracking("Simplified Registration - Express Enrollment", "Click",
                        "Activation SignIn-Resend Activation Link", false);
            }
        }
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_resend_activation_code:
                callAccountActivationService();
                break;
            case R.id.btn_continue_activation:
                if (isFromSignUp) {
                    sendGATracking("Simplified Registration - Enrollment", "Sign In", "Activation SignIn-Sign In", true);
                } else {
                    sendGATracking("Simplified Registration - Express Enrollment", "Sign In", "Activation SignIn-Sign In", true);
                }
                // The token is removed before the login screen loads, so the user signs in again
                // from scratch.
                AppUtil.removeAuthTokenId();
                mSignUpOfflineActivateView.loadLoginScreen();
                break;
        }
    }

    /*
    This method is used to call AccountActivation service.
    */
    private void callAccountActivationService() {

        // Nothing is sent offline or without a customer. Profile data is removed before the
        // request starts.
        if (mSignUpActivity.isNetworkAvailable() && mCustomer != null) {
            mSignUpActivity.showProgress(true, this);
            AppUtil.removeProfileData();
            AccountActivationRequest accountActivationRequest = new AccountActivationRequest();
            accountActivationRequest.setMembershipId(mCustomer.getMembershipDetails().getMembershipId());

            BaseService accountActivationService = new AccountActivationService(accountActivationRequest, this);
            startRequest(accountActivationService);
        }
    }

    /*
    This method is used to present success dialog after the activation request succeeded.
    It show a dialog with success message.
    */
    private void showSuccessDialog() {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(mSignUpActivity.getString(R.string.txt_valid_activation_code_title));
        // The message is formatted and HTML-rendered like the heading. toString then drops any
        // styling, leaving plain text for the dialog.
        dialogData.setMessage(UIUtil.fromHtml(String.format(mSignUpActivity.getResources().getString(R.string.txt_valid_activation_code_msg)
                , getEmailAddress())).toString());
        dialogData.setPositiveBtnText(mSignUpActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.setCustomDialogData(dialogData);
        customAlertDialog.show(mSignUpActivity.getSupportFragmentManager(), TAG);
    }

    /*
    This method is used to send GA tracking event with or without custom dimensions
    */
    private void sendGATracking(String category, String action, String label, boolean hasHashMapData) {
        // The dimension map is built on every call but sent only when hasHashMapData is true. The
        // resend success sends false, and the continue button sends true.
        SparseArray<String> dimensionsMap = new SparseArray<>();
        dimensionsMap.put(80, "Example Rewards");
        dimensionsMap.put(79, "Profile Upgrade");
        dimensionsMap.put(83, String.valueOf(UIUtil.getUserProfileCompletionStatus(mSignUpActivity)));
        if (hasHashMapData) {
            GATracker.getInstance().trackEvent(category, action, label, dimensionsMap);
        } else {
            GATracker.getInstance().trackEvent(category, action, label);
        }
    }

    /**
     * Returns the customer's first email address, or an empty string if there is none
     */
    private String getEmailAddress() {
        String emailAddress = "";
        if (mCustomer != null) {
            PersonalDetails personalDetails = mCustomer.getPersonalDetails();
            if (personalDetails != null) {
                List<Email> emails = personalDetails.getEmails();
                // Only the first entry is checked, so a blank first email gives an empty string
                // even when later entries hold one.
                if (emails != null && !emails.isEmpty() && !TextUtils.isEmpty(emails.get(0).getEmail())) {
                    emailAddress = emails.get(0).getEmail();
                }
            }
        }
        return emailAddress;
    }
}
