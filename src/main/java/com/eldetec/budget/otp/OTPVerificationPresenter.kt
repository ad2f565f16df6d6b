/*
 * Runs the one-time passcode screen. onCreate reads the sign-in arguments and binds the passcode
 * field and buttons. Submit sends the typed code to EnterpriseToken.verifyOTP, and a token that
 * comes back goes on to OtpAssessmentService. Results return through
 * onEnterpriseTokenSuccess/onEnterpriseTokenFailure and onSuccessResponse/onErrorResponse, which
 * either open the next screen or show a dialog. securityDetails and isPhoneSelected, shared by all
 * paths, choose the verifier channel and membership id. isAlertResend marks a resend started from
 * the error dialog and changes both the analytics labels and what follows a newly sent code.
 */
package com.eldetec.budget.otp

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.eldetec.budget.presenter.BaseFragmentPresenter
import com.eldetec.budget.utils.UserPreferences
import com.eldetec.budget.views.activities.BaseActivity
import com.eldetec.main.analytics.LocalyticsTracker
import com.eldetec.main.constants.AppConstants
import com.eldetec.main.database.PreferenceManager
import com.eldetec.main.models.requests.ResendOTPRequest
import com.eldetec.main.models.responses.AuthenticationResponse
import com.eldetec.main.models.responses.Customer
import com.eldetec.main.models.responses.ResponseInfo
import com.eldetec.main.models.responses.RetrieveReservationResponse
import com.eldetec.main.models.responses.SecurityDetails
import com.eldetec.main.models.responses.Verifier
import com.eldetec.main.models.responses.VerifierOption
import com.eldetec.main.network.EnterpriseToken
import com.eldetec.main.network.IEnterpriseTokenListener
import com.eldetec.main.network.services.OtpAssessmentService
import com.eldetec.main.network.services.ResendOTPService
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.LocalyticsUtil
import com.eldetec.main.utils.LogUtil
import com.eldetec.main.utils.UIUtil
import com.eldetec.main.views.models.DialogData
import com.budget.androidapp.R
import com.google.android.gms.common.api.ApiException

/**
 * Acts as its own click, focus, text and token listener, so every view callback and token result
 * comes back into this one instance.
 */
class OTPVerificationPresenter(baseView: IOTPVerificationView, arguments: Bundle?) : BaseFragmentPresenter(baseView), View.OnClickListener, View.OnFocusChangeListener, IEnterpriseTokenListener, TextWatcher {

    private var mBaseView: View? = null

    private var mBaseActivity: OTPActivity? = null

    private lateinit var mTvOTPSubtitle: TextView

    private lateinit var mEtOTP: EditText

    private lateinit var mTvOTPError: TextView

    private lateinit var mTvSecurityCode: TextView

    private lateinit var mLLSecurityCode: LinearLayout

    private lateinit var mBtnResendCode: Button

    private lateinit var mBtnSubmit: Button

    /**
     * onCreate overwrites this and uses false when the arguments bundle is null, so the true
     * default only holds before onCreate.
     */
    private var isPhoneSelected = true

    // To identify if it is Resend OTP request
    private var isAlertResend: Boolean = false

    /**
     * The same Bundle that was passed in is later updated and handed to the options fragment after
     * a resend.
     */
    private var mBundle: Bundle? = arguments


    /**
     * All three come from the arguments bundle. They are null only when the bundle itself is null,
     * because getBoolean yields false for a missing key.
     */
    private var isTouchIdEnabled: Boolean? = null
    /**
     * handleCustomerDataNavigation reads this with !!, so a completed login requires the arguments
     * bundle to have been supplied.
     */
    private var isKeepMeLoggedIn: Boolean? = null
    private var isFirstTimeLogin: Boolean? = null


    private var iotpVerificationView: IOTPVerificationView? = baseView

    /**
     * Starts from the arguments and is replaced whenever a resend response carries new security
     * details.
     */
    private var securityDetails: SecurityDetails? = null

