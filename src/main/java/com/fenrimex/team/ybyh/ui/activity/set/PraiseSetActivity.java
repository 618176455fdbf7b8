/*
 * Lets the user write a review and send it to the server. Submit first checks that the box is not
 * empty, reusing the input's hint as the warning toast. It then posts the token and content to the
 * good-comment endpoint. A status of 1 closes the screen, and the server message is shown as a
 * toast for every parsed response. On a network failure the screen stays open and the typed text
 * is kept.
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

public class PraiseSetActivity extends BaseActivity implements View.OnClickListener {

    private EditText edt_praise;

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, PraiseSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_praise_set;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.title_text);
        tvTitle.setText("赐予好评");

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        edt_praise = findViewById(R.id.edt_praise);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                // Only a zero-length string is refused; text made only of spaces passes and is
                // sent.
                if (TextUtils.isEmpty(edt_praise.getText().toString())) {
                    ToastUtil.showShortToast(edt_praise.getHint().toString());
                } else {
                    toSubmit();
                }
                break;
        }
    }

    private void toSubmit() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("content", edt_praise.getText().toString());
            BstRequestClient.getInstance().post_request(this, "/user/setting/goodComment", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {

                    try {
                        // Only status and msg are read here, so the untyped parse is enough.
                        BaseDataBean dataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        if (dataBean.getStatus() == 1) {
                            // The call is qualified with the activity because the anonymous
                            // callback has its own finish method, which a bare finish() would call
                            // instead. The toast below still shows after closing, with the server
                            // message for success as well as other statuses.
                            PraiseSetActivity.this.finish();
                        }
                        ToastUtil.showShortToast(dataBean.getMsg());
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
}
