/*
 * Collects a feedback text, a nickname and a phone number, checks that none is empty, and posts
 * them with the user's token to the feedback endpoint. initView finds the fields once; the submit
 * click validates them in a fixed order and calls toSubmit only when all three are present. The
 * server's status decides whether the screen closes, and its message is shown as a toast.
 */
package com.fenrimex.team.ybyh.ui.activity.set;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;

public class UserFeedbackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Input fields assigned in initView and read on submit.
     */
    private EditText edt_feedback;
    private EditText edt_nick;
    private EditText edt_phone;
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, UserFeedbackActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_feedback;
    }
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
    }
    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("用户反馈");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        edt_feedback = ((EditText) findViewById(R.id.edt_feedback));
        edt_nick = ((EditText) findViewById(R.id.edt_nick));
        edt_phone = ((EditText) findViewById(R.id.edt_phone));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                // Checks run in the order feedback, nickname, phone and stop at the first empty
                // field, showing that field's hint as the message; e.g. with nickname and phone
                // both empty, only the nickname hint appears. Text made only of spaces passes as
                // not empty.
                if (TextUtils.isEmpty(edt_feedback.getText().toString())){
                    ToastUtil.showShortToast(edt_feedback.getHint().toString());
                }else if (TextUtils.isEmpty(edt_nick.getText().toString())){
                    ToastUtil.showShortToast(edt_nick.getHint().toString());
                }else if (TextUtils.isEmpty(edt_phone.getText().toString())){
                    ToastUtil.showShortToast(edt_phone.getHint().toString());
                }else {
                    toSubmit();
                }

                break;
            default:
                break;
        }
    }
    private void toSubmit() {
        try {
            // The token is fetched from HUtils at submit time; the field values are read as typed,
            // without trimming.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("content", edt_feedback.getText().toString());
            jsonObject.put("nickname", edt_nick.getText().toString());
            jsonObject.put("mobile", edt_phone.getText().toString());
            BstRequestClient.getInstance().post_request(this, "/user/setting/feedback",
                    jsonObject,
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String responseInfo) {
                            try {
                                BstRequestClient client = BstRequestClient.getInstance();
                                // Parses the reply with the client's shared Gson into the common
                                // status and message bean.
                                BaseDataBean baseDataBean = client.getGson().fromJson(responseInfo, BaseDataBean.class);
                                // Status 1 closes the screen; the server message is toasted in
                                // either case, after finish on success.
                                if (baseDataBean.getStatus() == 1) {
                                    // Qualified with the activity because the callback declares
                                    // its own finish(), which an unqualified call here would reach
                                    // instead.
                                    UserFeedbackActivity.this.finish();
                                }
                                ToastUtil.showShortToast(baseDataBean.getMsg());
                            } catch (Exception e) {
                                // A parse failure is only printed, so no toast appears and the
                                // screen stays open.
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
            // A failure while building or sending the request is only printed; the user sees no
            // message.
            e.printStackTrace();
        }
    }

}
