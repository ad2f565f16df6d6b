/*
 * Wheel picker whose only scroll state is one pixel offset, mOffset: row i lies at i times
 * mItemHeight, and the row at the centre is the selected one. A drag moves mOffset directly; on
 * release settleAt animates it to a whole row. Only when that animation ends does it write
 * mSelectedItemPosition and call the listener. setSelectedItemPosition and setData jump to a row
 * without telling the listener. Every path that starts an animation cancels the earlier one first,
 * so at most one animator drives mOffset.
 */
package com.eldetec.main.views.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. The item in the centre row is the selected one. Dragging or
 * flinging turns the wheel, a tap on a row turns it to that row, and once the wheel settles the
 * item in the centre is reported to the listener.
 */
public class CustomWheelPicker extends View {

    /**
     * Told the item the wheel settled on after the user turned it or after animateScroll.
     */
    public interface OnItemSelectedListener {
        /**
         * position indexes the list given to setData, and data is the element at that index.
         */
        void onItemSelected(CustomWheelPicker picker, Object data, int position);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#212121");
    private static final int COLOR_ITEM = Color.parseColor("#9E9E9E");
    private static final int COLOR_DIVIDER = Color.parseColor("#BDBDBD");

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * How far the finger must move before a press becomes a drag instead of a tap.
     */
    private final int mTouchSlop;
    /**
     * Never null: setData turns null into an empty list, so size() and iteration need no null
     * check.
     */
    private List<?> mData = new ArrayList<>();
    private OnItemSelectedListener mOnItemSelectedListener;
    /**
     * Obtained on the first event of a gesture and recycled on up or cancel.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * The running settle animation, or null while the wheel is at rest.
     */
    private ValueAnimator mAnimator;
    /**
     * Rows the measured height holds; with 5, two rows show above the centre row and two below it.
     */
    private int mVisibleItemCount = 5;
    private int mSelectedItemPosition;
    /**
     * Row height in pixels, twice the text size; when it is 0, drawing and touch do nothing.
     */
    private int mItemHeight;
    // Distance in pixels that the wheel has turned from its first item.
    private float mOffset;
    /**
     * Finger's y at ACTION_DOWN, compared against the touch slop to decide when a drag begins.
     */
    private float mDownY;
    /**
     * Y of the previous event; each move shifts mOffset by the change since then.
     */
    private float mLastY;
    /**
     * Set once the finger passes the slop; on release it separates a fling from a tap.
     */
    private boolean mIsDragging;

    public CustomWheelPicker(Context context) {
        this(context, null);
    }

    public CustomWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(COLOR_DIVIDER);
        mDividerPaint.setStrokeWidth(2);
        setItemTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setData(List<?> data) {
        // Null becomes an empty list. The old position is clamped to the new data, and layout is
        // requested because the width depends on the longest item.
        mData = data == null ? new ArrayList<>() : data;
        setSelectedItemPosition(mSelectedItemPosition);
        requestLayout();
    }

    public List<?> getData() {
        return mData;
    }

