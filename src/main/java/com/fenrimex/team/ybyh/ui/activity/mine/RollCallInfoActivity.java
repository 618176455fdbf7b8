/*
 * Shows the roll-call history of one course in a pull-to-refresh list. The course id and a total
 * count arrive as intent extras, and autoRefresh starts the first load through onRefresh and
 * getData. getData posts the token and course id to /CourseTimes/dianMingDetails. setGoodsData
 * reads the status, parses the typed AttendanceSignBean, passes the agent name, course name and
 * total to the adapter, and replaces the rows. Tapping a row opens AttendanceInfoActivity for that
 * entry.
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
import com.fenrimex.team.ybyh.ui.adapter.mine.RollCallInfoAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.mine.AttendanceBean;
import com.fenrimex.team.ybyh.ui.bean.mine.AttendanceSignBean;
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
 * 历史点名
 */

public class RollCallInfoActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    private RollCallInfoAdapter courseAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page counter: reset to 1 on refresh, raised on load-more, and rolled back when parsing
     * fails.
     */
    private int page = 1;
    private String course_id;

    public static void getInstance(Context context, String course_id, int total) {
        Intent intent = new Intent(context, RollCallInfoActivity.class);
        intent.putExtra("course_id", course_id);
        intent.putExtra("total", total);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_roll_call_info;
    }

    /**
     * Total from the "total" extra, 0 if it is absent; it goes to the adapter with the header
     * fields.
     */
    private int mCourseTotal;

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f).init();
        course_id = getIntent().getStringExtra("course_id");
        mCourseTotal = getIntent().getIntExtra("total", 0);
        initView();
        // Must come after initView, which registers this activity as the refresh listener that
        // autoRefresh triggers.
        refreshLayout.autoRefresh();
    }

    private void initView() {
        TextView mTitle = (TextView) findViewById(R.id.title_text);
        mTitle.setText("历史点名");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView goodsRecycle = (RecyclerView) findViewById(R.id.rv_course);
        goodsRecycle.setLayoutManager(new LinearLayoutManager(this));
        courseAdapter = new RollCallInfoAdapter();
        courseAdapter.bindToRecyclerView(goodsRecycle);
        courseAdapter.setOnItemClickListener(this);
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
        // The request body carries no page value, and setGoodsData replaces the list with
        // setNewData instead of appending.
        page++;
        getData();
    }

    private void getData() {
        try {
            JSONObject json = new JSONObject(true);
            json.put("access_token", HUtils.getToken());
            // The course id from the intent is sent under the key "id".
            json.put("id", course_id);
            BstRequestClient.getInstance().post_request(this, "/CourseTimes/dianMingDetails", json, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setGoodsData(response);
                }

                @Override
                public void failed(Exception error) {

                }

                @Override
                public void finish() {
                    // Stops the refresh animation once the request completes.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setGoodsData(String response){
        try {
            BaseDataBean dataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
            if (1 == dataBean.getStatus()) {
                BaseDataBean<AttendanceSignBean> bdb = (BaseDataBean<AttendanceSignBean>) BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<AttendanceSignBean>>() {
                }.getType());
                AttendanceSignBean attendanceSignBean = bdb.getData();
                String agent_name = attendanceSignBean.getAgent_name();
                String course_name = attendanceSignBean.getCourse_name();
                List<AttendanceBean> result = attendanceSignBean.getList();
                // The agent name, course name and total go to the adapter before the rows are set.
                courseAdapter.setAttendanceData(agent_name, course_name, mCourseTotal);
                if (result == null || result.size() <= 0) {
                    // Set before setNewData, so a null or empty result shows the empty-goods
                    // layout.
                    courseAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                }
                courseAdapter.setNewData(result);
            } else {
                ToastUtil.showShortToast( dataBean.getMsg());
            }
        } catch (Exception e) {
            // Undoes the increment from load-more: a failed parse after moving from page 1 to 2
            // returns the counter to 1.
            page--;
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AttendanceBean item = (AttendanceBean) adapter.getItem(position);
        if (item != null) {
            // Passes the row's course id and number, plus the total held by the adapter, to the
            // attendance detail screen.
            AttendanceInfoActivity.getInstance(this,item.getCourse_id(),item.getNumber(),courseAdapter.getmTotal());
        }
    }
}
