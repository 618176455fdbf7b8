/*
 * Shows a two-column grid of student posts fetched page by page from "/article/getPostList".
 * Pull-to-refresh resets to page 1, and the adapter's load-more advances to the next page. The
 * shared page field drives each request and is decremented when a request fails, so a retry asks
 * for the same page again. beforeSetView wires the views before calling autoRefresh, which
 * triggers onRefresh and the first load. The header's more button fetches share content from
 * "/share/lists" into the share dialog, and tapping a grid item hands the loaded list and the
 * current page to the detail screen.
 */
package com.fenrimex.team.ybyh.ui.activity.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.adapter.home.HomeStudentAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.ShareBean;
import com.fenrimex.team.ybyh.ui.bean.home.HomeStudentBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.CTools;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.SpaceItemDecoration;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.listener.ShareBack;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.ShareView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnRefreshListener;
import com.fenrimex.team.ybyh.widge.smartrefresh.util.DensityUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class StudentListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private HomeStudentAdapter studentAdapter;
    /**
     * Page number sent with each list request. onRefresh resets it to 1, onLoadMoreRequested
     * increments it before requesting, and failures decrement it again.
     */
    private int page = 1;

    private ShareView shareView;
    /**
     * Share result callback handed to the ShareView; each outcome only shows a short toast.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int type) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int type) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int type) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    /**
     * Starts this screen from any Context; no extras are passed.
     */
    public static void getInstance(Context mContext) {
        mContext.startActivity(new Intent(mContext, StudentListActivity.class));
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initDialog();
        // Must follow initView because refreshLayout is assigned there; autoRefresh triggers
        // onRefresh, which loads page 1.
        refreshLayout.autoRefresh();
    }

    private void initView() {
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("学员风采");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rv_student = findViewById(R.id.rv_student);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        rv_student.setLayoutManager(manager);
        // Adds 6dp of spacing on all four sides of each grid cell, converted to pixels.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DensityUtil.dp2px(6), DensityUtil.dp2px(6), DensityUtil.dp2px(6), DensityUtil.dp2px(6));
        rv_student.addItemDecoration(spaceItemDecoration);

        studentAdapter = new HomeStudentAdapter();
        // The adapter is bound to the grid here; the load-more and item-click listeners below go
        // through this same adapter and RecyclerView.
        studentAdapter.bindToRecyclerView(rv_student);

        studentAdapter.setOnLoadMoreListener(this, rv_student);
        studentAdapter.setOnItemClickListener(this);
    }

    private void initDialog() {
        // Creates the share dialog once; a second call keeps the existing instance.
        if (shareView == null) {
            shareView = new ShareView(this, shareBack);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                getShareData();
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_student_list;
    }

    /**
     * Fetches post share content and, when the status is 1, fills the share dialog with a
     * link-with-image share and shows it. Any other status, or a parse error, shows nothing, and
     * network failures are ignored.
     */
    private void getShareData() {
        try {
            // Passing true makes fastjson keep keys in insertion order, so the request fields are
            // sent in the order they are put.
            JSONObject m = new JSONObject(true);
            m.put("access_token", HUtils.getToken());
            m.put("type", "post");
            BstRequestClient.getInstance().post_request(this, "/share/lists", m, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        // The first parse only reads the status. The payload is parsed again with
                        // a TypeToken so that Gson builds a typed ShareBean instead of a generic
                        // map.
                        BaseDataBean<ShareBean> baseDataBean = BstRequestClient.getInstance().getGson()
                                .fromJson(result, BaseDataBean.class);
                        if (1 == baseDataBean.getStatus()) {
                            BaseDataBean<ShareBean> shareDataBaseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseDataBean<ShareBean>>() {
                            }.getType());
                            if (shareView != null) {
                                ShareBean shareData = shareDataBaseDataBean.getData();
                                shareView.showImage_Url(shareData.getShare_link(), shareData.getShare_title(),
                                        shareData.getShare_desc(), shareData.getShare_image(), shareData.getMini_share_link(),
                                        shareData.getMini_share_image(), shareData.getUser_name(), shareView.SHARE_URL_IMG);
                                shareView.show();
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

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh always restarts at the first page, discarding whatever page load-more
        // had reached.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request so that getData asks for the next page; setGoodsData and
        // failed() undo this if that page does not arrive.
        page++;
        getData();
    }

    /**
     * Posts the token, the selected city code and the current page; a response goes to
     * setGoodsData.
     */
    private void getData() {
        try {
            JSONObject m = new JSONObject(true);
            m.put("access_token", HUtils.getToken());
            m.put("city_id", HUtils.getLocAreacodeSelect());
            m.put("page", page);
            BstRequestClient.getInstance().post_request(this, "/article/getPostList", m, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setGoodsData(result);
                }

                @Override
                public void failed(Exception e) {
                    // On a network failure the page steps back. For example, a failed page 3
                    // request leaves page at 2, so the next load-more asks for 3 again. Load-more
                    // is marked failed only while the result is still at least 1.
                    page--;
                    if (page >= 1) {
                        studentAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // Only the refresh spinner is stopped here. The load-more state is settled
                    // inside setGoodsData, or in failed() when the request fails.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page 1 replaces the list and any later page appends to it. A status other than 1 shows
     * the server message, and on a later page rolls the page back and marks load-more failed.
     */
    private void setGoodsData(String result) {
        try {
            // Raw parse used only to check the status and message before the typed parse below.
            BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
            if (1 == baseDataBean.getStatus()) {
                BaseDataBean<List<HomeStudentBean>> manageBaseDataBeans = BstRequestClient.getInstance()
                        .getGson().fromJson(result, new TypeToken<BaseDataBean<List<HomeStudentBean>>>() {
                        }.getType());
                List<HomeStudentBean> studentBeans = manageBaseDataBeans.getData();
                if (page == 1) {
                    if (studentBeans.size() > 0) {
                        studentAdapter.setNewData(studentBeans);
                        // A first page with fewer than 10 items is taken as the whole list. For
                        // example, 7 items ends load-more at once, while 10 or more leaves it
                        // open.
                        if (studentBeans.size() < 10) {
                            studentAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page shows the empty layout, and setNewData with the
                        // empty list clears any rows left from an earlier refresh.
                        studentAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        studentAdapter.setNewData(studentBeans);
                    }
                } else {
                    if (studentBeans.size() <= 0) {
                        // An empty later page ends load-more. For example, if page 4 returns no
                        // items, page stays at 4 and no further pages are requested.
                        studentAdapter.loadMoreEnd(false);
                    } else {
                        studentAdapter.addData(studentBeans);
                        studentAdapter.loadMoreComplete();
                    }
                }
            } else {
                ToastUtil.showShortToast(baseDataBean.getMsg());
                if (page > 1) {
                    page--;
                    studentAdapter.loadMoreFail();
                }
            }
        } catch (Exception e) {
            // Any parse error also decrements the page, just like a network failure.
            page--;
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(StudentListActivity.this, StudentVideoInfoScrollActivity.class);
        Bundle bundle = new Bundle();
        // The adapter's current list goes into the static CTools.mVideoDatas for the detail
        // screen. The tapped position, from_type 0 and the current page travel as intent extras.
        CTools.mVideoDatas = studentAdapter.getData();
        intent.putExtras(bundle);
        intent.putExtra("position", position);
        intent.putExtra("from_type", 0);
        intent.putExtra("page", page);
        startActivity(intent);
    }
}
