/*
 * Shows a paged list of collected offline courses for one type string, loading on first
 * visibility, reloading from page 1 on pull-to-refresh and appending as the user scrolls to the
 * end. init reads the type argument and wires the refresh layout and the adapter's load-more and
 * item-click listeners. getData posts the token, type and page, and setGoodsData turns the reply
 * into replace, append or end-of-list actions on the adapter. The page field is shared by the
 * refresh and load-more triggers and the network callbacks, which step it back when a later page
 * fails.
 */
package com.fenrimex.team.ybyh.ui.fragment.mine;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.offline.OfflineInfoActivity;
import com.fenrimex.team.ybyh.ui.adapter.home.HomeOfflineAdapter;
import com.fenrimex.team.ybyh.ui.bean.home.HomeVideoBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.fragment.LazyLoadFragment;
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

/**
 * Paged list of collected offline courses from "/user/follow/getList", one per row. Tapping a
 * course opens OfflineInfoActivity for it.
 */
public class MyCollectionOfflineFragment extends LazyLoadFragment implements OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private HomeOfflineAdapter offlineAdapter;
    private String type;
    private int page = 1;

    /**
     * type travels as an argument, so it survives the system recreating the fragment; it is sent
     * to the server unchanged as a string.
     */
    public static MyCollectionOfflineFragment getInstance(String type) {
        MyCollectionOfflineFragment fragment = new MyCollectionOfflineFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View root) {
        // getArguments() must be non-null, which holds for instances built by getInstance.
        type = getArguments().getString("type");
        refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rv_practice = root.findViewById(R.id.rv_practice);
        rv_practice.setLayoutManager(new LinearLayoutManager(mContext));
        // Spacing is given in dp and converted to pixels, so the gaps look the same on screens of
        // different density.
        rv_practice.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(3.0F), DensityUtil.dp2px(6.0F),
                DensityUtil.dp2px(3.0F), DensityUtil.dp2px(6.0F)));
        offlineAdapter = new HomeOfflineAdapter();
        offlineAdapter.bindToRecyclerView(rv_practice);
        offlineAdapter.setOnLoadMoreListener(this, rv_practice);
        offlineAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Relies on refreshLayout from init; the refresh it starts reaches onRefresh through the
        // listener set there, which loads page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes setGoodsData replace the list rather than append to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before the request, so setGoodsData and failed see the page being loaded.
        page++;
        getData();
    }

    private void getData() {
        try {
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
                            // Only a load-more failure is undone: page goes back one, for example
                            // from 3 to 2, so the next scroll asks for page 3 again, and the
                            // adapter marks load-more as failed. A failed refresh leaves page at 1
                            // and the shown list untouched.
                            if (page > 1) {
                                page--;
                                offlineAdapter.loadMoreFail();
                            }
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

    private void setGoodsData(String data) {
        try {
            BaseDataBean baseBean = BstRequestClient.getInstance().getGson()
                    .fromJson(data, BaseDataBean.class);
            if (1 == baseBean.getStatus()) {
                BaseDataBean<List<HomeVideoBean>> baseDataBean = BstRequestClient.getInstance()
                        .getGson().fromJson(data, new TypeToken<BaseDataBean<List<HomeVideoBean>>>() {
                        }.getType());
                List<HomeVideoBean> courses = baseDataBean.getData();

                // On page 1 the list is replaced. Example: 4 courses are shown and load-more ends
                // because fewer than 10 came back; 10 courses leave load-more open; 0 courses show
                // the empty layout, which is set before the empty data reaches the adapter.
                if (page == 1) {
                    if (courses.size() > 0) {
                        offlineAdapter.setNewData(courses);
                        if (courses.size() < 10) {
                            offlineAdapter.loadMoreEnd();
                        }
                    } else {
                        offlineAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        offlineAdapter.setNewData(courses);
                    }
                } else {
                    // For later pages, an empty reply ends load-more; otherwise the courses are
                    // appended and load-more is made ready for the next page.
                    if (courses.size() <= 0) {
                        offlineAdapter.loadMoreEnd(false);
                    } else {
                        offlineAdapter.addData(courses);
                        offlineAdapter.loadMoreComplete();
                    }
                }
            } else {
                ToastUtil.showShortToast(baseBean.getMsg());
            }
        } catch (Exception e) {
            // A parse failure, for example null data making courses.size() throw, steps page back
            // so the same page is asked for again.
            page--;
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_collection_offline;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem gives null for a position outside the data, and the tap is then ignored; the
        // numeric id is turned into a string for OfflineInfoActivity.
        HomeVideoBean item = (HomeVideoBean) adapter.getItem(position);
        if (item != null) {
            OfflineInfoActivity.getInstance(mContext, item.getId() + "");
        }
    }
}
