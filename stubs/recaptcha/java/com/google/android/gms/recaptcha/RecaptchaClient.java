// Stand-in for reCAPTCHA Enterprise (play-services-recaptcha, not served by the registry). A
// bot-defence service is not rebuilt: each call answers at once with a result built from the
// request (a handle, a new token named after the action, a verification handle that is valid for
// a request token), so the app's normal path runs. Account defence makes a six-digit code per
// challenge and prints it, as the phone or mailbox that it goes to would show it; only that code
// verifies, with a token that names the challenge's request token for the server's assessment.
// Results are real play-services Tasks: listeners run on the main thread, as with the service.
package com.google.android.gms.recaptcha;

import android.text.TextUtils;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.UUID;

public class RecaptchaClient {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static String lastCodeSent;

    RecaptchaClient() {
    }

    /** The code of the last challenge, as the phone or mailbox that it went to shows it. */
    public static String lastCodeSent() {
        return lastCodeSent;
    }

    public Task<RecaptchaHandle> init(String siteKey) {
        return Tasks.forResult(new RecaptchaHandle());
    }

    public Task<RecaptchaResultData> execute(RecaptchaHandle handle, RecaptchaAction action) {
        return Tasks.forResult(new RecaptchaResultData(newToken(action.actionType.name)));
    }

    public Task<VerificationHandle> challengeAccount(RecaptchaHandle handle, String requestToken) {
        VerificationHandle challenge = new VerificationHandle(requestToken, String.format("%06d", RANDOM.nextInt(1_000_000)));
        if (challenge.isValid()) {
            lastCodeSent = challenge.code;
            System.out.println("[reCAPTCHA stand-in] verification code for challenge " + requestToken + ": " + challenge.code);
        }
        return Tasks.forResult(challenge);
    }

    public Task<VerificationResult> verifyAccount(String pin, VerificationHandle handle) {
        if (TextUtils.isEmpty(pin) || !pin.trim().equals(handle.code)) {
            return Tasks.forResult(new VerificationResult(new Status(CommonStatusCodes.ERROR,
                    TextUtils.isEmpty(pin) ? "Empty PIN" : "The PIN does not match the one sent"), null, handle));
        }
        return Tasks.forResult(new VerificationResult(Status.RESULT_SUCCESS, newToken("verify." + handle.requestToken), null));
    }

    private static String newToken(String action) {
        return action + "." + UUID.randomUUID();
    }
}
