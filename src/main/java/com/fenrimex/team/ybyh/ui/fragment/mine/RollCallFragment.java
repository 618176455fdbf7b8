/*
 * Shows a paged list of roll-call courses for one type string, fetched from the server with
 * pull-to-refresh and load-more. A pull or the first showing resets page to 1 and calls getData,
 * while scrolling to the end increments page first. setGoodsData then replaces or appends adapter
 * data and moves page back when a load fails. The page field is shared state: getData sends it,
 * and setGoodsData reads it again to choose between replacing and appending. Tapping a row opens
 * its details, while the status view can instead start a new roll call through toRollCall, which
 * opens the attendance screen.
 */
package com.fenrimex.team.ybyh.ui.fragment.mine;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.mine.AttendanceInfoActivity;
import com.fenrimex.team.ybyh.ui.activity.mine.RollCallInfoActivity;
import com.fenrimex.team.ybyh.ui.adapter.mine.RollCallAdapter;
import com.fenrimex.team.ybyh.ui.bean.mine.RollCallBean;
import com.fenrimex.team.ybyh.ui.bean.mine.RollCallClassBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Acts as its own refresh, load-more and row-click listener; taps on a row's status view are
 * handled by an anonymous listener set in init.
 */
public class RollCallFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout refreshLayout;
    private RollCallAdapter expendAdapter;

    private String mType;
    private int page = 1;

    /**
     * Puts the type in the arguments bundle, which Android restores when the fragment is
     * recreated; init reads it back, so the fragment must be built here for getArguments to be
     * non-null.
     */
    public static RollCallFragment getInstance(String type) {
        RollCallFragment fragment = new RollCallFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View view) {
        mType = getArguments().getString("type");

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rvExpend = view.findViewById(R.id.rv_expend);
        rvExpend.setLayoutManager(new LinearLayoutManager(getContext()));
        expendAdapter = new RollCallAdapter();
        // The adapter receives the same type string that getData sends to the server.
        expendAdapter.setType(mType);
        expendAdapter.bindToRecyclerView(rvExpend);
        expendAdapter.setOnLoadMoreListener(this, rvExpend);
        expendAdapter.setOnItemClickListener(this);
        expendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RollCallBean bean = (RollCallBean) adapter.getItem(position);
                // Guards against a null item from getItem, and only the tv_status child view
                // reacts to a tap.
                if ((bean != null) && (view.getId() == R.id.tv_status)) {
                    // Type "1" items that can still be signed start a roll call; otherwise show its details
                    if ("1".equals(mType) && (bean.getCan_sign() == 1)) {
                        toRollCall(bean.getId(), bean.getTotal());
                    } else {
                        RollCallInfoActivity.getInstance(mContext, bean.getId() + "", bean.getTotal());
                    }
                }
            }
        });
    }

    /**
     * Asks the server to add a course time for this course. On status 1, the returned number is
     * passed to AttendanceInfoActivity together with the id and total; otherwise the server
     * message is toasted. Parse errors are only printed, and a failed request shows nothing.
     */
    private void toRollCall(int id, int total) {
        JSONObject params = null;
        try {
            // fastjson's ordered JSONObject keeps the parameters in insertion order.
            params = new JSONObject(true);
            params.put("access_token", HUtils.getToken());
            params.put("course_id", id);
            BstRequestClient.getInstance().post_request(mContext, "/courseTimes/addCourseTime", params, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Parsed first as an untyped BaseDataBean to read status and msg; the
                        // typed reparse happens only on status 1, so an error reply need not carry
                        // a RollCallClassBean.
                        BaseDataBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        if (1 == bean.getStatus()) {
                            BaseDataBean<RollCallClassBean> detailBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<RollCallClassBean>>() {
                            }.getType());
                            RollCallClassBean rollCallClassBean = detailBean.getData();
                            AttendanceInfoActivity.getInstance(mContext, id, rollCallClassBean.getNumber(), total);
                        } else {
                            ToastUtil.showShortToast(bean.getMsg());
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


    /**
     * The first load waits until the fragment is first shown rather than running in init;
     * autoRefresh shows the header and fires onRefresh.
     */
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request; failed and the non-1 branch of setGoodsData undo it, so
        // a retry asks for the same page. Example: loading page 2 fails, page returns to 1, and
        // the next load more asks for 2 again.
        page++;
        getData();
    }

    /**
     * Posts the current page and type; the response goes to setGoodsData, and finish stops the
     * refresh header.
     */
    private void getData() {
        JSONObject params = null;
        try {
            params = new JSONObject(true);
            params.put("access_token", HUtils.getToken());
            params.put("page", page);
            params.put("type", mType);

            BstRequestClient.getInstance().post_request(mContext, "/CourseTimes/dianMingList", params, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setGoodsData(response);
                }

                @Override
                public void failed(Exception e) {
                    // Nothing is rolled back for page 1; only a load-more failure restores the
                    // previous page and lets the adapter offer a retry.
                    if (page > 1) {
                        page--;
                        expendAdapter.loadMoreFail();
                    }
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

    private void setGoodsData(String response) {
        try {
            BaseDataBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
            if (1 == bean.getStatus()) {
                BaseDataBean<List<RollCallBean>> detailBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<List<RollCallBean>>>() {
                }.getType());
                List<RollCallBean> mData = detailBean.getData();
                // Page 1 replaces the list. Fewer than 10 rows means there is no further page: 7
                // rows call loadMoreEnd, while exactly 10 leave load more on, so the next page is
                // requested.
                if (page == 1) {
                    if (mData.size() > 0) {
                        expendAdapter.setNewData(mData);
                        if (mData.size() < 10) {
                            expendAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page shows the empty layout, and setNewData with the
                        // empty list clears any old rows.
                        expendAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        expendAdapter.setNewData(mData);
                    }
                } else {
                    // Later pages append, and load more ends only when a page comes back empty.
                    // After a page of 3 rows, one more request is still made, and the list ends
                    // when that request returns no rows.
                    if (mData.size() <= 0) {
                        expendAdapter.loadMoreEnd(false);
                    } else {
                        expendAdapter.addData(mData);
                        expendAdapter.loadMoreComplete();
                    }
                }

            } else {
                // A non-1 status shows the server message and moves a later page back by one.
                ToastUtil.showShortToast(bean.getMsg());
                if (page > 1) {
                    page--;
                    expendAdapter.loadMoreFail();
                }
            }
        } catch (Exception e) {
            page--;
            e.printStackTrace();
        }
    }

    /**
     * A row tap opens the details screen whatever the type, passing the id as a string along with
     * the total.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RollCallBean bean = (RollCallBean) adapter.getItem(position);
        if (bean != null) {
            RollCallInfoActivity.getInstance(mContext, bean.getId() + "", bean.getTotal());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_roll_call;
    }

}
