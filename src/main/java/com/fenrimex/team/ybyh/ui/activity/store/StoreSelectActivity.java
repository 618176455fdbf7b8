/*
 * Shows a paged, pull-to-refresh list of store entries from /agent/getlist for the selected city
 * and coordinates, with a header card filled from /agent/getDefault. Tapping a row, or the header
 * once a default has loaded, opens StoreInfoActivity. A row's status button posts /agent/joinAgent
 * and, on success, returns RESULT_OK and closes. The bottom button opens StoreAddActivity with an
 * empty form, or first fetches the current agent entry via /agent/getone and passes it in. The
 * shared page field links onRefresh, onLoadMoreRequested and getStoreData, and any return from a
 * started activity reloads the list, relabels the button and posts an EventBus event.
 */
package com.fenrimex.team.ybyh.ui.activity.store;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.adapter.store.StoreAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.store.StoreBean;
import com.fenrimex.team.ybyh.ui.bean.store.StoreInfoBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.event.EventConfig;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.loginmanager.LoginView;
import com.fenrimex.team.ybyh.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StoreSelectActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Request code for both StoreAddActivity launches; onActivityResult does not check it.
     */
    private static final int REQUEST_ADD_STORE = 10012;
    private SmartRefreshLayout refreshLayout;
    private StoreAdapter storeAdapter;
    /**
     * 1-based page number sent to /agent/getlist: onRefresh resets it to 1, onLoadMoreRequested
     * increments it before the request, and failed requests decrement it again.
     */
    private int page = 1;
    private RoundImageCommonView riv_bg;
    private TextView tv_store_title, tv_address, tv_distance;
    private View tv_store_empty;
    /**
     * Stays 0 until getDefaultStoreData receives an entry with a name, and 0 makes the header
     * click do nothing.
     */
    private int store_id;
    private TextView tv_add_store;

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, StoreSelectActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_store_select;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // The views must exist before both requests start, because their callbacks write into the
        // header fields and the adapter; autoRefresh then triggers onRefresh, which loads page 1.
        initView();
        getDefaultStoreData();
        refreshLayout.autoRefresh();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("校区选择");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rv_store = findViewById(R.id.rv_store);

        rv_store.setLayoutManager(new LinearLayoutManager(this));
        storeAdapter = new StoreAdapter();
        storeAdapter.setOnItemChildClickListener(this);
        // Keeps the header card visible while the empty view is shown, so the default entry stays
        // on screen when the list has no results.
        storeAdapter.setHeaderAndEmpty(true);
        storeAdapter.setHeaderView(getHeadLayout());
        //通过此方法绑定RecycleView与adapter
        storeAdapter.bindToRecyclerView(rv_store);
        //设置Item监听事件，这里可以对Item就行点击
        storeAdapter.setOnItemClickListener(this);
        //启用加载更多
        storeAdapter.setOnLoadMoreListener(this, rv_store);

        tv_add_store = findViewById(R.id.tv_add_store);
        tv_add_store.setOnClickListener(this);
        // The label depends only on whether the saved agent id is exactly "0"; onActivityResult
        // repeats this check after returning from another screen.
        if ("0".equals(HUtils.getAgentId())) {
            tv_add_store.setText("校区申请加入");
        } else {
            tv_add_store.setText("编辑校区信息");
        }

    }


    private View getHeadLayout() {
        // The header views are kept in fields because getDefaultStoreData and joinStore fill them
        // in later.
        View headLayout = LayoutInflater.from(this).inflate(R.layout.layout_store_select_head, null);

        riv_bg = headLayout.findViewById(R.id.riv_bg);
        tv_store_title = headLayout.findViewById(R.id.tv_store_title);
        tv_distance = headLayout.findViewById(R.id.tv_distance);
        tv_address = headLayout.findViewById(R.id.tv_address);
        tv_store_empty = headLayout.findViewById(R.id.tv_store_empty);


        headLayout.findViewById(R.id.cl_store).setOnClickListener(this);

        return headLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.cl_store:
                // store_id is still 0 when no default entry has loaded, and in that case the tap
                // is ignored.
                if (store_id != 0) {
                    StoreInfoActivity.getInstance(this, store_id + "");
                }

                break;
            case R.id.tv_add_store:
                //判断是否登录
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                // A non-"0" agent id means an existing entry, which is fetched and passed to the
                // form; "0" opens the form blank.
                if (!"0".equals(HUtils.getAgentId())) {
                    getStoreInfo();
                } else {
                    Intent addStore2 = new Intent(this, StoreAddActivity.class);
                    startActivityForResult(addStore2, REQUEST_ADD_STORE);
                }
                break;

        }

    }

    //获取详情信息
    private void getStoreInfo() {

        try {
            // fastjson's JSONObject(true) keeps keys in insertion order.
            JSONObject json = new JSONObject(true);
            json.put("id", HUtils.getAgentId());

            json.put("lat", HUtils.getLatLocSelect());
            json.put("lng", HUtils.getLongLocSelect());

            BstRequestClient.getInstance().post_request(this, "/agent/getone", json, new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        // The response is parsed first without a type, only to read status, and
                        // then parsed again with a TypeToken so data becomes a StoreInfoBean.
                        BaseDataBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseDataBean.class);
                        if (1 == baseBean.getStatus()) {
                            BaseDataBean<StoreInfoBean> storeInfoBean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseDataBean<StoreInfoBean>>() {
                            }.getType());
                            StoreInfoBean storeInfoBean1 = storeInfoBean.getData();
                            // The editor opens only when the entry's own status is 1; any other
                            // value shows its status_text, and a response status other than 1 is
                            // ignored silently.
                            if (storeInfoBean1.getStatus() == 1) {
                                Intent addStore = new Intent(StoreSelectActivity.this, StoreAddActivity.class);
                                addStore.putExtra("store", storeInfoBean1);
                                startActivityForResult(addStore, REQUEST_ADD_STORE);
                            } else {
                                ToastUtil.showShortToast(storeInfoBean1.getStatus_text());
                            }
                        }

                    } catch (Exception e) {
                        // Any parse error, or a null data field that causes a
                        // NullPointerException, is only printed.
                        e.printStackTrace();

                    }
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

    private void getDefaultStoreData() {

        try {
            JSONObject json = new JSONObject(true);
            json.put("access_token", HUtils.getToken());
            json.put("lat", HUtils.getLatLocSelect());
            json.put("lng", HUtils.getLongLocSelect());
            json.put("city_id", HUtils.getLocAreacodeSelect());


            BstRequestClient.getInstance().post_request(this, "/agent/getDefault", json, new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseDataBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseDataBean.class);
                        if (1 == baseBean.getStatus()) {

                            BaseDataBean<StoreBean> storeBean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseDataBean<StoreBean>>() {
                            }.getType());

                            StoreBean storeBean1 = storeBean.getData();
                            // When data is present but its name is empty, the header is left
                            // unchanged and store_id stays 0.
                            if (storeBean1 != null) {
                                if (!TextUtils.isEmpty(storeBean1.getName())) {
                                    store_id = storeBean1.getId();
                                    ImageUtil.loadImageMemory(StoreSelectActivity.this, storeBean1.getCover_middle_image(), riv_bg);
                                    tv_store_title.setText(storeBean1.getName());
                                    // Address and address_detail are joined with no separator.
                                    tv_address.setText(String.format("%s%s", storeBean1.getAddress(), storeBean1.getAddress_detail()));
                                    tv_distance.setText(String.format("距您：%s", storeBean1.getDistance()));
                                    tv_store_empty.setVisibility(View.GONE);
                                }

                            } else {
                                tv_store_empty.setVisibility(View.VISIBLE);
                            }


                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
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

    /**
     * Loads the page given by the page field and either replaces or appends the adapter data,
     * depending on whether that page is 1.
     */
    private void getStoreData() {

        try {
            JSONObject json = new JSONObject(true);
            json.put("access_token", HUtils.getToken());
            json.put("city_id", HUtils.getLocAreacodeSelect());
            json.put("lat", HUtils.getLatLocSelect());
            json.put("lng", HUtils.getLongLocSelect());
            json.put("page", page);

            BstRequestClient.getInstance().post_request(this, "/agent/getlist", json, new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseDataBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseDataBean.class);
                        if (baseBean.getStatus() == 1) {

                            BaseDataBean<List<StoreBean>> levelList = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseDataBean<List<StoreBean>>>() {
                            }.getType());

                            List<StoreBean> storeBeanList = levelList.getData();

                            // For example, a first page of 7 items is shown and load-more ends
                            // because 7 < 10, while a full page of 10 leaves load-more on, so
                            // scrolling to the end asks for page 2.
                            if (page == 1) {
                                if (storeBeanList.size() > 0) {
                                    //刷新
                                    storeAdapter.setNewData(storeBeanList);
                                    //刷新状态
                                    if (storeBeanList.size() < 10) {
                                        //已经加载完毕
                                        storeAdapter.loadMoreEnd();
                                    }
                                } else {
                                    // The empty view is set before the empty list is applied, so
                                    // the adapter shows it below the header.
                                    storeAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                                    storeAdapter.setNewData(storeBeanList);
                                }

                            } else {
                                // A later page with no items ends load-more; passing false keeps
                                // the end footer visible.
                                if (storeBeanList.size() <= 0) {
                                    //不刷新  结束上拉加载
                                    storeAdapter.loadMoreEnd(false);
                                } else {
                                    storeAdapter.addData(storeBeanList);
                                    //加载完成，可以继续加载
                                    storeAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            // The page is not rolled back on this path.
                            ToastUtil.showShortToast(baseBean.getMsg());
                        }

                    } catch (Exception e) {
                        // For example, a failure while loading page 3 puts the footer into its
                        // failed state and sets page back to 2, so the next load-more asks for
                        // page 3 again.
                        if (page > 1) {
                            storeAdapter.loadMoreFail();
                        }
                        page--;
                        e.printStackTrace();

                    }

                }

                @Override
                public void failed(Exception e) {
                    // Network failure rolls back the page the same way and resets the load-more
                    // footer for later pages.
                    if (page > 1) {
                        storeAdapter.loadMoreFail();
                    }
                    page--;
                }

                @Override
                public void finish() {
                    // Stops the pull-to-refresh indicator that autoRefresh or a pull started.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast assumes every data item of StoreAdapter is a StoreBean.
        StoreBean storeBean = (StoreBean) adapter.getItem(position);

        if (storeBean != null) {
            StoreInfoActivity.getInstance(this, storeBean.getId() + "");
        }
    }


    private void joinStore(final StoreBean storeBean) {
        try {

            // The progress indicator is closed in the callback's finish.
            showProgress();

            JSONObject json = new JSONObject(true);
            json.put("access_token", HUtils.getToken());
            // Only the tapped entry's id is sent; the item object is kept so its fields can fill
            // the header on success.
            json.put("id", storeBean.getId());

            BstRequestClient.getInstance().post_request(this, "/agent/joinAgent", json, new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseDataBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseDataBean.class);
                        // On success, the header is filled from the joined item, and then
                        // RESULT_OK is set so the caller can react to the change.
                        if (baseBean.getStatus() == 1) {
                            ImageUtil.loadImageMemory(StoreSelectActivity.this, storeBean.getCover_middle_image(), riv_bg);
                            tv_store_title.setText(storeBean.getName());
                            tv_address.setText(String.format("%s%s", storeBean.getAddress(), storeBean.getAddress_detail()));
                            tv_distance.setText(String.format("距您：%s", storeBean.getDistance()));
                            tv_store_empty.setVisibility(View.GONE);
                            setResult(RESULT_OK);
                            // Qualified with StoreSelectActivity.this because a bare finish() here
                            // would call the callback's own finish method.
                            StoreSelectActivity.this.finish();
                        } else {
                            ToastUtil.showShortToast(baseBean.getMsg());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting before the request makes every pull-to-refresh start again from page 1.
        page = 1;
        getStoreData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request, which reads the field; the failure paths in getStoreData
        // undo it.
        page++;
        getStoreData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            // The status button inside a row is the only child view handled, and it triggers a
            // join.
            case R.id.tv_store_status:
                //加入校区
                StoreBean storeBean = (StoreBean) adapter.getItem(position);
                if (storeBean != null) {
                    joinStore(storeBean);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for any request code and result, so the list reloads even when StoreAddActivity was
        // cancelled.
        refreshLayout.autoRefresh();
        if ("0".equals(HUtils.getAgentId())) {
            tv_add_store.setText("校区申请加入");
        } else {
            tv_add_store.setText("编辑校区信息");
        }

        // Posted after every return from a started activity, whatever the result.
        EventBus.getDefault().post(EventConfig.BUY_COURSE_SUC);
    }
}
