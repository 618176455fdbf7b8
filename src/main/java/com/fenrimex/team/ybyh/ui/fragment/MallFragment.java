/*
 * Builds a mall screen: two pages of goods lists under a tab indicator, a points header that
 * toggles the sort order, and a search entry. init only looks up views and wires clicks. The
 * pager, both child fragments and the indicator are created lazily the first time the fragment
 * becomes visible. The sort state in mSort is pushed to both child fragments on each header click.
 * The points text is re-read from HUtils.getPoint on resume, on visibility change and in
 * reFreshData.
 */
package com.fenrimex.team.ybyh.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.mall.GoodsSearchActivity;
import com.fenrimex.team.ybyh.ui.fragment.mall.MallGoodsFragment;
import com.fenrimex.team.ybyh.ui.fragment.mall.MallMineGoodsFragment;
import com.fenrimex.team.ybyh.utils.HUtils;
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

public class MallFragment extends LazyLoadFragment implements View.OnClickListener {
    private MagicIndicator mic_mall;
    private ViewPager vp_mall;
    private ImageView iv_up;
    private ImageView iv_down;
    private TextView tv_my_integral;
    /**
     * mFragments and mTitles are parallel lists: entry i of each describes page i, and both go to
     * the adapter together.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private MallGoodsFragment goodsFragment;
    private MallMineGoodsFragment mineGoodsFragment;
    /**
     * Sort state shared by both child fragments, one of 0, 1 or 2; it starts at 0 with both arrows
     * showing the layout's initial icons.
     */
    private int mSort = 0;
    /**
     * Takes no arguments and returns a fresh instance on each call.
     */
    public static MallFragment getInstance() {
        return new MallFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall;
    }

    @Override
    public void init(View view) {
        // Only view lookup happens here; the pager is built in onFragmentFirstVisible so its child
        // fragments are not created until the tab is first shown.
        initView(view);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        initVp();
    }

    private void initView(View view) {
        mic_mall = view.findViewById(R.id.mic_mall);
        vp_mall = view.findViewById(R.id.vp_mall);
        view.findViewById(R.id.cl_integral).setOnClickListener(this);
        iv_up = view.findViewById(R.id.iv_up);
        iv_down = view.findViewById(R.id.iv_down);
        view.findViewById(R.id.fl_search).setOnClickListener(this);
        tv_my_integral = view.findViewById(R.id.tv_my_integral);
    }

    private void initVp() {
        // Titles are added in the same order as the fragments below, because the adapter pairs
        // them by index.
        mTitles.add("积分兑换");
        mTitles.add("我可兑换");
        goodsFragment = MallGoodsFragment.getInstance();
        mFragments.add(goodsFragment);
        mineGoodsFragment = MallMineGoodsFragment.getInstance();
        mFragments.add(mineGoodsFragment);
        MyViewPagerAdapter vpAdapter = new MyViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        vp_mall.setAdapter(vpAdapter);
        // With only two pages, a limit of 2 keeps both child fragments attached instead of
        // destroying the one that is off-screen.
        vp_mall.setOffscreenPageLimit(2);
        // Runs after the lists are filled, because the navigator adapter's getCount and
        // getTitleView read mTitles.
        initMic();
    }

    private void initMic() {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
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
                        vp_mall.setCurrentItem(index);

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
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 34));
                indicator.setColors(Color.parseColor("#FFC429"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // Equal weights split the indicator's width evenly between the two titles.
                return 1.0f;
            }
        });
        mic_mall.setNavigator(commonNavigator);
        // Binding makes swipes on the pager move the indicator, while title clicks move the pager
        // through setCurrentItem.
        ViewPagerHelper.bind(mic_mall, vp_mall);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // The points text is refreshed on both show and hide, since isVisible is not checked.
        tv_my_integral.setText(HUtils.getPoint());
    }

    @Override
    public void onResume() {
        super.onResume();
        tv_my_integral.setText(HUtils.getPoint());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_integral:
                // Cycles the sort state 0 -> 1 -> 2 -> 0 and updates the arrow icons
                if (mSort == 0 || mSort == 1) {
                    if (mSort == 0) {
                        iv_up.setImageResource(R.drawable.icon_mall_integral_up_light);
                        iv_down.setImageResource(R.drawable.icon_mall_integral_down_gray);
                    }
                    if (mSort == 1) {
                        iv_up.setImageResource(R.drawable.icon_mall_integral_up_gray);
                        iv_down.setImageResource(R.drawable.icon_mall_integral_down_light);
                    }
                    mSort++;
                } else {
                    iv_up.setImageResource(R.drawable.icon_mall_integral_up_gray);
                    iv_down.setImageResource(R.drawable.icon_mall_integral_down_gray);
                    mSort = 0;
                }
                // Both lists receive the same value so the two pages always share one sort order.
                goodsFragment.setSort(mSort);
                mineGoodsFragment.setSort(mSort);
                break;
            case R.id.fl_search:
                GoodsSearchActivity.getInstance(mContext);
                break;
        }
    }

    public void reFreshData(){
        tv_my_integral.setText(HUtils.getPoint());
        // mineGoodsFragment is only assigned in initVp, so the null check skips the list refresh
        // before the pager exists; it is also skipped when the user is not logged in, while the
        // points text is updated either way.
        if(null != mineGoodsFragment && HUtils.isLogin()){
            mineGoodsFragment.refreshData();
        }
    }
}
