/*
 * Shows attendance for one session of a course and lets the user mark students present, either one
 * at a time or as a checked batch. The launch extras supply the course id, session number and
 * total; these fill the header, and the first two go into every request body. Each refresh posts
 * to the details endpoint and repaints the header and student list from the reply. Both roll-call
 * paths post to the same batch endpoint and then trigger a refresh, as does returning from the
 * add-student screen. The adapter's student items hold the check flags that the batch button
 * reads.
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
import com.fenrimex.team.ybyh.immanager.util.TimeUtil;
import com.fenrimex.team.ybyh.ui.adapter.mine.AttendanceStudentAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.mine.AttendanceStudentBean;
import com.fenrimex.team.ybyh.ui.bean.mine.RollCallSignBean;
import com.fenrimex.team.ybyh.ui.bean.mine.SearchStudentBean;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class AttendanceInfoActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Request code for the add-student screen; onActivityResult refreshes without comparing it, so
     * any returning result reloads the list.
     */
    private static final int REQUEST_ADD_STUDENT = 10010;
    /**
     * Read once from the launch extras; course_id and num_id are sent in requests as "course_id"
     * and "number", while total is only displayed.
     */
    private int course_id, num_id, total;
    private TextView tv_instructor, tv_store, tv_course, tv_course_time, tv_course_study, tv_attendance_num;
    private AttendanceStudentAdapter studentAdapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Starts this screen with the three values that getIntentData reads back under the same keys.
     */
    public static void getInstance(Context context, int course_id, int num_id, int total) {
        Intent intent = new Intent(context, AttendanceInfoActivity.class);
        intent.putExtra("course_id", course_id);
        intent.putExtra("num_id", num_id);
        intent.putExtra("total", total);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        getIntentData();
        initView();
        setData();
        refreshLayout.autoRefresh();
    }

    private void setData() {
        // Shows session progress as number over total; for example, num_id 3 and total 10 give
        // "3/10", and missing extras show "0/0".
        tv_course_study.setText(String.format(Locale.CHINA, "%d/%d", num_id, total));
    }

    private void getIntentData() {
        // Each value falls back to 0 when its extra is absent.
        course_id = getIntent().getIntExtra("course_id", 0);
        num_id = getIntent().getIntExtra("num_id", 0);
        total = getIntent().getIntExtra("total", 0);
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.title_text);
        tv_title.setText("出勤详情");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rv_student = findViewById(R.id.rv_student);
        rv_student.setLayoutManager(new LinearLayoutManager(this));
        // Binding attaches the adapter to the list and lets it host the empty view that getData
        // may set later.
        studentAdapter = new AttendanceStudentAdapter();
        studentAdapter.bindToRecyclerView(rv_student);

        tv_course_time = findViewById(R.id.tv_course_time);
        tv_store = findViewById(R.id.tv_store);
        tv_course = findViewById(R.id.tv_course);
        tv_instructor = findViewById(R.id.tv_instructor);
        tv_course_study = findViewById(R.id.tv_course_study);
        // Row taps toggle selection, and taps on a row's child views mark attendance; both
        // handlers ignore students whose signed value is not 0.
        studentAdapter.setOnItemChildClickListener(this);
        studentAdapter.setOnItemClickListener(this);
        tv_attendance_num = findViewById(R.id.tv_attendance_num);
        findViewById(R.id.tv_batch).setOnClickListener(this);
        findViewById(R.id.tv_add_student).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_add_student:
                // The session number is passed under the key "num", not "number".
                Intent intent = new Intent(this, AddStudentActivity.class);
                intent.putExtra("course_id", course_id);
                intent.putExtra("num", num_id);
                startActivityForResult(intent, REQUEST_ADD_STUDENT);
                break;
            case R.id.tv_batch:
                // Collects the ids of checked students. Only unsigned rows can become checked,
                // because onItemClick ignores signed ones. If none are checked, a toast appears
                // and no request is sent.
                List<SearchStudentBean> imChatUserInfos = studentAdapter.getData();
                List<Integer> checkUserInfos = new ArrayList<>();
                for (SearchStudentBean imChatUserInfo : imChatUserInfos) {
                    if (imChatUserInfo.isCheck()) {
                        checkUserInfos.add(imChatUserInfo.getId());
                    }
                }
                if (checkUserInfos.size() > 0) {
                    rollCallBatch(checkUserInfos);
                } else {
                    ToastUtil.showShortToast("未选择学员");
                }
                break;
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Every refresh, whether pulled by the user or started by autoRefresh, reloads the whole
        // screen from the server.
        getData();
    }

    private void getData() {
        try {
            // Passing true makes the fastjson object keep its keys in insertion order.
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("course_id", course_id);
            jsonObject.put("number", num_id);
            BstRequestClient.getInstance().post_request(this, "/CourseTimes/chuqinDetails", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        Gson gson = BstRequestClient.getInstance().getGson();
                        // The reply is first parsed untyped only to read its status. Only status 1
                        // leads to the second, typed parse; any other status shows the server
                        // message as a toast.
                        BaseDataBean info = gson.fromJson(result, BaseDataBean.class);
                        if (1 == info.getStatus()) {
                            BaseDataBean<AttendanceStudentBean> attendanceStudentData = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseDataBean<AttendanceStudentBean>>() {
                            }.getType());
                            AttendanceStudentBean attendanceStudentBean = attendanceStudentData.getData();
                            tv_instructor.setText(attendanceStudentBean.getTeacher_name());
                            tv_store.setText(attendanceStudentBean.getAgent_name());
                            // A sign time of 0 hides the time row and leaves the text after the
                            // label empty; any other value shows the row with the formatted date
                            // and minute.
                            if (attendanceStudentBean.getSign_time() == 0) {
                                tv_course_time.setVisibility(View.GONE);
                            } else {
                                tv_course_time.setVisibility(View.VISIBLE);
                            }
                            tv_course_time.setText(String.format("点名时间：%s", attendanceStudentBean.getSign_time() == 0 ? "" : TimeUtil.timeStamp2Date(attendanceStudentBean.getSign_time(), "yyyy-MM-dd HH:mm")));
                            tv_course.setText(attendanceStudentBean.getCourse_name());
                            // Shows the present count over the server total; for example, 12 and
                            // 20 show "出勤人数(12/20)".
                            tv_attendance_num.setText(String.format(Locale.CHINA, "出勤人数(%d/%d)", attendanceStudentBean.getChuqin_number(), attendanceStudentBean.getTotal()));
                            List<SearchStudentBean> list = attendanceStudentBean.getList();
                            // The empty view is set only for a null or empty list, and before
                            // setNewData, so the adapter can show it in place of rows.
                            if (list == null || list.size() <= 0) {
                                studentAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                            }
                            studentAdapter.setNewData(list);
                        } else {
                            ToastUtil.showShortToast(info.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception exception) {

                }

                @Override
                public void finish() {
                    // Stops the refresh animation that autoRefresh or a pull started.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Returns early when the adapter yields no item for this position.
        SearchStudentBean item = (SearchStudentBean) adapter.getItem(position);
        if (item == null) {
            return;
        }
        // Only the attendance button of an unsigned student sends a single roll call; other child
        // views, and students already signed, do nothing.
        if (item.getSigned() == 0) {
            if (view.getId() == R.id.tv_attendance) {
                rollCall(item);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SearchStudentBean item = (SearchStudentBean) adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (item.getSigned() == 0) {
            // Flips the selection flag that the batch button reads, then redraws the whole list to
            // show the new state.
            item.setCheck(!item.isCheck());
            studentAdapter.notifyDataSetChanged();
        }
    }

    private void rollCall(SearchStudentBean info) {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("course_id", course_id);
            jsonObject.put("number", num_id);
            // A single student goes through the batch endpoint, with one id in user_ids.
            jsonObject.put("user_ids", info.getId());
            BstRequestClient.getInstance().post_request(this, "/CourseTimes/dianMingBatch", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        Gson gson = BstRequestClient.getInstance().getGson();
                        BaseDataBean info = gson.fromJson(result, BaseDataBean.class);
                        if (1 == info.getStatus()) {
                            BaseDataBean<RollCallSignBean> rollCallData = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseDataBean<RollCallSignBean>>() {
                            }.getType());
                            RollCallSignBean attendanceStudentBean = rollCallData.getData();
                            // Shows the roll-call time from the reply at once, leaving the label
                            // empty when start_time is 0; the refresh that follows then repaints
                            // the header from the details reply.
                            long start_time = attendanceStudentBean.getStart_time();
                            tv_course_time.setVisibility(View.VISIBLE);
                            tv_course_time.setText(String.format("点名时间：%s", start_time == 0 ? "" : TimeUtil.timeStamp2Date(start_time, "yyyy-MM-dd HH:mm")));
                            refreshLayout.autoRefresh();
                        } else {
                            ToastUtil.showShortToast(info.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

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

    /**
     * Sends all checked ids in one request; on status 1 a refresh reloads the list, replacing the
     * items and their check flags.
     */
    private void rollCallBatch(List<Integer> courseIds) {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("course_id", course_id);
            jsonObject.put("number", num_id);
            // List.toString gives "[3, 7, 12]"; stripping '[' and ']' from both ends leaves "3, 7,
            // 12", a comma-separated string that keeps its spaces.
            jsonObject.put("user_ids", StringUtils.strip(courseIds.toString(), "[]"));
            BstRequestClient.getInstance().post_request(this, "/CourseTimes/dianMingBatch", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        Gson gson = BstRequestClient.getInstance().getGson();
                        BaseDataBean info = gson.fromJson(result, BaseDataBean.class);
                        if (1 == info.getStatus()) {
                            refreshLayout.autoRefresh();
                        } else {
                            ToastUtil.showShortToast(info.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any returning screen, whatever the request or result code, so students
        // added there appear.
        refreshLayout.autoRefresh();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_attendance_info;
    }
}
