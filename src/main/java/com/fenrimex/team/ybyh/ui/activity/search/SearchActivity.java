/*
 * Searches courses by keyword and shows the results in a list that loads more pages as the user
 * scrolls. Typing restarts a 500 ms timer on the input field. When the timer fires, the refresh
 * layout refreshes, which resets the page to 1 and posts the token, page and keyword to the course
 * search endpoint. setGoodsData then replaces the list for page 1 or appends later pages, and a
 * tapped result opens a detail screen chosen by its data type. The page field is shared by
 * refresh, load-more and every response path, and it is stepped back by one whenever a request or
 * parse fails.
 */
package com.fenrimex.team.ybyh.ui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.offline.OfflineInfoActivity;
import com.fenrimex.team.ybyh.ui.activity.student.StudentVideoInfoActivity;
import com.fenrimex.team.ybyh.ui.activity.video.VideoInfoActivity;
import com.fenrimex.team.ybyh.ui.adapter.search.SearchAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.search.SearchBean;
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

public class SearchActivity extends BaseActivity
        implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, TextWatcher {

    private EditText edt_search;
    private View fl_cancel;
    private SearchAdapter searchAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page of the last request sent, counting from 1. Refresh sets it to 1 and load-more raises
     * it, and any failure lowers it again so the same page is asked for on retry.
     */
    private int page = 1;

    /**
     * Starts this screen from any context with an Intent that carries no extras.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_search;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        // Runs a first search as soon as the screen is built, using whatever the field holds as
        // the keyword.
        refreshLayout.autoRefresh();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rv_goods = findViewById(R.id.rv_search);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_goods.setLayoutManager(layoutManager);

        edt_search = findViewById(R.id.edt_search);
        fl_cancel = findViewById(R.id.fl_cancel);
        fl_cancel.setOnClickListener(this);

        searchAdapter = new SearchAdapter();
        // The adapter is bound to the list first, and then load-more and item taps are routed back
        // to this activity.
        searchAdapter.bindToRecyclerView(rv_goods);
        searchAdapter.setOnLoadMoreListener(this, rv_goods);
        searchAdapter.setOnItemClickListener(this);
        // The text listener is added last, so every view that afterTextChanged and delayRun touch
        // is already assigned when it can first fire.
        edt_search.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_cancel:
                // Clearing the text goes through afterTextChanged with an empty string, which
                // cancels any pending search and hides this button. No new search starts, so the
                // old results stay shown.
                edt_search.setText("");
                break;
            case R.id.ll_back:
                finish();
                break;
            default:

                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh always restarts from the first page, so setGoodsData replaces the list instead
        // of appending.
        page = 1;
        getData();
    }

    private void getData() {
        try {
            // The true flag makes the fastjson object keep keys in insertion order.
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("page", page);
            jsonObject.put("keywords", edt_search.getText().toString());

            BstRequestClient.getInstance().post_request(this, "/course/searchCourse", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setGoodsData(response);
                }

                @Override
                public void failed(Exception e) {
                    // Undoes the increment from onLoadMoreRequested. If a refresh fails, page
                    // drops to 0, and the next load-more brings it back to 1, so the response is
                    // treated as a first page and replaces the list.
                    page--;
                    searchAdapter.loadMoreFail();
                }

                @Override
                public void finish() {
                    // The refresh indicator is stopped in this callback, which onResponse and
                    // failed leave alone.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Asks for the next page. If that fails, page is lowered again so a retry requests the
        // same one.
        page++;
        getData();
    }

    /**
     * 更新搜索结果列表的数据
     */
    private void setGoodsData(String response) {

        try {
            // Parsed first without a data type so the status and message can be checked before
            // committing to the list type.
            BaseDataBean dataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
            if (1 == dataBean.getStatus()) {
                // The second parse uses a TypeToken so that data becomes a List of SearchBean.
                BaseDataBean<List<SearchBean>> baseData = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<List<SearchBean>>>() {
                }.getType());
                List<SearchBean> goodsBeans = baseData.getData();
                if (page == 1) {
                    if (goodsBeans.size() > 0) {
                        searchAdapter.setNewData(goodsBeans);
                        // Fewer than 10 rows on the first page is taken as the whole result: 7
                        // hits shows all 7 and turns load-more off. Exactly 10 leaves load-more
                        // on, and an empty next page then ends it.
                        if (goodsBeans.size() < 10) {//不足一页时不再加载更多
                            searchAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page shows the empty-state layout and clears any earlier
                        // results.
                        searchAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        searchAdapter.setNewData(goodsBeans);
                    }
                } else {
                    if (goodsBeans.size() <= 0) {
                        // An empty later page ends paging and keeps the rows already shown.
                        searchAdapter.loadMoreEnd(false);
                    } else {
                        searchAdapter.addData(goodsBeans);
                        searchAdapter.loadMoreComplete();
                    }
                }
            } else {
                // A status other than 1 is handled like a network failure: page steps back, and
                // the server message is shown.
                page--;
                searchAdapter.loadMoreFail();
                ToastUtil.showShortToast(dataBean.getMsg());
            }
        } catch (Exception e) {
            // A parse error or a missing data list lands here and also steps page back.
            page--;
            searchAdapter.loadMoreFail();
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SearchBean searchBean = (SearchBean) adapter.getItem(position);
        if (searchBean != null) {
            // "post" items open the student video screen, other types containing "video" open the
            // video screen, and everything else opens the offline screen.
            if ("post".equals(searchBean.getDatatype())) {
                StudentVideoInfoActivity.getInstance(this, searchBean.getId() + "");
            } else if (searchBean.getDatatype().contains("video")) {
                VideoInfoActivity.getInstance(this, searchBean.getId() + "");
            } else {
                OfflineInfoActivity.getInstance(this, searchBean.getId() + "");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * One shared runnable, so each keystroke can cancel the previous pending search before
     * scheduling the next.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            refreshLayout.autoRefresh();
        }
    };

    /**
     * 文本开始改变
     *
     * @param before 替换数量
     * @param count  添加的数量
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 文本变化了，延迟500毫秒后刷新搜索
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty text shows the clear button and restarts the 500 ms delay, so typing "abc"
        // quickly sends one search for "abc" rather than three. Empty text cancels the pending
        // search and hides the button.
        if (s.length() > 0) {
            fl_cancel.setVisibility(View.VISIBLE);
            if (delayRun != null) {
                edt_search.removeCallbacks(delayRun);
            }
            edt_search.postDelayed(delayRun, 500);
        } else {
            if (delayRun != null) {
                edt_search.removeCallbacks(delayRun);
            }
            fl_cancel.setVisibility(View.GONE);
        }
    }
}
