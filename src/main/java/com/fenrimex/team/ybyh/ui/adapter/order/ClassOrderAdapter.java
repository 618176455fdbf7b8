/*
 * Binds class orders to item_class_order rows, showing the buyer's avatar and nickname, the course
 * cover and name, the price, and the total and remaining lessons. The status label is not read
 * from the item. It is fixed by the type passed to the constructor, so every row of one adapter
 * shows the same status.
 */
package com.fenrimex.team.ybyh.ui.adapter.order;

import android.widget.ImageView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.bean.order.ClassOrderBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class ClassOrderAdapter extends BaseQuickAdapter<ClassOrderBean, BaseViewHolder> {

    //类型标记
    private final int mType;

    public ClassOrderAdapter(int type) {
        super(R.layout.item_class_order);
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassOrderBean item) {
        ImageUtil.loadHeadImage(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_user_name, item.getNickname());

        ImageUtil.loadImageMemory(mContext, item.getCover_middle_image(), (ImageView) helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_class_name, item.getName());

        String status;
        // Type 1 shows the to-be-completed label and 2 the completed label. Any other value, such
        // as 0 or 3, falls back to the pending label.
        if (mType == 1) {
            status = "待完成";
        } else if (mType == 2) {
            status = "已完成";
        } else {
            status = "待处理";
        }
        helper.setText(R.id.tv_status, status);

        helper.setText(R.id.tv_price, "¥" + item.getPrice());
        helper.setText(R.id.tv_class_total, "课时共" + item.getTotal_times() + "节");
        helper.setText(R.id.tv_class_left, "剩余课时" + item.getLeft_times() + "节");
    }
}
