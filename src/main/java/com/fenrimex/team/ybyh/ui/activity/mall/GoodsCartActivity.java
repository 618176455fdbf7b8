/*
 * Shopping-cart screen for the points mall. Cart rows are GoodsCartBean objects held in the
 * adapter's data list, where each bean carries a checked flag, a unit point price and an amount.
 * Every change to selection or amount goes through checkAllSelectStatus, which recomputes the
 * all-selected flag, its icon and the points total shown at the bottom. Server calls post JSON
 * with the access token to /cart/getList, /cart/del and /cart/edit, each wrapped in
 * showProgress/closeProgress. Checking out sends the checked beans to GoodsOrderActivity for a
 * result, and this screen closes when that screen returns RESULT_OK.
 */
package com.fenrimex.team.ybyh.ui.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.adapter.mall.GoodsCartAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.mall.GoodsCartBean;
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 商城购物车
 */
public class GoodsCartActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Starts this screen with a plain Intent from the given Context; nothing is returned.
     */
    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, GoodsCartActivity.class));
    }

    /**
     * Request code that onActivityResult matches to recognise the order screen's result.
     */
    private static final int REQUEST_EXCHANGE_GOODS = 1010;
    private TextView tv_right;
    private TextView tv_delete;
    private TextView tv_integral;
    private TextView tv_exchange;

    private GoodsCartAdapter cartAdapter;

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initView must run before getGoodsList, because the list callback calls
        // checkAllSelectStatus, which writes to iv_all_select and tv_integral.
        initView();
        getGoodsList();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("购物车");
        findViewById(R.id.ll_back).setOnClickListener(this);
        // The icon button is hidden and the text button is shown instead, as the "管理"/"完成" label
        // that manageGoods flips; ll_more receives the clicks.
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText("管理");
        findViewById(R.id.ll_more).setOnClickListener(this);

        RecyclerView rv_goods = findViewById(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(this));
        cartAdapter = new GoodsCartAdapter();
        // Row taps toggle selection through onItemClick, and taps on the fl_add/fl_delete children
        // change the amount through onItemChildClick.
        cartAdapter.bindToRecyclerView(rv_goods);
        cartAdapter.setOnItemChildClickListener(this);
        cartAdapter.setOnItemClickListener(this);

        tv_integral = findViewById(R.id.tv_integral);
        tv_exchange = findViewById(R.id.tv_exchange);
        tv_exchange.setOnClickListener(this);

        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);

        // Assigned here although the field is declared further down; it has to be set before the
        // first checkAllSelectStatus call.
        iv_all_select = findViewById(R.id.iv_all_select);
        findViewById(R.id.ll_all_select).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                manageGoods();
                break;
            case R.id.ll_all_select:
                setAllSelect();
                break;
            case R.id.tv_exchange:
                toExchange();
                break;
            case R.id.tv_delete:
                deleteGoods();
                break;
        }
    }

    private void deleteGoods() {
        List<GoodsCartBean> goodsList = cartAdapter.getData();
        // The empty check covers a null or empty adapter list and runs before any request is
        // built.
        if (goodsList == null || goodsList.size() <= 0) {
            ToastUtil.showShortToast("请先添加商品");
            return;
        }

        // Only ids of checked rows are collected; with nothing checked, an empty array is still
        // posted.
        JSONArray array = new JSONArray();
        for (GoodsCartBean goodsCartBean : goodsList) {
            if (goodsCartBean.isChecked()) {
                array.add(goodsCartBean.getId());
            }
        }

        deleteGoods(array);
    }

    private void deleteGoods(JSONArray array) {
        showProgress();
        try {
            // The true argument makes the fastjson object keep keys in insertion order.
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("ids", array);

            BstRequestClient.getInstance().post_request(GoodsCartActivity.this, "/cart/del", jsonObject,
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                //将json中的“status”字段取出
                                BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                                //根据状态

                                if (baseDataBean.getStatus() == 1) {
                                    // On success the whole list is reloaded from the server
                                    // instead of rows being removed locally, and the reload
                                    // recomputes the total and the all-select state.
                                    getGoodsList();
                                } else {
                                    ToastUtil.showShortToast(baseDataBean.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void finish() {
                            // Runs after either outcome, so it closes the progress dialog opened
                            // by showProgress above.
                            closeProgress();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void toExchange() {
        List<GoodsCartBean> goodsList = cartAdapter.getData();
        if (goodsList == null || goodsList.size() <= 0) {
            ToastUtil.showShortToast("请先添加商品");
            return;
        }

        List<GoodsCartBean> goodsCartBeans = new ArrayList<>();
        // Total points of the checked rows: for example, point 50 × amount 2 plus point 30 ×
        // amount 1 gives 130.
        int trading_point = 0;
        for (int i = 0; i < goodsList.size(); i++) {
            GoodsCartBean goodsCartBean = goodsList.get(i);
            if (goodsCartBean.isChecked()) {
                trading_point += goodsCartBean.getPoint() * goodsCartBean.getAmount();
                goodsCartBeans.add(goodsCartBean);
            }
        }
        // Zero means nothing was checked, or only rows priced at zero points were checked.
        if (trading_point == 0) {

            ToastUtil.showShortToast("请选择兑换商品");
            return;
        }
        // The stored balance from HUtils.getPoint() is parsed as a decimal int for the comparison;
        // a non-numeric value throws NumberFormatException here.
        if (trading_point > Integer.parseInt(HUtils.getPoint())) {
            ToastUtil.showShortToast("积分不足");
            return;
        }

        Intent intent = new Intent(this, GoodsOrderActivity.class);
        // Only the checked beans are passed, as a Serializable ArrayList extra under "goods_cart".
        intent.putExtra("goods_cart", (Serializable) goodsCartBeans);
        startActivityForResult(intent, REQUEST_EXCHANGE_GOODS);
    }

    /**
     * 是否全选
     */
    private boolean isAll;
    private ImageView iv_all_select;

    /**
     * Sets every row to the opposite of the current isAll and then flips isAll;
     * checkAllSelectStatus then recomputes the flag, the icon and the total from the rows
     * themselves.
     */
    private void setAllSelect() {
        List<GoodsCartBean> list = cartAdapter.getData();
        for (GoodsCartBean bean : list) {
            bean.setChecked(!isAll);
        }
        isAll = !isAll;
        cartAdapter.notifyDataSetChanged();

        if (isAll) {
            iv_all_select.setImageResource(R.drawable.icon_goods_cart_all_select_light);
        } else {
            iv_all_select.setImageResource(R.drawable.icon_goods_cart_all_select_gray);
        }
        checkAllSelectStatus();
    }

    private void manageGoods() {
        // The visibility of tv_delete is the mode flag: delete mode shows the delete button and
        // hides the points total and the exchange button, and normal mode does the reverse.
        if (tv_delete.getVisibility() == View.VISIBLE) {
            tv_right.setText("管理");
            tv_delete.setVisibility(View.GONE);

            tv_integral.setVisibility(View.VISIBLE);
            tv_exchange.setVisibility(View.VISIBLE);

        } else {
            tv_right.setText("完成");
            tv_delete.setVisibility(View.VISIBLE);

            tv_integral.setVisibility(View.GONE);
            tv_exchange.setVisibility(View.GONE);
        }
    }

    private void getGoodsList() {
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());

            BstRequestClient.getInstance().post_request(GoodsCartActivity.this, "/cart/getList", jsonObject,
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The first parse reads only the status and message; the response
                                // is parsed again with a TypeToken only when the status is 1, so
                                // that data becomes a typed List<GoodsCartBean>.
                                BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                                if (baseDataBean.getStatus() == 1) {
                                    Type SignType = new TypeToken<BaseDataBean<List<GoodsCartBean>>>() {
                                    }.getType();
                                    BaseDataBean bean = BstRequestClient.getInstance().getGson().fromJson(response, SignType);
                                    List<GoodsCartBean> goodsCartBeans = (List<GoodsCartBean>) bean.getData();
                                    if (goodsCartBeans != null && goodsCartBeans.size() > 0) {
                                        cartAdapter.setNewData(goodsCartBeans);
                                    } else {
                                        // An empty or null list still replaces the adapter data,
                                        // so old rows disappear, and the empty layout is
                                        // installed.
                                        cartAdapter.setNewData(goodsCartBeans);
                                        cartAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                                    }
                                    // Refreshes the total and the all-select icon for the new
                                    // rows, whose checked flags come from the parsed beans.
                                    checkAllSelectStatus();
                                } else {
                                    ToastUtil.showShortToast(baseDataBean.getMsg());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void finish() {
                            closeProgress();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        GoodsCartBean bean = (GoodsCartBean) adapter.getItem(position);
        if (bean != null) {
            // The amount is kept between 1 and 99: fl_add stops at 99 and fl_delete stops at 1,
            // and at a bound the tap changes nothing apart from the recount below.
            int amount = bean.getAmount();
            switch (view.getId()) {
                case R.id.fl_add:
                    if (amount < 99) {
                        amount += 1;
                        // The bean is changed and redrawn before the server call, and
                        // editGoodsCount does not read the response, so the displayed amount is
                        // not rolled back if the server does not accept it.
                        bean.setAmount(amount);
                        editGoodsCount(bean.getGoods_id(), amount);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.fl_delete:
                    if (amount > 1) {
                        amount -= 1;
                        bean.setAmount(amount);
                        editGoodsCount(bean.getGoods_id(), amount);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
            checkAllSelectStatus();
        }
    }

    /**
     * Posts the new amount for a goods id to /cart/edit; only the progress dialog depends on the
     * callback.
     */
    private void editGoodsCount(int goods_id, int amount) {
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("goods_id", goods_id);
            jsonObject.put("amount", amount);

            BstRequestClient.getInstance().post_request(GoodsCartActivity.this, "/cart/edit", jsonObject,
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String response) {
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void finish() {
                            closeProgress();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GoodsCartBean bean = (GoodsCartBean) adapter.getItem(position);
        if (bean != null) {
            // A row tap flips that row's checked flag, and the recount below updates the total and
            // the all-select state.
            bean.setChecked(!bean.isChecked());
            adapter.notifyDataSetChanged();
            checkAllSelectStatus();
        }
    }

    /**
     * 检查全选状态
     */
    private void checkAllSelectStatus() {
        // Counts checked rows and sums point × amount over them in a single pass.
        List<GoodsCartBean> goodsCartBeans = cartAdapter.getData();

        int select_count = 0;
        int trading_point = 0;
        for (int i = 0; i < goodsCartBeans.size(); i++) {
            GoodsCartBean bean = goodsCartBeans.get(i);
            if (bean.isChecked()) {
                select_count++;
                trading_point += bean.getPoint() * bean.getAmount();
            }
        }
        // isAll is true only when every row is checked; an empty cart also counts as all selected
        // (0 == 0), so the icon is lit.
        if (goodsCartBeans.size() == select_count) {
            isAll = true;
            iv_all_select.setImageResource(R.drawable.icon_goods_cart_all_select_light);
        } else {
            isAll = false;
            iv_all_select.setImageResource(R.drawable.icon_goods_cart_all_select_gray);
        }
        setSelectPoint(trading_point);
    }

    private void setSelectPoint(int trading_point) {
        // For 120 points the text is "合计：120积分", 8 characters long: the first span covers [0,3),
        // the "合计：" label, and the second covers [6,8), the "积分" unit, while the number keeps the
        // TextView's own style.
        String text = "合计：" + trading_point + "积分";
        SpannableString builder = new SpannableString(text);
        builder.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                // dip2px turns 14dp into pixels because TextPaint.setTextSize takes pixels.
                tp.setTextSize(UIUtil.dip2px(GoodsCartActivity.this, 14));
                tp.setColor(ContextCompat.getColor(GoodsCartActivity.this, R.color.color_text_black));
            }
        }, 0, 3 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setTextSize(UIUtil.dip2px(GoodsCartActivity.this, 15));
                tp.setColor(ContextCompat.getColor(GoodsCartActivity.this, R.color.color_goods_cart_integral));
            }
        }, text.length() - 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_integral.setText(builder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; a RESULT_OK from the order screen closes the
        // cart.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_EXCHANGE_GOODS) {
            finish();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        // Layout resource the base activity inflates; every findViewById in initView depends on
        // its ids.
        return R.layout.activity_goods_cart;
    }
}
