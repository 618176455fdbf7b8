/*
 * Bridges a ViewPager to a MagicIndicator with a page-change listener that passes each callback
 * straight through; the indicator itself keeps no reference to the pager.
 */
package com.fenrimex.team.ybyh.utils.magicindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Feeds a ViewPager's page events to a MagicIndicator, so the pager's page marks its tab.
 */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // The listener only hears later changes, so the page that is already current is pushed
        // once now to mark its tab.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
