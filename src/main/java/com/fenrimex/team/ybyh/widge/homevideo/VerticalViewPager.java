package com.fenrimex.team.ybyh.widge.homevideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that pages up and down: pages are laid out vertically by a page transformer and a
 * vertical swipe is handed to the pager as a horizontal one.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The transformer lays the pages out vertically. Its first argument draws the pages in
        // reverse order.
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Pages more than one page away are hidden, so none shows through at a swapped
                // position.
                if (position < -1 || position > 1) {
                    page.setAlpha(0);
                } else {
                    page.setAlpha(1);
                    // Cancel the horizontal placement and move the page by its height instead.
                    page.setTranslationX(page.getWidth() * -position);
                    // Example: the next page (position 1) moves one full height down, directly
                    // below the current page.
                    page.setTranslationY(position * page.getHeight());
                }
            }
        });
        // The pager's edge glow would be drawn for the horizontal axis, so it is turned off.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Maps each axis proportionally onto the other. Example: in a 1080 x 1920 view, y = 960
        // becomes x = 540, so a vertical drag reaches the pager as a horizontal one.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapped back, because the same event object goes on to the children, and a second swap
        // restores its coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports the pager's paging ability as vertical, matching the way it moves.
        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // The pages move only vertically, so horizontal scrolling is never reported.
        return false;
    }
}
