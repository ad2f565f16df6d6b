package com.eldetec.budget.presenter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.SettingsActivity;
import com.eldetec.budget.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.ConfigurationInfo;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.LogoutResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ConfigAndContentService;
import com.eldetec.main.network.services.LogoutService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.interfaces.ISettingsView;
import com.budget.androidapp.R;

import java.util.Calendar;

/**
 * Presenter class for Settings.
 */
public class SettingPresenter extends BaseFragmentPresenter implements IRequestListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = SettingPresenter.class.getSimpleName();
    private Button mLogoutButton;
    private Switch mFingerprintSwitch;
    private SettingsActivity mSettingsActivity;
    /**
     * Set by sendLogoutRequest and cleared by the error and failure callbacks, so those callbacks
     * can tell that they belong to the logout request and clear local data instead of treating the
     * error as a failed biometric enable.
     */
    private boolean isLogoutServiceCalled = false;
    /**
     * Set once the sign-out cleanup has run, so a second sign-out callback does not repeat it.
     */
    private boolean isDataRemoved = false;
    private ISettingsView mSettingsView;

    public SettingPresenter(ISettingsView iView) {
        super(iView);
        mSettingsView = iView;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View parentView) {
        super.onCreate(baseActivity, savedInstanceState, parentView);
        // The host must be a SettingsActivity, or this cast throws.
        mSettingsActivity = (SettingsActivity) baseActivity;
        // Views must be found before initListeners attaches listeners to them.
        initViews(parentView);
        initListeners();
    }

    /**
     * initializing all the views
     * @param parentView root view
     */
    private void initViews(View parentView) {
        mFingerprintSwitch = (Switch) findView(mSettingsActivity, R.id.sw_details);

        // The switch starts on only when the "isfingerprint" preference is true and a touch ID
        // exists, either in memory or saved under "bioMetricKey" by removeData; a true preference
        // with neither ID shows the switch off.
        changeSwitchState(PreferenceManager.getBoolean("isfingerprint", false) && (!TextUtils.isEmpty(AppUtil.getUserTouchID()) || !TextUtils.isEmpty(PreferenceManager.getString("bioMetricKey"))));

        Spannable textWithSpannable = new SpannableString(mSettingsActivity.getString(R.string.txt_app_version, AppUtil.getAppVersion()));
        // The bold span runs from 0 to the length of the same formatted string, so the whole
        // version line is bold.
        textWithSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, mSettingsActivity.getString(R.string.txt_app_version, AppUtil.getAppVersion()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findView(parentView, R.id.tv_app_version)).setText(textWithSpannable);

        Spannable textWithSpannableForAvisBudget = new SpannableString(mSettingsActivity.getString(R.string.txt_avis_budget_group, String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        textWithSpannableForAvisBudget.setSpan(new StyleSpan(Typeface.BOLD), 0, mSettingsActivity.getString(R.string.txt_avis_budget_group, String.valueOf(Calendar.getInstance().get(Calendar.YEAR))).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findView(parentView, R.id.tv_avis_group)).setText(textWithSpannableForAvisBudget);

        mLogoutButton = (Button) findView(mSettingsActivity, R.id.btn_logout);

        // Sign-out is offered only to a user who is authenticated or recognized, or signed in
        // through AuthorizationManager; otherwise the button is removed from the layout with GONE.
        if (AppUtil.isUserAuthOrRecognized() || AppUtil.isLoginWithAmazon()) {
            mLogoutButton.setVisibility(View.VISIBLE);
        } else {
            mLogoutButton.setVisibility(View.GONE);
        }
    }

    /**
     * change switch state without invoking listener of switch.
     * @param isChecked state of switch
     */
    private void changeSwitchState(boolean isChecked) {
        // Detaching the listener first means setChecked cannot call onCheckedChanged, which would
        // otherwise write the preference, send tracking events or open the password dialog again.
        // The listener is put back afterwards, so this method also leaves it attached, even when
        // it is called before initListeners.
        mFingerprintSwitch.setOnCheckedChangeListener(null);
        mFingerprintSwitch.setChecked(isChecked);
        mFingerprintSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * initializing different listeners.
     */
    private void initListeners() {
        mFingerprintSwitch.setOnCheckedChangeListener(this);
        mLogoutButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mSettingsActivity.setToolbarTitle(mSettingsActivity.getResources().getString(R.string.settings));
        mSettingsActivity.setToolbarTitleGravity(Gravity.CENTER);
    }

    /**
     * show enter Password dialog.
     */
    private void showTwoFactorAuthDialog() {
        TwoFactorAuthDialog addPaymentDialog = new TwoFactorAuthDialog();
        addPaymentDialog.setPresenter(this);
        Bundle bundle = new Bundle();
        // These arguments give the dialog its description text and mark this as the touch ID flow.
        bundle.putString("pwdDesc", mSettingsActivity.getString(R.string.txt_fingerprint_auth));
        bundle.putBoolean("touchIdEnabled", true);
        addPaymentDialog.setArguments(bundle);
        addPaymentDialog.setView(mSettingsView);
        addPaymentDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object data) {
                // On success the switch and preference are turned on and the touch ID from the
                // response is stored; a missing response or ResponseInfo leaves the stored ID
                // unchanged.
                changeSwitchState(true);
                GATracker.getInstance().trackEvent("Settings", "Biometric", "Enable");
                PreferenceManager.putBoolean("isfingerprint", true);
                AuthenticationResponse userTouchIdInfo = (AuthenticationResponse) data;
                if (userTouchIdInfo != null && userTouchIdInfo.getResponseInfo() != null) {
                    String userTouchID = userTouchIdInfo.getResponseInfo().getTouchId();
                    AppUtil.setUserTouchID(userTouchID);
                    if (!TextUtils.isEmpty(userTouchID)) {
                        GATracker.accountGATracking("Success_AccountManagement_TouchIDOptin");
                    }
                }
            }

            @Override
            public void onTwoFactorAuthFail(Object data) {
                // Failure reverts the switch without going through the Disable branch of
                // onCheckedChanged.
                changeSwitchState(false);
                // disable scan preference.
                PreferenceManager.putBoolean("isfingerprint", false);
            }
        });
        addPaymentDialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {
                // Cancel only reverts the switch; unlike failure, it leaves the "isfingerprint"
                // preference as it was.
                changeSwitchState(false);
                GATracker.getInstance().trackEvent("Settings", "Biometric", "Cancel");
            }
        });
        addPaymentDialog.show(mSettingsActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_logout) {
            Customer customer = UserPreferences.getInstance().getCustomer();

            // There are three cases. Users signed in through AuthorizationManager sign out only
            // there. A customer whose first partner entry is a linked profile signs out both there
            // and with LogoutService, so both callbacks reach removeData and its isDataRemoved
            // check lets only the first one run. Everyone else only calls LogoutService.
            if (AppUtil.isLoginWithAmazon()) {
                logoutThroughAmazon();
            } else if (customer != null && customer.getPartnerInfoList() != null
                    && !customer.getPartnerInfoList().isEmpty() && customer.getPartnerInfoList().get(0).isLinkedProfile()) {
                logoutThroughAmazon();
                sendLogoutRequest();
            } else {
                sendLogoutRequest();
            }
        }
    }

    private void logoutThroughAmazon() {
        // Success and error run the same cleanup, so a failed remote sign-out still resets the
        // login flag, drops the customer and clears local data.
        AuthorizationManager.signOut(mSettingsActivity, new Listener<Void, AuthError>() {
            @Override
            public void onSuccess(Void response) {
                //On Success, update the UI via a call to the main thread.
                mSettingsActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppConstants.IS_AMAZON_LOGIN = false;
                        CustomerProfileData.getInstance().setCustomer(null);
                        removeData();
                    }
                });
            }

            @Override
            public void onError(AuthError authError) {
                //On Error, update the UI via a call to the main thread.
                mSettingsActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppConstants.IS_AMAZON_LOGIN = false;
                        CustomerProfileData.getInstance().setCustomer(null);
                        removeData();
                    }
                });
            }

        });

    }

    /**
     * function used to logout user.
     */
    private void sendLogoutRequest() {
        // The flag is set before the request starts so that an error or failure from it is routed
        // to removeData.
        isLogoutServiceCalled = true;
        mSettingsView.showProgress(true, this);
        startRequest(new LogoutService(this));
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    @Override
    public void onSuccessResponse(Object response) {
        if (response != null) {
            if (response instanceof LogoutResponse) {
                // removeData dismisses the progress itself, so this returns before the
                // dismissProgress below.
                removeData();
                return;
            } else if (response instanceof ConfigurationInfo) {
                ConfigurationInfo mConfigurationInfo = (ConfigurationInfo) response;
                if (mConfigurationInfo.getContent() != null) {
                    PreferenceManager.putString("copyright", mConfigurationInfo.getContent().getCopyrightNotice());
                    PreferenceManager.putLong("configurationUpdateTime", Calendar.getInstance().getTimeInMillis());
                    startRequest(new ConfigAndContentService(mConfigurationInfo.getContent().getConfigurationURL()));
                }
            }
        }
        // Reached for null responses, configuration replies and any other response type.
        mSettingsView.dismissProgress();
    }

    @Override
    public void onErrorResponse(Object errorInfo) {
        // A failed logout still signs the user out locally; the flag is cleared so that a later
        // error is handled by the other branch.
        if (isLogoutServiceCalled) {
            isLogoutServiceCalled = false;
            removeData();
        } else {
            mSettingsView.dismissProgress();
            // Other errors count as a failed biometric enable: the switch is reverted and the
            // error code and message go into the tracking event. errorInfo must be a ResponseInfo
            // here for the cast.
            if (errorInfo != null) {
                super.onErrorResponse(errorInfo);
                changeSwitchState(false);
                ResponseInfo responseInfo = (ResponseInfo) errorInfo;
                SparseArray<String> productInfo = new SparseArray<>();
                productInfo.put(29, String.valueOf(responseInfo.getErrorCode()));
                productInfo.put(49, responseInfo.getErrorMessage());
                GATracker.getInstance().trackEvent("Settings", "Biometric", "Enable Failed", 1L, productInfo);
            }
        }
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        // Same routing as onErrorResponse: logout failures still clear local data, and other
        // failures revert the switch.
        if (isLogoutServiceCalled) {
            isLogoutServiceCalled = false;
            removeData();
        } else {
            mSettingsView.dismissProgress();
            super.onFailureResponse(throwable);
            changeSwitchState(false);
        }
    }

    /**
     * this method removes user data from preferences and memory
     */
    private void removeData() {
        if (isDataRemoved)
            return;
        isDataRemoved = true;
        // With KEEP_ME_SIGNED_IN on, the membership ID and any touch ID are saved under keys kept
        // after sign-out. initViews and onCheckedChanged read "bioMetricKey", so a kept ID later
        // lets the switch turn on without the password dialog. Otherwise both keys are removed.
        if (PreferenceManager.getBoolean("KEEP_ME_SIGNED_IN", false)) {
            PreferenceManager.putString("membershipIdKey", AppUtil.getMembershipId());
            // if user logged in using touchid then put touch id in preference which will be reused after logout
            if (!TextUtils.isEmpty(AppUtil.getUserTouchID())) {
                PreferenceManager.putString("bioMetricKey", AppUtil.getUserTouchID());
            }
        } else {
            PreferenceManager.removeValue("bioMetricKey");
            PreferenceManager.removeValue("membershipIdKey");
        }

        // Drops the cached profile and the static rental and reservation responses held in memory.
        AppUtil.removeProfileData();
        CustomerProfileData.getInstance().setCustomer(null);
        RetrievePastRentalsResponse.setRetrievePastRentalsResponse(null);
        RetrieveReservationResponse.setRetrieveReservationResponse(null);
        RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(null);
        RetrieveCurrentRentalsResponse.setRentalData(null);

        PreferenceManager.removeValue("recentReservations");
        PreferenceManager.removeValue("MakeModelDetails");


        PreferenceManager.removeValue("FavoriteLocation");
        // Per-user cached entries are removed, while these three dialog flags are reset to true
        // and the BoolUtils flags to fixed values.
        PreferenceManager.putBoolean("viewmycar", true);
        PreferenceManager.putBoolean("presidentClubDialog", true);
        PreferenceManager.putBoolean("notificationDialog", true);
        PreferenceManager.removeValue("CURRENT_DATE");
        PreferenceManager.removeValue("GRACE_PERIOD_DATE");
        BoolUtils.setIsRetrieveResCalledFromHome(false);
        BoolUtils.setIsShowPickUpOnHome(false);
        BoolUtils.setIsShowExpressExitDialog(true);
        BoolUtils.setIsCurrentRentalServiceCalled(false);

        LocalyticsTracker.unRegisterLocalytics();
        UserPreferences.clearCustomerInfo();
        // Navigation and hiding the progress come last, after all state has been cleared.
        mSettingsView.loadHomeScreen();
        mSettingsView.dismissProgress();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Turning on with no touch ID, in memory or under "bioMetricKey", needs the password
        // dialog, and its callbacks decide the final switch state. With an ID, the preference is
        // set at once. Turning off clears the preference.
        if (isChecked) {
            String userTouchID = AppUtil.getUserTouchID();
            if (TextUtils.isEmpty(userTouchID) && TextUtils.isEmpty(PreferenceManager.getString("bioMetricKey"))) {
                GATracker.getInstance().trackEvent("Settings", "Biometric", "Touch ID Not Set Up");
                showTwoFactorAuthDialog();
            } else {
                PreferenceManager.putBoolean("isfingerprint", true);
                GATracker.getInstance().trackEvent("Settings", "Biometric", "Prompt for Password");
                GATracker.accountGATracking("Success_AccountManagement_TouchIDOptin");
            }
        } else {
            GATracker.getInstance().trackEvent("Settings", "Biometric", "Disable");
            PreferenceManager.putBoolean("isfingerprint", false);
            GATracker.accountGATracking("Success_AccountManagement_TouchIDOptout");
        }
    }

}
