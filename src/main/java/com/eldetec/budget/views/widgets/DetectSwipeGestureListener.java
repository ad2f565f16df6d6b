package com.eldetec.budget.views.widgets;

import android.app.Dialog;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class DetectSwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public static final String TAG = DetectSwipeGestureListener.class.getSimpleName();
    private Dialog activity = null;

    public void setActivity(Dialog activity) {
        this.activity = activity;
    }

    /**
     * Dismisses the dialog on a downward fling covering 600 to 1000 px vertically. A fling from y
     * 200 to y 900 (difference -700) dismisses it. setActivity must be called first.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float x1 = e1.getY();
        float x2 = e2.getY();
        float differnceY = x1 - x2;
        float differenceAbsolute = Math.abs(differnceY);
        // swipe detection
        if (differenceAbsolute >= 600 && differenceAbsolute <= 1000 && (!(differnceY > 0))) {
            activity.dismiss();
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
