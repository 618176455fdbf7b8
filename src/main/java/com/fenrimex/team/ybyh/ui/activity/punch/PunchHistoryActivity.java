/*
 * Shows the signed-in user's punch history as a paged list of posts and lets the user share either
 * the whole history or a single post. Setup in beforeSetView builds the views and the share
 * dialog, then starts a refresh. Pull-to-refresh and load-more both go through getData, and the
 * shared page field decides whether setGoodsData replaces the list or appends to it. The more
 * button fetches history share data, and a child click on a row fetches that post's details. Both
 * paths end in the one ShareView, which reports the share outcome through shareBack.
 */
package com.fenrimex.team.ybyh.ui.activity.punch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.student.StudentVideoInfoScrollActivity;
import com.fenrimex.team.ybyh.ui.adapter.punch.PunchHistoryAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.ShareBean;
import com.fenrimex.team.ybyh.ui.bean.home.HomeStudentBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.CTools;
import com.fenrimex.team.ybyh.utils.HUtils;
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
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：历史打卡
 */
public class PunchHistoryActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener,BaseQuickAdapter.OnItemChildClickListener{
    /**
     * Assigned in initView and used by getData's finish callback, so initView must run before any
     * request.
     */
    private SmartRefreshLayout refreshLayout;
    private PunchHistoryAdapter historyAdapter;
    /**
     * One-based page number of the most recent list request, shared by refresh, load-more,
     * response parsing and the item-click extras.
     */
    private int page = 1;

    /**
     * Created once in initDialog; every share path checks it for null before showing.
     */
    private ShareView shareView;

