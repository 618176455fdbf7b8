/*
 * Lists the user's saved addresses, lets one be chosen as the selected address, and opens the
 * add/edit form. On creation it fetches /user/address/getList. The add button and each row's edit
 * control both start AddressAddActivity for a result under REQUEST_ADD_ADDRESS, and a RESULT_OK
 * return reloads the list. Tapping a row posts its id to /user/address/selectAddress, and on
 * status 1 this screen finishes with RESULT_OK.
 */
package com.fenrimex.team.ybyh.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.adapter.mine.AddressAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.mine.AddressBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AddressListActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private AddressAdapter addressAdapter;
    /**
     * Add and edit share this one request code, so either form returning RESULT_OK sets off the
     * same reload.
     */
    private static final int REQUEST_ADD_ADDRESS = 0x03ea;

    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, AddressListActivity.class));
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        initView();
        // The list loads as soon as the views are bound, so the adapter exists before the reply
        // arrives.
        getAddressData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("地址列表");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        RecyclerView rv_address = findViewById(R.id.rv_address);
        rv_address.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter = new AddressAdapter();
        addressAdapter.bindToRecyclerView(rv_address);

        findViewById(R.id.tv_address_add).setOnClickListener(this);
        addressAdapter.setOnItemClickListener(this);
        // Only the fl_edt child is handled. It passes the row's bean under "address", which opens
        // the form in edit mode.
        addressAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AddressBean address = (AddressBean) adapter.getItem(position);
                // A position with no item is ignored, so the form never opens with a null address.
                if (address == null)
                    return;
                switch (view.getId()) {
                    case R.id.fl_edt:
                        Intent intent = new Intent(AddressListActivity.this, AddressAddActivity.class);
                        intent.putExtra("address", address);
                        startActivityForResult(intent, REQUEST_ADD_ADDRESS);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_address_add:
                startActivityForResult(new Intent(this, AddressAddActivity.class), REQUEST_ADD_ADDRESS);
                break;
        }
    }

    private void getAddressData() {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            BstRequestClient.getInstance().post_request(this, "/user/address/getList", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        // The untyped parse only reads status. The typed parse with a TypeToken
                        // then turns data into a List of AddressBean.
                        BaseDataBean<Object> getAdressInfo = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        if (getAdressInfo.getStatus() == 1) {
                            BaseDataBean<List<AddressBean>> object = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseDataBean<List<AddressBean>>>() {
                            }.getType());
                            List<AddressBean> addressBeanList = object.getData();
                            // A non-empty list replaces the rows; a null or empty list shows the
                            // empty layout instead.
                            if (addressBeanList != null && addressBeanList.size() > 0) {
                                addressAdapter.setNewData(addressBeanList);
                            } else {
                                addressAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    // Dismisses BaseActivity's progress indicator when the request ends.
                    closeProgress();
                }

                @Override
                public void failed(Exception ex) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or back-pressed form returns something other than RESULT_OK, so no reload is
        // made.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_ADD_ADDRESS:
                // Fetches the list again so the new or edited address shows up as the server
                // stores it.
                getAddressData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item from getItem is skipped, so selectAddress only runs for real rows.
        AddressBean address = (AddressBean) adapter.getItem(position);
        if (address != null)
            selectAddress(address.getId());
    }

    private void selectAddress(int id) {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("id", id);
            BstRequestClient.getInstance().post_request(this, "/user/address/selectAddress", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseDataBean<Object> baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        // Only status 1 hands RESULT_OK back to the caller and closes the list.
                        // Any other status leaves it open without a message.
                        if (baseDataBean.getStatus() == 1) {
                            setResult(RESULT_OK);
                            AddressListActivity.this.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception ex) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        // Layout inflated by BaseActivity for this list.
        return R.layout.activity_adress_list;
    }
}
