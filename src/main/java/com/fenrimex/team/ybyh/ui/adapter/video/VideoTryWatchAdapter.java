/*
 * Binds HomeVideoBean items to trial-watch cards showing a cover image, a name and a price.
 */
package com.fenrimex.team.ybyh.ui.adapter.video;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.bean.home.HomeVideoBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 明师试听
 */

public class VideoTryWatchAdapter extends BaseQuickAdapter<HomeVideoBean, BaseViewHolder> {
    public VideoTryWatchAdapter() {
        super(R.layout.item_video_try_watch);
    }


    @Override
    protected void convert(BaseViewHolder helper, HomeVideoBean item) {
        // The value from getCover_middle_image is loaded into the riv_bg view.
        ImageUtil.loadImageMemory(mContext,item.getCover_middle_image(), (RoundImageCommonView)helper.getView(R.id.riv_bg) );
        helper.setText(R.id.tv_title,item.getName());
        // The price is appended as-is after a ¥ sign, so any formatting must already be in the
        // value getPrice returns.
        helper.setText(R.id.tv_video_prise,"¥" + item.getPrice());
    }
}
