/*
 * Binds one goods line inside an exchange record: cover image, name, unit points and quantity.
 * GoodsExchangeRecordAdapter creates one instance per order row and passes it that order's goods
 * list. The rows are display-only, with no click listeners.
 */
package com.fenrimex.team.ybyh.ui.adapter.mall;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.bean.mall.GoodsCartBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class GoodsExchangeRecordGoodsAdapter extends BaseQuickAdapter<GoodsCartBean, BaseViewHolder> {


    public GoodsExchangeRecordGoodsAdapter() {
        super(R.layout.item_goods_exchange_record_goods);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsCartBean bean) {


        ImageUtil.loadImageMemory(mContext, bean.getCover_middle_image(), (RoundImageCommonView) holder.getView(R.id.riv_bg));

        holder.setText(R.id.tv_goods_name, bean.getGoods_name());
        holder.setText(R.id.tv_integral, bean.getPoint() + "积分");
        // The quantity is prefixed with "x", so an amount of 3 shows as "x3".
        holder.setText(R.id.tv_goods_num, "x" + bean.getAmount() + "");


    }

}
