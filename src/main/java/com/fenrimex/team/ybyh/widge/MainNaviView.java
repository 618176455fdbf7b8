package com.fenrimex.team.ybyh.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.ybyh.R;

/**
 * The main screen's bottom bar: four tabs (首页, 打卡, 积分商城, 我的), one per page of the main
 * pager. A tap turns the pager to its page; the pager's page marks its tab.
 */
public class MainNaviView extends LinearLayout {

    /**
     * The order must match the pager's pages: tab i turns to page i.
     */
    private static final int[] TAB_IDS = {R.id.ll_navi_home, R.id.ll_navi_punch, R.id.ll_navi_mall, R.id.ll_navi_mine};
    private final View[] mTabs = new View[TAB_IDS.length];

    public MainNaviView(Context context) {
        this(context, null);
    }

    public MainNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.layout_main_navi, this, true);
        for (int i = 0; i < TAB_IDS.length; i++) {
            mTabs[i] = findViewById(TAB_IDS[i]);
        }
    }

    public void init(final ViewPager viewPager) {
        for (int i = 0; i < mTabs.length; i++) {
            final int index = i;
            mTabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false switches the page without a scrolling animation.
                    viewPager.setCurrentItem(index, false);
                }
            });
        }
        // Each call to init adds another listener, so call it once per pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // onPageSelected does not fire for the page already shown, so its tab is marked here. A
        // position with no tab leaves every tab unmarked.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            // Selection runs down to the tab's icon and text (duplicateParentState).
            mTabs[i].setSelected(i == position);
        }
    }
}
