/*
 * Searches one course's members by keyword and adds the chosen one, then reports RESULT_OK to the
 * caller. The course id and "num" come from the launching intent. Typing in the search box waits
 * 500 ms and then starts a pull-to-refresh; onRefresh posts the keyword to
 * /courseTimes/searchMember and fills the list from the reply. Tapping a row posts that member's
 * id and real course id, together with course_id and num, to /courseTimes/dianMing. On status 1
 * the activity sets RESULT_OK and finishes; every request's finish callback stops the refresh
 * spinner.
 */
package com.fenrimex.team.ybyh.ui.activity.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.adapter.mine.SearchStudentAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.mine.StudentSearchBean;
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

public class AddStudentActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, TextWatcher {

    private SmartRefreshLayout refreshLayout;
    private int page = 1;
    private SearchStudentAdapter searchAdapter;
    private EditText edt_search;
    private View fl_cancel;
    /**
     * Read once from the "course_id" extra, defaulting to 0 when absent, and sent with both the
     * search and the add request.
     */
    private int course_id;
    /**
     * Read from the "num" extra, defaulting to 0, and sent only by addStudent, under the key
     * "number".
     */
    private int num;

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // The extras are read before initView wires any listener, so course_id and num are already
        // set before a request can start.
        course_id = getIntent().getIntExtra("course_id", 0);
        num = getIntent().getIntExtra("num", 0);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("添加学员");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        refreshLayout = findViewById(R.id.refreshLayout);
        // Both a manual pull-down and delayRun's autoRefresh end up in onRefresh, so every search
        // runs through one path.
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv_search = findViewById(R.id.rv_search);
        rv_search.setLayoutManager(new LinearLayoutManager(this));

        edt_search = findViewById(R.id.edt_search);
        fl_cancel = findViewById(R.id.fl_cancel);
        fl_cancel.setOnClickListener(this);

        searchAdapter = new SearchStudentAdapter();
        searchAdapter.bindToRecyclerView(rv_search);
        searchAdapter.setOnItemClickListener(this);
        // The watcher is registered only after fl_cancel and refreshLayout are assigned, because
        // afterTextChanged and delayRun both use them.
        edt_search.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.fl_cancel:
                // Clearing the text fires afterTextChanged with length 0, which cancels any
                // pending search and hides this button. No new search starts, so the rows already
                // shown stay.
                edt_search.setText("");
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The page is reset before the search reruns with the current keyword.
        page = 1;
        getData();
    }

    private void getData() {
        try {
            // fastjson's JSONObject(true) is backed by an ordered map, so the keys go out in the
            // order they are put.
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("course_id", course_id);
            // An empty box sends "" as the keyword; otherwise the raw text is sent, so typing "li"
            // sends keyword "li".
            jsonObject.put("keyword", TextUtils.isEmpty(edt_search.getText().toString()) ? "" : edt_search.getText().toString());

            BstRequestClient.getInstance().post_request(this, "/courseTimes/searchMember", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setGoodsData(result);
                }

                @Override
                public void finish() {
                    // Stops the spinner started by a pull-down or by autoRefresh, so it does not
                    // keep running once the request ends.
                    refreshLayout.finishRefresh();
                }

                @Override
                public void failed(Exception ex) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        getData();
    }

    private void setGoodsData(String result) {
        try {
            // The reply is first parsed untyped, only to read status and msg. Only on status 1 is
            // it parsed again with a TypeToken, so that data becomes a List of StudentSearchBean.
            BaseDataBean<Object> baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
            if (1 == baseDataBean.getStatus()) {
                BaseDataBean<List<StudentSearchBean>> baseDataBean1 = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseDataBean<List<StudentSearchBean>>>() {
                }.getType());
                List<StudentSearchBean> list = baseDataBean1.getData();
                // A null or empty result installs the empty layout; setNewData then replaces the
                // current rows with this result.
                if (list == null || list.size() <= 0) {
                    searchAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                }
                searchAdapter.setNewData(list);
            } else {
                // Any status other than 1 only shows the server's message and leaves the list as
                // it was.
                ToastUtil.showShortToast(baseDataBean.getMsg());
            }
        } catch (Exception e) {
            // A parsing exception is swallowed after page is stepped back and the stack trace is
            // printed.
            page--;
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The null check skips positions that yield no item, so no add request goes out for them.
        StudentSearchBean searchBean = (StudentSearchBean) adapter.getItem(position);
        if (searchBean != null)
            addStudent(searchBean.getId(), searchBean.getReal_course_id());
    }

    private void addStudent(int id, int real_course_id) {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("course_id", course_id);
            jsonObject.put("number", num);
            jsonObject.put("user_id", id);
            jsonObject.put("real_course_id", real_course_id);
            BstRequestClient.getInstance().post_request(this, "/courseTimes/dianMing", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    BaseDataBean<Object> baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                    // On success the caller gets RESULT_OK and this screen closes. The server
                    // message on the next line is toasted whether or not the add succeeded.
                    if (1 == baseDataBean.getStatus()) {
                        setResult(RESULT_OK);
                        AddStudentActivity.this.finish();
                    }
                    ToastUtil.showShortToast(baseDataBean.getMsg());
                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                }

                @Override
                public void failed(Exception ex) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * A single shared instance, so removeCallbacks can cancel the search that was posted last;
     * running it calls autoRefresh, which leads to onRefresh.
     */
    private Runnable delayRun = new Runnable() {

        @Override
        public void run() {
            // 在Runnable中执行搜索
            refreshLayout.autoRefresh();
        }

    };

    @Override
    public void afterTextChanged(Editable s) {
        // Each change removes the pending search and posts a new one. Typing "a", "b" and "c" less
        // than 500 ms apart therefore runs a single search, 500 ms after the last key, with
        // keyword "abc".
        if (s.length() > 0) {
            fl_cancel.setVisibility(View.VISIBLE);
            // 延迟500毫秒进行搜索
            if (delayRun != null) {
                // 每次editText有变化的时候，则移除上次发出的延迟线程
                edt_search.removeCallbacks(delayRun);
            }
            edt_search.postDelayed(delayRun, 500);
        } else {
            // 每次editText有变化的时候，则移除上次发出的延迟线程
            if (delayRun != null) {
                // Emptying the box cancels any search still pending, so a stale keyword cannot
                // fire after the field is cleared.
                edt_search.removeCallbacks(delayRun);
            }
            fl_cancel.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        // Layout inflated by BaseActivity for this screen.
        return R.layout.activity_add_student;
    }
}
