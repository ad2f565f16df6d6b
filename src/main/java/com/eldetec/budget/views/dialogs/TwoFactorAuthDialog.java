/*
 * Runs a re-authentication dialog that tries a fingerprint scan first and falls back to a password
 * form. It then sends a login request through an injected presenter and reports the outcome to
 * listeners. The stage field decides which panel is visible and what the second button does.
 * Fingerprint scanning runs only between onResume and onPause while in the fingerprint stage. Both
 * login paths build a UserData, wrap it in an AuthenticationRequest with a service code, and hand
 * a LoginService whose listener is this dialog to the presenter. The view, presenter and both
 * listener setters must be called before the dialog is shown, since those fields are used without
 * null checks.
 */
package com.eldetec.budget.views.dialogs;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.fragment.app.DialogFragment;

import com.eldetec.budget.BudgetApp;
import com.eldetec.budget.presenter.BasePresenter;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.AuthenticationRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.LoginService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.FingerPrintUtils;
import com.eldetec.main.utils.FingerprintHandler;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.interfaces.IFingerprintListener;
import com.eldetec.main.views.models.UserData;
import com.budget.androidapp.R;

/**
 * Acts as the listener for three sources: fingerprint callbacks from FingerprintHandler, replies
 * from LoginService, and progress cancellation, because this instance is passed to showProgress
 * and onCancelRequest forwards to the presenter.
 */
public class TwoFactorAuthDialog extends DialogFragment implements IFingerprintListener, IResponseListener, IRequestListener {

    private Button mBtmCancel;
    private Button mBtnSecond;
    private EditText mEdtPassword;

    private View mFPContent;
    private View mPwdContent;

    /**
     * Starts as FINGERPRINT and is changed only by showPasswordDialog, to PASSWORD, so within one
     * instance the dialog never returns to the fingerprint stage.
     */
    private Stage mStage = Stage.FINGERPRINT;

    /**
     * Stays null when fingerprint login is not set up; stopFingerprintScan checks for null, so
     * stopping is harmless in the password-only case.
     */
    private FingerprintHandler mFingerprintHandler;

    private BaseActivity mActivity;

    private TextView mTvTitle;
    private TextView mTvFPStatus;
    private TextView mTvPass;
    private TextView mTvFPDesc;
    private TextView mTvPwdDesc;

    private IBaseView mIBaseView;

    private UserData userData;

    private BasePresenter mPresenter;

    private ITwoFactorAuth mTwoFactorAuth;

    private ITwoFactorCancel mTwoFactorCancel;

    private TextView mTvErrorMsg;

    private boolean mTouchIdEnabled;

    /**
     * When true, every request first clears the session id, auth token id, last name and
     * membership id.
     */
    private boolean removeAuthTokenIdAndSessionId;

    /**
     * Cleared just before a token login and set by each of the three reply callbacks; the delayed
     * runnable in onFingerprintSuccess reads it to decide whether progress is still needed.
     */
    private boolean mReplyReceived;
    /**
     * In fingerprint case use following action will be opened:
     * -User will try to verify fingerprint
     * -If the user chooses password or fingerprint is locked out,
     * password based login will be displayed
     * <p/>
     * In password case use following action will be opened:
     * -User will try to verify password
     */
    private enum Stage {
        FINGERPRINT,
        PASSWORD
    }

    public TwoFactorAuthDialog(boolean removeAuthTokenIdAndSessionId) {
        this.removeAuthTokenIdAndSessionId = removeAuthTokenIdAndSessionId;
    }

