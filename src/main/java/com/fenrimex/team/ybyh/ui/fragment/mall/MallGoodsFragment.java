/*
 * Shows a two-column grid of mall goods, filtered by a horizontal category strip and a sort value,
 * with pull-to-refresh and paged load-more. The first time the fragment becomes visible it starts
 * a refresh and makes a one-off category request. Each refresh, category change or sort change
 * restarts at page 1, while load-more asks for the next page. Requests go through getData, and
 * replies reach setGoodsData, which replaces or appends to the grid. The fields page, typeId and
 * mSort are shared by every request, and page is moved back when a request or its parsing fails.
 */
package com.fenrimex.team.ybyh.ui.fragment.mall;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.mall.GoodsInfoActivity;
import com.fenrimex.team.ybyh.ui.adapter.mall.GoodsTypeAdapter;
import com.fenrimex.team.ybyh.ui.adapter.mall.MallGoodsAdapter;
import com.fenrimex.team.ybyh.ui.bean.mall.GoodsTypeBean;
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
public class MallGoodsFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private MallGoodsAdapter goodsAdapter;
    private GoodsTypeAdapter typeAdapter;
    private RecyclerView rv_type;

    /**
     * Page number of the last request. It starts at 1, is set to 1 on refresh, is raised before
     * load-more and is lowered again when that request fails.
     */
    private int page = 1;
    /**
     * Index of the currently checked category. It starts at 0 to match setGoodsType, which checks
     * the first category it receives.
     */
    private int typeBeforePosition = 0;
    /**
     * Category id sent as class_id. It stays "0" until the user picks a category in the strip.
     */
    private String typeId = "0";
    /**
     * Sort value sent with each goods request and changed through setSort.
     */
    private int mSort = 0;

    public static MallGoodsFragment getInstance() {
        MallGoodsFragment tabFragment = new MallGoodsFragment();
        return tabFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall_goods;
    }

    @Override
    public void init(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // The refresh listener is this fragment, so every autoRefresh call below ends up in
        // onRefresh.
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv_goods = view.findViewById(R.id.rv_goods);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        rv_goods.setLayoutManager(manager);

        goodsAdapter = new MallGoodsAdapter();
        goodsAdapter.bindToRecyclerView(rv_goods);
        // Load-more is tied to rv_goods, so reaching its end calls onLoadMoreRequested.
        goodsAdapter.setOnLoadMoreListener(this, rv_goods);
        goodsAdapter.setOnItemClickListener(this);

        rv_type = view.findViewById(R.id.rv_type);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_type.setLayoutManager(linearLayoutManager);
        typeAdapter = new GoodsTypeAdapter();
        typeAdapter.bindToRecyclerView(rv_type);
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the already-checked category does nothing. Otherwise the new item is
                // checked, the old one is unchecked and the goods are reloaded. Example: with item
                // 0 checked, tapping item 2 checks 2, unchecks 0 and stores 2 in
                // typeBeforePosition.
                if (typeBeforePosition != position) {
                    GoodsTypeBean typeBean = (GoodsTypeBean) adapter.getItem(position);
                    if (typeBean != null) {
                        typeBean.setChecked(true);
                        adapter.notifyItemChanged(position);
                        // typeId is set before autoRefresh, so the refresh started here sends the
                        // new class_id.
                        typeId = typeBean.getId();
                        refreshLayout.autoRefresh();
                    }

                    GoodsTypeBean beforeBean = (GoodsTypeBean) adapter.getItem(typeBeforePosition);
                    if (beforeBean != null) {
                        beforeBean.setChecked(false);
                        adapter.notifyItemChanged(typeBeforePosition);
                    }

                    // The position is recorded even if the tapped item was null, so the next tap
                    // is compared against it.
                    typeBeforePosition = position;

                }
            }
        });
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The goods load does not depend on the category reply. It uses whatever typeId holds,
        // which is "0" at this point.
        refreshLayout.autoRefresh();
        getGoodsType();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh always restarts at page 1, so setGoodsData replaces the grid rather than
        // appending.
        page = 1;
        getData();
    }

    private void getData() {
        try {
            // The true flag makes fastjson keep keys in insertion order in the request body.
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("class_id", typeId);
            jsonObject.put("page", page);
            jsonObject.put("point_limit", 0);
            jsonObject.put("sort", mSort);
            BstRequestClient.getInstance().post_request(mContext, "/goods/getList", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String ret) {
                    setGoodsData(ret);
                }

                @Override
                public void failed(Exception e) {
                    // Only load-more failures are reported to the adapter. In every case page
                    // drops by one, so after a failed page 3 the next load-more asks for page 3
                    // again.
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
        // page is raised before the request so that getData sends the new number.
        page += 1;
        getData();
    }

    private void setGoodsData(String ret) {
        try {
            // The reply is parsed twice: first untyped to read status and msg, then with a
            // TypeToken so that data comes back as a list of MallGoodsBean.
            BaseDataBean bean = BstRequestClient.getInstance().getGson().fromJson(ret, BaseDataBean.class);
            if (1 == bean.getStatus()) {
                TypeToken<BaseDataBean<List<MallGoodsBean>>> gsonType = new TypeToken<BaseDataBean<List<MallGoodsBean>>>() {
                };
                List<MallGoodsBean> data = ((BaseDataBean<List<MallGoodsBean>>) BstRequestClient.getInstance().getGson().fromJson(ret, gsonType.getType())).getData();
                // Page 1 replaces the grid. A non-empty first page with fewer than 10 items, for
                // example 6, also ends load-more at once.
                if (page == 1) {
                    if (data.size() > 0) {
                        goodsAdapter.setNewData(data);
                        if (data.size() < 10) {
                            goodsAdapter.loadMoreEnd();
                        }
                    } else {
                        // The empty view is set before the empty list, so the grid shows it
                        // instead of blank space.
                        goodsAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        goodsAdapter.setNewData(data);
                    }
                } else {
                    // A later page with no items ends paging. Otherwise the items are appended and
                    // the footer is reset for the next load-more.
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
            // Any parse failure, a null data list included, rolls page back just like a request
            // failure.
            page -= 1;
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail screen for the tapped product's id. A null item is ignored.
        MallGoodsBean bean = (MallGoodsBean) adapter.getItem(position);
        if (bean != null) {
            GoodsInfoActivity.getInstance(mContext, bean.getId());
        }
    }

    /**
     * 商品分类
     */
    private void getGoodsType() {
        try {
            JSONObject jsonObject = new JSONObject(true);
            // Categories are fetched once with an empty body. A failed request leaves the strip
            // empty.
            BstRequestClient.getInstance().post_request(mContext, "/goods/getCateList", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String ret) {
                    setGoodsType(ret);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setGoodsType(String ret) {
        try {
            BaseDataBean bean = BstRequestClient.getInstance().getGson().fromJson(ret, BaseDataBean.class);
            if (1 == bean.getStatus()) {
                TypeToken<BaseDataBean<List<GoodsTypeBean>>> gsonType = new TypeToken<BaseDataBean<List<GoodsTypeBean>>>() {
                };
                List<GoodsTypeBean> data = ((BaseDataBean<List<GoodsTypeBean>>) BstRequestClient.getInstance().getGson().fromJson(ret, gsonType.getType())).getData();
                // The first category is marked checked before display, matching typeBeforePosition
                // 0. An empty or null list leaves the strip unchanged.
                if (data != null && data.size() > 0) {
                    GoodsTypeBean bean1 = data.get(0);
                    bean1.setChecked(true);
                    data.set(0, bean1);
                    typeAdapter.setNewData(data);
                }
            } else {
                ToastUtil.showShortToast(bean.getMsg());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the sort and reloads from page 1, so the whole list follows the new order.
     */
    public void setSort(int sort) {
        mSort = sort;
        refreshLayout.autoRefresh();
    }
}
