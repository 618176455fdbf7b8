/*
 * Binds refund requests on class orders to item_class_order_refund rows, with the same order
 * details as the plain order list plus the refund amount and a status label read from each item.
 * The agree and disagree buttons send clicks to the adapter's child-click listener, and they are
 * enabled only while a request is pending.
 */
package com.fenrimex.team.ybyh.ui.adapter.order;

import android.view.View;
import android.widget.ImageView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.bean.order.ClassOrderBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class ClassOrderRefundAdapter extends BaseQuickAdapter<ClassOrderBean, BaseViewHolder> {
    public ClassOrderRefundAdapter() {
        super(R.layout.item_class_order_refund);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassOrderBean item) {
        ImageUtil.loadHeadImage(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_user_name, item.getNickname());

        ImageUtil.loadImageMemory(mContext, item.getCover_middle_image(), (ImageView) helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_class_name, item.getName());

        String status;
        // Status 2 is pending, 3 agreed, 4 refused and 5 refunded. Every other value, whether 0, 1
        // or 6, is labelled refund failed.
        if (item.getStatus() == 2) {
            status = "待处理";
        } else if (item.getStatus() == 3) {
            status = "已同意";
        } else if (item.getStatus() == 4) {
            status = "已拒绝";
        } else if (item.getStatus() == 5) {
            status = "退款成功";
        } else {
            status = "退款失败";
        }
        helper.setText(R.id.tv_status, status);

        helper.setText(R.id.tv_price, "¥" + item.getPrice());
        helper.setText(R.id.tv_class_total, "课时共" + item.getTotal_times() + "节");
        helper.setText(R.id.tv_class_left, "剩余课时" + item.getLeft_times() + "节");

        helper.setText(R.id.tv_refund_num, "¥" + item.getRefund_amount());
        View tvDisagree = helper.getView(R.id.tv_disagree);
        // The button is enabled only for status 2. A disabled view does not fire its click
        // listener, so the clicks registered here act only on pending requests.
        tvDisagree.setEnabled(item.getStatus() == 2);
        helper.addOnClickListener(R.id.tv_disagree);
        View tvAgree = helper.getView(R.id.tv_agree);
        tvAgree.setEnabled(item.getStatus() == 2);
        helper.addOnClickListener(R.id.tv_agree);
    }
}