    /**
     * Only starts this screen from the given Context; it does not return an instance.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, PunchHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_punch_history;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // initView must run first because it assigns refreshLayout, and autoRefresh on that layout
        // fires onRefresh, which leads to getData.
        initView();
        initDialog();
        refreshLayout.autoRefresh();
    }

    /**
     * Passed to ShareView in initDialog, and turns each share outcome into a short toast.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int share_media) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int share_media) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int share_media) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    private void initDialog() {
        if (shareView == null) {
            shareView = new ShareView(this, shareBack);
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("历史打卡");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = findViewById(R.id.rv_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new PunchHistoryAdapter();
        historyAdapter.bindToRecyclerView(recyclerView);
        historyAdapter.setOnLoadMoreListener(this, recyclerView);
        historyAdapter.setOnItemClickListener(this);
        historyAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                getShareData();
                break;
        }
    }

    private void getShareData() {
        // fastjson's JSONObject(true) keeps keys in insertion order, so the body goes out as
        // access_token and then type.
        JSONObject json = null;
        try {
            json = new JSONObject(true);
            json.put("access_token", HUtils.getToken());
            json.put("type", "history");
            BstRequestClient.getInstance().post_request(this, "/share/lists", json, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        // The response is parsed twice: first untyped, only to read the status,
                        // where 1 means success, and then again with a TypeToken so data becomes a
                        // typed ShareBean.
                        if (1 == baseDataBean.getStatus()) {
                            BaseDataBean<ShareBean> shareBeanBaseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<ShareBean>>() {
                            }.getType());
                            if (shareView != null) {
                                ShareBean shareBean = shareBeanBaseDataBean.getData();
                                shareView.showImage_Url(shareBean.getShare_link(),
                                        shareBean.getShare_title(),
                                        shareBean.getShare_desc(),
                                        shareBean.getShare_image(),
                                        shareBean.getMini_share_link(),
                                        shareBean.getMini_share_image(),
                                        shareBean.getUser_name(),shareView.SHARE_URL_IMG);
                                shareView.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Network failures are ignored here, so tapping more does nothing visible when the
                // request fails.
                @Override
                public void failed(Exception exception) {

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
        // Resetting to 1 makes setGoodsData replace the list instead of appending to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request is sent; the failure callback and the parse-error
        // path in setGoodsData step it back down.
        page++;
        getData();
    }

    private void getData() {
        JSONObject json = null;
        try {
            json = new JSONObject(true);
            json.put("access_token", HUtils.getToken());
            json.put("page", page);
            BstRequestClient.getInstance().post_request(this, "/user/post/getlist", json, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setGoodsData(response);
                }

                @Override
                public void failed(Exception exception) {
                    // A failed load-more undoes the increment from onLoadMoreRequested so the next
                    // load-more asks for the same page again instead of skipping it.
                    if (page > 1) {
                        page--;
                        historyAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // Runs after both refresh and load-more requests; it ends the pull-to-refresh
                    // animation, which is harmless when no refresh is showing.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setGoodsData(String response) {
        try {
            BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
            if (1 == baseDataBean.getStatus()) {
                BaseDataBean<List<HomeStudentBean>> listBaseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<List<HomeStudentBean>>>() {
                }.getType());
                List<HomeStudentBean> historyBeansList = listBaseDataBean.getData();
                // Page 1 replaces the adapter contents, and later pages append to them.
                if (page == 1) {
                    if (historyBeansList.size() > 0) {
                        historyAdapter.setNewData(historyBeansList);
                        // Ten is treated as a full page. For example, a first page of 7 items
                        // stops load-more at once, while 10 items leave it on so page 2 can be
                        // requested.
                        if (historyBeansList.size() < 10)
                            historyAdapter.loadMoreEnd();
                    } else {
                        // The empty view is set before the empty list is applied, so the adapter
                        // shows the placeholder layout instead of a blank list.
                        historyAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        historyAdapter.setNewData(historyBeansList);
                    }
                } else {
                    // A later page that comes back empty ends load-more. A short but non-empty
                    // later page still calls loadMoreComplete, so one more request is made, and
                    // that request's empty result ends the paging.
                    if (historyBeansList.size() <= 0) {
                        historyAdapter.loadMoreEnd(false);
                    } else {
                        historyAdapter.addData(historyBeansList);
                        historyAdapter.loadMoreComplete();
                    }
                }
            } else {
                // A non-1 status leaves the list and the page counter unchanged and only shows the
                // server message.
                ToastUtil.showShortToast(baseDataBean.getMsg());
            }
        } catch (Exception e) {
            // Any exception during parsing, such as null data, steps page back by one, whether the
            // request was a refresh or a load-more.
            page--;
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, StudentVideoInfoScrollActivity.class);
        Bundle bundle = new Bundle();
        // The whole adapter list reaches the next screen through the static CTools.mVideoDatas
        // field rather than through the intent. Along with it go the tapped position, from_type 1
        // and the current page, probably so that screen can continue paging. The bundle added
        // above is empty.
        CTools.mVideoDatas = historyAdapter.getData();
        intent.putExtras(bundle);
        intent.putExtra("position", position);
        intent.putExtra("from_type", 1);
        intent.putExtra("page", page);
        startActivity(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem can return null for a position outside the data, so the lookup is guarded before
        // the detail request.
        HomeStudentBean video = (HomeStudentBean) adapter.getItem(position);
        if (video != null) {
            getInfoData(video.getId());
        }
    }

    /**
     * Fetches one post by id and, if the status is 1, hands it to initInfoData to fill the share
     * dialog.
     */
    private void getInfoData(int id) {
        JSONObject json = null;
        try {
            json = new JSONObject(true);
            json.put("access_token", HUtils.getToken());
            json.put("id", id);
            BstRequestClient.getInstance().post_request(this, "/article/getone", json, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        if (baseDataBean.getStatus()==1){
                            BaseDataBean<HomeStudentBean> listBaseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<HomeStudentBean>>() {
                            }.getType());
                            HomeStudentBean dyBean = listBaseDataBean.getData();
                            initInfoData(dyBean);
                        }else{
                            ToastUtil.showShortToast(baseDataBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception exception) {}

                @Override
                public void finish() {
                    // closeProgress, from BaseActivity, is called in the finish callback whatever
                    // the outcome.
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs inside getInfoData's try block, so a null share bean or an empty file_url list throws
     * an exception that is caught and printed there, and no dialog is shown.
     */
    private void initInfoData(HomeStudentBean dyBean) {
        if (shareView != null) {
            ShareBean shareBean = dyBean.getShareData();
            // Only the first file URL of the post is put into the list that showDouYin receives,
            // so posts with several files share only that first one.
            List<String> list = new ArrayList<>();
            list.add(dyBean.getFile_url().get(0));
            shareView.showDouYin(shareBean.getShare_link(),
                    shareBean.getShare_title(),
                    shareBean.getShare_desc(),
                    shareBean.getShare_image(),
                    shareBean.getMini_share_link(),
                    shareBean.getMini_share_image(),
                    shareBean.getUser_name(),list,shareView.SHARE_URL_IMG);
            shareView.show();
        }
    }
}
