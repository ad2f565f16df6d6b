// Stand-in for reCAPTCHA Enterprise (play-services-recaptcha, not served by the registry): the
// handle of an account challenge (a PIN sent to the user), valid when it was asked for with a
// request token.
package com.google.android.gms.recaptcha;

public class VerificationHandle {

    private final String requestToken;

    VerificationHandle(String requestToken) {
        this.requestToken = requestToken;
    }

    public boolean isValid() {
        return requestToken != null && !requestToken.isEmpty();
    }
}
