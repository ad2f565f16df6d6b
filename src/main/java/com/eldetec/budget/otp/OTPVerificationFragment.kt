/*
 * Hosts the OTP verification screen and forwards its work to an OTPVerificationPresenter, which it
 * builds from the fragment's arguments. The presenter then calls back through IOTPVerificationView
 * to move the user to the home screen or to the activation step of sign-up.
 */
package com.eldetec.budget.otp

import android.content.Intent
import android.os.Bundle
import com.eldetec.budget.presenter.BaseFragmentPresenter
import com.eldetec.budget.views.activities.HomeActivity
import com.eldetec.budget.views.activities.LoginActivity
import com.eldetec.budget.views.activities.SignUpActivity
import com.eldetec.budget.views.fragments.BaseFragment
import com.budget.androidapp.R

class OTPVerificationFragment : BaseFragment(),
    IOTPVerificationView {

    private var otpVerificationPresenter: OTPVerificationPresenter? = null

    /**
     * This is a member function, so a caller needs an existing instance to use it; it returns a
     * new fragment carrying the bundle, not this one.
     */
    fun newInstance(bundle: Bundle):OTPVerificationFragment{
        val otpVerificationFragment = OTPVerificationFragment()
        otpVerificationFragment.arguments = bundle
        return otpVerificationFragment
    }


    override fun getFragmentLayout(): Int = R.layout.fragment_otp_verification


    override fun onCreateFragmentPresenter(): BaseFragmentPresenter {
        // Keeps a typed reference to the presenter and also hands it back to the base class, so
        // both refer to the same object.
        otpVerificationPresenter = OTPVerificationPresenter(this, arguments)
        return otpVerificationPresenter as OTPVerificationPresenter
    }


    override fun loadHomeScreen(isFromAmazon: Boolean, isFromLogin: Boolean) {
        // Skips navigation when the fragment is no longer attached, since the intent needs a
        // context.
        if (activity != null) {
            val openHomeScreenIntent = Intent(activity, HomeActivity::class.java)
            openHomeScreenIntent.putExtra("isFromAmazon",
                isFromAmazon)
            openHomeScreenIntent.putExtra("isFromLogin",
                isFromLogin)
            // Clearing the task makes HomeActivity the new root, so Back cannot return to the
            // login or OTP screens.
            openHomeScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(openHomeScreenIntent)
            if (activity is LoginActivity) {
                requireActivity().finish()
            }
        }
    }



    override fun loadActivationScreen(mBundle: Bundle) {
        val intent = Intent(activity, SignUpActivity::class.java)
        intent.putExtras(mBundle)
        // SignUpActivity reads this flag to open its activation step. The caller's bundle is
        // copied first, so this value overrides any same-named key in it.
        intent.putExtra("ActivationScreen", true)
        startActivity(intent)
        activity?.finish()
    }


}