    /**
     * Moves the wheel to the position without telling the listener. A position outside the data
     * (such as -1 for an item that is not found) is clamped to the nearest item.
     */
    public void setSelectedItemPosition(int position) {
        // A settle that is still running would otherwise overwrite the jump and later report its
        // own target to the listener.
        cancelAnimation();
        // With 4 items, 7 becomes 3 and -1 becomes 0.
        mSelectedItemPosition = clampPosition(position);
        mOffset = mSelectedItemPosition * mItemHeight;
        invalidate();
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    public void setVisibleItemCount(int count) {
        // At least one row, so the count never makes the measured height zero.
        mVisibleItemCount = Math.max(1, count);
        requestLayout();
    }

    /**
     * @param size text size in pixels; rows are twice as tall as the text.
     */
    public void setItemTextSize(int size) {
        mTextPaint.setTextSize(size);
        // E.g. 54px text gives 108px rows; mOffset is recomputed so the selected row stays centred
        // at the new height.
        mItemHeight = size * 2;
        mOffset = mSelectedItemPosition * mItemHeight;
        requestLayout();
        invalidate();
    }

    /**
     * Turns the wheel from its first item (or, when the first item is the selected one, from a
     * few items further on) to the selected item, and then reports that item to the listener.
     */
    public void animateScroll() {
        int target = mSelectedItemPosition;
        // For target 0, starting at offset 0 would show no movement, so the turn starts from row 3
        // (or the last row, when there are fewer than four) and runs back to 0.
        float from = target > 0 ? 0 : clampPosition(3) * mItemHeight;
        mOffset = from;
        // Unlike setSelectedItemPosition, this reports the item to the listener once the 600ms
        // turn ends.
        settleAt(target, 600);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : mData) {
            textWidth = Math.max(textWidth, mTextPaint.measureText(String.valueOf(item)));
        }
        // Widest item text plus horizontal padding, plus one row height as a side margin.
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight() + mItemHeight;
        // E.g. 5 rows of 108px make 540px plus vertical padding; resolveSize then applies the
        // parent's limit.
        int height = mItemHeight * mVisibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A text size of 0 gives rows of height 0, and mOffset / mItemHeight below would divide by
        // zero.
        if (mItemHeight == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // ascent is negative, so this is the distance from the baseline to the middle of the text;
        // subtracting it centres the text on y.
        float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        // The row nearest the centre, even mid-scroll: with 108px rows, mOffset 170 gives
        // round(1.57), row 2.
        int centerItem = clampPosition(Math.round(mOffset / mItemHeight));
        for (int i = 0; i < mData.size(); i++) {
            // Centre of row i; at rest the selected row falls on centerY.
            float y = centerY + i * mItemHeight - mOffset;
            // Skips rows lying more than a row beyond either edge.
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            // Rows fade out towards the top and bottom edges of the wheel.
            float distance = Math.min(1f, Math.abs(y - centerY) / Math.max(1f, centerY));
            mTextPaint.setColor(i == centerItem ? COLOR_SELECTED : COLOR_ITEM);
            mTextPaint.setFakeBoldText(i == centerItem);
            // Alpha goes from 255 at the centre down to 76 (255 x 0.3) at the edges; distance is
            // capped at 1, so rows past an edge stay at that floor.
            mTextPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            canvas.drawText(String.valueOf(mData.get(i)), centerX, y - textOffset, mTextPaint);
        }
        float half = mItemHeight / 2f;
        // The two dividers frame the centre row, half a row above centerY and half a row below it.
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mDividerPaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mDividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, empty or with zero-height rows, the event is not consumed and goes to the
        // parent.
        if (!isEnabled() || mData.isEmpty() || mItemHeight == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A finger on a moving wheel stops it where it is; the cancelled settle reports
                // nothing.
                cancelAnimation();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mDownY = event.getY();
                mLastY = mDownY;
                mIsDragging = false;
                // Consuming the down event is what sends the rest of the gesture to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mIsDragging = true;
                }
                if (mIsDragging) {
                    // A finger moving down (positive delta) lowers mOffset and brings earlier rows
                    // into view; the result is held within 0 to maxOffset.
                    mOffset = Math.max(0, Math.min(maxOffset(), mOffset - (event.getY() - mLastY)));
                    invalidate();
                }
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int target;
                if (mIsDragging) {
                    // Units of 1000 give velocity in pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // A fling carries the wheel on for a third of a second's worth of its speed.
                    float end = mOffset - mVelocityTracker.getYVelocity() / 3f;
                    // E.g. mOffset 300 and velocity -1800 px/s (flung upwards): end is 300 + 600 =
                    // 900, so with 108px rows round(8.33) gives row 8, then clamped to the data.
                    target = clampPosition(Math.round(end / mItemHeight));
                } else {
                    // A tap picks the row under the finger, counted from the centre: at rest on
                    // row 2, a tap 120px below the centre with 108px rows gives 2 + round(1.11) =
                    // 3.
                    target = clampPosition(Math.round(mOffset / mItemHeight)
                            + Math.round((event.getY() - getHeight() / 2f) / mItemHeight));
                    performClick();
                }
                releaseVelocityTracker();
                // A tap on the centre row settles too, so the listener hears that selection as
                // well.
                settleAt(target, 300);
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                // On cancel there is neither fling nor tap; the wheel settles on the nearest row.
                settleAt(clampPosition(Math.round(mOffset / mItemHeight)), 300);
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a settle that would otherwise keep running after the view leaves the window.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * After a gesture, this is where mSelectedItemPosition changes: in the end callback of an
     * animation that was not cancelled.
     */
    private void settleAt(final int position, long duration) {
        cancelAnimation();
        mAnimator = ValueAnimator.ofFloat(mOffset, position * mItemHeight);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // One flag for each animation. cancel() still fires onAnimationEnd, and this flag
            // keeps a cancelled settle from taking over the selection or clearing the newer
            // mAnimator.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) {
                    return;
                }
                mAnimator = null;
                mSelectedItemPosition = position;
                // Sets the exact row offset, dropping any leftover fraction from the animated
                // float.
                mOffset = position * mItemHeight;
                invalidate();
                // Guards the get for empty data, where clampPosition gives 0 yet there is no
                // element 0 (e.g. animateScroll on an empty wheel).
                if (mOnItemSelectedListener != null && position < mData.size()) {
                    mOnItemSelectedListener.onItemSelected(CustomWheelPicker.this, mData.get(position), position);
                }
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            // mAnimator is cleared before cancel, so any callback that cancel triggers finds no
            // animation running.
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            // recycle returns the tracker to the system's pool, so the field is cleared and never
            // used after it.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private int clampPosition(int position) {
        // With empty data, min gives -1 and max lifts it to 0, so 0 comes back even when there is
        // no item.
        return Math.max(0, Math.min(mData.size() - 1, position));
    }

    private float maxOffset() {
        // Offset of the last row; 0 for an empty list or a list of one item.
        return Math.max(0, mData.size() - 1) * mItemHeight;
    }
}
