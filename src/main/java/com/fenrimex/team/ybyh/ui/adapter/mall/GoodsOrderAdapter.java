/*
 * Binds one goods row for an order: cover image, name, points and quantity. It matches the cart
 * row except that it has no selection icon. The delete and add buttons are registered as child
 * clicks, so whoever listens to this adapter decides how the quantity changes.
 */
package com.fenrimex.team.ybyh.ui.adapter.mall;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.bean.mall.GoodsCartBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class GoodsOrderAdapter extends BaseQuickAdapter<GoodsCartBean, BaseViewHolder> {


    public GoodsOrderAdapter() {
        super(R.layout.item_goods_order);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsCartBean bean) {


        ImageUtil.loadImageMemory(mContext, bean.getCover_middle_image(), (RoundImageCommonView) holder.getView(R.id.riv_bg));

        holder.setText(R.id.tv_goods_name, bean.getGoods_name());
        holder.setText(R.id.tv_integral, bean.getPoint() + "积分");
        // The quantity is shown as plain text with no prefix.
        holder.setText(R.id.tv_num, bean.getAmount() + "");

        holder.addOnClickListener(R.id.fl_delete);
        holder.addOnClickListener(R.id.fl_add);


    }

}
