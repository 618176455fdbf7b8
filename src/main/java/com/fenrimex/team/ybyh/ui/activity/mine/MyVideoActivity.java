/*
 * Lists the user's own posts of type "video" in a two-column grid, with pull-to-refresh and paged
 * load-more, and opens a tapped item in StudentVideoInfoScrollActivity. The page field is the
 * shared cursor: onRefresh resets it to 1, onLoadMoreRequested increments it, and getData sends it
 * with the token to /user/post/getlist. setGoodsData then replaces the list on page 1 or appends
 * to it on later pages, and it steps page back when a load fails. beforeSetView builds the views
 * before autoRefresh starts the first request.
 */
package com.fenrimex.team.ybyh.ui.activity.mine;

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
import com.fenrimex.team.ybyh.ui.activity.student.StudentVideoInfoScrollActivity;
import com.fenrimex.team.ybyh.ui.adapter.mine.MyVideoAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.home.HomeStudentBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.CTools;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MyVideoActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    private SmartRefreshLayout refreshLayout;
    private MyVideoAdapter videoAdapter;
    /**
     * Number of the page last requested; it starts at 1.
     */
    private int page = 1;

    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, MyVideoActivity.class));
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        //透明
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        initView();
        // Triggers the refresh listener set in initView, so the first load takes the same path as
        // a manual pull.
        refreshLayout.autoRefresh();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_video;
    }

    private void initView() {
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("我的视频");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rv_video = findViewById(R.id.rv_video);
        // Two columns, so items are laid out in pairs per row.
        rv_video.setLayoutManager(new GridLayoutManager(this, 2));
        videoAdapter = new MyVideoAdapter();
        videoAdapter.bindToRecyclerView(rv_video);
        // Load-more is bound to this RecyclerView and calls onLoadMoreRequested when the user
        // scrolls near the end.
        videoAdapter.setOnLoadMoreListener(this, rv_video);
        videoAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request is sent; a failure in failed or setGoodsData steps
        // it back.
        page++;
        getData();
    }

    private void getData() {
        try {
            JSONObject paramObj = new JSONObject(true);
            paramObj.put("access_token", HUtils.getToken());
            paramObj.put("type", "video");
            // The page number sent here decides whether setGoodsData replaces the list or appends
            // to it.
            paramObj.put("page", page);

            BstRequestClient.getInstance().post_request(this, "/user/post/getlist", paramObj, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setGoodsData(response);
                }

                @Override
                public void failed(Exception exception) {
                    // Only a load-more request (page above 1) has a footer to mark as failed.
                    if (page > 1) {
                        videoAdapter.loadMoreFail();
                    }
                    page--;
                }
                @Override
                public void finish() {
                    // Closes the pull-to-refresh header when the request ends.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setGoodsData(String response) {
        try {
            Gson gson = BstRequestClient.getInstance().getGson();
            // The body is parsed first as a raw BaseDataBean to check the status, then again with
            // a TypeToken so that data comes back as a list of HomeStudentBean.
            BaseDataBean dataBean = gson.fromJson(response, BaseDataBean.class);

            if (1 == dataBean.getStatus()) {
                BaseDataBean<List<HomeStudentBean>> resultObj = gson.fromJson(response, new TypeToken<BaseDataBean<List<HomeStudentBean>>>() {
                }.getType());
                List<HomeStudentBean> resultObjData = resultObj.getData();

                // Page 1 replaces whatever is shown. A first page with fewer than 10 items, for
                // example 7, counts as the whole list, so load-more ends at once.
                if (page == 1) {
                    if (resultObjData.size() > 0) {
                        videoAdapter.setNewData(resultObjData);

                        if (resultObjData.size() < 10) {
                            videoAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page shows the empty layout and clears any earlier items.
                        videoAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        videoAdapter.setNewData(resultObjData);
                    }
                } else {
                    // A later page with items is appended and the load-more footer is reset; an
                    // empty later page ends load-more, so no further page is requested.
                    if (resultObjData.size() > 0) {
                        videoAdapter.addData(resultObjData);
                        videoAdapter.loadMoreComplete();
                    } else {
                        videoAdapter.loadMoreEnd(false);
                    }
                }
            } else {
                // When the status is not 1, the server's message is shown. On a load-more the page
                // is stepped back, so the next attempt asks for the same page.
                ToastUtil.showShortToast(dataBean.getMsg());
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
     * 点击跳转播放视频
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomeStudentBean datas = (HomeStudentBean) adapter.getItem(position);
        if (datas != null) {
            Intent intent = new Intent(MyVideoActivity.this, StudentVideoInfoScrollActivity.class);
            Bundle bundle = new Bundle();
            // 存储对象
            CTools.mVideoDatas = videoAdapter.getData();
            intent.putExtras(bundle);
            intent.putExtra("position", position);
            intent.putExtra("from_type", 2);
            intent.putExtra("page", page);
            startActivity(intent);
        }
    }
}
