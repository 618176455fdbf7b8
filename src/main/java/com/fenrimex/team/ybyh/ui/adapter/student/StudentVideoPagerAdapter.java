/*
 * Pages a list of prebuilt views. When a page is instantiated, its view is added to the container
 * and used as its own key, so isViewFromObject is an identity check. The view is removed again
 * when the page is destroyed. The page count is the list size.
 */
package com.fenrimex.team.ybyh.ui.adapter.student;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class StudentVideoPagerAdapter extends PagerAdapter {
    private List<View> mViews;

    public StudentVideoPagerAdapter(List<View> views) {
        mViews = views;
    }

    public void setmViews(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }
}
