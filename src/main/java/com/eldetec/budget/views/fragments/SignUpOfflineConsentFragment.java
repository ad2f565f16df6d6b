/*
 * Consent step of the offline sign-up flow. The presenter drives the screen: it asks the fragment
 * to open the consent web view for a result, and later passes a Customer so the fragment can move
 * the activity on to account activation. While resumed, the fragment receives the activity's back
 * presses and answers them by popping the back stack. The close menu item instead asks the
 * presenter to show the abandon dialog, and onDestroy cancels pending presenter requests.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.SignUpOfflineConsentPresenter;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.views.interfaces.ISignUpOfflineConsentView;
import com.budget.androidapp.R;

/**
 * Consent step of the offline sign up flow; opens the consent web view
 * and afterwards sends the user to OfflineActivateFragment.
 */
public class SignUpOfflineConsentFragment extends BaseFragment implements ISignUpOfflineConsentView,
        SignUpActivity.OnBackPressedListener {
    private SignUpOfflineConsentPresenter mSignUpOfflineConsentPresenter;
    private SignUpActivity mSignUpActivity;

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mSignUpOfflineConsentPresenter = new SignUpOfflineConsentPresenter(this);
        return mSignUpOfflineConsentPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSignUpActivity = (SignUpActivity) getActivity();
        setHasOptionsMenu(true);

    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_signup_offline_consent;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSignUpActivity != null) {
            mSignUpActivity.setOnBackPressedListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_close) {
            mSignUpOfflineConsentPresenter.showAbandonDialog();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSignUpOfflineConsentPresenter != null)
            mSignUpOfflineConsentPresenter.onCancelRequest();
    }

    @Override
    public void loadWebViewScreen(Intent intent) {
        // Started for a result under request code 120 rather than with startActivity, so the
        // outcome of the consent page can come back to this fragment.
        startActivityForResult(intent, 120);
    }

    @Override
    public void loadAccountActivate(Customer customer) {
        // Navigation is skipped silently when the activity is gone or no customer was supplied.
        if (mSignUpActivity != null && customer != null) {
            Bundle bundle = new Bundle();
            // The customer travels in the new step's arguments as a Parcelable under the key
            // "customer".
            bundle.putParcelable("customer", customer);
            mSignUpActivity.replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_OFFLINE_ACTIVATE, bundle);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous step instead of leaving the flow.
        mSignUpActivity.getSupportFragmentManager().popBackStack();
    }
}
