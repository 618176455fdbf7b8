/*
 * Binds one shopping-cart row per GoodsCartBean: cover image, goods name, points price, quantity
 * and a selected/unselected icon. The row changes no data itself; its delete and add buttons are
 * only registered as child clicks, so the listener attached to this adapter must handle quantity
 * and selection changes.
 */
package com.fenrimex.team.ybyh.ui.adapter.mall;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.bean.mall.GoodsCartBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class GoodsCartAdapter extends BaseQuickAdapter<GoodsCartBean, BaseViewHolder> {


    public GoodsCartAdapter() {
        super(R.layout.item_goods_cart);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsCartBean bean) {


        ImageUtil.loadImageMemory(mContext, bean.getCover_middle_image(), (RoundImageCommonView) holder.getView(R.id.riv_bg));

        holder.setText(R.id.tv_goods_name, bean.getGoods_name());
        // The point value gets the literal "积分" suffix, so a point of 50 shows as "50积分".
        holder.setText(R.id.tv_integral, bean.getPoint() + "积分");
        // Concatenating with an empty string passes the quantity as text rather than as a number.
        holder.setText(R.id.tv_num, bean.getAmount() + "");

        // The icon depends only on the bean's checked flag, so toggling selection means updating
        // the bean and rebinding the row.
        holder.setImageResource(R.id.iv_select, bean.isChecked() ? R.drawable.icon_goods_cart_all_select_light : R.drawable.icon_goods_cart_unselect);

        holder.addOnClickListener(R.id.fl_delete);
        holder.addOnClickListener(R.id.fl_add);


    }

}
