package com.eldetec.budget.views.widgets;

import android.app.Dialog;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class DetectSwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public static final String TAG = DetectSwipeGestureListener.class.getSimpleName();
    private Dialog dialog = null;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Dismisses the dialog on a downward fling covering 600 to 1000 px vertically. A fling from y
     * 200 to y 900 (difference -700) dismisses it. setDialog must be called first.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float startY = e1.getY();
        float endY = e2.getY();
        float differnceY = startY - endY;
        float differenceAbsolute = Math.abs(differnceY);
        // swipe detection
        if (differenceAbsolute >= 600 && differenceAbsolute <= 1000 && (!(differnceY > 0))) {
            dialog.dismiss();
        }
        return true;
    }

    /**
     * Taps are consumed and do nothing.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }
}
