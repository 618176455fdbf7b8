/*
 * Shows refund requests as a ClassOrderFragment list of type 3, with its own adapter whose child
 * views can be tapped. Tapping the agree or refuse view of a row posts that row's id with the
 * matching agree value. The server message is then shown as a toast and, on status 1, the list
 * reloads from page 1 through autoRefresh.
 */
package com.fenrimex.team.ybyh.ui.fragment.order;

import android.view.View;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.adapter.order.ClassOrderRefundAdapter;
import com.fenrimex.team.ybyh.ui.bean.order.ClassOrderBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * Paged refund requests on the course orders of the user's store; a pending one can be agreed to
 * or refused, and the list then reloads.
 */
public class ClassOrderRefundFragment extends ClassOrderFragment implements BaseQuickAdapter.OnItemChildClickListener {

    public static ClassOrderRefundFragment getInstance() {
        // Type 3 goes through the shared withType helper, so the parent's init reads it like any
        // other type and getData sends it to the server.
        return withType(new ClassOrderRefundFragment(), 3);
    }

    @Override
    protected BaseQuickAdapter<ClassOrderBean, BaseViewHolder> newAdapter(int type) {
        // The type passed in is ignored; the child-click listener is attached here because the
        // parent wires only refresh and load-more.
        ClassOrderRefundAdapter refundAdapter = new ClassOrderRefundAdapter();
        refundAdapter.setOnItemChildClickListener(this);
        return refundAdapter;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ClassOrderBean bean = (ClassOrderBean) adapter.getItem(position);
        // getItem can return null for a stale position, in which case the tap does nothing.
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
                        // The message is shown whether or not the request succeeded.
                        ToastUtil.showShortToast(bean.getMsg());
                        if (1 == bean.getStatus()) {
                            // autoRefresh goes through onRefresh, so page resets to 1 and the
                            // whole list is fetched again.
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
}
