// Stand-in for reCAPTCHA Enterprise (play-services-recaptcha, not served by the registry): the
// token that RecaptchaClient.execute gives for an action.
package com.google.android.gms.recaptcha;

public class RecaptchaResultData {

    private final String tokenResult;

    RecaptchaResultData(String tokenResult) {
        this.tokenResult = tokenResult;
    }

    public String getTokenResult() {
        return tokenResult;
    }
}
