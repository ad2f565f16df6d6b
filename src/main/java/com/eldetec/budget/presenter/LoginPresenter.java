/*
 * Drives the sign-in screen: it binds the form's fields, checkboxes and links, checks the typed
 * credentials, and sends a login either with a password (type 0) or with a stored biometric token
 * after a fingerprint scan (type 5). A password login first fetches an IMS status until one has
 * been stored under "isImsCalled", saves its flags, then sends LoginService; a fingerprint login
 * goes straight to LoginService. The successful AuthenticationResponse is kept in a field and
 * routes to an OTP challenge, Amazon linking, profile activation, a device-trust OTP, or a full
 * profile login that writes preferences and navigates home. Error responses become a
 * locked-account dialog with a tappable phone number, an offline-account sign-up prompt, a
 * biometric removal dialog, or the base handling. Screens and dialogs are opened through
 * ILoginView, and state passes between runs through PreferenceManager keys.
 */
package com.eldetec.budget.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.eldetec.budget.amazon.LWAHelper;
import com.eldetec.budget.utils.CustomTypefaceSpan;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.dialogs.CustomAlertDialog;
import com.eldetec.budget.views.fragments.MyAccountFragment;
import com.eldetec.main.amazon.ILWAListener;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.AuthenticationRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.ConfigurationInfo;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.IMSStatus;
import com.eldetec.main.models.responses.IMSStatusResponse;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.SecurityDetails;
import com.eldetec.main.models.responses.vehicles.GenerateOTPResponse;
import com.eldetec.main.network.EnterpriseToken;
import com.eldetec.main.network.IEnterpriseTokenListener;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.AemConfigService;
import com.eldetec.main.network.services.ConfigAndContentService;
import com.eldetec.main.network.services.GenerateOTPService;
import com.eldetec.main.network.services.IMSStatusService;
import com.eldetec.main.network.services.LoginService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.FingerPrintUtils;
import com.eldetec.main.utils.FingerprintHandler;
import com.eldetec.main.utils.LocalyticsUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IFingerprintListener;
import com.eldetec.main.views.interfaces.ILoginView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.UserData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.budget.androidapp.R;
import com.google.android.gms.common.api.ApiException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The presenter is itself the listener for clicks, touches, the fingerprint checkbox, network
 * responses, fingerprint results, Amazon sign-in and verification-token callbacks, which is why
 * `this` is handed to every service, handler and helper below.
 */
