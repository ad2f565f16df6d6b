// Stand-in for reCAPTCHA Enterprise (play-services-recaptcha, not served by the registry): the
// outcome of verifyAccount: its status, the token on success, and a handle to retry with on
// failure (each read through a small optional value).
package com.google.android.gms.recaptcha;

import com.google.android.gms.common.api.Status;

public class VerificationResult {

    private final Status verificationStatus;
    private final String recaptchaToken;
    private final VerificationHandle verificationHandle;

    VerificationResult(Status verificationStatus, String recaptchaToken, VerificationHandle verificationHandle) {
        this.verificationStatus = verificationStatus;
        this.recaptchaToken = recaptchaToken;
        this.verificationHandle = verificationHandle;
    }

    public Status getVerificationStatus() {
        return verificationStatus;
    }

    public OptionalValue<String> recaptchaToken() {
        return new OptionalValue<>(recaptchaToken);
    }

    public OptionalValue<VerificationHandle> verificationHandle() {
        return new OptionalValue<>(verificationHandle);
    }

    /** A value that may be absent. */
    public static final class OptionalValue<T> {

        private final T value;

        OptionalValue(T value) {
            this.value = value;
        }

        public T orNull() {
            return value;
        }
    }
}
