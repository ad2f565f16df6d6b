/*
 * Shows the OTP validation screen through its presenter. When asked to load the login screen, it
 * ends the host OTPValidationActivity with an OK result instead.
 */
package com.eldetec.budget.views.fragments;

import android.app.Activity;

import com.eldetec.budget.presenter.BaseFragmentPresenter;
import com.eldetec.budget.presenter.OTPValidationPresenter;
import com.eldetec.budget.views.activities.OTPValidationActivity;
import com.eldetec.main.views.interfaces.IOTPValidationView;
import com.budget.androidapp.R;

/**
 * Screen to validate OTP
 *
 */
public class OTPValidationFragment extends BaseFragment implements IOTPValidationView{

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new OTPValidationPresenter(this);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_otp_validation;
    }

    @Override
    public void loadLoginScreen() {
        // Under any other host activity this call does nothing. Otherwise RESULT_OK is set for the
        // activity that started the host, and then the host finishes.
        if (getActivity() instanceof OTPValidationActivity) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
