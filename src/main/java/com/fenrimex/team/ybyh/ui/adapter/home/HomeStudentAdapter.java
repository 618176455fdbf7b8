/*
 * Binds student story items to rows: cover, text, like count, author avatar and name, and a video
 * marker.
 */
package com.fenrimex.team.ybyh.ui.adapter.home;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.imwedge.CircleImageView;
import com.fenrimex.team.ybyh.ui.bean.home.HomeStudentBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 学员故事list适配器
 */
public class HomeStudentAdapter extends BaseQuickAdapter<HomeStudentBean, BaseViewHolder> {

    public HomeStudentAdapter() {
        super(R.layout.item_home_student_default);
    }

    /**
     * The like count becomes text through "" concatenation. The video marker shows only when the
     * type is exactly "video"; calling equals on the literal makes a null type count as not video.
     */
    @Override
    protected void convert(BaseViewHolder helper, HomeStudentBean item) {
        //设置封面
        ImageUtil.loadImageMemory(mContext, item.getCover_middle_image(), (RoundImageCommonView) helper.getView(R.id.riv_bg));
        //标题
        helper.setText(R.id.tv_title, item.getContent());
        //点赞数
        helper.setText(R.id.tv_praise, "" + item.getLike());

        //设置作者头像
        ImageUtil.loadHeadImage(mContext, item.getAvatar(), (CircleImageView) helper.getView(R.id.civ_avatar));
        //用户名称
        helper.setText(R.id.tv_user_name, item.getUsername());

        //是否是视频
        helper.setVisible(R.id.iv_video_status, "video".equals(item.getType()));
    }
}
