/*
 * Draws a loader that turns: a faint full ring with a shorter, round-capped arc on top of it.
 * start builds an endless linear ValueAnimator whose frames store the arc's start angle and
 * invalidate, and onDraw paints the ring and arc from that angle. The animator is cancelled when
 * start is called again and when the view leaves the window. Until start is called the arc stays
 * still at the top.
 */
package com.eldetec.main.views.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.budget.androidapp.R;

/**
 * The loader of the progress dialog: an arc that turns round a faint ring until the view goes.
 */
public class CustomProgressBarView extends View {

    /**
     * Arc length in degrees, a quarter of the ring.
     */
    private static final float SWEEP_ANGLE = 90f;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private ValueAnimator mAnimator;
    private float mStartAngle;

    public CustomProgressBarView(Context context) {
        this(context, null);
    }

    public CustomProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4dp stroke in pixels, e.g. 12px at density 3; both paints share it so the arc lies
        // exactly over the ring.
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(strokeWidth);
        mRingPaint.setColor(ContextCompat.getColor(context, R.color.progressBarSecondary));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(strokeWidth);
        // Round caps reach half a stroke past each end of the sweep.
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(ContextCompat.getColor(context, R.color.progressBarPrimary));
    }

    /**
     * Starts turning; one full turn takes the given time in milliseconds.
     */
    public void start(long turnDurationMillis) {
        // Cancels any earlier animator first, so two animators never drive the angle at once.
        stop();
        // 0 to 360 degrees a cycle, repeated without end at even speed, so the wrap from 360 back
        // to 0 shows no jump.
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(turnDurationMillis);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> {
            mStartAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    private void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so that it does not keep invalidating a view that is no
        // longer attached.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's path, so insetting by a full stroke keeps it inside
        // the view: a 48px view with a 12px stroke draws the oval from 12 to 36.
        float inset = mArcPaint.getStrokeWidth();
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(mBounds, mRingPaint);
        // Canvas angle 0 is at 3 o'clock; subtracting 90 starts the arc at 12 o'clock, and it
        // turns clockwise as the angle grows.
        canvas.drawArc(mBounds, mStartAngle - 90f, SWEEP_ANGLE, false, mArcPaint);
    }
}
