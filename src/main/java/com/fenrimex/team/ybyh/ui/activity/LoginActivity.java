/*
 * Login screen offering three routes: phone number plus SMS code, one-tap login through
 * OneKeyLoginManager, and WeChat authorisation through AuthLoginManager. The code route and the
 * one-tap route each post JSON through BstRequestClient. On status 1, each copies the returned
 * UserBean fields into SharedPrefHelper and sets isLogin. Success is then broadcast as
 * EventConfig.ACCOUNTLOGINSUCC on EventBus. This activity subscribes to that event itself, so it
 * closes through onMoonEvent rather than directly, and any other sender of the event closes it
 * too. The register in beforeSetView must be matched by the unregister in onDestroy.
 */
package com.fenrimex.team.ybyh.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.UserBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.event.EventConfig;
import com.fenrimex.team.ybyh.utils.ConfigUtils;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.OnMultiClickUtils;
import com.fenrimex.team.ybyh.utils.SharedPrefHelper;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.loginmanager.AuthLoginManager;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Type;

/**
 * Acts as its own TextWatcher for both input fields, so any edit re-evaluates whether the login
 * button is enabled.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText edt_phone;
    private EditText edt_code;
    private TextView tv_get_code;
    private TextView tv_login;


    /**
     * Starts this activity with a plain intent from the given context; no extras are passed.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        // Registered before the screen is used so a success event posted during its lifetime
        // reaches onMoonEvent.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        edt_phone = findViewById(R.id.edt_phone);
        edt_code = findViewById(R.id.edt_code);
        // Both fields share this activity as watcher, so typing in either one re-runs
        // checkLoginStatus.
        edt_phone.addTextChangedListener(this);
        edt_code.addTextChangedListener(this);
        tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        findViewById(R.id.tv_once_login).setOnClickListener(this);
        findViewById(R.id.fl_wx).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_wx:
                // Hands WeChat sign-in to AuthLoginManager; the second argument 1 is passed
                // through as given.
                AuthLoginManager.getInstance(LoginActivity.this).authorization(SHARE_MEDIA.WEIXIN, 1);
                break;
            case R.id.ll_back:
                finish();
                // Plays anim_activity_bottom_out as the exit animation and no animation for the
                // screen underneath.
                overridePendingTransition(0, R.anim.anim_activity_bottom_out);
                break;
            case R.id.tv_get_code:
                // Only exactly 11 characters after trimming are accepted. The timer starts before
                // the request is sent, so the button stays blocked for the full 60 seconds
                // whatever the server answers.
                if (edt_phone.getText().toString().trim().length() == 11) {
                    startDownTimer();
                    getVerifyCode();
                } else {
                    toast("请输入11位手机号码");
                }
                break;
            case R.id.tv_login:
                String phone = edt_phone.getText().toString().trim();
                String code = edt_code.getText().toString().trim();
                // Accepts 11 or more trimmed characters and any non-empty code. The button itself
                // is only enabled by checkLoginStatus for a code of exactly six characters.
                if (phone.length() >= 11 && code.length() > 0) {
                    Login();
                } else {
                    toast("请输入有效的手机号或者验证码");
                }
                break;
            case R.id.tv_once_login:
                // Proceeds only when OnMultiClickUtils.isMultiClickClick returns true. The theme
                // config is set before openLoginAuth so the page opened next uses it.
                if (OnMultiClickUtils.isMultiClickClick()){
                    OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getCJSConfig(this.getApplicationContext()), null);
                    onceLogin();
                }
                break;
        }
    }

    /**
     * Opens the one-tap auth page with two callbacks. The first reports the outcome of opening the
     * page; the second reports the login outcome on that page.
     */
    private void onceLogin() {
        showProgress_Net();
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // Progress is closed whatever the code, since this callback ends the opening step.
                closeProgress_Net();
                // Any code other than 1000 counts as a failure to open. The result is parsed as
                // JSON and its innerDesc is shown; a malformed result is only logged.
                if (1000 != code){
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        String innerDesc = jsonObject.getString("innerDesc");
                        ToastUtil.showShortToast(innerDesc);
                    } catch (com.alibaba.fastjson.JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // Code 1011 returns without calling finishAuthActivity, leaving the auth page
                // open. Code 1000 goes on to the server login, and every other code only closes
                // the page.
                if (1011 == code){

                    return;
                }
                if (1000 == code){
                    toLogin(result);
                    //登录接口
                }
                OneKeyLoginManager.getInstance().finishAuthActivity();
            }
        });
    }

    /**
     * Posts the token from the one-tap result, with app set to "1", to /shanyan/login and stores
     * the resulting session the same way Login does.
     */
    private void toLogin(String result) {
        hideSoftInput();
        showProgress_Net();
        try {
            // Parsing can throw fastjson's JSONException, caught at the end, in which case no
            // request is sent.
            JSONObject jsonObject = JSONObject.parseObject(result);
            // fastjson's getString returns null when the result has no token field, and that null
            // is still put into the body.
            String token = jsonObject.getString("token");
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("token",token);
            jsonObject1.put("app","1");
            BstRequestClient.getInstance().post_request(LoginActivity.this, "/shanyan/login", jsonObject1, new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        // The response is parsed twice. The first pass reads it as a raw
                        // BaseDataBean to get the status. Only on status 1 is it parsed again with
                        // a TypeToken so that data is typed as UserBean.
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseDataBean.class);
                        if (baseDataBean.getStatus() == 1) {
                            Type jsonType = new TypeToken<BaseDataBean<UserBean>>() {}.getType();
                            BaseDataBean<UserBean> dataBean = BstRequestClient.getInstance().getGson().fromJson(s, jsonType);
                            UserBean userBean = dataBean.getData();

                            // Each UserBean field goes to its own preference key. Login writes the
                            // same keys, so both routes leave identical stored state.
                            SharedPrefHelper.putString(LoginActivity.this, "mid_user", userBean.getId());
                            SharedPrefHelper.putString(LoginActivity.this, "agent_id", userBean.getAgent_id());
                            SharedPrefHelper.putString(LoginActivity.this, "agent_status", userBean.getAgent_status());
                            SharedPrefHelper.putString(LoginActivity.this, "token_user", userBean.getAccess_token());
                            SharedPrefHelper.putString(LoginActivity.this, "avater_user", userBean.getAvatar());
                            SharedPrefHelper.putString(LoginActivity.this, "name_user", userBean.getUsername());
                            SharedPrefHelper.putString(LoginActivity.this, "user_point", userBean.getPoint());
                            SharedPrefHelper.putString(LoginActivity.this, "user_group_name", userBean.getUser_group_name());
                            SharedPrefHelper.putString(LoginActivity.this, "user_group_id", userBean.getUser_group_id());
                            SharedPrefHelper.putString(LoginActivity.this, "user_group_identify", userBean.getUser_group_identify());
                            SharedPrefHelper.putString(LoginActivity.this, "sex_user", userBean.getSex());
                            SharedPrefHelper.putString(LoginActivity.this, "user_nike_name", userBean.getNickname());
                            SharedPrefHelper.putString(LoginActivity.this, "user_userphone", userBean.getTel());
                            SharedPrefHelper.putString(LoginActivity.this, "user_is_bind_phone", userBean.getIs_bind());
                            SharedPrefHelper.putString(LoginActivity.this, "user_birthday", userBean.getBirthday());
                            SharedPrefHelper.putString(LoginActivity.this, "user_type", userBean.getType());
                            // isLogin is set only after every profile field above has been stored.
                            SharedPrefHelper.putBoolean(LoginActivity.this, "isLogin", true);
                            ToastUtil.showShortToast("登录成功");
                            // Posting instead of finishing here lets onMoonEvent close the screen
                            // on the main thread.
                            EventBus.getDefault().post(EventConfig.ACCOUNTLOGINSUCC);
                        } else {
                            ToastUtil.showShortToast(baseDataBean.getMsg());
                        }
                    } catch (Exception e) {
                        // A parse failure, including a null data payload reaching the getters, is
                        // only logged and the screen stays open.
                        e.printStackTrace();
                    }
                }
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    // Closes the progress opened at the start of toLogin with the matching _Net
                    // variant.
                    closeProgress_Net();
                }
            });
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit to either field.
        checkLoginStatus();
    }

    private void checkLoginStatus() {
        boolean isphoneN = !TextUtils.isEmpty(edt_phone.getText().toString());
        boolean iscodeN = !TextUtils.isEmpty(edt_code.getText().toString());
        // The code length is checked untrimmed. With a phone filled in, a code of "12345" keeps
        // the button disabled and "123456" enables it.
        boolean iscode2 = edt_code.getText().toString().length() == 6;
        if (isphoneN && iscodeN && iscode2) {
            tv_login.setEnabled(true);
        } else {
            tv_login.setEnabled(false);
        }
    }

    /**
     * 获取验证码 倒计时六十秒
     */
    private void startDownTimer() {
        // Runs 60000 ms with a 1000 ms tick. In onTick the division truncates, so for example
        // 45800 ms remaining shows 45.
        new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int i = (int) (millisUntilFinished / 1000);
                tv_get_code.setTextColor(Color.parseColor("#C8C9CC"));
                tv_get_code.setText(getString(R.string.find_pwd_wait_time, i));
                // Disabled again on every tick, keeping taps blocked until onFinish re-enables it.
                tv_get_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_get_code.setEnabled(true);
                tv_get_code.setTextColor(Color.parseColor("#ff323232"));
                // Restores the original label and colour so another code can be requested.
                tv_get_code.setText(getString(R.string.get_note_number));
            }
        }.start();
    }

    private void getVerifyCode() {
        hideSoftInput();
        showProgress();
        try {
            String phoneNumber = edt_phone.getText().toString().trim();
            // JSONObject(true) keeps insertion order, so tel precedes city_id in the body.
            JSONObject jsonObject1 = new JSONObject(true);
            jsonObject1.put("tel",phoneNumber);
            // city_id comes from HUtils.getLocAreacodeSelect and is sent with both the code
            // request and the login.
            jsonObject1.put("city_id", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().post_request(LoginActivity.this,"/user/sendcode",jsonObject1,new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseDataBean.class);
                        // Only status 1 shows a toast; any other status is silent, unlike the
                        // login calls, which show msg.
                        if (baseDataBean.getStatus() == 1) {
                            ToastUtil.showShortToast("发送成功");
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
                    // Pairs with showProgress above. The SMS routes use
                    // showProgress/closeProgress, while the one-tap route uses the _Net pair.
                    closeProgress();
                }
            });
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts username, the SMS code and city_id to /user/login. The phone is trimmed, but the code
     * is sent as typed.
     */
    private void Login() {
        hideSoftInput();
        showProgress();
        try {
            String phone = edt_phone.getText().toString().trim();
            JSONObject jsonObject1 = new JSONObject(true);
            jsonObject1.put("username",phone);
            jsonObject1.put("code",edt_code.getText().toString());
            jsonObject1.put("city_id", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().post_request(LoginActivity.this, "/user/login", jsonObject1, new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseDataBean.class);
                        // On status 1 the same storage and event steps run as in toLogin;
                        // otherwise the server's msg is shown.
                        if (baseDataBean.getStatus() == 1) {
                            Type jsonType = new TypeToken<BaseDataBean<UserBean>>() {
                            }.getType();
                            BaseDataBean<UserBean> dataBean = BstRequestClient.getInstance().getGson().fromJson(s, jsonType);
                            UserBean userBean = dataBean.getData();

                            SharedPrefHelper.putString(LoginActivity.this, "mid_user", userBean.getId());
                            SharedPrefHelper.putString(LoginActivity.this, "agent_id", userBean.getAgent_id());
                            SharedPrefHelper.putString(LoginActivity.this, "agent_status", userBean.getAgent_status());
                            SharedPrefHelper.putString(LoginActivity.this, "token_user", userBean.getAccess_token());
                            SharedPrefHelper.putString(LoginActivity.this, "avater_user", userBean.getAvatar());
                            SharedPrefHelper.putString(LoginActivity.this, "name_user", userBean.getUsername());
                            SharedPrefHelper.putString(LoginActivity.this, "user_point", userBean.getPoint());
                            SharedPrefHelper.putString(LoginActivity.this, "user_group_name", userBean.getUser_group_name());
                            SharedPrefHelper.putString(LoginActivity.this, "user_group_id", userBean.getUser_group_id());
                            SharedPrefHelper.putString(LoginActivity.this, "user_group_identify", userBean.getUser_group_identify());
                            SharedPrefHelper.putString(LoginActivity.this, "sex_user", userBean.getSex());
                            SharedPrefHelper.putString(LoginActivity.this, "user_nike_name", userBean.getNickname());
                            SharedPrefHelper.putString(LoginActivity.this, "user_userphone", userBean.getTel());
                            SharedPrefHelper.putString(LoginActivity.this, "user_is_bind_phone", userBean.getIs_bind());
                            SharedPrefHelper.putString(LoginActivity.this, "user_birthday", userBean.getBirthday());
                            SharedPrefHelper.putString(LoginActivity.this, "user_type", userBean.getType());
                            SharedPrefHelper.putBoolean(LoginActivity.this, "isLogin", true);


                            ToastUtil.showShortToast("登录成功");
                            EventBus.getDefault().post(EventConfig.ACCOUNTLOGINSUCC);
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
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread whatever thread posted the event, so finish and the animation
     * run on the UI thread. Events other than ACCOUNTLOGINSUCC are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case ACCOUNTLOGINSUCC:
                loginSuc();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same downward exit animation as the back button.
     */
    private void loginSuc(){
        finish();
        overridePendingTransition(0, R.anim.anim_activity_bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
