/*
 * A ViewPager with a flag that, when false, makes it neither intercept nor handle touches, so a
 * swipe never moves the page.
 */
package com.fenrimex.team.ybyh.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off (setSlide(false)); pages then change only through
 * setCurrentItem.
 */
public class CustomViewPager extends ViewPager {

    private boolean mSlide = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        mSlide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When mSlide is false, the ViewPager's own handling is never called, so it cannot start
        // tracking a drag.
        return mSlide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSlide && super.onTouchEvent(ev);
    }
}
