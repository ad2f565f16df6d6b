/*
 * Review step of the offline sign-up flow, reached from step two. The presenter decides where to
 * go next: loadExpressConsent opens the consent step, while loadAccountActivate goes straight to
 * activation. Both pass the Customer as a Parcelable in the next step's arguments. onClickEdit and
 * the back key both pop the back stack to return to step two; Edit pops immediately, while back
 * queues the pop. The close item shows the abandon dialog through the presenter, and onDestroy
 * cancels its requests.
 */
package com.eldetec.budget.views.fragments;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.SignUpOfflineReviewPresenter;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.views.interfaces.ISignUpOfflineReviewView;
import com.budget.androidapp.R;

/**
 * This OfflineReviewFragment is called from OfflineTwoFragment.
 * OfflineReviewFragment is responsible to show fragment and user can tap
 * Continue it will call OfflineConsentFragment and user can tap Edit it
 * will navigate back to OfflineTwoFragment
 */
public class SignUpOfflineReviewFragment extends BaseFragment implements ISignUpOfflineReviewView,
        SignUpActivity.OnBackPressedListener {
    private SignUpOfflineReviewPresenter mSignUpOfflineReviewPresenter;
    private SignUpActivity mSignUpActivity;


    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mSignUpOfflineReviewPresenter = new SignUpOfflineReviewPresenter(this);
        return mSignUpOfflineReviewPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSignUpActivity = ((SignUpActivity) getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_signup_offline_review;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_close) {
            mSignUpOfflineReviewPresenter.showAbandonDialog();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSignUpOfflineReviewPresenter != null)
            mSignUpOfflineReviewPresenter.onCancelRequest();
    }

    @Override
    public void onClickEdit() {
        // The cached activity is read into a local typed as FragmentActivity, which is all that
        // popBackStackImmediate needs.
        FragmentActivity signUpActivity = mSignUpActivity;
        if (signUpActivity != null) {
            // The immediate pop runs synchronously, so step two is back on screen before this
            // method returns.
            signUpActivity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSignUpActivity != null) {
            // Re-registered on each resume, so this step handles back rather than a step it had
            // covered.
            mSignUpActivity.setOnBackPressedListener(this);
        }
    }


    @Override
    public void loadExpressConsent(Customer customer) {
        // Both navigation methods do nothing when the activity reference or the customer is null.
        if (mSignUpActivity != null && customer != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("customer", customer);
            mSignUpActivity.replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_OFFLINE_CONSENT, bundle);
        }
    }

    @Override
    public void loadAccountActivate(Customer customer) {
        if (mSignUpActivity != null && customer != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("customer", customer);
            mSignUpActivity.replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_OFFLINE_ACTIVATE, bundle);
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike onClickEdit, this pop is queued and carried out later by the fragment manager.
        mSignUpActivity.getSupportFragmentManager().popBackStack();
    }
}
