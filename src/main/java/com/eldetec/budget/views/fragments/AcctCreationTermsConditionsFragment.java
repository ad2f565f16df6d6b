/*
 * Shows the terms-and-conditions step inside the sign-up flow. The presenter calls back either to
 * open a document in a web view or to advance to the offline account activation step. The host is
 * cast to SignUpActivity in onCreate and is then used for navigation and for the toolbar menu, so
 * this fragment only works inside that activity.
 */
package com.eldetec.budget.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.eldetec.budget.presenter.AcctCreationTermsConditionsPresenter;
import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.utils.UserPreferences;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.budget.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAcctCreationTermsConditionsView;
import com.budget.androidapp.R;

public class AcctCreationTermsConditionsFragment extends BaseFragment implements IAcctCreationTermsConditionsView {

    private SignUpActivity signUpActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast throws if the fragment is attached to any other activity.
        signUpActivity = (SignUpActivity) getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_account_creation_terms_conditions;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new AcctCreationTermsConditionsPresenter(this);
    }

    @Override
    public void loadWebView(String url, boolean isTermsAndCondition) {
        Intent intent = new Intent(getCurrentActivity(), TermsConditionsWebViewActivity.class);
        intent.putExtra("EXPRESS_CONSENT_URL", url);
        // The one flag does two jobs: it marks the URL as a PDF, and it picks the toolbar title,
        // terms when true and privacy notice when false.
        intent.putExtra("IS PDF URL", isTermsAndCondition);
        intent.putExtra("toolbarTitle", (isTermsAndCondition) ? getActivity().getString(R.string.txt_preferred_terms) : getActivity().getString(R.string.privacy_notice));
        startActivity(intent);
    }

    @Override
    public void loadAccountActive() {
        if (mBaseView != null) {
            // Hides the whole view tree from accessibility services before the activity switches
            // to the next step.
            mBaseView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
        this.signUpActivity.replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_OFFLINE_ACTIVATE, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                signUpActivity.onBackPressed();
                return true;

            case R.id.menu_close:
                // Close asks the activity to confirm leaving sign-up and passes it the completion
                // status computed from the stored membership details.
                signUpActivity.closeSignUpFlowDialog(UIUtil.getUserProfileCompletionStatus(UserPreferences.getMemberShipDetails()));
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so that items added earlier are dropped and only this menu's
        // items remain.
        menu.clear();
        inflater.inflate(R.menu.menu_confirm_selection, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