    /**
     * The host must be an OTPActivity because of the cast. The bundle is read before initViews,
     * which needs securityDetails and isPhoneSelected.
     */
    override fun onCreate(activity: BaseActivity?, savedInstanceState: Bundle?, mBaseView: View?) {
        super.onCreate(activity, savedInstanceState, mBaseView)
        mBaseActivity = activity as OTPActivity
        this.mBaseView = mBaseView
        isPhoneSelected = mBundle?.getBoolean("isPhoneSelected") ?: false
        securityDetails = mBundle?.getParcelable<SecurityDetails>("securityDetails")
        isTouchIdEnabled = mBundle?.getBoolean("touchIdEnabled")
        isKeepMeLoggedIn = mBundle?.getBoolean("keepMeLoggedIn")
        isFirstTimeLogin = mBundle?.getBoolean("firstTimeLogin")
        LogUtil.d("Auth Details:", "$isTouchIdEnabled,$isKeepMeLoggedIn,$isFirstTimeLogin")
        initViews(mBaseView)
    }

    override fun onResume() {
        super.onResume()
        mBaseActivity!!.setToolbarTitle(AppUtil.getAppResources().getString(R.string.txt_verification_code_screen_title))
    }

    /**
     * Captured once in initViews and reused by callOtpAssessmentService. They are not refreshed
     * when securityDetails is later replaced.
     */
    private var email: String? = null


    private var phone: String? = null

