// Stand-in for the Login with Amazon SDK (not served by the registry): the listener that a
// RequestContext hands the outcome of AuthorizationManager.authorize to.
package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public abstract class AuthorizeListener implements Listener<AuthorizeResult, AuthError> {

    public abstract void onCancel(AuthCancellation cancellation);
}
