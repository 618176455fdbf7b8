/*
 * A form that creates a new address or edits an existing one. Launched with no "address" extra it
 * creates; launched with an AddressBean under that key it edits, filling in the fields and the
 * three region ids. The region row opens a province/city/district wheel, and a pick there sets
 * those ids and the shown place text. Save checks the fields in a fixed order and stops at the
 * first problem with a toast. It then posts to /user/address/add, or to /user/address/edit with
 * the id, and on status 1 sets RESULT_OK and finishes.
 */
package com.fenrimex.team.ybyh.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.mine.AddressBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.citypicker.Interface.OnCityItemClickListener;
import com.fenrimex.team.ybyh.widge.citypicker.bean.CityBean;
import com.fenrimex.team.ybyh.widge.citypicker.bean.DistrictBean;
import com.fenrimex.team.ybyh.widge.citypicker.bean.ProvinceBean;
import com.fenrimex.team.ybyh.widge.citypicker.citywheel.CityConfig;
import com.fenrimex.team.ybyh.widge.citypicker.style.citypickerview.CityPickerView;

public class AddressAddActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_address;
    private CityPickerView mCityPickerView;
    /**
     * These ids come from the edited address or from the picker. For a new address the place check
     * in onClick means commitData runs only after a pick has set them.
     */
    private String districtId, cityId, provinceId;
    private EditText edt_user_name, edt_phone, edt_address;
    /**
     * When null the form is in create mode; when set it is in edit mode. It decides the title, the
     * endpoint and whether "id" is sent.
     */
    private AddressBean address;


    /**
     * Starts the form in create mode without waiting for a result; AddressListActivity calls
     * startActivityForResult directly instead.
     */
    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, AddressAddActivity.class));
    }

    /**
     * Starts the form in edit mode; the bean travels as a Serializable extra under "address", the
     * same key beforeSetView reads.
     */
    public static void getInstance(Context context, AddressBean address) {
        Intent intent = new Intent(context, AddressAddActivity.class);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Gives null when the extra is absent, and that null selects create mode.
        address = (AddressBean) getIntent().getSerializableExtra("address");
        // The order matters: initView first creates the views and sets the default title and
        // phone, and iniAddressData runs last so edit mode can overwrite both.
        initView();
        initDialog();
        iniAddressData();
    }

    private void iniAddressData() {
        if (address != null) {
            ((TextView) findViewById(R.id.title_text)).setText("编辑地址");
            edt_user_name.setText(address.getName());
            edt_phone.setText(address.getMobile());
            tv_address.setText(address.getPlace());
            edt_address.setText(address.getAddress());
            districtId = address.getArea_id();
            cityId = address.getCity_id();
            provinceId = address.getProvince_id();
        }
    }

    private void initDialog() {
        mCityPickerView = new CityPickerView();
        // The picker is set up once and reused; each showCitySelect call gives it a fresh config
        // and listener.
        mCityPickerView.init(this);
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("添加地址");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        findViewById(R.id.fl_address).setOnClickListener(this);
        tv_address = findViewById(R.id.tv_address);
        findViewById(R.id.tv_save).setOnClickListener(this);
        edt_user_name = findViewById(R.id.edt_user_name);
        edt_phone = findViewById(R.id.edt_phone);
        edt_address = findViewById(R.id.edt_address);
        // Fills in the bound phone number; in edit mode iniAddressData replaces it with the saved
        // mobile.
        edt_phone.setText(HUtils.getBindPhone());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.fl_address:
                showCitySelect();
                break;
            case R.id.tv_save:
                // Checks run in order: name, phone, phone length, region, detail. Empty fields
                // show their own hint as the toast, and the first failure returns before
                // commitData.
                if (TextUtils.isEmpty(edt_user_name.getText().toString())) {
                    ToastUtil.showShortToast(edt_user_name.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(edt_phone.getText().toString())) {
                    ToastUtil.showShortToast(edt_phone.getHint().toString());
                    return;
                }
                // Exactly 11 characters are required, so "1380013800", which has 10, passes the
                // empty check but stops here.
                if (edt_phone.getText().toString().length() != 11) {
                    ToastUtil.showShortToast("请输入11位手机号码");
                    return;
                }
                if (TextUtils.isEmpty(tv_address.getText().toString())) {
                    ToastUtil.showShortToast(tv_address.getHint().toString());
                    return;
                }
                if (TextUtils.isEmpty(edt_address.getText().toString())) {
                    ToastUtil.showShortToast(edt_address.getHint().toString());
                    return;
                }
                commitData();
                break;
        }
    }

    private void showCitySelect() {
        // Three wheels (province, city, district), none of them cyclic, start at the current
        // location values from HUtils.
        CityConfig cityConfig = new CityConfig.Builder()
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .title("请选择所在地区")
                .confirTextColor("#FFC429")
                .cancelTextColor("#969799")
                .titleTextColor("#323233")
                .province(HUtils.getLocPrivinceCurrent())
                .city(HUtils.getLocCityCurrent())
                .district(HUtils.getLocAreaCurrent())
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .build();
        mCityPickerView.setConfig(cityConfig);
        mCityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // The picked ids are stored for commitData. The place text joins the names with no
                // separator, so province "A", city "B" and district "C" show "ABC".
                provinceId = province.getId();
                cityId = city.getId();
                districtId = district.getId();
                tv_address.setText(String.format("%s%s%s", province.getName(), city.getName(), district.getName()));
            }

            @Override
            public void onCancel() {

            }
        });
        mCityPickerView.showCityPicker();
    }

    private void commitData() {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            // Only edit mode sends "id", which tells the edit endpoint which record to update.
            if (address != null)
                jsonObject.put("id", address.getId());
            jsonObject.put("name", edt_user_name.getText().toString());
            jsonObject.put("mobile", edt_phone.getText().toString());
            jsonObject.put("area_id", districtId);
            jsonObject.put("city_id", cityId);
            jsonObject.put("province_id", provinceId);
            jsonObject.put("place", tv_address.getText().toString());
            jsonObject.put("address", edt_address.getText().toString());
            // The endpoint follows the mode: add when there is no address, edit otherwise.
            BstRequestClient.getInstance().post_request(this, address == null ? "/user/address/add" : "/user/address/edit",
                    jsonObject, new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                BaseDataBean getAdressInfo = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                                // Only status 1 returns RESULT_OK, closes the form and toasts the
                                // message. Any other status leaves the form open with no toast.
                                if (getAdressInfo.getStatus() == 1) {
                                    setResult(RESULT_OK);
                                    AddressAddActivity.this.finish();
                                    ToastUtil.showShortToast(getAdressInfo.getMsg());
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
    protected int getContentViewLayoutID() {
        // Layout inflated by BaseActivity for this form.
        return R.layout.activity_adress_add;
    }
}
