/*
 * Second data-entry step of the offline sign-up flow, opened from step one. When the presenter
 * reports continue, its bundle becomes the arguments of the review step. Back presses reach this
 * fragment once onResume registers it. They cancel the presenter's pending requests before popping
 * back to step one. The close item shows the abandon dialog, and onDestroy cancels requests again.
 */
package com.eldetec.budget.views.fragments;

import android.os.Bundle;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.SignUpOfflineTwoPresenter;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.views.interfaces.ISignUpOfflineTwoView;
import com.budget.androidapp.R;

/**
 * This OfflineTwoFragment is called from OfflineOneFragment.
 */
public class SignUpOfflineTwoFragment extends BaseFragment implements ISignUpOfflineTwoView,
        SignUpActivity.OnBackPressedListener {
    private SignUpOfflineTwoPresenter mSignUpOfflineTwoPresenter;
    private SignUpActivity mSignUpActivity;


    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mSignUpOfflineTwoPresenter = new SignUpOfflineTwoPresenter(this);
        return mSignUpOfflineTwoPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSignUpActivity = (SignUpActivity) getActivity();
        setHasOptionsMenu(true);

    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_signup_offline_two;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_close) {
            mSignUpOfflineTwoPresenter.showAbandonDialog();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSignUpOfflineTwoPresenter != null)
            mSignUpOfflineTwoPresenter.onCancelRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSignUpActivity != null) {
            mSignUpActivity.setOnBackPressedListener(this);
        }
    }

    /**
     * The bundle built by the presenter is passed on unchanged as the review step's arguments.
     */
    @Override
    public void onContinueClick(Bundle bundle) {
        ((SignUpActivity) getActivity()).replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_OFFLINE_REVIEW, bundle);
    }

    @Override
    public void onBackPressed() {
        // Cancelling before the pop drops any request this step started as the user leaves it.
        if (mSignUpOfflineTwoPresenter != null)
            mSignUpOfflineTwoPresenter.onCancelRequest();
        mSignUpActivity.getSupportFragmentManager().popBackStack();
    }

}
