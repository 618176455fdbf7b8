/*
 * Shows a bottom-sheet payment confirmation dialog for one order and runs the payment through it.
 * The user picks WeChat ("1", the default) or Alipay ("0"). Tapping commit posts the order id to
 * the server endpoint for that channel, and a successful reply is handed to PayUtils, which
 * launches the payment. PayUtils reports the outcome through the payCallBack methods below. Those
 * reset the loading state, show a toast, usually close the dialog, and notify the success or
 * failure listener. setPayStatus keeps commit disabled while a request or payment is in progress,
 * and each failure path turns it back on.
 */
package com.fenrimex.team.ybyh.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.bean.video.AliPayBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.bean.video.WxPayBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.PayUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;

public class SurePayView implements View.OnClickListener,PayUtils.payCallBack {
    private PaySucListner mPaySucListner;
    private PayFailListener mFailListener;
    private Dialog mDialog;
    private View mView;
    private ImageView pay_type_iv_wechat,pay_type_iv_ali;
    private Context mContext;
    private TextView pay_amount,pay_title;
    /**
     * Selected channel: "1" means WeChat and "0" means Alipay. With any other value, setView
     * leaves both icons unchanged and commit starts no request, so the loading state would stay
     * on.
     */
    private String mPayType="1";
    private String amount,order_id,title;
    private View commit;
    private ProgressBar progress_pay;
    /**
     * When true, a successful payment only shows the success toast. The dialog stays open, the
     * loading state is not cleared and the success listener is not called.
     */
    private boolean shouldVerify=false;//默认不需要走核销流程

    public SurePayView(Context mContext,String order_id,String title,String amount) {
        this.mContext = mContext;
        this.order_id = order_id;
        this.title = title;
        this.amount = amount;
        init();
        // Registers this instance with PayUtils' shared instance, so that payment results arrive
        // in the weiPay and aliPay methods below.
        PayUtils.getInstance().setPayCallBack(this);
    }

    /**
     * Same as the first constructor, but lets the caller turn on shouldVerify.
     */
    public SurePayView(Context mContext,String order_id,String title,String amount,boolean shouldVerify) {
        this.mContext = mContext;
        this.order_id = order_id;
        this.title = title;
        this.amount = amount;
        this.shouldVerify = shouldVerify;
        init();
        PayUtils.getInstance().setPayCallBack(this);
    }

