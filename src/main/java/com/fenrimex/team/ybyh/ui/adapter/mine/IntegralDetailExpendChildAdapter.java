/*
 * Shows each purchased goods item of one spending entry as a points-deduction line. The entry time
 * is fixed when the adapter is constructed and shared by every item, so a different entry needs a
 * new instance.
 */
package com.fenrimex.team.ybyh.ui.adapter.mine;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.util.TimeUtil;
import com.fenrimex.team.ybyh.ui.bean.mall.GoodsCartBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class IntegralDetailExpendChildAdapter extends BaseQuickAdapter<GoodsCartBean, BaseViewHolder> {
    private final long mCreateTime;

    public IntegralDetailExpendChildAdapter(long createTime) {
        super(R.layout.item_integral_detail_expend_child);
        mCreateTime = createTime;
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsCartBean bean) {

        ImageUtil.loadImageMemory(mContext, bean.getCover_middle_image(), (RoundImageCommonView) holder.getView(R.id.riv_bg));
        // A create time of zero shows an empty date instead of formatting a zero timestamp.
        holder.setText(R.id.tv_time, mCreateTime == 0 ? "" : TimeUtil.timeStamp2Date(mCreateTime, "yyyy-MM-dd"));
        // The item total gets a minus sign, so a total of 30 shows as "-30".
        holder.setText(R.id.tv_money, "-" + bean.getTotal());
        holder.setText(R.id.tv_title, bean.getGoods_name());


    }
}
