/*
 * Shows the result of a goods exchange. The point amount passed in by the caller is displayed,
 * then the user's profile is fetched from /user/index/getOne and its point balance is written to
 * shared preferences under user_point. Nothing on screen is redrawn from that response; it only
 * refreshes the stored balance.
 */
package com.fenrimex.team.ybyh.ui.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.UserBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.SharedPrefHelper;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GoodsExchangeSuccessActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Points passed through the "point" extra; 0 when the extra is absent.
     */
    private int point;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_exchange_success;
    }

    /**
     * 入口
     *
     * @param context
     */
    public static void getInstance(Context context, int point) {
        Intent intent = new Intent(context, GoodsExchangeSuccessActivity.class);
        // Read back in beforeSetView with the same "point" key.
        intent.putExtra("point", point);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Must be read before initView, which formats it into tv_integral, so 300 shows as
        // "300积分".
        point = getIntent().getIntExtra("point", 0);
        initView();
        getUserInfo();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("兑换结果");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_integral)).setText(point + "积分");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void getUserInfo() {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            BstRequestClient.getInstance().post_request(this, "/user/index/getOne", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        // Parsed once without a type to check status, then again with a TypeToken
                        // so the data field becomes a UserBean.
                        BaseDataBean data = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        if (data.getStatus() == 1) {
                            Type type = new TypeToken<BaseDataBean<UserBean>>() {
                            }.getType();
                            BaseDataBean<UserBean> userData = BstRequestClient.getInstance().getGson().fromJson(result, type);
                            UserBean user = userData.getData();
                            // The balance is stored only when status is 1. A different status or a
                            // parse error leaves the stored value unchanged, and failed does
                            // nothing.
                            SharedPrefHelper.putString(GoodsExchangeSuccessActivity.this, "user_point", user.getPoint());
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
