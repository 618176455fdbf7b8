/*
 * Shows an invitation page for a group leader or deputy: a collapsing header with the user's
 * avatar, role and points, tabs listing group members, and buttons to share, copy or render an
 * invite. All setup runs from beforeSetView. It registers with EventBus, binds views, builds the
 * tabs, creates the poster dialog and share view, and then starts two independent POST requests.
 * The share-data response fills the string fields that onClick and getPoster read later. The
 * points response, fetched again on a GET_TOTAL_INTEGRAL event, overwrites the points label, and
 * onOffsetChanged fades the header and title as the app bar collapses.
 */
package com.fenrimex.team.ybyh.ui.activity.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.imwedge.CircleImageView;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.ShareBean;
import com.fenrimex.team.ybyh.ui.bean.ShareDownloadBean;
import com.fenrimex.team.ybyh.ui.bean.mine.InvitationFriendsBean;
import com.fenrimex.team.ybyh.ui.bean.mine.TotalIntegralBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.event.EventConfig;
import com.fenrimex.team.ybyh.ui.fragment.mine.MyPracticeGroupFragment;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.utils.ShareManager;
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
import com.fenrimex.team.ybyh.widge.InvitationPostDialog;
import com.fenrimex.team.ybyh.widge.MyViewPagerAdapter;
import com.fenrimex.team.ybyh.widge.ShareView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 邀请列表
 */
public class InvitationFriendsActivity extends BaseActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {
    private TextView tv_title;
    private LinearLayout ll_head;
    private FrameLayout fl_head;
    private ImageView btn_back;
    private MagicIndicator mic_group;
    private ViewPager vp_group;
    private TextView tv_integral;
    /**
     * Parallel lists: the title at index i labels the fragment at index i, so iniVp must append to
     * both in the same order.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();

    /**
     * Starts this screen with a plain Intent carrying no extras; everything it shows comes from
     * HUtils and the network.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, InvitationFriendsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_invitation_friends;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        // Paired with the unregister in onDestroy; without this, onMoonEvent would never receive
        // GET_TOTAL_INTEGRAL.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init(); //沉浸式
        // initView must run before iniVp, because iniVp sets the adapter on vp_group and initMic
        // binds mic_group, both of which are looked up here.
        initView();
        iniVp();
        // Creating shareView before the requests lets the share-data response hand it the download
        // content; the null check in the callback would otherwise skip that step.
        initDialog();
        getShareData();
        getTotalIntegral();
    }

    /**
     * Created once and reused; getPoster fills it only while it reports empty.
     */
    private InvitationPostDialog postDialog;
    private ShareView shareView;

    private void initDialog() {
        postDialog = new InvitationPostDialog(this);
        if (shareView == null) {
            shareView = new ShareView(this, shareBack);
        }
    }

    /**
     * Looks up views, sends every clickable view to onClick and fills the header from locally
     * stored user data; the app bar reports its scroll offsets to onOffsetChanged.
     */
    private void initView() {
        ((AppBarLayout) findViewById(R.id.appbar)).addOnOffsetChangedListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        fl_head = (FrameLayout) findViewById(R.id.fl_head);

        findViewById(R.id.ll_back).setOnClickListener(this);

        btn_back = findViewById(R.id.btn_back);

        mic_group = findViewById(R.id.mic_group);
        vp_group = findViewById(R.id.vp_group);

        findViewById(R.id.tv_poster).setOnClickListener(this);

        CircleImageView civ_avatar = findViewById(R.id.civ_avatar);
        TextView tv_user_name = findViewById(R.id.tv_user_name);
        TextView tv_role = findViewById(R.id.tv_role);
        tv_integral = findViewById(R.id.tv_integral);

        ImageUtil.loadHeadImage(this, HUtils.getUsetHead(), civ_avatar);
        tv_user_name.setText("我");
        // Only the exact identifier "admin" shows 组长; any other value, null included, shows 副组长.
        tv_role.setText("admin".equals(HUtils.getUserGroupIdentify()) ? "组长" : "副组长");
        // Shows the locally stored point value at once; getTotalIntegral later replaces it with
        // the server total.
        tv_integral.setText(String.format("积分：%s", HUtils.getPoint()));

        findViewById(R.id.tv_invitation_link).setOnClickListener(this);
        findViewById(R.id.tv_wx).setOnClickListener(this);
        findViewById(R.id.tv_circle).setOnClickListener(this);
        findViewById(R.id.tv_download).setOnClickListener(this);
    }

