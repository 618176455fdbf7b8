/*
 * Binds each StoreBean to an item_store row with cover image, name, full address and distance.
 * Taps on the status view are reported as child clicks rather than row clicks.
 */
package com.fenrimex.team.ybyh.ui.adapter.store;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.bean.store.StoreBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class StoreAdapter extends BaseQuickAdapter<StoreBean, BaseViewHolder> {

    public StoreAdapter() {
        super(R.layout.item_store);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreBean item) {
        ImageUtil.loadImageMemory(mContext, item.getCover_middle_image(), (RoundImageCommonView) helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_store_title, item.getName());
        // Address and detail are joined with no separator.
        helper.setText(R.id.tv_address, item.getAddress() + item.getAddress_detail());
        // The distance is shown as returned after the "距您：" prefix; no unit is added here.
        helper.setText(R.id.tv_distance, "距您：" + item.getDistance());
        helper.addOnClickListener(R.id.tv_store_status);
    }


}
