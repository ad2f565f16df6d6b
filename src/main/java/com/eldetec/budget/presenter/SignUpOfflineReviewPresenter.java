/*
 * Drives a sign-up review screen. On creation it reads the entered credentials from the "userdata"
 * bundle entry, replaces the cached customer's email list with the entered email, and fills the
 * text views from the cached profile. Pressing continue does one of two things. If the cached
 * consent status is "NOT_ACCEPTED", it hands a trimmed Customer to the view for express consent;
 * otherwise it sends that Customer to ProfileOnlineService with this presenter as listener. An
 * AuthenticationResponse closes the progress indicator and shows an OK dialog naming the username
 * and membership id; OK passes the returned customer to the view. onCreate must run first, because
 * the click and response paths read the fields it fills.
 */
package com.eldetec.budget.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.DriversLicense;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PasswordResetDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ProfileOnlineService;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ISignUpOfflineReviewView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.UserData;
import com.budget.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class SignUpOfflineReviewPresenter extends BaseFragmentPresenter implements View.OnClickListener, IRequestListener {

    /**
     * Set by the cast in onCreate and used for resources, the network check and dialogs; only
     * showAbandonDialog checks it for null.
     */
    private SignUpActivity mSignUpActivity;
    /**
     * Kept so the abandon dialog can be handed the same arguments the screen was created with.
     */
    private Bundle mBundle;
    private ISignUpOfflineReviewView mSignUpOfflineReviewView;

    private TextView mTvUsername, mTvPwd, mTvEmail, mTvName, mTvAwd, mTvAddress, mTvPhNumber, mTvDlNumber, mTvCCNumber;
    private ImageView mIvCCType;

    /**
     * Both of these are filled while the views are bound, and getCustomerDetails later uses them
     * to decide which sections to send.
     */
    private MembershipDetails mMembershipDetails;
    private PersonalDetails mPersonalDetails;
    private Customer mCustomer;

    private String mPwd;
    private String mUsername;
    private String mEmail;
    private String mPhNumber;
    /**
     * Read from the membership details; it stays null when the profile has none, which sends
     * continue straight to the online request.
     */
    private String mExpressConsentStatus;

    /**
     * False unless the bundle's user data says otherwise.
     */
    private boolean isEmailAsUsername;


    public SignUpOfflineReviewPresenter(ISignUpOfflineReviewView signUpOfflineReviewView) {
        super(signUpOfflineReviewView);
        mSignUpOfflineReviewView = signUpOfflineReviewView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View view) {
        super.onCreate(activity, bundle, view);
        // Throws ClassCastException if the hosting activity is not a SignUpActivity.
        mSignUpActivity = (SignUpActivity) activity;
        mBundle = bundle;

        GATracker.getInstance().trackScreen("Create an Account Lookup - Offline");

        UserData userData = null;
        if (mBundle != null && mBundle.containsKey("userdata")) {
            userData = (UserData) mBundle.get("userdata");
        }

        if (userData != null) {
            mPwd = userData.getPassword();
            mUsername = userData.getUserId();
            mEmail = userData.getEmailAddress();
            mPhNumber = userData.getPhoneNumber();
            // A null Boolean counts as false, which avoids an unboxing NullPointerException.
            isEmailAsUsername = userData.getEmailAsUsername() != null ? userData.getEmailAsUsername() : false;
        }

        CustomerProfileData profileData = CustomerProfileData.getInstance();
        if (profileData != null) {
            mCustomer = profileData.getCustomer();

            // Mutates the shared profile singleton: the customer's whole email list becomes one
            // entry holding the entered email, even if that email is null.
            List<Email> emailList = new ArrayList<>();
            Email email = new Email();
            email.setEmail(mEmail);
            emailList.add(email);

            if (mCustomer != null && mCustomer.getPersonalDetails() != null) {
                mCustomer.getPersonalDetails().setEmails(emailList);
            }
        }

        // The views must be found before setUserAccountInfo writes into them.
        initViews(view);
        setUserAccountInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the toolbar title each time the screen resumes.
        mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.txt_title_create_account));
    }

    /**
     * Does nothing if onCreate has not yet set the activity.
     */
    public void showAbandonDialog() {
        if (mSignUpActivity != null) {
            mSignUpActivity.abandonOfflineSignUpFlowDialog(mSignUpActivity.getString(R.string.txt_abandon_offline_sign_up_flow_title),
                    mSignUpActivity.getString(R.string.txt_abandon_offline_sign_up_flow_msg), mBundle);
        }
    }

    /**
     * Method used to initialise views
     */
    private void initViews(View view) {
        ImageView btnEdit = (ImageView) findView(view, R.id.btn_edit);
        btnEdit.setOnClickListener(this);

        mTvUsername = (TextView) findView(view, R.id.tv_username_val);
        mTvPwd = (TextView) findView(view, R.id.tv_pwd_val);
        mTvEmail = (TextView) findView(view, R.id.tv_email_val);
        mTvName = (TextView) findView(view, R.id.tv_name_val);
        mTvAwd = (TextView) findView(view, R.id.tv_awd_val);
        mTvAddress = (TextView) findView(view, R.id.tv_address_val);
        mTvPhNumber = (TextView) findView(view, R.id.tv_ph_number_val);
        mTvDlNumber = (TextView) findView(view, R.id.tv_dl_number_val);
        mIvCCType = (ImageView) findView(view, R.id.iv_cc_type);
        mTvCCNumber = (TextView) findView(view, R.id.tv_cc_number_val);

        Button btnNext = (Button) findView(view, R.id.btn_continue);
        btnNext.setOnClickListener(this);
    }

    /**
     * Initialise user detail views with data
     */
    private void setUserAccountInfo() {
        setUsernameData();
        setAwdData();
        mTvPwd.setText(mPwd);
        setPersonalData();
        setDrivingLicense();
        setCardDetails();
    }

    private void setUsernameData() {
        // The username view is written only when membership details exist; the flag picks the
        // email or the user id.
        mMembershipDetails = mCustomer != null ? mCustomer.getMembershipDetails() : null;

        if (mMembershipDetails != null) {
            mExpressConsentStatus = mMembershipDetails.getExpressConsentTermsStatus();

            if (isEmailAsUsername)
                mTvUsername.setText(mEmail);
            else
                mTvUsername.setText(mUsername);
        }
    }

    private void setAwdData() {
        TravelPreferences prefs = mCustomer != null ? mCustomer.getTravelPreferences() : null;
        if (prefs != null) {
            List<DiscountCodes> discountCodes = prefs.getDiscountCodes();
            if (discountCodes != null && !discountCodes.isEmpty()) {
                // Only the first discount code is shown, and a null or empty code becomes an empty
                // string.
                String code = discountCodes.get(0).getDiscountCode();
                mTvAwd.setText(TextUtils.isEmpty(code) ? "" : code);
            }
        }
    }

    private void setPersonalData() {
        mPersonalDetails = mCustomer != null ? mCustomer.getPersonalDetails() : null;
        if (mPersonalDetails != null) {

            // Email and phone come from the entered user data, not the profile, but are shown only
            // when personal details exist.
            mTvEmail.setText(mEmail);
            mTvPhNumber.setText(mPhNumber);

            mTvName.setText(mPersonalDetails.getFullName());
            List<Address> addressList = mPersonalDetails.getAddress();
            // Only the first address is formatted and shown.
            if (addressList != null && !addressList.isEmpty())
                mTvAddress.setText(UIUtil.getUserAddress(addressList.get(0)));
        }
    }

    private void setDrivingLicense() {
        DriversLicense license = mCustomer != null ? mCustomer.getDriversLicense() : null;
        if (license != null) {
            mTvDlNumber.setText(license.getLicenseNumber());
        }
    }

    private void setCardDetails() {
        List<CardDetails> cardDetailsList = mCustomer != null ? mCustomer.getCardDetails() : null;
        if (cardDetailsList != null && !cardDetailsList.isEmpty()) {
            UIUtil.setCCIcon(mIvCCType, cardDetailsList.get(0).getCardType());

            // The text is the masked-star resource followed by the stored card number exactly as
            // the first card returns it.
            String cardNum = mSignUpActivity.getResources().getString(R.string.star_masked) + cardDetailsList.get(0).getCardNumber();
            mTvCCNumber.setText(cardNum);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_edit:
                mSignUpOfflineReviewView.onClickEdit();
                break;
            case R.id.btn_continue:

                // The match ignores case, so "not_accepted" also takes the consent route; a null
                // or empty status sends the profile request directly.
                if (!TextUtils.isEmpty(mExpressConsentStatus)
                        && mExpressConsentStatus.equalsIgnoreCase("NOT_ACCEPTED"))
                    mSignUpOfflineReviewView.loadExpressConsent(getCustomerDetails());
                else
                    sendProfileOnlineRequest();
                break;
        }
    }

    @Override
    public void onCancelRequest() {
        // Reached through IRequestListener when the pending request is cancelled, and defers to
        // the base presenter's cancelRequest.
        cancelRequest();
    }


    /**
     * Use to get push customer profile
     *
     * @return Customer object
     */
    private Customer getCustomerDetails() {
        // Builds a new Customer rather than reusing the cached one, filling each section only
        // under its own guard. Personal details need mPersonalDetails, membership needs
        // mMembershipDetails, and the password needs a non-empty mPwd; sections whose guard fails
        // stay unset.
        Customer customer = new Customer();

        if (mPersonalDetails != null) {
            PersonalDetails personalDetails = new PersonalDetails();

            List<Email> emailList = new ArrayList<>();
            Email email = new Email();
            email.setEmail(mEmail);
            emailList.add(email);
            personalDetails.setEmails(emailList);

            List<PhoneNumber> phoneNumbers = new ArrayList<>();
            PhoneNumber phoneNumber = new PhoneNumber();
            phoneNumber.setPhoneNumber(mPhNumber);
            phoneNumbers.add(phoneNumber);
            personalDetails.setPhoneNumbers(phoneNumbers);

            // Country of residence is the one personal field copied from the cached profile; email
            // and phone are the entered values.
            personalDetails.setCountryCodeOfResidence(mPersonalDetails.getCountryCodeOfResidence());

            customer.setPersonalDetails(personalDetails);
        }

        if (mMembershipDetails != null) {
            MembershipDetails membershipDetails = new MembershipDetails();

            if (isEmailAsUsername)
                membershipDetails.setUserName(mEmail);
            else
                membershipDetails.setUserName(mUsername);

            membershipDetails.setMembershipId(mMembershipDetails.getMembershipId());
            // Carries the consent status as read from the profile into the outgoing membership
            // details.
            membershipDetails.setExpressConsentTermsStatus(mExpressConsentStatus);

            customer.setMembershipDetails(membershipDetails);
        }

        if (!TextUtils.isEmpty(mPwd)) {
            PasswordResetDetails resetDetails = new PasswordResetDetails();
            resetDetails.setPassword(mPwd);

            customer.setPasswordResetDetails(resetDetails);
        }

        return customer;
    }


    /**
     * Call profile online service
     */
    private void sendProfileOnlineRequest() {
        // When the network is unavailable the method returns without showing progress or any
        // message.
        if (mSignUpActivity.isNetworkAvailable()) {
            mSignUpOfflineReviewView.showProgress(true, this);
            ProfileRequest profileRequest = new ProfileRequest(getCustomerDetails());
            // Passing this as listener routes the result back to onSuccessResponse.
            ProfileOnlineService pushOnlineService = new ProfileOnlineService(profileRequest, this);
            pushOnlineService.startService();
        }
    }

    @Override
    public void onSuccessResponse(Object responseObject) {
        // Only AuthenticationResponse results are handled; the instanceof test also rules out
        // null.
        if (responseObject != null && responseObject instanceof AuthenticationResponse) {
            mSignUpOfflineReviewView.dismissProgress();
            AuthenticationResponse response = (AuthenticationResponse) responseObject;

            if (response.getCustomer() != null) {
                showSuccessDialog(response.getCustomer());
            }

            // The analytics event is sent for every AuthenticationResponse, whether or not it
            // contains a customer.
            sendGATracking("Create an Account - Offline-Continue");
        }
    }

    /**
     * Show success dialog after profile online is successful
     */
    private void showSuccessDialog(final Customer customer) {
        // Uses the same email-or-user-id rule as the username view. The dialog appears only when
        // that name is non-empty and the returned customer has a non-empty membership id;
        // otherwise nothing is shown.
        String userName = isEmailAsUsername ? mEmail : mUsername;
        if (!TextUtils.isEmpty(userName) &&
                (customer.getMembershipDetails() != null && !TextUtils.isEmpty(customer.getMembershipDetails().getMembershipId()))) {

            DialogData dialogData = new DialogData();
            dialogData.setCancelable(true);
            dialogData.setGravity(true);
            dialogData.setTitle(mSignUpActivity.getString(R.string.txt_online_success_title));
            dialogData.setMessage(UIUtil.fromHtml(mSignUpActivity.getResources()
                    .getString(R.string.txt_online_success_msg_android, userName, customer.getMembershipDetails().getMembershipId())));
            dialogData.setPositiveBtnText(mSignUpActivity.getString(R.string.txt_btn_ok));
            dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // The customer passed on is the one from the server response, not the locally
                    // built request body.
                    mSignUpOfflineReviewView.loadAccountActivate(customer);
                }
            });

            UIUtil.showAlertDialog(mSignUpActivity, dialogData);
        }
    }

    /**
     * Method used to track the GA tracking for join now offline
     */
    private void sendGATracking(String action) {
        // Category and label are fixed; only the action text differs between calls.
        GATracker.getInstance().trackEvent("Simplified Registration - Express Enrollment", "Form Submit", action);
    }
}
