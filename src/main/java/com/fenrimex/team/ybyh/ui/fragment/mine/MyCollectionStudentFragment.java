/*
 * Shows the user's followed entries for the type given in the arguments as a two-column paged
 * grid, loaded from /user/follow/getList. The first time the fragment becomes visible it starts
 * the refresh layout, and onRefresh resets the page to 1. The adapter's load-more callback
 * increments the page instead. Both paths go through getData, which posts the token, type and page
 * and passes the raw response to setGoodsData. Tapping an item publishes the loaded list to
 * CTools.mVideoDatas before opening the scrolling video screen.
 */
package com.fenrimex.team.ybyh.ui.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.student.StudentVideoInfoScrollActivity;
import com.fenrimex.team.ybyh.ui.adapter.home.HomeStudentAdapter;
import com.fenrimex.team.ybyh.ui.bean.home.HomeStudentBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.ybyh.utils.CTools;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.SpaceItemDecoration;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnRefreshListener;
import com.fenrimex.team.ybyh.widge.smartrefresh.util.DensityUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MyCollectionStudentFragment extends LazyLoadFragment implements OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private HomeStudentAdapter studentAdapter;
    /**
     * Read from the arguments in init and sent unchanged as "type" in every list request.
     */
    private String type;
    /**
     * 1-based number of the page being requested; setGoodsData reads it to choose between
     * replacing and appending rows.
     */
    private int page = 1;

    /**
     * Keeps the type in the fragment arguments so it survives recreation; init reads it back from
     * there.
     */
    public static MyCollectionStudentFragment getInstance(String type) {
        MyCollectionStudentFragment fragment = new MyCollectionStudentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View root) {
        // getArguments is used without a null check, so instances must come from getInstance.
        type = getArguments().getString("type");
        refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rv_practice = root.findViewById(R.id.rv_practice);
        rv_practice.setLayoutManager(new GridLayoutManager(mContext, 2));
        rv_practice.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(3.0F), DensityUtil.dp2px(3.0F),
                DensityUtil.dp2px(3.0F), DensityUtil.dp2px(3.0F)));
        studentAdapter = new HomeStudentAdapter();
        studentAdapter.bindToRecyclerView(rv_practice);
        // The adapter calls onLoadMoreRequested when the grid is scrolled near its end.
        studentAdapter.setOnLoadMoreListener(this, rv_practice);
        studentAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // autoRefresh runs onRefresh through the listener set in init, so the first load takes the
        // same path as a pull-to-refresh.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh always starts over at page 1 so that setGoodsData replaces the list.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request, and the failure paths step it back.
        page++;
        getData();
    }

    private void getData() {
        try {
            // Passing true to fastjson's JSONObject keeps the keys in insertion order.
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("type", type);
            jsonObject.put("page", page);
            BstRequestClient.getInstance().post_request(mContext, "/user/follow/getList",
                    jsonObject, new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            setGoodsData(response);
                        }

                        @Override
                        public void failed(Exception e) {
                            // Undoes the increment. For example, if load-more of page 3 fails,
                            // page returns to 2 and the adapter shows its retry state. If a
                            // refresh fails, page drops from 1 to 0 and the adapter is left alone.
                            page--;
                            if (page > 0) {
                                studentAdapter.loadMoreFail();
                            }
                        }

                        @Override
                        public void finish() {
                            // Only the pull-to-refresh indicator is stopped here. A failed
                            // load-more is reported to the adapter in failed().
                            refreshLayout.finishRefresh();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setGoodsData(String data) {
        try {
            // The first parse reads only status and msg. The body is parsed again with a TypeToken
            // only when status is 1.
            BaseDataBean baseBean = BstRequestClient.getInstance().getGson()
                    .fromJson(data, BaseDataBean.class);
            if (1 == baseBean.getStatus()) {
                BaseDataBean<List<HomeStudentBean>> baseDataBean = BstRequestClient.getInstance()
                        .getGson().fromJson(data, new TypeToken<BaseDataBean<List<HomeStudentBean>>>() {
                        }.getType());
                List<HomeStudentBean> mineCollectionBeans = baseDataBean.getData();

                // Fewer than 10 rows on page 1 is taken as the whole list. For example, 7 rows
                // stops load-more at once. Exactly 10 rows leaves load-more on, and an empty page
                // 2 then ends it at the else branch.
                if (page == 1) {
                    if (mineCollectionBeans.size() > 0) {
                        studentAdapter.setNewData(mineCollectionBeans);
                        if (mineCollectionBeans.size() < 10) {
                            studentAdapter.loadMoreEnd();
                        }
                    } else {
                        // The empty view is set before the empty list is applied, so the grid
                        // shows it instead of nothing.
                        studentAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        studentAdapter.setNewData(mineCollectionBeans);
                    }
                } else {
                    if (mineCollectionBeans.size() <= 0) {
                        // An empty later page ends paging; false keeps the end-of-list footer
                        // visible.
                        studentAdapter.loadMoreEnd(false);
                    } else {
                        studentAdapter.addData(mineCollectionBeans);
                        studentAdapter.loadMoreComplete();
                    }
                }
            } else {
                ToastUtil.showShortToast(baseBean.getMsg());
            }
        } catch (Exception e) {
            // A response that cannot be parsed steps the page back as a failed request does.
            page--;
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_collection_student;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomeStudentBean item = (HomeStudentBean) adapter.getItem(position);
        if (item != null) {
            Intent intent = new Intent(mContext, StudentVideoInfoScrollActivity.class);
            Bundle bundle = new Bundle();
            // The list is passed through the static CTools.mVideoDatas rather than the intent.
            // Position indexes into that same adapter data.
            CTools.mVideoDatas = studentAdapter.getData();
            intent.putExtras(bundle);
            intent.putExtra("position", position);
            intent.putExtra("from_type", 3);
            intent.putExtra("page", page);
            startActivity(intent);
        }
    }
}
