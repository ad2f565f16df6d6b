package com.rokt.roktsdk.internal.linkscreen

import android.webkit.WebView
import com.rokt.roktsdk.internal.util.Constants

// error descriptions that should result in a browser exit
internal fun String.errorShouldCloseBrowser(): Boolean =
    contains("ERR_UNKNOWN_URL_SCHEME") ||
            contains("ERR_NAME_NOT_RESOLVED")

/**
 * Replaces the current content with the bundled error HTML, passed as UTF-8 text rather than
 * base64.
 */
internal fun showCustomError(webView: WebView) {
    webView.loadData(
        Constants.ERROR_HTML,
        "text/html; charset=utf-8",
        "UTF-8"
    )
}
