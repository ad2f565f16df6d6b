// Stand-in for the Quantum Metric session-replay SDK (not served by the registry). Nothing is
// recorded: start and stop do nothing, no session cookie is ever issued (so a listener is never
// called), and the OkHttp interceptor passes every call through unchanged.
package com.quantummetric.instrument;

import android.app.Application;

import okhttp3.Interceptor;

public final class QuantumMetric {

    private QuantumMetric() {
    }

    public static Builder initialize(String subscription, String uid, Application application) {
        return new Builder();
    }

    public static void stop() {
    }

    public static void addSessionCookieOnChangeListener(SessionCookieOnChangeListener listener) {
    }

    public static Interceptor getOkHttp3Interceptor() {
        return chain -> chain.proceed(chain.request());
    }

    public static final class Builder {

        public void start() {
        }
    }
}
