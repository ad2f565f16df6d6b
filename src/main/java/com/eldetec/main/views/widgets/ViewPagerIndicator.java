/*
 * Draws a row of page indicators for a ViewPager: one inactive drawable per page, with an active
 * drawable over the selected page. The constructor reads both drawables and the gap between them
 * from styled attributes, which fixes each slot's size and the spacing used for drawing and
 * measuring. The owner must register this view as the pager's page change listener and call
 * setPageCount. onPageSelected then stores the position and redraws. Nothing is drawn unless both
 * drawables are set and the page count is between 1 and 15.
 */
package com.eldetec.main.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.eldetec.main.R;

public class ViewPagerIndicator extends View implements ViewPager.OnPageChangeListener
{
    private int mPageNum;
    private int mNumPages;
    private int mPageHeight;
    private float mPageMargin;
    private int mPageSpacing;
    private float mPositionOffset;

    private Drawable mActiveDrawable;
    private Drawable mInactiveDrawable;

    public ViewPagerIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Index 0 supplies the active drawable and index 2 the inactive one; either may be null.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);

        mActiveDrawable = ta.getDrawable(0);
        mInactiveDrawable = ta.getDrawable(2);

        if (ta.hasValue(1))
        {
            // User defined the page margin
            mPageMargin = ta.getDimension(1, 0);
        } else
        {
            // Default to 4dp
            mPageMargin = context.getResources().getDisplayMetrics().density * 4f;
        }
        // Recycling must come after every read from ta.
        ta.recycle();

        if (mActiveDrawable != null && mInactiveDrawable != null)
        {
            // Both drawables get the larger width and height so they fill identical slots; e.g.
            // widths 8 and 10 with a 4px margin give a spacing of 14.
            final int intrinsicWidth = max(mActiveDrawable.getIntrinsicWidth(), mInactiveDrawable.getIntrinsicWidth());
            mPageHeight = max(mActiveDrawable.getIntrinsicHeight(), mInactiveDrawable.getIntrinsicHeight());
            mPageSpacing = (int) (intrinsicWidth + mPageMargin);
            mActiveDrawable.setBounds(0, 0, intrinsicWidth, mPageHeight);
            mInactiveDrawable.setBounds(0, 0, intrinsicWidth, mPageHeight);
        }

        // In the layout editor two pages are shown so the preview is not empty.
        if (isInEditMode())
        {
            setPageCount(2);
        }
    }

  public void setPageCount(int pageCount)
    {
        if (pageCount < 0)
        {
            // Negative counts throw an exception with no message.
            throw new IllegalArgumentException();
        }

        // An unchanged count skips relayout; with either drawable missing, the count stays as it
        // was, but a relayout is still requested.
        if (pageCount != mNumPages)
        {
            if (mActiveDrawable != null && mInactiveDrawable != null)
            {
                // A mNumPages of 0 means to not draw anything.
                if (pageCount > 15)
                {
                    mNumPages = 0;
                } else
                {
                    mNumPages = pageCount;
                }
            }

            // The measured width depends on mNumPages, so a new layout pass is needed.
            requestLayout();
        }
    }
    public int getCurrentPageNumber()
    {
        return mPageNum;
    }

    public int getPageCount()
    {
        return mNumPages;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Draw our inactive drawables
        for (int i = 0; i < mNumPages; i++)
        {
            mInactiveDrawable.draw(canvas);
            canvas.translate(mPageSpacing, 0);
        }

        // Example with 3 pages, spacing 14, page 1 and mPositionOffset 0: after the loop the
        // canvas is at 42, the translate adds (1 - 3) * 14 = -28, so the active drawable lands at
        // 14, page 1's slot; the second draw is shifted a further 42 left, to -28.
        if (mNumPages > 0)
        {
            // Position to the intended page number
            canvas.translate((mPageNum + mPositionOffset - mNumPages) * mPageSpacing, 0);

            // Draw over with the active drawable
            mActiveDrawable.draw(canvas);

            // Shift back by the full width and draw the active drawable again
            canvas.translate(-mNumPages * mPageSpacing, 0);

            mActiveDrawable.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Parent measure specs are not consulted; the size always comes from the page count and
        // the drawables.
        final int width = getSuggestedMinimumWidth();
        final int height = getSuggestedMinimumHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    protected int getSuggestedMinimumWidth()
    {
        // The margin after the last slot is removed: 3 pages at spacing 14 and margin 4 give 38,
        // while zero pages give -4, which is clamped to 0.
        int width = (int) (mNumPages * mPageSpacing - mPageMargin);

        if (width <= 0)
        {
            width = 0;
        }

        return width;
    }

    @Override
    protected int getSuggestedMinimumHeight()
    {
        return mPageHeight;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // Only the position is stored; invalidate redraws without relayout because the size does
        // not depend on the selected page.
        mPageNum = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    private static int max(int lhs, int rhs)
    {
        return lhs <= rhs ? rhs : lhs;
    }
}
