/*
 * Shows the user's class-hour records as a paged list with pull-to-refresh and load-more.
 * beforeSetView wires the views, then autoRefresh starts the first load. onRefresh resets page to
 * 1 and onLoadMoreRequested raises it; both hand off to getData, which posts the page number with
 * the access token. setGoodsData takes the response and replaces the list on page 1 or appends on
 * later pages, while the failure paths step page back so the same page is asked for again. Tapping
 * a row opens MyClassHourInfoActivity for that record's id.
 */
package com.fenrimex.team.ybyh.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.adapter.mine.MyClassHourAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.mine.MyClassHourBean;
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

public class MyClassHourActivity extends BaseActivity implements View.OnClickListener,
        OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private MyClassHourAdapter courseAdapter;

    /**
     * Page number sent with the next request; it starts at 1, is reset to 1 by a refresh and goes
     * up by 1 for each load-more.
     */
    private int page = 1;

    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, MyClassHourActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_class_hour;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        initView();
        // Must come after initView, which registers this activity as the refresh listener, so the
        // first page is loaded through onRefresh.
        refreshLayout.autoRefresh();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("我的课时");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv_course = findViewById(R.id.rv_course);
        rv_course.setLayoutManager(new LinearLayoutManager(this));
        courseAdapter = new MyClassHourAdapter();
        courseAdapter.bindToRecyclerView(rv_course);
        // The adapter calls onLoadMoreRequested when the user scrolls to the end of the list,
        // which is how later pages are fetched.
        courseAdapter.setOnLoadMoreListener(this, rv_course);
        courseAdapter.setOnItemClickListener(this);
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

    @Override
    public void onLoadMoreRequested() {
        page++;
        getData();
    }

    private void getData() {
        try {
            // The true argument keeps the keys in insertion order, so the body lists access_token
            // before page.
            JSONObject object = new JSONObject(true);
            object.put("access_token", HUtils.getToken());
            object.put("page", page);
            BstRequestClient.getInstance().post_request(this, "/CourseTimes/CourseTimes", object, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setGoodsData(response);
                }

                @Override
                public void failed(Exception e) {
                    // Undoes the increment from onLoadMoreRequested so a retry asks for the same
                    // page again.
                    page--;
                    courseAdapter.loadMoreFail();
                }

                @Override
                public void finish() {
                    // Closes the pull-to-refresh indicator after either outcome, success or
                    // failure.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setGoodsData(String json) {
        try {
            // Parsed first without a type to read only the status and message; the list is parsed
            // a second time below with the full generic type.
            BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseDataBean.class);
            if (1 == baseDataBean.getStatus()) {
                BaseDataBean<List<MyClassHourBean>> childDataBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseDataBean<List<MyClassHourBean>>>() {
                }.getType());
                List<MyClassHourBean> data = childDataBean.getData();
                // A first page replaces whatever is shown. For example, 7 records fill the list,
                // and because that is fewer than the 10 a full page holds here, load-more is ended
                // at once.
                if (1 == page) {
                    if (data.size() > 0) {
                        courseAdapter.setNewData(data);
                        if (data.size() < 10) {
                            courseAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page shows the empty layout and also clears any rows left
                        // from an earlier load.
                        courseAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        courseAdapter.setNewData(data);
                    }
                } else {
                    if (data.size() > 0) {
                        courseAdapter.addData(data);
                        courseAdapter.loadMoreComplete();
                    } else {
                        // An empty later page means there is no more data, so load-more is ended.
                        courseAdapter.loadMoreEnd(false);
                    }
                }
            } else {
                // A status other than 1 only shows the server message and leaves the list as it
                // is.
                ToastUtil.showShortToast(baseDataBean.getMsg());
            }
        } catch (Exception e) {
            // A parse error or a null data list lands here; page is stepped back and the load is
            // marked failed.
            page--;
            courseAdapter.loadMoreFail();
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The null check skips taps where the adapter has no item at that position.
        MyClassHourBean courseBean = (MyClassHourBean) adapter.getItem(position);
        if (null != courseBean) {
            MyClassHourInfoActivity.getInstance(this, courseBean.getId() + "");
        }
    }
}
