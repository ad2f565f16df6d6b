// Stand-in for reCAPTCHA Enterprise (play-services-recaptcha, not served by the registry): the
// entry point that hands out a RecaptchaClient.
package com.google.android.gms.recaptcha;

import android.content.Context;

public final class Recaptcha {

    private Recaptcha() {
    }

    public static RecaptchaClient getClient(Context context) {
        return new RecaptchaClient();
    }
}
