/*
 * Shows a list of strings handed over by the caller in a vertical RecyclerView under a fixed
 * title. getInstance packs the list into the launching Intent as a Serializable extra, and
 * beforeSetView reads it back, builds the views and then hands the list to the adapter. The
 * adapter is created in initView, so initView must run before initData.
 */
package com.fenrimex.team.ybyh.ui.activity.store;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.adapter.video.VideoTeacherAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;

import java.io.Serializable;
import java.util.List;

public class StoreQualifyActivity extends BaseActivity implements View.OnClickListener {
    private List<String> qualify;
    private VideoTeacherAdapter teacherAdapter;

    /**
     * The cast to Serializable throws ClassCastException unless the caller passes a serializable
     * List implementation such as ArrayList.
     */
    public static void getInstance(Context context, List<String> qualify) {
        Intent intent = new Intent(context, StoreQualifyActivity.class);
        intent.putExtra("qualify", (Serializable) qualify);
        context.startActivity(intent);
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_store_qualify;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();

        // The cast is unchecked, and a missing extra gives null, which initData passes straight to
        // the adapter.
        qualify = (List<String>) getIntent().getSerializableExtra("qualify");

        // initView creates teacherAdapter, which initData uses right after.
        initView();

        initData();
    }

    private void initData() {
        teacherAdapter.setNewData(qualify);
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("资质证书");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        RecyclerView rv_qualify = findViewById(R.id.rv_qualify);


        // Nested scrolling is turned off and the size is not fixed, so the list can size itself to
        // its content.
        rv_qualify.setLayoutManager(new LinearLayoutManager(this));
        //禁止其内套滑动
        rv_qualify.setNestedScrollingEnabled(false);

        rv_qualify.setHasFixedSize(false);

        rv_qualify.setFocusable(false);
        teacherAdapter = new VideoTeacherAdapter();
        teacherAdapter.bindToRecyclerView(rv_qualify);


    }

    @Override
    public void onClick(View v) {
        // The back button is the only view that registers this listener.
        if (v.getId() == R.id.ll_back) {
            finish();
        }

    }


}
