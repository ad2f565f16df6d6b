package com.eldetec.main.network

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.webkit.WebView
import android.webkit.WebViewClient
import com.eldetec.main.analytics.GATracker
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.CryptoUtil
import com.perimeterx.mobile_sdk.PerimeterX
import com.perimeterx.mobile_sdk.PerimeterXDelegate
import com.perimeterx.mobile_sdk.main.PXPolicy
import java.util.HashMap
import kotlin.jvm.JvmStatic

/**
 * To integrate and handle Perimeter SDK
 */
object PerimeterXManager : PerimeterXDelegate {

    var perimeter: PerimeterX = PerimeterX
        private set
    /**
     * Empty until the delayed read in start succeeds; events tracked earlier end in an empty vid
     * suffix, e.g. "type_".
     */
    var PerimeterVid: String = ""

    /**
     * Both challenge handlers report code "1" and the SDK's body text in the same slots.
     */
    override fun perimeterxChallengeCancelledHandler(appId: String) {
        val responseBody = this.perimeter.challengeCancelledErrorBody()
        val customDimension = SparseArray<String>()
        customDimension.put(29, "1")
        customDimension.put(49, responseBody)
        GATracker.getInstance().trackPerimeterSdk(
            "Failure_PerimeterResponse_Canceled",
            "${AppUtil.getPerimeterServiceType()}_${this.PerimeterVid}",
            customDimension
        )
    }

    override fun perimeterxChallengeSolvedHandler(appId: String) {
        val responseBody = this.perimeter.challengeSolvedErrorBody()
        val customDimension = SparseArray<String>()
        customDimension.put(29, "1")
        customDimension.put(49, responseBody)
        GATracker.getInstance().trackPerimeterSdk(
            "Failure_PerimeterResponse_Solved",
            "${AppUtil.getPerimeterServiceType()}_${this.PerimeterVid}",
            customDimension
        )
    }

    override fun perimeterxRequestBlockedHandler(url: String?, appId: String) {
        val requestBlocked = "ChallengedBlockedError: " + this.perimeter.blockedErrorBody()
        println(requestBlocked)
    }

    override fun perimeterxHeadersWereUpdated(headers: HashMap<String, String>, appId: String) {
        println("PerimeterX Headers Were Updated")
    }

    @JvmStatic
    fun start(application: Application) {
        val keyEncrypt = AppUtil.getPerimeterSDKKey()
        val perimeterKey = CryptoUtil.decrypt(keyEncrypt)
        val keyEncrypt2 = AppUtil.getPerimeterWebIdKey()
        CryptoUtil.decrypt(keyEncrypt2)
        this.start(application, perimeterKey)
        // Logged after the private start returns, including when its start attempt failed and was
        // caught.
        GATracker.getInstance().trackPerimeterSdk("Data_PerimeterSDK_Start", "vidStart", null)
    }

    private fun start(application: Application, appId: String) {
        val policy = PXPolicy()
        policy.doctorCheckEnabled = false
        val domainName =  AppUtil.getPerimeterAppDomainUrl()
        val domainName2 = AppUtil.getPerimeterWebDomainUrl()
        println("Domain: $domainName , $domainName2")
        // Both domains are registered under the same appId.
        policy.setDomains(arrayListOf(domainName, domainName2), appId)
        println("AppId:  $appId")

        try {
            this.perimeter.start(application, appId, this, policy)
            // The vid is read after a delay to give the SDK time to start
            Handler(Looper.getMainLooper()).postDelayed({
                this.perimeter.vid(null)?.let {
                    PerimeterVid = it
                    println("vid: $PerimeterVid")
                    GATracker.getInstance().trackPerimeterSdk(
                        "Success_PerimeterSDK_Start",
                        "vidSuccess_$PerimeterVid",
                        null
                    )
                }
            }, 2000)
        } catch (e: Exception) {
            // Only exceptions thrown synchronously by start land here, and then the vid read is
            // never scheduled.
            val customDimension = SparseArray<String>()
            customDimension.put(29, "1")
            customDimension.put(49, e.message)
            GATracker.getInstance().trackPerimeterSdk(
                "Failure_PerimeterSDK_Start",
                "vidFailure",
                customDimension
            )
        }
    }

    @JvmStatic
    fun loadWebView(mWebView: WebView, webViewClient: WebViewClient)  {
        PerimeterX.setupWebView(mWebView, webViewClient)
    }
}
