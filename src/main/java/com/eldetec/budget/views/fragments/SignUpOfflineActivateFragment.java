/*
 * Final step of the offline sign-up flow, shown inside SignUpActivity. The presenter is built on
 * demand and returned to the base class, and onDestroy tells it to cancel pending work. While the
 * fragment is resumed it takes over the activity's back handling and turns off the home-back
 * behaviour. Both back and the close menu item end the sign-up activity, and loadLoginScreen
 * replaces the activity with the login screen.
 */
package com.eldetec.budget.views.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.SignUpOfflineActivatePresenter;
import com.eldetec.budget.views.activities.LoginActivity;
import com.eldetec.budget.views.activities.SignUpActivity;
import com.eldetec.main.views.interfaces.ISignUpOfflineActivateView;
import com.budget.androidapp.R;

/**
 * Last step of the offline sign up flow; leads the user to the login screen.
 */
public class SignUpOfflineActivateFragment extends BaseFragment implements ISignUpOfflineActivateView,
        SignUpActivity.OnBackPressedListener {
    /**
     * Kept so onDestroy can cancel its requests; it stays null until onCreateFragmentPresenter
     * runs.
     */
    private SignUpOfflineActivatePresenter mSignUpOfflineActivatePresenter;
    private SignUpActivity mSignUpActivity;


    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mSignUpOfflineActivatePresenter = new SignUpOfflineActivatePresenter(this);
        return mSignUpOfflineActivatePresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be SignUpActivity; the cached reference is null-checked by
        // the menu and resume handlers.
        mSignUpActivity = ((SignUpActivity) getActivity());
        setHasOptionsMenu(true);

    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_signup_offline_activate;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items left by earlier steps or by the activity, so only the
        // confirm-selection menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_confirm_selection, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close is routed through the activity's back handling rather than finishing the activity
        // here.
        if (item.getItemId() == R.id.menu_close) {
            if (mSignUpActivity != null)
                mSignUpActivity.onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSignUpActivity != null) {
            // Registering on every resume makes this step the receiver of back presses while it is
            // on screen.
            mSignUpActivity.setOnBackPressedListener(this);
            mSignUpActivity.isHomeBack(false);
        }
    }

    @Override
    public void loadLoginScreen() {
        // The sign-up activity is finished before the login screen starts, so back from login does
        // not return to sign-up.
        mSignUpActivity.finish();
        start(LoginActivity.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSignUpOfflineActivatePresenter != null)
            mSignUpOfflineActivatePresenter.onCancelRequest();
    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
    }
}
