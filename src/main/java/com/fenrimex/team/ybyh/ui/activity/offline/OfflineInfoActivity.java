/*
 * Shows one offline course, identified by an id passed in the launching Intent, and lets the user
 * enroll in it, bookmark it and share it. A pull-to-refresh sends two POST requests: one for the
 * course details, which initData copies into the views, and one for a paged grid of participants.
 * The refresh starts automatically at setup and again on login-success or course-purchase events.
 * The page counter and the bookmark flag are fields shared by the request callbacks and the click
 * handlers. At the top, a radio group switches between a video player and an image banner, and the
 * collapsing app bar fades the title bar in as the banner scrolls off.
 */
package com.fenrimex.team.ybyh.ui.activity.offline;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.util.TimeUtil;
import com.fenrimex.team.ybyh.ui.activity.store.StoreInfoActivity;
import com.fenrimex.team.ybyh.ui.adapter.offline.OfflineJoinAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.OrderBean;
import com.fenrimex.team.ybyh.ui.bean.ShareBean;
import com.fenrimex.team.ybyh.ui.bean.home.HomeVideoBean;
import com.fenrimex.team.ybyh.ui.bean.offline.OfflineJoinBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.event.EventConfig;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageZoom;
import com.fenrimex.team.ybyh.utils.PictureUtil;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.listener.ShareBack;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.ShareView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.loginmanager.LoginView;
import com.fenrimex.team.ybyh.widge.mybanner.Banner;
import com.fenrimex.team.ybyh.widge.mybanner.GlideImageLoader;
import com.fenrimex.team.ybyh.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.ybyh.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnRefreshListener;
import com.fenrimex.team.ybyh.widge.videoview.JZMediaManager;
import com.fenrimex.team.ybyh.widge.videoview.Jzvd;
import com.fenrimex.team.ybyh.widge.videoview.JzvdStdVideo;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 线下活动详情
 */
