/*
 * Binds offline course items to rows: cover image, name, address, a date range and a price label.
 */
package com.fenrimex.team.ybyh.ui.adapter.home;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.util.TimeUtil;
import com.fenrimex.team.ybyh.ui.bean.home.HomeVideoBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 首页线下课程列表
 */
public class HomeOfflineAdapter extends BaseQuickAdapter<HomeVideoBean, BaseViewHolder> {

    public HomeOfflineAdapter() {
        super(R.layout.item_home_offline);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeVideoBean item) {
        //设置封面
        ImageUtil.loadImageMemory(mContext, item.getCover_middle_image(), (RoundImageCommonView) helper.getView(R.id.riv_bg));
        //标题
        helper.setText(R.id.tv_title, item.getName());
        //地址
        helper.setText(R.id.tv_address, item.getAddress());
        //时间
        if (item.getEnd_time() == 0 && item.getStart_time() == 0) {
            // When both timestamps are 0, the time row is emptied and hidden.
            helper.setText(R.id.tv_time, "");
            helper.setVisible(R.id.tv_time, false);
        } else {
            helper.setVisible(R.id.tv_time, true);
            // A zero timestamp leaves its side blank, but the dash stays. An item with only a
            // start time shows "yyyy.MM.dd-", and one with only an end time shows "-yyyy.MM.dd".
            helper.setText(R.id.tv_time, ((item.getStart_time() == 0 ? "" : TimeUtil.timeStamp2Date(item.getStart_time(), "yyyy.MM.dd")) + "-") +
                    (item.getEnd_time() == 0 ? "" : TimeUtil.timeStamp2Date(item.getEnd_time(), "yyyy.MM.dd")));
        }
        //价格
        helper.setText(R.id.tv_prise, item.getPrice() == null ? "" : "0".equals(item.getPrice()) ? "免费试听" : "¥" + item.getPrice());
    }
}