    /**
     * Assigns every lateinit view. No click, focus or text callback can run safely before this.
     * Submit starts disabled until onTextChanged sees six characters.
     */
    private fun initViews(mBaseView: View?) {
        mBaseView?.run {
            mTvOTPSubtitle = findViewById(R.id.tv_otp_verification_subtitle)
            mEtOTP = findViewById(R.id.et_otp)
            mTvOTPError = findViewById(R.id.tv_otp_error)
            mTvSecurityCode = findViewById(R.id.tv_security_code)
            mLLSecurityCode = findViewById(R.id.ll_security_code)
            mBtnResendCode = findViewById(R.id.btn_resend_code)
            mBtnResendCode.setOnClickListener(this@OTPVerificationPresenter)
            mBtnSubmit = findViewById(R.id.btn_submit)
            mBtnSubmit.setOnClickListener(this@OTPVerificationPresenter)
            mBtnSubmit.isEnabled = false
            mEtOTP.onFocusChangeListener = this@OTPVerificationPresenter
            mEtOTP.addTextChangedListener(this@OTPVerificationPresenter)

            // To get Email Address User provided for OTP
            email = securityDetails?.verifier?.emailAddress?.value
            // To get Phone Number User provided for OTP
            phone = securityDetails?.verifier?.phoneNumber?.value

            // The subtitle names only the chosen channel. If that channel has no value, the
            // layout's own text stays.
            if (isPhoneSelected) {
                if (!TextUtils.isEmpty(phone)) {
                    mTvOTPSubtitle.text = "${mBaseActivity?.getString(R.string.txt_passcode_subtitle)} ${mBaseActivity?.getString(R.string.txt_phone_number_opt, phone)}"
                }
            } else {
                if (!TextUtils.isEmpty(email)) {
                    mTvOTPSubtitle.text = "${mBaseActivity?.getString(R.string.txt_passcode_subtitle)} ${mBaseActivity?.getString(R.string.txt_email_opt, email)}"
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_resend_code -> {
                // Analytics extras are an index-keyed SparseArray. Key 1 carries the membership id
                // in every event this class sends.
                val array = SparseArray<String>()
                array.put(1, securityDetails?.membershipId)
                mBaseActivity?.sendGATracking("Verification Code", "Click_Resend_Verification_Code", null, array)
                callResendOTPService()
            }
            R.id.btn_submit -> {
                // Passing false makes validateOTP treat the field as unfocused, so an empty code
                // shows the red error state and blocks the request. With no network the click does
                // nothing.
                if (validateOTP(false)) {
                    if (mBaseActivity?.isNetworkAvailable()!!) {
                        // Cleared so that a returned token goes on to assessment instead of just
                        // clearing the field.
                        isAlertResend = false
                        iotpVerificationView?.showProgress(true)
                        EnterpriseToken.verifyOTP(mEtOTP.text.toString().trim(), this@OTPVerificationPresenter)
                        mBaseActivity?.sendGATracking("Verification Code", "OTP_Code_Submit", "OTP_Code", null)
                    }
                }
            }
        }
    }

    /**
     * Clearing the text fires onTextChanged, which hides the error and disables submit until a new
     * code is typed. The resend goes through the captcha-guarded request path.
     */
    private fun callResendOTPService() {
        mEtOTP.setText("")
        iotpVerificationView?.showProgress(true)
        startRequestWithCaptcha(ResendOTPService(this@OTPVerificationPresenter, securityDetails?.membershipId))
    }

    /**
     * Handles resend results. A resend started from the error dialog stays on this screen and asks
     * EnterpriseToken for a new code on the chosen channel. A resend from the button returns to
     * OTPOptionsFragment with the updated details. Both paths need the chosen channel's token to
     * be present because of !!.
     */
    private fun handleAuthSecurityDetailsResponse(successResponse: AuthenticationResponse) {
        if (null != successResponse.securityDetails) {
            securityDetails = successResponse.securityDetails
            val array = SparseArray<String>()
            array.put(1, securityDetails?.membershipId)
            val analyticsLabel: String
            if (isAlertResend) {
                if (isPhoneSelected) {
                    val tokenForPhone = successResponse.securityDetails?.verifier?.phoneNumber?.token
                    EnterpriseToken.sendVerificationCode(tokenForPhone!!, this@OTPVerificationPresenter)
                } else {
                    val tokenForEmail = successResponse.securityDetails?.verifier?.emailAddress?.token
                    EnterpriseToken.sendVerificationCode(tokenForEmail!!, this@OTPVerificationPresenter)
                }
                analyticsLabel = "Resend_Code_Prompt_Success"
            } else {
                // After new OTP is sent, User will redirect to OTP Options Screen
                mBundle?.putBoolean("isPhoneSelected", isPhoneSelected)
                mBundle?.putParcelable("securityDetails", successResponse.securityDetails)
                mBaseActivity?.loadFragment(OTPOptionsFragment(), mBundle)
                analyticsLabel = "Resend_Code_Success"
            }
            // Reset after every resend result so the next verify or resend starts from the
            // button-driven state.
            isAlertResend = false
            mBaseActivity?.sendGATracking("Verification Code", "Submit_Resend_code", analyticsLabel, array)
        }
    }

    /**
     * A response carrying securityDetails is treated as a resend result. Any other
     * AuthenticationResponse is the login result of the assessment call. Other response types only
     * dismiss progress.
     */
    override fun onSuccessResponse(successResponse: Any?) {
        iotpVerificationView?.dismissProgress()
        if (successResponse is AuthenticationResponse) {
            if (successResponse.securityDetails != null) {
                handleAuthSecurityDetailsResponse(successResponse)
            } else {
                handleAuthLoginResponse(successResponse)
            }
        }
        LogUtil.d("TAg", "TAG success:" + successResponse)
    }

    override fun onErrorResponse(errorResponse: Any?) {
        iotpVerificationView?.dismissProgress()
        // Both lock codes lead to the locked dialog, a biometric failure leads to the remove-info
        // dialog, and anything else gets a generic retry dialog.
        val errResponse = errorResponse as ResponseInfo?
        errResponse?.run {
            val array = SparseArray<String>()
            array.put(1, this@OTPVerificationPresenter.securityDetails?.membershipId)

            val analyticsLabel: String
            val analyticsAction: String

            if (!TextUtils.isEmpty(errResponse.errorType) && errResponse.errorType.equals("PRF_LCK_OTP", ignoreCase = true)
                    || (errResponse.errorType.equals("PRF_LCK", ignoreCase = true))) {
                showOTPAccountLockedDialog()
                mBaseActivity?.sendGATracking("Verification Code", "OTP_Code_Submit", "OTP_Code_Account_Locked", array)
            } else if (!TextUtils.isEmpty(errResponse.errorType) && errResponse.errorType.equals("BIOMETRIC_VALIDATION_FAILED", ignoreCase = true)) {
                showRemoveMyInfoDialog(errResponse.errorMessage)
            } else {
                showError(AppUtil.getAppContext().getString(R.string.txt_please_try), AppUtil.getAppContext().getString(R.string.txt_btn_ok), false)
            }


            // GA error analytics
            if (!TextUtils.isEmpty(errResponse.serviceName)) {
                // Error message and code are added to the same extras only when the response names
                // its service.
                array.put(49, errResponse.errorMessage)
                array.put(29, errResponse.errorCode?.toString())

                when {
                    // The service name is matched against OtpAssessmentService's simple class
                    // name. Every other named service is reported as a resend failure, labelled by
                    // whether the resend came from the dialog.
                    errResponse.serviceName.equals(OtpAssessmentService::class.java.simpleName, ignoreCase = true) -> {
                        analyticsLabel = "OTP_Code_Failure"
                        analyticsAction = "OTP_Code_Submit"
                    }
                    else -> {
                        analyticsLabel = if (isAlertResend) {
                            "Resend_Code_Prompt_Failure"
                        } else {
                            "Resend_Code_Failure"
                        }
                        analyticsAction = "Submit_Resend_code"
                    }
                }
                isAlertResend = false
                mBaseActivity?.sendGATracking("Verification Code", analyticsAction, analyticsLabel, array)
            }
        }
    }


    /**
     * The title is the server's error message. OK clears session and stored customer data, then
     * reloads home with both flags false.
     */
    private fun showRemoveMyInfoDialog(errResponse: String) {
        val dialogData = DialogData()
        dialogData.isCancelable = true
        dialogData.title = errResponse
        dialogData.positiveBtnText = mBaseActivity?.getString(R.string.txt_btn_ok)
        dialogData.setPositiveBtnClick { dialogInterface, i ->
            dialogInterface.dismiss()
            AppUtil.removeDataOnSessionExpire()
            UserPreferences.clearCustomerInfo()
            iotpVerificationView?.loadHomeScreen(false,false)
        }
        UIUtil.showAlertDialog(mBaseActivity, dialogData)
    }

    /**
     * Progress is dismissed after the base handling, so a transport failure never leaves the
     * spinner showing.
     */
    override fun onFailureResponse(failure: Throwable?) {
        super.onFailureResponse(failure)
        iotpVerificationView?.dismissProgress()
    }

    /**
     * The base profile handling runs first, then this class chooses where to navigate.
     */
    private fun handleAuthLoginResponse(successResponse: AuthenticationResponse) {
        handleProfileRetrieveResponse(successResponse)
        handleCustomerDataNavigation(successResponse)
    }

    private fun handleCustomerDataNavigation(successResponse: AuthenticationResponse) {
        // Without a customer nothing is tracked and no screen changes.
        val mCustomer = successResponse.customer ?: return
        val array = SparseArray<String>()
        array.put(1, securityDetails?.membershipId)
        array.put(30, mCustomer.membershipDetails?.membershipTier)

        val analyticsLabel = if (isPhoneSelected)
            "OTP_Code_Success_Text" else "OTP_Code_Success_Email"

        mBaseActivity?.sendGATracking("Verification Code", "OTP_Code_Submit", analyticsLabel, array)


        // Checks run in order: an unlinked partner profile wins over an unactivated membership,
        // and only a fully ready profile gets the stored login preferences.
        when {
            isProfileNotLinkedWithAmazon(mCustomer.partnerInfoList) -> {
                setAmazonLoginData(mCustomer, successResponse)
                iotpVerificationView?.loadHomeScreen(true,true)
            }
            AppUtil.isProfileNotActivated(mCustomer.membershipDetails) -> {
                loadActivateScreen(mCustomer)
            }
            else -> {
                // Stores the login data and the membership id, clears any saved confirmation
                // number and records the keep-me-signed-in choice before finishing the login.
                AppUtil.setUserLoginPrefData(mCustomer, successResponse.responseInfo)
                PreferenceManager.putString("membershipIdKey", AppUtil.getMembershipId())
                PreferenceManager.putString("confirmationNumber", null)
                PreferenceManager.putBoolean("KEEP_ME_SIGNED_IN", isKeepMeLoggedIn!!)
                handleCustomerResponse(successResponse)
            }
        }
    }

    private fun loadActivateScreen(mCustomer: Customer?) {
        val bundle = Bundle()
        bundle.putParcelable("customer", mCustomer)
        iotpVerificationView?.loadActivationScreen(bundle)
    }

    /**
     * Marks the sign-in as a regular, non-first-time login with fingerprint on, and drops cached
     * reservations so the new user sees none from a previous session.
     */
    fun handleCustomerResponse(successResponse: AuthenticationResponse) {
        val mCustomer = successResponse.customer

        if (mCustomer != null) {
            AppConstants.IS_AMAZON_LOGIN = false
            PreferenceManager.putBoolean("isFirstTimeLogin", false)
            PreferenceManager.putBoolean("isfingerprint", true)
            RetrieveReservationResponse.setRetrieveReservationResponse(null)
            PreferenceManager.removeValue("recentReservations")

            LocalyticsUtil.sendCustomDimensions(mCustomer)
            callDBUpdate(mCustomer)
            callOtherBackgroundService(mCustomer)
        }
    }


    /**
     * Stored customer info is cleared before the new customer is set, so no fields from an earlier
     * profile remain. Home opens with (false, true).
     */
    private fun callDBUpdate(mCustomer: Customer) {
        PreferenceManager.putBoolean("expressConsentDialogShow", true)
        UserPreferences.clearCustomerInfo()
        UserPreferences.getInstance().customer = mCustomer
        iotpVerificationView?.loadHomeScreen(false, true)
        LocalyticsTracker.registerLocalytics(mCustomer.membershipDetails.membershipId)
    }

    /**
     * Cannot be cancelled. OK closes the whole activity, so a locked account cannot retry from
     * this screen.
     */
    private fun showOTPAccountLockedDialog() {
        val dialogData = DialogData()
        dialogData.icon = R.drawable.ic_dark_alert
        dialogData.isCancelable = false
        dialogData.subTitleCentered = mBaseActivity?.getString(R.string.title_account_locked)
        dialogData.message = mBaseActivity?.getString(R.string.txt_error_act_locked)
        dialogData.positiveBtnText = mBaseActivity?.getString(R.string.txt_btn_ok)
        dialogData.setPositiveBtnClick { dialogInterface, i ->
            dialogInterface.dismiss()
            mBaseActivity?.finish()
        }
        UIUtil.showAlertDialog(mBaseActivity, dialogData)
    }

    /**
     * Returns false only when the field is unfocused and empty. Focus leaving an empty field gives
     * a red border and a visible error. While the field is focused, the result is always true and
     * the normal border is restored.
     */
    private fun validateOTP(hasFocus: Boolean): Boolean {
        val mOTPText = mEtOTP.text.toString()
        mTvOTPError.visibility = if (!hasFocus && TextUtils.isEmpty(mOTPText)) View.VISIBLE else View.GONE
        if (!hasFocus && TextUtils.isEmpty(mOTPText)) {
            mLLSecurityCode.setBackgroundResource(R.drawable.border_red)
            return false
        }
        mLLSecurityCode.setBackgroundResource(R.drawable.cardview_border)
        return true
    }

    /**
     * Toggles the error text and the red or normal border together, so the two never disagree.
     */
    private fun setErrorField(showError: Boolean, txtErrorView: TextView, parentView: View) {
        if (showError) {
            txtErrorView.visibility = View.VISIBLE
        } else {
            txtErrorView.visibility = View.GONE
        }
        if (showError) {
            parentView.setBackgroundResource(R.drawable.border_red)
        } else {
            parentView.background = ContextCompat.getDrawable(mBaseActivity!!, R.drawable.cardview_border)
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v?.id) {
            R.id.et_otp -> validateOTP(hasFocus)
        }
    }

    /**
     * Status code 36010 with a message containing "exhausted" still runs the assessment, with an
     * empty token. Any other failure offers a dialog whose button resends the code. That branch
     * reads message with !!.
     */
    override fun onEnterpriseTokenFailure(apiException: ApiException?) {
        iotpVerificationView?.dismissProgress()
        LogUtil.d("TAg", "TAG onEnterpriseTokenFailure")

        val array = SparseArray<String>()
        apiException?.run {
            array.put(1, securityDetails?.membershipId)
            array.put(49, message)
            array.put(29, statusCode.toString())

            if (statusCode == 36010 && message!!.contains("exhausted")) {
                callOtpAssessmentService("")
            } else {
                showError(AppUtil.getAppContext().getString(R.string.txt_please_try_resend), AppUtil.getAppContext().getString(R.string.txt_resend), true)
            }
        }
        // Sent even when apiException is null, in which case the extras are empty.
        mBaseActivity?.sendGATracking("Verification Code", "OTP_Code_Submit", "OTP_Verification_Failure", array)
    }


    /**
     * Empty token: only challenge-success analytics. "challengeStatusMessage" is checked first,
     * case-sensitively, because it also contains "StatusMessage" and would otherwise match the
     * case-insensitive branch. Both failure branches expect at least two ';'-separated parts, e.g.
     * "x;y" gives label "x" and message "y". Any other string is a real token.
     */
    override fun onEnterpriseTokenSuccess(token: String) {
        iotpVerificationView?.dismissProgress()

        val array = SparseArray<String>()
        // securityDetails must be non-null here because of !!.
        array.put(1, securityDetails!!.membershipId)

        when {
            token.isEmpty() -> {
                mBaseActivity?.sendGATracking("Verification Code", "Submit_Resend_code", "OTP_Challenge_Success", array)
            }
            token.contains("challengeStatusMessage") -> {
                val tokens = token.split(Regex(";"))
                val label = tokens[0]
                val message = tokens[1]
                array.put(49, label)
                array.put(29, message)
                mBaseActivity?.sendGATracking("Verification Code", "Login Verification", "OTP_Challenge_Failure", array)
                showError(AppUtil.getAppContext().getString(R.string.txt_error_reached_max), AppUtil.getAppContext().getString(R.string.txt_btn_ok), false)
            }
            token.contains("statusMessage", true) -> {
                val tokens = token.split(";")
                val label = tokens[0]
                val message = tokens[1]
                array.put(49, label)
                array.put(29, message)
                mBaseActivity?.sendGATracking("Verification Code", "OTP_Code_Submit", "OTP_Verification_Failure", array)

                setErrorField(true, mTvOTPError, mLLSecurityCode)
            }
            else -> {
                mBaseActivity?.sendGATracking("Verification Code", "OTP_Code_Submit", "OTP_Verification_Success", null)
                // In the dialog-resend flow the token only confirms the new code was sent, so the
                // field is cleared for re-entry rather than assessed.
                if (isAlertResend) {
                    mEtOTP.setText("")
                    setErrorField(false, mTvOTPError, mLLSecurityCode)
                } else {
                    callOtpAssessmentService(token)
                }
            }
        }
        LogUtil.d("TAg", "TAG token:$token")
    }

    /**
     * Builds a request carrying only the chosen channel's verifier. The value is left unset when
     * that channel's captured value is empty. The token can be the empty string from the
     * exhausted-attempts path.
     */
    private fun callOtpAssessmentService(accessToken: String?) {
        iotpVerificationView?.showProgress(true)
        val resendOTPRequest = ResendOTPRequest()
        val verifierOptionReq = VerifierOption()
        val verifierReq = Verifier()

        if (isPhoneSelected) {
            if (!TextUtils.isEmpty(phone)) {
                verifierOptionReq.value = phone
            }
            verifierOptionReq.token = accessToken
            verifierReq.phoneNumber = verifierOptionReq
        } else {
            if (!TextUtils.isEmpty(email)) {
                verifierOptionReq.value = email
            }
            verifierOptionReq.token = accessToken
            verifierReq.emailAddress = verifierOptionReq
        }

        val secure = SecurityDetails()
        secure.verifier = verifierReq

        resendOTPRequest.setSecurityDetails(secure)
        // Unlike the resend, assessment goes through the plain request path. Its results come back
        // to onSuccessResponse or onErrorResponse.
        startRequest(OtpAssessmentService(resendOTPRequest, this@OTPVerificationPresenter, securityDetails?.membershipId))
    }


    /**
     * When isResendCode is true, OK sets isAlertResend before resending, which sends the
     * resend-success path back to EnterpriseToken instead of to the options screen.
     */
    private fun showError(message: String, positiveButton: String, isResendCode: Boolean) {
        val generalDialogData = DialogData()
        generalDialogData.icon = R.drawable.ic_alert
        generalDialogData.message = message
        generalDialogData.positiveBtnText = positiveButton
        generalDialogData.setCapsDisable(true)
        generalDialogData.setPositiveBtnClick { dialogInterface, i ->
            dialogInterface.dismiss()
            if (isResendCode) {
                isAlertResend = true
                callResendOTPService()

                val array = SparseArray<String>()
                array.put(1, securityDetails?.membershipId)
                mBaseActivity?.sendGATracking("Verification Code", "Click_Resend_Prompt", "", array)
            }
        }
        UIUtil.showAlertDialog(mBaseActivity, generalDialogData)
    }


    /**
     * Every edit clears the error state. Submit is enabled only at exactly six characters after
     * trimming: "123456" enables it, while " 12345 " trims to five and leaves it disabled.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        setErrorField(false, mTvOTPError, mLLSecurityCode)
        mBtnSubmit.isEnabled = s.toString().trim().length == 6
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
