/*
 * Runs as an OkHttp interceptor on each outgoing request. It first reports to analytics whether
 * the request carries a PerimeterX authorization header, tagging the event with a service type
 * chosen from the actionName header. It then rebuilds the request with the app's client, device
 * and locale headers, plus session, auth and member headers when available. The service type is
 * stored through AppUtil and read back straight away for the event label.
 */
package com.eldetec.main.network;

import android.text.TextUtils;
import android.util.SparseArray;

import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CryptoUtil;
import com.eldetec.main.utils.LogUtil;
import com.perimeterx.mobile_sdk.PerimeterX;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common headers like deviceId, session and auth information to every retrofit Rest API call
 * and tracks the PerimeterX authorization state.
 */
public class AuthHeaders implements Interceptor {

    private static final String TAG = "AuthHeaders";

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        if (request != null && request.headers() != null) {

            // Tracking happens only when the PerimeterX SDK returns a visitor id; the id is
            // appended to the service type in the event label, for example FindVehiclesToBook_
            // followed by the id.
            String visitorId = PerimeterX.INSTANCE.vid(null);

            if (visitorId != null) {

                // Only the vehicle-shop and rate-shop action names get their own service type; any
                // other or missing actionName falls back to service.
                if (request.header("actionName") != null) {

                    if (request.header("actionName").equals(AppConstants.GC_ACTION_TYPE.RES_VEHICLESHOP.name())) {
                        AppUtil.setPerimeterServiceType("FindVehiclesToBook");
                    } else if (request.header("actionName").equals(AppConstants.GC_ACTION_TYPE.RES_RATESHOP.name())) {
                        AppUtil.setPerimeterServiceType("ReservationRates");
                    } else {
                        AppUtil.setPerimeterServiceType("service");
                    }

                } else {
                    AppUtil.setPerimeterServiceType("service");
                }

                // A present X-PX-AUTHORIZATION header counts as success; without it, a failure
                // event is sent along with two custom dimensions.
                if (request.header("X-PX-AUTHORIZATION") != null) {
                    GATracker.getInstance().trackPerimeterSdk(
                            "Success_PerimeterReques_authSuccess", AppUtil.getPerimeterServiceType()
                                    + "_" + visitorId, null);
                } else {

                    SparseArray<String> customDimensions = new SparseArray<>();
                    customDimensions.put(29, "1");
                    customDimensions.put(49, "");

                    GATracker.getInstance().trackPerimeterSdk(
                            "Failure_PerimeterRequest", AppUtil.getPerimeterServiceType()
                                    + "_" + visitorId, customDimensions);
                }
            }
        }


        // header() replaces any value of the same name already on the request, so these fixed
        // headers override whatever the caller set.
        Request.Builder builder = request.newBuilder()
                .header("Content-Type", AppUtil.getContentType())
                .header("clientType", AppUtil.getClientType())
                .header("brand", AppUtil.getBrand())
                .header("clientCountryCode", AppUtil.getClientLocaleCountryCode())
                .header("clientLanguageCode", AppUtil.getClientLanguageCode())
                .header("deviceType", AppUtil.getDeviceType())
                .header("appVersion", AppUtil.getAppVersion())
                .header("deviceSignature", CryptoUtil.generateHashForDeviceSignature())
                .header("deviceId", AppUtil.getDeviceId());

        String sessionId = AppUtil.getSessionId();
        String authTokenId = AppUtil.getAuthTokenId();
        String cookie = AppUtil.getCookieValue();

        // Cookie, session, auth token and trusted device headers are added only when non-empty, so
        // a missing value leaves the header out instead of sending it blank.
        if (!TextUtils.isEmpty(cookie)) {
            builder.header("Cookie", cookie);
        }

        if (!TextUtils.isEmpty(sessionId)) {
            builder.header("sessionId", sessionId);
        }

        if (!TextUtils.isEmpty(authTokenId)) {
            builder.header("authTokenId", authTokenId);
        }

        String deviceID = AppUtil.getTrustedDeviceID();

        if(!TextUtils.isEmpty(deviceID)) {
            builder.header("trustedDeviceId", deviceID);
        }

        // Name and membership headers are sent only for authenticated or recognized users, and
        // each only when it has a value.
        if(AppUtil.isUserAuthOrRecognized()) {
           String lastName = AppUtil.getLastName();
           String membershipId = AppUtil.getMembershipId();
           if(!TextUtils.isEmpty(lastName)) {
               builder.header("lastName", lastName);
           }
           if(!TextUtils.isEmpty(membershipId)) {
               builder.header("membershipId", membershipId);
           }
        }

        Request finalRequest = builder.build();

        // Only header names are logged, values carry session and auth data
        LogUtil.i(TAG, finalRequest.headers().names().toString());

        // Passes the rebuilt request down the chain and returns the response unchanged.
        return chain.proceed(finalRequest);
    }
}
