/*
 * Obtains reCAPTCHA Enterprise tokens and runs the account challenge and OTP verification flow,
 * reporting each outcome to an IEnterpriseTokenListener. One shared RecaptchaHandle is created by
 * initializeReCaptcha and reused by getEnterpriseToken and sendVerificationCode. If no handle
 * exists when a token is requested, initialization runs first and then repeats the request with
 * the action, service name and listener saved in the object's fields. sendVerificationCode stores
 * a VerificationHandle that verifyOTP needs, so the challenge must succeed before an OTP can be
 * checked. All results arrive asynchronously through Task listeners, and analytics events are
 * recorded around token execution.
 */
package com.eldetec.main.network

import android.util.SparseArray
import com.eldetec.main.analytics.GATracker
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.LogUtil
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.recaptcha.Recaptcha
import com.google.android.gms.recaptcha.RecaptchaAction
import com.google.android.gms.recaptcha.RecaptchaActionType
import com.google.android.gms.recaptcha.RecaptchaHandle
import com.google.android.gms.recaptcha.RecaptchaResultData
import com.google.android.gms.recaptcha.VerificationHandle
import com.google.android.gms.tasks.Task
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * To get Google enterprise token for feature user's
 */
object EnterpriseToken {
    private val TAG = EnterpriseToken::class.simpleName
    /**
     * Set only by a successful init and never cleared here; while it is null, token and challenge
     * requests cannot run.
     */
    private var handle: RecaptchaHandle? = null
    /**
     * These two fields let the retry after initialization repeat the same request.
     */
    private var actionType = ""
    private var serviceName = ""
    /**
     * Written by sendVerificationCode and by an unsuccessful verifyOTP; verifyOTP does nothing
     * while it is null.
     */
    private var verificationHandle: VerificationHandle? = null
    /**
     * Assigned only in getEnterpriseToken, which is the only caller here that passes isGetToken
     * true, so the init callbacks that read it run after it is set.
     */
    private lateinit var mListener: IEnterpriseTokenListener

