/*
 * Shows the driver-license step of account sign-up inside SignUpActivity, with
 * DriverLicensePresenter holding the screen's logic. Continue hides this view from accessibility
 * services and moves to the protection-coverages step. The toolbar's home and close items go back
 * or raise the close-sign-up dialog, and other code can ask for the phone-number error through
 * showPhoneNumberError.
 */
package com.eldetec.budget.views.fragments;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.DriverLicensePresenter;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAcctCreationDriverLicense;
import com.budget.androidapp.R;

public class DriverLicenseFragment  extends BaseFragment implements IAcctCreationDriverLicense {

    /**
     * Set in onCreate; the menu handlers skip their action while it is null.
     */
    private SignUpActivity mSignUpActivity;
    private DriverLicensePresenter mDLPresenter;

    @Override
    public int getFragmentLayout() {
        return R.layout.account_creation_driver_license;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mDLPresenter = new DriverLicensePresenter(this);
        return mDLPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSignUpActivity = (SignUpActivity) getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public void onContinueClick(Bundle bundle) {
        if (mBaseView != null) {
            // Keeps accessibility services off this screen and all its descendants as the next
            // step replaces it.
            mBaseView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
        ((SignUpActivity) getActivity()).replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_CRT_PROTECTION_COVERAGES, bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (null != mSignUpActivity) {
                    mSignUpActivity.onBackPressed();
                }
                // Both items report the event as handled even when the activity reference is null,
                // so no other handler receives them.
                return true;

            case R.id.menu_close:
                if (null != mSignUpActivity) {
                    // The dialog receives the profile-completion status computed from the stored
                    // membership details.
                    mSignUpActivity.closeSignUpFlowDialog(UIUtil.getUserProfileCompletionStatus(UserPreferences
                            .getMemberShipDetails()));
                }
                return true;
        }
        return false;
    }

    public void showPhoneNumberError() {
        // The presenter exists only after onCreateFragmentPresenter has run; before that this call
        // does nothing.
        if (mDLPresenter != null) {
            mDLPresenter.showPhoneNumberError();
        }
    }
}
