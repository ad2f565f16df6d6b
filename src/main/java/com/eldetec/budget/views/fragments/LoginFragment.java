/*
 * Login screen view that LoginPresenter controls through ILoginView callbacks, mostly by launching
 * other activities with bundles the presenter builds. Three request codes link launches to
 * results: 0 for the security settings page, 102 for OTP validation and 456 for the permission
 * request. Each result is passed back to a presenter method, or for a cancelled OTP it clears
 * stored profile data.
 */
package com.eldetec.budget.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.eldetec.budget.otp.OTPActivity;
import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.LoginPresenter;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.LoginActivity;
import com.eldetec.budget.views.activities.OTPValidationActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.budget.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ILoginView;
import com.budget.androidapp.R;

public class LoginFragment extends BaseFragment implements ILoginView {

    private LoginPresenter mLoginPresenter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_login;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mLoginPresenter = new LoginPresenter(this);
        return mLoginPresenter;
    }

    @Override
    public void loadHomeScreen(boolean isFromAmazon,boolean isFromLogin) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.putExtra("isFromAmazon",isFromAmazon);
            intent.putExtra("isFromLogin",isFromLogin);
            startActivity(intent);
            // Finishes only when the host is LoginActivity, so other hosts stay on the back stack;
            // both flags are passed through unchanged as extras.
            if (getActivity() instanceof LoginActivity) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void loadSignUpScreen() {
        start(SignUpActivity.class);
    }

    @Override
    public void loadForgetPassScreen(String apiUrl) {
        // A null or empty URL opens nothing.
        if (!TextUtils.isEmpty(apiUrl)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(apiUrl));
            startActivity(browserIntent);
        }
    }

    @Override
    public void loadTermsAndConditions() {
        //Opening up Terms and condition screen URL with our own webview window
        Intent intent = new Intent(getActivity(), TermsConditionsWebViewActivity.class);
        // The terms URL depends on the user's country of residence, and the toolbar title comes
        // from resources.
        intent.putExtra("EXPRESS_CONSENT_URL", UIUtil.getTermsOfUseURL(AppUtil.getCountryCodeOfResidence()));
        intent.putExtra("toolbarTitle", getActivity().getString(R.string.terms_of_use_android));
        startActivity(intent);
    }

    @Override
    public void loadSystemSettings() {
        // Code 0 sends the return from security settings to setFingerprintStatus.
        startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), 0);
    }

    /**
     * This method is used to load the activation screen.
     * This screen is shown to the customer, whose account is not activated.
     *
     * @param bundle - bundle object
     */
    @Override
    public void loadActivationScreen(Bundle bundle) {
        if (bundle != null) {
            //Bringing up 'Account Verification' screen
            Intent intent = new Intent(getActivity(), SignUpActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("ActivationScreen", true);
            startActivity(intent);
        }
    }

    /**
     * This method is used to load the otp screen
     *
     * @param bundle - bundle object
     */
    @Override
    public void loadOTPValidationScreen(Bundle bundle) {
        if (bundle != null) {
            Intent intent = new Intent(getActivity(), OTPValidationActivity.class);
            intent.putExtras(bundle);
            // Code 102 links to onActivityResult: OK lets the presenter handle the customer
            // response, and cancel removes profile data.
            startActivityForResult(intent, 102);
        }
    }

    /**
     * This method is used to create new account in offline mode.
     *
     * @param bundle - bundle object
     */
    @Override
    public void loadSignUpOfflineScreen(Bundle bundle) {
        if (bundle != null) {
            Intent intent = new Intent(getActivity(), SignUpActivity.class);
            intent.putExtras(bundle);
            // Same sign-up activity as activation, told apart by the OfflineAccount extra instead
            // of ActivationScreen.
            intent.putExtra("OfflineAccount", true);
            startActivity(intent);
        }
    }

    /**
     * This is responsible to load the help screen.
     */
    @Override
    public void loadHelpScreen() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "LoginScreen");
            intent.putExtra("SCREEN NAME", "Login");
            startActivity(intent);
        }
    }

    @Override
    public void loadOTPFlow(Bundle bundle) {
        Intent intent = new Intent(getActivity(), OTPActivity.class);
        // Unlike the other loaders, the bundle is used without a null check.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 456 refreshes the fingerprint option whatever the grant results are.
        if (requestCode == 456) {
            mLoginPresenter.setFingerprintOption();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is checked first and needs no particular result code, since the settings screen
        // gives none that matters.
        if (requestCode == 0) {
            mLoginPresenter.setFingerprintStatus();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            mLoginPresenter.handleCustomerResponse();
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 102) {
            AppUtil.removeProfileData();
        }
    }
}
