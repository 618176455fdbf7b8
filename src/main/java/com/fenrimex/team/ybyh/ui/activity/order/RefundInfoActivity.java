/*
 * Shows the refund status of a course passed in as a MyCourseBean under the "course" extra. It
 * fills the same course card as the refund application screen, then picks a heading from the
 * course status. Only status 5 reveals the refund block with the refunded amount.
 */
package com.fenrimex.team.ybyh.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.mine.MyCourseBean;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;

import java.util.Locale;

/**
 * description: 退款详情
 */
public class RefundInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_price;
    private TextView tv_total;
    private TextView tv_left;
    private TextView tv_refund_num;
    private RoundImageCommonView riv_bg;
    private MyCourseBean courseBen;
    private TextView tv_refund_title;
    private View cl_refund;
    private TextView tv_refund_amount;


    /**
     * The "course" key must match the key beforeSetView reads with getSerializableExtra.
     */
    public static void getInstance(Context context, MyCourseBean courseBen) {
        Intent intent = new Intent(context, RefundInfoActivity.class);
        intent.putExtra("course", courseBen);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Read before initView and initData, because initData returns early when it is null.
        courseBen = (MyCourseBean) getIntent().getSerializableExtra("course");
        initView();
        initData();
    }

    private void initView() {
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("退款详情");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        TextView tv_status = (TextView) findViewById(R.id.tv_status);
        tv_status.setText("退款信息");
        riv_bg = (RoundImageCommonView) findViewById(R.id.riv_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_refund_num = (TextView) findViewById(R.id.tv_refund_num);
        tv_refund_title = (TextView) findViewById(R.id.tv_refund_title);
        cl_refund = findViewById(R.id.cl_refund);
        tv_refund_amount = (TextView) findViewById(R.id.tv_refund_amount);
    }

    private void initData() {
        // Without a course, the card and heading keep the layout's own content.
        if (courseBen == null) {
            return;
        }
        ImageUtil.loadImageMemory(this, courseBen.getCover_middle_image(), riv_bg);
        tv_title.setText(courseBen.getName());
        tv_price.setText(String.format("¥%s", courseBen.getPrice()));
        tv_total.setText(String.format(Locale.CHINA, "共%d节", courseBen.getTotal_times()));
        tv_left.setText(String.format(Locale.CHINA, "%d节", courseBen.getLeft_times()));
        tv_refund_num.setText(String.format("¥%s", courseBen.getRefund_amount()));

        // Statuses 2, 3 and 4 all show the pending message, 5 shows success and 6 shows failure;
        // any other status leaves the heading and refund block unchanged.
        if (courseBen.getStatus() == 2 || courseBen.getStatus() == 3 || courseBen.getStatus() == 4) {
            tv_refund_title.setText("您已发起退款申请，请耐心等待…");
        } else if (courseBen.getStatus() == 5) {
            // The block is only ever made visible here and never hidden, so for every other status
            // it stays as the layout defines it.
            cl_refund.setVisibility(View.VISIBLE);
            tv_refund_title.setText("退款成功");
            // The same amount is shown twice, on the card and in this block; for example, 120
            // appears as "¥120" in both places.
            tv_refund_amount.setText(String.format("¥%s", courseBen.getRefund_amount()));
        } else if (courseBen.getStatus() == 6) {
            tv_refund_title.setText("退款失败");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_refund_info;
    }

}
