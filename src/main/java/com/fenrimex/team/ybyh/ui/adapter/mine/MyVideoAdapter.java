/*
 * Binds each HomeStudentBean to an item_my_video row by loading the middle cover image into the
 * rounded background view and showing the like count.
 */
package com.fenrimex.team.ybyh.ui.adapter.mine;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.bean.home.HomeStudentBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class MyVideoAdapter extends BaseQuickAdapter<HomeStudentBean, BaseViewHolder> {

    public MyVideoAdapter() {
        super(R.layout.item_my_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeStudentBean item) {
        ImageUtil.loadImageMemory(mContext, item.getCover_middle_image(), (RoundImageCommonView) helper.getView(R.id.riv_bg));
        // The numeric like count is concatenated into a String, so a count of 15 shows as "15".
        helper.setText(R.id.tv_praise_num, item.getLike() + "");
    }
}
