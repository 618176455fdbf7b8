/*
 * Binds one points-income line: the type text as title, the date, and the amount with a plus sign.
 * A create time of zero leaves the date blank.
 */
package com.fenrimex.team.ybyh.ui.adapter.mine;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.util.TimeUtil;
import com.fenrimex.team.ybyh.ui.bean.mine.IntegralDetailIncomeBean;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class IntegralDetailIncomeAdapter extends BaseQuickAdapter<IntegralDetailIncomeBean, BaseViewHolder> {

    public IntegralDetailIncomeAdapter() {
        super(R.layout.item_integral_detail_income);
    }

    @Override
    protected void convert(BaseViewHolder holder, IntegralDetailIncomeBean bean) {
        holder.setText(R.id.tv_title, bean.getType_text());
        holder.setText(R.id.tv_time, bean.getCreate_time() == 0 ? "" : TimeUtil.timeStamp2Date(bean.getCreate_time(), "yyyy-MM-dd"));
        // The amount is prefixed with "+", so 20 shows as "+20".
        holder.setText(R.id.tv_money, "+" + bean.getAmount());

    }
}
