/*
 * Wraps ViewPager so that page swiping can be switched off and on. With the default isSlide of
 * false it neither intercepts nor handles touches, so pages change only from code. setSlide(true)
 * makes it claim every touch and pass each one to ViewPager's own handling.
 */
package com.fenrimex.team.ybyh.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerSlide extends ViewPager {

    private boolean isSlide = false;

    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否拦截触摸事件用于滑动换页
     *
     * @param isSlide true 拦截; false 不拦截
     */
    public void setSlide(boolean isSlide) {
        this.isSlide = isSlide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isSlide;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isSlide && super.onTouchEvent(ev);
    }
}
