/*
 * Lets the user withdraw money through payout type 1 or type 2, where type 2 also needs a bound
 * ZFB account. On start, beforeSetView reads the intent extras and wires the views. It then sends
 * two requests: getWithdrawal fills min, max, available, the note and the totals, and getStoreInfo
 * checks whether a ZFB account is already bound. setSubmitStatus enables the submit button from
 * the amount text, the chosen withdrawType and isBind. A tap on submit checks the amount against
 * min, max and available before submitData posts it, and binding goes through
 * ZFBAccountBindActivity, whose result updates account, the masked label and isBind.
 */
package com.fenrimex.team.ybyh.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.WithdrawalNoteBean;
import com.fenrimex.team.ybyh.ui.bean.store.StoreInfoBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Locale;

/**
 * 提现
 */
public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout fl_withdrawal_wx, fl_withdrawal_zfb;
    private TextView tv_zfb_withdrawal_to, tv_withdraw_zfb, tv_wx_withdrawal_to, tv_withdraw_wx;
    private View iv_wx, iv_zfb;
    private EditText edt_withdrawal;
    private TextView tv_total, tv_withdrawal, tv_submit, tv_binding, tv_change;
    //提现类型 1 微信  2 支付宝
    private int withdrawType = 1;
    //绑定支付宝账号信息
    private View fl_binding, v_binding;
    //支付宝请求码
    private static final int REQUEST_ZFB_BIND = 1000;
    //支付宝账号信息是否绑定
    private boolean isBind = false;
    //绑定账号
    private String account;
    //绑定账户名称
    private String true_name;
    //提现限制
    private String limitType;
    //余额
    private String totalAmount;
    //单笔提现金额限制
    private int min, max;
    //可提现金额
    private int available;
    private TextView tv_withdraw_note;


    /**
     * Opens this screen with limitType and money as the "limit" and "total" extras, which
     * beforeSetView reads back into limitType and totalAmount.
     */
    public static void getInstance(Context context, String limitType, String money) {
        Intent intent = new Intent(context, WithdrawalActivity.class);
        intent.putExtra("limit", limitType);
        intent.putExtra("total", money);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        limitType = getIntent().getStringExtra("limit");
        totalAmount = getIntent().getStringExtra("total");
        // initView must run before the two requests, because their callbacks write into tv_total,
        // tv_withdrawal, tv_withdraw_note, tv_binding and tv_change, which only initView looks up.
        initView();
        // Until this response arrives, min, max and available all stay 0, so a submit before then
        // fails the max check for any amount above 0.
        getWithdrawal();
        getStoreInfo();
    }

    /**
     * 显示提现说明
     */
    private void setNoteData(int min, int max, int freeze) {
        // Html.fromHtml turns the <br> tags into line breaks, and min, max and freeze are spliced
        // in as whole numbers; for example, min 10 and max 5000 give a second line stating a 10 to
        // 5000 yuan range per withdrawal.
        tv_withdraw_note.setText(Html.fromHtml("说明：<br>1、每月提现次数不限；<br>2、单笔提现金额最低" + min + "元，最高" + max + "元；<br>3、提交成功后，预计2个小时内到账；<br>4、限时活动：支付宝到账后，尊享专款免费提现额度；<br>5、系统冻结课时保证金" + freeze + "元，课时结束后可提现。"));
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.title_text);
        tv_title.setText("提现");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        fl_withdrawal_wx = findViewById(R.id.fl_withdrawal_wx);
        tv_wx_withdrawal_to = findViewById(R.id.tv_wx_withdrawal_to);
        tv_withdraw_wx = findViewById(R.id.tv_withdraw_wx);
        fl_withdrawal_zfb = findViewById(R.id.fl_withdrawal_zfb);
        tv_zfb_withdrawal_to = findViewById(R.id.tv_zfb_withdrawal_to);
        tv_withdraw_zfb = findViewById(R.id.tv_withdraw_zfb);
        tv_withdraw_note = findViewById(R.id.tv_withdraw_note);
        fl_withdrawal_wx.setOnClickListener(this);
        fl_withdrawal_zfb.setOnClickListener(this);
        //绑定账号信息
        fl_binding = findViewById(R.id.fl_binding);
        fl_binding.setOnClickListener(this);
        tv_binding = findViewById(R.id.tv_binding);
        tv_change = findViewById(R.id.tv_change);
        edt_withdrawal = findViewById(R.id.edt_withdrawal);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        // The binding row and its divider start hidden because type 1 is preselected below; only
        // choosing type 2 in onClick shows them.
        fl_binding.setVisibility(View.GONE);
        v_binding = findViewById(R.id.v_binding);
        v_binding.setVisibility(View.GONE);
        edt_withdrawal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so clearing the amount disables submit at once.
                setSubmitStatus();
            }
        });
        iv_wx = findViewById(R.id.iv_wx);
        iv_zfb = findViewById(R.id.iv_zfb);
        /**
         * 初始化微信提现选中
         */
        fl_withdrawal_wx.setSelected(true);
        tv_wx_withdrawal_to.setSelected(true);
        tv_withdraw_wx.setSelected(true);
        iv_wx.setVisibility(View.VISIBLE);
        tv_total = findViewById(R.id.tv_total);
        tv_withdrawal = findViewById(R.id.tv_withdrawal);

    }

    private void setSubmitStatus() {
        // Enabled only when the amount field is non-empty and isNeedBind passes; the size of the
        // amount is checked later, in onClick.
        tv_submit.setEnabled(!TextUtils.isEmpty(edt_withdrawal.getText().toString()) && isNeedBind());
    }

    /**
     * Returns whether the chosen type may submit: type 1 always may, and any other type only once
     * isBind is true.
     */
    private boolean isNeedBind() {
        if (withdrawType != 1) {
            return isBind;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_binding:
                // Passes the current account and name only when an account is known, so the bind
                // screen opens prefilled when changing an existing binding.
                Intent intent = new Intent(this, ZFBAccountBindActivity.class);
                if (!TextUtils.isEmpty(account)) {
                    intent.putExtra("account", account);
                    intent.putExtra("name", true_name);
                }
                // The result comes back through onActivityResult under REQUEST_ZFB_BIND.
                startActivityForResult(intent, REQUEST_ZFB_BIND);
                break;
            case R.id.fl_withdrawal_wx:
                // The guard makes a second tap on the already selected type do nothing; iv_wx and
                // iv_zfb switch between VISIBLE and INVISIBLE, so the hidden mark keeps its layout
                // space.
                if (withdrawType != 1) {
                    withdrawType = 1;
                    fl_withdrawal_wx.setSelected(true);
                    tv_wx_withdrawal_to.setSelected(true);
                    tv_withdraw_wx.setSelected(true);
                    iv_wx.setVisibility(View.VISIBLE);

                    fl_withdrawal_zfb.setSelected(false);
                    tv_zfb_withdrawal_to.setSelected(false);
                    tv_withdraw_zfb.setSelected(false);
                    iv_zfb.setVisibility(View.INVISIBLE);

                    fl_binding.setVisibility(View.GONE);
                    v_binding.setVisibility(View.GONE);
                    // Back on type 1, submit depends only on the amount being non-empty, since
                    // binding no longer matters.
                    setSubmitStatus();
                }

                break;
            case R.id.fl_withdrawal_zfb:
                if (withdrawType != 2) {
                    withdrawType = 2;
                    fl_withdrawal_wx.setSelected(false);
                    tv_wx_withdrawal_to.setSelected(false);
                    tv_withdraw_wx.setSelected(false);
                    iv_wx.setVisibility(View.INVISIBLE);

                    fl_withdrawal_zfb.setSelected(true);
                    tv_zfb_withdrawal_to.setSelected(true);
                    tv_withdraw_zfb.setSelected(true);
                    iv_zfb.setVisibility(View.VISIBLE);

                    fl_binding.setVisibility(View.VISIBLE);
                    v_binding.setVisibility(View.VISIBLE);
                    // On type 2, submit stays disabled until isBind is true.
                    setSubmitStatus();
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                if (!TextUtils.isEmpty(edt_withdrawal.getText().toString())) {
                    // Worked example: with min 10, max 5000 and available 300, an input of 400
                    // passes both range checks, fails the available check and shows the
                    // insufficient-amount toast, while 300 goes on to submitData.
                    int input_amount = Integer.parseInt(edt_withdrawal.getText().toString());
                    if (input_amount < min) {
                        ToastUtil.showShortToast("单笔提现金额最低" + min + "元");
                        return;
                    }
                    if (input_amount > max) {
                        ToastUtil.showShortToast("单笔提现金额最高" + max + "元");
                        return;
                    }
                    // The available check comes last, so an amount outside the single-withdrawal
                    // range gets the range message even when the balance is also too low.
                    if (input_amount <= available) {
                        submitData();
                    } else {
                        ToastUtil.showShortToast("可提现金额不足");
                    }
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not read; the bind screen sets result data only after a successful save,
        // and backing out without setResult delivers null data, so this branch runs only for a
        // saved binding.
        if (requestCode == REQUEST_ZFB_BIND && data != null) {
            account = data.getStringExtra("account");
            true_name = data.getStringExtra("name");
            if (!TextUtils.isEmpty(account)) {
                if (account.contains("@")) {
                    // Masks an account that contains "@": the first and last word characters
                    // before "@" and the domain are kept, and the middle becomes ****; for
                    // example, a local part "abcd" shows as "a****d".
                    tv_binding.setText(account.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4"));
                } else {
                    //正则表达式，手机号中间4位****代替
                    tv_binding.setText(account.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                }
                // isBind is set only for a non-empty returned account, so an empty result leaves
                // the earlier binding state unchanged.
                isBind = true;
                tv_change.setText("更换");
                setSubmitStatus();
            }
        }
    }

    private void submitData() {
        try {
            // fastjson's JSONObject(true) keeps the keys in insertion order in the posted body.
            JSONObject json = new JSONObject(true);
            json.put("access_token", HUtils.getToken());
            // 1 微信  2 支付宝
            json.put("account_type", withdrawType);
            // The amount is sent as the raw field text, not as the int parsed in onClick.
            json.put("amount", edt_withdrawal.getText().toString());
            json.put("agent_id", HUtils.getAgentId());


            BstRequestClient.getInstance().post_request(this, "/txLog/addTxlog", json, new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        Gson gson = BstRequestClient.getInstance().getGson();
                        BaseDataBean bean = gson.fromJson(s, BaseDataBean.class);
                        // Status 1 means success and closes the screen; the server message is
                        // toasted whether or not it succeeded.
                        if (1 == bean.getStatus()) {
                            WithdrawalActivity.this.finish();
                        }
                        ToastUtil.showShortToast(bean.getMsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取已绑定的支付宝账号
     */
    private void getStoreInfo() {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("id", HUtils.getAgentId());
            jsonObject.put("lat", HUtils.getLatLocSelect());
            jsonObject.put("lng", HUtils.getLongLocSelect());
            BstRequestClient.getInstance().post_request(WithdrawalActivity.this, "/agent/getone", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        Gson gson = BstRequestClient.getInstance().getGson();
                        BaseDataBean bean = gson.fromJson(response, BaseDataBean.class);
                        // The first parse only reads the status; the response is parsed again with
                        // a TypeToken so Gson can fill the generic data field as a StoreInfoBean.
                        if (1 == bean.getStatus()) {
                            TypeToken<BaseDataBean<StoreInfoBean>> typeToken = new TypeToken<BaseDataBean<StoreInfoBean>>() {
                            };
                            BaseDataBean<StoreInfoBean> base = gson.fromJson(response, typeToken.getType());
                            StoreInfoBean data = base.getData();
                            // An empty ali account and the string "0" both count as unbound.
                            if (!TextUtils.isEmpty(data.getAliAccount()) && !"0".equals(data.getAliAccount())) {
                                isBind = true;
                                account = data.getAliAccount();
                                true_name = data.getRealName();
                                if (account.contains("@")) {
                                    tv_binding.setText(account.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4"));
                                } else {
                                    //正则表达式，手机号中间4位****代替
                                    tv_binding.setText(account.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                                }
                                // The change wording replaces the bind wording once an account
                                // exists; the isBind set here reaches the submit button only on
                                // the next setSubmitStatus call, which an edit, a type switch or a
                                // bind result triggers.
                                tv_change.setText("更换");
                            } else {
                                isBind = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 可提现金额
     */
    private void getWithdrawal() {
        try {
            JSONObject json = new JSONObject(true);
            json.put("access_token", HUtils.getToken());
            json.put("agent_id", HUtils.getAgentId());

            BstRequestClient.getInstance().post_request(this, "/txLog/txDesc", json, new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        Gson gson = BstRequestClient.getInstance().getGson();
                        BaseDataBean bean = gson.fromJson(s, BaseDataBean.class);
                        if (1 == bean.getStatus()) {
                            TypeToken<BaseDataBean<WithdrawalNoteBean>> typeToken = new TypeToken<BaseDataBean<WithdrawalNoteBean>>() {
                            };
                            BaseDataBean<WithdrawalNoteBean> base = gson.fromJson(s, typeToken.getType());
                            WithdrawalNoteBean wd = base.getData();

                            // min and max feed both the click checks and the note text, and
                            // available is the ceiling checked before submitData.
                            min = wd.getMin();
                            max = wd.getMax();
                            setNoteData(wd.getMin(), wd.getMax(), wd.getFreeze());
                            available = wd.getAvailable();
                            // Locale.CHINA with %d prints whole numbers, so a total of 1200
                            // appears after the yuan sign as 1200.
                            tv_total.setText(String.format(Locale.CHINA, "课时总金额 ¥%d", wd.getTotal()));
                            tv_withdrawal.setText(String.format(Locale.CHINA, "可提现金额 ¥%d", wd.getAvailable()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {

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
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard after super.onDestroy; it acts only if some view still has focus and
        // a window token.
        hideSoftInput();
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            if (im != null) {
                // HIDE_NOT_ALWAYS closes the keyboard unless it was forced open; the null checks
                // above skip the call when no view is focused.
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_withdrawal;
    }
}
