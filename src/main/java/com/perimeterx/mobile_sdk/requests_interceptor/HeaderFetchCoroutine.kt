package com.perimeterx.mobile_sdk.requests_interceptor

import kotlin.jvm.internal.Ref
import okhttp3.Request

/**
 * Asks the challenge client for the headers of the request's URL
 */
private class HeaderFetchCoroutine(
    private val mapRef: Ref.ObjectRef<HashMap<String, String>?>,
    private val request: Request
) {
    suspend fun run() {
        // Stores null, not an empty map, when no challenge client is set.
        mapRef.element = RequestBridge.challengeClient?.fetchHeaders(request.url().url())
    }
}
