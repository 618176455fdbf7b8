/*
 * Shows points detail as two swipeable pages, income and expense, each a fragment in a ViewPager
 * under a tab strip. Titles and fragments are kept in two lists filled in the same order, so index
 * i of one matches index i of the other. The strip's adapter reads the titles list, so it is built
 * only after that list is filled. Tapping a tab selects its page, and ViewPagerHelper ties the
 * strip to the pager so that swiping moves the indicator line.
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
import com.fenrimex.team.ybyh.ui.fragment.mine.IntegralDetailExpendFragment;
import com.fenrimex.team.ybyh.ui.fragment.mine.IntegralDetailIncomeFragment;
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
import com.fenrimex.team.ybyh.widge.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class IntegralDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Pages and titles pair by index, and MyViewPagerAdapter receives both lists together.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();//标题集合
    private MagicIndicator mic_detail;
    private ViewPager vp_detail;

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, IntegralDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        // initView must run first, because iniVp and initMic use the views it finds.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        iniVp();
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.title_text);
        tv_title.setText("积分明细");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        mic_detail = findViewById(R.id.mic_detail);
        vp_detail = findViewById(R.id.vp_detail);
    }

    private void iniVp() {
        mTitles.add("收入");
        mTitles.add("支出");

        // Fragments are added in the same order as the titles, income first, so page 0 carries the
        // first title.
        mFragments.add(IntegralDetailIncomeFragment.getInstance());
        mFragments.add(IntegralDetailExpendFragment.getInstance());
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp_detail.setAdapter(adapter);
        // Called last because getCount and getTitleView read mTitles, which is filled by this
        // point.
        initMic();
    }

    private void initMic() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        //自适应模式
        commonNavigator.setAdjustMode(true);
        //适配器
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            //总数量
            @Override
            public int getCount() {
                return mTitles == null ? 0 : mTitles.size();
            }

            //tab 的展示
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                //大小缩放变换
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                // Each tab shows the title at its own index, and tapping it selects the page at
                // the same index.
                titleView.setText(mTitles.get(index));
                titleView.setTextSize(17);
                titleView.setNormalColor(Color.parseColor("#969799"));
                titleView.setSelectedColor(Color.parseColor("#323232"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The final index captured here lets each listener remember its own page.
                        vp_detail.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            //设置指示器
            @Override
            public IPagerIndicator getIndicator(Context context) {
                // With MODE_EXACTLY, the line uses the fixed 34 dp width set below rather than the
                // width of the title.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // The accelerating start and decelerating end let the line's two edges move at
                // different rates during a swipe.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                //线条高度
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                //线条宽度
                indicator.setLineWidth(UIUtil.dip2px(context, 34));
                //线条颜色
                indicator.setColors(Color.parseColor("#FFC429"));
                return indicator;
            }

            // Each tab returns the same weight of 1; with adjust mode on, the two tabs get half
            // the strip width each.
            @Override
            public float getTitleWeight(Context context, int index) {
                /**
                 * 设置tab的自动填充宽度 1-0
                 */
                return 1f;
            }
        };
        commonNavigator.setAdapter(adapter);
        mic_detail.setNavigator(commonNavigator);
        // bind forwards pager scroll and selection events to the indicator, so the line follows
        // swipes.
        ViewPagerHelper.bind(mic_detail, vp_detail);
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener.
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_integral_detail;
    }
}
