package com.fenrimex.team.ybyh.ui.adapter.video;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenrimex.team.ybyh.ui.bean.video.VideoTypeBean;

import java.util.List;

/**
 * 分类页 适配器：一个分类一页，标题为分类名
 */

public class VideoPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<VideoTypeBean> mTypes;

    public VideoPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<VideoTypeBean> types) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.mFragments = fragments;
        this.mTypes = types;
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
        return mTypes.get(position).getName();
    }
}
