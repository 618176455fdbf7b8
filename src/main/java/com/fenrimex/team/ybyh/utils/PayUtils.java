package com.fenrimex.team.ybyh.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.fenrimex.team.ybyh.ApplicationUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Starts WeChat and Alipay payments and reports their outcome to the registered callback.
 */
public class PayUtils {
    private static PayUtils instance;
    private payCallBack mPayCallBack;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** The outcome of a payment. */
    public interface payCallBack {
        void weiPaySuccess();

        void weiPayError();

        void weiPayCance();

        void weiPayNotSupport();

        void aliPaySuccess();

        /** Alipay has not settled the payment yet. */
        void aliPaySure();

        void aliPayError();
    }

    public static PayUtils getInstance() {
        if (instance == null) {
            synchronized (PayUtils.class) {
                if (instance == null) {
                    instance = new PayUtils();
                }
            }
        }
        return instance;
    }

    public void setPayCallBack(payCallBack callBack) {
        mPayCallBack = callBack;
    }

    /**
     * Hands the prepared request to the WeChat app; without the app the payment is not supported.
     */
    public void goWeiPay(PayReq req) {
        IWXAPI api = WXAPIFactory.createWXAPI(ApplicationUtil.getContext(), req.appId);
        api.registerApp(req.appId);
        if (!api.isWXAppInstalled()) {
            if (mPayCallBack != null) {
                mPayCallBack.weiPayNotSupport();
            }
            return;
        }
        if (!api.sendReq(req) && mPayCallBack != null) {
            mPayCallBack.weiPayError();
        }
    }

    /**
     * Pays the order string through Alipay on a background thread; resultStatus 9000 is paid,
     * 8000 and 6004 are still being settled, anything else failed or was cancelled.
     */
    public void goAlipay(final String orderInfo, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final String status = result == null ? null : result.get("resultStatus");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPayCallBack == null) {
                            return;
                        }
                        if ("9000".equals(status)) {
                            mPayCallBack.aliPaySuccess();
                        } else if ("8000".equals(status) || "6004".equals(status)) {
                            mPayCallBack.aliPaySure();
                        } else {
                            mPayCallBack.aliPayError();
                        }
                    }
                });
            }
        }).start();
    }
}
