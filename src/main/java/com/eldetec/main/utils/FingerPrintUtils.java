package com.eldetec.main.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * This class supports for checking whether fingerprint authentication is available
 */
public class FingerPrintUtils {

    /**
     * Called to check device has the fingerprint sensor or not.
     * @param mContext The application context.
     * @return Returns {@code true} if fingerprint is supported and {@code false} otherwise.
     */
    public static boolean isFingerPrintSupported(Context mContext) {
        if (mContext != null && Build.VERSION.SDK_INT >= 23) {
            FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(mContext);
            return PermissionUtil.checkPermission(mContext, Manifest.permission.USE_FINGERPRINT)
                    && fingerprintManagerCompat.isHardwareDetected();
        }
        return false;
    }

    public static boolean isFingerPrintRegistered(Context mContext) {
        if (mContext != null && Build.VERSION.SDK_INT >= 23) {
            FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(mContext);
            return PermissionUtil.checkPermission(mContext, Manifest.permission.USE_FINGERPRINT)
                    && fingerprintManagerCompat.hasEnrolledFingerprints();
        }
        return false;
    }
}
