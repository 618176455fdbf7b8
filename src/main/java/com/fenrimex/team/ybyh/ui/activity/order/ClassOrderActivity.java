/*
 * Shows the user's course orders in three swipeable tabs: unfinished, finished, and refund or
 * after-sales. The title list and the fragment list are filled in matching order; the pager
 * adapter pairs them by index, and the magic-indicator navigator reads its tab count and labels
 * from the titles. The indicator is then bound to the pager, so taps on titles and swipes on pages
 * stay in step. The only click this activity handles itself is the back button.
 */
package com.fenrimex.team.ybyh.ui.activity.order;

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
import com.fenrimex.team.ybyh.ui.fragment.order.ClassOrderFragment;
import com.fenrimex.team.ybyh.ui.fragment.order.ClassOrderRefundFragment;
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

/**
 * description: 课程订单
 */
public class ClassOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This list and mTitles must keep the same length and order: the fragment at index i is shown
     * under the title at index i.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private MagicIndicator mic_detail;
    private ViewPager vp_detail;

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, ClassOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        initView();
        // The views must be looked up before iniVp, which uses vp_detail and mic_detail.
        iniVp();
    }

    private void initView() {
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("课程订单");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        mic_detail = (MagicIndicator) findViewById(R.id.mic_detail);
        vp_detail = (ViewPager) findViewById(R.id.vp_detail);
    }

    private void iniVp() {
        mTitles.add("未完成");
        mTitles.add("已完成");
        mTitles.add("退款售后");
        // The two order-list pages differ only in the argument passed to getInstance; 1 sits under
        // the "未完成" title and 2 under "已完成".
        mFragments.add(ClassOrderFragment.getInstance(1));
        mFragments.add(ClassOrderFragment.getInstance(2));
        mFragments.add(ClassOrderRefundFragment.getInstance());
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp_detail.setAdapter(myViewPagerAdapter);
        // The pager keeps this many pages on each side of the current one; with only three pages,
        // all of them stay created while the user switches tabs.
        vp_detail.setOffscreenPageLimit(3);
        // Built after the pager has its adapter and the titles are filled, because the navigator's
        // count comes from mTitles.
        initMic();

    }

    private void initMic() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode stretches the tabs across the full width; because getTitleWeight returns 1
        // for every index, the three tabs get equal widths.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // mTitles is created when declared, so this returns the number of added titles,
                // which is 3 here.
                return mTitles == null ? 0 : mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitles.get(index));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(Color.parseColor("#969799"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#323232"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp_detail.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // In MODE_EXACTLY the line is always 34 dp wide, whatever the title's text width;
                // it is 4 dp tall with 3 dp rounded corners.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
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
        // Binding forwards the pager's scroll and selection events to the indicator, so swiping
        // moves the underline and the selected title.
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

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_class_order;

    }
}
