/*
 * Lists offline courses for a category, an agent and the selected city, paged from the server with
 * pull-to-refresh and load-more. A refresh sets page to 1, load more increments it, and getData
 * sends the page together with the current keyword. setGoodsData replaces the list for page 1,
 * appends later pages and steps page back when a load fails. setKeyword and setRefreshData let the
 * host restart the list through autoRefresh, and a row tap opens the course with the origin value
 * given at creation.
 */
package com.fenrimex.team.ybyh.ui.fragment.offline;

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

public class OfflineFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private HomeOfflineAdapter videoAdapter;

    private String agent_id;
    private int type_id, mOrigin;
    private int page = 1;
    private String key_word = "";

    /**
     * Stores the type id, agent id and origin in the arguments bundle, which init reads back;
     * missing ints default to 0 there.
     */
    public static OfflineFragment getInstance(int typeId, String agent_id, int origin) {
        OfflineFragment fragment = new OfflineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type_id", typeId);
        bundle.putString("agent_id", agent_id);
        bundle.putInt("origin", origin);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View view) {
        Bundle bundle = getArguments();
        type_id = bundle.getInt("type_id", 0);
        agent_id = bundle.getString("agent_id");
        mOrigin = bundle.getInt("origin", 0);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rvPractice = view.findViewById(R.id.rv_practice);
        rvPractice.setLayoutManager(new LinearLayoutManager(mContext));
        rvPractice.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(3), DensityUtil.dp2px(6), DensityUtil.dp2px(3), DensityUtil.dp2px(6)));
        videoAdapter = new HomeOfflineAdapter();
        videoAdapter.bindToRecyclerView(rvPractice);
        videoAdapter.setOnLoadMoreListener(this, rvPractice);
        videoAdapter.setOnItemClickListener(this);
    }

    /**
     * Loading is deferred until the fragment is first shown; autoRefresh then fires onRefresh.
     */
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }


    @Override
    public void onLoadMoreRequested() {
        // The page is moved on before the request and moved back in failed, on a non-1 status or
        // on a parse error.
        page++;
        getData();
    }

    /**
     * Builds the course-list request from the fixed type "offline", the selected area code from
     * HUtils, the category, agent, page and keyword, then hands the response to setGoodsData.
     */
    private void getData() {
        JSONObject params = null;
        try {
            params = new JSONObject(true);
            params.put("access_token", HUtils.getToken());
            params.put("type", "offline");
            params.put("city_id", HUtils.getLocAreacodeSelect());
            params.put("cate_id", type_id);
            params.put("agent_id", agent_id);
            params.put("page", page);
            params.put("keywords", key_word);

            BstRequestClient.getInstance().post_request(mContext, "/course/getCourseList", params, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setGoodsData(response);
                }

                @Override
                public void failed(Exception e) {
                    // A page-1 failure keeps page at 1; only a failed load more rolls it back and
                    // marks the footer as failed.
                    if (page > 1) {
                        page--;
                        videoAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // Stops the refresh header started by a pull or by autoRefresh.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setGoodsData(String response) {
        try {
            // Status and msg come from an untyped parse; the list is parsed with its generic type
            // only when status is 1.
            BaseDataBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
            if (1 == bean.getStatus()) {
                BaseDataBean<List<HomeVideoBean>> detailBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<List<HomeVideoBean>>>() {
                }.getType());
                List<HomeVideoBean> dataBeans = detailBean.getData();
                // A first page under 10 items also ends load more. For example, 4 courses show
                // with no further request, while 10 courses leave load more on.
                if (page == 1) {
                    if (dataBeans.size() > 0) {
                        videoAdapter.setNewData(dataBeans);
                        if (dataBeans.size() < 10) {
                            videoAdapter.loadMoreEnd();
                        }
                    } else {
                        videoAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        videoAdapter.setNewData(dataBeans);
                    }
                } else {
                    // Later pages end load more only on an empty result, not on a short one.
                    if (dataBeans.size() <= 0) {
                        videoAdapter.loadMoreEnd(false);
                    } else {
                        videoAdapter.addData(dataBeans);
                        videoAdapter.loadMoreComplete();
                    }
                }

            } else {
                ToastUtil.showShortToast(bean.getMsg());
                if (page > 1) {
                    page--;
                    videoAdapter.loadMoreFail();
                }
            }
        } catch (Exception e) {
            page--;
            e.printStackTrace();
        }
    }

    /**
     * Lets the host reload from page 1; autoRefresh goes through onRefresh.
     */
    public void setRefreshData() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomeVideoBean bean = (HomeVideoBean) adapter.getItem(position);
        if (bean != null) {
            // The origin given to getInstance is passed on unchanged with the course id.
            OfflineInfoActivity.getInstance(mContext, bean.getId() + "", mOrigin);
        }
    }

    /**
     * The new keyword takes effect in the refresh started here, which resets page to 1, so results
     * for the new search replace the old list instead of being appended to it.
     */
    public void setKeyword(String keyword) {
        this.key_word = keyword;
        setRefreshData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_offline;
    }
}
