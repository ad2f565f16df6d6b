// Stand-in for the bot-defence SDK (not served by the registry). A bot-defence service is not
// rebuilt: start() gives this run a new visitor id and tells the delegate of the header that
// carries it; no request is ever challenged or blocked, so the response handlers answer "not
// blocked" and a WebView is left as the app set it up.
package com.perimeterx.mobile_sdk

import android.app.Application
import android.webkit.WebView
import android.webkit.WebViewClient
import com.perimeterx.mobile_sdk.main.PXPolicy
import java.util.UUID

object PerimeterX {

    private var visitorId: String? = null

    fun start(application: Application, appId: String, delegate: PerimeterXDelegate, policy: PXPolicy) {
        val id = UUID.randomUUID().toString()
        visitorId = id
        delegate.perimeterxHeadersWereUpdated(hashMapOf("X-PX-AUTHORIZATION" to id), appId)
    }

    /** Null until start has run. */
    fun vid(appId: String?): String? = visitorId

    /** The headers to add to a request: once started, the authorization header with the visitor id. */
    fun headersForURLRequest(appId: String?): Map<String, String>? =
        visitorId?.let { mapOf("X-PX-AUTHORIZATION" to it) } ?: emptyMap()

    fun isRequestBlockedError(responseBody: String): Boolean = false

    /** True when the SDK handled a block; the stand-in never blocks, so it never calls challengeResult. */
    fun handleResponse(responseBody: String, appId: String?, challengeResult: (String) -> Unit): Boolean = false

    fun blockedErrorBody(): String = ""

    fun challengeCancelledErrorBody(): String? = null

    fun challengeSolvedErrorBody(): String? = null

    fun setupWebView(webView: WebView, webViewClient: WebViewClient) {
    }
}
