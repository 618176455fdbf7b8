/*
 * Shows one class-hour record as two swipeable tabs titled attended and not attended, each an
 * AttendanceFragment for the same course id with 0 or 1 as its second argument. beforeSetView
 * reads course_id from the launching intent and finds the views. iniVp then builds the fragment
 * and title lists and the pager adapter, and initMic builds a tab bar from the same titles and
 * binds it to the pager so swipes and tab taps stay in step. The order matters: the fragments need
 * course_id, and the tab bar reads mTitles, which must already be filled.
 */
package com.fenrimex.team.ybyh.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.fragment.mine.AttendanceFragment;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.ybyh.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.fenrimex.team.ybyh.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.ybyh.widge.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyClassHourInfoActivity extends BaseActivity implements View.OnClickListener {

    private MagicIndicator mic_detail;
    private ViewPager vp_detail;
    /**
     * The fragment at index i is shown under the title at index i of mTitles, so both lists must
     * be filled in the same order.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();

    private String course_id;

    /**
     * Launches the detail screen; course_id travels as the "course_id" extra that beforeSetView
     * reads back.
     */
    public static void getInstance(Context context, String course_id) {
        Intent intent = new Intent(context, MyClassHourInfoActivity.class);
        intent.putExtra("course_id", course_id);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_class_hour_info;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        // Read before iniVp runs, because both fragments are created with this id.
        course_id = getIntent().getStringExtra("course_id");

        initView();
        iniVp();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("课时详情");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        mic_detail = findViewById(R.id.mic_detail);
        vp_detail = findViewById(R.id.vp_detail);

    }

    private void iniVp() {
        mTitles.add("已出勤");
        mTitles.add("未出勤");
        // Both tabs show the same course; only the second argument tells the first fragment from
        // the second.
        mFragments.add(AttendanceFragment.getInstance(course_id, 0));
        mFragments.add(AttendanceFragment.getInstance(course_id, 1));
        MyViewPagerAdapter pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp_detail.setAdapter(pagerAdapter);
        initMic();
    }

    private void initMic() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles over the bar's width, and because getTitleWeight returns
        // 1 for every index, each tab gets an equal share.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count follows mTitles, so the bar shows one title per page.
                return null == mTitles ? 0 : mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title uses the normal grey when it is not selected and the darker colour
                // when it is selected.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitles.get(index));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(Color.parseColor("#969799"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#323232"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is captured for each title, so tapping a tab moves the pager to
                        // the matching page.
                        vp_detail.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Builds the underline drawn under the selected tab: 4dp high, 34dp wide, with 3dp
                // rounded ends, in the accent colour. The interpolators make its start edge
                // accelerate and its end edge decelerate as it slides between tabs.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 34));
                indicator.setColors(Color.parseColor("#FFC429"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }
        });
        mic_detail.setNavigator(commonNavigator);
        // Binds the indicator to the pager so page scrolls move the tab highlight.
        ViewPagerHelper.bind(mic_detail, vp_detail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
