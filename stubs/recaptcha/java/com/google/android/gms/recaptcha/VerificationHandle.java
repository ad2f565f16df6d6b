// Stand-in for reCAPTCHA Enterprise (play-services-recaptcha, not served by the registry): the
// handle of an account challenge (a PIN sent to the user), valid when it was asked for with a
// request token; it keeps the PIN that was sent.
package com.google.android.gms.recaptcha;

public class VerificationHandle {

    final String requestToken;
    final String code;

    VerificationHandle(String requestToken, String code) {
        this.requestToken = requestToken;
        this.code = code;
    }

    public boolean isValid() {
        return requestToken != null && !requestToken.isEmpty();
    }
}
