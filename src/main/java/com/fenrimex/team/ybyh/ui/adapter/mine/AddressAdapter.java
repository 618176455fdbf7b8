/*
 * Binds one address row: name, phone and the full address. A check mark shows only on the selected
 * entry, and the edit button is registered as a child click for the adapter's listener.
 */
package com.fenrimex.team.ybyh.ui.adapter.mine;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.bean.mine.AddressBean;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseViewHolder;

public class AddressAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {

    public AddressAdapter() {
        super(R.layout.layout_item_address);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean bean) {
        helper.setText(R.id.tv_user_name, bean.getName());
        helper.setText(R.id.tv_user_phone, bean.getMobile());
        // Place and detail address are joined with no separator, so any spacing must already be in
        // the data.
        helper.setText(R.id.tv_address, bean.getPlace() + bean.getAddress());
        // Only a selected value of exactly 1 shows the check mark; any other value hides it.
        helper.setVisible(R.id.iv_check, bean.getSelected() == 1);

        helper.addOnClickListener(R.id.fl_edt);
    }
}
