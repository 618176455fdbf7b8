/*
 * Shows the user's followed videos for the given type as a two-column paged grid from
 * /user/follow/getList, with the same paging as the student collection. A first visit or
 * pull-to-refresh resets the page to 1, load-more increments it, and failures step it back. Each
 * response goes to setGoodsData, which replaces the rows on page 1 and appends them on later
 * pages. Tapping a video opens its detail screen by id.
 */
package com.fenrimex.team.ybyh.ui.fragment.mine;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.video.VideoInfoActivity;
import com.fenrimex.team.ybyh.ui.adapter.home.HomeVideoAdapter;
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

public class MyCollectionVideoFragment extends LazyLoadFragment implements OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private HomeVideoAdapter videoAdapter;
    /**
     * Taken from the arguments and sent as "type" in every request.
     */
    private String type;
    /**
     * 1-based page of the request in flight; it decides whether setGoodsData replaces or appends.
     */
    private int page = 1;

    /**
     * Stores the type in the arguments, where init reads it back.
     */
    public static MyCollectionVideoFragment getInstance(String type) {
        MyCollectionVideoFragment fragment = new MyCollectionVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View root) {
        // Arguments must be set, so create this fragment through getInstance.
        type = getArguments().getString("type");
        refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rv_practice = root.findViewById(R.id.rv_practice);
        rv_practice.setLayoutManager(new GridLayoutManager(mContext, 2));
        rv_practice.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(3.0F), DensityUtil.dp2px(3.0F),
                DensityUtil.dp2px(3.0F), DensityUtil.dp2px(3.0F)));
        videoAdapter = new HomeVideoAdapter();
        videoAdapter.bindToRecyclerView(rv_practice);
        // The adapter calls onLoadMoreRequested when the grid nears its end.
        videoAdapter.setOnLoadMoreListener(this, rv_practice);
        videoAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Starting the refresh layout routes the first load through onRefresh.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Page 1 makes setGoodsData replace the current rows.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request; failures undo it.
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
                            // The page is checked before it is decremented. For example, a failed
                            // page 3 shows the retry footer and leaves page at 2. A failed refresh
                            // skips the adapter and leaves page at 0.
                            if (page > 1) {
                                videoAdapter.loadMoreFail();
                            }
                            page--;
                        }

                        @Override
                        public void finish() {
                            // Stops only the pull-to-refresh indicator; load-more state is handled
                            // in failed and setGoodsData.
                            refreshLayout.finishRefresh();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setGoodsData(String data) {
        try {
            // Reads status and msg first, and builds the typed list only when status is 1.
            BaseDataBean baseBean = BstRequestClient.getInstance().getGson()
                    .fromJson(data, BaseDataBean.class);
            if (1 == baseBean.getStatus()) {
                BaseDataBean<List<HomeVideoBean>> baseDataBean = BstRequestClient.getInstance()
                        .getGson().fromJson(data, new TypeToken<BaseDataBean<List<HomeVideoBean>>>() {
                        }.getType());
                List<HomeVideoBean> mineCollectionBeans = baseDataBean.getData();

                // On page 1, fewer than 10 rows (for example 4) ends load-more immediately. An
                // empty result shows the empty layout.
                if (page == 1) {
                    if (mineCollectionBeans.size() > 0) {
                        videoAdapter.setNewData(mineCollectionBeans);
                        if (mineCollectionBeans.size() < 10) {
                            videoAdapter.loadMoreEnd();
                        }
                    } else {
                        videoAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        videoAdapter.setNewData(mineCollectionBeans);
                    }
                } else {
                    // On later pages, an empty result ends paging with the footer kept visible;
                    // otherwise the rows are appended and load-more re-armed.
                    if (mineCollectionBeans.size() <= 0) {
                        videoAdapter.loadMoreEnd(false);
                    } else {
                        videoAdapter.addData(mineCollectionBeans);
                        videoAdapter.loadMoreComplete();
                    }
                }
            } else {
                ToastUtil.showShortToast(baseBean.getMsg());
            }
        } catch (Exception e) {
            // A parse error rolls the page back like a network failure.
            page--;
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_collection_video;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomeVideoBean item = (HomeVideoBean) adapter.getItem(position);
        if (item != null) {
            // The numeric id is converted to a String by concatenating it with an empty string.
            VideoInfoActivity.getInstance(mContext,item.getId()+"");
        }
    }
}
