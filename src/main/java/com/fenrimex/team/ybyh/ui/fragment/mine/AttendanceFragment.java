/*
 * Shows one course's roll-call details for the user as a list that loads when the fragment is
 * first shown and on each pull-to-refresh. getInstance stores the course id and list type as
 * arguments; init reads them back and wires the refresh layout and adapter. The first visibility
 * starts autoRefresh, whose onRefresh calls getData. getData posts the token and course id, its
 * callback hands the body to setData, which fills the adapter, and finish stops the refresh
 * indicator.
 */
package com.fenrimex.team.ybyh.ui.fragment.mine;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.adapter.mine.AttendanceAdapter;
import com.fenrimex.team.ybyh.ui.bean.mine.AttendanceBean;
import com.fenrimex.team.ybyh.ui.bean.mine.AttendanceSignBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 课时出勤：the user's sessions of one course, type 0 those attended, type 1 those missed.
 */
public class AttendanceFragment extends LazyLoadFragment implements OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    private AttendanceAdapter attendanceAdapter;
    private String course_id;
    private int type;

    /**
     * Arguments rather than fields carry course_id and type, so both survive the system recreating
     * the fragment.
     */
    public static AttendanceFragment getInstance(String course_id, int type) {
        AttendanceFragment fragment = new AttendanceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("course_id", course_id);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_attendance;
    }

    @Override
    public void init(View view) {
        // getArguments() must be non-null here, which holds for instances built through
        // getInstance.
        course_id = getArguments().getString("course_id");
        type = getArguments().getInt("type");

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv_attendance = view.findViewById(R.id.rv_attendance);
        rv_attendance.setLayoutManager(new LinearLayoutManager(getContext()));
        attendanceAdapter = new AttendanceAdapter();
        attendanceAdapter.bindToRecyclerView(rv_attendance);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Needs refreshLayout from init; the refresh it starts reaches onRefresh through the
        // listener set in init, so the first load shows the refresh indicator.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData();
    }

    private void getData() {
        try {
            // fastjson's JSONObject(true) keeps the keys in insertion order.
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("id", course_id);
            BstRequestClient.getInstance().post_request(mContext, "/CourseTimes/dianMingDetails", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception e) {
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

    private void setData(String response) {
        try {
            // This first parse only reads status and msg; the data is decoded again with a
            // TypeToken, because the raw class alone cannot tell Gson the generic
            // AttendanceSignBean type.
            BaseDataBean dataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
            if (1 == dataBean.getStatus()) {
                BaseDataBean<AttendanceSignBean> signData = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<AttendanceSignBean>>() {
                }.getType());
                AttendanceSignBean signBean = signData.getData();
                // type 0 picks the signed list and any other value the unsigned one; the agent
                // name, course name and total reach the adapter whichever list is chosen.
                List<AttendanceBean> list = type == 0 ? signBean.getSigneds() : signBean.getNoSign();
                attendanceAdapter.setAttendanceData(signBean.getAgent_name(), signBean.getCourse_name(), signBean.getTotal(), type);
                // Set before setNewData so the empty layout is already in place when a null or
                // empty list reaches the adapter.
                if (list == null || list.size() <= 0) {
                    attendanceAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                }
                attendanceAdapter.setNewData(list);
            } else {
                ToastUtil.showShortToast(dataBean.getMsg());
            }
        } catch (Exception e) {
            // Any parse or null-data error, for example a missing data object making signBean
            // null, is only logged; no toast is shown.
            e.printStackTrace();
        }
    }
}