    private void init(){
        // Builds the dialog and views only when both are still null. Nothing resets them, so the
        // later calls from show() and dismiss() do nothing once the constructor has run.
        if(mView == null && mDialog == null){
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_surepay,null);
            mDialog.setContentView(mView);

            pay_amount = (TextView)(mView.findViewById(R.id.pay_amount));
            pay_title = (TextView)(mView.findViewById(R.id.pay_title));
            progress_pay = (ProgressBar)mView.findViewById(R.id.progress_pay);
            pay_type_iv_wechat = (ImageView)(mView.findViewById(R.id.pay_type_iv_wechat));
            pay_type_iv_ali = (ImageView)(mView.findViewById(R.id.pay_type_iv_ali));
            commit = mView.findViewById(R.id.commit);

            mView.findViewById(R.id.cancle).setOnClickListener(this);
            mView.findViewById(R.id.pay_wechat).setOnClickListener(this);
            mView.findViewById(R.id.pay_ali).setOnClickListener(this);
            commit.setOnClickListener(this);
            setView();
        }
    }
    /**
     * Refreshes the amount and title and swaps the selected/unselected images between the two
     * channel icons. For example, amount "9.90" is shown as "¥9.90".
     */
    private void setView(){
        pay_amount.setText("¥"+amount);
        pay_title.setText("订单信息："+title);
        if("0".equals(mPayType)){
            pay_type_iv_wechat.setImageResource(R.drawable.life_czdialog_pay_unsel_bg);
            pay_type_iv_ali.setImageResource(R.drawable.life_czdialog_pay_sel_bg);
        }else if("1".equals(mPayType)){
            pay_type_iv_wechat.setImageResource(R.drawable.life_czdialog_pay_sel_bg);
            pay_type_iv_ali.setImageResource(R.drawable.life_czdialog_pay_unsel_bg);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle:
                dismiss();
                break;
            case R.id.pay_wechat:
                mPayType="1";
                setView();
                break;
            case R.id.pay_ali:
                mPayType="0";
                setView();
                break;
            case R.id.commit:
                // Enters the loading state before the request, so commit is disabled and a second
                // tap cannot start another request while this one runs.
                setPayStatus(true);
                if("0".equals(mPayType)){
                    getAlipayInfo();
                }else if("1".equals(mPayType)){
                    getWechatInfo();
                }
                break;
        }
    }

    public void show(){
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        // getWindow() can return null; in that case gravity, animation and sizing are skipped and
        // the dialog shows with its defaults.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The height is 70% of the screen height, so a 2000 px tall screen gives 1400 px. The
            // width fills the screen.
            lp.height = (int) (dm.heightPixels * 0.7);
            window.setAttributes(lp);
        }
    }
    public void dismiss(){
        init();
        if(mDialog != null)
            mDialog.dismiss();
    }

    // 0  支付宝
    private void getAlipayInfo(){
        try {
            // The request body carries the session token, the order id and a fixed "app" value of
            // "1". The WeChat request below sends the same three fields to its own endpoint.
            JSONObject params = new JSONObject();
            params.put("access_token", HUtils.getToken());
            params.put("id", order_id);
            params.put("app","1");
            // The finish() callback is empty. If the request fails at the network level, failed()
            // hides the progress bar and enables the commit button again.
            BstRequestClient.getInstance().post_request(mContext, "/alipay/pay", params, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setAlipayData(response);
                }

                @Override
                public void failed(Exception e) {
                    setPayStatus(false);
                }

                @Override
                public void finish() {

                }
            });
        }catch (Exception e){
            setPayStatus(false);
            e.printStackTrace();
        }
    }
    private void setAlipayData(String json){
        try {
            // The first parse is untyped and only reads the status. Only when the status is 1 is
            // the reply parsed again with a TypeToken, so that getData() returns an AliPayBean.
            // Any other status clears the loading state and toasts the server's message.
            BaseDataBean bean = BstRequestClient.getInstance().getGson().fromJson(json,BaseDataBean.class);
            if(bean.getStatus() == 1){
                bean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseDataBean<AliPayBean>>(){}.getType());
                AliPayBean aliPayBean = (AliPayBean) bean.getData();
                // mContext must be an Activity here. If it is not, the cast throws, and the catch
                // below clears the loading state.
                PayUtils.getInstance().goAlipay(aliPayBean.getInfo(),(Activity) mContext);
            }else {
                setPayStatus(false);
                ToastUtil.showShortToast(bean.getMsg());
            }
        }catch (Exception e){
            setPayStatus(false);
            e.printStackTrace();
        }
    }

    // 1  微信
    private void getWechatInfo(){
        try {
            JSONObject params = new JSONObject();
            params.put("access_token", HUtils.getToken());
            params.put("id", order_id);
            params.put("app","1");
            // A good reply does not end the flow here. onResponse only builds the WeChat request,
            // and the loading state stays on until a weiPay callback or an error path clears it.
            BstRequestClient.getInstance().post_request(mContext, "/pay/payApp", params, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setWpData(response);
                }

                @Override
                public void failed(Exception e) {
                    setPayStatus(false);
                }

                @Override
                public void finish() {

                }
            });
        }catch (Exception e){
            setPayStatus(false);
            e.printStackTrace();
        }
    }
    private void setWpData(String json){
        try {
            BaseDataBean bean = BstRequestClient.getInstance().getGson().fromJson(json,BaseDataBean.class);
            // As in setAlipayData, the reply is parsed again with a typed token only after status
            // 1 has been confirmed.
            if(bean.getStatus() == 1){
                bean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseDataBean<WxPayBean>>(){}.getType());
                WxPayBean wpBean = (WxPayBean) bean.getData();
                String appId = wpBean.getAppid();
                String nonceStr = wpBean.getNoncestr();
                String partnerId = wpBean.getPartnerid();
                String packageValue = wpBean.getPackageX();
                String prepayId = wpBean.getPrepayid();
                // PayReq fields are strings, so the numeric timestamp is turned into text by
                // concatenation. For example, 12345 becomes "12345".
                String timeStamp = "" +  wpBean.getTimestamp();
                String sign = wpBean.getSign();
                // Copies each signed field from the server reply into the SDK request unchanged,
                // and only then passes it to PayUtils to open WeChat.
                PayReq payReq = new PayReq();
                payReq.appId = appId;
                payReq.partnerId = partnerId;
                payReq.prepayId = prepayId;
                payReq.nonceStr = nonceStr;
                payReq.timeStamp = timeStamp;
                payReq.packageValue = packageValue;
                payReq.sign = sign;

                PayUtils.getInstance().goWeiPay(payReq);
            }else {
                setPayStatus(false);
                ToastUtil.showShortToast(bean.getMsg());
            }
        }catch (Exception e){
            setPayStatus(false);
            e.printStackTrace();
        }
    }

    /**
     * Opens the secondary picker with the current channel already marked. The picker's choice
     * replaces mPayType and refreshes the icons here.
     */
    private void showSelPayTypeView(){
        SurePay_SelPayTypeView mSurePay_SelPayTypeView = new SurePay_SelPayTypeView(mContext, mPayType);
        mSurePay_SelPayTypeView.setPayTypeSelListner(new SurePay_SelPayTypeView.PayTypeSelListner() {
            @Override
            public void payTypeSel(String payType) {
                mPayType = payType;
                setView();
            }
        });
        mSurePay_SelPayTypeView.show();
    }
    private void paySuc(){
        ToastUtil.showShortToast("支付成功");

        // The loading reset, the listener call and dismiss run only when verification is off and a
        // success listener is set. Otherwise only the toast above appears.
        if(!shouldVerify){//如果支付成功后不需要核销
            if(mPaySucListner != null){
                setPayStatus(false);
                mPaySucListner.paySuc();
                dismiss();
            }
        }

    }

    @Override
    public void weiPaySuccess() {
        paySuc();
    }

    @Override
    public void weiPayError() {
        setPayStatus(false);
        ToastUtil.showShortToast("支付失败");
        dismiss();
        if(mFailListener != null){
            mFailListener.payFail();
        }
    }

    @Override
    public void weiPayCance() {
        setPayStatus(false);
        ToastUtil.showShortToast("支付取消");
        dismiss();
        if(mFailListener != null){
            mFailListener.payFail();
        }
    }

    /**
     * Unlike the error and cancel cases, this does not dismiss, so the dialog stays open and the
     * other channel can still be picked.
     */
    @Override
    public void weiPayNotSupport() {
        setPayStatus(false);
        ToastUtil.showShortToast("没有安装微信,或版本太低");
        if(mFailListener != null){
            mFailListener.payFail();
        }
    }

    @Override
    public void aliPaySuccess() {
        paySuc();
    }

    /**
     * The payment result is still pending, so the dialog closes without calling either listener.
     */
    @Override
    public void aliPaySure() {
        setPayStatus(false);
        ToastUtil.showShortToast("支付确认中");
        dismiss();
    }

    @Override
    public void aliPayError() {
        setPayStatus(false);
        ToastUtil.showShortToast("支付取消");
        dismiss();
        if(mFailListener != null){
            mFailListener.payFail();
        }
    }

    /**
     * Needs init() to have run first, because commit and progress_pay are looked up there.
     */
    private void setPayStatus(boolean loading){
        if(loading){
            commit.setEnabled(false);
            progress_pay.setVisibility(View.VISIBLE);
        }else {
            commit.setEnabled(true);
            progress_pay.setVisibility(View.GONE);
        }
    }

    public void setPaySucListner(PaySucListner mPaySucListner) {
        this.mPaySucListner = mPaySucListner;
    }

    public void setPayPayFailListener(PayFailListener mFailListener) {
        this.mFailListener = mFailListener;
    }

    /**
     * Called once a payment succeeds, but only when shouldVerify is false.
     */
    public interface PaySucListner{
        void paySuc();
    }

    public interface PayFailListener{
        void payFail();
    }
}
