/*
 * Binds one practice-group member row: avatar, username, student number and points, plus an edit
 * button. The user's group identity is read once per adapter, and together with the edit flag
 * passed in it decides whether the button shows.
 */
package com.fenrimex.team.ybyh.ui.adapter.mine;

import android.text.TextUtils;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.imwedge.CircleImageView;
import com.fenrimex.team.ybyh.ui.bean.mine.MyPracticeGroupBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class MyPracticeGroupAdapter extends BaseQuickAdapter<MyPracticeGroupBean, BaseViewHolder> {


    /**
     * Read once in the constructor, so a later change to the user's group needs a new adapter to
     * take effect.
     */
    private final String userGroupIdentify;
    private final boolean mEdit;

    public MyPracticeGroupAdapter(boolean edit) {
        super(R.layout.item_my_practice_group);
        userGroupIdentify = HUtils.getUserGroupIdentify();
        mEdit = edit;
    }

    @Override
    protected void convert(BaseViewHolder holder, MyPracticeGroupBean bean) {
        ImageUtil.loadImageMemory(mContext, bean.getAvatar(), (CircleImageView) holder.getView(R.id.riv_bg));
        holder.setText(R.id.tv_user_name, bean.getUsername());
        holder.setText(R.id.tv_user_num, "学号：" + bean.getNumber());
        // TextUtils.isEmpty treats both null and "" as empty, so a missing point value shows as
        // "0".
        holder.setText(R.id.tv_money, TextUtils.isEmpty(bean.getPoint()) ? "0" : bean.getPoint());

        // The edit button shows only when the group identity equals "admin" and the adapter was
        // created with edit set; otherwise it is hidden.
        holder.setVisible(R.id.fl_edt, "admin".equals(userGroupIdentify) && mEdit);

        // The child click is registered even when the button is hidden, so the listener should not
        // rely on registration to know the row is editable.
        holder.addOnClickListener(R.id.fl_edt);

    }
}
