/*
 * Shows a discount offer inside the home screen. The presenter sends the user to sign-up, login,
 * help or offline account creation, each through an intent whose extras tell the target screen
 * where the user came from. onDetach restores the host HomeActivity's status-bar drawing, toolbar
 * and bottom view.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;

import com.eldetec.budget.presenter.AmazonDiscountPresenter;
import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.views.activities.HelpActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.LoginActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.interfaces.IAmazonDiscountView;
import com.budget.androidapp.R;

public class AmazonDiscountFragment extends BaseFragment implements IAmazonDiscountView {

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_amazon_discount;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new AmazonDiscountPresenter(this);
    }

    @Override
    public void loadSignUpScreen() {
        start(SignUpActivity.class);
    }

    @Override
    public void loadHelpScreen() {
        // Skipped when the fragment is detached, because the intent needs the activity as its
        // context.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), HelpActivity.class);
            intent.putExtra("IS_ANONYMOUS_HELP_CLICKED", true);
            intent.putExtra("KeyReferrerScreenName", "LoginScreen");
            intent.putExtra("SCREEN NAME", "Login");
            startActivity(intent);
        }
    }

    @Override
    public void loadLoginScreen() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // This extra tells the login screen it was opened from this offer.
        intent.putExtra("isFromAmazon", true);
        startActivity(intent);
    }

    @Override
    public void loadOfflineScreen() {
        Intent intent = new Intent(getActivity(), SignUpActivity.class);
        intent.putExtra("OfflineAccount", true);
        startActivity(intent);
    }

    @Override
    protected HomeActivity getCurrentActivity() {
        return (HomeActivity) super.getCurrentActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This runs on every detach, however the fragment left, so the home screen's status bar,
        // toolbar and bottom view are always put back.
        AppUtil.drawBehindStatusBar(getCurrentActivity().getWindow(), getCurrentActivity());
        getCurrentActivity().showToolbar();
        getCurrentActivity().showBottomView();
    }
}
