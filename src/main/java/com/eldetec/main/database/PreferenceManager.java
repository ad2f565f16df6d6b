/*
 * Stores app settings in a private SharedPreferences file. Every key passes through toKey and
 * every value through putValue's encryption before it is written, and values are decrypted on
 * reading. getInstance must run first: it creates the preferences and initialises the ciphers with
 * a key from JNIUtil, and the other static methods use the field without checking it. Typed
 * getters and putters turn values into strings, or into JSON through Gson for objects.
 */
package com.eldetec.main.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CryptoUtil;
import com.eldetec.main.utils.JNIUtil;
import com.google.gson.Gson;
import com.google.gson.internal.Primitives;

import java.lang.reflect.Type;

public final class PreferenceManager {

    private static final String PREFERENCE_NAME = "budget";
    private static SharedPreferences preferences;

    public static SharedPreferences getInstance() {
        if (preferences == null) {
            preferences = AppUtil.getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            CryptoUtil.initCiphers(JNIUtil.getPrefsKey());
        }
        return preferences;
    }

    public static void putBoolean(String key, boolean value) {
        if (!TextUtils.isEmpty(key)) {
            putValue(toKey(key), Boolean.toString(value));
        }
    }

    /**
     * An empty or absent key gives defaultValue; a stored value that does not decrypt to "true"
     * (ignoring case) reads as false.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return !TextUtils.isEmpty(key) && preferences.contains(toKey(key)) ?
                Boolean.parseBoolean(CryptoUtil.decrypt(preferences.getString(toKey(key), "")))
                : defaultValue;
    }

    /**
     * Returns 0 when the key is empty or absent, or when its value decrypts to null.
     */
    public static int getInteger(String key) {
        if (!TextUtils.isEmpty(key) && preferences.contains(toKey(key))) {
            String k = preferences.getString(toKey(key), "");
            String value = CryptoUtil.decrypt(k);
            if (null != CryptoUtil.decrypt(k)) {
                return Integer.parseInt(value);
            }
        }
        return 0;
    }

    public static void putLong(String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            putValue(toKey(key), Long.toString(value));
        }
    }

    public static long getLong(String key, long defaultValue) {
        if (!TextUtils.isEmpty(key) && preferences.contains(toKey(key))) {
            String k = preferences.getString(toKey(key), "");
            String value = CryptoUtil.decrypt(k);
            if (null != CryptoUtil.decrypt(k)) {
                defaultValue = Long.parseLong(value);
            }
        }
        return defaultValue;
    }

    public static void putString(String key, String value) {
        // An empty or null value is not written, so any old entry stays; removeValue clears a key.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            putValue(toKey(key), value);
        }
    }

    public static String getString(String key) {
        return !TextUtils.isEmpty(key) && preferences.contains(toKey(key)) ?
                CryptoUtil.decrypt(preferences.getString(toKey(key), ""))
                : null;
    }

    public static void putObject(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            String str = new Gson().toJson(value);
            putValue(toKey(key), str);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getObject(String key, Class<T> classOfT) {
        T obj = null;

        if (!TextUtils.isEmpty(key) && preferences.contains(toKey(key))) {
            String str = CryptoUtil.decrypt(preferences.getString(toKey(key), ""));
            obj = new Gson().fromJson(str, classOfT);
        }
        // Primitives.wrap lets callers pass a primitive class: for int.class the cast goes through
        // Integer, which int.class.cast would reject.
        return Primitives.wrap(classOfT).cast(obj);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getObject(String key, Type typeOfT) {
        T obj = null;

        if (!TextUtils.isEmpty(key) && preferences.contains(toKey(key))) {
            String str = CryptoUtil.decrypt(preferences.getString(toKey(key), ""));
            obj = new Gson().fromJson(str, typeOfT);
        }
        return obj;
    }

    public static void removeValue(String key) {
        if (!TextUtils.isEmpty(key)) {
            // The key goes through toKey exactly as on write, so the stored entry is found.
            preferences.edit().remove(toKey(key)).apply();
        }
    }

    private static void putValue(String key, String value) {
        value = CryptoUtil.encrypt(value, 2);
        preferences.edit().putString(key, value).apply();

    }

    /**
     * Lookups work only if encrypt gives the same output for the same key each time; otherwise
     * contains would never match a stored key.
     */
    private static String toKey(String str) {
        return CryptoUtil.encrypt(str, 1);
    }
}
