/*
 * Home-page header widget that inflates layout_home_head straight into this FrameLayout. It then
 * registers itself as the click listener for the store-switch text and three entry frames, and
 * onClick dispatches those clicks by view id. The widget holds no state of its own.
 */
package com.fenrimex.team.ybyh.widge.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.widge.mybanner.Banner;

public class HomeHeadView extends FrameLayout implements View.OnClickListener {
    public HomeHeadView(@NonNull Context context) {
        // All constructors funnel into the three-argument one, so initView runs exactly once per
        // instance whichever one is used.
        this(context, null);
    }

    public HomeHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        // Passing this as root attaches the layout to this FrameLayout, so the returned view is
        // this view and the lookups below search its new children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_head, this);
        TextView tv_local_store = view.findViewById(R.id.tv_local_store);

        View tv_switch_store = view.findViewById(R.id.tv_switch_store);
        tv_switch_store.setOnClickListener(this);

        Banner banner_home = view.findViewById(R.id.banner_home);

        View fl_video = view.findViewById(R.id.fl_video);
        fl_video.setOnClickListener(this);
        View fl_student = view.findViewById(R.id.fl_student);
        fl_student.setOnClickListener(this);
        View fl_offline = view.findViewById(R.id.fl_offline);
        fl_offline.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the four views registered in initView have this listener, so only their ids arrive
        // here.
        switch (view.getId()) {
            case R.id.tv_switch_store:
                break;
            case R.id.fl_video:
                break;
            case R.id.fl_student:
                break;
            case R.id.fl_offline:
                break;
        }
    }

}
