/*
 * OkHttp interceptor that attaches PerimeterX SDK headers to each outgoing request and inspects
 * failed responses. Successful responses pass through unchanged and clear a shared block flag in
 * AppConstants. Unsuccessful ones set that flag, read the body, and log an analytics event if
 * PerimeterX recognizes a block. The SDK then decides whether its own blocked-error body replaces
 * the server's.
 */
package com.eldetec.main.network

import android.util.SparseArray
import com.eldetec.main.analytics.GATracker
import com.eldetec.main.constants.AppConstants
import com.eldetec.main.utils.AppUtil
import com.perimeterx.mobile_sdk.PerimeterX
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Adds the PerimeterX headers to requests and handles blocked responses
 */
class PerimeterSdkInterceptor : Interceptor {

    private var perimeter: PerimeterX = PerimeterX

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
        // No request-specific argument is passed, so the headers do not depend on this request's
        // URL.
        val headers = perimeter.headersForURLRequest(null)
        for (header in headers!!) {
            requestBuilder.addHeader(header.key, header.value)
        }
        val response = chain.proceed(requestBuilder.build())

        if (!response.isSuccessful) {
            // Set for any response outside the 2xx range, not only for PerimeterX blocks.
            AppConstants.IS_PERIMETER_SDK_REQUEST_BLOCK = true
            // A response with no body is returned as is, after the flag has already been set.
            val responseBody = response.body?.string() ?: return response
            if (perimeter.isRequestBlockedError(responseBody)) {
                println("request was blocked by PX")
                val customDimension = SparseArray<String>()
                customDimension.put(29, response.code.toString())
                customDimension.put(49, responseBody)
                GATracker.getInstance().trackPerimeterSdk(
                    "Failure_PerimeterResponse_Blocked",
                    "${AppUtil.getPerimeterServiceType()}_${perimeter.vid(null)}",
                    customDimension
                )
            }
            // The body was consumed above, so the response is rebuilt with a fresh body
            if (perimeter.handleResponse(responseBody, null) {
                    println("challenge result = $it")
                }) {
                println("block response was handled by PX")
                // When the SDK handles the block, the caller receives the SDK's blocked-error body
                // in place of the server's.
                return response.newBuilder().body(perimeter.blockedErrorBody().toResponseBody()).build()
            } else {
                return response.newBuilder().body(responseBody.toResponseBody())
                    .build()
            }
        } else {
            AppConstants.IS_PERIMETER_SDK_REQUEST_BLOCK = false
        }
        return response
    }
}
