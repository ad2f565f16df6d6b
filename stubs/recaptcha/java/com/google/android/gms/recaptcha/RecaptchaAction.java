// Stand-in for reCAPTCHA Enterprise (play-services-recaptcha, not served by the registry): the
// action a token is asked for.
package com.google.android.gms.recaptcha;

public class RecaptchaAction {

    final RecaptchaActionType actionType;

    public RecaptchaAction(RecaptchaActionType actionType) {
        this.actionType = actionType;
    }
}
