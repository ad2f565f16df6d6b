/*
 * Shows the verification-code options layout and creates its OTPOptionsPresenter. It keeps a typed
 * reference to the presenter and hands the same object to the base class as its fragment
 * presenter.
 */
package com.eldetec.budget.otp

import com.eldetec.budget.presenter.BaseFragmentPresenter
import com.eldetec.budget.views.fragments.BaseFragment
import com.budget.androidapp.R

class OTPOptionsFragment : BaseFragment(), IOTPOptionsView {

    private var otpOptionsPresenter: OTPOptionsPresenter? = null

    override fun onCreateFragmentPresenter(): BaseFragmentPresenter {
        otpOptionsPresenter = OTPOptionsPresenter(this)
        return otpOptionsPresenter as BaseFragmentPresenter
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_otp_options
    }

}
