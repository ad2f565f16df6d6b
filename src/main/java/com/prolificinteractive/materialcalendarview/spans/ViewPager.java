/*
 * A ViewPager that pages horizontally or, when built with horizontalOrientation false, vertically.
 * The constructor stores the flag, then init picks the matching page transformer and turns off
 * overscroll. In vertical mode the transformer cancels each page's horizontal slide and moves it
 * along Y instead. swapXY rescales touch coordinates across the two axes, so a vertical drag
 * reaches the base pager as a horizontal one.
 */
package com.prolificinteractive.materialcalendarview.spans;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class ViewPager extends androidx.viewpager.widget.ViewPager {

    private boolean horizontalOrientation;

    public ViewPager(Context context, boolean horizontalOrientation) {
        super(context);
        // Must be assigned before init(), which reads it to choose the transformer.
        this.horizontalOrientation = horizontalOrientation;
        init();
    }

    private class VerticalPageTransformer implements PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            // Pages more than one page away are hidden; a page within one page on either side
            // stays fully opaque.
            if (position < -1) {
                view.setAlpha(0);
            } else if (position <= 1) {
                view.setAlpha(1);
                // Cancels the pager's own sideways offset (position 1 on a 400-wide page gives
                // -400) so the page only moves along Y.
                view.setTranslationX(view.getWidth() * -position);
                // Moves the page 1.2 page heights per unit of position, e.g. position 0.5 at
                // height 200 gives translationY 120.
                float yPosition = position * view.getHeight() * 1.2f;
                view.setTranslationY(yPosition);
            } else {
                view.setAlpha(0);
            }
        }
    }

    private class HorizontalPageTransformer implements PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // Fades pages as they move away from the centre: position 0 gives alpha 1, and
            // position 0.75 gives sqrt(0.25) = 0.5.
            view.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
        }
    }

    private void init() {
        PageTransformer transformer = horizontalOrientation ? new HorizontalPageTransformer() : new VerticalPageTransformer();
        boolean reverseDrawingOrder = true;

        // Passing true draws pages in reverse order while the transformer runs.
        setPageTransformer(reverseDrawingOrder, transformer);
        setOverScrollMode(androidx.viewpager.widget.ViewPager.OVER_SCROLL_NEVER);
    }

    // In vertical mode, maps the touch coordinates onto swapped axes so the pager scrolls vertically.
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // Example: a 100x200 view touched at (10, 50) becomes (25, 20), so a quarter of the height
        // becomes a quarter of the width.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        if (horizontalOrientation) {
            ev.setLocation(ev.getX(), ev.getY());
        } else {
            ev.setLocation(newX, newY);
        }

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // Swapping a second time maps the coordinates back to the originals, so the event is
        // returned to its caller unchanged; onTouchEvent does not swap back.
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
