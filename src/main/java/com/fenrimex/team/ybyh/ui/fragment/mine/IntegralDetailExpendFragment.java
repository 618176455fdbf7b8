/*
 * Reuses the parent's loading, refresh and paging code unchanged. The parent's init and getData
 * call the overridden hooks, so only the layout, the list view id, the adapter and the request
 * path differ.
 */
package com.fenrimex.team.ybyh.ui.fragment.mine;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.adapter.mine.IntegralDetailExpendAdapter;
import com.fenrimex.team.ybyh.ui.bean.mine.IntegralDetailIncomeBean;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * Paged list of the user's points expenses (goods exchanged) from "/user/point/expendList", newest
 * first: the income list over another path and adapter.
 */
public class IntegralDetailExpendFragment extends IntegralDetailIncomeFragment {

    public static IntegralDetailExpendFragment getInstance() {
        return new IntegralDetailExpendFragment();
    }

    @Override
    protected int listId() {
        // Must be a RecyclerView id inside fragment_integral_detail_expend, since the parent's
        // init finds the list with it.
        return R.id.rv_expend;
    }

    @Override
    protected BaseQuickAdapter<IntegralDetailIncomeBean, BaseViewHolder> newAdapter() {
        return new IntegralDetailExpendAdapter();
    }

    @Override
    protected String listPath() {
        return "/user/point/expendList";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_integral_detail_expend;
    }
}
