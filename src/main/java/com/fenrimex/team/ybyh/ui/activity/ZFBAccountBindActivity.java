/*
 * Binds a ZFB account: the user enters an account, a real name, an 11-digit phone and a 6-digit
 * code, requests the code for that phone, and submits all four to the server. afterTextChanged
 * runs setSubStatus after every edit to any of the four fields, which keeps submit disabled until
 * all are filled and the right length. On a successful save the typed account and name go back as
 * the "account" and "name" result extras before finishing, and WithdrawalActivity reads them in
 * onActivityResult. The caller's extras prefill the account and name when an existing binding is
 * being changed.
 */
package com.fenrimex.team.ybyh.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.google.gson.Gson;

/**
 * 绑定支付宝账号
 */
public class ZFBAccountBindActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText edt_account, edt_name, edtPhone, edt_code;
    private TextView tv_submit, tvCode;
    /**
     * account and name hold the caller's prefill values and may be null for a first binding.
     */
    private String account;
    private String name;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        account = getIntent().getStringExtra("account");
        name = getIntent().getStringExtra("name");
        initView();
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.title_text);
        tv_title.setText("绑定支付宝账号");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        edtPhone = findViewById(R.id.edt_phone);
        tvCode = findViewById(R.id.tv_code);
        tvCode.setOnClickListener(this);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        edt_account = findViewById(R.id.edt_account);
        edt_name = findViewById(R.id.edt_name);
        edt_code = findViewById(R.id.edt_code);
        // All four fields share this activity as their TextWatcher; every view that setSubStatus
        // reads is looked up above, before the setText calls below can trigger it.
        edtPhone.addTextChangedListener(this);
        edt_account.addTextChangedListener(this);
        edt_name.addTextChangedListener(this);
        edt_code.addTextChangedListener(this);

        // A setText from code also fires afterTextChanged, so the submit state is computed once
        // when the screen opens.
        edtPhone.setText(HUtils.getBindPhone());
        if (!TextUtils.isEmpty(account)) {
            edt_account.setText(account);
        }
        if (!TextUtils.isEmpty(name)) {
            edt_name.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_code:
                // The phone is trimmed for this check and for the request, while setSubStatus
                // checks the untrimmed length, so a phone with a trailing space can get a code but
                // keeps submit disabled.
                if (edtPhone.getText().toString().trim().length() == 11) {
                    // The countdown starts before the request is sent and runs its full 60 seconds
                    // whatever the response.
                    startDownTimer();
                    getVerifyCode();
                } else {
                    toast("请输入11位手机号码");
                }
                break;
            case R.id.tv_submit:
                submitData();
                break;
        }
    }

    private void submitData() {
        // Hides the keyboard and shows progress; the callback's finish closes the progress again.
        hideSoftInput();
        showProgress();
        try {
            JSONObject json = new JSONObject();
            json.put("access_token", HUtils.getToken());
            json.put("account", edt_account.getText().toString());
            json.put("realName", edt_name.getText().toString());
            json.put("mobile", edtPhone.getText().toString());
            json.put("agent_id", HUtils.getAgentId());
            json.put("code", edt_code.getText().toString());
            BstRequestClient.getInstance().post_request(this, "/agent/addAliAccount", json, new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        Gson gson = BstRequestClient.getInstance().getGson();
                        BaseDataBean bean = gson.fromJson(s, BaseDataBean.class);
                        if (bean.getStatus() == 1) {
                            // The extra keys "account" and "name" must match what
                            // WithdrawalActivity.onActivityResult reads, and the values are the
                            // fields as typed.
                            Intent intent = new Intent();
                            intent.putExtra("account", edt_account.getText().toString());
                            intent.putExtra("name", edt_name.getText().toString());
                            // setResult must come before finish so that the caller receives this
                            // intent.
                            setResult(Activity.RESULT_OK, intent);
                            ZFBAccountBindActivity.this.finish();
                        }
                        ToastUtil.showShortToast(bean.getMsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startDownTimer() {
        // Runs 60 seconds with a tick each second; onTick turns the remaining milliseconds into
        // whole seconds, for example 45300 becomes 45, shows them through the wait-time string and
        // keeps the button disabled.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                int progress = (int) (l / 1000);
                tvCode.setTextColor(Color.parseColor("#cccccc"));
                tvCode.setText(getString(R.string.find_withdrawal_wait_time, progress));
                tvCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Re-enables the code button and restores its normal label once the countdown
                // ends.
                tvCode.setEnabled(true);
                tvCode.setTextColor(Color.parseColor("#416CE3"));
                tvCode.setText(getString(R.string.get_withdrawal_code));
            }
        }.start();
    }

    private void getVerifyCode() {
        hideSoftInput();
        showProgress();
        try {
            String telephone = edtPhone.getText().toString().trim();
            JSONObject jo = new JSONObject(true);
            // Sends the trimmed phone together with the selected area code.
            jo.put("tel", telephone);
            jo.put("city_id", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().post_request(this, "/user/sendcode", jo, new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        Gson gson = BstRequestClient.getInstance().getGson();
                        BaseDataBean bean = gson.fromJson(s, BaseDataBean.class);
                        // Only status 1 produces a toast here.
                        if (bean.getStatus() == 1) {
                            ToastUtil.showShortToast("发送成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideSoftInput() {

        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            if (im != null) {
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoftInput();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        setSubStatus();
    }

    private void setSubStatus() {
        // Example: a phone "12345678901", a code "123456" and non-empty account and name enable
        // submit, while a 5-digit code or a 12-character phone keeps it disabled.
        boolean isENable = !TextUtils.isEmpty(edt_account.getText().toString()) && !TextUtils.isEmpty(edt_name.getText().toString()) && !TextUtils.isEmpty(edtPhone.getText().toString())
                && edtPhone.getText().toString().length() == 11 && !TextUtils.isEmpty(edt_code.getText().toString()) && edt_code.getText().toString().length() == 6;
        tv_submit.setEnabled(isENable);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_zfb_account_bind;
    }
}
