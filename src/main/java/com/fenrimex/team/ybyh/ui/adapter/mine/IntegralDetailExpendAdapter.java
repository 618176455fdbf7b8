/*
 * Binds one points-spending entry as a nested list of the goods it covers. Each bind creates an
 * IntegralDetailExpendChildAdapter with the entry's create time and hands it the goods list, since
 * the goods beans carry no time of their own.
 */
package com.fenrimex.team.ybyh.ui.adapter.mine;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.bean.mine.IntegralDetailIncomeBean;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class IntegralDetailExpendAdapter extends BaseQuickAdapter<IntegralDetailIncomeBean, BaseViewHolder> {

    public IntegralDetailExpendAdapter() {
        super(R.layout.item_integral_detail_expend);
    }

    @Override
    protected void convert(BaseViewHolder holder, IntegralDetailIncomeBean bean) {
        RecyclerView recyclerView = holder.getView(R.id.rv_goods);

        // The layout manager and child adapter are rebuilt per bind, and nested scrolling is off
        // so the inner list moves with the outer page.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        IntegralDetailExpendChildAdapter adapter = new IntegralDetailExpendChildAdapter(bean.getCreate_time());
        adapter.bindToRecyclerView(recyclerView);
        adapter.setNewData(bean.getGoods_list());

    }
}
