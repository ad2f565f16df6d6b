// Stand-in for reCAPTCHA Enterprise (play-services-recaptcha, not served by the registry): the
// handle that RecaptchaClient.init gives, which later calls must show.
package com.google.android.gms.recaptcha;

public class RecaptchaHandle {

    RecaptchaHandle() {
    }
}
