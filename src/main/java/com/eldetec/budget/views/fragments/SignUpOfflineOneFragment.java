/*
 * First data-entry step of the offline sign-up flow. The presenter collects the user's input and
 * calls onContinueClick with a bundle, which this fragment forwards to the activity to show step
 * two. The close item asks the presenter for the abandon dialog. Back presses reach this fragment
 * once onResume registers it, and onDestroy cancels the presenter's outstanding requests.
 */
package com.eldetec.budget.views.fragments;

import android.os.Bundle;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.SignUpOfflineOnePresenter;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.views.interfaces.ISignUpOfflineOneView;
import com.budget.androidapp.R;

/**
 * When user will input all information then send user to OfflineTwoFragment.
 */
public class SignUpOfflineOneFragment extends BaseFragment implements ISignUpOfflineOneView,
        SignUpActivity.OnBackPressedListener {

    private SignUpOfflineOnePresenter mSignUpOfflineOnePresenter;
    private SignUpActivity mSignUpActivity;

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mSignUpOfflineOnePresenter = new SignUpOfflineOnePresenter(this);
        return mSignUpOfflineOnePresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached host activity; the cast requires the fragment to live in SignUpActivity.
        mSignUpActivity = (SignUpActivity) getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_signup_offline_one;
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
            mSignUpOfflineOnePresenter.showAbandonDialog();
            return true;
        }
        return false;
    }

    /**
     * The presenter's bundle becomes the arguments of step two unchanged; getActivity is cast
     * directly, so this must only run while the fragment is attached.
     */
    @Override
    public void onContinueClick(Bundle bundle) {
        ((SignUpActivity) getActivity()).replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_OFFLINE_STEP_2, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSignUpOfflineOnePresenter != null)
            mSignUpOfflineOnePresenter.onCancelRequest();
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored until the presenter exists.
        if(mSignUpOfflineOnePresenter!=null) {
            if (!mSignUpActivity.getSupportFragmentManager().popBackStackImmediate())
                mSignUpActivity.finish();
            else
                mSignUpActivity.getSupportFragmentManager().popBackStack();
        }
    }

}
