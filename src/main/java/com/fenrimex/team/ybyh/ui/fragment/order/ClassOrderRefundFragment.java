package com.fenrimex.team.ybyh.ui.fragment.order;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.adapter.order.ClassOrderRefundAdapter;
import com.fenrimex.team.ybyh.ui.bean.order.ClassOrderBean;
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
 * Paged refund requests on the course orders of the user's store; a pending one can be agreed to
 * or refused, and the list then reloads.
 */
public class ClassOrderRefundFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    private SmartRefreshLayout refreshLayout;
    private ClassOrderRefundAdapter refundAdapter;
    private int page = 1;

    public static ClassOrderRefundFragment getInstance() {
        return new ClassOrderRefundFragment();
    }

    @Override
    public void init(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rvOrder = view.findViewById(R.id.rv_order);
        rvOrder.setLayoutManager(new LinearLayoutManager(mContext));
        refundAdapter = new ClassOrderRefundAdapter();
        refundAdapter.bindToRecyclerView(rvOrder);
        refundAdapter.setOnLoadMoreListener(this, rvOrder);
        refundAdapter.setOnItemChildClickListener(this);
    }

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
        page++;
        getData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ClassOrderBean bean = (ClassOrderBean) adapter.getItem(position);
        if (bean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_agree:
                dealRefund(bean.getId(), 1);
                break;
            case R.id.tv_disagree:
                dealRefund(bean.getId(), 0);
                break;
        }
    }

    /**
     * Answers a refund request: agree 1 agrees to it, 0 refuses it.
     */
    private void dealRefund(int id, int agree) {
        try {
            JSONObject params = new JSONObject(true);
            params.put("access_token", HUtils.getToken());
            params.put("id", id);
            params.put("agree", agree);
            BstRequestClient.getInstance().post_request(mContext, "/order/dealRefund", params, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseDataBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        ToastUtil.showShortToast(bean.getMsg());
                        if (1 == bean.getStatus()) {
                            refreshLayout.autoRefresh();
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

    private void getData() {
        try {
            JSONObject params = new JSONObject(true);
            params.put("access_token", HUtils.getToken());
            params.put("type", 3);
            params.put("page", page);
            BstRequestClient.getInstance().post_request(mContext, "/order/agentCourseOrder", params, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception e) {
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

    private void setData(String response) {
        try {
            BaseDataBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
            if (1 == bean.getStatus()) {
                BaseDataBean<List<ClassOrderBean>> listBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<List<ClassOrderBean>>>() {
                }.getType());
                List<ClassOrderBean> list = listBean.getData();
                if (page == 1) {
                    if (list.size() > 0) {
                        refundAdapter.setNewData(list);
                        if (list.size() < 10) {
                            refundAdapter.loadMoreEnd();
                        }
                    } else {
                        refundAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        refundAdapter.setNewData(list);
                    }
                } else {
                    if (list.size() <= 0) {
                        refundAdapter.loadMoreEnd(false);
                    } else {
                        refundAdapter.addData(list);
                        refundAdapter.loadMoreComplete();
                    }
                }
            } else {
                ToastUtil.showShortToast(bean.getMsg());
            }
        } catch (Exception e) {
            page--;
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_class_order;
    }
}
