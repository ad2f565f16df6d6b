// Stand-in for the Login with Amazon SDK (not served by the registry): why a sign-in was cancelled.
// The stand-in's sign-in is never cancelled.
package com.amazon.identity.auth.device.api.authorization;

public class AuthCancellation {

    public enum Cause {
        FAILED_AUTHENTICATION
    }

    private final Cause cause;
    private final String description;

    public AuthCancellation(Cause cause, String description) {
        this.cause = cause;
        this.description = description;
    }

    public Cause getCause() {
        return cause;
    }

    public String getDescription() {
        return description;
    }
}
