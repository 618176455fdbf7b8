/*
 * Lets the user request a refund for an offline course, showing the course card and sending the
 * course id to the server. The card is filled from a MyCourseBean under the "course" extra, while
 * getInstance puts only an int "id"; when started that way, the card keeps its layout defaults and
 * the id fallback supplies the request. When the server returns status 1, the screen sets
 * RESULT_OK and closes. The server message is toasted after every parsed response.
 */
package com.fenrimex.team.ybyh.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.mine.MyCourseBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;

import java.util.Locale;

/**
 * description: 申请退款
 */
public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_price;
    private TextView tv_total;
    private TextView tv_left;
    private TextView tv_refund_num;
    private RoundImageCommonView riv_bg;
    /**
     * Null when the activity was started through getInstance, because that method adds no "course"
     * extra.
     */
    private MyCourseBean courseBen;

    /**
     * Puts only the course id, so initData returns early and applyRefund uses this id.
     */
    public static void getInstance(Context context, int id) {
        Intent intent = new Intent(context, ApplyRefundActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Read before initView and initData run, because both the null check and the card text
        // depend on it.
        courseBen = (MyCourseBean) getIntent().getSerializableExtra("course");
        initView();
        initData();
    }

    private void initData() {
        // Without a course bean, every card view keeps whatever the layout defines.
        if (courseBen == null) {
            return;
        }
        ImageUtil.loadImageMemory(this, courseBen.getCover_middle_image(), riv_bg);
        tv_title.setText(courseBen.getName());
        tv_price.setText(String.format("¥%s", courseBen.getPrice()));
        // Locale.CHINA fixes the digit formatting, so a total of 12 becomes "共12节" and 3 remaining
        // becomes "3节".
        tv_total.setText(String.format(Locale.CHINA, "共%d节", courseBen.getTotal_times()));
        tv_left.setText(String.format(Locale.CHINA, "%d节", courseBen.getLeft_times()));
        tv_refund_num.setText(String.format("¥%s", courseBen.getRefund_amount()));
    }

    private void initView() {
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("申请退款");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.tv_apply_refund).setOnClickListener(this);
        TextView tv_status = (TextView) findViewById(R.id.tv_status);
        tv_status.setText("线下课程");
        riv_bg = (RoundImageCommonView) findViewById(R.id.riv_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_refund_num = (TextView) findViewById(R.id.tv_refund_num);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_apply_refund:
                applyRefund();
                break;
        }
    }

    /**
     * Sends the refund request for the course id; it takes the id from courseBen, or from the
     * int "id" extra when the course extra is absent.
     */
    private void applyRefund() {
        try {
            JSONObject jObject = new JSONObject(true);
            jObject.put("access_token", HUtils.getToken());
            // Prefers the bean's id; otherwise it uses the int extra, and sends 0 when neither is
            // present.
            jObject.put("id", courseBen != null ? courseBen.getId() : getIntent().getIntExtra("id", 0));
            BstRequestClient.getInstance().post_request(ApplyRefundActivity.this,
                    "/user/course/userUpdateCourse", jObject, new RequestCallBack() {
                        @Override
                        public void failed(Exception e) {
                        }

                        @Override
                        public void finish() {
                        }

                        @Override
                        public void onResponse(String response) {
                            BaseDataBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                            if (bean.getStatus() == 1) {
                                // The RESULT_OK result reaches a caller only if that caller
                                // started this activity for a result.
                                setResult(RESULT_OK);
                                ApplyRefundActivity.this.finish();
                            }

                            // Runs for success and failure alike, so the user always sees the
                            // server's message, even while the activity is closing.
                            ToastUtil.showShortToast(bean.getMsg());
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_apply_refund;

    }

}
