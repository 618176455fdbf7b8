/*
 * Shows a paged list of point records that loads on first visibility, reloads from page 1 on
 * pull-to-refresh and appends when the user scrolls to the end. Subclasses change the list by
 * overriding listId, newAdapter, listPath and getLayoutId: init finds the RecyclerView by listId
 * and builds the adapter with newAdapter, and getData posts to listPath. The page field is shared
 * by onRefresh, onLoadMoreRequested, the request callback and setData, which chooses between
 * replacing the list, appending to it and ending it.
 */
package com.fenrimex.team.ybyh.ui.fragment.mine;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.adapter.mine.IntegralDetailIncomeAdapter;
import com.fenrimex.team.ybyh.ui.bean.mine.IntegralDetailIncomeBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.ybyh.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Paged list of the user's points income from "/user/point/incomeList", newest first. The
 * expense list (IntegralDetailExpendFragment) is the same list over another path and adapter.
 */
public class IntegralDetailIncomeFragment extends LazyLoadFragment implements OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private BaseQuickAdapter<IntegralDetailIncomeBean, BaseViewHolder> incomeAdapter;
    private int page = 1;

    public static IntegralDetailIncomeFragment getInstance() {
        return new IntegralDetailIncomeFragment();
    }

    @Override
    public void init(View root) {
        refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        // listId must name a RecyclerView inside the layout from getLayoutId, or findViewById
        // returns null here.
        RecyclerView rv_income = root.findViewById(listId());
        rv_income.setLayoutManager(new LinearLayoutManager(mContext));
        incomeAdapter = newAdapter();
        incomeAdapter.bindToRecyclerView(rv_income);
        // Passing the RecyclerView lets the adapter call onLoadMoreRequested when the user scrolls
        // to the end of the list.
        incomeAdapter.setOnLoadMoreListener(this, rv_income);
    }

    protected int listId() {
        return R.id.rv_income;
    }

    protected BaseQuickAdapter<IntegralDetailIncomeBean, BaseViewHolder> newAdapter() {
        return new IntegralDetailIncomeAdapter();
    }

    protected String listPath() {
        return "/user/point/incomeList";
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Relies on refreshLayout from init; the refresh it starts comes back through onRefresh
        // and loads page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh always restarts at page 1, so setData replaces the list instead of appending.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // page is advanced before the request, so setData sees the page it is handling and the
        // callbacks can step it back.
        page++;
        getData();
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("page", page);
            BstRequestClient.getInstance().post_request(mContext, listPath(),
                    jsonObject, new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            setData(response);
                        }

                        @Override
                        public void failed(Exception e) {
                            // Undoes the increment so the next load-more asks for the same page
                            // again, and the adapter marks load-more as failed.
                            page--;
                            incomeAdapter.loadMoreFail();
                        }

                        @Override
                        public void finish() {
                            refreshLayout.finishRefresh();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData(String data) {
        try {
            BaseDataBean baseBean = BstRequestClient.getInstance().getGson()
                    .fromJson(data, BaseDataBean.class);
            if (1 == baseBean.getStatus()) {
                BaseDataBean<List<IntegralDetailIncomeBean>> baseDataBean = BstRequestClient.getInstance()
                        .getGson().fromJson(data, new TypeToken<BaseDataBean<List<IntegralDetailIncomeBean>>>() {
                        }.getType());
                List<IntegralDetailIncomeBean> records = baseDataBean.getData();

                // Example: page 1 with 7 records shows them and ends load-more, since fewer than
                // 10 came back; with 10 records load-more stays open; with 0 the empty layout is
                // set before the empty data arrives.
                if (page == 1) {
                    if (records.size() > 0) {
                        incomeAdapter.setNewData(records);
                        if (records.size() < 10) {
                            incomeAdapter.loadMoreEnd();
                        }
                    } else {
                        incomeAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        incomeAdapter.setNewData(records);
                    }
                } else {
                    // A later page that comes back empty ends load-more; a non-empty one is
                    // appended and load-more is made ready for the next page.
                    if (records.size() <= 0) {
                        incomeAdapter.loadMoreEnd(false);
                    } else {
                        incomeAdapter.addData(records);
                        incomeAdapter.loadMoreComplete();
                    }
                }
            } else {
                ToastUtil.showShortToast(baseBean.getMsg());
            }
        } catch (Exception e) {
            // A parse failure, such as a null data list, also steps the page back so the same page
            // is requested next time.
            page--;
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_integral_detail_income;
    }
}
