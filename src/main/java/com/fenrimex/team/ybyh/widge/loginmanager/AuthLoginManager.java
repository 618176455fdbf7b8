/*
 * Runs a social-platform login. It asks the platform SDK for the user's profile, sends the
 * returned ids, name and avatar to the server's login endpoint, and on success saves the user's
 * fields in shared preferences. It then posts a login event on the default event bus and, when the
 * bind flag is 0, opens the phone-binding screen. Static fields are shared by every caller: the
 * last context passed to getInstance, one progress HUD and a handler for its timed dismissal.
 * getInstance must be called with an Activity before authorization, because that context is cast
 * for the SDK call and is also used for the request, the toasts and starting the next screen.
 */
package com.fenrimex.team.ybyh.widge.loginmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.ui.activity.mine.PhoneBindActivity;
import com.fenrimex.team.ybyh.ui.bean.UserBean;
import com.fenrimex.team.ybyh.ui.bean.WxLoginBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.event.EventConfig;
import com.fenrimex.team.ybyh.utils.SharedPrefHelper;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.utils.progressutil.KProgressHUD;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AuthLoginManager {
    /**
     * This is overwritten on every getInstance call, so all later callbacks use the most recent
     * caller's context.
     */
    private static Context mContext;
    private static Handler handler = new Handler();
    private static AuthLoginManager authLoginManager;
    private static KProgressHUD hud;

    private AuthLoginManager() {
    }

    public static AuthLoginManager getInstance(Context context) {
        mContext = context;
        if (authLoginManager == null) {
            authLoginManager = new AuthLoginManager();
        }
        return authLoginManager;
    }

    public void authorization(SHARE_MEDIA share_media, final int auth_type) {
        // A fresh HUD is built for this context before the SDK call. It appears in onStart and is
        // closed by onError, by onCancel, or by the request's finish callback after a completed
        // authorization.
        initProgress(mContext);
        UMShareAPI.get(mContext).getPlatformInfo((Activity) mContext, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                showProgress(mContext);
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // only the keys are logged; the values contain access tokens
                Log.e("微信登录的数据为", map.keySet().toString());
                // A key missing from the SDK's map gives null, and that null is put into the
                // request unchanged.
                String openid = map.get("openid"); //授权成功的用户id
                String unionid = map.get("unionid");
                String name = map.get("name");

                String iconurl = map.get("iconurl");
                wxLogin(openid, unionid, name, iconurl);


            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                closeProgress();
                Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                closeProgress();
            }
        });

    }


    private void wxLogin(String openid, String unionid, String name, String iconurl) {
        try {
            // Passing true makes fastjson keep insertion order, so the fields are serialized in
            // the order they are put.
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("openid", openid);
            jsonObject.put("unionid", unionid);
            jsonObject.put("name", name);
            jsonObject.put("avatar", iconurl);
            BstRequestClient.getInstance().post_request(mContext, "/wechatLogin/androidLogin", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        // The response is parsed twice. The first parse has no type and only reads
                        // the status and message. Only when the status is 1 is it parsed again
                        // with the full generic type, so that the data field becomes a
                        // WxLoginBean.
                        BaseDataBean data = (BaseDataBean) BstRequestClient.getInstance().getGson().fromJson(json, BaseDataBean.class);
                        if (data.getStatus() == 1) {


                            BaseDataBean<WxLoginBean> bsData = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseDataBean<WxLoginBean>>() {
                            }.getType());

                            WxLoginBean wxLoginBean = bsData.getData();

                            UserBean userBean = wxLoginBean.getUser_info();
                            // Each profile field is saved under its own preference key. The bind
                            // flag is stored as a string, so 0 becomes "0".
                            SharedPrefHelper.putString(mContext, "mid_user", userBean.getId());
                            SharedPrefHelper.putString(mContext, "agent_id", userBean.getAgent_id());
                            SharedPrefHelper.putString(mContext, "agent_status", userBean.getAgent_status());
                            SharedPrefHelper.putString(mContext, "token_user", userBean.getAccess_token());
                            SharedPrefHelper.putString(mContext, "avater_user", userBean.getAvatar());
                            SharedPrefHelper.putString(mContext, "name_user", userBean.getUsername());
                            SharedPrefHelper.putString(mContext, "user_point", userBean.getPoint());
                            SharedPrefHelper.putString(mContext, "user_group_name", userBean.getUser_group_name());
                            SharedPrefHelper.putString(mContext, "user_group_id", userBean.getUser_group_id());
                            SharedPrefHelper.putString(mContext, "user_group_identify", userBean.getUser_group_identify());

                            SharedPrefHelper.putString(mContext, "sex_user", userBean.getSex());
                            SharedPrefHelper.putString(mContext, "user_nike_name", userBean.getNickname());
                            SharedPrefHelper.putString(mContext, "user_userphone", userBean.getTel());
                            SharedPrefHelper.putString(mContext, "user_is_bind_phone", wxLoginBean.getIs_bind()+"");
                            SharedPrefHelper.putString(mContext, "user_birthday", userBean.getBirthday());
                            SharedPrefHelper.putString(mContext, "user_type", userBean.getType());
                            // isLogin is set to true only after every field above has been
                            // written.
                            SharedPrefHelper.putBoolean(mContext, "isLogin", true);

                            ToastUtil.showShortToast("登录成功");
                            EventBus.getDefault().post(EventConfig.ACCOUNTLOGINSUCC);

                            // An is_bind of 0 starts the phone-binding screen with the extra
                            // is_bind set to false. Any other value ends the flow here.
                            if (wxLoginBean.getIs_bind() == 0) {
                                Intent intent = new Intent(mContext, PhoneBindActivity.class);
                                intent.putExtra("is_bind", false);
                                mContext.startActivity(intent);
                            }
                        } else {
                            ToastUtil.showShortToast(data.getMsg());
                        }

                    } catch (Exception e) {
                        // A malformed response or a null bean stops the remaining steps, and the
                        // exception is only printed.
                        e.printStackTrace();
                    }


                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // Closing the HUD here ends the progress that onStart began, whatever the
                    // status check decided.
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private static void initProgress(Context context) {
        hud = KProgressHUD.create(context);
    }

    /**
     * Reuses the shared HUD, or creates one if initProgress was never called. A HUD that is
     * already visible is left as it is, and no new timer is added.
     */
    public static void showProgress(Context loadingContext) {
        if (hud == null) {
            hud = KProgressHUD.create(loadingContext);
        }

        if (!hud.isShowing()) {
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f)
                    .setLabel("正在加载...")
                    .show();
            // Each show also schedules a forced dismiss 15000 ms (15 seconds) later, so the
            // spinner goes away even if no callback closes it.
            scheduleDismiss();
        }

    }

    public static void closeProgress() {
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }

    }

    /**
     * The runnable reads the static hud only when it fires, so it dismisses whichever HUD is
     * stored at that moment.
     */
    private static void scheduleDismiss() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 15000);
    }
}