    public TwoFactorAuthDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity or this cast throws; the activity serves as the context
        // for fingerprint checks, toasts, colors and drawables.
        mActivity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.view_fingerprint_container, container, false);

        initViews(view);
        setButtonClicks();
        // Runs with the initial FINGERPRINT stage, so the fingerprint panel shows until the check
        // below may switch to the password panel.
        updateStage();

        Bundle bundle = getArguments();
        if (bundle != null) {
            setDialogDesc(bundle.getString("fpDesc"), bundle.getString("pwdDesc"));
            mTouchIdEnabled = bundle.getBoolean("touchIdEnabled", false);
        }
        // All three must hold: a registered fingerprint, the "isfingerprint" preference set, and a
        // stored token from either source. For example, a registered finger with the flag on but
        // both tokens empty goes straight to the password stage. Only the handler is built here;
        // scanning starts in onResume.
        if (FingerPrintUtils.isFingerPrintRegistered(mActivity)
                && PreferenceManager.getBoolean("isfingerprint", false)
                && (!TextUtils.isEmpty(AppUtil.getUserTouchID()) || !TextUtils.isEmpty(PreferenceManager.getString("bioMetricKey")))) {
            mFingerprintHandler = new FingerprintHandler(mActivity, this);
        } else {
            showPasswordDialog();
        }

        // Typing hides the empty-password error and restores the label, undoing what the second
        // button does on an empty submit.
        mEdtPassword.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                mTvErrorMsg.setVisibility(View.GONE);
                mTvPass.setVisibility(View.VISIBLE);
            }
        });
        // Back presses and outside touches cannot close the dialog, so it closes only through the
        // buttons or the success path.
        setCancelable(false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Window features must be requested before the window's content is set, which
            // DialogFragment does after onCreateView returns.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return view;
    }

    private void setButtonClicks() {

        // Stops the scan before dismissing so the sensor is released, then tells the cancel
        // listener.
        mBtmCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopFingerprintScan();
                dismiss();
                mTwoFactorCancel.onCancel();
            }
        });

        // The same button switches to the password stage in fingerprint mode and submits in
        // password mode. An empty password shows the error instead of sending a request.
        mBtnSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStage == Stage.FINGERPRINT) {
                    showPasswordDialog();
                } else if (!TextUtils.isEmpty(UIUtil.getText(mEdtPassword))) {
                    // Progress is shown inside login before the dialog is dismissed; the reply
                    // still reaches this fragment's callbacks afterwards.
                    login();
                    dismiss();
                } else {
                    mTvErrorMsg.setVisibility(View.VISIBLE);
                    mTvPass.setVisibility(View.GONE);
                }

            }
        });
    }

    private void initViews(View view) {
        mFPContent = view.findViewById(R.id.fingerprint_container);
        mPwdContent = view.findViewById(R.id.backup_container);
        mTvPass = (TextView) view.findViewById(R.id.tv_pass);
        mEdtPassword = (EditText) view.findViewById(R.id.tv_password);
        mTvFPStatus = (TextView) view.findViewById(R.id.tv_fp_status);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvFPDesc = (TextView) view.findViewById(R.id.tv_fp_desc);
        mTvPwdDesc = (TextView) view.findViewById(R.id.tv_pwd_desc);
        mTvErrorMsg = (TextView) view.findViewById(R.id.tv_error_msg);

        mBtmCancel = (Button) view.findViewById(com.rokt.roktsdk.R.id.cancel_button);
        mBtnSecond = (Button) view.findViewById(R.id.second_dialog_button);

    }

    /**
     * Only non-empty argument strings replace the layout's texts; null or "" keep the defaults.
     */
    private void setDialogDesc(String fpDesc, String pwdDesc) {
        if (!TextUtils.isEmpty(fpDesc)) {
            mTvFPDesc.setText(fpDesc);
        }
        if (!TextUtils.isEmpty(pwdDesc)) {
            mTvPwdDesc.setText(pwdDesc);
        }
    }

    /**
     * Restarts the scan on every resume while in the fingerprint stage, pairing with the stop in
     * onPause. If no handler exists yet, one is created here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mStage == Stage.FINGERPRINT) {
            if (mFingerprintHandler == null) {
                mFingerprintHandler = new FingerprintHandler(getActivity(), this);
            }
            mFingerprintHandler.startFingerprintScanning();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopFingerprintScan();
    }

    /**
     * Both stages keep the same cancel label; only the second button's label and which panel is
     * visible change.
     */
    private void updateStage() {
        switch (mStage) {
            case FINGERPRINT:
                mBtmCancel.setText(R.string.txt_btn_cancel);
                mBtnSecond.setText(R.string.txt_btn_use_password);
                mFPContent.setVisibility(View.VISIBLE);
                mPwdContent.setVisibility(View.GONE);
                break;
            case PASSWORD:
                mBtmCancel.setText(R.string.txt_btn_cancel);
                mBtnSecond.setText(R.string.txt_btn_submit);
                mFPContent.setVisibility(View.GONE);
                mPwdContent.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sets the stage before updating the views, then stops scanning so the sensor is not left
     * active behind the password form.
     */
    private void showPasswordDialog() {
        mStage = Stage.PASSWORD;
        updateStage();
        stopFingerprintScan();
    }

    @Override
    public void onFingerprintError(int errorCode, CharSequence errString) {
        // Only a lockout switches to the password stage; any other error code is ignored and the
        // fingerprint panel stays up.
        if (FingerprintManager.FINGERPRINT_ERROR_LOCKOUT == errorCode) {
            ToastUtil.showLongToast(mActivity, errString.toString());
            showPasswordDialog();
        }
    }

    @Override
    public void onFingerprintSuccess(FingerprintManagerCompat.AuthenticationResult result) {
        // AU/NZ clients get their own string variants here and in onFingerprintFail.
        if (AppUtil.isClientCountryAUNZ()) {
            mTvFPStatus.setText(getString(R.string.txt_fingerprint_recognized_android_au_nz));
        } else {
            mTvFPStatus.setText(getString(R.string.txt_fingerprint_recognized_android));
        }
        mTvFPStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.text_color_accent));

        mTvFPStatus.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.ic_accept), null, null, null);
        // The request goes out at once. Dismissing waits 500 ms so the "recognized" status stays
        // visible briefly, and is left out when the dialog is gone by then. Progress is shown
        // only if no reply has arrived yet.
        mReplyReceived = false;
        callLoginWithToken();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    dismiss();
                    if (!mReplyReceived) {
                        mIBaseView.showProgress(true, TwoFactorAuthDialog.this);
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onFingerprintFail() {

        if (AppUtil.isClientCountryAUNZ()) {
            mTvFPDesc.setText(getString(R.string.txt_fingerprint_sign_in_error_msg_android_au_nz));
            mTvFPStatus.setText(getString(R.string.txt_fingerprint_not_recognized_android_au_nz));

        } else {
            mTvFPDesc.setText(getString(R.string.txt_fingerprint_sign_in_error_msg_android));
            mTvFPStatus.setText(getString(R.string.txt_fingerprint_not_recognized_android));
        }
        mTvTitle.setText(getString(R.string.txt_fingerprint_sign_in_error_android));
        mTvFPStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.text_color_accent));
        mTvFPStatus.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, R.drawable.ic_fingerprint_error), null, null, null);
    }

    @Override
    public void onFingerprintHelp(int helpCode, CharSequence helpString) {
        // Help hints from the sensor are shown as short toasts without changing the dialog.
        ToastUtil.showShortToast(mActivity, helpString.toString());
    }

    /**
     * Reads the membership id before sendLoginRequest, so the id is captured even when that method
     * later clears it. Touch ID enabled comes from the arguments and defaults to false.
     */
    private void login() {
        userData = new UserData();
        userData.setUserId(AppUtil.getMembershipId());
        userData.setPassword(UIUtil.getText(mEdtPassword));
        userData.setKeepMeLoggedIn(false);
        userData.setTouchIdEnabled(mTouchIdEnabled);

        mIBaseView.showProgress(true, this);

        // 0: password login
        sendLoginRequest(userData, 0);
    }

    /**
     * A stored "bioMetricKey" takes precedence and is paired with the "membershipIdKey" user id.
     * Otherwise the AppUtil membership id and touch ID are used, so an empty bioMetricKey with a
     * stored touch ID takes the second branch.
     */
    private void callLoginWithToken() {
        UserData userData = new UserData();

        if (!TextUtils.isEmpty(PreferenceManager.getString("bioMetricKey"))) {
            userData.setUserId(PreferenceManager.getString("membershipIdKey"));
            userData.setBiometricTokenId(PreferenceManager.getString("bioMetricKey"));
        } else {
            userData.setUserId(AppUtil.getMembershipId());
            userData.setBiometricTokenId(AppUtil.getUserTouchID());
        }

        userData.setKeepMeLoggedIn(false);
        // 5: biometric token login
        sendLoginRequest(userData, 5);
    }

    /**
     * Clears the stored session fields before the request is built, so the request goes out
     * without them. The analytics label is Biometric for code 5 and Password for any other code.
     */
    private void sendLoginRequest(UserData userData, int serviceCode) {

        if (removeAuthTokenIdAndSessionId) {
            AppUtil.removeSessionId();
            AppUtil.removeAuthTokenId();
            AppUtil.removeLastName();
            AppUtil.removeMembershipId();
        }

        AuthenticationRequest authenticationRequest = new AuthenticationRequest(userData, serviceCode);

        LoginService service = new LoginService(authenticationRequest, this, serviceCode);

        mPresenter.startRequestWithCaptcha(service);
        if (serviceCode == 5) {
            GATracker.getInstance().trackAccountDeleteEvent("", "Customer Profile Events", "Click_Account_Reauthentication", "Account_Reauthentication_Biometric", null);
        } else {
            GATracker.getInstance().trackAccountDeleteEvent("", "Customer Profile Events", "Click_Account_Reauthentication", "Account_Reauthentication_Password", null);
        }
    }


    private void stopFingerprintScan() {
        if (mFingerprintHandler != null) {
            mFingerprintHandler.stopAuth();
        }
    }

    /**
     * Sets the flag first so a reply that arrives within the 500 ms delay stops the runnable from
     * showing progress again.
     */
    @Override
    public void onSuccessResponse(Object object) {
        mReplyReceived = true;
        mIBaseView.dismissProgress();
        mTwoFactorAuth.onTwoFactorAuthSuccess(object);
        GATracker.getInstance().trackAccountDeleteEvent("", "Customer Profile Events", "Submit_Account_Reauthentication", "Account_Reauthentication_Success", null);
        if (object instanceof AuthenticationResponse) {
            AuthenticationResponse authenticationResponse = (AuthenticationResponse) object;
            if (authenticationResponse.isAllowQuantum()) {
                BudgetApp.startQuantumMetric();
            } else {
                BudgetApp.stopQuantumMetric();
            }
            // The grace-period toast appears only when a customer is present and the grace flag is
            // non-null and true.
            if (authenticationResponse.getCustomer() != null && authenticationResponse.getCustomer().getMembershipDetails().getPasswordGracePeriod() != null &&
                    authenticationResponse.getCustomer().getMembershipDetails().getPasswordGracePeriod()) {
                ToastUtil.showLongToast(mActivity, mActivity.getString(R.string.txt_grace_period));
            }
        }
    }

    /**
     * The presenter handles the error before the listener is told. The object is cast to
     * ResponseInfo, and its message and code are added to the analytics map under the keys shown.
     */
    @Override
    public void onErrorResponse(Object object) {
        mReplyReceived = true;
        mPresenter.onErrorResponse(object);
        mTwoFactorAuth.onTwoFactorAuthFail(object);

        ResponseInfo responseInfo = (ResponseInfo) object;
        SparseArray<String> eVarMap = new SparseArray<String>();
        eVarMap.put(49, responseInfo.getErrorMessage());
        eVarMap.put(29, String.valueOf(responseInfo.getErrorCode()));

        GATracker.getInstance().trackAccountDeleteEvent("", "Customer Profile Events", "Submit_Account_Reauthentication", "Account_Reauthentication_Failure", eVarMap);
    }

    /**
     * A transport failure is passed to the presenter and the listener but, unlike onErrorResponse,
     * logs no analytics event.
     */
    @Override
    public void onFailureResponse(Throwable t) {
        mReplyReceived = true;
        mPresenter.onFailureResponse(t);
        mTwoFactorAuth.onTwoFactorAuthFail(t);
    }

    @Override
    public void onCancelRequest() {
        mPresenter.cancelRequest();
    }

    /**
     * Receives the view used by login and the token path to show progress and by onSuccessResponse
     * to dismiss it.
     */
    public void setView(IBaseView iBaseView) {
        mIBaseView = iBaseView;
    }

    /**
     * Receives the presenter that starts requests and handles errors, failures and cancellation;
     * it must be set before any submit.
     */
    public void setPresenter(BasePresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * The success callback gets the raw reply object; the fail callback gets either the error
     * object or the Throwable from a failed request.
     */
    public interface ITwoFactorAuth {
        void onTwoFactorAuthSuccess(Object object);

        void onTwoFactorAuthFail(Object object);
    }

    /**
     * Called only from the Cancel button, after the dialog is dismissed.
     */
    public interface ITwoFactorCancel {
        void onCancel();
    }

    public void setTwoFactorAuthListener(ITwoFactorAuth twoFactorAuth) {
        this.mTwoFactorAuth = twoFactorAuth;
    }

    public void setTwoFactorCancelListener(ITwoFactorCancel twoFactorCancel) {
        this.mTwoFactorCancel = twoFactorCancel;
    }
}
