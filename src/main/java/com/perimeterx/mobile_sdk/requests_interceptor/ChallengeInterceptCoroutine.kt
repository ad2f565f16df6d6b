package com.perimeterx.mobile_sdk.requests_interceptor

import kotlin.jvm.internal.Ref
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Helper class to perform the request and response interception block
 *
 * The object asks the challenge client whether the request should really be intercepted
 * and stores either the intercepted response or the original one.
 */
private class ChallengeInterceptCoroutine(
    private val responseRef: Ref.ObjectRef<Response>,
    private val request: Request,
    private val key: String?,
    private val chain: Interceptor.Chain,
    private val originalResponse: Response
) {
    suspend fun run() {
        val client = RequestBridge.challengeClient
        if (client != null) {
            // A null key is passed as the text "null", since toString() on a null String? returns
            // that string.
            responseRef.element = if(client.shouldIntercept(request.url().url(), key.toString())) {
                // Only the response in the pair is kept; the second value is discarded.
                RequestBridge.interceptor.intercept(request, chain).first
            } else originalResponse
        } else responseRef.element = originalResponse
    }
}