    /**
     * An admin gets two tabs, 副组长 then 学员, and any other identifier gets only 学员. Titles and
     * fragments are appended rather than replaced, so running this twice would duplicate tabs.
     */
    private void iniVp() {

        if ("admin".equals(HUtils.getUserGroupIdentify())) {
            mTitles.add("副组长");
        }
        mTitles.add("学员");

        if ("admin".equals(HUtils.getUserGroupIdentify())) {
            mFragments.add(MyPracticeGroupFragment.getInstance("assistant", false));
        }
        mFragments.add(MyPracticeGroupFragment.getInstance("member", false));
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp_group.setAdapter(adapter);

        initMic();
    }

    /**
     * Builds the tab strip from mTitles and ties it to vp_group, so the titles, the indicator line
     * and the pager stay in step.
     */
    private void initMic() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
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
                        // index is captured per title, so tapping a title jumps the pager to that
                        // page.
                        vp_group.setCurrentItem(index);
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
                // MODE_EXACTLY uses the fixed 34dp line width set below, so the 4dp-high line with
                // 3dp rounded ends keeps the same length under every title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 34));
                indicator.setColors(Color.parseColor("#FFC429"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // Equal weights with adjust mode on split the bar evenly; for example, two tabs
                // each take half the width.
                return 1f;
            }
        });
        mic_group.setNavigator(commonNavigator);
        // Forwards pager scrolling and page changes to the indicator, so swipes move the line and
        // change the highlighted title.
        ViewPagerHelper.bind(mic_group, vp_group);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back: //返回
                finish();
                break;
            case R.id.tv_poster: //海报
                // link stays empty until getShareData succeeds, so the poster and copy buttons do
                // nothing before then.
                if (!TextUtils.isEmpty(link)) {
                    getPoster();
                }
                break;
            case R.id.tv_invitation_link: //复制链接
                if (!TextUtils.isEmpty(link)) {
                    copy(link);
                }
                break;
            case R.id.tv_wx: //小程序
                // These share buttons are not gated on the response; they pass the share fields as
                // they stand at click time, which are null until share data is parsed.
                ShareManager.getInstance().shareApplets(this, 0, mini_share_link, share_title, mini_share_image, user_name, shareBack);
                break;
            case R.id.tv_circle: //朋友圈
                ShareManager.getInstance().shareNetUrl(this, 1, share_link, share_desc, share_desc, share_image, shareBack);
                break;
            case R.id.tv_download: //下载
                if (shareView != null) {
                    // Shows the share view whose download content getShareData supplied through
                    // showImage_Url.
                    shareView.show();
                }
                break;

        }
    }

    private void copy(String link) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("simple text copy", link);
        // 将ClipData内容放到系统剪贴板里。
        if (cm != null) {
            // The toast appears only when the clipboard service was obtained and the clip was set.
            cm.setPrimaryClip(mClipData);
            toast("已复制到剪切板，快去分享吧！");
        }
    }

    /**
     * setData is called only when isEmpty() is true, so whether the first show carries the QR text
     * and link depends on what InvitationPostDialog.isEmpty reports.
     */
    private void getPoster() {
        if (postDialog.isEmpty()) {
            postDialog.setData(qrcode_text, link);
        }
        postDialog.show();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // AppBarLayout gives 0 when fully expanded and increasingly negative values as it
        // collapses. With a 400px header, refen is 200: at -100 the title gets half its color's
        // alpha and the background alpha becomes 127. Past -200 the title is fully opaque black
        // and the back icon switches to message_back.
        int height = ll_head.getHeight();
        // Integer division, so a 401px header also gives 200. Before layout the height is 0, so
        // any nonzero offset takes the else branch and sets a white background.
        int refen = height / 2;
        if (verticalOffset != 0) {
            if (Math.abs(verticalOffset) < refen) {
                fl_head.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                btn_back.setImageResource(R.drawable.icon_back_white);
                tv_title.setTextColor(changeAlpha(getResources().getColor(R.color.color_text_black), Math.abs(verticalOffset * 1f) / refen, false));
            } else {
                btn_back.setImageResource(R.drawable.message_back);
                tv_title.setTextColor(getResources().getColor(R.color.color_text_black));
            }
            tv_title.setVisibility(View.VISIBLE);
        } else {
            // Fully expanded: the title is hidden, and TitleAlphaChange below is called with
            // offset 0, which gives background alpha 0.
            tv_title.setVisibility(View.INVISIBLE);
        }
        //标题渐变
        if (Math.abs(verticalOffset) <= refen) {
            TitleAlphaChange(Math.abs(verticalOffset), refen);
        } else {
            fl_head.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * Maps offset over height onto 0 to 255; for example, 50 of 200 gives 63.75, cast to 63. With
     * offset and height both 0 the division yields NaN, which the int cast turns into 0. Any
     * exception, such as a null background, is caught and printed.
     */
    private void TitleAlphaChange(int verticalOffset, float height) {
        try {
            int alpha = (int) ((Math.abs(verticalOffset) / Math.abs(height)) * 255);
            fl_head.getBackground().setAlpha(alpha);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the RGB channels and scales the color's own alpha by fraction, or returns the
     * complement when isblack is set. For example, an opaque color at fraction 0.25 gives alpha
     * 63, or 192 with isblack.
     */
    private int changeAlpha(int color, float fraction, boolean isblack) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * fraction);
        if (isblack) {
            return Color.argb(255 - alpha, red, green, blue);
        } else {
            return Color.argb(alpha, red, green, blue);
        }
    }

    /**
     * Null until a successful getShareData response assigns them; onClick and getPoster read them.
     */
    private String qrcode_text, link;
    private String share_title, share_desc, share_image, share_link;
    private String mini_share_link, mini_share_image, user_name;

    //获取分享信息
    private void getShareData() {
        showProgress();
        try {
            // true makes fastjson keep keys in insertion order.
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            BstRequestClient.getInstance().post_request(this, "/user/index/shareData", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        // Parsed twice: first untyped to read status, then with a TypeToken for
                        // the typed payload. Any exception, including a null data or shareData, is
                        // caught and printed, leaving earlier fields in place.
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        if (baseDataBean.getStatus().intValue() == 1) {
                            BaseDataBean<InvitationFriendsBean> dataBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseDataBean<InvitationFriendsBean>>() {
                            }.getType());
                            InvitationFriendsBean data = dataBean.getData();
                            qrcode_text = data.getSpread_code();
                            link = data.getLink();
                            //初始化分享信息
                            ShareBean shareData = data.getShareData();
                            share_title = shareData.getShare_title();
                            share_desc = shareData.getShare_desc();
                            share_image = shareData.getShare_image();
                            share_link = shareData.getShare_link();
                            mini_share_link = shareData.getMini_share_link();
                            mini_share_image = shareData.getMini_share_image();
                            user_name = shareData.getUser_name();
                            // The download content goes only to shareView and is not kept in
                            // fields.
                            if (shareView != null) {
                                ShareDownloadBean downloadData = data.getDownloadData();
                                shareView.showImage_Url(downloadData.getShare_link(), downloadData.getShare_title(),
                                        downloadData.getShare_desc(), downloadData.getShare_image(), shareView.SHARE_URL_IMG);
                            }
                        } else {
                            // Any status other than 1 shows the server's message and leaves all
                            // share fields unchanged.
                            ToastUtil.showShortToast(baseDataBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                // Left empty, so a network failure shows nothing; finish still closes the
                // progress.
                @Override
                public void failed(Exception e) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initializers run during construction, before beforeSetView, so initDialog and the
     * share calls receive a non-null listener.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int plateform) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int plateform) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int plateform) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    /**
     * Posts the token and, on status 1 with non-null data, replaces the points label with
     * data.getTotal(). Other statuses, parse errors and failures leave the label unchanged without
     * a message.
     */
    private void getTotalIntegral() {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            BstRequestClient.getInstance().post_request(InvitationFriendsActivity.this, "/user/group/memberDevotePoints", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        if (baseDataBean.getStatus().intValue() == 1) {
                            BaseDataBean<TotalIntegralBean> baseDataBean1 = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseDataBean<TotalIntegralBean>>() {
                            }.getType());
                            TotalIntegralBean data = baseDataBean1.getData();
                            if (data != null) {
                                tv_integral.setText(String.format("积分：%s", data.getTotal()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so the label update in getTotalIntegral stays on the UI thread
     * whichever thread posted the event; EventConfig values other than GET_TOTAL_INTEGRAL are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case GET_TOTAL_INTEGRAL:
                getTotalIntegral();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus no longer calls this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