public class OfflineInfoActivity extends BaseActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    private ImageView btn_back, btn_right;
    private LinearLayout ll_head;
    private Banner mybanner;
    private AppBarLayout appbar;
    private TextView title_text;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv_join;
    private OfflineJoinAdapter joinAdapter;
    private TextView tv_commit, tv_course_total, tv_course_left, tv_course_study;
    private View tv_course_left_title, tv_course_study_title;
    private TextView tv_info_title, tv_prise, tv_address, tv_time, tv_num, tv_phone, tv_info,tv_join_num;
    /**
     * offline_id comes from the launching Intent and is sent with every request; agent_id stays
     * null until initData fills it from the detail response, and the store-info click passes it
     * on.
     */
    private String offline_id, agent_id;
    private ShareView shareView;
    private ImageView iv_collection;
    private TextView tv_collection;
    private JzvdStdVideo jz_video_rush;
    private RadioGroup rgMedia;
    private RadioButton rb_video,rb_photo;
    /**
     * Participant page number: reset to 1 by onRefresh and incremented before each load-more
     * request; the failure paths of getJoinData step it back.
     */
    private int page = 1;
    /**
     * Cover image URL kept from the detail response so getOrder can pass it to the confirmation
     * screen.
     */
    private String cover_middle_image;
    /**
     * Bookmark state from the server, 0 meaning not bookmarked; it chooses the add or cancel
     * endpoint in collection() and is flipped locally after a successful call.
     */
    private int collection_status;
    /**
     * Origin value from the Intent, 0 when the caller gave none; it is only forwarded as the order
     * request's "origin" field.
     */
    private int mOrigin;

    /**
     * Launches without an origin, so getIntExtra later falls back to 0.
     */
    public static void getInstance(Context context, String offline_id) {
        Intent intent = new Intent(context, OfflineInfoActivity.class);
        intent.putExtra("offline_id", offline_id);
        context.startActivity(intent);
    }

    /**
     * Launches with an origin that getOrder forwards to the order endpoint.
     */
    public static void getInstance(Context context, String offline_id,int origin) {
        Intent intent = new Intent(context, OfflineInfoActivity.class);
        intent.putExtra("offline_id", offline_id);
        intent.putExtra("origin", origin);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Registration is paired with the unregister in onDestroy; it is what lets onMoonEvent
        // receive login and purchase events.
        EventBus.getDefault().register(this);
        // The extras must be read before autoRefresh below, because the refresh requests use
        // offline_id.
        offline_id = getIntent().getStringExtra("offline_id");
        mOrigin = getIntent().getIntExtra("origin",0);
        initView();
        initDialog();
        // initView has already set this activity as the refresh listener, so this runs onRefresh
        // and loads both the details and the first participant page.
        refreshLayout.autoRefresh();
    }

    /**
     * Builds the share dialog only once; initData later fills it with share content, and the
     * "more" button shows it.
     */
    private void initDialog() {
        if (shareView == null) {
            shareView = new ShareView(this, shareBack);
        }
    }


    /**
     * Outcome callbacks for the share dialog: each result shows a toast, and a success also claims
     * a share reward.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int shareType) {
            ToastUtil.showShortToast("分享成功");
            // The reward request needs an access token, so it is only sent for a logged-in user.
            if (HUtils.isLogin()) {
                rewardShare();
            }
        }

        @Override
        public void shareFailed(int shareType) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int shareType) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    //分享调用奖励接口
    private void rewardShare() {
        // Fire-and-forget: every callback is empty, so the reward result never reaches the UI.
        try {
            // Passing true makes fastjson keep the keys in insertion order; the other requests
            // here build their bodies the same way.
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("type", "shareOfflineCourse");
            BstRequestClient.getInstance().post_request(this, "/share/rewardShare", jsonObject, new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }

                @Override
                public void onResponse(String json) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_right = (ImageView) findViewById(R.id.btn_right);
        mybanner = (Banner) findViewById(R.id.mybanner);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        appbar.addOnOffsetChangedListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        rv_join = (RecyclerView) findViewById(R.id.rv_join);
        // Shows participants three per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rv_join.setLayoutManager(manager);
        joinAdapter = new OfflineJoinAdapter();
        joinAdapter.bindToRecyclerView(rv_join);
        // Scrolling to the end of the grid calls onLoadMoreRequested, which fetches the next page.
        joinAdapter.setOnLoadMoreListener(this, rv_join);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
        tv_info_title = (TextView) findViewById(R.id.tv_info_title);
        tv_prise = (TextView) findViewById(R.id.tv_prise);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_join_num = (TextView)findViewById(R.id.tv_join_num);
        findViewById(R.id.ll_collection).setOnClickListener(this);
        tv_collection = (TextView) findViewById(R.id.tv_collection);
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        jz_video_rush = findViewById(R.id.jz_video_rush);
        rb_video = findViewById(R.id.rb_video);
        rb_photo = findViewById(R.id.rb_photo);
        rgMedia = findViewById(R.id.rg_media);
        // Checking a radio button sends its media type to showMedia; initData checks rb_video when
        // the course has a video.
        rgMedia.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_video:
                        showMedia("video");
                        break;
                    case R.id.rb_photo:
                        showMedia("photo");
                        break;
                }
            }
        });
        tv_course_total = findViewById(R.id.tv_course_total);
        tv_course_left_title = findViewById(R.id.tv_course_left_title);
        tv_course_left = findViewById(R.id.tv_course_left);
        tv_course_study_title = findViewById(R.id.tv_course_study_title);
        tv_course_study = findViewById(R.id.tv_course_study);
        findViewById(R.id.ll_store_info).setOnClickListener(this);
    }

    /**
     * For "photo" only the banner is visible and auto-playing; for "video" only the player is
     * visible and playing. The two checks are independent, so any other value hides both.
     */
    private void showMedia(String type) {
        if ("photo".equals(type)) {
            mybanner.setVisibility(View.VISIBLE);
            mybanner.startAutoPlay();
        } else {
            mybanner.setVisibility(View.GONE);
            mybanner.stopAutoPlay();
        }

        if ("video".equals(type)) {
            jz_video_rush.setVisibility(View.VISIBLE);
            startVideo();
        } else {
            jz_video_rush.setVisibility(View.GONE);
            // The video is paused, not released, so switching back can resume it.
            JzvdStdVideo.goOnPlayOnPause();
        }
    }

    /**
     * If this player already holds the current playback, it resumes from where it paused;
     * otherwise it starts the URL given to setUp in initData.
     */
    private void startVideo() {
        if (jz_video_rush.isCurrentPlay()) {
            Jzvd.goOnPlayOnResume();
        } else {
            jz_video_rush.startVideo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                if (shareView != null) {
                    shareView.show();
                }
                break;
            case R.id.tv_commit:
                // canClick returns true when the user is not logged in, after opening the login
                // view, so the click stops there.
                if (canClick()) {
                    return;
                }
                // initData sets this label only when the user has not enrolled, so an enrolled
                // user's tap creates no order.
                if ("我要报名".equals(tv_commit.getText().toString())) {
                    //下单
                    getOrder();
                }
                break;
            case R.id.ll_store_info:
                // Appending "" turns agent_id into a String argument before opening the store
                // page.
                StoreInfoActivity.getInstance(this, agent_id + "");
                break;
            case R.id.ll_collection:
                collection();
                break;
        }
    }

    /**
     * Returns true, and shows the login view, only when HUtils reports no login; returns false
     * otherwise.
     */
    private boolean canClick() {
        if (!HUtils.isLogin()) {
            showLoginView();
            return true;
        }
        return false;
    }


    /**
     * Created the first time it is needed and reused after that.
     */
    private LoginView loginView;

    private void showLoginView() {
        if (loginView == null) {
            loginView = new LoginView(this);
        }
        loginView.show();
    }


    //收藏
    private void collection() {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("type", "course");
            jsonObject.put("related_id", offline_id);
            // With collection_status 0 the request adds a bookmark; with any other value it
            // cancels one, both keyed by type "course" and the offline id.
            BstRequestClient.getInstance().post_request(this, collection_status == 0 ? "/user/follow/add" : "/user/follow/cancel", jsonObject, new RequestCallBack() {
                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String json) {
                    try {
                        int status = BstRequestClient.getInstance().getGson().fromJson(json, BaseDataBean.class).getStatus();
                        // The flag flips only when the server reports status 1. Any other status,
                        // or a parse error caught below, leaves the icon and flag unchanged.
                        if (status == 1) {
                            collection_status = collection_status == 0 ? 1 : 0;
                            if (collection_status == 0) {
                                iv_collection.setImageResource(R.drawable.icon_word_info_collect_gray);
                                tv_collection.setText("收藏");
                            } else {
                                iv_collection.setImageResource(R.drawable.icon_word_info_collect_light);
                                tv_collection.setText("已收藏");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Logging in or buying a course can change the enroll and bookmark fields, so both events
     * re-run the full refresh on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig config) {
        switch (config) {
            case ACCOUNTLOGINSUCC:
            case BUY_COURSE_SUC:
                refreshLayout.autoRefresh();
                break;
        }
    }

    /**
     * verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
     * collapses. The banner height is the range over which the title bar fades in.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int bannerHeight = mybanner.getHeight();
        if (verticalOffset != 0) {
            if (Math.abs(verticalOffset) < bannerHeight) {
                ll_head.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                btn_right.setImageResource(R.drawable.icon_share_white);
                btn_back.setImageResource(R.drawable.icon_back_white);
                // The title colour's alpha is scaled by the scrolled fraction. With a 600px banner
                // and offset -300, the fraction is 0.5, so an opaque colour gets alpha 127.
                title_text.setTextColor(changeAlpha(getResources().getColor(R.color.color_text_black), Math.abs(verticalOffset * 1.0f) / bannerHeight, false));
            } else {
                title_text.setTextColor(ContextCompat.getColor(this, R.color.color_text_black));
                btn_right.setImageResource(R.drawable.icon_home_share);
                btn_back.setImageResource(R.drawable.message_back);
            }
            title_text.setVisibility(View.VISIBLE);
        } else {
            title_text.setVisibility(View.INVISIBLE);
        }
        // Past the banner height the fade has already reached its end, so the background alphas
        // are not recalculated.
        if (Math.abs(verticalOffset) <= bannerHeight) {
            TitleAlphaChange(Math.abs(verticalOffset), bannerHeight);
        }
    }

    /**
     * Maps scroll distance to alpha: distance 300 over height 600 gives (int)(0.5*255) = 127 for
     * the header background and 128 for the back and share button backgrounds, so the header fades
     * in as the buttons fade out.
     */
    private void TitleAlphaChange(int verticalOffset, float height) {
        try {
            if (ll_head.getBackground() != null) {
                if (btn_back.getBackground() != null) {
                    int alpha = (int) (Math.abs(verticalOffset) / Math.abs(height) * 255);
                    ll_head.getBackground().setAlpha(alpha);
                    btn_back.getBackground().setAlpha(255 - alpha);
                    btn_right.getBackground().setAlpha(255 - alpha);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the RGB channels and scales only the alpha by fraction. is_next returns the complement
     * (255 minus the alpha) instead; every call in this class passes false.
     */
    private int changeAlpha(int color, float fraction, boolean is_next) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * fraction);
        if (is_next) {
            return Color.argb(255 - alpha, red, green, blue);
        }
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Creates an order for this course, keeping a progress indicator shown until the request's
     * finish callback.
     */
    private void getOrder() {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("type", "offline");
            jsonObject.put("course_id", offline_id);
            // The selected city code and the launch origin go with the order.
            jsonObject.put("city_id", HUtils.getLocAreacodeSelect());
            jsonObject.put("origin", mOrigin);
            BstRequestClient.getInstance().post_request(this, "/order/courseorder", jsonObject, new RequestCallBack() {
                @Override
                public void finish() {
                    // The progress indicator is closed here, in finish, while failed is empty, so
                    // a failed order shows no message.
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String json) {
                    try {
                        // First parses without a type argument only to read status and msg; the
                        // typed re-parse through TypeToken is needed to get data as an OrderBean.
                        BaseDataBean<Object> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseDataBean.class);
                        if (1 == baseBean.getStatus()) {
                            BaseDataBean<OrderBean> orderBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseDataBean<OrderBean>>() {
                            }.getType());
                            OrderBean bean = orderBean.getData();
                            Intent intent = new Intent(OfflineInfoActivity.this, OfflineOrderConfirmActivity.class);
                            intent.putExtra("title", tv_info_title.getText().toString());
                            intent.putExtra("cover_img", cover_middle_image);
                            // The price is copied from the already formatted text, so it includes
                            // the ¥ prefix added in initData.
                            intent.putExtra("price", tv_prise.getText().toString());
                            intent.putExtra("order_id", bean.getOrder_id());
                            intent.putExtra("is_offline", true);
                            startActivity(intent);
                        } else {
                            ToastUtil.showShortToast(baseBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the course details for the selected city; on status 1 initData fills the screen,
     * otherwise the server message is shown.
     */
    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("id", offline_id);
            jsonObject.put("city_id", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().post_request(this, "/course/getOfflineCourse", jsonObject, new RequestCallBack() {
                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String json) {
                    try {
                        // Parsed twice for the same reason as in getOrder: once untyped for the
                        // status, then with a TypeToken to get a HomeVideoBean.
                        BaseDataBean<Object> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseDataBean.class);
                        if (1 == baseBean.getStatus()) {
                            BaseDataBean<HomeVideoBean> videoBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseDataBean<HomeVideoBean>>() {
                            }.getType());
                            HomeVideoBean bean = videoBean.getData();
                            initData(bean);
                        } else {
                            ToastUtil.showShortToast(baseBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies one detail response into every view and refreshes the media, the bookmark state, the
     * share content and the enrolment-dependent lesson counters.
     */
    private void initData(HomeVideoBean bean) {
        agent_id = bean.getAgent_id();
        tv_info_title.setText(bean.getName());
        cover_middle_image = bean.getCover_middle_image();
        tv_prise.setText(String.format(Locale.CHINA, "¥%s", bean.getPrice()));
        tv_address.setText(bean.getAddress());
        // A time value of 0 counts as missing. Both missing gives an empty label; with only one
        // present, that side is left blank around the dash.
        if (bean.getEnd_time() == 0 && bean.getStart_time() == 0) {
            tv_time.setText("");
        } else {
            tv_time.setText(String.format("%s-%s", bean.getStart_time() == 0 ? "" : TimeUtil.timeStamp2Date(bean.getStart_time(), "yyyy.MM.dd"), bean.getEnd_time() == 0 ? "" : TimeUtil.timeStamp2Date(bean.getEnd_time(), "yyyy.MM.dd")));
        }
        tv_num.setText(String.format(Locale.CHINA, "%d人", bean.getCapacity()));
        tv_phone.setText(bean.getTel());
        tv_info.setText(bean.getIntro());
        // Enroll 0 shows the enabled "我要报名" button; any other value shows "已报名" and disables it.
        tv_commit.setText(bean.getEnroll() == 0 ? "我要报名" : "已报名");
        tv_commit.setEnabled(bean.getEnroll() == 0);
        List<String> list_images = bean.getList_images();
        String video = bean.getVideo();
        // The photo/video switch is shown only when the course has both images and a video; with
        // just one, there is nothing to choose.
        if (list_images != null && list_images.size() > 0 && !TextUtils.isEmpty(video)) {
            rgMedia.setVisibility(View.VISIBLE);
        } else {
            rgMedia.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(video)) {
            jz_video_rush.setUp(video, "", 0);
            PictureUtil.LoadImage(jz_video_rush.getContext(), bean.getVideo_cover(), jz_video_rush.thumbImageView);
            // Checking the video button calls showMedia("video") through the listener. A
            // CompoundButton only notifies when its state changes, so a refresh with the button
            // already checked does not restart playback.
            rb_video.setChecked(true);
        }
        // With no image list, the single large cover image fills the banner so it is never left
        // empty.
        if (list_images != null && list_images.size() > 0) {
            initBanner(list_images);
        } else {
            List<String> list = new ArrayList<>();
            list.add(bean.getCover_larger_image());
            initBanner(list);
        }
        tv_join_num.setText(String.format(Locale.CHINA,"参与人（%d人）",bean.getTotal()));
        //收藏状态
        collection_status = bean.getFollow_status();
        // The bookmark icon and label follow the server's follow status, the same mapping
        // collection() uses after a toggle.
        if (collection_status == 0) {
            iv_collection.setImageResource(R.drawable.icon_word_info_collect_gray);
            tv_collection.setText("收藏");
        } else {
            iv_collection.setImageResource(R.drawable.icon_word_info_collect_light);
            tv_collection.setText("已收藏");
        }
        // The media offered for sharing is chosen by priority: the video URL, else every banner
        // image, else the large cover image.
        if (shareView != null) {
            ShareBean shareBean = bean.getShareData();
            List<String> urlList = new ArrayList<>();
            if (!TextUtils.isEmpty(video)) {
                urlList.add(video);
            } else {
                if (list_images != null && list_images.size() > 0) {
                    urlList.addAll(list_images);
                } else {
                    urlList.add(bean.getCover_larger_image());
                }
            }
            shareView.showDouYin(shareBean.getShare_link(), shareBean.getShare_title(), shareBean.getShare_desc(), shareBean.getShare_image(), shareBean.getMini_share_link(), shareBean.getMini_share_image(), shareBean.getUser_name(), urlList, shareView.SHARE_URL_IMG);
        }
        //判断有没有报名
        if (bean.getEnroll() == 0) {
            // A user who has not enrolled sees only the total as "共N节"; an enrolled user sees the
            // total plus the remaining and studied lesson counts.
            tv_course_total.setText(String.format(Locale.CHINA, "共%d节", bean.getTotal_times()));
            tv_course_left_title.setVisibility(View.GONE);
            tv_course_left.setVisibility(View.GONE);
            tv_course_study_title.setVisibility(View.GONE);
            tv_course_study.setVisibility(View.GONE);
        } else {
            tv_course_total.setText(String.format(Locale.CHINA, "%d节", bean.getTotal_times()));
            tv_course_left_title.setVisibility(View.VISIBLE);
            tv_course_left.setVisibility(View.VISIBLE);
            tv_course_left.setText(String.format("%s节", bean.getLeft()));
            tv_course_study_title.setVisibility(View.VISIBLE);
            tv_course_study.setVisibility(View.VISIBLE);
            tv_course_study.setText(String.format("%s节", bean.getStudied()));
        }
    }

    /**
     * Rotates the images every 4000 ms. A tap opens the zoom viewer at the tapped position over
     * the same list.
     */
    private void initBanner(final List<String> urlList) {
        mybanner.setImages(urlList).setImageLoader(new GlideImageLoader()).setDelayTime(4000).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                ImageZoom.show(ApplicationUtil.getContext(), position, (List<String>) urlList);
            }
        }).start();
    }


    /**
     * The page is advanced before the request; getJoinData's failure branches step it back so the
     * same page can be retried.
     */
    @Override
    public void onLoadMoreRequested() {
        page++;
        getJoinData();
    }

    /**
     * Resets paging, then requests the details and the first participant page together; only the
     * participant request's finish callback ends the refresh animation.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
        getJoinData();
    }

    /**
     * Loads one page of participants for the current page value. Page 1 replaces the grid, later
     * pages append, and a page shorter than ten items or an empty later page ends loading.
     */
    private void getJoinData() {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("id", offline_id);
            jsonObject.put("page", page);
            jsonObject.put("city_id", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().post_request(this, "/course/getCourseUsers", jsonObject, new RequestCallBack() {
                @Override
                public void finish() {
                    // The refresh animation ends when this request finishes, whatever its outcome.
                    refreshLayout.finishRefresh();
                }

                @Override
                public void failed(Exception e) {
                    // On a load-more failure the adapter shows its retry state, and the page
                    // counter is stepped back.
                    if (page > 1) {
                        joinAdapter.loadMoreFail();
                    }
                    page--;
                }

                @Override
                public void onResponse(String json) {
                    try {
                        BaseDataBean<Object> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseDataBean.class);
                        if (1 == baseBean.getStatus()) {
                            BaseDataBean<List<OfflineJoinBean>> listBaseDataBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseDataBean<List<OfflineJoinBean>>>() {
                            }.getType());
                            List<OfflineJoinBean> list = listBaseDataBean.getData();
                            // Page 1 replaces the grid. An empty first page installs the empty
                            // layout before setting the empty list so the placeholder appears.
                            if (page == 1) {
                                if (list.size() > 0) {
                                    joinAdapter.setNewData(list);
                                    // Fewer than ten items on the first page means there is
                                    // nothing more to load; for example, seven participants end
                                    // paging at once.
                                    if (list.size() < 10) {
                                        joinAdapter.loadMoreEnd();
                                    }
                                } else {
                                    joinAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                                    joinAdapter.setNewData(list);
                                }
                            } else {
                                // An empty later page ends paging. Passing false to loadMoreEnd is
                                // kept consistent with the adapter's own default behaviour.
                                if (list.size() <= 0) {
                                    joinAdapter.loadMoreEnd(false);
                                } else {
                                    joinAdapter.addData(list);
                                    joinAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            ToastUtil.showShortToast(baseBean.getMsg());
                            // A non-success status on a later page rolls the counter back and lets
                            // the user retry; on page 1 only the toast is shown.
                            if (page > 1) {
                                page--;
                                joinAdapter.loadMoreFail();
                            }
                        }
                    } catch (Exception e) {
                        // A parse error also steps the counter back so the next load-more asks for
                        // the same page again.
                        page--;
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Banner rotation restarts, and the video resumes only if this player holds the current
     * playback and is the visible medium.
     */
    @Override
    public void onResume() {
        super.onResume();
        mybanner.startAutoPlay();
        if (jz_video_rush.isCurrentPlay()) {
            if (jz_video_rush.getVisibility() == View.VISIBLE) {
                Jzvd.goOnPlayOnResume();
            }
        }
    }

    /**
     * Stops banner rotation and pauses the video only when this player owns the playback and the
     * shared media manager reports it is playing.
     */
    @Override
    public void onPause() {
        super.onPause();
        mybanner.stopAutoPlay();
        if (jz_video_rush.isCurrentPlay()) {
            if (JZMediaManager.isPlaying()) {
                Jzvd.goOnPlayOnPause();
            }
        }
    }

    /**
     * Unregisters from the event bus, then releases every player, clears saved playback progress
     * and removes the user-action listener. Exceptions are caught so teardown does not crash.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        try {
            Jzvd.releaseAllVideos();
            JzvdStdVideo.releaseAllVideos();
            Jzvd.clearSavedProgress(this, null);
            Jzvd.setJzUserAction(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_offline_info;
    }
}
