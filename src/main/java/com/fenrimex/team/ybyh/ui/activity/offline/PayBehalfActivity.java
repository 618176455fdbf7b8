/*
 * Shows the pay-on-behalf screen for one order, so that another person can pay for it by scanning
 * a QR code or opening a shared mini-program card. The cover, title, price and order id arrive as
 * Intent extras and fill the course card at once. An order-detail request then fills the share
 * fields and draws the QR code. Until that response succeeds, the share button passes null share
 * fields and the QR view stays empty. Share outcomes are reported through the shareBack toasts.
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
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.ShareBean;
import com.fenrimex.team.ybyh.ui.bean.offline.OrderInfoBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.utils.ShareManager;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.imagepicker.util.Utils;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.listener.ShareBack;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.google.gson.reflect.TypeToken;
import com.king.zxing.util.CodeUtils;

/**
 * description: 代付
 */
public class PayBehalfActivity extends BaseActivity implements View.OnClickListener {

    private RoundImageCommonView riv_bg;
    private TextView tv_course_name;
    private TextView tv_course_price;
    private TextView tv_pay_price;
    private ImageView iv_code;
    /**
     * These four values are copied from the launching Intent by getIntentData and are never
     * changed afterwards; title and price are also reused when building the QR content.
     */
    private String cover;
    private String title;
    private String price;
    private String order_id;

    /**
     * These are filled only inside a successful order-detail response, so they stay null if the
     * request fails, returns another status, or has not come back yet.
     */
    private String share_title;
    private String mini_share_link;
    private String mini_share_image;
    private String user_name;


    /**
     * Starts the activity instead of returning an instance; the extra keys written here must match
     * the ones getIntentData reads.
     */
    public static void getInstance(Context context, String cover, String title, String price, String orderId) {
        Intent intent = new Intent(context, PayBehalfActivity.class);
        intent.putExtra("cover", cover);
        intent.putExtra("title", title);
        intent.putExtra("price", price);
        intent.putExtra("order_id", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Extras are read before the views are bound and filled, because setData needs both; the
        // request runs last because its response writes into iv_code.
        getIntentData();
        initView();
        setData();
        getOrderInfo();
    }

    private void setData() {
        ImageUtil.loadRectImageMemory(this, cover, riv_bg);
        tv_course_name.setText(title);
        // The same price string is shown twice: with a ¥ prefix on the card and bare in the pay
        // field, so "99" becomes "¥99" and "99"; a missing extra is formatted by Java as "¥null".
        tv_course_price.setText(String.format("¥%s", price));
        tv_pay_price.setText(price);
    }

    private void getIntentData() {
        cover = getIntent().getStringExtra("cover");
        title = getIntent().getStringExtra("title");
        price = getIntent().getStringExtra("price");
        order_id = getIntent().getStringExtra("order_id");
    }

    private void initView() {
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("代付详情");
        findViewById(R.id.ll_back).setOnClickListener(this);
        riv_bg = (RoundImageCommonView) findViewById(R.id.riv_bg);
        tv_course_name = (TextView) findViewById(R.id.tv_course_name);
        tv_course_price = (TextView) findViewById(R.id.tv_course_price);
        tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        findViewById(R.id.tv_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_share:
                // Passes the share fields as they are right now, which may still be null if
                // getOrderInfo has not succeeded.
                ShareManager.getInstance().shareApplets(this, 0, mini_share_link, share_title, mini_share_image, user_name, shareBack);
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay_behalf;

    }

    private void getOrderInfo() {
        try {
            // fastjson's ordered constructor keeps keys in insertion order, so the body is sent as
            // id followed by access_token.
            JSONObject jObject = new JSONObject(true);
            jObject.put("id", order_id);
            jObject.put("access_token", HUtils.getToken());
            BstRequestClient.getInstance().post_request(PayBehalfActivity.this,
                    "/order/orderDetail", jObject, new RequestCallBack() {
                        // Both callbacks are empty, so a network failure leaves the QR code blank
                        // and the share fields null with no message to the user.
                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void finish() {

                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                // The response is parsed twice: first untyped, just to read the
                                // status, and then, only when status is 1, with a TypeToken so
                                // that getData() returns an OrderInfoBean.
                                BaseDataBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                                if (1 == baseBean.getStatus()) {
                                    BaseDataBean<OrderInfoBean> bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<OrderInfoBean>>() {
                                    }.getType());
                                    ShareBean shareData = bean.getData().getShareData();
                                    String link = shareData.getShare_link();
                                    share_title = shareData.getShare_title();
                                    mini_share_link = shareData.getMini_share_link();
                                    mini_share_image = shareData.getMini_share_image();
                                    user_name = shareData.getUser_name();
                                    // The title and price are appended to the share link as they
                                    // are; for example, link "L?o=7", title "Yoga" and price "99"
                                    // encode "L?o=7&title=Yoga&price=99".
                                    String str = link + "&title=" + title + "&price=" + price;
                                    // The QR bitmap is sized at 230 dp, converted to pixels for
                                    // this screen's density.
                                    iv_code.setImageBitmap(CodeUtils.createQRCode(str, Utils.dp2px(PayBehalfActivity.this, 230), null));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each outcome shows a fixed toast; the platform argument is ignored in every case.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int platform) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int platform) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int platform) {
            ToastUtil.showShortToast("分享取消");
        }
    };


}
