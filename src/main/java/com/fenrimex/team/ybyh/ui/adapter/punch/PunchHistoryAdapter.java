/*
 * Binds each HomeStudentBean to a punch history row from item_punch_history: cover image, punch
 * date, a video marker, points amount and content text. Taps on the share button are passed on as
 * child clicks rather than as row clicks.
 */
package com.fenrimex.team.ybyh.ui.adapter.punch;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.util.TimeUtil;
import com.fenrimex.team.ybyh.ui.bean.home.HomeStudentBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class PunchHistoryAdapter extends BaseQuickAdapter<HomeStudentBean, BaseViewHolder> {

    public PunchHistoryAdapter() {
        super(R.layout.item_punch_history);
    }


    @Override
    protected void convert(BaseViewHolder helper, HomeStudentBean item) {
        ImageUtil.loadImageMemory(mContext, item.getCover_middle_image(), (RoundImageCommonView) helper.getView(R.id.riv_bg));

        // A create_time of 0 leaves the date blank instead of being formatted.
        helper.setText(R.id.tv_punch_time, item.getCreate_time() == 0 ? "" : TimeUtil.timeStamp2Date(item.getCreate_time(), "yyyy-MM-dd"));
        // Calling equals on the "video" literal also copes with a null type, which hides the
        // marker.
        helper.setVisible(R.id.iv_video_status, "video".equals(item.getType()));
        // Adding an empty string turns the amount into its text form.
        helper.setText(R.id.tv_punch_integral, item.getAmount() + "");
        helper.setText(R.id.tv_store_title, item.getContent());

        helper.addOnClickListener(R.id.tv_punch_share);
    }


}
