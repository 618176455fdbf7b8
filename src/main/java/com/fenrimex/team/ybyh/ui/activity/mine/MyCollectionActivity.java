/*
 * Shows the user's saved items in three swipeable tabs: video courses, offline courses and student
 * posts, each backed by its own fragment that is given a type string. beforeSetView sets the
 * status bar and finds the views. iniVp then fills matching title and fragment lists, builds the
 * pager adapter and calls initMic, which makes a tab bar from the titles and binds it to the pager
 * so swipes and taps stay in step. The titles must be filled before the tab bar is built, because
 * its count and labels are read from mTitles.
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
import com.fenrimex.team.ybyh.ui.fragment.mine.MyCollectionOfflineFragment;
import com.fenrimex.team.ybyh.ui.fragment.mine.MyCollectionStudentFragment;
import com.fenrimex.team.ybyh.ui.fragment.mine.MyCollectionVideoFragment;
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

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener{

    private MagicIndicator mic_collection;
    private ViewPager vp_collection;
    /**
     * The fragment at index i is shown under the title at index i of mTitles, so both lists must
     * be kept in the same order.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();

    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, MyCollectionActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        iniVp();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("我的收藏");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        mic_collection = findViewById(R.id.mic_collection);
        vp_collection = findViewById(R.id.vp_collection);

    }


    private void iniVp() {
        mTitles.add("视频课程");
        mTitles.add("线下课程");
        mTitles.add("学员风采");
        // Each fragment gets the type string for its tab: "video", "course" or "post". The order
        // here must match the titles above.
        mFragments.add(MyCollectionVideoFragment.getInstance("video"));
        mFragments.add(MyCollectionOfflineFragment.getInstance("course"));
        mFragments.add(MyCollectionStudentFragment.getInstance("post"));
        MyViewPagerAdapter pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        // With three pages, no page is more than two positions from the current one, so a limit of
        // 3 keeps all three fragments alive instead of rebuilding them on swipe.
        vp_collection.setOffscreenPageLimit(3);
        vp_collection.setAdapter(pagerAdapter);
        initMic();
    }

    private void initMic() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the bar, and the weight of 1 returned for every
        // index gives each of the three tabs an equal share.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows mTitles, so it stays equal to the number of pages.
                return null == mTitles ? 0 : mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // The label comes from the title at the same index as its page, and the click
                // handler below uses that index too.
                simplePagerTitleView.setText(mTitles.get(index));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(Color.parseColor("#969799"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#323232"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is captured for each title, so a tap selects the matching page.
                        vp_collection.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Same underline style as the class-hour detail tabs, but 50dp wide; it is 4dp
                // high with 3dp rounded ends, and it slides between tabs with an accelerating
                // start edge and a decelerating end edge.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 50));
                indicator.setColors(Color.parseColor("#FFC429"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }
        });
        mic_collection.setNavigator(commonNavigator);
        // Links pager scrolling to the indicator so the selected tab follows swipes.
        ViewPagerHelper.bind(mic_collection, vp_collection);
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
