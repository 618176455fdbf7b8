/*
 * Shows the user's exchange records as a paged list with pull-to-refresh and load-more. Opening
 * the screen starts an automatic refresh, which resets page to 1 and posts to
 * /order/goodsOrderList. Scrolling to the end increments page and posts again. Each response goes
 * through setGoodsData, which either replaces the list (page 1) or appends to it, and tells the
 * adapter whether more pages may follow. The page field is the only state shared by the refresh,
 * load-more and response paths, and the failure paths step it back.
 */
package com.fenrimex.team.ybyh.ui.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.adapter.mall.GoodsExchangeRecordAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.mall.GoodsExchangeBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GoodsExchangeListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Page number sent with the next request; 1 means a fresh list, and higher values append to
     * what is shown.
     */
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    private GoodsExchangeRecordAdapter recordAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_exchange_list;
    }

    /**
     * 入口
     *
     * @param context
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, GoodsExchangeListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        // autoRefresh ends up in onRefresh, so the first page is requested through the same path
        // as a manual pull; initView must run first because it assigns refreshLayout and its
        // listener.
        refreshLayout.autoRefresh();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("兑换记录");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv_record = findViewById(R.id.rv_record);
        rv_record.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new GoodsExchangeRecordAdapter();
        recordAdapter.bindToRecyclerView(rv_record);
        // Passing the RecyclerView lets the adapter call onLoadMoreRequested when the list is
        // scrolled to its end.
        recordAdapter.setOnLoadMoreListener(this,rv_record);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("page", page);
            BstRequestClient.getInstance().post_request(this, "/order/goodsOrderList", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setGoodsData(result);
                }

                @Override
                public void failed(Exception e) {
                  // Only a load-more request has a footer to mark as failed. For page 3,
                  // loadMoreFail runs and page drops to 2, so the next scroll asks for page 3
                  // again.
                  if (page > 1) {
                      recordAdapter.loadMoreFail();
                  }
                  page--;
                }

                @Override
                public void finish() {
                    // Runs for load-more requests as well as refreshes, so the pull-to-refresh
                    // indicator is stopped whichever one started the request.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        getData();
    }

    private void setGoodsData(String result) {
        try {
            // The first parse is untyped and only reads status and msg; the second parse uses a
            // TypeToken so Gson builds a List of GoodsExchangeBean for the data field.
            BaseDataBean data = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
            if (1 == data.getStatus()) {
                Type type = new TypeToken<BaseDataBean<List<GoodsExchangeBean>>>() {
                }.getType();
                BaseDataBean<List<GoodsExchangeBean>> allData = BstRequestClient.getInstance().getGson().fromJson(result, type);
                List<GoodsExchangeBean> bean_data = allData.getData();
                if (page == 1) {
                    if (bean_data.size() > 0) {
                        recordAdapter.setNewData(bean_data);
                        // A first page with fewer than 10 rows is taken as the whole list: 7 rows
                        // are shown and load-more is switched off at once.
                        if (bean_data.size() < 10) {
                            recordAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page sets the empty layout, then setNewData with the
                        // empty list clears any rows left from an earlier refresh.
                        recordAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        recordAdapter.setNewData(bean_data);
                    }
                } else {
                    if (bean_data.size() <= 0) {
                        // An empty later page means no more records, so load-more is ended instead
                        // of appending.
                        recordAdapter.loadMoreEnd(false);
                    } else {
                        recordAdapter.addData(bean_data);
                        recordAdapter.loadMoreComplete();
                    }
                }
            } else {
                ToastUtil.showShortToast(data.getMsg());
                // On a rejected load-more, page is stepped back before the footer is marked
                // failed: page 4 rejected leaves page at 3, and the next scroll requests 4 again.
                // On page 1 only the toast is shown.
                if (page > 1) {
                    page--;
                    recordAdapter.loadMoreFail();
                }
            }
        } catch (Exception e) {
            // Any parse or adapter exception also steps page back by one.
            page--;
            e.printStackTrace();
        }
    }

}
