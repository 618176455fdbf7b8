/*
 * Shows offline courses as tabbed pages, one page per course category, with a search box and a
 * share button. beforeSetView reads agent_id and origin from the intent, then wires the views,
 * creates the share dialog and requests the category list. That order matters because the response
 * callback fills vp_video and mic_video. The response builds one OfflineFragment per category into
 * mFragments and the pager, then a tab strip bound to the same pager, so tab i and page i come
 * from category i. Typing in the search box is debounced by 500 ms, and the current text is then
 * handed to the fragment on the current page.
 */
package com.fenrimex.team.ybyh.ui.activity.offline;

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
import com.fenrimex.team.ybyh.ui.fragment.offline.OfflineFragment;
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
 * 线下课程列表页
 */
public class OfflineListActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText edt_search;
    private View fl_cancel;
    private MagicIndicator mic_video;
    private ViewPager vp_video;
    //来源
    private int mOrigin;

    /**
     * One fragment per category, in the order of the category list, so a pager index also indexes
     * this list. It is filled by initVpData and read by delayRun.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    //代理人id
    private String agent_id;

    /**
     * Created once in initDialog and reused for every share click.
     */
    private ShareView shareView;
    /**
     * Receives the share outcome from ShareView; each callback only shows a toast for success,
     * failure or cancel.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int platform) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int platform) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int platform) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    /**
     * Puts no "origin" extra, so beforeSetView falls back to an origin of 0.
     */
    public static void getInstance(Context context, String agent_id) {
        Intent intent = new Intent(context, OfflineListActivity.class);
        intent.putExtra("agent_id", agent_id);
        context.startActivity(intent);
    }

    /**
     * The origin is passed on unchanged to every OfflineFragment created in initVpData.
     */
    public static void getInstance(Context context, String agent_id,int origin) {
        Intent intent = new Intent(context, OfflineListActivity.class);
        intent.putExtra("agent_id", agent_id);
        intent.putExtra("origin", origin);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_offline_list;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        agent_id = getIntent().getStringExtra("agent_id");
        // Defaults to 0 when the extra is absent.
        mOrigin = getIntent().getIntExtra("origin",0);
        // initView must run before getTypeData, because the category response uses vp_video and
        // mic_video.
        initView();
        initDialog();
        getTypeData();
    }

    /**
     * 初始化分享弹窗
     */
    private void initDialog() {
        // The null check keeps an existing dialog if this is ever called again.
        if (shareView == null)
            shareView = new ShareView(this, shareBack);
    }


    private void initView() {
        //设置标题
        TextView tv_title = findViewById(R.id.title_text);
        tv_title.setText("线下课程");
        //返回
        View ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        //分享
        View ll_more = findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);

        mic_video = (MagicIndicator) findViewById(R.id.mic_video);
        vp_video = (ViewPager) findViewById(R.id.vp_video);

        edt_search = (EditText) findViewById(R.id.edt_search);
        fl_cancel = findViewById(R.id.fl_cancel);
        fl_cancel.setOnClickListener(this);
        // The activity is its own TextWatcher; only afterTextChanged does any work.
        edt_search.addTextChangedListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                // Each click sends a fresh request to the server; the dialog opens only from the
                // response.
                getShareData();
                break;
            case R.id.fl_cancel:
                // Clearing the text fires afterTextChanged with an empty value, which hides this
                // button and pushes an empty keyword to the current page.
                edt_search.setText("");
                break;
        }
    }

    private void getShareData() {
        JSONObject json = null;
        try {
            // The fastjson JSONObject(true) constructor keeps keys in insertion order.
            json = new JSONObject(true);
            json.put("access_token", HUtils.getToken());
            //课程分享
            json.put("type", "course");
            BstRequestClient.getInstance().post_request(OfflineListActivity.this,
                    "/share/lists", json, new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                // Parsed first without a type only to read the status. The typed
                                // parse runs only when status is 1; other statuses and parse
                                // errors show nothing.
                                BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                                int status = baseDataBean.getStatus();
                                if (1 == status) {
                                    BaseDataBean<ShareBean> shareDataBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseDataBean<ShareBean>>() {
                                    }.getType());
                                    if (shareView != null) {
                                        ShareBean data = shareDataBean.getData();
                                        // The ShareBean fields are handed to the dialog in the
                                        // SHARE_URL_IMG mode before it is shown.
                                        shareView.showImage_Url(data.getShare_link(), data.getShare_title(), data.getShare_desc(), data.getShare_image(), data.getMini_share_link(), data.getMini_share_image(), data.getUser_name(), shareView.SHARE_URL_IMG);
                                        shareView.show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception e) {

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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    /**
     * Reads the search text when it runs, not when it was posted, so only the latest text is
     * applied. The keyword goes to the page currently selected; the cast relies on initVpData
     * filling mFragments only with OfflineFragment instances.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            //把搜索关键字交给当前页的列表
            int item = vp_video.getCurrentItem();
            // Before the categories load, the list is empty and the keyword is dropped.
            if (mFragments != null && mFragments.size() > 0) {
                ((OfflineFragment) mFragments.get(item)).setKeyword(edt_search.getText().toString());
            }
        }
    };

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both branches cancel the pending run and post a new one 500 ms ahead. For example,
        // typing "a", "b", "c" 100 ms apart yields a single run 500 ms after "c", with keyword
        // "abc".
        if (s.length() > 0) {
            fl_cancel.setVisibility(View.VISIBLE);
            if (delayRun != null) {
                //每次editText有变化的时候，则移除上次发出的延迟线程
                edt_search.removeCallbacks(delayRun);
            }
            edt_search.postDelayed(delayRun, 500);
        } else {
            if (delayRun != null) {
                edt_search.removeCallbacks(delayRun);
            }
            // An empty box is also posted, so the page's keyword is reset to "" rather than left
            // at the old text.
            edt_search.postDelayed(delayRun, 500);
            fl_cancel.setVisibility(View.GONE);
        }
    }


    /**
     * 获取课程分类列表
     */
    private void getTypeData() {
        JSONObject json = null;
        try {
            // The request body is empty, with no access token.
            json = new JSONObject(true);
            BstRequestClient.getInstance().post_request(this, "/course/getCateList", json, new RequestCallBack() {

                @Override
                public void onResponse(String result) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        int status = baseDataBean.getStatus();
                        if (1 == status) {
                            BaseDataBean dataBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseDataBean<List<VideoTypeBean>>>() {
                            }.getType());
                            // The typed parse yields the categories; the same list drives both the
                            // pages and the tab titles.
                            List list = (List<VideoTypeBean>) dataBean.getData();
                            // Pages and adapter are set before the tab strip is built and bound to
                            // the pager.
                            initVpData(list);
                            initMagicIndicator(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化滚动条
     */
    private void initMagicIndicator(List<VideoTypeBean> data) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode, together with the weight of 1.0 from getTitleWeight, spreads the titles
        // evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // A null list gives zero tabs instead of failing.
                return data == null ? 0 : data.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(data.get(index).getName());
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(Color.parseColor("#969799"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#323232"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager, and the bound indicator follows it.
                        vp_video.setCurrentItem(index);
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
                // MODE_EXACTLY draws the line at the fixed 34 dp width set below, not at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 34));
                indicator.setColors(Color.parseColor("#FFC429"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        mic_video.setNavigator(commonNavigator);
        // Links the pager's scroll and selection events to the tab strip.
        ViewPagerHelper.bind(mic_video, vp_video);
    }


    private void initVpData(List<VideoTypeBean> data) {
        for (final VideoTypeBean item : data) {
            // Each page gets its category id plus the agent id and origin taken from the intent.
            OfflineFragment fragment = OfflineFragment.getInstance(item.getId(), agent_id,mOrigin);
            mFragments.add(fragment);
        }
        VideoPagerAdapter adapter = new VideoPagerAdapter(getSupportFragmentManager(), mFragments, data);
        // A limit equal to the category count keeps every page alive. With 4 categories the limit
        // is 4, so switching tabs never recreates a fragment or loses its keyword.
        vp_video.setOffscreenPageLimit(data.size());
        vp_video.setAdapter(adapter);
    }
}
