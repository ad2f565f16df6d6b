// Stand-in for reCAPTCHA Enterprise (play-services-recaptcha, not served by the registry): the
// name of a protected action.
package com.google.android.gms.recaptcha;

public class RecaptchaActionType {

    final String name;

    public RecaptchaActionType(String name) {
        this.name = name;
    }
}
