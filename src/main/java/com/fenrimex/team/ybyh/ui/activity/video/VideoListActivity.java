/*
 * Shows video courses split into category tabs, with a search box and a share action. On start,
 * beforeSetView styles the status bar, wires the views, builds the share dialog and requests the
 * category list. The category response creates one VideoFragment per category, in response order,
 * and then binds the tab indicator to the pager. Typed search text reaches the fragment on the
 * current page after a 500 ms pause, while cleared text reaches it at once. The share button
 * fetches share data and opens ShareView only when the response status is 1.
 */
package com.fenrimex.team.ybyh.ui.activity.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.adapter.video.VideoPagerAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.ShareBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.bean.video.VideoTypeBean;
import com.fenrimex.team.ybyh.ui.fragment.video.VideoFragment;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.listener.ShareBack;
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
import com.fenrimex.team.ybyh.widge.ShareView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频课程界面
 */
public class VideoListActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    //类型指示器
    private MagicIndicator mic_video;
    /**
     * Page index, mFragments index and category list index all line up, so getCurrentItem() can
     * index mFragments directly.
     */
    private ViewPager vp_video;
    private EditText edt_search;
    /**
     * Visible only while the search box holds text; afterTextChanged toggles it.
     */
    private View fl_cancel;
    //分享
    private ShareView shareView;
    //存储fragment
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * 进入界面
     *
     * @param context 上下文
     */
    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, VideoListActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_video_list;
    }

    @Override
    protected void beforeSetView() {
        // initView runs before getTypeData because the category callback fills vp_video and
        // mic_video, which initView looks up.
        super.beforeSetView();
        //状态栏设置
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        //控件初始化
        initView();
        //分享弹窗
        initDialog();
        //获取分类数据
        getTypeData();
    }

    //弹窗相关初始化
    private void initDialog() {
        //分享
        if (shareView == null) {
            // Created at most once because of the null check; shareBack is a field initializer, so
            // it is already set when this runs.
            shareView = new ShareView(this, shareBack);
        }
    }

    /**
     * 控件初始化操作
     */
    private void initView() {
        //标题
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("视频课程");
        //返回键
        findViewById(R.id.ll_back).setOnClickListener(this);
        //分享
        findViewById(R.id.ll_more).setOnClickListener(this);
        //类型指示器
        mic_video = (MagicIndicator) findViewById(R.id.mic_video);
        //类型内容
        vp_video = (ViewPager) findViewById(R.id.vp_video);
        //搜索框
        edt_search = (EditText) findViewById(R.id.edt_search);
        //取消搜索
        fl_cancel = findViewById(R.id.fl_cancel);
        fl_cancel.setOnClickListener(this);
        //监听编辑框输入文字变化
        edt_search.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        // Handles the three views that initView registers with this listener.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // setText("") fires afterTextChanged with empty text, which hides this button and
            // sends the empty keyword to the current fragment.
            case R.id.fl_cancel:
                //清空编辑内容
                edt_search.setText("");
                break;
            case R.id.ll_more:
                //分享
                getShareData();
                break;
        }
    }

    //取分享链接
    private void getShareData() {
        // Catches JSONException from building the body; JSONObject(true) keeps the keys in
        // insertion order.
        try {
            //转json
            JSONObject valuesJson = new JSONObject(true);
            // The token and type "video" select which share content the server returns.
            valuesJson.put("access_token", HUtils.getToken());
            valuesJson.put("type", "video");
            //开始联网请求
            BstRequestClient.getInstance().post_request(VideoListActivity.this, "/share/lists", valuesJson, new RequestCallBack() {

                @Override
                public void onResponse(String json) {
                    try {
                        //解析状态
                        BaseDataBean base = BstRequestClient.getInstance().getGson().fromJson(json, BaseDataBean.class);
                        // The first parse reads only the status; the second parse, with a
                        // TypeToken, types data as ShareBean so the cast below holds.
                        if (1 == base.getStatus()) {
                            //请求成功回调
                            base = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseDataBean<ShareBean>>() {
                            }.getType());
                            // The dialog is filled with the returned links, title, description,
                            // images and user name, then shown.
                            if (shareView != null) {
                                ShareBean shareBean = (ShareBean) base.getData();
                                //显示图文分享弹窗
                                shareView.showImage_Url(shareBean.getShare_link(), shareBean.getShare_title(), shareBean.getShare_desc(),
                                        shareBean.getShare_image(), shareBean.getMini_share_link(), shareBean.getMini_share_image(),
                                        shareBean.getUser_name(), shareView.SHARE_URL_IMG);
                                shareView.show();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or showing, such as one from missing data,
                        // is printed and dropped, so no dialog appears.
                        e.printStackTrace();
                    }

                }

                // Network failure and completion have no handling, so a failed request shows
                // nothing to the user.
                @Override
                public void failed(Exception ex) {
                }

                @Override
                public void finish() {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    //刷新
    @Override
    public void afterTextChanged(Editable editable) {
        // Any non-empty text shows the clear button and restarts a 500 ms debounce. Clearing the
        // text cancels the pending search and pushes the empty keyword at once.
        if (editable.length() > 0) {
            fl_cancel.setVisibility(View.VISIBLE);
            //延时刷新
            if (delayRun != null) {
                //每次editText有变化的时候，则移除上次发出的延迟线程
                edt_search.removeCallbacks(delayRun);
            }
            // Each edit removes the pending run before posting a new one, so only the last edit in
            // a burst fires. Example: 'a' at t=0 posts for t=500; 'b' at t=300 cancels that and
            // posts for t=800; one search runs at t=800 with "ab".
            edt_search.postDelayed(delayRun, 500);
        } else {
            if (delayRun != null) {
                //每次editText有变化的时候，则移除上次发出的延迟线程
                edt_search.removeCallbacks(delayRun);
            }
            // Runs synchronously, so clearing the text resets the list without the 500 ms wait.
            delayRun.run();
            fl_cancel.setVisibility(View.GONE);
        }
    }

    //延时刷新
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            //获取当前页面
            int currentItem = vp_video.getCurrentItem();
            // Before categories load, mFragments is empty and the keyword is dropped. Only the
            // visible page's fragment gets the keyword; other pages keep the last one they were
            // given.
            if (mFragments != null && mFragments.size() > 0) {
                // The cast holds because initVpData adds only VideoFragment instances.
                VideoFragment fragment = (VideoFragment) mFragments.get(currentItem);
                //设置关键词
                fragment.setKeyword(edt_search.getText().toString());
            }
        }
    };

    /**
     * 获取类型数据
     */
    private void getTypeData() {
        try {
            //转json
            JSONObject valuesJson = new JSONObject(true);
            // The category request sends an empty body with no access token.
            BstRequestClient.getInstance().post_request(VideoListActivity.this, "/course/getCateList", valuesJson, new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        //解析状态
                        BaseDataBean base = BstRequestClient.getInstance().getGson().fromJson(s, BaseDataBean.class);
                        // Uses the same two-pass parse as the share request: status first, then
                        // data as a typed list.
                        if (1 == base.getStatus()) {
                            //解析分类数据
                            base = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseDataBean<List<VideoTypeBean>>>() {
                            }.getType());
                            // If data is null, initVpData throws in its loop and the catch below
                            // swallows it, leaving the pager and tabs empty. The pager gets its
                            // adapter before the indicator is built and bound.
                            final List<VideoTypeBean> data = (List<VideoTypeBean>) base.getData();
                            //加载数据
                            initVpData(data);
                            initMagicIndicator(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception ex) {
                }

                @Override
                public void finish() {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //设置指示器
    private void initMagicIndicator(final List<VideoTypeBean> data) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list yields zero tabs, so getTitleView is never asked for an index.
                return data == null ? 0 : data.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Titles switch between the normal and selected colours as the page changes.
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(data.get(index).getName());
                titleView.setTextSize(17);
                titleView.setNormalColor(Color.parseColor("#969799"));
                titleView.setSelectedColor(Color.parseColor("#323232"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager to that index, which is the same index
                        // in data and mFragments.
                        vp_video.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator creator = new LinePagerIndicator(context);
                creator.setRoundRadius(UIUtil.dip2px(context, 3.0));
                creator.setStartInterpolator(new AccelerateInterpolator());
                creator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                creator.setMode(2);
                creator.setLineHeight(UIUtil.dip2px(context, 4));
                creator.setLineWidth(UIUtil.dip2px(context, 34));
                creator.setColors(Color.parseColor("#FFC429"));
                return creator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // Every tab gets weight 1.0, so tabs share the width equally.
                return 1.0f;
            }
        });
        mic_video.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mic_video, vp_video);
    }

    private void initVpData(List<VideoTypeBean> data) {
        // One fragment per category, created from the category id in list order, so page i shows
        // data.get(i).
        for (VideoTypeBean item : data) {
            mFragments.add(VideoFragment.getInstance(item.getId()));
        }
        VideoPagerAdapter adapter = new VideoPagerAdapter(getSupportFragmentManager(), mFragments, data);
        // Setting the limit to the category count keeps every page's fragment alive while swiping,
        // at the cost of holding all of them in memory.
        vp_video.setOffscreenPageLimit(data.size());
        vp_video.setAdapter(adapter);
    }

    //分享回调
    private ShareBack shareBack = new ShareBack() {
        // The form argument is ignored; each outcome only shows a short toast.
        @Override
        public void shareSuccess(int form) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int form) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int form) {
            ToastUtil.showShortToast("分享取消");
        }
    };
}
