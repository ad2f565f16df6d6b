// Stand-in for the Localytics analytics SDK (not served by the registry). It keeps the static
// calls the app makes and drops every event, session and push report: no data leaves the device.
package com.localytics.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public final class Localytics {

    private Localytics() {
    }

    public static void autoIntegrate(Application application) {
    }

    public static void setPushRegistrationId(String registrationId) {
    }

    public static void setLocationMonitoringEnabled(boolean enabled) {
    }

    public static void dismissCurrentInAppMessage() {
    }

    public static void clearInAppMessageDisplayActivity() {
    }

    public static void setInAppMessageDisplayActivity(Activity activity) {
    }

    public static void openSession() {
    }

    public static void closeSession() {
    }

    public static void upload() {
    }

    public static void handleTestMode(Intent intent) {
    }

    public static void setCustomerId(String customerId) {
    }

    public static void tagEvent(String eventName) {
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
    }

    public static void tagEvent(String eventName, Map<String, String> attributes, long customerValueIncrease) {
    }

    public static void setCustomDimension(int index, String value) {
    }

    public static void tagPushReceivedEvent(Bundle data) {
    }

    public static void handlePushNotificationOpened(Intent intent) {
    }
}
