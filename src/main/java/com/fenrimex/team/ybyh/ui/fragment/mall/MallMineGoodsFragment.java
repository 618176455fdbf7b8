/*
 * Shows a two-column grid of goods for the signed-in user, with pull-to-refresh and paged
 * load-more but no category filter. A refresh restarts at page 1 and calls getData. It runs the
 * first time the fragment becomes visible and whenever setSort or refreshData is called. getData
 * sends the user's token and point value, and load-more raises page and calls getData for the next
 * page. setGoodsData replaces the grid on page 1 and appends on later pages, and page is lowered
 * again when a request or its parsing fails. Without a login no request is sent, and the host
 * activity's login view is shown instead.
 */
package com.fenrimex.team.ybyh.ui.fragment.mall;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.MainActivity;
import com.fenrimex.team.ybyh.ui.activity.mall.GoodsInfoActivity;
import com.fenrimex.team.ybyh.ui.adapter.mall.MallGoodsAdapter;
import com.fenrimex.team.ybyh.ui.bean.mall.MallGoodsBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * @package： com.fenrimex.team.ybyh.ui.fragment.mall
 * @describe: 商城商品
 */
public class MallMineGoodsFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private MallGoodsAdapter goodsAdapter;

    /**
     * Page number of the last request. It is reset to 1 on refresh, raised before load-more and
     * lowered on failure.
     */
    private int page = 1;
    private int mSort = 0;

    public static MallMineGoodsFragment getInstance() {
        MallMineGoodsFragment tabFragment = new MallMineGoodsFragment();
        return tabFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall_mine_goods;
    }

    @Override
    public void init(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Every autoRefresh call in this class reaches onRefresh through this listener.
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv_goods = view.findViewById(R.id.rv_goods);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        rv_goods.setLayoutManager(manager);

        goodsAdapter = new MallGoodsAdapter();
        goodsAdapter.bindToRecyclerView(rv_goods);
        goodsAdapter.setOnLoadMoreListener(this, rv_goods);
        goodsAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The first load goes through the refresh path rather than calling getData directly, so
        // the refresh indicator runs and is stopped in finish.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    private void getData() {
        try {
            // When the user is not logged in, the host must be a MainActivity for this cast. The
            // refresh is finished here because no request callback will run to finish it.
            if (!HUtils.isLogin()) {
                ((MainActivity) mContext).showLoginView();
                refreshLayout.finishRefresh();
                return;
            }
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("page", page);
            // Unlike the general goods list, this request sends my_point from HUtils and no
            // class_id or point_limit.
            jsonObject.put("my_point", HUtils.getPoint());
            jsonObject.put("sort", mSort);
            BstRequestClient.getInstance().post_request(mContext, "/goods/getList", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String ret) {
                    setGoodsData(ret);
                }

                @Override
                public void failed(Exception e) {
                    // Only load-more failures are reported to the adapter. page drops by one
                    // either way, so a failed page 2 is asked for again on the next load-more.
                    if (page > 1) {
                        goodsAdapter.loadMoreFail();
                    }
                    page -= 1;
                }

                @Override
                public void finish() {
                    // The refresh indicator is stopped here, whatever the outcome of the request.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // page is raised first so that getData requests the next page.
        page += 1;
        getData();
    }

    private void setGoodsData(String ret) {
        try {
            // The reply is parsed once untyped to read status and msg, then again with a TypeToken
            // to get the goods list.
            BaseDataBean bean = BstRequestClient.getInstance().getGson().fromJson(ret, BaseDataBean.class);
            if (1 == bean.getStatus()) {
                TypeToken<BaseDataBean<List<MallGoodsBean>>> gsonType = new TypeToken<BaseDataBean<List<MallGoodsBean>>>() {
                };
                List<MallGoodsBean> data = ((BaseDataBean<List<MallGoodsBean>>) BstRequestClient.getInstance().getGson().fromJson(ret, gsonType.getType())).getData();
                // Page 1 replaces the grid. A first page with fewer than 10 items, for example 4,
                // ends load-more at once.
                if (page == 1) {
                    if (data.size() > 0) {
                        goodsAdapter.setNewData(data);
                        if (data.size() < 10) {
                            goodsAdapter.loadMoreEnd();
                        }
                    } else {
                        // The empty view is set before the empty list, so the grid shows it.
                        goodsAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        goodsAdapter.setNewData(data);
                    }
                } else {
                    // Later pages append their items, and an empty page ends paging.
                    if (data.size() <= 0) {
                        goodsAdapter.loadMoreEnd(false);
                    } else {
                        goodsAdapter.addData(data);
                        goodsAdapter.loadMoreComplete();
                    }
                }
            } else {
                ToastUtil.showShortToast(bean.getMsg());
            }

        } catch (Exception e) {
            // Parse errors, a null list included, roll page back just like a request failure.
            page -= 1;
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MallGoodsBean bean = (MallGoodsBean) adapter.getItem(position);
        if (bean != null) {
            GoodsInfoActivity.getInstance(mContext, bean.getId());
        }
    }

    /**
     * Stores the sort and reloads from page 1, so the list follows the new order.
     */
    public void setSort(int sort) {
        mSort = sort;
        refreshLayout.autoRefresh();
    }

    /**
     * Public way to reload from page 1, taking the same path as pull-to-refresh.
     */
    public void refreshData() {
        refreshLayout.autoRefresh();
    }
}
