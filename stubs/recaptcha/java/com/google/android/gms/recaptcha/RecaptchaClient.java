// Stand-in for reCAPTCHA Enterprise (play-services-recaptcha, not served by the registry). A
// bot-defence service is not rebuilt: each call succeeds at once with a result built from the
// request (a handle, a new token named after the action, a verification handle that is valid for
// a request token, a verification that passes for any non-empty PIN), so the app's normal path
// runs. Results are real play-services Tasks: listeners run on the main thread, as with the service.
package com.google.android.gms.recaptcha;

import android.text.TextUtils;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class RecaptchaClient {

    RecaptchaClient() {
    }

    public Task<RecaptchaHandle> init(String siteKey) {
        return Tasks.forResult(new RecaptchaHandle());
    }

    public Task<RecaptchaResultData> execute(RecaptchaHandle handle, RecaptchaAction action) {
        return Tasks.forResult(new RecaptchaResultData(newToken(action.actionType.name)));
    }

    public Task<VerificationHandle> challengeAccount(RecaptchaHandle handle, String requestToken) {
        return Tasks.forResult(new VerificationHandle(requestToken));
    }

    public Task<VerificationResult> verifyAccount(String pin, VerificationHandle handle) {
        if (TextUtils.isEmpty(pin)) {
            return Tasks.forResult(new VerificationResult(
                    new Status(CommonStatusCodes.ERROR, "Empty PIN"), null, handle));
        }
        return Tasks.forResult(new VerificationResult(Status.RESULT_SUCCESS, newToken("verify"), null));
    }

    private static String newToken(String action) {
        return action + "." + UUID.randomUUID();
    }
}
