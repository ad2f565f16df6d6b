package com.eldetec.budget.presenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.budget.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ProfileOnlineService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ISignUpOfflineConsentView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.budget.androidapp.R;

/**
 * <p>Presenter class for offline consent</p>
 */
public class SignUpOfflineConsentPresenter extends BaseFragmentPresenter implements CompoundButtonView.ICompoundButtonListener,
        IRequestListener {

    // Member variables.
    private static final String TAG = "SignUpOfflineConsentPresenter";
    private ISignUpOfflineConsentView mSignUpOfflineConsentView;
    private SignUpActivity mSignUpActivity;
    private Customer mCustomer;
    private Bundle mBundle;

    public SignUpOfflineConsentPresenter(ISignUpOfflineConsentView signUpOfflineConsentView) {
        super(signUpOfflineConsentView);
        mSignUpOfflineConsentView = signUpOfflineConsentView;
    }

    /**
     * <p>This method is called on creation of offline consent view.</p>
     *
     * @param baseActivity current activity.
     * @param savedInstanceState reference of saved instance state.
     * @param view reference of layout.
     */
    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View view) {
        super.onCreate(baseActivity, savedInstanceState, view);
        // The cast assumes this presenter is only hosted by SignUpActivity; any other BaseActivity
        // throws ClassCastException here.
        mSignUpActivity = (SignUpActivity) baseActivity;
        mBundle = savedInstanceState;
        // Retrieving customer data from bundle saved early
        if (mBundle != null && mBundle.containsKey("customer")) {
            mCustomer = (Customer) mBundle.get("customer");
        }
        initViews(view);
        // Tracking Express Consent Screen
        GATracker.getInstance().trackScreen("Create an Account - Offline");
    }

    /**
     * <p>This method is called on pressing of back button to show alert dialog</p>
     */
    public void showAbandonDialog() {
        // Does nothing if called before onCreate has stored the activity. The saved bundle is
        // handed to the dialog as is.
        if (mSignUpActivity != null) {
            // Show alert dialog on touching back button
            mSignUpActivity.abandonOfflineSignUpFlowDialog(mSignUpActivity.getString(R.string.txt_abandon_offline_sign_up_flow_title), mSignUpActivity.getString(R.string.txt_abandon_offline_sign_up_flow_msg), mBundle);
        }
    }

    /**
     * <p>This method is used to initialize the views.</p>
     *
     * @param view reference of the layout.
     */
    private void initViews(View view) {
        TextView tvConsentMsgTitle = findView(view, R.id.tv_consent_con_car_desc);
        // LinkMovementMethod is needed for the ClickableSpans in the consent text to receive taps.
        // Without it the links render but do nothing.
        tvConsentMsgTitle.setMovementMethod(LinkMovementMethod.getInstance());

        // Set Consent Message from first to last
        tvConsentMsgTitle.setText(getExpressConsentMsg());

        CompoundButtonView avisBudgetConsentOffline = findView(view, R.id.ll_compound_buttons);
        avisBudgetConsentOffline.setButtonText(R.string.txt_accept, R.string.txt_btn_skip);
        avisBudgetConsentOffline.setListener(this);
    }

    /**
     * <p>This method is used to set express consent message</p>
     *
     * @return SpannableStringBuilder containing the clickable spans
     */
    private SpannableStringBuilder getExpressConsentMsg() {

        //Clickable span for handling click event of string "Privacy Notice".
        ClickableSpan clickableSpanPrivacyNotics = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                // The privacy notice goes through the same web view screen as terms, but with the
                // flag false. That gives it the privacy toolbar title and marks the URL as not a
                // PDF.
                launchTermsConditionActivity(UIUtil.getPrivacyTermsURL(AppUtil.getCountryCodeOfResidence()), false);
            }

            // Not calling super means ClickableSpan's default link styling, colour and underline,
            // is never applied. The link keeps the surrounding text colour.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        //Clickable span for handling click event of string "Terms and Conditions".
        ClickableSpan clickableSpanTermsAndConditions = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                // checking the country code for launching the required web view url according to the country code
                checkCountryCode(AppUtil.getCountryCodeOfResidence());
            }

            // Same as the privacy span: no super call, so no link colour and no underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // The two string ids must appear inside the consent message so the spans can be attached
        // to them.
        return UIUtil.getSpannableMessage(mSignUpActivity, R.string.txt_express_consent_dialog_msg,
                R.string.privacy_notice, R.string.terms_android, clickableSpanPrivacyNotics,
                clickableSpanTermsAndConditions);
    }

    /**
     * <p>This method is used to launch Terms and Conditions activity to show webView for Terms and Conditions
     * or the privacy notice</p>
     *
     * @param urlToLoad Type for url to load in terms and conditions activity.
     * @param isTermsAndConditionsLink Type for url to check based on which it launches the screen
     */
    private void launchTermsConditionActivity(String urlToLoad, boolean isTermsAndConditionsLink) {
        Intent intent = new Intent(mSignUpActivity, TermsConditionsWebViewActivity.class);
        // The same flag both marks the URL as a PDF and picks the toolbar title. Terms links are
        // always true and the privacy notice is always false.
        intent.putExtra("EXPRESS_CONSENT_URL", urlToLoad);
        // Check to indicate PDf link or simple link
        intent.putExtra("IS PDF URL", isTermsAndConditionsLink);
        if (isTermsAndConditionsLink) {
            intent.putExtra("toolbarTitle", mSignUpActivity.getString(R.string.title_terms_and_conditions));
        } else {
            intent.putExtra("toolbarTitle", mSignUpActivity.getString(R.string.privacy_notice));
        }
        intent.putExtra("isFromExpressDialog", true);
        mSignUpOfflineConsentView.loadWebViewScreen(intent);
    }

    /**
     * @param countryCode contains two letters country code
     */
    private void checkCountryCode(String countryCode) {
        // A null or empty country code opens nothing, so tapping "Terms and Conditions" has no
        // effect.
        if (!TextUtils.isEmpty(countryCode)) {
            // The String switch compares with equals and is case-sensitive. For example "us" does
            // not match "US" and falls through to the default URL.
            switch (countryCode) {
                case "NZ":
                    launchTermsConditionActivity(UIUtil.getUrlConfig("signUpNZURL"), true);
                    break;

                case "AU":
                    launchTermsConditionActivity(UIUtil.getUrlConfig("signUpAUURL"), true);
                    break;

                // These four codes share the US/CA terms URL.
                case "US":
                case "CX":
                case "PR":
                case "CV":
                    launchTermsConditionActivity(UIUtil.getUrlConfig("signUpUSCAURL"), true);
                    break;

                case "CA":
                    // Canada is the only case split by language. Only the exact code "fr" selects
                    // the French URL; any other language uses the US/CA one.
                    if (AppUtil.getClientLanguageCode().equals("fr")) {
                        launchTermsConditionActivity(UIUtil.getUrlConfig("signUpFRCAURL"), true);
                    } else {
                        launchTermsConditionActivity(UIUtil.getUrlConfig("signUpUSCAURL"), true);
                    }
                    break;

                // Every code not listed above, including lowercase variants, gets the
                // "signUpEMEAURL" terms.
                default:
                    launchTermsConditionActivity(UIUtil.getUrlConfig("signUpEMEAURL"), true);
            }
        }
    }

    /**
     * <p>This method is called when user's an offline consent is accepted.</p>
     */
    @Override
    public void onPrimaryButtonClick() {
        // Accepting and skipping both send the profile request. They differ only in the status
        // string and the tracked action.
        sendGATracking("Form Submit", "Terms & Conditions - Offline-Accepted");
        sendProfileOnlineRequest("ACCEPTED");
    }

    /**
     * <p>This method is called when user's an offline consent is skipped</p>
     */
    @Override
    public void onSecondaryButtonClick() {
        sendGATracking("Form Submit", "Terms & Conditions - Offline-Declined");
        // Skipping is not a cancel. The request still goes out, with "NOT_ACCEPTED".
        sendProfileOnlineRequest("NOT_ACCEPTED");
    }

    /**
     * Method called to cancel the request.
     */
    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * <p>This method is used to call profile online request according to consent status</p>
     *
     * @param expressConsentTermsStatus status of express consent whether it is accepted (ACCEPTED) or skipped (NOT_ACCEPTED).
     */
    private void sendProfileOnlineRequest(String expressConsentTermsStatus) {
        // Check network connection.
        if (mSignUpActivity.isNetworkAvailable()) {
            // Show progress.
            mSignUpOfflineConsentView.showProgress(true, this);

            // If the customer or its membership details are null, the request is still sent, but
            // with no consent status set.
            if (mCustomer != null && mCustomer.getMembershipDetails() != null) {
                // Set data for request.
                mCustomer.getMembershipDetails().setExpressConsentTermsStatus(expressConsentTermsStatus);
            }
            new ProfileOnlineService(new ProfileRequest(mCustomer), this).startService();
        }
    }

    /**
     * <p>This method is called on success response from profile online service .</p>
     *
     * @param responseData reference of response.
     */
    @Override
    public void onSuccessResponse(Object responseData) {
        // Progress is dismissed only for an AuthenticationResponse. Any other response object
        // leaves this method without touching the view.
        if (responseData != null && responseData instanceof AuthenticationResponse) {
            mSignUpOfflineConsentView.dismissProgress();
            AuthenticationResponse authentication = (AuthenticationResponse) responseData;
            // A response without a customer dismisses progress but shows no dialog.
            if (authentication.getCustomer() != null) {
                showSuccessDialog(authentication.getCustomer());
            }
        }
    }

    /**
     * This method is called to show success dialog
     *
     * @param customer the customer whose name is to be shown
     */
    private void showSuccessDialog(final Customer customer) {
        // The dialog needs a non-empty membership id from the response. Otherwise the screen stays
        // as it is with progress already dismissed.
        if (customer != null && customer.getMembershipDetails() != null && !TextUtils.isEmpty(customer.getMembershipDetails()
                .getMembershipId())) {
            final CustomAlertDialog dialog = new CustomAlertDialog();
            DialogData dialogData = new DialogData();
            dialogData.setCancelable(true);
            dialogData.setIcon(R.drawable.ic_icon_star);
            dialogData.setTitle(mSignUpActivity.getString(R.string.txt_online_success_title));

            // pass user name personalization in success message
            dialogData.setMessage(UIUtil.fromHtml(mSignUpActivity.getString(R.string.txt_online_success_msg_android,
                    (mCustomer != null && mCustomer.getMembershipDetails() != null
                            ? mCustomer.getMembershipDetails() : customer.getMembershipDetails()).getUserName(),
                    customer.getMembershipDetails().getMembershipId())));
            dialogData.setPositiveBtnText(mSignUpActivity.getString(R.string.txt_btn_ok));

            dialogData.setPositiveClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation happens before dismissing the dialog. It passes the response
                    // customer, not mCustomer.
                    mSignUpOfflineConsentView.loadAccountActivate(customer);
                    dialog.dismiss();
                }
            });

            dialog.setCustomDialogData(dialogData);
            dialog.show(mSignUpActivity.getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Method to post GA
     *
     * @param category Category to be specified
     * @param action   Action to be specified
     */
    private void sendGATracking(String category, String action) {
        GATracker.getInstance().trackEvent("Simplified Registration - Express Enrollment", category, action);
    }
}
