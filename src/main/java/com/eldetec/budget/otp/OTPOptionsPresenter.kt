/*
 * Drives the options screen, where the user chooses to receive a new verification code by phone or
 * by email. onCreate stores the activity and view, reads the security details and fills the
 * contact cards. It must run before any click, because the views are lateinit. Clicks keep at most
 * one box checked and enable Send only while one is checked. Send requests a code through
 * EnterpriseToken using the chosen contact's token. The success and failure callbacks either open
 * a new verification fragment with the shared bundle or show an error dialog, and each outcome is
 * sent to analytics.
 */
package com.eldetec.budget.otp

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.cardview.widget.CardView
import com.eldetec.budget.presenter.BaseFragmentPresenter
import com.eldetec.budget.views.activities.BaseActivity
import com.eldetec.main.models.responses.SecurityDetails
import com.eldetec.main.network.EnterpriseToken
import com.eldetec.main.network.IEnterpriseTokenListener
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.LogUtil
import com.eldetec.main.utils.UIUtil
import com.eldetec.main.views.models.DialogData
import com.budget.androidapp.R
import com.google.android.gms.common.api.ApiException
import com.google.android.material.checkbox.MaterialCheckBox

class OTPOptionsPresenter(baseView: IOTPOptionsView) :
    BaseFragmentPresenter(baseView),
    View.OnClickListener,
    IEnterpriseTokenListener {

    private var iotpOptionsView: IOTPOptionsView? = baseView
    private var mBaseActivity: OTPActivity? = null
    /**
     * Read from the saved-state bundle in onCreate. When that bundle is null, this stays null and
     * initViews hides both contact cards.
     */
    private var securityDetails: SecurityDetails? = null
    private var mBaseView: View? = null
    /**
     * Shared bundle that sendButtonClick fills with the security details and the selection flag.
     * It is later passed as the new verification fragment's arguments.
     */
    private var bundle: Bundle? = null
    private var mChkBxEmail: MaterialCheckBox? = null
    private var mChkBxPhone: MaterialCheckBox? = null
    private lateinit var mEtEmail: EditText
    private lateinit var mEtPhone: EditText
    private lateinit var mBtnSendCode: Button
    private var cvPhoneNumberView: CardView? = null
    private var cvEmailIDView: CardView? = null

    override fun onCreate(activity: BaseActivity, savedInstanceState: Bundle?, view: View?) {
        super.onCreate(activity, savedInstanceState, view)
        this.mBaseActivity = activity as OTPActivity
        mBaseView = view
        bundle = savedInstanceState
        securityDetails =
            savedInstanceState?.getParcelable("securityDetails")
        initViews(mBaseView)
    }

    private fun initViews(view: View?) {
        mBaseActivity!!.setToolbarTitle(
            AppUtil.getAppResources().getString(R.string.txt_verification_code_options_screen_title)
        )
        view?.let {
            cvPhoneNumberView = it.findViewById(R.id.cv_phone_number)
            cvEmailIDView = it.findViewById(R.id.cv_email_id)
            mEtPhone = it.findViewById(R.id.et_phone)
            mEtEmail = it.findViewById(R.id.et_email)
            mChkBxPhone = it.findViewById(R.id.chk_bx_phone)
            mChkBxEmail = it.findViewById(R.id.chk_bx_email)
            mBtnSendCode = it.findViewById(R.id.btn_send_code)

            val emailID = securityDetails?.verifier?.emailAddress?.value
            val phoneNumber = securityDetails?.verifier?.phoneNumber?.value

            // A card is shown only when its value is non-empty. For example, with an email but no
            // phone number, only the email card is visible.
            if (!TextUtils.isEmpty(emailID)) {
                cvEmailIDView?.visibility = View.VISIBLE
                mEtEmail.setText(emailID)
            } else {
                cvEmailIDView?.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(phoneNumber)) {
                cvPhoneNumberView?.visibility = View.VISIBLE
                mEtPhone.setText(phoneNumber)
            } else {
                cvPhoneNumberView?.visibility = View.GONE
            }

            mBtnSendCode.setOnClickListener(this)
            mChkBxPhone?.setOnClickListener(this)
            mChkBxEmail?.setOnClickListener(this)
            // Send starts disabled until onClick sees a checked box.
            mBtnSendCode.isEnabled = false
        }
    }

    /**
     * Both boxes behave like radio buttons. A click always checks the tapped box and unchecks the
     * other, so tapping an already checked box leaves it checked.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.chk_bx_email -> {
                mChkBxEmail!!.isChecked = true
                mChkBxPhone!!.isChecked = false
            }
            R.id.chk_bx_phone -> {
                mChkBxEmail!!.isChecked = false
                mChkBxPhone!!.isChecked = true
            }
            R.id.btn_send_code -> {
                // Without a network, the click does nothing apart from the enable check below.
                if (mBaseActivity?.isNetworkAvailable()!!) sendButtonClick()
            }
        }
        // Runs after every handled click. Because of the `!!`, it needs both checkboxes to have
        // been found in initViews.
        if (mChkBxEmail!!.isChecked || mChkBxPhone!!.isChecked) mBtnSendCode.isEnabled =
            true else mBtnSendCode.isEnabled = false
    }


    private fun sendButtonClick() {
        iotpOptionsView?.showProgress(false)
        // If bundle is null, these puts have no effect, and the verification fragment is later
        // loaded with null arguments.
        bundle?.putParcelable("securityDetails", securityDetails)

        val customDimen = SparseArray<String>()
        customDimen.put(
            1,
            securityDetails!!.membershipId
        )

        // A channel is used only if its box is checked and its verifier entry has a non-empty
        // token. If neither case holds, the progress shown above is dismissed and no request is
        // sent.
        if (mChkBxPhone!!.isChecked && securityDetails?.verifier?.phoneNumber != null &&
            !TextUtils.isEmpty(securityDetails?.verifier?.phoneNumber?.token)
        ) {
            // Tells the next verification screen which channel the code went to: true for phone,
            // false for email.
            bundle?.putBoolean("isPhoneSelected", true)
            EnterpriseToken.sendVerificationCode(
                securityDetails?.verifier?.phoneNumber?.token!!,
                this
            )
            mBaseActivity?.sendGATracking(
                "Verification Code Option",
                "Submit_Resend_code",
                "Resend_Code_Text",
                customDimen
            )
        } else if (mChkBxEmail!!.isChecked && securityDetails?.verifier?.emailAddress != null &&
            !TextUtils.isEmpty(securityDetails?.verifier?.emailAddress?.token)
        ) {
            bundle?.putBoolean("isPhoneSelected", false)
            EnterpriseToken.sendVerificationCode(
                securityDetails?.verifier?.emailAddress?.token!!,
                this
            )
            mBaseActivity?.sendGATracking(
                "Verification Code Option",
                "Submit_Resend_code",
                "Resend_Code_Email",
                customDimen
            )
        } else {
            iotpOptionsView?.dismissProgress()
        }
    }

    override fun onEnterpriseTokenSuccess(token: String) {
        iotpOptionsView?.dismissProgress()
        val customDimen = SparseArray<String>()
        customDimen.put(
            1, securityDetails!!.membershipId
        )
        // A successful callback can still carry a challenge error. In that case the string is
        // split on ";", and index 1 needs at least one separator. For example, "a;b" puts "a" in
        // dimension 49 and "b" in dimension 29.
        if (token.contains("challengeStatusMessage")) {
            val challengeStrings = token.split(";")
            val errorTxt = challengeStrings[0]
            val challengeStatus = challengeStrings[1]
            customDimen.put(49, errorTxt)
            customDimen.put(29, challengeStatus)
            mBaseActivity?.sendGATracking(
                "Verification Code Option",
                "Login Verification",
                "OTP_Challenge_Failure",
                customDimen
            )
            showError(
                AppUtil.getAppContext().getString(R.string.txt_error_reached_max),
                AppUtil.getAppContext().getString(R.string.txt_btn_ok)
            )
        } else {
            mBaseActivity?.sendGATracking(
                "Verification Code Option",
                "Submit_Resend_code",
                "OTP_Challenge_Success",
                customDimen
            )
            LogUtil.d("TAg", "TAG token received")
            // Opens a new verification fragment with the filled bundle. This goes through
            // loadFragment, so back from there returns to this options screen.
            mBaseActivity?.loadFragment(OTPVerificationFragment(), bundle)
        }
    }

    override fun onEnterpriseTokenFailure(apiException: ApiException?) {
        iotpOptionsView?.dismissProgress()
        LogUtil.d("TAg", "TAG onEnterpriseTokenFailure")
        showError(
            AppUtil.getAppContext().getString(R.string.txt_please_try),
            AppUtil.getAppContext().getString(R.string.txt_btn_ok)
        )

        val customDimen = SparseArray<String>()
        customDimen.put(
            29, apiException?.statusCode.toString()
        )
        customDimen.put(
            49, apiException?.message
        )
        mBaseActivity?.sendGATracking(
            "Verification Code Option",
            "Submit_Resend_code",
            "OTP_Challenge_Failure",
            customDimen
        )
    }

    /**
     * Builds an alert with a single OK button whose only action is to dismiss the dialog, and
     * shows it over the hosting activity.
     */
    private fun showError(message: String, positiveBtn: String) {
        val dialogData = DialogData()
        dialogData.icon = R.drawable.ic_alert
        dialogData.message = message
        dialogData.positiveBtnText = positiveBtn
        dialogData.positiveBtnClick = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            return@OnClickListener
        }
        UIUtil.showAlertDialog(mBaseActivity, dialogData)
    }
}
