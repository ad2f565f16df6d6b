/*
 * Shows the account tab in one of two layouts, chosen by AppUtil.showEnhancedProfile(), and pairs
 * the tab with the presenter for that mode. The presenter drives navigation through the
 * IAccountView callbacks here, which open the login, sign-up, edit-account and OTP screens, some
 * of them for a result. onActivityResult routes those results by request code: 101 from sign-up,
 * 102 from OTP validation and 155 from the enhanced edit screen. Only the presenter field for the
 * chosen mode is assigned, so the flag must read the same at creation and when a result arrives.
 */
package com.eldetec.budget.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldetec.budget.presenter.AccountPresenter;
import com.eldetec.budget.presenter.AccountPresenterNonEP;
import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.EditAccountInfoActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.LoginActivity;
import com.eldetec.budget.views.activities.OTPValidationActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAccountView;
import com.budget.androidapp.R;

public class AccountFragment extends BaseFragment implements IAccountView {

    /**
     * Each call to onCreateFragmentPresenter assigns only one of these two fields, depending on
     * the enhanced-profile flag. The other field stays null.
     */
    private AccountPresenter mAccountPresenter;
    private AccountPresenterNonEP mAccountPresenterNonEP;

    @Override
    public int getFragmentLayout() {
        if (AppUtil.showEnhancedProfile()) {
            return R.layout.fragment_account;
        } else {
            return R.layout.fragment_account_non_ep;
        }
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        if (AppUtil.showEnhancedProfile()) {
            mAccountPresenter = new AccountPresenter(this);
            return mAccountPresenter;
        } else {
            mAccountPresenterNonEP = new AccountPresenterNonEP(this);
            return mAccountPresenterNonEP;
        }
    }

    @Override
    protected HomeActivity getCurrentActivity() {
        return (HomeActivity) super.getCurrentActivity();
    }

    @Override
    public void loadLoginScreen() {
        start(LoginActivity.class);
    }

    @Override
    public void loadSignUpScreen() {
        startActivityForResult(new Intent(getActivity(), SignUpActivity.class), 101);
    }

    /**
     * When this page becomes visible, this calls onResume directly. BaseFragment's upload and the
     * presenter's onResume then run each time the page is shown, not only on the lifecycle resume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onResume();
        }
    }

    @Override
    public void loadEditAcctFragment(Bundle bundle) {
        Intent intent = new Intent(getActivity(), EditAccountInfoActivity.class);
        intent.putExtras(bundle);
        // Only the enhanced edit flow is started for a result, with code 155, so only that flow
        // can produce the success snackbar in onActivityResult.
        if (AppUtil.showEnhancedProfile()) {
            startActivityForResult(intent, 155);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void loadOTPValidationScreen(Bundle bundle) {
        // A null bundle means the OTP screen is not opened at all.
        if (bundle != null) {
            Intent intent = new Intent(getActivity(), OTPValidationActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 102);
        }
    }

    @Override
    public void start(Class<? extends BaseActivity> activityClass) {
        startActivity(new Intent(getCurrentActivity(), activityClass));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as a cancelled screen, is ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // After a successful sign-up, this switches the parent pager to page index 3.
                    // The switch is skipped when this fragment is not nested inside a parent
                    // fragment.
                    MyAccountFragment myAccountFragment = (MyAccountFragment) getParentFragment();
                    if (myAccountFragment != null) {
                        myAccountFragment.setViewPagerView(3);
                    }
                    break;
                case 102:
                    // A validated OTP reopens the edit screen through whichever presenter this
                    // mode created.
                    if (AppUtil.showEnhancedProfile()) {
                        mAccountPresenter.loadEditScreen(true);
                    } else {
                        mAccountPresenterNonEP.loadEditScreen(true);
                    }
                    break;
                case 155:
                    // The returned title and message are shown in a snackbar anchored at the email
                    // heading view of the host activity.
                    if (data.getExtras() != null) {
                        String title = data.getExtras().getString("EDIT_SUCCESS_TITLE");
                        String message = data.getExtras().getString("EDIT_SUCCESS_MESSAGE ");
                        UIUtil.showSnackBarWithAction(getCurrentActivity(), getCurrentActivity().findViewById(R.id.txt_email_heading), title, message);
                    }
                    break;
            }
        }
    }
}
