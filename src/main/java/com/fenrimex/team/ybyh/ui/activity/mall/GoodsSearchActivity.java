/*
 * Shows a goods search screen: a two-column grid of results for the typed keyword, with
 * pull-to-refresh and paged loading. Text changes are debounced by posting a Runnable on the
 * EditText that triggers a refresh 500 ms after the last edit. A refresh resets page to 1 and
 * calls getData. Load-more increments page first. setGoodsData replaces or appends results
 * depending on page and ends paging when a page runs short. The page field is shared between
 * request and response handling and is rolled back on failure.
 */
package com.fenrimex.team.ybyh.ui.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.adapter.mall.MallGoodsAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.mall.MallGoodsBean;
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

import java.util.List;

/**
 *     商品搜索界面
 */
public class GoodsSearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Opens the search screen with no extras.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, GoodsSearchActivity.class);
        context.startActivity(intent);
    }

    private SmartRefreshLayout refreshLayout;
    private MallGoodsAdapter searchAdapter;
    private View fl_cancel;
    private EditText edt_search;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_search;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        // Loads an initial list with an empty keyword before anything is typed.
        refreshLayout.autoRefresh();
    }

    private void initView() {
        final View ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rv_search = findViewById(R.id.rv_search);
        rv_search.setLayoutManager(new GridLayoutManager(this, 2));

        edt_search = findViewById(R.id.edt_search);
        edt_search.addTextChangedListener(this);

        fl_cancel = findViewById(R.id.fl_cancel);
        fl_cancel.setOnClickListener(this);

        searchAdapter = new MallGoodsAdapter();
        searchAdapter.bindToRecyclerView(rv_search);
        // The load-more listener is tied to rv_search, so scrolling to its end calls
        // onLoadMoreRequested.
        searchAdapter.setOnLoadMoreListener(this, rv_search);
        searchAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.fl_cancel:
                // Clearing the text runs afterTextChanged with empty text, which cancels any
                // pending search and hides this button without sending a new request.
                edt_search.setText("");
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Debounce example: typing "a" then "ab" within 500 ms removes the first posted run, so
        // only one refresh fires, 500 ms after "ab".
        if (s.length() > 0) {
            fl_cancel.setVisibility(View.VISIBLE);
            if (delayRun != null) {
                //每次editText有变化的时候，则移除上次发出的延迟线程
                edt_search.removeCallbacks(delayRun);
            }
            edt_search.postDelayed(delayRun, 500);
        } else {
            // Emptied text cancels the pending search but does not refresh, so the previous
            // results stay on screen.
            if (delayRun != null) {
                //每次editText有变化的时候，则移除上次发出的延迟线程
                edt_search.removeCallbacks(delayRun);
            }
            fl_cancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * One-based page sent to /goods/getList; raised before a load-more request and lowered again
     * on failure.
     */
    private int page = 1;
    /**
     * Debounce target; going through autoRefresh means onRefresh resets page to 1 before fetching.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            refreshLayout.autoRefresh();
        }
    };

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    /**
     * 获取全部商品
     */
    private void getData() {
        try {
            JSONObject param_jsonObject = new JSONObject(true);
            param_jsonObject.put("access_token", HUtils.getToken());
            param_jsonObject.put("page", page);
            param_jsonObject.put("keywords", edt_search.getText().toString());
            param_jsonObject.put("point_limit", 0);
            BstRequestClient.getInstance().post_request(this, "/goods/getList", param_jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String responseInfo) {
                    setGoodsData(responseInfo);
                }

                @Override
                public void failed(Exception e) {
                    // Only load-more requests (page > 1) report failure to the adapter; the
                    // decrement makes the next load-more retry the same page.
                    if (page > 1) {
                        searchAdapter.loadMoreFail();
                    }
                    page--;
                }

                @Override
                public void finish() {
                    // Called for both refresh and load-more requests, ending any refresh animation
                    // either way.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the call so getData sends the next page number.
        page++;
        getData();
    }


    /**
     * 获取商品数据
     *
     * @param responseInfo
     */
    private void setGoodsData(String responseInfo) {
        try {
            BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(responseInfo, BaseDataBean.class);
            if (1 == baseDataBean.getStatus()) {
                BaseDataBean<List<MallGoodsBean>> bean = BstRequestClient.getInstance().getGson().fromJson(responseInfo, new TypeToken<BaseDataBean<List<MallGoodsBean>>>() {
                }.getType());
                List<MallGoodsBean> list = bean.getData();
                if (page == 1) {
                    if (list.size() > 0) {
                        searchAdapter.setNewData(list);
                        if (list.size() < 10) {
                            searchAdapter.loadMoreEnd();
                        }
                    } else {
                        searchAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        searchAdapter.setNewData(list);
                    }
                } else {
                    if (list.size() <= 0) {
                        searchAdapter.loadMoreEnd(false);
                    } else {
                        searchAdapter.addData(list);
                        searchAdapter.loadMoreComplete();
                    }
                }

            } else {
                ToastUtil.showShortToast(baseDataBean.getMsg());
            }
        } catch (Exception e) {
            // A parse failure rolls page back just as a failed request does.
            page--;
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail screen for the tapped item by its id.
        MallGoodsBean bean = (MallGoodsBean) adapter.getItem(position);
        if (bean != null) {
            GoodsInfoActivity.getInstance(this, bean.getId());
        }
    }
}
