/*
 * Shows a paged list of course orders for one order type, loading when first visible, reloading
 * from page 1 on pull-to-refresh and appending at the end of the list. Instances are built through
 * withType, which stores the type argument; init reads it, asks newAdapter for the adapter and
 * wires refresh and load-more. getData posts the token, type and page, and setData turns the reply
 * into replace, append or end-of-list actions. ClassOrderRefundFragment reuses all of this,
 * overriding newAdapter and calling autoRefresh on the protected refreshLayout.
 */
package com.fenrimex.team.ybyh.ui.fragment.order;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.adapter.order.ClassOrderAdapter;
import com.fenrimex.team.ybyh.ui.bean.order.ClassOrderBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.ybyh.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Paged course orders of the user's store: type 1 the unfinished ones (lessons left), 2 the
 * finished ones (3, the refund requests, is ClassOrderRefundFragment).
 */
public class ClassOrderFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    protected SmartRefreshLayout refreshLayout;
    private BaseQuickAdapter<ClassOrderBean, BaseViewHolder> orderAdapter;
    private int mType;
    private int page = 1;

    public static ClassOrderFragment getInstance(int type) {
        return withType(new ClassOrderFragment(), type);
    }

    /**
     * Generic, so a subclass factory gets back its own type; both factories go through it, so
     * every instance carries its type under the same key that init reads.
     */
    static <F extends ClassOrderFragment> F withType(F fragment, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View view) {
        // Falls back to type 1 when the argument is absent, though getArguments() itself must be
        // non-null.
        mType = getArguments().getInt("type", 1);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rvOrder = view.findViewById(R.id.rv_order);
        rvOrder.setLayoutManager(new LinearLayoutManager(mContext));
        // newAdapter is a hook a subclass can override to return another adapter; it runs before
        // the adapter is bound and given the load-more listener.
        orderAdapter = newAdapter(mType);
        orderAdapter.bindToRecyclerView(rvOrder);
        orderAdapter.setOnLoadMoreListener(this, rvOrder);
    }

    protected BaseQuickAdapter<ClassOrderBean, BaseViewHolder> newAdapter(int type) {
        return new ClassOrderAdapter(type);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Needs refreshLayout from init; the refresh it starts comes back through onRefresh and
        // loads page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before the request, so setData and failed know which page is in flight.
        page++;
        getData();
    }

    private void getData() {
        try {
            JSONObject params = new JSONObject(true);
            params.put("access_token", HUtils.getToken());
            params.put("type", mType);
            params.put("page", page);
            BstRequestClient.getInstance().post_request(mContext, "/order/agentCourseOrder", params, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception e) {
                    // Only a load-more (page above 1) is marked as failed on the adapter.
                    if (page > 1) {
                        orderAdapter.loadMoreFail();
                    }
                    // Undoes the increment from onLoadMoreRequested: a failed page 3 leaves page
                    // at 2, so the next load-more asks for page 3 again.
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
                // Example: page 1 with 6 orders replaces the list and ends load-more, as fewer
                // than 10 came back; page 1 with none shows the empty layout; page 2 with none
                // ends load-more; page 2 with 10 appends them.
                if (page == 1) {
                    if (list.size() > 0) {
                        orderAdapter.setNewData(list);
                        if (list.size() < 10) {
                            orderAdapter.loadMoreEnd();
                        }
                    } else {
                        orderAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        orderAdapter.setNewData(list);
                    }
                } else {
                    if (list.size() <= 0) {
                        orderAdapter.loadMoreEnd(false);
                    } else {
                        orderAdapter.addData(list);
                        orderAdapter.loadMoreComplete();
                    }
                }
            } else {
                ToastUtil.showShortToast(bean.getMsg());
            }
        } catch (Exception e) {
            // An unreadable reply also steps page back so the same page is requested again.
            page--;
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_class_order;
    }
}
