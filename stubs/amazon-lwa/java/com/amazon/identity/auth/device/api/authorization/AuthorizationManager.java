// Stand-in for the Login with Amazon SDK (not served by the registry). A sign-in service is not
// rebuilt: authorize() signs the device's one Amazon customer in at once and answers the request's
// listeners, on the main thread, with a result built from the request (a new authorization code
// that names that customer, "account:nonce", for the stand-in server to exchange; the app's
// redirect URI and client id), so the app's success path runs; signOut() always succeeds.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

import java.util.UUID;

public final class AuthorizationManager {

    /** The Amazon customer signed in on this device. */
    static final String CUSTOMER_ACCOUNT = "amzn1.account.STANDIN";

    private AuthorizationManager() {
    }

    public static void authorize(AuthorizeRequest request) {
        String packageName = request.requestContext.getContext().getPackageName();
        AuthorizeResult result = new AuthorizeResult(CUSTOMER_ACCOUNT + ":" + UUID.randomUUID(),
                "amzn://" + packageName, packageName);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AuthorizeListener listener : request.requestContext.getListeners()) {
                if (request.scopes.isEmpty()) {
                    listener.onError(new AuthError("No scope was requested"));
                } else {
                    listener.onSuccess(result);
                }
            }
        });
    }

    public static void signOut(Context context, Listener<Void, AuthError> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(null));
    }
}
