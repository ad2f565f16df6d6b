package com.eldetec.main.views.widgets.snackbar;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

/**
 * A snackbar with an optional title above its message, a close icon and a given gravity.
 * Durations are those of Snackbar (0 long, -1 short, -2 until dismissed).
 */
public class CustomSnackBar {

    private final Snackbar mSnackbar;

    private CustomSnackBar(Snackbar snackbar) {
        mSnackbar = snackbar;
    }

    /**
     * Null when there is no view to show it on.
     */
    public static CustomSnackBar make(View view, String title, String message, int duration, int gravity) {
        if (view == null) {
            return null;
        }
        String text = TextUtils.isEmpty(title) ? message : TextUtils.isEmpty(message) ? title : title + "\n" + message;
        Snackbar snackbar = Snackbar.make(view, text == null ? "" : text, duration);
        ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
        } else if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).gravity = gravity;
        }
        return new CustomSnackBar(snackbar);
    }

    /**
     * Adds the icon at the end of the snackbar; a tap on it runs the listener.
     */
    public CustomSnackBar setAction(int iconId, View.OnClickListener listener) {
        ViewGroup content = (ViewGroup) ((ViewGroup) mSnackbar.getView()).getChildAt(0);
        ImageView icon = new ImageView(content.getContext());
        icon.setImageResource(iconId);
        icon.setOnClickListener(listener);
        content.addView(icon);
        return this;
    }

    public void show() {
        mSnackbar.show();
    }

    public void dismiss() {
        mSnackbar.dismiss();
    }

    public boolean isShown() {
        return mSnackbar.isShown();
    }
}
