/*
 * Confirms payment for an order. It shows the title, cover and price passed in the intent, lets
 * the user choose Alipay (the default) or WeChat, and on pay asks the server for that channel's
 * payment parameters for order_id before handing them to PayUtils. PayUtils reports results
 * through the weiPay and aliPay methods, which this activity registers for in beforeSetView. Both
 * success paths end in paySuc. paySuc closes the page, broadcasts BUY_COURSE_SUC and, for orders
 * not marked offline, opens the address form if the user has no address. The getInstance shown
 * adds no extras, so when launched through it the strings are null and is_offline is false.
 */
package com.fenrimex.team.ybyh.ui.activity.offline;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.mine.AddressAddActivity;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.mine.AddressBean;
import com.fenrimex.team.ybyh.ui.bean.video.AliPayBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.bean.video.WxPayBean;
import com.fenrimex.team.ybyh.ui.event.EventConfig;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.utils.PayUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单确认页面
 */
public class OfflineOrderConfirmActivity extends BaseActivity implements View.OnClickListener ,PayUtils.payCallBack{

    /**
     * 0 selects Alipay and 1 selects WeChat. Only the pay button reads it, and any value other
     * than 1 goes to Alipay.
     */
    private int payType=0;
    private RoundImageCommonView riv_bg;
    private TextView tv_title;
    private TextView tv_offline_prise;
    private ImageView iv_zfb;
    private ImageView iv_wx;
    private TextView tv_money;
    private String title;
    private String cover_img;
    /**
     * Display text that may include a "¥" sign; that sign is stripped only for pay-on-behalf.
     */
    private String price;
    /**
     * Sent as "id" in both payment requests.
     */
    private String order_id;
    /**
     * When false, a successful payment triggers the address check.
     */
    private boolean is_offline;

