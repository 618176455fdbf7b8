/*
 * Shows the signed-in user's practice group: a header with their avatar, the name "我", a role
 * label and a points total, above a pager of MyPracticeGroupFragment pages with a tab strip on
 * top. The group identity from HUtils sets both the role label and the tabs, and "admin" gets an
 * extra first "assistant" tab before the "member" tab. beforeSetView registers with EventBus,
 * builds the views, then the pager and tabs, then requests the points total. onDestroy
 * unregisters. Main-thread events either refresh every page after a member edit or reload the
 * total.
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

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.imwedge.CircleImageView;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.mine.TotalIntegralBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.event.EventConfig;
import com.fenrimex.team.ybyh.ui.fragment.mine.MyPracticeGroupFragment;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageUtil;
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
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.MyViewPagerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPracticeGroupActivity extends BaseActivity implements View.OnClickListener {
    private MagicIndicator mic_group;
    private ViewPager vp_group;
    /**
     * mFragments and mTitles are filled side by side in iniVp, so index i of one matches index i
     * of the other; the pager adapter and the tab strip both read them by position.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    private TextView tv_integral;

    /**
     * Opens the screen with a plain explicit Intent and no extras; everything shown comes from
     * HUtils and the server.
     */
    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, MyPracticeGroupActivity.class));
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Registered before the views are built and undone in onDestroy, so onMoonEvent receives
        // events for the activity's whole life.
        EventBus.getDefault().register(this);
        initView();
        iniVp();
        // Must run after initView, because the response writes into tv_integral, which initView
        // looks up.
        getTotalIntegral();
    }

    private void initView() {
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("我的练习小组");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        mic_group = findViewById(R.id.mic_group);
        vp_group = findViewById(R.id.vp_group);

        CircleImageView civ_avatar = findViewById(R.id.civ_avatar);
        TextView tv_user_name = findViewById(R.id.tv_user_name);
        TextView tv_role = findViewById(R.id.tv_role);
        tv_integral = findViewById(R.id.tv_integral);
        ImageUtil.loadHeadImage(this, HUtils.getUsetHead(), civ_avatar);
        tv_user_name.setText("我");
        // Any identity other than "admin", including null, shows the label "副组长"; calling equals
        // on the literal avoids a null check.
        tv_role.setText("admin".equals(HUtils.getUserGroupIdentify()) ? "组长" : "副组长");
    }

    private void iniVp() {
        // 添加页卡标题
        if ("admin".equals(HUtils.getUserGroupIdentify())) {
            mTitles.add("副组长");
        }
        mTitles.add("学员");
        // 添加页卡视图集合
        if ("admin".equals(HUtils.getUserGroupIdentify())) {
            mFragments.add(MyPracticeGroupFragment.getInstance("assistant", true));
        }
        mFragments.add(MyPracticeGroupFragment.getInstance("member", true));

        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp_group.setAdapter(myViewPagerAdapter);

        // Called after setAdapter, so ViewPagerHelper.bind in initMic links the tab strip to a
        // pager that already holds its pages.
        initMic();
    }

    private void initMic() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode with a weight of 1 for each title spreads the tabs evenly across the width:
        // one tab fills it and two split it in half.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Gives 0 tabs if the title list is null.
                return mTitles == null ? 0 : mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Each title is taken by its index, and tapping it moves the pager to that same
                // index, which the listener captures as final.
                simplePagerTitleView.setText(mTitles.get(index));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(Color.parseColor("#969799"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#323232"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vp_group.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Corner radius, line height and width are given in dp and converted to pixels for
                // the current screen density.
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
                return 1f;
            }
        });
        mic_group.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mic_group, vp_group);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig eventConfig) {
        switch (eventConfig) {
            case EDIT_GROUP_MEMBER_SUC:
                // Each entry is cast to MyPracticeGroupFragment, which holds because iniVp adds
                // only that type; after a member edit every page reloads its list.
                if (mFragments != null && mFragments.size() > 0) {
                    for (Fragment fragment : mFragments) {
                        ((MyPracticeGroupFragment) fragment).setRefreshData();
                    }
                }
                break;

            // Lets other screens ask for the points header to be reloaded without holding a
            // reference to this activity.
            case GET_TOTAL_INTEGRAL:
                getTotalIntegral();
                break;
        }
    }

    /**
     * 获取总积分
     */
    private void getTotalIntegral() {
        try {
            // The true argument makes the fastjson object keep its keys in insertion order.
            JSONObject paramObj = new JSONObject(true);
            paramObj.put("access_token", HUtils.getToken());

            BstRequestClient.getInstance().post_request(this, "/user/group/memberDevotePoints", paramObj, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        Gson gson = BstRequestClient.getInstance().getGson();
                        // The body is parsed twice: first as a raw BaseDataBean to read the
                        // status, then, only when the status is 1, with a TypeToken so that data
                        // comes back typed as TotalIntegralBean.
                        BaseDataBean dataBean = gson.fromJson(response, BaseDataBean.class);

                        if (1 == dataBean.getStatus()) {
                            BaseDataBean<TotalIntegralBean> resultObj = gson.fromJson(response, new TypeToken<BaseDataBean<TotalIntegralBean>>() {
                            }.getType());

                            TotalIntegralBean totalIntegralBean = resultObj.getData();

                            if (totalIntegralBean != null) {
                                // For a total of 120 this shows "积分：120"; %s formats whatever type
                                // getTotal returns.
                                tv_integral.setText(String.format("积分：%s", totalIntegralBean.getTotal()));
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged, and the previous points text stays in
                        // place.
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception exception) {

                }

                @Override
                public void finish() {
                    // Closes the progress indicator when the request ends.
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in beforeSetView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_practice_group;
    }
}
