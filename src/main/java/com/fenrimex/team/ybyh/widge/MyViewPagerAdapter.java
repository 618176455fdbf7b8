/*
 * Adapts two lists the caller passes in, kept by reference and not copied. The page count is the
 * fragment list's size, and titles are read by the same index, so the titles list needs at least
 * that many entries. BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older setUserVisibleHint callbacks
 * for the fragments.
 */
package com.fenrimex.team.ybyh.widge;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One fragment a page, the page title from the matching entry of the titles.
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;
    private final List<String> mTitles;

    public MyViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
