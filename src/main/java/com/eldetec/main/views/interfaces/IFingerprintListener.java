/*
 * Callbacks for a fingerprint authentication attempt through FingerprintManagerCompat. The help
 * and error callbacks each give an id with readable text, the fail callback takes nothing, and the
 * success callback receives the AuthenticationResult.
 */
package com.eldetec.main.views.interfaces;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

public interface IFingerprintListener {
    void onFingerprintHelp(int helpMsgId, CharSequence helpString);

    void onFingerprintError(int errMsgId, CharSequence errString);

    void onFingerprintFail();

    void onFingerprintSuccess(FingerprintManagerCompat.AuthenticationResult result);
}
