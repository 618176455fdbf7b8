/*
 * Runs the IM SDK login lifecycle from a single shared instance. imInit starts the SDK and ticket
 * service, then loads the last stored user id and its signature into UserInfo. initLogin builds a
 * TIMUserConfig with status and connection listeners, adds the refresh, friendship and message
 * listeners to it, installs it and logs in. Login results come back through this object's own
 * TIMCallBack methods, which log the outcome and post IMCONNECTED on EventBus; a lost connection
 * posts IMDISCONNECTED. logout ends the ticket and SDK sessions and clears UserInfo and the
 * message listener state.
 */
package com.fenrimex.team.ybyh.immanager;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.business.InitBusiness;
import com.fenrimex.team.ybyh.immanager.business.LoginBusiness;
import com.fenrimex.team.ybyh.immanager.business.TlsBusiness;
import com.fenrimex.team.ybyh.immanager.event.ConverSationEvent;
import com.fenrimex.team.ybyh.immanager.event.FriendshipEvent;
import com.fenrimex.team.ybyh.immanager.event.MessageEvent;
import com.fenrimex.team.ybyh.immanager.event.RefreshEvent;
import com.fenrimex.team.ybyh.immanager.model.UserInfo;
import com.fenrimex.team.ybyh.immanager.service.TLSService;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.greenrobot.eventbus.EventBus;

public class ImLoginManager implements TIMCallBack {
    private final String TAG="IMLoginManager";
    /**
     * Shared instance, created by the first getinstence call.
     */
    private static ImLoginManager imLoginManager;

    //单例模式，
    private ImLoginManager() {

    }
    public static ImLoginManager getinstence() {
        if (imLoginManager == null) {
            imLoginManager = new ImLoginManager();
        }
        return imLoginManager;
    }

    /**
     * sdk初始化等
     */
    public void imInit() {
        // sdk初始化
        InitBusiness.start(getApplicationContext());
        // 初始化sso
        TlsBusiness.init(getApplicationContext());
        // 提前获取到登录过的用户id
        String lastId = TLSService.getInstance().getLastUserIdentifier();
        // The last user's id and signature are read before any login, so UserInfo already holds
        // the previous session's identity.
        UserInfo.getInstance().setId(lastId);
        //设置票据
        String sig = TLSService.getInstance().getUserSig(lastId);
        UserInfo.getInstance().setUserSig(sig);
    }
    /**
     * 清除 消息推送历史
     */
    public void clearNotification() {
        NotificationManager mNotificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted, then also clears those shown by the Mi
        // push client.
        mNotificationManager.cancelAll();
        MiPushClient.clearNotification(getApplicationContext());
    }

    /**
     * 初始化
     */
    public void initLogin() {
        // Listeners are attached to this config, and the config is installed before login.
        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setUserStatusListener(
                new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        Log.e(TAG, "receive force offline message");
                    }

                    @Override
                    public void onUserSigExpired() {
                        Log.e(TAG, "签名过期");
                    }
                }
        ).setConnectionListener(
                new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        Log.e(TAG, "imservice ### onConnected");
                        // Each reconnect runs login again with the credentials currently held by
                        // HUtils.
                        loginIm();
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        Log.e(TAG, "imservice ### onDisconnected");
                        //断开连接，发送事件
                        EventBus.getDefault().post(ConverSationEvent.IMDISCONNECTED);

                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        Log.e(TAG, "imservice ### onWifiNeedAuth");
                        //断开连接，发送事件
                        EventBus.getDefault().post(ConverSationEvent.IMDISCONNECTED);

                    }
                });

        //设置刷新监听
        RefreshEvent.getInstance().init(userConfig);
        // 好友相关事件监听
        userConfig = FriendshipEvent.getInstance().init(userConfig);
        //消息监听
        userConfig = MessageEvent.getInstance().init(userConfig);

        // The config is installed before logging in, so the listeners above are already in place
        // when the session starts.
        TIMManager.getInstance().setUserConfig(userConfig);
        loginIm();
    }

    /**
     * IM登录
     */
    private void loginIm() {
            // Logs in with the credentials from HUtils, not the UserInfo values set in imInit; the
            // result comes back to this object's onError or onSuccess.
            LoginBusiness.loginIm(HUtils.getUserMid(), HUtils.getUserSign(),this);
    }

    /**
     * 登录失败回调
     *
     * @param i 错误码
     * @param s 错误描述
     */
    @Override
    public void onError(int i, String s) {
        // Code 6208 is ignored silently, 6200 logs the timeout string resource, and any other code
        // logs the general login error string.
        switch (i) {
            case 6208:
                //不输出日志
                break;
            case 6200:
                Log.e(TAG, getApplicationContext().getString(R.string.login_error_timeout));
                break;
            default:
                Log.e(TAG, getApplicationContext().getString(R.string.login_error));
                break;
        }
    }

    /**
     * 登录成功回调
     */
    @Override
    public void onSuccess() {
       Log.e(TAG,getApplicationContext().getString(R.string.login_succ));
        // Subscribers learn of a successful login only through this event.
        EventBus.getDefault().post(ConverSationEvent.IMCONNECTED);
    }

    /**
     * 退出登录
     */
    public void logout() {
        // This reads the id from UserInfo, so it must run before the id is cleared below.
        TlsBusiness.logout(UserInfo.getInstance().getId());
        // Failures of the SDK logout are only logged. The local state below is cleared at once,
        // without waiting for this callback.
        LoginBusiness.logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "logout error " + i + " " + s);
            }

            @Override
            public void onSuccess() {
            }
        });
        UserInfo.getInstance().setId(null);
        UserInfo.getInstance().setUserSig(null);
        MessageEvent.getInstance().clear();
    }

    /**
     * Every context use in this class goes through ApplicationUtil's application context.
     */
    private Context getApplicationContext() {
        return ApplicationUtil.getContext();
    }
}
