/*
 * Shows an order-confirmation screen for cart items passed in the launching intent. It lets the
 * user change quantities, choose a delivery address and submit a points exchange. beforeSetView
 * reads the list, builds the views, fills the adapter and the points total, then fetches the
 * address list and shows its first entry. Quantity taps change the beans held by the adapter and
 * recompute the total. toExchange posts an order only when the total fits the user's point balance
 * and addressId has been set by a successful address fetch. On success it opens the success
 * screen, sets RESULT_OK and finishes.
 */
package com.fenrimex.team.ybyh.ui.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.mine.AddressListActivity;
import com.fenrimex.team.ybyh.ui.adapter.mall.GoodsOrderAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.mall.GoodsCartBean;
import com.fenrimex.team.ybyh.ui.bean.mine.AddressBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品下单
 */
public class GoodsOrderActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Cart items read from the intent; null if the extra was missing.
     */
    private List<GoodsCartBean> goods_cart;
    private GoodsOrderAdapter orderAdapter;
    private TextView tv_integral;
    private View tv_address_add;
    private View cl_address;
    /**
     * Request code for AddressListActivity; onActivityResult reacts only to this code combined
     * with RESULT_OK.
     */
    private static final int REQUEST_ADDRESS_SELECT = 1001;

    /**
     * The list is cast to Serializable, so a caller passing a list type that does not implement it
     * gets a ClassCastException here; its beans must also be serializable for the extra to be
     * written.
     */
    public static void getInstance(Context context, List<GoodsCartBean> goods_cart) {
        Intent intent = new Intent(context, GoodsOrderActivity.class);
        intent.putExtra("goods_cart", (Serializable) goods_cart);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_order;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Unchecked cast of the extra written by getInstance; setCartData tolerates the null case.
        goods_cart = (List<GoodsCartBean>) this.getIntent().getSerializableExtra("goods_cart");
        // Must run before setCartData and getDefaultAddress, which use orderAdapter, tv_integral
        // and the address views created here.
        initView();
        setCartData();
        getDefaultAddress();
    }

    private void initView() {
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("订单填写");

        View ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        View ll_more = findViewById(R.id.ll_more);
        ll_more.setVisibility(View.GONE);

        RecyclerView rv_goods = findViewById(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(this));
        orderAdapter = new GoodsOrderAdapter();
        orderAdapter.bindToRecyclerView(rv_goods);
        orderAdapter.setOnItemChildClickListener(this);

        tv_integral = findViewById(R.id.tv_integral);
        TextView tv_exchange = findViewById(R.id.tv_exchange);
        tv_exchange.setOnClickListener(this);

        tv_address_add = findViewById(R.id.tv_address_add);
        tv_address_add.setOnClickListener(this);
        cl_address = findViewById(R.id.cl_address);
        cl_address.setOnClickListener(this);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_address = findViewById(R.id.tv_address);
    }

    private void setCartData() {
        // A null or empty list leaves the adapter empty and the total label untouched.
        if(goods_cart != null && goods_cart.size() > 0) {
            orderAdapter.setNewData(goods_cart);
            checkAllSelectStatus();
        }
    }

    /**
     * Despite its name this selects nothing: it sums point × amount over every adapter row, e.g.
     * one row of 100 points × 2 plus one of 50 × 1 gives 250.
     */
    private void checkAllSelectStatus() {
        int total_point = 0;
        List<GoodsCartBean> data = orderAdapter.getData();
        for(int i=0;i<data.size();i++) {
            GoodsCartBean bean = data.get(i);
            total_point += bean.getPoint()*bean.getAmount();
        }
        setSelectPoint(total_point);
    }

    /**
     * Builds "合计：N积分". The first span covers indices 0–3, the three label characters "合计：", in
     * black at 14dp. The second covers the last two characters "积分" at 15dp in the integral
     * colour. The number between them keeps the TextView's own style.
     */
    private void setSelectPoint(int total_point) {
        String str = "合计："+total_point+"积分";
        SpannableString sp = new SpannableString(str);
        sp.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                // TextPaint sizes are in pixels, so the dp value is converted first.
                tp.setTextSize(UIUtil.dip2px(GoodsOrderActivity.this,14));
                tp.setColor(ContextCompat.getColor(GoodsOrderActivity.this,R.color.color_text_black));
            }
        },0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setTextSize(UIUtil.dip2px(GoodsOrderActivity.this,15));
                tp.setColor(ContextCompat.getColor(GoodsOrderActivity.this,R.color.color_goods_cart_integral));
            }
        },str.length()-2,str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_integral.setText(sp);
    }

    /**
     * 1.返回；2.兑换；3.选择地址
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_exchange:
                toExchange();
                break;
            case R.id.tv_address_add:
            // Both the add prompt (no address yet) and the filled address card open the same list
            // screen for a result.
            case R.id.cl_address: {
                Intent intent = new Intent(GoodsOrderActivity.this, AddressListActivity.class);
                startActivityForResult(intent, REQUEST_ADDRESS_SELECT);
            }
                break;
            default:
                break;
        }
    }

    /**
     * 兑换
     */
    private void toExchange() {
        // Reads the adapter's current rows so quantity changes made on this screen are what gets
        // ordered.
        List<GoodsCartBean> data = orderAdapter.getData();
        if(data != null && data.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            List<GoodsCartBean> list_data = new ArrayList<>();

            int total_point = 0;
            for(int i=0;i<data.size();i++) {
                GoodsCartBean bean = data.get(i);
                // The total is recomputed here rather than taken from the label, using the same
                // point × amount formula as checkAllSelectStatus.
                total_point += bean.getPoint()*bean.getAmount();
                list_data.add(bean);
                JSONObject param_jsonObject = new JSONObject();
                param_jsonObject.put("goods_id",bean.getGoods_id());
                param_jsonObject.put("amount",bean.getAmount());
                param_jsonObject.put("point",bean.getPoint());
                jsonArray.add(param_jsonObject);
            }
            // The balance comes from HUtils as a string and is parsed for the comparison, e.g. a
            // total of 250 against "200" shows the shortage toast and sends nothing.
            if(total_point > Integer.parseInt(HUtils.getPoint())) {
                ToastUtil.showShortToast("积分不足");
                return;
            }
            // addressId stays 0 until getDefaultAddress loads a non-empty list, so 0 means no
            // address has been shown.
            if(addressId == 0) {
                ToastUtil.showShortToast("请选择收货地址");
                return;
            }else {
                toExchange(jsonArray,total_point);
            }
        }
    }

    /**
     * point is final so the callback can hand the ordered total to the success screen.
     */
    private void toExchange(JSONArray jsonArray, final int point) {
        showProgress();
        try {
            // fastjson's JSONObject(true) keeps keys in insertion order, so the fields are sent in
            // the order they are put.
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("goodsInfo",jsonArray);
            jsonObject.put("delivery_type",1);
            jsonObject.put("address_id",addressId);
            jsonObject.put("city_id",HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().post_request(this, "/order/goodsorder", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String responseInfo) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(responseInfo, BaseDataBean.class);
                        // Status 1 means success; any other status only shows the server message
                        // and leaves the screen open for another try.
                        if (1 == baseDataBean.getStatus()) {
                            GoodsExchangeSuccessActivity.getInstance(GoodsOrderActivity.this,point);
                            ToastUtil.showShortToast("兑换成功");
                            // Lets a caller that started this screen for a result know the order
                            // went through.
                            GoodsOrderActivity.this.setResult(RESULT_OK);
                            GoodsOrderActivity.this.finish();
                        } else {
                            ToastUtil.showShortToast(baseDataBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    // Closes the progress indicator opened at the start of toExchange.
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        GoodsCartBean bean = (GoodsCartBean) adapter.getItem(position);
        if(bean != null) {
            int amount = bean.getAmount();
            switch (view.getId()) {
                case R.id.fl_delete:
                    if(amount > 1) {
                        amount = amount - 1;
                        bean.setAmount(amount);
                        // Redraws every row so the changed quantity is shown.
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.fl_add:
                    if(amount < 99) {
                        amount = amount + 1;
                        bean.setAmount(amount);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
            checkAllSelectStatus();
        }
    }

    /**
     *     选择地址返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ADDRESS_SELECT) {
            getDefaultAddress();
        }
    }

    /**
     * 收货地址
     */
    private TextView tv_user_name,tv_phone,tv_address;
    /**
     * Id of the displayed address and the only address source for the order; 0 until set.
     */
    private int addressId;
    /**
     * Posts the token, then on status 1 either shows the first address and stores its id, or shows
     * the add prompt when the list is empty. Any other status leaves the views as they were.
     */
    private void getDefaultAddress() {
        try {
            showProgress();
            JSONObject param_jsonObject = new JSONObject(true);
            param_jsonObject.put("access_token", HUtils.getToken());
            BstRequestClient.getInstance().post_request(this, "/user/address/getList", param_jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String responseInfo) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(responseInfo, BaseDataBean.class);
                        if (1 == baseDataBean.getStatus()) {
                            // Parsed a second time with a TypeToken because the first, raw parse
                            // cannot give a typed List<AddressBean> for data.
                            BaseDataBean<List<AddressBean>> bean = BstRequestClient.getInstance().getGson().fromJson(responseInfo, new TypeToken<BaseDataBean<List<AddressBean>>>(){}.getType());
                            List<AddressBean> list = bean.getData();
                            if(list != null && list.size() > 0) {
                                tv_address_add.setVisibility(View.GONE);
                                cl_address.setVisibility(View.VISIBLE);

                                AddressBean adb_bean = list.get(0);
                                // Place and street address are joined with no separator.
                                tv_address.setText(adb_bean.getPlace()+adb_bean.getAddress());
                                tv_user_name.setText(adb_bean.getName());
                                tv_phone.setText(adb_bean.getMobile());
                                addressId = adb_bean.getId();
                            }else {
                                tv_address_add.setVisibility(View.VISIBLE);
                                cl_address.setVisibility(View.GONE);
                            }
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
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
