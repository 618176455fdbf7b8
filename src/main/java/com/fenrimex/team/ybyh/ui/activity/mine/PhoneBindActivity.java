/*
 * Binds a phone number to the account with an SMS verification code. Tapping the code button
 * checks the phone field, starts a 60-second countdown and asks /user/sendcode to send a code.
 * Tapping save posts the phone and code to one of two endpoints, chosen by the "is_bind" intent
 * extra that sets isBindPhone. When that flag is false, the success response carries a full user
 * profile, which is copied into shared preferences to start a logged-in session, and both back
 * routes are blocked until binding succeeds. On success the entered phone is stored, returned as
 * the "phone" result extra, and the screen closes.
 */
package com.fenrimex.team.ybyh.ui.activity.mine;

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
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.UserBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.SharedPrefHelper;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;

/**
 * 手机号码绑定
 */

public class PhoneBindActivity extends BaseActivity implements View.OnClickListener, TextWatcher {


    private TextView tv_get_code, tv_save;
    private EditText edt_phone, edt_code;
    /**
     * Set from the "is_bind" extra, defaulting to true; false switches to the wechatLogin
     * endpoint, stores the returned profile, hides the back button and blocks system back.
     */
    private boolean isBindPhone = true;

    /**
     * Sends no extras, so a screen opened here always runs with isBindPhone true and the ordinary
     * bind endpoint.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, PhoneBindActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_phone_bind;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f).init();
        // Read before initView because initView hides the back button based on this flag.
        isBindPhone = getIntent().getBooleanExtra("is_bind", true);
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("手机号码绑定");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_code = (EditText) findViewById(R.id.edt_code);
        edt_phone.addTextChangedListener(this);
        edt_code.addTextChangedListener(this);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
        if (!isBindPhone) {
            findViewById(R.id.ll_back).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_get_code:
                String phone = edt_phone.getText().toString().trim();
                // Only the trimmed length is checked, so any 11 characters pass. The timer starts
                // before the request, so the button stays locked for 60 seconds even if sending
                // fails.
                if (phone.length() == 11) {
                    startDownTimer();
                    getVerifyCode();
                } else {
                    toast("请输入11位手机号码");
                }
                break;
            case R.id.tv_save:
                String mobile = edt_phone.getText().toString().trim();
                String code = edt_code.getText().toString().trim();
                // Save accepts a phone of 11 or more characters and any non-empty code; the
                // enabled state set in afterTextChanged also requires the code to be exactly 6
                // characters.
                if (mobile.length() < 11) {
                    toast("请输入有效的手机号或者验证码");
                } else if (code.length() <= 0) {
                    toast("请输入有效的手机号或者验证码");
                } else {
                    bindPhone();
                }
                break;
        }
    }

    private void bindPhone() {
        hideSoftInput();
        showProgress();
        try {
            // The fastjson ordered flag keeps the body keys in insertion order.
            JSONObject object = new JSONObject(true);
            object.put("access_token", HUtils.getToken());
            // Code and mobile are sent as typed, without the trim used when onClick validated
            // them.
            object.put("code", edt_code.getText().toString());
            object.put("mobile", edt_phone.getText().toString());
            String url = "/user/index/bindMobile";
            // false means a WeChat-login session that still needs a phone, served by a separate
            // endpoint.
            if (!isBindPhone) {
                url =  "/wechatLogin/bindMobile";
            }
            BstRequestClient.getInstance().post_request(this,url , object, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        // This first parse reads only status and message; the typed parse below,
                        // needed to reach UserBean, runs only for a successful WeChat-flow bind.
                        BaseDataBean dataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        if (dataBean.getStatus() == 1) {
                            if (!isBindPhone) {
                                BaseDataBean<UserBean> ubdb = (BaseDataBean<UserBean>) BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<UserBean>>() {
                                }.getType());
                                UserBean userBean = ubdb.getData();
                                // Each profile field is copied into shared preferences and isLogin
                                // is set, so later screens see the session this bind created.
                                SharedPrefHelper.putString(PhoneBindActivity.this, "mid_user", userBean.getId());
                                SharedPrefHelper.putString(PhoneBindActivity.this, "agent_id", userBean.getAgent_id());
                                SharedPrefHelper.putString(PhoneBindActivity.this, "agent_status", userBean.getAgent_status());
                                SharedPrefHelper.putString(PhoneBindActivity.this, "token_user", userBean.getAccess_token());
                                SharedPrefHelper.putString(PhoneBindActivity.this, "avater_user", userBean.getAvatar());
                                SharedPrefHelper.putString(PhoneBindActivity.this, "name_user", userBean.getUsername());
                                SharedPrefHelper.putString(PhoneBindActivity.this, "user_point", userBean.getPoint());
                                SharedPrefHelper.putString(PhoneBindActivity.this, "user_group_name", userBean.getUser_group_name());
                                SharedPrefHelper.putString(PhoneBindActivity.this, "user_group_id", userBean.getUser_group_id());
                                SharedPrefHelper.putString(PhoneBindActivity.this, "user_group_identify", userBean.getUser_group_identify());
                                SharedPrefHelper.putString(PhoneBindActivity.this, "sex_user", userBean.getSex());
                                SharedPrefHelper.putString(PhoneBindActivity.this, "user_nike_name", userBean.getNickname());
                                SharedPrefHelper.putString(PhoneBindActivity.this, "user_userphone", userBean.getTel());
                                SharedPrefHelper.putString(PhoneBindActivity.this, "user_birthday", userBean.getBirthday());
                                SharedPrefHelper.putString(PhoneBindActivity.this, "user_type", userBean.getType());
                                SharedPrefHelper.putBoolean(PhoneBindActivity.this, "isLogin", true);
                            }
                            // The result intent hands the bound phone to a caller that started
                            // this screen for a result.
                            Intent intent = new Intent();
                            intent.putExtra("phone", edt_phone.getText().toString());
                            setResult(RESULT_OK, intent);
                            // Overwrites the user_userphone value copied from the profile with the
                            // phone as typed, and marks the account as bound.
                            SharedPrefHelper.putString(PhoneBindActivity.this, "user_userphone", edt_phone.getText().toString());
                            SharedPrefHelper.putString(PhoneBindActivity.this, "user_is_bind_phone", "1");
                            ToastUtil.showShortToast("绑定成功");
                            PhoneBindActivity.this.finish();
                        } else {
                            ToastUtil.showShortToast(dataBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception error) {

                }

                @Override
                public void finish() {
                    // Closes the progress shown at the start of bindPhone.
                    closeProgress();
                }
            });

        } catch (JSONException e) {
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
        // Recomputed after every edit to either field. With any phone entered, a code of "12345"
        // keeps save disabled and a sixth character enables it; phone length is not checked here.
        tv_save.setEnabled(!TextUtils.isEmpty(edt_phone.getText().toString()) && !TextUtils.isEmpty(edt_code.getText().toString()) && edt_code.getText().toString().length() == 6);
    }

    private void startDownTimer() {
        // Runs 60 s with 1 s ticks. onTick truncates, so 45999 ms left shows 45. onFinish
        // re-enables the button and restores its color and label.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                tv_get_code.setTextColor(Color.parseColor("#C8C9CC"));
                tv_get_code.setText(getString(R.string.find_pwd_wait_time, seconds));
                tv_get_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_get_code.setEnabled(true);
                tv_get_code.setTextColor(Color.parseColor("#ff323232"));
                tv_get_code.setText(getString(R.string.get_note_number));
            }
        }.start();
    }

    private void getVerifyCode() {
        hideSoftInput();
        showProgress();
        try {
            String phone = edt_phone.getText().toString().trim();
            JSONObject object = new JSONObject(true);
            object.put("tel", phone);
            // The selected area code from HUtils is sent as city_id along with the phone.
            object.put("city_id", HUtils.getLocAreacodeSelect());
            //获取验证码
            BstRequestClient.getInstance().post_request(this, "/user/sendcode", object, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseDataBean dataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        // Only success is reported; a non-1 status shows nothing and the countdown
                        // keeps running.
                        if (dataBean.getStatus() == 1) {
                            ToastUtil.showShortToast("发送成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception error) {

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
    public void onBackPressed() {
        // In the WeChat flow, system back only shows a toast, so the user cannot leave without
        // binding.
        if (isBindPhone) {
            super.onBackPressed();
        } else {
            ToastUtil.showShortToast("请绑定手机号!");
        }
    }
}
