/*
 * Binds goods-category chips whose background shows whether the category's bean is checked. It
 * also offers a way to empty the list in place.
 */
package com.fenrimex.team.ybyh.ui.adapter.mall;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.bean.mall.GoodsTypeBean;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class GoodsTypeAdapter extends BaseQuickAdapter<GoodsTypeBean, BaseViewHolder> {


    public GoodsTypeAdapter() {
        super(R.layout.item_goods_type);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsTypeBean bean) {
        holder.setText(R.id.tv_type_name, bean.getName());
        // The chosen background follows the bean's checked flag, so switching category means
        // updating the beans and refreshing.
        holder.setBackgroundRes(R.id.fl_type, bean.isChecked() ? R.drawable.bg_check_type : R.drawable.bg_uncheck_type);
    }

    /**
     * Empties the backing list in place and redraws all rows, leaving an empty list rather than a
     * null one.
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
