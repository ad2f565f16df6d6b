/*
 * Loads canned JSON responses from the app's assets and toggles per-service mock flags in
 * PreferenceManager. Both getMockResponse overloads open the named asset, parse it with a fresh
 * Gson instance and close the stream in finally. An IOException is handed to LogUtil.wtf and the
 * result is null. clearMockPreferences and mockAllService act on the same 13 service keys,
 * removing them or setting each to true. isMockEnable is a fixed false.
 */
package com.eldetec.main.utils;

import com.eldetec.main.database.PreferenceManager;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.Primitives;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

public final class  MockUtil {

    private static final String TAG = "MockUtil";

    /**
     * Primitives.wrap maps a primitive class such as int.class to Integer.class, so cast accepts
     * the boxed value Gson returns. cast(null) returns null, so a missing asset yields null, not
     * an exception. Gson's parse errors are unchecked and are not caught here, so malformed JSON
     * propagates to the caller.
     */
    public static <T> T getMockResponse(String mockFile, Class<T> cls) {
        InputStream is = null;
        Object object = null;
        try {
            is = AppUtil.getAppContext().getAssets().open(mockFile);
            final Reader reader = new InputStreamReader(is);
            object = new GsonBuilder().create().fromJson(reader, cls);
        } catch (IOException e) {
            LogUtil.wtf(TAG, e.getMessage(), e);
        } finally {
            // Closing the InputStream in finally releases the asset on success and on failure; the
            // InputStreamReader wrapping it is not closed separately.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                LogUtil.wtf(TAG, e.getMessage(), e);
            }
        }
        return Primitives.wrap(cls).cast(object);
    }

    /**
     * Serves generic targets, such as a list type built with Gson's TypeToken, which a Class
     * cannot express. The cast to T is unchecked, so a mismatch between type and T only shows up
     * as a ClassCastException where the caller uses the result.
     */
    public static <T> T getMockResponse(String mockFile, Type type) {
        InputStream is = null;
        Object object = null;
        try {
            is = AppUtil.getAppContext().getAssets().open(mockFile);
            final Reader reader = new InputStreamReader(is);
            object = new GsonBuilder().create().fromJson(reader, type);
        } catch (IOException e) {
            LogUtil.wtf(TAG, e.getMessage(), e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                LogUtil.wtf(TAG, e.getMessage(), e);
            }
        }
        return (T) object;
    }

    /**
     * Constant false, so any branch keyed on it takes the non-mock path.
     */
    public static boolean isMockEnable() {
        return false;
    }


    /**
     * Removes the flag for each of the 13 service names; the local variable names only label the
     * keys.
     */
    public static void clearMockPreferences() {
        String SERVICE_ATUHENTICATE_TOKEN = "authenticateByPassword";
        PreferenceManager.removeValue(SERVICE_ATUHENTICATE_TOKEN);
        String SERVICE_GET_RESERVATION = "retrieve";
        PreferenceManager.removeValue(SERVICE_GET_RESERVATION);
        String SERVICE_FIND_LOCATION_BY_CODE = "FindLocationByCode";
        PreferenceManager.removeValue(SERVICE_FIND_LOCATION_BY_CODE);
        String SERVICE_FIND_LOCATION_BY_KEYWORD = "FindLocationsByKeyword";
        PreferenceManager.removeValue(SERVICE_FIND_LOCATION_BY_KEYWORD);
        String SERVICE_FIND_LOCATION_BY_PROXIMITY = "FindLocationsByProximity";
        PreferenceManager.removeValue(SERVICE_FIND_LOCATION_BY_PROXIMITY);
        String SERVICE_GET_PRODUCTS_COVERAGE = "getProductsAndCoverages";
        PreferenceManager.removeValue(SERVICE_GET_PRODUCTS_COVERAGE);
        String SERVICE_FIND_VEHICLES_TO_BOOK = "findVehiclesToBook";
        PreferenceManager.removeValue(SERVICE_FIND_VEHICLES_TO_BOOK);
        String SERVICE_GET_RESERVATION_RATES = "getReservationRates";
        PreferenceManager.removeValue(SERVICE_GET_RESERVATION_RATES);
        String SERVICE_CREATE_RESERVATIONS = "createReservation";
        PreferenceManager.removeValue(SERVICE_CREATE_RESERVATIONS);
        String SERVICE_MODIFY_RESERVATION = "modifyReservation";
        PreferenceManager.removeValue(SERVICE_MODIFY_RESERVATION);
        String SERVICE_CANCEL_RESERVATION = "cancelReservation";
        PreferenceManager.removeValue(SERVICE_CANCEL_RESERVATION);
        String SERVICE_RETRIEVE_RESERVATION = "retrieveReservation";
        PreferenceManager.removeValue(SERVICE_RETRIEVE_RESERVATION);
        String SERVICE_LOGOUT = "logout";
        PreferenceManager.removeValue(SERVICE_LOGOUT);
    }

    /**
     * Sets the same 13 keys to true with putBoolean. Each key string must match its counterpart in
     * clearMockPreferences exactly, case included ("FindLocationByCode" but "findVehiclesToBook"),
     * or a flag set here is never cleared.
     */
    public static void mockAllService() {
        String SERVICE_ATUHENTICATE_TOKEN = "authenticateByPassword";
        PreferenceManager.putBoolean(SERVICE_ATUHENTICATE_TOKEN, true);
        String SERVICE_GET_RESERVATION = "retrieve";
        PreferenceManager.putBoolean(SERVICE_GET_RESERVATION, true);
        String SERVICE_FIND_LOCATION_BY_CODE = "FindLocationByCode";
        PreferenceManager.putBoolean(SERVICE_FIND_LOCATION_BY_CODE, true);
        String SERVICE_FIND_LOCATION_BY_KEYWORD = "FindLocationsByKeyword";
        PreferenceManager.putBoolean(SERVICE_FIND_LOCATION_BY_KEYWORD, true);
        String SERVICE_FIND_LOCATION_BY_PROXIMITY = "FindLocationsByProximity";
        PreferenceManager.putBoolean(SERVICE_FIND_LOCATION_BY_PROXIMITY, true);
        String SERVICE_GET_PRODUCTS_COVERAGE = "getProductsAndCoverages";
        PreferenceManager.putBoolean(SERVICE_GET_PRODUCTS_COVERAGE, true);
        String SERVICE_FIND_VEHICLES_TO_BOOK = "findVehiclesToBook";
        PreferenceManager.putBoolean(SERVICE_FIND_VEHICLES_TO_BOOK, true);
        String SERVICE_GET_RESERVATION_RATES = "getReservationRates";
        PreferenceManager.putBoolean(SERVICE_GET_RESERVATION_RATES, true);
        String SERVICE_CREATE_RESERVATIONS = "createReservation";
        PreferenceManager.putBoolean(SERVICE_CREATE_RESERVATIONS, true);
        String SERVICE_MODIFY_RESERVATION = "modifyReservation";
        PreferenceManager.putBoolean(SERVICE_MODIFY_RESERVATION, true);
        String SERVICE_CANCEL_RESERVATION = "cancelReservation";
        PreferenceManager.putBoolean(SERVICE_CANCEL_RESERVATION, true);
        String SERVICE_RETRIEVE_RESERVATION = "retrieveReservation";
        PreferenceManager.putBoolean(SERVICE_RETRIEVE_RESERVATION, true);
        String SERVICE_LOGOUT = "logout";
        PreferenceManager.putBoolean(SERVICE_LOGOUT, true);
    }
}
