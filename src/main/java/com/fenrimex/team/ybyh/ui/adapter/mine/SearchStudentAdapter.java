/*
 * Binds student search results to item_search_student rows, loading each avatar through the
 * head-image loader into a circular view and showing the nickname and phone number.
 */
package com.fenrimex.team.ybyh.ui.adapter.mine;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.imwedge.CircleImageView;
import com.fenrimex.team.ybyh.ui.bean.mine.StudentSearchBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class SearchStudentAdapter extends BaseQuickAdapter<StudentSearchBean, BaseViewHolder> {
    public SearchStudentAdapter() {
        super(R.layout.item_search_student);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentSearchBean item) {
        // The cast needs civ_avatar in the layout to be a CircleImageView, or binding throws
        // ClassCastException.
        ImageUtil.loadHeadImage(mContext, item.getAvatar(), (CircleImageView) helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_user_name, item.getNickname());
        helper.setText(R.id.tv_phone, item.getTel());
    }
}
