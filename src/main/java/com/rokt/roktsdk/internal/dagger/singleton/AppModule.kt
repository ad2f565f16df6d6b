/*
 * Builds the SDK's networking setup: an OkHttp client with 30-second connect, read and write
 * timeouts, no response cache, and an interceptor that adds JSON content headers plus SDK, OS,
 * device, app and UI-locale headers to every outgoing request. It also hands out the base URL, app
 * config, application context and fixed settings such as the request timeout and debug flag.
 */
package com.rokt.roktsdk.internal.dagger.singleton

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.rokt.roktsdk.internal.util.DebugUtils
import com.rokt.roktsdk.internal.util.Logger
import com.rokt.roktsdk.internal.util.Utils
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient

class AppModule(
    private val baseUrl: String,
    private val appConfig: RoktAppConfig
) {

    fun provideNetworkClient(
        debugUtils: DebugUtils,
        logger: Logger
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .cache(null)

        // The header interceptor is added before the debug interceptors, so OkHttp runs it first
        // and the debug interceptors see requests that already carry the SDK headers.
        builder.addInterceptor(getRequestHeaderInterceptor(logger))
        debugUtils.getNetworkInterceptors().forEach { builder.addInterceptor(it) }

        return builder.build()
    }

    fun context(): Context = appConfig.application

    private fun getRequestHeaderInterceptor(logger: Logger): Interceptor {
        return Interceptor { chain ->
            logger.log("NETWORK", "LAUNCHING REQUEST")
            // addHeader appends rather than replaces, so a header already set on the incoming
            // request is sent in addition to these values.
            val request = chain.request().newBuilder()
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .addHeader("rokt-sdk-version", "3.13.0")
                .addHeader("rokt-os-type", "Android")
                .addHeader("rokt-os-version", Build.VERSION.RELEASE)
                .addHeader("rokt-device-model", Utils.getDeviceName() ?: "N/A")
                .addHeader("rokt-package-name", appConfig.clientPackageName)
                .addHeader("rokt-package-version", appConfig.appVersion)
                .addHeader("rokt-tag-id", appConfig.roktTagId)
                .addHeader("rokt-ui-locale", getUiLocale(appConfig.application).toString())
                .build()

            chain.proceed(request)
        }
    }

    @Suppress("DEPRECATION")
    private fun getUiLocale(context: Context): Locale {
        // API 24 and later expose a list of locales, and the first entry is the primary UI locale;
        // older releases only have the single deprecated locale field.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
    }

    fun provideBaseUrl(): String = baseUrl

    fun provideDebugBuildStatus(): Boolean = false

    /**
     * 9000 ms is 9 seconds, well below the 30-second socket timeouts set on the client.
     */
    fun provideRequestTimeoutMillis(): Long = 9000L

    fun provideRoktAppConfig(): RoktAppConfig = appConfig

    companion object {
        val gson: Gson = Gson()
    }
}
