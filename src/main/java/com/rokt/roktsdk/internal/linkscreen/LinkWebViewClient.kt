/*
 * Drives loading status and error handling for a link WebView. Page start and finish feed the view
 * model's loading status, and URL overrides are both remembered and passed to the view model.
 * Main-frame load errors replace the page with error HTML, report a diagnostic and may close the
 * hosting activity. The activity is held weakly, so closing it is skipped once it has been
 * collected.
 */
package com.rokt.roktsdk.internal.linkscreen

import android.app.Activity
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.rokt.roktsdk.internal.util.Constants
import com.rokt.roktsdk.internal.viewmodel.LinkViewModel
import java.lang.ref.WeakReference

internal class LinkWebViewClient(
    private val activity: WeakReference<Activity>,
    private val linkViewModel: LinkViewModel,
    private val errorHandler: (type: Constants.DiagnosticsErrorType, exception: Exception) -> Unit
) : WebViewClient() {

    /**
     * Holds the last URL passed to shouldOverrideUrlLoading. It stays empty until then, and
     * onReceivedError uses the view's URL while it is empty.
     */
    private var url = ""

    private fun finishActivitySafely() {
        activity.get()?.finish()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        linkViewModel.loadingStatusLiveData.k(false)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        linkViewModel.loadingStatusLiveData.k(true)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        val brokenUrl = " ,brokenUrl: ${if (url != "") url else view?.url}"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // (LOLLIPOP = 21)
            // Subresource failures are ignored. Only main-frame errors on API 21 and up reach this
            // branch.
            if (request?.isForMainFrame == true) {
                view?.let { showCustomError(it) }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // (M = 23)
                    errorHandler(
                        Constants.DiagnosticsErrorType.WEBVIEW,
                        Exception("${linkViewModel.errorDetails} $brokenUrl ${error?.description}")
                    )

                    // Only some error descriptions close the browser; without a description it is always closed
                    error?.description?.let { description ->
                        if (description.toString().errorShouldCloseBrowser()) {
                            // For example, a description containing ERR_NAME_NOT_RESOLVED closes
                            // the activity, while ERR_CONNECTION_REFUSED leaves the error page
                            // showing.
                            finishActivitySafely()
                        }
                    } ?: run {
                        finishActivitySafely()
                    }
                } else {
                    // below M (23) there is no error description, so the error's string form is reported instead
                    errorHandler(
                        Constants.DiagnosticsErrorType.WEBVIEW,
                        Exception("${linkViewModel.errorDetails} $brokenUrl error message is not eligible to be collected on version 23 or below: ${error?.toString()}")
                    )
                    // Below API 23, every main-frame error closes the activity.
                    finishActivitySafely()
                }
            }
        }
    }

    /**
     * Any SSL error swaps in the same error HTML as a main-frame load failure.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        view?.let { showCustomError(it) }
    }

    /**
     * Records the URL for later error reports, then lets the view model decide whether the WebView
     * skips loading it.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        this.url = url
        return linkViewModel.shouldOverrideUrlLoading(url)
    }
}
