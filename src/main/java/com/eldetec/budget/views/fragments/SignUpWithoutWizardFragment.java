/*
 * Entry sign-up screen that offers account creation without the step-by-step offline wizard. The
 * presenter chooses between two paths, and each passes along the presenter's bundle.
 * onContinueClick moves the activity on to the credit-card step, while loadSignUpWithWizardScreen
 * starts the offline wizard at step one. The screen also opens the terms of use and the privacy
 * policy in a web-view activity. Unlike the wizard steps, back, home and close all raise the
 * abandon dialog, and pending requests are cancelled in onDetach rather than in onDestroy.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.BasePresenter;
import com.eldetec.budget.presenter.SignUpWithoutWizardPresenter;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.budget.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAcctCreationWithoutWizardView;
import com.budget.androidapp.R;

public class SignUpWithoutWizardFragment extends BaseFragment implements IAcctCreationWithoutWizardView,
        SignUpActivity.OnBackPressedListener {
    /**
     * Declared with the concrete type but cancelled through the BasePresenter type in onDetach.
     */
    private SignUpWithoutWizardPresenter mSignUpWithoutWizardPresenter;
    private SignUpActivity signUpActivity;

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mSignUpWithoutWizardPresenter = new SignUpWithoutWizardPresenter(this);
        return mSignUpWithoutWizardPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once; the cast requires the host to be SignUpActivity. The dialog code and the
        // back-listener registration null-check this reference.
        signUpActivity = (SignUpActivity) getActivity();
        setHasOptionsMenu(true);

    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_account_creation_wizard;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (signUpActivity != null) {
            signUpActivity.setOnBackPressedListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            // Home and close fall through to the same case, so the toolbar's up arrow also leads
            // to the abandon prompt.
            case android.R.id.home:
            case R.id.menu_close:
                if (signUpActivity != null) {
                    // Title and message come from string resources, and the third argument is
                    // passed as null.
                    signUpActivity.abandonOfflineSignUpFlowDialog(getString(R.string.txt_abandon_offline_sign_up_flow_title),
                            getString(R.string.txt_abandon_offline_sign_up_flow_msg),null);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back shows the same abandon dialog as the close item, so back does not leave the screen
        // directly.
        if (signUpActivity != null) {
            signUpActivity.abandonOfflineSignUpFlowDialog(getString(R.string.txt_abandon_offline_sign_up_flow_title),
                    getString(R.string.txt_abandon_offline_sign_up_flow_msg),null);
        }
    }

    @Override
    public void onContinueClick(Bundle bundle) {
        ((SignUpActivity) getActivity()).replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_CRT_CREDIT_CARD, bundle);
    }

    @Override
    public void loadSignUpWithWizardScreen(Bundle bundle) {
        ((SignUpActivity) getActivity()).replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_OFFLINE_STEP_1, bundle);
    }

    @Override
    public void loadTermsAndConditions() {
        // The terms of use URL is chosen by the country of residence from AppUtil. The privacy
        // policy uses the locale code supplied by the presenter instead.
        Intent intent = new Intent(getActivity(), TermsConditionsWebViewActivity.class);
        // Both link screens send the URL under the EXPRESS_CONSENT_URL extra and the title under
        // toolbarTitle.
        intent.putExtra("EXPRESS_CONSENT_URL", UIUtil.getTermsOfUseURL(AppUtil.getCountryCodeOfResidence()));
        intent.putExtra("toolbarTitle", getActivity().getString(R.string.txt_avis_terms_of_use));
        startActivity(intent);
    }

    @Override
    public void loadPrivacyPolicy(String localeCode) {
        Intent intent = new Intent(signUpActivity, TermsConditionsWebViewActivity.class);
        intent.putExtra("EXPRESS_CONSENT_URL", UIUtil.getPrivacyTermsURL(localeCode));
        intent.putExtra("toolbarTitle", getActivity().getString(R.string.txt_privacy_policy));
        startActivity(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter is copied to a local before the null check. cancelRequest is the
        // BasePresenter method, not the onCancelRequest used by the wizard steps.
        BasePresenter presenter = mSignUpWithoutWizardPresenter;
        if (presenter != null) {
            presenter.cancelRequest();
        }
    }
}
