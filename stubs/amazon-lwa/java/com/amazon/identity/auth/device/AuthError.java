// Stand-in for the Login with Amazon SDK (not served by the registry): the error a sign-in or
// sign-out listener may be given.
package com.amazon.identity.auth.device;

public class AuthError extends Exception {

    public AuthError(String message) {
        super(message);
    }
}
