/*
 * Returns strings from the native AvisJNIUtil library, which is loaded when the class is
 * initialized. The prefs value is first passed through AppUtil's hex-to-string conversion.
 */
package com.eldetec.main.utils;

public class JNIUtil {

    static {
        System.loadLibrary("AvisJNIUtil");
    }

    private JNIUtil() {
        throw new AssertionError();
    }

    public static native String getJNIDBKey();

    public static native String getJNIPrefsKey();

    public static String getPrefsKey() {
        return AppUtil.hexToStringConversion(getJNIPrefsKey());
    }

    public static native String getJNIFingerPrintKey();
}
