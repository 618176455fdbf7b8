/*
 * Builds a tab row from a CommonNavigatorAdapter once it is attached to its MagicIndicator, and
 * turns pager events into calls on each title view and on the indicator. init() rebuilds the tree:
 * the titles go in a horizontal LinearLayout and the indicator in a frame stacked over it, both
 * inside a HorizontalScrollView unless adjust mode is on. Each layout records every title's bounds
 * as PositionData for the indicator to draw from.
 */
package com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.ybyh.utils.magicindicator.abs.IPagerNavigator;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles from the adapter with the adapter's indicator under them. In adjust mode the
 * titles share the width by their weights; otherwise they keep their own width and the row
 * scrolls, keeping the selected title in view.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    /**
     * Set by onAttachToMagicIndicator; until then setAdapter stores the adapter without building
     * any views.
     */
    private boolean mAttached;

    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    /**
     * The same list object goes to the indicator on every layout; it is cleared and refilled,
     * never replaced.
     */
    private final List<PositionData> mPositionDataList = new ArrayList<>();
    private int mCurrentIndex;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Read only by init(), so a change shows only once init runs again.
     */
    public void setAdjustMode(boolean is) {
        mAdjustMode = is;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        if (mAttached) {
            init();
        }
    }

    /**
     * The titles are built once the navigator is in its MagicIndicator.
     */
    @Override
    public void onAttachToMagicIndicator() {
        mAttached = true;
        init();
    }

    private void init() {
        // Everything is rebuilt from scratch, so a new adapter replaces the old titles and
        // indicator entirely.
        removeAllViews();
        mTitles.clear();
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        Context context = getContext();
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer = new FrameLayout(context);
        FrameLayout content;
        // In adjust mode the containers go straight into this frame at its width; otherwise they
        // sit in a frame inside a scroll view, and that frame can be wider than the screen.
        if (mAdjustMode) {
            mScrollView = null;
            content = this;
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            // Stretches the content to the visible width when the titles are narrower than it.
            mScrollView.setFillViewport(true);
            content = new FrameLayout(context);
            mScrollView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        content.addView(mTitleContainer, new LayoutParams(mAdjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(mIndicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = mAdapter.getTitleView(context, i);
            // A title that is not a View is neither shown nor added to mTitles.
            if (!(titleView instanceof View)) {
                continue;
            }
            LinearLayout.LayoutParams lp;
            if (mAdjustMode) {
                // A width of 0 with a weight splits the row by weight: weights 1, 1 and 2 over
                // 400px give 100, 100 and 200px.
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.weight = mAdapter.getTitleWeight(context, i);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            mTitleContainer.addView((View) titleView, lp);
            mTitles.add(titleView);
        }
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Keeps the selection in range when the new adapter has fewer titles than the old index.
        if (mCurrentIndex >= mTitles.size()) {
            mCurrentIndex = 0;
        }
        markSelected(mCurrentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // There is nothing to record before init has built the title row.
        if (mTitleContainer == null) {
            return;
        }
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            mPositionDataList.add(data);
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
        }
        // While the pager is idle, the selection and a zero offset are replayed so that the
        // indicator and the scroll position fit the new bounds; during a drag, the pager's own
        // callbacks do that.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            onPageSelected(mCurrentIndex);
            onPageScrolled(mCurrentIndex, 0f, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The page being left gets onLeave with the offset, the next page gets onEnter with it,
        // and every other title gets onLeave with 1. Example: position 1 with offset 0.3 leaves
        // title 1 30% gone and title 2 30% in.
        int total = mTitles.size();
        for (int i = 0; i < total; i++) {
            if (i == position) {
                mTitles.get(i).onLeave(i, total, positionOffset, true);
            } else if (i == position + 1) {
                mTitles.get(i).onEnter(i, total, positionOffset, true);
            } else {
                mTitles.get(i).onLeave(i, total, 1f, true);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Positions beyond the titles, such as extra pages, are ignored.
        if (position < 0 || position >= mTitles.size()) {
            return;
        }
        mCurrentIndex = position;
        markSelected(position);
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        // Only the scrolling row recentres, and only once bounds exist. Example: a title centred
        // at 500px in a 360px-wide view scrolls to 500 - 180 = 320.
        if (mScrollView != null && position < mPositionDataList.size()) {
            PositionData data = mPositionDataList.get(position);
            mScrollView.smoothScrollTo(data.horizontalCenter() - mScrollView.getWidth() / 2, 0);
        }
    }

    private void markSelected(int position) {
        int total = mTitles.size();
        for (int i = 0; i < total; i++) {
            if (i == position) {
                mTitles.get(i).onSelected(i, total);
            } else {
                mTitles.get(i).onDeselected(i, total);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored so that onLayout can tell whether a drag is under way.
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }
}