    /**
     * To get Google enterprise token.
     */
    @JvmStatic
    fun getEnterpriseToken(
        mActionType: String,
        mServiceName: String,
        listener: IEnterpriseTokenListener
    ) {
        // Saved first because initializeReCaptcha reads these fields when it re-enters this method
        // after init succeeds.
        actionType = mActionType
        mListener = listener
        serviceName = mServiceName

        // Stays null exactly when no handle exists, and that selects the initialization path
        // below.
        var isTokenExecuted: Task<RecaptchaResultData>? = null
        // Recorded on every call, so a request that waits for initialization logs this event
        // twice: once now and once on re-entry.
        trackGA("Data_GER_Execute", 0, null, serviceName)
        if (handle != null) {
            isTokenExecuted = Recaptcha.getClient(AppUtil.getAppContext())
                .execute(handle!!, RecaptchaAction(RecaptchaActionType(actionType)))
                .addOnSuccessListener { result ->
                    // Required: Handle result.
                    val token: String = result.tokenResult
                    if (token.isNotEmpty()) {
                        LogUtil.d("Token ", "Token received")
                        listener.onEnterpriseTokenSuccess(token)
                        trackGA(
                            "Success_GER_Execute",
                            0,
                            null,
                            serviceName
                        )
                    }
                }.addOnFailureListener { e ->
                    if (e is ApiException) {
                        // Required: Handle reCAPTCHA Enterprise API errors using
                        // StatusCodes
                        listener.onEnterpriseTokenFailure(e)
                        trackGA(
                            "Fail_GER_Execute",
                            e.statusCode,
                            e.message,
                            serviceName
                        )
                    }
                }
        }

        // No handle yet: initialize first, then request the token again
        if (isTokenExecuted == null) {
            initializeReCaptcha(true)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun initializeReCaptcha(isGetToken: Boolean = false) {
        // Does nothing once a handle exists, so repeated calls do not re-initialize.
        if (handle == null) {
            val client = Recaptcha.getClient(AppUtil.getAppContext())
            // Example: getEnterpriseToken with no handle, then init succeeds, the handle is
            // stored, and getEnterpriseToken runs again and now executes.
            client.init(AppUtil.getEnterpriseSiteKey()).addOnSuccessListener { recaptchaHandle ->
                handle = recaptchaHandle
                if (isGetToken && handle != null) {
                    getEnterpriseToken(actionType, serviceName, mListener)
                }
            }.addOnFailureListener {
                // Failure is reported only when a token request is waiting; a call made with the
                // default false reports nothing.
                val apiException = it as ApiException
                if (isGetToken) {
                    mListener.onEnterpriseTokenFailure(apiException)
                }
            }
        }
    }

    @JvmStatic
    fun sendVerificationCode(requestToken: String, listener: IEnterpriseTokenListener) {
        // Without a handle this returns with no callback at all.
        if (handle != null) {
            val client = Recaptcha.getClient(AppUtil.getAppContext()).challengeAccount(
                handle!!,
                requestToken
            )
            client.addOnSuccessListener { verificationHandle ->
                this.verificationHandle = verificationHandle
                // A valid handle means the challenge was sent, signalled as success with an empty
                // string. An invalid one also goes to onEnterpriseTokenSuccess, carrying a fixed
                // status text, so callers tell the two cases apart by the string.
                if (verificationHandle?.isValid!!) {
                    listener.onEnterpriseTokenSuccess("")
                    LogUtil.d(TAG, "TAG Token Challenge Success")
                } else {
                    val errorMessage = "challengeStatusMessage: " + "otpSendExhausted" +
                            ";statusCode: " + "2FA-operationChallengeAbortedToken"
                    LogUtil.d(TAG, "TAG Token Challenge else Success with Error : $errorMessage")
                    listener.onEnterpriseTokenSuccess(errorMessage)
                }
            }.addOnFailureListener {
                val apiException = it as ApiException
                LogUtil.e(TAG, "TAG Token Failure: ${apiException.message} ${apiException.statusCode}")
                listener.onEnterpriseTokenFailure(apiException)
            }
        }
    }

    @JvmStatic
    fun verifyOTP(otpPIN: String, listener: IEnterpriseTokenListener) {
        // Runs only after a successful sendVerificationCode has stored the handle.
        if (verificationHandle != null) {
            val client = Recaptcha.getClient(AppUtil.getAppContext()).verifyAccount(
                otpPIN,
                verificationHandle!!
            )
            client.addOnSuccessListener { result ->
                if (result?.verificationStatus?.isSuccess == true) {
                    val token = result.recaptchaToken().orNull()
                    listener.onEnterpriseTokenSuccess(token!!)
                    LogUtil.d(TAG, "TAG Token OTP Success")
                } else {
                    // The result's new handle replaces the stored one for the next attempt; if it
                    // carries none, the field becomes null and later calls to verifyOTP do
                    // nothing.
                    verificationHandle = result?.verificationHandle()?.orNull()

                    val errorMessage = "statusMessage: " + result?.verificationStatus?.statusMessage +
                            ";statusCode: " + result?.verificationStatus?.statusCode
                    LogUtil.d(TAG, "TAG Token OTP else Success : $errorMessage")
                    listener.onEnterpriseTokenSuccess(errorMessage)
                }
            }.addOnFailureListener {
                val apiException = it as ApiException
                LogUtil.e(TAG, "TAG Token OTP Failure: ${apiException.message} ${apiException.statusCode}")
                listener.onEnterpriseTokenFailure(apiException)
            }
        }
    }

    /**
     * Collects custom dimensions keyed by integer index. A zero status code and a null or blank
     * message are left out, so the execute and success events carry only keys 4 and 67.
     */
    private fun trackGA(action: String, statusCode: Int, message: String?, serviceName: String) {
        val customDimension = SparseArray<String>()
        customDimension.put(4, getUserState())
        customDimension.put(67, serviceName)
        if (statusCode != 0) {
            customDimension.put(29, statusCode.toString())
        }
        if (!message.isNullOrBlank()) {
            customDimension.put(49, message)
        }
        GATracker.getInstance().trackEvent(
            "General",
            action,
            serviceName,
            customDimension
        )
    }

    /**
     * Authentication is checked before recognition, so a user who is both is reported as
     * Authenticated.
     */
    private fun getUserState(): String = when {
        AppUtil.isUserAuthenticated() -> "Authenticated"
        AppUtil.isUserRecognized() -> "Recognized"
        else -> "Anonymous"
    }
}
