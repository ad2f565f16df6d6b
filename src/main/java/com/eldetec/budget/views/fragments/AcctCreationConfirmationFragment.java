/*
 * Shows the confirmation after an account is created. Its presenter calls back either to move on
 * to the login screen or to open the terms of use.
 */
package com.eldetec.budget.views.fragments;

import com.eldetec.budget.presenter.AcctCreationConfirmationPresenter;
import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.views.activities.LoginActivity;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAcctCreationConfirmationView;
import com.budget.androidapp.R;

public class AcctCreationConfirmationFragment extends BaseFragment implements IAcctCreationConfirmationView {

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_account_creation_confirmation;
    }

    @Override
    public void onContinueClick() {
        start(LoginActivity.class);
    }

    @Override
    public void loadTermsAndConditions() {
        // The terms open as a fixed external page in the browser, not in an in-app view.
        UIUtil.openBrowserScreen(getContext(), "https://www.carrental.example/car-rental/html/mobile/terms-of-use.html");
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new AcctCreationConfirmationPresenter(this);
    }
}
