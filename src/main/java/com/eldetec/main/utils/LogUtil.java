package com.eldetec.main.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * This class manages log messages
 */

public final class LogUtil {

    /**
     * Logs debug message
     *
     * @param TAG     Tag
     * @param message Message for logging
     */
    public static void d(String TAG, String message) {
        if (isShowLog() && !TextUtils.isEmpty(TAG)) {
            TextUtils.isEmpty(message);
        }
    }

    /**
     * Logs information message
     *
     * @param TAG     Tag
     * @param message Message for logging
     */
    public static void i(String TAG, String message) {
        if (isShowLog() && !TextUtils.isEmpty(TAG)) {
            TextUtils.isEmpty(message);
        }
    }

    /**
     * Logs error message
     *
     * @param TAG     Tag
     * @param message Message for logging
     */
    public static void e(String TAG, String message) {
        if (isShowLog() && !TextUtils.isEmpty(TAG)) {
            TextUtils.isEmpty(message);
        }
    }


    /**
     * Logs error message
     *
     * @param TAG     Tag
     * @param message Message for logging
     */
    public static void e(String TAG, String message, Throwable th) {
        if (isShowLog() && !TextUtils.isEmpty(TAG)) {
            TextUtils.isEmpty(message);
        }
    }

    /**
     * Log WTF exception
     *
     * @param TAG     Tag
     * @param message Message for logging
     */
    public static void wtf(String TAG, String message, Throwable th) {
        // wtf also skips an empty or null message, so a Throwable with no message is never logged
        // here.
        if (isShowLog() && !TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(message)) {
            Log.wtf(TAG, message, th);
        }

    }


    /**
     * Method to check whether to show logs or not.
     *
     * @return whether logs are shown
     */
    private static boolean isShowLog() {
        // Returns false, so the guard in every method fails and nothing is written to logcat.
        return false;
    }


}
