/*
 * Settings screen for three notification switches (comment, praise letter and info push). Each
 * switch is an icon that swaps between a lit and a gray drawable when tapped. The on/off states
 * are held only in this activity's boolean fields, so each new instance of the screen starts with
 * all three off.
 */
package com.fenrimex.team.ybyh.ui.activity.set;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;

public class InfoPushSetActivity extends BaseActivity
        implements View.OnClickListener {

    private ImageView iv_comment;
    private ImageView iv_praise_letter;
    private ImageView iv_info_push;
    /**
     * Toggle states shown by the icons, all starting as false. A tap on an icon flips its state.
     */
    private boolean isComment;
    private boolean isPraise;
    private boolean isPush;

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, InfoPushSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_info_push_set;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.title_text);
        tvTitle.setText("推送消息");

        findViewById(R.id.ll_back).setOnClickListener(this);
        // The title bar's right-hand button is hidden because this screen has no extra action.
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        iv_comment = findViewById(R.id.iv_comment);
        iv_comment.setOnClickListener(this);
        iv_praise_letter = findViewById(R.id.iv_praise_letter);
        iv_praise_letter.setOnClickListener(this);
        iv_info_push = findViewById(R.id.iv_info_push);
        iv_info_push.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_comment:
                // Each case flips its field first and then redraws the icon from the new value, so
                // after a tap the drawable always matches the field.
                isComment = !isComment;
                setSwitch(iv_comment, isComment);
                break;
            case R.id.iv_praise_letter:
                isPraise = !isPraise;
                setSwitch(iv_praise_letter, isPraise);
                break;
            case R.id.iv_info_push:
                isPush = !isPush;
                setSwitch(iv_info_push, isPush);
                break;
        }
    }

    /**
     * Shows the lit drawable for true and the gray one for false; it only changes the image.
     */
    private void setSwitch(ImageView view, boolean isOpen) {
        view.setImageResource(isOpen ? R.drawable.icon_set_switch_light : R.drawable.icon_set_switch_gray);
    }
}
