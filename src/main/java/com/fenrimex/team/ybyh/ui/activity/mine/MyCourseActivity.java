/*
 * Lists the courses the user has bought as a paged list with pull-to-refresh and load-more, and
 * sends a tap to the right follow-up screen. autoRefresh at start leads to onRefresh, which resets
 * page to 1, while onLoadMoreRequested raises it. Both call getData, which posts the page and
 * access token; setGoodsData then replaces the list for page 1 or appends to it for later pages. A
 * tapped video course opens its video page; any other course opens a refund request when its
 * status is 1, and the refund details otherwise. Returning from the refund request reloads the
 * list from page 1.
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
import com.fenrimex.team.ybyh.ui.activity.order.ApplyRefundActivity;
import com.fenrimex.team.ybyh.ui.activity.order.RefundInfoActivity;
import com.fenrimex.team.ybyh.ui.activity.video.VideoInfoActivity;
import com.fenrimex.team.ybyh.ui.adapter.mine.MyCourseAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.mine.MyCourseBean;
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

public class MyCourseActivity extends BaseActivity implements View.OnClickListener,
        OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Request code that lets onActivityResult recognise a return from the refund request screen.
     */
    private static final int REQUEST_APPLY_REFUND = 1001;

    private SmartRefreshLayout refreshLayout;
    private MyCourseAdapter courseAdapter;

    /**
     * Page number for the next request; a refresh resets it to 1, a load-more raises it, and the
     * failure paths lower it again.
     */
    private int page = 1;

    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, MyCourseActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_course;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        initView();
        // Runs after initView has registered the refresh listener, so this first load goes through
        // onRefresh with page 1.
        refreshLayout.autoRefresh();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("我的课程");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv_course = findViewById(R.id.rv_course);
        rv_course.setLayoutManager(new LinearLayoutManager(this));
        courseAdapter = new MyCourseAdapter();
        courseAdapter.bindToRecyclerView(rv_course);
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
            JSONObject object = new JSONObject(true);
            object.put("access_token", HUtils.getToken());
            object.put("page", page);
            BstRequestClient.getInstance().post_request(this, "/user/course/getList", object, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setGoodsData(response);
                }

                @Override
                public void failed(Exception e) {
                    // The load-more footer only applies to later pages, so a page 1 failure skips
                    // it. page is stepped back in both cases, undoing any increment from
                    // onLoadMoreRequested.
                    if (page > 1) {
                        courseAdapter.loadMoreFail();
                    }
                    page--;
                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setGoodsData(String json) {
        try {
            // Parsed first without a type to read only the status and message; the typed list is
            // parsed below only when the status is 1.
            BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseDataBean.class);
            if (1 == baseDataBean.getStatus()) {
                BaseDataBean<List<MyCourseBean>> childDataBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseDataBean<List<MyCourseBean>>>() {
                }.getType());
                List<MyCourseBean> data = childDataBean.getData();
                // The first page replaces the list. For example, 7 courses are shown, and because
                // that is fewer than 10, load-more is ended right away.
                if (1 == page) {
                    if (data.size() > 0) {
                        courseAdapter.setNewData(data);
                        if (data.size() < 10) {
                            courseAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page shows the empty layout and clears any earlier rows.
                        courseAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        courseAdapter.setNewData(data);
                    }
                } else {
                    if (data.size() > 0) {
                        courseAdapter.addData(data);
                        courseAdapter.loadMoreComplete();
                    } else {
                        // An empty later page ends load-more.
                        courseAdapter.loadMoreEnd(false);
                    }
                }
            } else {
                // A status other than 1 shows the server message. On a later page, the page number
                // is also rolled back and load-more is marked failed, so the same page is asked
                // for again.
                ToastUtil.showShortToast(baseDataBean.getMsg());
                if (page > 1) {
                    page--;
                    courseAdapter.loadMoreFail();
                }
            }
        } catch (Exception e) {
            // A parse error or a null data list steps page back without changing the footer.
            page--;
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MyCourseBean courseBean = (MyCourseBean) adapter.getItem(position);
        if (null != courseBean) {
            // Video courses open the video detail page by course_id; every other type goes through
            // the refund branch below.
            if ("video".equals(courseBean.getType())) {
                VideoInfoActivity.getInstance(this, courseBean.getCourse_id() + "");
            } else {
                // Status 1 opens the refund request form with the whole bean as an extra and waits
                // for a result; every other status shows the refund details instead.
                if (courseBean.getStatus() == 1) {
                    Intent intent = new Intent(this, ApplyRefundActivity.class);
                    intent.putExtra("course", courseBean);
                    startActivityForResult(intent, REQUEST_APPLY_REFUND);
                } else {
                    RefundInfoActivity.getInstance(this, courseBean);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_APPLY_REFUND:
                // Reloads from page 1 on every return from the refund form, whatever the result
                // code, so the list shows any status change.
                refreshLayout.autoRefresh();
                break;
        }
    }
}
