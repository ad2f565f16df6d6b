// Stand-in for Google Analytics v4 (play-services-analytics-impl, not served by the registry): a
// tracker that accepts its settings and hits and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void setSessionTimeout(long sessionTimeoutInSeconds) {
    }

    public void setScreenName(String screenName) {
    }

    public void set(String key, String value) {
    }

    public void send(Map<String, String> hit) {
    }
}
