/*
 * Shows the account preferences page inside a HomeActivity and acts as the view for
 * PreferencesPresenter, which decides when to open login, sign-up or the edit preferences screen.
 * Sign-up and editing are started for a result with request codes 101 and 155. Only a successful
 * sign-up result is acted on, by moving the parent MyAccountFragment's pager to page 3.
 */
package com.eldetec.budget.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.PreferencesPresenter;
import com.eldetec.budget.views.activities.BaseActivity;
import com.eldetec.budget.views.activities.EditPrefInfoActivity;
import com.eldetec.budget.views.activities.HomeActivity;
import com.eldetec.budget.views.activities.LoginActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.main.views.interfaces.IPreferencesView;
import com.budget.androidapp.R;

public class PreferencesFragment extends BaseFragment implements IPreferencesView {

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_preferences;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new PreferencesPresenter(this);
    }

    /**
     * Narrows the return type, so any host other than HomeActivity throws ClassCastException here.
     */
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
        // Started from the fragment so request code 101 comes back to this fragment's
        // onActivityResult.
        startActivityForResult(new Intent(getActivity(), SignUpActivity.class), 101);
    }

    @Override
    public void loadEditPrefsActivity(Bundle bundle) {
        Intent intent = new Intent(getActivity(), EditPrefInfoActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 155);
    }

    /**
     * Uses getCurrentActivity as the context, which brings in the HomeActivity precondition.
     */
    @Override
    public void start(Class<? extends BaseActivity> activityClass) {
        startActivity(new Intent(getCurrentActivity(), activityClass));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and the edit preferences code 155 leave the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // getParentFragment is null when this fragment is not nested, and then the
                    // pager is left as it is.
                    MyAccountFragment myAccountFragment = (MyAccountFragment) getParentFragment();
                    if (myAccountFragment != null) {
                        myAccountFragment.setViewPagerView(3);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
