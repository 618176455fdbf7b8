/*
 * Binds OfflineJoinBean entries to item_offline_join rows, loading each avatar with
 * loadImageMemory into a circular view and showing the username.
 */
package com.fenrimex.team.ybyh.ui.adapter.offline;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.imwedge.CircleImageView;
import com.fenrimex.team.ybyh.ui.bean.offline.OfflineJoinBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class OfflineJoinAdapter extends BaseQuickAdapter<OfflineJoinBean, BaseViewHolder> {

    public OfflineJoinAdapter() {
        super(R.layout.item_offline_join);
    }

    @Override
    protected void convert(BaseViewHolder helper, OfflineJoinBean item) {
        // The cast needs civ_avatar in the layout to be a CircleImageView, or binding throws
        // ClassCastException.
        ImageUtil.loadImageMemory(mContext, item.getAvatar(), (CircleImageView) helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_user_name, item.getUsername());
    }
}
