/*
 * Drives the terms-and-conditions sign-up step. onCreate binds the region links and two tappable
 * connected-car spans, then loads the membership number, username and country from stored user
 * data or the cached create-profile response. A ticked checkbox plus accept sends an accept-terms
 * profile update. Its success callback shows a result dialog and, for signed-in users, copies the
 * returned profile completion into cached and stored membership details. Declining closes the
 * flow; both outcomes report to analytics. A phone-number-exists error finishes the activity or
 * steps back to the driver-license screen.
 */
package com.eldetec.budget.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.fragments.DriverLicenseFragment;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAcctCreationTermsConditionsView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.budget.androidapp.R;

import java.util.HashMap;

public class AcctCreationTermsConditionsPresenter extends BaseFragmentPresenter implements View.OnClickListener,
        CompoundButtonView.ICompoundButtonListener, IRequestListener {
	/**
	 * Also used as the fragment-manager tag of the result dialog.
	 */
	private static final String TAG = AcctCreationTermsConditionsPresenter.class.getSimpleName();
	private TextView mTxtUSCALink;
	private TextView mTxtAULink;
	private TextView mTxtNZLink;
	private TextView mTxtEMEALink;
	private SignUpActivity mSignUpActivity;
	private CheckBox mCBxTermsConditions;
	/**
	 * Filled by getProfileData. An empty value stops the result dialog from showing, and the value
	 * is still sent as the registration customer id.
	 */
	private String mWizardNumber;
	private String mUsername;
	/**
	 * Read only when a connected-car link is tapped, so it may be set after the spans are built.
	 */
	private String mUserCountryResidence;
	private TextView mTxtConnectedCarTitle;
	private TextView mTxtConnectedCarMessage;
	private IAcctCreationTermsConditionsView iAcctCreationTermsConditionsView;

	public AcctCreationTermsConditionsPresenter(IAcctCreationTermsConditionsView iAcctCreationTermsConditionsView) {
		super(iAcctCreationTermsConditionsView);
		this.iAcctCreationTermsConditionsView = iAcctCreationTermsConditionsView;
	}

	@Override
	public void onCreate(BaseActivity activity, Bundle savedInstanceState, View view) {
		super.onCreate(activity, savedInstanceState, view);
		mSignUpActivity = (SignUpActivity) activity;
		initializeLayout(view);
		GATracker.getInstance().trackScreen("Terms & Conditions - Offline");
		setClickListener();
		setData();
		setConnectedCarData();
		// Running this after the spans are built works because the span click handlers read
		// mUserCountryResidence only when tapped.
		getProfileData();
	}

	/**
	 * used to fetch profile data based on user recognized and authenticated
	 */
	private void getProfileData() {
		// Signed-in or recognized users take their details from stored preferences; everyone else
		// uses the response cached during profile creation.
		if (AppUtil.isUserAuthOrRecognized()) {
			mWizardNumber = AppUtil.getMembershipId();
			mUsername = UserPreferences.getInstance().getUserName();
			mUserCountryResidence = UserPreferences.getPersonalDetails().getCountryCodeOfResidence();
		} else {
			CreateProfileResponse createProfileResponse = CreateProfileResponse.getCreateProfileResponse();
			// With no cached response, the number and username become empty and the country falls
			// back to "US", which still routes the terms link to the US/Canada address.
			mWizardNumber = createProfileResponse != null ? createProfileResponse.getMembershipId() : "";
			mUsername = createProfileResponse != null ? createProfileResponse.getUsername() : "";
			mUserCountryResidence = createProfileResponse != null ? createProfileResponse.getUserCOR() : "US";
		}
	}

	/**
	 * initialize the view elements
	 *
	 * @param mView
	 */
	private void initializeLayout(View mView) {
		mTxtUSCALink = (TextView) findView(mView, R.id.txt_united_state_and_canada_link);
		mTxtAULink = (TextView) findView(mView, R.id.txt_australia_link);
		mTxtNZLink = (TextView) findView(mView, R.id.txt_new_zealand_link);
		mTxtEMEALink = (TextView) findView(mView, R.id.txt_europe_middle_east_africa_and_asia);
		CompoundButtonView mLLCompoundButton = (CompoundButtonView) findView(mView, R.id.ll_compound_buttons);
		mCBxTermsConditions = (CheckBox) findView(mView, R.id.cbx_terms_condition);
		// The compound button's two buttons call back onPrimaryButtonClick and
		// onSecondaryButtonClick below.
		mLLCompoundButton.setButtonText(R.string.txt_accept_account, R.string.txt_decline_terms);
		mLLCompoundButton.setListener(this);
		mTxtConnectedCarTitle = (TextView) findView(mView, R.id.txt_connected_car_sub_title);
		mTxtConnectedCarMessage = (TextView) findView(mView, R.id.txt_connected_car_message);
	}

	/**
	 * set the click listeners to view elements
	 */
	private void setClickListener() {
		mTxtUSCALink.setOnClickListener(this);
		mTxtAULink.setOnClickListener(this);
		mTxtNZLink.setOnClickListener(this);
		mTxtEMEALink.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each region link opens its configured address with isExternal true; unrecognised ids do
		// nothing.
		switch (view.getId()) {
			case R.id.txt_united_state_and_canada_link:
				launchWebView(UIUtil.getUrlConfig("signUpUSCAURL"), true);
				break;
			case R.id.txt_australia_link:
				launchWebView(UIUtil.getUrlConfig("signUpAUURL"), true);
				break;
			case R.id.txt_new_zealand_link:
				launchWebView(UIUtil.getUrlConfig("signUpNZURL"), true);
				break;
			case R.id.txt_europe_middle_east_africa_and_asia:
				launchWebView(UIUtil.getUrlConfig("signUpEMEAURL"), true);
				break;
		}
	}

	/**
	 * used to set the clickable text for connected car
	 */
	private void setConnectedCarData() {
		// Opens the terms for the user's country of residence. The underline is removed, so only
		// the color passed to getSpannableText marks the link.
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				checkCountryCode(mUserCountryResidence);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};

		ClickableSpan privacyClickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				// Unlike the region links, the privacy notice opens with isExternal false.
				launchWebView(UIUtil.getPrivacyTermsURL(mUserCountryResidence), false);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		SpannableStringBuilder builder = UIUtil.getSpannableText(mSignUpActivity, R.string.txt_connected_car_sub_title,
				R.string.terms_android, clickableSpan, R.color.colorPrimaryDark);
		SpannableStringBuilder privacyNoticeBuilder = UIUtil.getSpannableText(mSignUpActivity, R.string.txt_connected_car_message,
				R.string.privacy_notice, privacyClickableSpan, R.color.colorPrimaryDark);
		mTxtConnectedCarTitle.setText(builder);
		mTxtConnectedCarTitle.setMovementMethod(LinkMovementMethod.getInstance());
		mTxtConnectedCarMessage.setText(privacyNoticeBuilder);
		mTxtConnectedCarMessage.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * validate particular wizard country code and redirect to concern web view
	 *
	 * @param wizardCountry
	 */
	private void checkCountryCode(String wizardCountry) {
		// A null or empty country opens nothing. Example: "CA" with client language "fr" picks
		// signUpFRCAURL, while "CA" in any other language and any unlisted code such as "GB" end
		// at signUpUSCAURL.
		if (!TextUtils.isEmpty(wizardCountry)) {
			String url;
			switch (wizardCountry) {
				case "AU":
					url = UIUtil.getUrlConfig("signUpAUURL");
					break;
				case "NZ":
					url = UIUtil.getUrlConfig("signUpNZURL");
					break;
				case "CA":
					if (AppUtil.getClientLanguageCode().equals("fr")) {
						url = UIUtil.getUrlConfig("signUpFRCAURL");
					} else {
						url = UIUtil.getUrlConfig("signUpUSCAURL");
					}
					break;
				case "US":
				case "CV":
				case "CX":
				case "PR":
				// US, CV, CX and PR are listed explicitly but share the default branch.
				default:
					url = UIUtil.getUrlConfig("signUpUSCAURL");
			}
			launchWebView(url, true);
		}
	}

	/**
	 * launch web view with particular URL
	 *
	 * @param url - string url as per concern country
	 */
	private void launchWebView(String url, boolean isExternal) {
		// The view decides how to show the address; isExternal is passed through unchanged.
		iAcctCreationTermsConditionsView.loadWebView(url, isExternal);
	}

	/**
	 * set the link titles to view elements
	 */
	private void setData() {
		//USA
		SpannableString usSpannableString = new SpannableString(mSignUpActivity.getString(R.string.txt_united_state_and_canada_link_title));
		// This SpannableString carries no spans, so the text appears exactly as in the resource.
		mTxtUSCALink.setText(usSpannableString);

		//Australia
		SpannableString auSpannableString = new SpannableString(mSignUpActivity.getString(R.string.txt_australia_link_title));
		mTxtAULink.setText(auSpannableString);

		//New Zealand
		SpannableString nzSpannableString = new SpannableString(mSignUpActivity.getString(R.string.txt_new_zealand_link_title));
		mTxtNZLink.setText(nzSpannableString);

		//Europe, Middle East, Africa and Asia
		SpannableString emeaSpannableString = new SpannableString(mSignUpActivity.getString(R.string.txt_europe_africa_middle_east_and_asia_link_title));
		mTxtEMEALink.setText(emeaSpannableString);
	}

	@Override
	public void onResume() {
		mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.title_step_4_of_4));
		mSignUpActivity.setSignUpProgress(4);
		// Clears any back-press handler set earlier, so back uses the activity's default handling
		// on this screen.
		mSignUpActivity.setOnBackPressedListener(null);

		// The EMEA link is only ever hidden here, never shown again, so it stays hidden for AU/NZ
		// clients across resumes.
		if (AppUtil.isClientCountryAUNZ()) {
			mTxtEMEALink.setVisibility(View.GONE);
		}
	}

	/**
	 * on preferred button click if terms and conditions are checked the accept terms request is sent,
	 * else an alert asking to accept terms and conditions is shown on the same screen
	 */
	@Override
	public void onPrimaryButtonClick() {
		// Only a ticked checkbox sends the request; otherwise a dismiss-only alert asks the user
		// to accept first.
		if (mCBxTermsConditions.isChecked()) {
			callExpressPreferredService();
		} else {
			DialogData mDialogData = new DialogData();
			mDialogData.setTitle(mSignUpActivity.getString(R.string.txt_accept_terms));
			mDialogData.setMessage(mSignUpActivity.getString(R.string.read_agree));
			mDialogData.setPositiveBtnText(mSignUpActivity.getString(R.string.txt_btn_ok));
			mDialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			UIUtil.showAlertDialog(mSignUpActivity, mDialogData);
		}
	}

	/**
	 * call profile update API to accept terms and conditions request
	 */
	private void callExpressPreferredService() {
		// With no network the method returns silently: no progress, no request and no message.
		if (mSignUpActivity.isNetworkAvailable()) {
			// The request body is built from null; the ACCEPT_TERMS update type together with
			// mWizardNumber and the last name selects what the service sends.
			BaseService service = new ProfileUpdateService(new ProfileRequest(null), mWizardNumber, AppUtil.getLastName(),
					this, ProfileUpdateService.UpdateType.ACCEPT_TERMS);
			// For users who are not yet signed in or recognized, the service is told not to save
			// the returned user state.
			service.setDoNotSaveUserState(!AppUtil.isUserAuthOrRecognized());
			// Passing this lets the progress UI call onCancelRequest, which cancels the running
			// request.
			iAcctCreationTermsConditionsView.showProgress(true, this);
			startRequest(service);
		}
	}

	/**
	 * cancel the service request
	 */
	@Override
	public void onCancelRequest() {
		cancelRequest();
	}

	/**
	 * close the sign up flow, track the decline and send the sign up data to localytics
	 */
	@Override
	public void onSecondaryButtonClick() {
		// Declining still sends the registration event with the current membership number.
		mSignUpActivity.closeSignUpFlowDialog(UIUtil.getUserProfileCompletionStatus(UserPreferences.getMemberShipDetails()));
		trackGA("Declined");
		sendSignUpDataToLocalytics(mWizardNumber);
	}

	/**
	 * during sign up process if the phone number already exists,
	 * navigate back to the driver license screen and show the phone number error
	 */
	private void gotoDriverLicenseScreen() {
		// The first pop removes the top back-stack entry and the second removes one more. Only if
		// the second pop succeeds is the driver-license screen, when it is now on top, told to
		// show its phone error, and the toolbar reset to step 2 of 4.
		mSignUpActivity.getSupportFragmentManager().popBackStackImmediate();
		if (mSignUpActivity.getSupportFragmentManager().popBackStackImmediate()) {
			if (mSignUpActivity.getSupportFragmentManager().findFragmentById(R.id.frame_sign_up_container)
					instanceof DriverLicenseFragment) {
				DriverLicenseFragment licenseFragment = (DriverLicenseFragment) mSignUpActivity.getSupportFragmentManager()
						.findFragmentById(R.id.frame_sign_up_container);
				if (licenseFragment != null)
					licenseFragment.showPhoneNumberError();
			}
			mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.title_step_2_of_4));
			mSignUpActivity.setSignUpProgress(2);
			mSignUpActivity.isHomeBack(false);
		}
	}

	/**
	 * show different pop up for success and accept terms and condition pop up content
	 *
	 * @param title
	 * @param message
	 * @param negativeContent
	 * @param positiveContent
	 */
	private void showConditionalDialog(int title, final int message, int negativeContent, final int positiveContent) {
		// Nothing is shown unless both the username and the membership number are known, since the
		// message is formatted with them.
		if (!TextUtils.isEmpty(mUsername) && !TextUtils.isEmpty(mWizardNumber)) {
			final CustomAlertDialog customAlertDialog = new CustomAlertDialog();
			DialogData dialogData = new DialogData();
			dialogData.setCancelable(false);
			dialogData.setGravity(false);
			if (title == R.string.txt_online_success_title || title == R.string.txt_budget_joined_header)
				dialogData.setIcon(R.drawable.ic_icon_star);
			// The title is formatted with 25 as its argument; String.format ignores extra
			// arguments when the resource has no placeholder.
			dialogData.setTitle(mSignUpActivity.getString(title, 25));
			dialogData.setMessage(UIUtil.fromHtml(mSignUpActivity.getResources().getString(message, mUsername, mWizardNumber)));
			// Passing -1 for either button resource selects the single OK layout; both must be
			// real ids to get two buttons.
			if (negativeContent != -1 && positiveContent != -1) {
				dialogData.setPositiveBtnText(mSignUpActivity.getString(positiveContent));
				dialogData.setPositiveClick(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						customAlertDialog.dismiss();
						// Only the positive button returns RESULT_OK; the negative button finishes
						// with the default result.
						mSignUpActivity.setResult(Activity.RESULT_OK);
						mSignUpActivity.finish();
					}
				});
				dialogData.setNegativeBtnText(mSignUpActivity.getString(negativeContent));
				dialogData.setNegativeClick(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						customAlertDialog.dismiss();
						mSignUpActivity.finish();
					}
				});
			} else {
				dialogData.setPositiveBtnText(mSignUpActivity.getString(R.string.txt_btn_ok));
				dialogData.setPositiveClick(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						customAlertDialog.dismiss();
						// The single-button case moves the view on to the account-active screen
						// instead of finishing.
						iAcctCreationTermsConditionsView.loadAccountActive();
					}
				});
			}
			customAlertDialog.setCustomDialogData(dialogData);
			customAlertDialog.show(mSignUpActivity.getSupportFragmentManager(), TAG);
		}
	}

	/**
	 * Hide progressbar, show the result dialog and update the stored membership details.
	 *
	 * @param response instance of data object
	 */
	@Override
	public void onSuccessResponse(Object response) {
		iAcctCreationTermsConditionsView.dismissProgress();
		if (AppUtil.isUserAuthOrRecognized()) {
			// The dialog is queued before the cached details are updated. For signed-in users the
			// response is cast to AuthenticationResponse.
			showConditionalDialog(R.string.txt_budget_joined_header, R.string.txt_pref_msg,
					R.string.txt_not_now, R.string.txt_yes);
			AuthenticationResponse authenticationResponse = (AuthenticationResponse) response;
			// Only the profile completion value is copied into the cached customer's existing
			// membership details, which are then written back to both the in-memory profile and
			// preferences. Example: a cached completion of 50 and a returned 75 leaves every other
			// field as it was and sets completion to 75.
			if (authenticationResponse.getCustomer().getMembershipDetails() != null) {
				Customer customer = CustomerProfileData.getInstance().getCustomer();
				MembershipDetails membershipDetails = customer.getMembershipDetails();
				membershipDetails.setProfileCompletion(authenticationResponse.getCustomer().getMembershipDetails().getProfileCompletion());
				customer.setMembershipDetails(membershipDetails);
				CustomerProfileData.getInstance().setCustomer(customer);
				UserPreferences.setMemberShipDetails(membershipDetails);
			}
		} else {
			showConditionalDialog(R.string.txt_online_success_title, R.string.txt_online_success_msg_android, -1, -1);
			trackGA("Accepted");
		}
		// Sent on both branches, after the dialog is queued.
		sendSignUpDataToLocalytics(mWizardNumber);
	}

	/**
	 * Hide progressbar and handle the error response.
	 *
	 * @param errorResponse instance of ResponseInfo
	 */
	@Override
	public void onErrorResponse(Object errorResponse) {
		iAcctCreationTermsConditionsView.dismissProgress();
		// A null error only dismisses the progress indicator.
		if (errorResponse != null) {
			ResponseInfo responseInfo = (ResponseInfo) errorResponse;
			// The error type is compared case-insensitively. Signed-in users simply leave the
			// flow, while new users go back to correct the phone number.
			if (!TextUtils.isEmpty(responseInfo.getErrorType()) &&
					responseInfo.getErrorType().equalsIgnoreCase("PHONE_NUMBER_ALREADY_EXISTS")) {
				if (AppUtil.isUserAuthOrRecognized()) {
					mSignUpActivity.finish();
				} else {
					gotoDriverLicenseScreen();
				}
			} else {
				// Every other error gets the base presenter's generic handling.
				super.onErrorResponse(errorResponse);
			}
		}
	}

	/**
	 * method to track the google analytics
	 *
	 * @param label - string label to track the action
	 */
	private void trackGA(String label) {
		SparseArray<String> eventLabel = new SparseArray<>();
		// The label and value maps carry the same completion status, once as text and once as a
		// float.
		eventLabel.put(83, String.valueOf(UIUtil.getUserProfileCompletionStatus(UserPreferences.getMemberShipDetails())));
		SparseArray<Float> eventValue = new SparseArray<>();
		eventValue.put(7, (float) UIUtil.getUserProfileCompletionStatus(UserPreferences.getMemberShipDetails()));
		GATracker.getInstance().trackEvent("Simplified Registration - Enrollment",
				"Click",
				"Avis Preferred Terms and Conditions".concat(" - ").concat(label),
				eventLabel, eventValue);
	}

	/**
	 * method to track local data to localytics
	 *
	 * @param customerId - string customer id to track the action
	 */
	private void sendSignUpDataToLocalytics(String customerId) {
		// Sends one event per call; customerId may be an empty string when no membership number is
		// known.
		HashMap<String, String> registrationMap = new HashMap<>();
		registrationMap.put("customerId", customerId);
		LocalyticsTracker.getInstance().trackEvent("Customer Registered", registrationMap);
	}
}
