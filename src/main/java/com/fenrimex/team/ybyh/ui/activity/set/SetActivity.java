/*
 * Settings hub that opens the praise, push, feedback, permission and agreement screens, shows and
 * clears the cache size, checks versions, offers a customer service call and logs out. On build it
 * fills three labels: cache size read locally, a version state from the server compared with the
 * installed name, and the service phone number from the server. The phone label also stores the
 * number: the call action reads it back and does nothing while it is empty, so calling works only
 * after the contact request has succeeded. Logging out and account cancellation share one server
 * request. On success it clears login data, posts an exit event on EventBus and closes the screen.
 */
package com.fenrimex.team.ybyh.ui.activity.set;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.PrivacyAgreementActivity;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.VersionBean;
import com.fenrimex.team.ybyh.ui.bean.mine.ServicePhoneBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.event.EventConfig;
import com.fenrimex.team.ybyh.utils.CTools;
import com.fenrimex.team.ybyh.utils.DataCacheClearUtil;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.TelephoneDialog;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.beta.Beta;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class SetActivity extends BaseActivity
        implements View.OnClickListener {

    private TextView tv_cache;
    private TextView tv_new_version;
    private TextView tv_service;

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, SetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_set;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        // The three loads are independent. The cache size is read straight away, while the other
        // two labels fill in when their responses arrive.
        getCacheData();
        getVersionData();
        getServiceData();
    }

    /**
     * Shows the total cache size as returned text; any exception leaves the label as it was.
     */
    private void getCacheData() {
        try {
            String totalCacheSize = DataCacheClearUtil.getTotalCacheSize(this);
            tv_cache.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.title_text);
        tvTitle.setText("设置");

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        findViewById(R.id.tv_exit).setOnClickListener(this);//退出登录
        findViewById(R.id.fl_praise).setOnClickListener(this);//赐予好评
        findViewById(R.id.fl_info_push).setOnClickListener(this);//推送消息
        findViewById(R.id.fl_feedback).setOnClickListener(this);//意见反馈
        findViewById(R.id.fl_permission).setOnClickListener(this);//系统权限

        tv_cache = findViewById(R.id.tv_cache);
        findViewById(R.id.fl_clear_cache).setOnClickListener(this);//清除缓存

        tv_new_version = findViewById(R.id.tv_new_version);
        findViewById(R.id.fl_new_version).setOnClickListener(this);//检测新版本

        findViewById(R.id.tv_user_agreement).setOnClickListener(this);//用户协议
        findViewById(R.id.tv_privacy_agreement).setOnClickListener(this);//隐私协议
        findViewById(R.id.fl_cancellation).setOnClickListener(this);//注销账号

        findViewById(R.id.fl_service).setOnClickListener(this);//联系客服
        tv_service = findViewById(R.id.tv_service);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.fl_praise:
                PraiseSetActivity.getInstance(this);
                break;
            case R.id.fl_info_push:
                InfoPushSetActivity.getInstance(this);
                break;
            case R.id.fl_feedback:
                UserFeedbackActivity.getInstance(this);
                break;
            case R.id.fl_permission:
                SysPermissionSetActivity.getInstance(this);
                break;
            case R.id.fl_clear_cache:
                DataCacheClearUtil.ClearCache(this);
                // The size is read again right after clearing, so the label shows what remains.
                getCacheData();
                break;
            case R.id.fl_new_version:
                // The on-tap check is handed to the Bugly upgrade module and is separate from the
                // server version label loaded at start.
                Beta.checkAppUpgrade();
                break;
            case R.id.tv_user_agreement:
                // One screen serves both agreement rows, told apart by the 0 and 1 passed here.
                PrivacyAgreementActivity.getInstance(this, 0);
                break;
            case R.id.tv_privacy_agreement:
                PrivacyAgreementActivity.getInstance(this, 1);
                break;
            case R.id.fl_service:
                // The number is read from tv_service, which stays empty until getServiceData
                // succeeds, so taps before that do nothing.
                if (!TextUtils.isEmpty(tv_service.getText().toString())) {
                    requestPhone(tv_service.getText().toString());
                }
                break;
            // Account cancellation falls through to the same logout request as the exit button.
            case R.id.fl_cancellation:
            case R.id.tv_exit:
                loginOut();
                break;
        }
    }

    /**
     * 申请拨打电话权限后再显示dialog
     */
    private void requestPhone(String mobile) {
        RxPermissions rxPermissions = new RxPermissions(this);

        // requestEach emits one Permission per requested permission, so with only CALL_PHONE the
        // consumer runs once. The dialog opens only when the permission is granted; otherwise a
        // toast says the call feature cannot work.
        rxPermissions.requestEach(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            if (!TextUtils.isEmpty(mobile)) {
                                showPhoneDialog(mobile);
                            }
                        } else {
                            ToastUtil.showShortToast("拨打电话权限未开启，功能无法正常运行！");
                        }
                    }
                });
    }

    /**
     * 弹出拨打电话弹窗
     */
    private void showPhoneDialog(String mobile) {
        TelephoneDialog phoneDialog = new TelephoneDialog(this, mobile);
        phoneDialog.show();
    }

    /**
     * 获取联系客服号码
     */
    private void getServiceData() {
        try {
            // Sent with an empty body, so no token is included, unlike the other requests here.
            JSONObject jsonObject = new JSONObject();
            BstRequestClient.getInstance().post_request(this, "/user/setting/getContact", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseDataBean dataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        if (1 == dataBean.getStatus()) {
                            BaseDataBean<ServicePhoneBean> baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<ServicePhoneBean>>() {
                            }.getType());
                            ServicePhoneBean servicePhoneBean = baseDataBean.getData();
                            // The shown number is what the fl_service case later reads back to
                            // place the call.
                            tv_service.setText(servicePhoneBean.getMobile());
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
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getVersionData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("type", 1);
            BstRequestClient.getInstance().post_request(this, "/user/setting/getVersion", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseDataBean dataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        if (1 == dataBean.getStatus()) {
                            BaseDataBean<VersionBean> baseVersionBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<VersionBean>>() {
                            }.getType());
                            VersionBean versionBean = baseVersionBean.getData();
                            // Exact string match against the installed version name, so any
                            // difference shows the new-version text. For example, server "1.2.0"
                            // against installed "1.1.9" shows it, and so does installed "1.3.0".
                            if (CTools.getVersionName().equals(versionBean.getNewversion())) {
                                tv_new_version.setText("已是最新版本!  " + CTools.getVersionName());
                            } else {
                                tv_new_version.setText("发现新版本!");
                            }
                        } else {
                            // A status other than 1 is shown as up to date, with the installed
                            // version name.
                            tv_new_version.setText("已是最新版本!  " + CTools.getVersionName());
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
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求退出登录接口
     */
    private void loginOut() {
        try {
            // The progress dialog is opened before the request and closed in the callback's
            // finish.
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", HUtils.getToken());
            BstRequestClient.getInstance().post_request(this, "/login/logout", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    BaseDataBean dataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                    if (1 == dataBean.getStatus()) {
                        // After login data is cleared, the share config is set so that getting
                        // user info from a third-party platform requires authorization again.
                        HUtils.clearLoginInfo();
                        UMShareConfig config = new UMShareConfig();
                        config.isNeedAuthOnGetUserInfo(true);
                        UMShareAPI.get(SetActivity.this).setShareConfig(config);
                        // Broadcasts EXIT_LOGIN so subscribers elsewhere can switch to the
                        // logged-out state before this screen closes.
                        EventBus.getDefault().post(EventConfig.EXIT_LOGIN);
                        SetActivity.this.finish();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // The progress dialog is closed here rather than in onResponse, so a status
                    // other than 1 also dismisses it.
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
