/*
 * Builds the Retrofit service for the app's REST API on each call. It chooses the base URL and
 * assembles an OkHttp client with analytics, PerimeterX and optional caching interceptors, plus
 * 60-second read and connect timeouts. The Retrofit builder is kept in a static field and reused
 * across calls, while the interceptors and HTTP client are created fresh each time.
 */
package com.eldetec.main.network;

import android.text.TextUtils;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.utils.MockUtil;
import com.perimeterx.mobile_sdk.main.PXInterceptor;
import com.quantummetric.instrument.QuantumMetric;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This class provides the interface to access retrofit REST Apis
 */

public class ApiNetworkClient {

    private static Retrofit.Builder retrofit;

    private static PXInterceptor pxInterceptor;

    private static PerimeterSdkInterceptor myInterceptor;

    public static IApiNetworkClient getNetworkClient(Interceptor cachingInterceptor) {

        String baseUrl = PreferenceManager.getString("baseUrl");

        // The stored base URL is only used when mocking is enabled
        if (!MockUtil.isMockEnable() || TextUtils.isEmpty(baseUrl)) {
            // When mocking is off or no URL is stored, the JVM system property decides, falling
            // back to the built-in default.
            baseUrl = System.getProperty("budget.api.baseUrl", "https://api1.rental.example/mobapi/");
        }

        // HTTP client
        if (retrofit == null) {
            retrofit = new Retrofit.Builder();
        }
        myInterceptor = new PerimeterSdkInterceptor();
        pxInterceptor = new PXInterceptor();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Application interceptors run in the order they are added, so these see the request
        // before the caching interceptor added below.
        httpClient.addInterceptor(QuantumMetric.getOkHttp3Interceptor());
        httpClient.addInterceptor(myInterceptor);
        httpClient.addInterceptor(pxInterceptor);

        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.connectTimeout(60, TimeUnit.SECONDS);

        if (cachingInterceptor != null) {
            httpClient.addInterceptor(cachingInterceptor);
        }

        retrofit.baseUrl(baseUrl);
        retrofit.addConverterFactory(GsonConverterFactory.create());
        retrofit.client(httpClient.build());

        return retrofit.build().create(IApiNetworkClient.class);
    }
}