    public static void getInstance(Context context){
        Intent intent = new Intent(context, OfflineOrderConfirmActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // The extras must be read before initData, and the views found in initView must exist
        // before initData sets them.
        getIntentData();
        initView();
        initData();
        // Routes payment results from PayUtils back to the callback methods of this activity.
        PayUtils.getInstance().setPayCallBack(this);
    }

    private void initData() {
        tv_title.setText(title);
        ImageUtil.loadRectImageMemory(this, cover_img, riv_bg);
        tv_offline_prise.setText(price);
        tv_money.setText(price);
    }

    private void getIntentData() {
        title = getIntent().getStringExtra("title");
        cover_img = getIntent().getStringExtra("cover_img");
        price = getIntent().getStringExtra("price");
        order_id = getIntent().getStringExtra("order_id");
        is_offline = getIntent().getBooleanExtra("is_offline",false);
    }

    private void initView() {

        //设置标题
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("确认订单");
        //返回
        View ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        //隐藏更多按钮
        View ll_more = findViewById(R.id.ll_more);
        ll_more.setVisibility(View.GONE);

        riv_bg = (RoundImageCommonView) findViewById(R.id.riv_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_offline_prise = (TextView) findViewById(R.id.tv_offline_prise);

        findViewById(R.id.fl_zfb).setOnClickListener(this);
        iv_zfb = (ImageView) findViewById(R.id.iv_zfb);
        findViewById(R.id.fl_wx).setOnClickListener(this);
        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        tv_money = (TextView) findViewById(R.id.tv_money);
        findViewById(R.id.tv_pay).setOnClickListener(this);

        findViewById(R.id.tv_other_pay).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.fl_zfb:
                // Only the icons change here; the chosen method is applied when tv_pay is tapped.
                payType=0;
                iv_zfb.setImageResource(R.drawable.icon_pay_mode_selected);
                iv_wx.setImageResource(R.drawable.icon_pay_mode_unselect);
                break;
            case R.id.fl_wx:
                payType=1;
                iv_zfb.setImageResource(R.drawable.icon_pay_mode_unselect);
                iv_wx.setImageResource(R.drawable.icon_pay_mode_selected);
                break;
            case R.id.tv_pay://点击支付键
                if(payType==1){
                    getPayInfo();
                }else{
                    getAlipayInfo();
                }
                break;
            case R.id.tv_other_pay:
                String substring = price;
                // For example, "¥99.00" splits on "¥" into "" and "99.00", and index 1 gives
                // "99.00". A price without "¥" is passed on unchanged.
                if (substring.contains("¥")){
                    substring = price.split("¥")[1];
                }
                PayBehalfActivity.getInstance(this,cover_img,title,substring,order_id);
                break;
        }
    }
    /**
     * 获取支付宝信息
     */
    private void getAlipayInfo() {
        try {
            // The progress is closed in finish once a response cycle ends, or in the catch if the
            // request cannot be sent.
            showProgress();
            JSONObject json = new JSONObject();
            json.put("access_token", HUtils.getToken());
            json.put("id", order_id);
            // Alipay sends "app" as the string "1", while the WeChat request sends the integer 1.
            json.put("app", "1");
            BstRequestClient.getInstance().post_request(this, "/alipay/pay", json, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setAlipayData(result);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }

    }

    /**
     * 设置支付宝返回的数据
     */
    private void setAlipayData(String result) {
        try {
            // Parsed without a type only for the status; the typed AliPayBean parse happens only
            // when status is 1.
            BaseDataBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
            int status = baseBean.getStatus();
            if (status == 1) {
                BaseDataBean<AliPayBean> dataBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseDataBean<AliPayBean>>() {
                }.getType());
                AliPayBean aliPayBean = dataBean.getData();
                //进行支付
                PayUtils.getInstance().goAlipay(aliPayBean.getInfo(),this);
            } else {
                // Any status other than 1 shows the server's message.
                ToastUtil.showShortToast(baseBean.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取支付所需数据
     */
    private void getPayInfo() {
        showProgress();
        try {
            JSONObject json = new JSONObject();
            json.put("access_token", HUtils.getToken());
            json.put("id", order_id);
            json.put("app", 1);
            BstRequestClient.getInstance().post_request(this, "/pay/payApp", json, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setPayData(result);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置从服务器获取到的支付所需数据
     */
    private void setPayData(String result) {
        try {
            BaseDataBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
            int status = baseBean.getStatus();
            if (status == 1) {
                // The typed WxPayBean parse runs only after the status check has passed.
                BaseDataBean<WxPayBean> dataBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseDataBean<WxPayBean>>() {
                }.getType());
                WxPayBean wxPayBean = dataBean.getData();
                String appid = wxPayBean.getAppid();
                String noncestr = wxPayBean.getNoncestr();
                String partnerid = wxPayBean.getPartnerid();
                String packageX = wxPayBean.getPackageX();
                String prepayid = wxPayBean.getPrepayid();
                // Concatenation turns the timestamp into a string, because the PayReq timeStamp
                // field is a String.
                String timestamp = "" + wxPayBean.getTimestamp();
                String sign = wxPayBean.getSign();
                //向微信发起支付
                PayReq req = new PayReq();
                req.appId = appid;
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.packageValue = packageX;
                req.sign = sign;
                PayUtils.getInstance().goWeiPay(req);
            } else {
                ToastUtil.showShortToast(baseBean.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void weiPaySuccess() {
        // WeChat success takes the same path as Alipay success.
        paySuc();
    }

    @Override
    public void weiPayError() {
        ToastUtil.showShortToast("支付失败");
    }

    @Override
    public void weiPayCance() {
        ToastUtil.showShortToast("支付取消");
    }

    @Override
    public void weiPayNotSupport() {
        // Raised when WeChat is missing or too old to pay.
        ToastUtil.showShortToast("没有安装微信,或版本太低");
    }


    /**
     * 支付宝回调  支付成功
     */
    @Override
    public void aliPaySuccess() {
        paySuc();
    }

    /**
     * 待确定
     */
    @Override
    public void aliPaySure() {
        // A pending result only informs the user; the page stays open and no success event is
        // posted.
        ToastUtil.showShortToast("支付确认中");
    }

    @Override
    public void aliPayError() {
        // Shows the same cancel message as weiPayCance.
        ToastUtil.showShortToast("支付取消");
    }

    /**
     * 支付成功回调
     */
    private void paySuc() {
        // finish does not stop this method, so the toast, the event and the address request still
        // run after the page is closed.
        finish();
        ToastUtil.showShortToast("支付成功");
        // Other screens subscribed on the default EventBus can react to the purchase.
        EventBus.getDefault().post(EventConfig.BUY_COURSE_SUC);
        // Address checking applies only to orders not flagged is_offline.
        if (!is_offline){
            getAddressData();
        }

    }

    /**
     * 获取地址列表
     */
    private void getAddressData() {

        JSONObject json = null;
        try {
            // Ordered fastjson object holding only the access token.
            json = new JSONObject(true);
            json.put("access_token", HUtils.getToken());
            BstRequestClient.getInstance().post_request(OfflineOrderConfirmActivity.this,
                    "/user/address/getList", json, new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                BaseDataBean dataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                                int status = dataBean.getStatus();

                                if (status == 1) {
                                    BaseDataBean<List<AddressBean>> baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseDataBean<List<AddressBean>>>() {
                                    }.getType());
                                    List<AddressBean> data = baseDataBean.getData();
                                    // A null or empty address list prompts the user and opens
                                    // AddressAddActivity; a non-empty list does nothing.
                                    if (data ==null || data.size()<=0){
                                        ToastUtil.showShortToast("请填写收货地址");
                                        AddressAddActivity.getInstance(OfflineOrderConfirmActivity.this);


                                    }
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
    protected int getContentViewLayoutID() {
        return R.layout.activity_offline_order_confirm;
    }
}
