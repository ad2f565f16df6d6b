/*
 * Static helpers that build a Toast for the given context and message and show it at once.
 */
package com.eldetec.main.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short and long toasts.
 */
public final class ToastUtil {

    /**
     * Private constructor, so callers use the static methods.
     */
    private ToastUtil() {
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
