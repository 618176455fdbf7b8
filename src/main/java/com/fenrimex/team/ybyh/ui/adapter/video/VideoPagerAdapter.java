/*
 * Fragments go to MyViewPagerAdapter and titles come from mTypes at the same position, so types
 * needs at least as many entries as fragments.
 */
package com.fenrimex.team.ybyh.ui.adapter.video;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenrimex.team.ybyh.ui.bean.video.VideoTypeBean;
import com.fenrimex.team.ybyh.widge.MyViewPagerAdapter;

import java.util.List;

/**
 * 分类页 适配器：一个分类一页，标题为分类名
 */

public class VideoPagerAdapter extends MyViewPagerAdapter {

    private List<VideoTypeBean> mTypes;

    public VideoPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<VideoTypeBean> types) {
        // Titles are not passed to the base class because getPageTitle is overridden.
        super(fm, fragments, null);
        this.mTypes = types;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTypes.get(position).getName();
    }
}
