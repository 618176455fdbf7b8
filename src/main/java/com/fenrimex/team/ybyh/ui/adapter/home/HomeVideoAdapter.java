/*
 * Binds video course items to rows: cover, name, price, view count, like count and lesson count.
 */
package com.fenrimex.team.ybyh.ui.adapter.home;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.bean.home.HomeVideoBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 首页视频课程list
 */
public class HomeVideoAdapter extends BaseQuickAdapter<HomeVideoBean, BaseViewHolder> {

    public HomeVideoAdapter() {
        super(R.layout.item_home_video_default);
    }

    /**
     * Unlike HomeOfflineAdapter, the price always gets a "¥" prefix with no free case. The lesson
     * count is wrapped as "共N节课", and the view and like counts become text through ""
     * concatenation.
     */
    @Override
    protected void convert(BaseViewHolder helper, HomeVideoBean item) {
        //设置封面
        ImageUtil.loadImageMemory(mContext, item.getCover_middle_image(), (RoundImageCommonView) helper.getView(R.id.riv_bg));
        //标题
        helper.setText(R.id.tv_title, item.getName());
        //价格
        helper.setText(R.id.tv_money, "¥" + item.getPrice());
        //热度
        helper.setText(R.id.tv_fire, "" + item.getView());
        //点赞数
        helper.setText(R.id.tv_praise, "" + item.getLike());
        //课时数
        helper.setText(R.id.tv_class_num,"共" + item.getTotal_times() + "节课");
    }
}