public class LoginPresenter extends BaseFragmentPresenter
		implements View.OnClickListener,
		View.OnTouchListener, CompoundButton.OnCheckedChangeListener, IRequestListener,
		IFingerprintListener,
		ILWAListener, IEnterpriseTokenListener {
	private static final String TAG = LoginPresenter.class.getSimpleName();
	/**
	 * Created in onCreate from the activity; onResume forwards to it, and loginWithAmazon does
	 * nothing while it is still null.
	 */
	private RequestContext mRequestContext;
	private EditText mEdtUsername;
	private TextView mTvUsername;
	private TextView mTvUsernameError;
	private EditText mEdtPassword;
	private TextView mTvPwd;
	private TextView mTvPassError;
	private Button mRemoveMyInfo;
	private CheckBox mCBEnableTouchID;
	private CheckBox mCBKeepMeSignedIn;
	private TextView mTvSignUp;
	private TextView mTvTermsConditions;
	/**
	 * Each field is non-null only while its dialog is shown: the dismiss helpers null them again,
	 * and onFingerprintFail relies on that to avoid opening a second fail dialog.
	 */
	private CustomAlertDialog fpFailDialog, fpScanDialog;
	private BaseActivity mBaseActivity;
	private LinearLayout mLLUseFingerprint, mLLShowHidePwd;
	/**
	 * A new handler is built for each scan, so stopFingerprintScan always stops the one started
	 * last.
	 */
	private FingerprintHandler mFPHandler;
	/**
	 * The last successful login response; read again later by the OTP generation response (for its
	 * customer), by both verification-token callbacks and by handleCustomerResponse.
	 */
	private AuthenticationResponse authenticationResponse;
	private Context mContext;
	/**
	 * Built by sendLoginRequest and reused by callLoginService, so the login sent after the IMS
	 * status round trip is the same request; otpFlowInit also reads its flags.
	 */
	private AuthenticationRequest loginRequest;
	private TextView mTvShowHidePwd;
	/**
	 * The membership id read from preferences in updateView; stays empty when none is stored.
	 */
	private String mWizardNumber;
	/**
	 * Filled by otpFlowInit, but only handed to the OTP flow once the verification token call
	 * succeeds.
	 */
	private Bundle mOTPBundle;
	private ILoginView mLoginView;

	/**
	 * The context is taken from the view here, while mBaseActivity is set only in onCreate, so any
	 * method that touches the activity needs onCreate to have run first.
	 */
	public LoginPresenter(ILoginView view) {
		super(view);
		mContext = view.getContext();
		mLoginView = view;
	}

	@Override
	public void onCreate(BaseActivity activity, Bundle savedInstanceState,
	                     View view) {
		// initView must run before initListener because it assigns the fields the listeners are
		// attached to; setFingerprintOption runs after updateView so an unsupported device hides
		// the checkbox even if updateView had just shown it.
		super.onCreate(activity, savedInstanceState, view);
		mBaseActivity = activity;
		// Draw content behind the status bar
		AppUtil.drawBehindStatusBar(mBaseActivity.getWindow(), mBaseActivity);
		initView(view);
		initListener(view);
		setFingerprintOption();
		mRequestContext = RequestContext.create(mBaseActivity);
	}

	private void initView(View view) {
		CustomTextView tvPassword = findView(view, R.id.tv_pass);

		String passwordLabel = mBaseActivity.getString(
				R.string.txt_login_password);
		SpannableString spanPass = new SpannableString(passwordLabel);
		// Only the characters from index 9 to the end get the button-label style; the first nine
		// keep the view's default appearance.
		spanPass.setSpan(new TextAppearanceSpan(mBaseActivity, R.style.ButtonLabel), 9
				, spanPass.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPassword.setText(spanPass);
		mEdtUsername = findView(view, R.id.et_username);
		mTvUsername = findView(view, R.id.tv_username);
		mTvUsernameError = findView(view, R.id.tv_invalid_username);
		mEdtPassword = findView(view, R.id.et_password);
		mTvPwd = findView(view, R.id.tv_pass);
		mTvPassError = findView(view, R.id.tv_incorrect_password);
		mRemoveMyInfo = findView(view, R.id.btn_remove_my_info);
		mCBEnableTouchID = findView(view, R.id.cb_enable_fingerprint);
		mCBKeepMeSignedIn = findView(view, R.id.btn_keep_me_signed_in);
		mLLUseFingerprint = findView(view, R.id.ll_use_fingerprint);
		mTvSignUp = findView(view, R.id.tv_sign_up);
		mLLShowHidePwd = findView(view, R.id.ll_show_hide_pwd);
		mTvShowHidePwd = findView(view, R.id.tv_show_hide_pwd);
		// The Amazon button row is touched only for a US client: hidden when isLoginWithAmazon is
		// true, shown otherwise; in other countries the layout's own visibility stands.
		if (AppUtil.isClientCountryUS()) {
			if (findView(view, R.id.ll_btn_lwa) != null) {
				findView(view, R.id.ll_btn_lwa).setVisibility(AppUtil.isLoginWithAmazon() ? View.GONE : View.VISIBLE);
			}
		}
		setSpannableText(mTvSignUp, mContext.getString(R.string.txt_need_an_account),
				mContext.getString(R.string.txt_sign_up_now));

		mTvTermsConditions = findView(view, R.id.tv_terms_conditions);
		setSpannableText(mTvTermsConditions, mContext.getString(R.string.txt_by_accessing),
				mContext.getString(R.string.txt_avis_terms_of_use));
		// The report icon is drawn at the end of the report-damage text only when the drawable
		// resolves; otherwise the text is left without one.
		Drawable reportDrawable = UIUtil.getDrawable(mContext, R.drawable.ic_report);
		if (reportDrawable != null) {
			((TextView) (findView(view, R.id.tv_report_damage))).setCompoundDrawablesWithIntrinsicBounds(
					null, null, reportDrawable, null);
		}
		updateView();
	}

	/**
	 * Does anything only for a recognized user or when keep-me-signed-in was saved. Then
	 * remove-my-info is shown and, when a fingerprint is registered and a biometric token exists
	 * in preferences or from AppUtil, "isfingerprint" (written by handleCustomerResponse after a
	 * full login) decides: set means the use-fingerprint row appears, the checkbox is hidden and
	 * disabled, and a scan starts at once; unset means the checkbox is offered instead.
	 */
	private void updateView() {
		if (AppUtil.isUserRecognized() || PreferenceManager.getBoolean("KEEP_ME_SIGNED_IN", false)) {
			mRemoveMyInfo.setVisibility(View.VISIBLE);
			String wizardNumber;
			wizardNumber = "";
			mWizardNumber = "";
			if (FingerPrintUtils.isFingerPrintRegistered(mBaseActivity) && (
					!TextUtils.isEmpty(PreferenceManager.getString("bioMetricKey")) ||
							!TextUtils.isEmpty(AppUtil.getUserTouchID()))) {
				if (PreferenceManager.getBoolean("isfingerprint", false)) {
					mLLUseFingerprint.setVisibility(View.VISIBLE);
					mCBEnableTouchID.setVisibility(View.GONE);
					mCBEnableTouchID.setEnabled(false);
					startFingerprintScan();
				} else {
					mLLUseFingerprint.setVisibility(View.GONE);
					mCBEnableTouchID.setVisibility(View.VISIBLE);
					mCBEnableTouchID.setEnabled(true);
				}
			}

			// A stored membership id prefills the username, locks that field and moves focus to
			// the password; with no stored id the field stays editable and empty.
			if (!TextUtils.isEmpty(PreferenceManager.getString("membershipIdKey"))) {
				wizardNumber = PreferenceManager.getString("membershipIdKey");
				mWizardNumber = wizardNumber;
			}
			if (!TextUtils.isEmpty(wizardNumber)) {
				mEdtUsername.setText(wizardNumber);
				mEdtUsername.setEnabled(false);
				mEdtPassword.requestFocus();
			}
		}
	}

	/**
	 * Resets the username to the stored membership id, not to blank, so a recognized user still
	 * sees their id; called before leaving the screen from loadHome and the OTP flow.
	 */
	private void clearLoginInputField() {
		String wizard = "";
		if (!TextUtils.isEmpty(PreferenceManager.getString("membershipIdKey"))) {
			wizard = PreferenceManager.getString("membershipIdKey");
		}
		mEdtUsername.setText(wizard);
		mEdtPassword.setText("");
		mEdtUsername.clearFocus();
		mEdtPassword.clearFocus();
	}

	private void initListener(View view) {
		// Each watcher undoes validateCredentials' swap: the first text change, including clearing
		// the field, hides the error and brings the label back.
		mEdtUsername.addTextChangedListener(new CustomWatcher(mTvUsernameError, mTvUsername));
		mEdtPassword.addTextChangedListener(new CustomWatcher(mTvPassError, mTvPwd));
		findView(view, R.id.btn_help).setOnClickListener(this);
		findView(view, R.id.btn_forgot_password).setOnClickListener(this);
		mLLUseFingerprint.setOnClickListener(this);
		mRemoveMyInfo.setOnClickListener(this);
		mTvSignUp.setOnClickListener(this);
		mTvTermsConditions.setOnClickListener(this);
		mCBEnableTouchID.setOnCheckedChangeListener(this);
		findView(view, R.id.btn_login).setOnClickListener(this);
		findView(view, R.id.btn_login_amazon).setOnClickListener(this);
		findView(view, R.id.rl_username).setOnTouchListener(this);
		findView(view, R.id.rl_password).setOnTouchListener(this);
		findView(view, R.id.rl_main_scroll).setOnClickListener(this);
		mLLShowHidePwd.setOnClickListener(this);
		// Masking starts with the custom transformation; onShowHidePwdClick swaps it for plain
		// text and back.
		mEdtPassword.setTransformationMethod(new MyPasswordTransformationMethod());
	}

	/**
	 * hides the fingerprint checkbox when the device does not support fingerprint
	 */
	public void setFingerprintOption() {
		if (!FingerPrintUtils.isFingerPrintSupported(mBaseActivity)) {
			mCBEnableTouchID.setVisibility(View.GONE);
		}
	}

	public void setFingerprintStatus() {
		// Checks the box exactly when a fingerprint is registered; if that changes the state,
		// onCheckedChanged runs and a true value opens the fingerprint alert.
		mCBEnableTouchID.setChecked(FingerPrintUtils.isFingerPrintRegistered(mBaseActivity));
	}

	@Override
	public void onFingerprintError(int errorCode, CharSequence errString) {
		// Stops listening and closes only the fail dialog; the scan dialog is not touched on this
		// path.
		stopFingerprintScan();
		dismissFpFailDialog();
	}

	@Override
	public void onFingerprintSuccess(
			FingerprintManagerCompat.AuthenticationResult result) {
		// A matched fingerprint logs in with the stored token rather than a password, then both
		// dialogs are closed.
		callLoginWithToken();
		dismissFpScanDialog();
		dismissFpFailDialog();
	}

	@Override
	public void onFingerprintHelp(int helpMsgId, CharSequence helpString) {
		// help for fingerprint
	}

	@Override
	public void onFingerprintFail() {
		// The scan dialog is replaced by the fail dialog; the null check keeps repeated misses
		// from stacking fail dialogs.
		dismissFpScanDialog();

		if (fpFailDialog == null) {
			showFingerprintFailDialog();
		}
	}

	/**
	 * start scan fingerprint to login
	 */
	private void startFingerprintScan() {
		// With no registered fingerprint nothing happens: no scan and no dialog.
		if (FingerPrintUtils.isFingerPrintRegistered(mBaseActivity)) {
			mFPHandler = new FingerprintHandler(mBaseActivity,
					this);

			mFPHandler.startFingerprintScanning();

			// The scan dialog cannot be cancelled by tapping outside; its only button stops the
			// scan and closes it.
			fpScanDialog = new CustomAlertDialog();
			DialogData data = new DialogData();
			data.setCancelable(false);
			data.setIcon(R.drawable.ic_fingerprint);
			data.setTitle(mContext.getString(R.string.txt_fingerprint_sign_in_android));
			data.setMessage(mContext.getString(R.string.txt_touch_sensor_android));
			data.setPositiveBtnText(mContext.getString(R.string.txt_btn_cancel));
			data.setPositiveClick(view -> {
				stopFingerprintScan();
				dismissFpScanDialog();
			});
			fpScanDialog.setCustomDialogData(data);
			fpScanDialog.show(mBaseActivity.getSupportFragmentManager(),
					TAG);
		}
	}

	/**
	 * stop fingerPrint scanning
	 */
	private void stopFingerprintScan() {
		if (mFPHandler != null) {
			mFPHandler.stopAuth();
		}
	}

	/**
	 * invoke alert dialog on no match fingerprint
	 */
	private void showFingerprintFailDialog() {
		// Both buttons do the same thing, stop scanning and close the dialog, so choosing to use
		// the password simply leaves the user on the form.
		fpFailDialog = new CustomAlertDialog();
		DialogData data = new DialogData();
		data.setCancelable(false);
		data.setIcon(R.drawable.ic_fingerprint);
		data.setTitle(mContext.getString(R.string.txt_fingerprint_sign_in_error_android));
		data.setMessage(mContext.getString(R.string.txt_fingerprint_sign_in_error_msg_android));
		data.setPositiveBtnText(mContext.getString(R.string.txt_btn_cancel));
		data.setPositiveClick(view -> {
			stopFingerprintScan();
			dismissFpFailDialog();
		});
		data.setNegativeBtnText(mContext.getString(R.string.txt_btn_use_password));
		data.setNegativeClick(view -> {
			stopFingerprintScan();
			dismissFpFailDialog();
		});
		fpFailDialog.setCustomDialogData(data);
		fpFailDialog.show(mBaseActivity.getSupportFragmentManager(), TAG);
	}

	private void dismissFpScanDialog() {
		if (fpScanDialog != null) {
			fpScanDialog.dismiss();
			fpScanDialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passes the resume event on to the Amazon request context so its sign-in flow can pick up
		// when the activity comes back to the foreground.
		if (mRequestContext != null) {
			mRequestContext.onResume();
		}
	}

	private void dismissFpFailDialog() {
		if (fpFailDialog != null) {
			fpFailDialog.dismiss();
			fpFailDialog = null;
		}
	}

	/**
	 * show alert dialog when fingerprint enable
	 */
	private void showFingerprintAlert() {
		// With a registered fingerprint this is an informational dialog with one OK button;
		// without one it offers a Settings button and unchecks the box right away, so the option
		// stays off until the user enrolls and checks it again.
		CustomAlertDialog alertDialog = new CustomAlertDialog();
		DialogData data = new DialogData();
		if (FingerPrintUtils.isFingerPrintRegistered(mBaseActivity)) {
			data.setTitle(mBaseActivity.getString(R.string.txt_fingerprint_enabled_title_android));
			data.setMessage(mBaseActivity.getString(R.string.txt_fingerprint_enabled_message_android));
			data.setCancelable(true);
			data.setPositiveBtnText(mContext.getString(R.string.txt_btn_ok));
			data.setPositiveClick(view -> alertDialog.dismiss());
		} else {
			data.setTitle(mBaseActivity.getString(R.string.txt_fingerprint_enroll_title_android));
			data.setMessage(mBaseActivity.getString(R.string.txt_fingerprint_enroll_message_android));
			data.setCancelable(true);
			data.setPositiveBtnText(mContext.getString(R.string.txt_btn_setting));
			data.setPositiveClick(view -> {
				mLoginView.loadSystemSettings();
				alertDialog.dismiss();
			});
			data.setNegativeBtnText(mContext.getString(R.string.txt_btn_cancel));
			data.setNegativeClick(view -> alertDialog.dismiss());
			data.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
			// Unchecking re-enters onCheckedChanged with false, which only updates the content
			// description and opens no second dialog.
			mCBEnableTouchID.setChecked(false);
		}

		alertDialog.setCustomDialogData(data);
		alertDialog.show(mBaseActivity.getSupportFragmentManager(), TAG);
	}

	/**
	 * Bound to one error/label pair per field, so typing in the username never clears the password
	 * error and vice versa.
	 */
	private class CustomWatcher extends TextWatcherAdapter {
		private final View errorView;
		private final View labelView;

		private CustomWatcher(View errorView, View labelView) {
			this.errorView = errorView;
			this.labelView = labelView;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			errorView.setVisibility(View.GONE);
			labelView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds "text1 text2" in one view: text1 is black in the normal style, and text2 gets a
	 * leading space, the primary dark color and a bold font from assets. For text1 "A" and text2
	 * "B" the view shows "A B", with " B" styled; that span is inclusive at its end, so text
	 * appended later would take the same style.
	 */
	private void setSpannableText(TextView textView, String text1, String text2) {
		SpannableString spannableString = new SpannableString(text1);

		spannableString.setSpan(new ForegroundColorSpan(
						ContextCompat.getColor(mContext, R.color.color_black)), 0,
				spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0,
				text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);

		// The typeface is loaded from assets on every call, twice during initView.
		Typeface blackTypeface = Typeface.createFromAsset(mBaseActivity.getAssets(),
				"fonts/NunitoSans_Bold.ttf");

		SpannableString spannableString2 = new SpannableString(" " + text2);
		spannableString2.setSpan(new ForegroundColorSpan(
						ContextCompat.getColor(mContext, R.color.colorPrimaryDark)), 0,
				spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString2.setSpan(new CustomTypefaceSpan("", blackTypeface), 0,
				spannableString2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.append(spannableString2);

	}

	@SuppressLint("NonConstantResourceId")
	@Override
	public void onClick(View v) {
		// rl_main_scroll is registered for clicks but falls to the default branch, so a tap there
		// is consumed without any action.
		switch (v.getId()) {
			case R.id.btn_help:
				UIUtil.hideSoftKeyboard(mBaseActivity);
				mLoginView.loadHelpScreen();
				break;
			case R.id.btn_login:
				loginRequest();
				break;
			case R.id.btn_remove_my_info:
				showRemoveMyInfoDialog(false, mContext.getString(R.string.txt_remove_my_info_dialog));
				break;
			case R.id.ll_use_fingerprint:
				startFingerprintScan();
				break;
			case R.id.tv_sign_up:
				mLoginView.loadSignUpScreen();
				break;
			case R.id.tv_terms_conditions:
				mLoginView.loadTermsAndConditions();
				break;
			case R.id.btn_forgot_password:
				mLoginView.loadForgetPassScreen(getUrl());
				break;
			case R.id.btn_login_amazon:
				loginWithAmazon();
				break;
			case R.id.ll_show_hide_pwd:
				onShowHidePwdClick();
				break;
			default:
				break;
		}
	}

	/**
	 * The current state is read from the label text (compared ignoring case), so the label and the
	 * transformation method must always be changed together.
	 */
	private void onShowHidePwdClick() {
		if (mTvShowHidePwd.getText().toString().equalsIgnoreCase(mContext.getString(R.string.txt_show_pwd))) {
			mTvShowHidePwd.setText(mContext.getString(R.string.txt_hide_pwd));
			mEdtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			mTvShowHidePwd.setText(mContext.getString(R.string.txt_show_pwd));
			mEdtPassword.setTransformationMethod(new MyPasswordTransformationMethod());
		}

		// Puts the caret back after the last character once the transformation has been swapped.
		mEdtPassword.setSelection(mEdtPassword.length());
	}

	private void loginWithAmazon() {
		// Constructing LWAHelper starts the Amazon flow, with the presenter filling all three
		// listener roles; when offline or before onCreate nothing happens and no message is shown.
		if (mRequestContext != null && mBaseActivity != null && mBaseActivity.isNetworkAvailable()) {
			new LWAHelper(this, this, this, mRequestContext,
					mBaseActivity);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
					case R.id.rl_username:
						mEdtUsername.clearFocus();
						mEdtUsername.requestFocus();
						UIUtil.showSoftKeyboard(mBaseActivity,
								mEdtUsername);
						break;
					case R.id.rl_password:
						mEdtPassword.requestFocus();
						UIUtil.showSoftKeyboard(mBaseActivity,
								mEdtPassword);
						break;
				}
				break;
			case MotionEvent.ACTION_UP:
				v.performClick();
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * check region of country based on forgot password button tapped
	 *
	 * @return : return based on region
	 */
	private String getUrl() {
		// Picks the forgot-password URL key by residence country: CA with French language gives
		// the FR-CA key, CA in any other language the US key, AU and NZ their own keys, and every
		// other code the US key. For example "CA" with "en" returns the "forgotPWDURLUS" config.
		switch (AppUtil.getCountryCodeOfResidence()) {
			case "CA":
				if (AppUtil.getClientLanguageCode().equalsIgnoreCase("FR")) {
					return UIUtil.getUrlConfig("forgotPWDURLFRCA");
				}
				return UIUtil.getUrlConfig("forgotPWDURLUS");
			case "AU":
				return UIUtil.getUrlConfig("forgotPWDURLAU");
			case "NZ":
				return UIUtil.getUrlConfig("forgotPWDURLNZ");
			default:
				return UIUtil.getUrlConfig("forgotPWDURLUS");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		buttonView.setContentDescription(AppUtil.getAppResources().getString(
				isChecked ? R.string.txt_yes : R.string.txt_no));
		switch (buttonView.getId()) {
			case R.id.cb_enable_fingerprint:
				if (isChecked) {
					showFingerprintAlert();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * A recognized user's id comes from AppUtil and ignores the field text; otherwise the typed
	 * username is used. mWizardNumber is refreshed from the field only when it already holds a
	 * value. Keep-me-signed-in and fingerprint choices are copied in, and a password login (type
	 * 0) is sent only when validation passes.
	 */
	private void loginRequest() {
		UserData data = new UserData();
		if (!TextUtils.isEmpty(mWizardNumber)) {
			mWizardNumber = UIUtil.getText(mEdtUsername);
		}

		String wizardNumber = AppUtil.isUserRecognized() ?
				AppUtil.getMembershipId() : UIUtil.getText(mEdtUsername);

		data.setUserId(wizardNumber);
		data.setPassword(UIUtil.getText(mEdtPassword));
		data.setKeepMeLoggedIn(mCBKeepMeSignedIn.isChecked());
		data.setTouchIdEnabled(mCBEnableTouchID.isChecked());
		if (validateCredentials(data)) {
			sendLoginRequest(data, 0);
		}
	}

	/**
	 * Prefers the token stored under "bioMetricKey", paired with the stored membership id; without
	 * it, the AppUtil membership id and touch ID are used. No password is set, and type 5 skips
	 * the IMS status step in sendLoginRequest.
	 */
	private void callLoginWithToken() {
		UserData data = new UserData();
		if(!TextUtils.isEmpty(PreferenceManager.getString("bioMetricKey"))){
			data.setUserId(PreferenceManager.getString("membershipIdKey"));
			data.setBiometricTokenId(PreferenceManager.getString("bioMetricKey"));
		} else {
			data.setUserId(AppUtil.getMembershipId());
			data.setBiometricTokenId(AppUtil.getUserTouchID());
		}
		data.setKeepMeLoggedIn(mCBKeepMeSignedIn.isChecked());
		sendLoginRequest(data, 5);
	}

	/**
	 * With biometric true the dialog cannot be cancelled and has only OK; with false it is
	 * cancellable with Cancel and Yes-remove. Either positive button clears session and customer
	 * data and loads home as a non-Amazon login with the second flag false.
	 */
	private void showRemoveMyInfoDialog(boolean biometric, String message) {
		final CustomAlertDialog alertDialog = new CustomAlertDialog();
		DialogData data = new DialogData();
		data.setCancelable(!biometric);
		data.setTitle(message);
		if (!biometric) {
			data.setNegativeBtnText(mContext.getString(R.string.btn_text_cancel));
			data.setNegativeClick(view -> alertDialog.dismiss());
		}
		data.setPositiveBtnText(biometric ? mContext.getString(R.string.txt_btn_ok) :
				mContext.getString(R.string.txt_yes_remove));
		data.setPositiveClick(view -> {
			alertDialog.dismiss();
			AppUtil.removeDataOnSessionExpire();
			UserPreferences.clearCustomerInfo();
			mLoginView.loadHomeScreen(false, false);
		});
		alertDialog.setCustomDialogData(data);
		alertDialog.show(mBaseActivity.getSupportFragmentManager(), TAG);
	}

	/**
	 * Returns true only when both user id and password are non-empty. A null data shows alert 110;
	 * otherwise each empty field swaps its label for an error message. For user id "X" with an
	 * empty password only the password error shows and false is returned.
	 */
	private boolean validateCredentials(UserData data) {
		if (data == null) {
			mLoginView.showAlertDialog(110);
		} else if (TextUtils.isEmpty(data.getUserId()) && TextUtils.isEmpty(data.getPassword())) {

			String usernameMsg = mBaseActivity.getString(R.string.txt_username_customer_id_required);
			mTvUsernameError.setText(usernameMsg);
			mTvUsernameError.setVisibility(View.VISIBLE);
			mTvUsername.setVisibility(View.GONE);

			String passwordMsg = mBaseActivity.getString(R.string.txt_password_required);
			mTvPassError.setText(passwordMsg);
			mTvPassError.setVisibility(View.VISIBLE);
			mTvPwd.setVisibility(View.GONE);
		} else if (TextUtils.isEmpty(data.getUserId())) {
			String usernameMsg = mBaseActivity.getString(R.string.txt_username_customer_id_required);
			mTvUsernameError.setText(usernameMsg);
			mTvUsernameError.setVisibility(View.VISIBLE);
			mTvUsername.setVisibility(View.GONE);
		} else if (TextUtils.isEmpty(data.getPassword())) {
			String passwordMsg = mBaseActivity.getString(R.string.txt_password_required);
			mTvPassError.setText(passwordMsg);
			mTvPassError.setVisibility(View.VISIBLE);
			mTvPwd.setVisibility(View.GONE);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * send login request
	 *
	 * @param loginType 0:for normal login, 5: for login with fingerPrint authentication
	 */
	private void sendLoginRequest(UserData data, int loginType) {
		// Offline, the request is dropped without a progress indicator or message.
		if (mBaseActivity.isNetworkAvailable()) {
			mLoginView.showProgress(false, LoginPresenter.this);
			// Anonymous profile data is removed before every attempt, whichever login type.
			AppUtil.removeProfileDataOfAnonymous();
			// Defaults to true until handleCustomerResponse writes false after a full login.
			data.setFirstTimeLogin(PreferenceManager.getBoolean("isFirstTimeLogin", true));
			loginRequest = new AuthenticationRequest(data, loginType);
			// Only password logins go through the IMS status check, and only until "isImsCalled"
			// has been stored; the IMSStatusResponse branch of onSuccessResponse then sends the
			// login with type 0.
			if (loginType == 0 && !PreferenceManager.getBoolean("isImsCalled", false)) {
					callIMSStatusService();
			} else {
				callLoginService(loginType);
			}
		}
	}

	private void callLoginService(int loginType) {
		// Always sends the request kept in loginRequest, through the captcha-aware start, with the
		// given type passed to the service.
		startRequestWithCaptcha(new LoginService(loginRequest, this, loginType));
	}

	private void sendGenerateOTPRequest(String lastName, String membershipId) {
		// Offline, no OTP is requested and nothing is shown.
		if (mBaseActivity.isNetworkAvailable()) {
			startRequest(new GenerateOTPService(this, lastName, membershipId));
		}
	}

	@Override
	public void onCancelRequest() {
		cancelRequest();
	}

	@Override
	public void onSuccessResponse(Object obj) {
		if (obj == null) return;
		if (obj instanceof AuthenticationResponse) {
			authenticationResponse = (AuthenticationResponse) obj;
			if (authenticationResponse.getSecurityDetails() != null) {
				otpFlowInit(authenticationResponse.getSecurityDetails());
			} else {
				handleProfileRetrieveResponse(authenticationResponse);
				handleCustomerDataNavigation();
			}
		} else if (obj instanceof ConfigurationInfo) {
			ConfigurationInfo result = (ConfigurationInfo) obj;
			if (result.getContent() != null) {
				PreferenceManager.putString("copyright",
						result.getContent().getCopyrightNotice());
				startRequest(new ConfigAndContentService(result.getContent().getConfigurationURL()));
			}
		} else if (obj instanceof GenerateOTPResponse) {
			// A generated OTP opens validation with the customer from the stored login response;
			// "KEY_EDIT" set to "LOGIN" records where the flow came from.
			mLoginView.dismissProgress();
			Bundle bundle = new Bundle();
			bundle.putString("KEY_EDIT", "LOGIN");
			bundle.putParcelable("customer", authenticationResponse.getCustomer());
			mLoginView.loadOTPValidationScreen(bundle);
		} else if (obj instanceof IMSStatusResponse) {
			// The flags are stored before the login is sent, so LoginService can read them. A
			// response without an IMS status stores none, and the login is sent all the same.
			IMSStatusResponse imsStatusResponse = (IMSStatusResponse) obj;
			if (imsStatusResponse.getImsStatus() != null) {
				IMSStatus imsStatus = imsStatusResponse.getImsStatus();
				// The reCAPTCHA client is initialized before the allow-captcha flag is stored for
				// the login that follows.
				EnterpriseToken.initializeReCaptcha();
				PreferenceManager.putBoolean("isIMSStatus", imsStatus.isImsDown());
				PreferenceManager.putObject("imsStatus", imsStatus);
				PreferenceManager.putObject("getMore", imsStatus.isGetMore());
				PreferenceManager.putBoolean("isAllowRecaptcha", imsStatus.isAllowCaptcha());

				PreferenceManager.putBoolean("allowCS", imsStatus.isAllowCS());
				PreferenceManager.putBoolean("isImsCalled", true);
				PreferenceManager.putBoolean("isRoktEnabled", imsStatus.isRoktEnabled());
				initializeRoktSDK();
			}
			callLoginService(0);
		}
	}

	/**
	 * The checks run in a fixed order: the Amazon partner-link check first, then activation, then
	 * device trust. An untrusted device gets an OTP generation request; a trusted one has its
	 * login data and preferences written before handleCustomerResponse, which writes some of the
	 * same keys and navigates home.
	 */
	private void handleCustomerDataNavigation() {
		if (authenticationResponse.getCustomer() == null) {
			return;
		}
		Customer customer = authenticationResponse.getCustomer();

		if (customer == null) {
			return;
		}

		if (isProfileNotLinkedWithAmazon(customer.getPartnerInfoList())) {
			setAmazonLoginData(customer, authenticationResponse);
			loadHome(true);
		} else if (AppUtil.isProfileNotActivated(customer.getMembershipDetails())) {
			loadActivateScreen(customer);
		} else {
			if (!authenticationResponse.isDeviceTrusted()) {
				callOTPService(customer.getMembershipDetails(), customer.getPersonalDetails());
			} else {
				//profile login
				AppUtil.setUserLoginPrefData(customer, authenticationResponse.getResponseInfo());
				// The id stored here is read from AppUtil after setUserLoginPrefData has recorded
				// the customer.
				PreferenceManager.putString("membershipIdKey", AppUtil.getMembershipId());
				PreferenceManager.putString("confirmationNumber", null);
				PreferenceManager.putBoolean("KEEP_ME_SIGNED_IN", mCBKeepMeSignedIn.isChecked());
				handleCustomerResponse();
			}
		}
	}

	private void otpFlowInit(SecurityDetails securityDetails) {
		// The phone verifier is used when it has both a token and a value; otherwise the email
		// verifier with both; with neither, no verification code is requested here, though the
		// bundle is still filled.
		mOTPBundle = new Bundle();
		if (securityDetails.getVerifier().getPhoneNumber() != null &&
				!TextUtils.isEmpty(securityDetails.getVerifier().getPhoneNumber().getToken())
				&& !TextUtils.isEmpty(securityDetails.getVerifier().getPhoneNumber().getValue())) {
			mOTPBundle.putBoolean("isPhoneSelected", true);
			EnterpriseToken.sendVerificationCode(securityDetails.getVerifier().getPhoneNumber().getToken(), this);
		} else if (securityDetails.getVerifier().getEmailAddress() != null
				&& !TextUtils.isEmpty(securityDetails.getVerifier().getEmailAddress().getToken()) && !
				TextUtils.isEmpty(securityDetails.getVerifier().getEmailAddress().getValue())) {
			mOTPBundle.putBoolean("isPhoneSelected", false);
			EnterpriseToken.sendVerificationCode(securityDetails.getVerifier().getEmailAddress().getToken(), this);
		}
		// The first-time, keep-signed-in and touch-ID flags are copied only when present in the
		// request, so each key may be missing from the bundle.
		mOTPBundle.putParcelable("securityDetails", securityDetails);
		if (loginRequest != null && loginRequest.getAuthDetails() != null && loginRequest.getAuthDetails().getFirstTimeLogin() != null) {
			mOTPBundle.putBoolean("firstTimeLogin", loginRequest.getAuthDetails().getFirstTimeLogin());
		}
		if (loginRequest != null && loginRequest.getAuthDetails() != null && loginRequest.getAuthDetails().getKeepMeLoggedIn() != null) {
			mOTPBundle.putBoolean("keepMeLoggedIn", loginRequest.getAuthDetails().getKeepMeLoggedIn());
		}
		if (loginRequest != null && loginRequest.getAuthDetails() != null && loginRequest.getAuthDetails().getTouchIdEnabled() != null) {
			mOTPBundle.putBoolean("touchIdEnabled", loginRequest.getAuthDetails().getTouchIdEnabled());
		}
		//GA Tracking
		SparseArray<String> additionalProperties = new SparseArray<>();
		// Analytics key 1 carries the membership id, as in the other login events.
		additionalProperties.put(1, securityDetails.getMembershipId());
		onSendGATracking("Login Verification",
				"Login_OTP_Success", additionalProperties);
	}

	@Override
	public void onEnterpriseTokenSuccess(String recaptchaToken) {
		mLoginView.dismissProgress();

		//GA Tracking
		SparseArray<String> additionalProperties = new SparseArray<>();
		if (authenticationResponse != null && authenticationResponse.getSecurityDetails() != null) {
			additionalProperties.put(1, authenticationResponse.getSecurityDetails().getMembershipId());
		}

		if (recaptchaToken.contains("challengeStatusMessage")) {
			String[] messageArray = recaptchaToken.split(";");
			String imsErrorCode = messageArray[0];
			String msgWithErrorCode = messageArray[1];
			additionalProperties.put(49, imsErrorCode);
			additionalProperties.put(29, msgWithErrorCode);
			onSendGATracking("Login Verification", "OTP_Challenge_Failure", additionalProperties);

			showError(mBaseActivity.getString(R.string.txt_error_reached_max),
					mBaseActivity.getString(R.string.txt_btn_ok), "", "");
		} else {
			onSendGATracking("Login Verification", "OTP_Challenge_Success", null);
			clearLoginInputField();

			mLoginView.loadOTPFlow(mOTPBundle);
		}
	}

	@Override
	public void onEnterpriseTokenFailure(ApiException error) {
		mLoginView.dismissProgress();

		//GA Tracking
		SparseArray<String> additionalProperties = new SparseArray<>();
		if (authenticationResponse != null && authenticationResponse.getSecurityDetails() != null) {
			additionalProperties.put(1, authenticationResponse.getSecurityDetails().getMembershipId());
		}
		additionalProperties.put(29, String.valueOf(error != null ? error.getStatusCode() : 0));
		additionalProperties.put(49, error != null ? error.getMessage() : "Empty token");
		onSendGATracking("Login Verification", "OTP_Challenge_Failure", additionalProperties);
		LogUtil.e("TAG", "TAG onEnterpriseTokenFailure");
		showError(mBaseActivity.getString(R.string.txt_please_try),
				mBaseActivity.getString(R.string.txt_btn_ok), "", "");
	}

	/**
	 * A no-op without a stored customer. Otherwise it clears the Amazon login flag, marks the
	 * first login done, and sets "isfingerprint" so updateView starts a scan next time a token
	 * exists; it stores the id and keep-signed-in choice and drops cached reservations before
	 * callDBUpdate navigates home.
	 */
	public void handleCustomerResponse() {
		if (authenticationResponse == null || authenticationResponse.getCustomer() == null) {
			return;
		}
		AppConstants.IS_AMAZON_LOGIN = false;
		Customer customer = authenticationResponse.getCustomer();

		PreferenceManager.putBoolean("isFirstTimeLogin", false);
		PreferenceManager.putBoolean("isfingerprint", true);
		PreferenceManager.putString("membershipIdKey", AppUtil.getMembershipId());
		PreferenceManager.putBoolean("KEEP_ME_SIGNED_IN", mCBKeepMeSignedIn.isChecked());
		RetrieveReservationResponse.setRetrieveReservationResponse(null);
		PreferenceManager.removeValue("recentReservations");
		LocalyticsUtil.sendCustomDimensions(customer);
		callDBUpdate(customer);
		callOtherBackgroundService(customer);
	}

	/**
	 * An OTP is requested only when both the membership id and the last name are present;
	 * otherwise nothing is sent.
	 */
	private void callOTPService(MembershipDetails membershipDetails, PersonalDetails personalDetails) {
		String membershipId = null;
		String lastName = null;
		if (membershipDetails != null) {
			membershipId = membershipDetails.getMembershipId();
		}
		if (personalDetails != null) {
			lastName = personalDetails.getLastName();
		}
		if (!TextUtils.isEmpty(membershipId) && !TextUtils.isEmpty(lastName)) {
			sendGenerateOTPRequest(lastName, membershipId);
		}
	}

	/**
	 * Replaces the stored customer, navigates home, then registers the analytics user by
	 * membership id, so the customer's membership details must be non-null here.
	 */
	private void callDBUpdate(Customer customer) {
		PreferenceManager.putBoolean("expressConsentDialogShow", true);
		UserPreferences.clearCustomerInfo();
		UserPreferences.getInstance().setCustomer(customer);
		loadHome(false);
		LocalyticsTracker.registerLocalytics(
				customer.getMembershipDetails().getMembershipId());
	}

	private void loadActivateScreen(Customer customer) {
		// The activation screen is loaded before the progress indicator is dismissed.
		Bundle bundle = new Bundle();
		bundle.putParcelable("customer", customer);
		mLoginView.loadActivationScreen(bundle);
		mLoginView.dismissProgress();
	}

	/**
	 * The form is cleared first. Inside HomeActivity the account fragment replaces the container
	 * with its toolbar shown; elsewhere the view loads the home screen with the Amazon flag. The
	 * success event then uses the membership id from AppUtil.
	 */
	private void loadHome(boolean isAmazonLogin) {
		clearLoginInputField();

		if (mBaseActivity instanceof HomeActivity) {
			mBaseActivity.showView(R.id.rl_tool_bar);
			mBaseActivity.setToolbarTitle(mBaseActivity.getResources().getString(R.string.title_my_account));
			mBaseActivity.isHomeBack(false);
			mBaseActivity.replaceFragmentWithoutAnimation(new MyAccountFragment(), R.id.layout_container);
		} else {
			mLoginView.loadHomeScreen(isAmazonLogin, true);
		}

		//GA Tracking
		SparseArray<String> additionalProperties = new SparseArray<>();
		additionalProperties.put(1, AppUtil.getMembershipId());
		onSendGATracking("Login Verification",
				"Login_Success", additionalProperties);
		mLoginView.dismissProgress();
	}

	@Override
	public void onErrorResponse(Object obj) {
		final ResponseInfo responseInfo = (ResponseInfo) obj;
		if (responseInfo != null) {
			String serviceName = responseInfo.getServiceName();
			if (responseInfo.getErrorCode() != null && responseInfo.getErrorCode() != 0
					&& responseInfo.getErrorCode() == 30033
					&& !TextUtils.isEmpty(responseInfo.getErrorType())
					&& (responseInfo.getErrorType().equalsIgnoreCase("PROFILE_LOCKED_OUT")
					|| responseInfo.getErrorType().
					equalsIgnoreCase("PRF_LCK"))) {
				String messageLocked = mBaseActivity.getMsgLockedUserWithCustCareNum(responseInfo.getErrorMessage());
				accountLockedError(obj, messageLocked);
			} else if (!TextUtils.isEmpty(responseInfo.getErrorType())
					&& responseInfo.getErrorType().equalsIgnoreCase("OFFLINE_ACCOUNT")
					&& !TextUtils.isEmpty(mBaseActivity.getMessageWithCustomerCareNumber(responseInfo.getErrorMessage()))) {
				showError(mBaseActivity.getMessageWithCustomerCareNumber(responseInfo.getErrorMessage()),
						mBaseActivity.getString(R.string.txt_sign_up),
						mBaseActivity.getString(R.string.btn_text_cancel),
						"OFFLINE_ACCOUNT");
			} else if (!TextUtils.isEmpty(responseInfo.getErrorType()) && responseInfo.getErrorType()
					.equalsIgnoreCase("BIOMETRIC_VALIDATION_FAILED")) {
				mLoginView.dismissProgress();
				showRemoveMyInfoDialog(true, responseInfo.getErrorMessage());
			} else if(!TextUtils.isEmpty(serviceName) && serviceName.equalsIgnoreCase(IMSStatusService.class.getSimpleName())){
					callLoginService(0);
			} else if(!TextUtils.isEmpty(serviceName) && !serviceName.equalsIgnoreCase(AemConfigService.class.getSimpleName())){
				super.onErrorResponse(obj);
			}

			//GA Tracking
			if (!TextUtils.isEmpty(serviceName) && serviceName.equalsIgnoreCase(LoginService.class.getSimpleName())) {
				SparseArray<String> additionalProperties = new SparseArray<>();
				additionalProperties.put(29, String.valueOf(responseInfo.getErrorCode()));
				additionalProperties.put(49, responseInfo.getErrorMessage());
				onSendGATracking("Login Verification",
						"Login_Failure", additionalProperties);
			}
		}
	}

	/**
	 * Handles two message shapes. With both '.' and '$', "Locked. Call $$ now" splits at the dot
	 * (index 6) into "Locked." and, skipping one character, "Call $$ now"; the '$' at 5 gives
	 * "Call " and, skipping two characters, " now". The result is "Locked.\nCall " plus the fixed
	 * number plus " now", with the first sentence bold and the number tappable.
	 */
	private void accountLockedError(Object obj, String messageLocked) {
		mBaseActivity.dismissProgress();
		if (messageLocked.contains(".") && messageLocked.contains("$")) {

			int dotIndex = messageLocked.indexOf('.');
			String firstExceptPhoneNum = (String) messageLocked.subSequence(0, dotIndex + 1);
			String messageBeforePhone = (String) messageLocked.subSequence(dotIndex + 2, messageLocked.length());

			int dollarIndex = messageBeforePhone.indexOf('$');
			String messageWithoutPhoneNum = (String) messageBeforePhone.subSequence(0, dollarIndex);
			String messageAfterPhone = (String) messageBeforePhone.subSequence(dollarIndex + 2, messageBeforePhone.length());


			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
					ds.setTypeface(Typeface.DEFAULT_BOLD);
					ds.setColor(ContextCompat.getColor(mContext,
							R.color.text_color_accent));
				}

				@Override
				public void onClick(View widget) {
					UIUtil.openDialerScreen(mContext, "123-456-7890");
				}
			};

			String messageWithPhoneNum = messageWithoutPhoneNum + "123-456-7890" + messageAfterPhone;
			messageLocked = firstExceptPhoneNum + "\n" + messageWithPhoneNum;
			SpannableString spannableStringHelpText = new SpannableString(messageLocked);
			spannableStringHelpText.setSpan(new StyleSpan(Typeface.BOLD), 0,
					firstExceptPhoneNum.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			// The tappable range is computed from string lengths, starting right after the
			// heading, line break and text before the number and ending after the number.
			spannableStringHelpText.setSpan(clickableSpan, (firstExceptPhoneNum + "\n" + messageWithoutPhoneNum).length(),
					(firstExceptPhoneNum + "\n" + messageWithoutPhoneNum + "123-456-7890").length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			mLoginView.showSpannableAlertDialog(null, spannableStringHelpText, "123-456-7890");
		} else if (messageLocked.matches(".*\\d+.*")) {

			Matcher matcher = Pattern.compile("((\\d)+([-])(\\d)+)([-])*(\\d)*").matcher(messageLocked);
			// no dash-separated number in the message: fall back to the default error handling
			if (!matcher.find()) {
				super.onErrorResponse(obj);
				return;
			}
			final String phoneNumberFormatted = matcher.group();

			// indexOf returns the first occurrence, which is where the matcher found it.
			int phoneIndex = messageLocked.indexOf(phoneNumberFormatted);
			SpannableString spannableStringHelpText = new SpannableString(messageLocked);
			spannableStringHelpText.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false);
					ds.setTypeface(Typeface.DEFAULT_BOLD);
					ds.setColor(ContextCompat.getColor(mContext,
							R.color.text_color_accent));
				}

				@Override
				public void onClick(View widget) {
					UIUtil.openDialerScreen(mContext, phoneNumberFormatted);
				}
			}, phoneIndex, (phoneIndex + phoneNumberFormatted.length()),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			mLoginView.showSpannableAlertDialog(null, spannableStringHelpText, phoneNumberFormatted);
		} else {
			super.onErrorResponse(obj);
		}
	}

	private void showError(String message, String positiveButtonText, String negativeButtonText,
	                       String errorType) {
		// The OFFLINE_ACCOUNT type makes the positive button open offline sign-up with the typed
		// username, and that dialog has no negative button; other types get a negative button with
		// the given text that only dismisses.
		mLoginView.dismissProgress();
		DialogData errorDialogData = new DialogData();
		errorDialogData.setIcon(R.drawable.ic_alert);
		errorDialogData.setMessage(message);
		errorDialogData.setPositiveBtnText(positiveButtonText);
		errorDialogData.setPositiveBtnClick((dialog, which) -> {
			if ("OFFLINE_ACCOUNT".equalsIgnoreCase(errorType)) {
				Bundle bundle = new Bundle();
				bundle.putString("WizardNumber", UIUtil.getText(mEdtUsername));
				mLoginView.loadSignUpOfflineScreen(bundle);
			}
			dialog.dismiss();
		});
		if (!"OFFLINE_ACCOUNT".equalsIgnoreCase(errorType)) {
			errorDialogData.setNegativeBtnText(negativeButtonText);
			errorDialogData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
		}
		UIUtil.showAlertDialog(mBaseActivity, errorDialogData);
	}

	@Override
	public void onLWADecline() {
		final CustomAlertDialog alertDialog = new CustomAlertDialog();
		DialogData data = new DialogData();
		data.setTitle(AppUtil.getAppContext().getString(R.string.txt_amazon_benefits));
		data.setMessage(AppUtil.getAppContext().getString(R.string.txt_lwa_decline_msg));
		data.setLWAShow(true);
		data.setOnClickLWA(view -> {
			loginWithAmazon();
			alertDialog.dismiss();
		});

		data.setOnClickWithoutPrime(view ->{
			loadHome(false);
			alertDialog.dismiss();
		});
		alertDialog.setCustomDialogData(data);
		alertDialog.show(mBaseActivity.getSupportFragmentManager(), TAG);
	}

	private void callIMSStatusService() {
		startRequest(new IMSStatusService(this));
	}

	@Override
	public void onFailureResponse(Throwable error) {
		mLoginView.dismissProgress();
	}

	/**
	 * Every event is tracked under category "Login" and "Account Login", with the given screen
	 * name and action; the keys used here are 1 for the membership id and 29 and 49 for error
	 * details.
	 */
	private void onSendGATracking(String screenName, String action, SparseArray<String> additionalProperties) {
		GATracker.getInstance().trackEventWithScreen("Login",
				"Account Login", screenName, action, additionalProperties);
	}

	/**
	 * Shows every character as the first character of the asterisk string resource, fetched again
	 * on each charAt call; length matches the source so caret positions line up, and subSequence
	 * hands back the source's own characters.
	 */
	private class MyPasswordTransformationMethod extends PasswordTransformationMethod {
		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			return new PasswordCharSequence(source);
		}

		private class PasswordCharSequence implements CharSequence {
			private CharSequence mSource;

			PasswordCharSequence(CharSequence source) {
				mSource = source;
			}

			public char charAt(int index) {
				return mContext.getString(R.string.asterisk).toCharArray()[0];
			}

			public int length() {
				return mSource.length();
			}

			public CharSequence subSequence(int start, int end) {
				return mSource.subSequence(start, end);
			}
		}
	}
}
