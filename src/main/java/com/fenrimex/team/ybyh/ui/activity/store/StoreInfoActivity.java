/*
 * Shows one store's detail screen. It reads a store id from the launching Intent and sends two
 * POST requests: one for the store record and one for up to 100 offline courses tied to that
 * store. The store response fills in the title, address, phone, distance and a banner-or-video
 * area switched by a radio group. It also fills the introduction (either in a WebView or as
 * indented text with an image list), the qualification link and the share panel's content. The
 * course response shows the first course with a "more" link that reveals the rest, while calling,
 * map navigation and the qualification screen go ahead only once the store data has arrived.
 * Lifecycle callbacks pause and resume the banner and video, and tear down the WebView and
 * players.
 */
package com.fenrimex.team.ybyh.ui.activity.store;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.offline.OfflineInfoActivity;
import com.fenrimex.team.ybyh.ui.adapter.home.HomeOfflineAdapter;
import com.fenrimex.team.ybyh.ui.adapter.video.VideoTeacherAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.ShareBean;
import com.fenrimex.team.ybyh.ui.bean.home.HomeVideoBean;
import com.fenrimex.team.ybyh.ui.bean.store.StoreInfoBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.BaiBuSkipUtils;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageZoom;
import com.fenrimex.team.ybyh.utils.PictureUtil;
import com.fenrimex.team.ybyh.utils.TelephoneDialog;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.listener.ShareBack;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.ShareView;
import com.fenrimex.team.ybyh.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.ybyh.widge.bottompopfragmentmenu.BottomMenuFragment;
import com.fenrimex.team.ybyh.widge.bottompopfragmentmenu.MenuItem;
import com.fenrimex.team.ybyh.widge.bottompopfragmentmenu.MenuItemOnClickListener;
import com.fenrimex.team.ybyh.widge.mybanner.Banner;
import com.fenrimex.team.ybyh.widge.mybanner.GlideImageLoader;
import com.fenrimex.team.ybyh.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.ybyh.widge.videoview.JZMediaManager;
import com.fenrimex.team.ybyh.widge.videoview.Jzvd;
import com.fenrimex.team.ybyh.widge.videoview.JzvdStdVideo;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店详情界面
 */
public class StoreInfoActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private TextView title_text;
    private Banner b_goods;
    private TextView tv_address;
    private TextView tv_phone;
    private TextView tv_distance;
    private JzvdStdVideo jz_video_rush;
    private FrameLayout fl_web;
    /**
     * Created only on the intro path of the store response; it stays null otherwise, which
     * onDestroy checks before cleanup.
     */
    private WebView mWebView;
    /**
     * Store id passed in by getInstance under the "store_id" extra; it is sent as id to the store
     * request and as agent_id to the course request.
     */
    private String store_id;
    private ShareView shareView;
    /**
     * Null until a store response with status 1 is parsed; the call button and both map items
     * check for null before reading it.
     */
    private StoreInfoBean storeInfoBean;
    private View ll_intro;
    private TextView tv_intro;
    private VideoTeacherAdapter teacherAdapter;
    private TextView tv_more_offline;
    private HomeOfflineAdapter offlineAdapter;
    private View ll_offline;
    private View tv_qualify;
    /**
     * Qualification image list from the store response; tv_qualify is visible only when this list
     * is non-empty, and its click does nothing while the list is null.
     */
    private List<String> certificate_image;
    private RadioGroup rgMedia;
    private RadioButton rb_video;
    private RadioButton rb_photo;

    /**
     * Starts this screen for one store; the extra key must match the one read in beforeSetView, or
     * store_id ends up null.
     */
    public static void getInstance(Context context, String store_id) {
        Intent intent = new Intent(context, StoreInfoActivity.class);
        intent.putExtra("store_id", store_id);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f).init();
        store_id = getIntent().getStringExtra("store_id");
        // Views are bound before either request is sent, because both response handlers write
        // straight into these fields.
        initView();
        getStoreInfo();
        // The share panel is created after the store request is issued; the response handler skips
        // the share setup if shareView is still null when it runs.
        initDialog();
        getData();
    }

    private void initView() {
        title_text = findViewById(R.id.title_text);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        findViewById(R.id.fl_call).setOnClickListener(this);
        findViewById(R.id.fl_navigation).setOnClickListener(this);
        b_goods = findViewById(R.id.b_goods);
        tv_address = findViewById(R.id.tv_address);
        tv_phone = findViewById(R.id.tv_phone);
        tv_distance = findViewById(R.id.tv_distance);
        fl_web = findViewById(R.id.fl_web);
        jz_video_rush = findViewById(R.id.jz_video_rush);
        rb_video = findViewById(R.id.rb_video);
        rb_photo = findViewById(R.id.rb_photo);
        rgMedia = findViewById(R.id.rg_media);
        // Checking a button runs showMedia, which shows one of banner and video and hides the
        // other; the store response checks rb_video when a video exists, which starts playback
        // through this listener.
        rgMedia.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_video:
                        showMedia("video");
                        break;

                    case R.id.rb_photo:
                        showMedia("photo");
                        break;
                }
            }
        });
        ll_intro = findViewById(R.id.ll_intro);
        tv_intro = findViewById(R.id.tv_intro);
        //荣誉风采
        RecyclerView rv_photo = findViewById(R.id.rv_photo);
        // Nested scrolling is off so this list scrolls with the outer page; the adapter is filled
        // from list_images in the store response.
        rv_photo.setLayoutManager(new LinearLayoutManager(this));
        rv_photo.setNestedScrollingEnabled(false);
        rv_photo.setHasFixedSize(false);
        rv_photo.setFocusable(false);
        teacherAdapter = new VideoTeacherAdapter();
        teacherAdapter.bindToRecyclerView(rv_photo);

        //线下直播课
        tv_more_offline = findViewById(R.id.tv_more_offline);
        tv_more_offline.setOnClickListener(this);
        RecyclerView rv_offline = findViewById(R.id.rv_offline);
        rv_offline.setNestedScrollingEnabled(false);
        rv_offline.setHasFixedSize(false);
        rv_offline.setFocusable(false);
        rv_offline.setLayoutManager(new LinearLayoutManager(this));
        offlineAdapter = new HomeOfflineAdapter();
        offlineAdapter.bindToRecyclerView(rv_offline);
        // Tapping a course opens its detail screen through onItemClick.
        offlineAdapter.setOnItemClickListener(this);
        ll_offline = findViewById(R.id.ll_offline);

        //门店资质
        tv_qualify = findViewById(R.id.tv_qualify);
        tv_qualify.setOnClickListener(this);
    }

    private void initDialog() {
        // Only one ShareView is kept, so repeated calls reuse the existing one.
        if (shareView == null) {
            shareView = new ShareView(this, shareBack);
        }
    }

    /**
     * 显示图片或者视频
     * @param media_type   视频：video    图片 photo
     */
    private void showMedia(String media_type) {
        // Any value other than the two known names hides both: the banner is hidden and stopped,
        // and the video is hidden and paused.
        if ("photo".equals(media_type)){
            b_goods.setVisibility(View.VISIBLE);
            b_goods.startAutoPlay();;//轮播图
        }else {
            b_goods.setVisibility(View.GONE);
            b_goods.stopAutoPlay();//暂停轮播图
        }

        if ("video".equals(media_type)){
            jz_video_rush.setVisibility(View.VISIBLE);
            startVideo();
        }else {
            jz_video_rush.setVisibility(View.GONE);
            //切换到其他界面
            jz_video_rush.goOnPlayOnPause();
        }
    }

    /**
     * 播放视频
     */
    private void startVideo() {
        // If this player is already the current one, playback resumes from where it paused instead
        // of restarting.
        if (jz_video_rush.isCurrentPlay()) {
            //返回视频界面
            Jzvd.goOnPlayOnResume();
        } else {
            //开启视频
            jz_video_rush.startVideo();
        }
    }

    private void initWeb() {
        // A fresh WebView is built in code and kept in mWebView so onDestroy can detach and
        // destroy it; the store response adds it to fl_web after starting the load.
        mWebView = new WebView(this);
        initWeb(mWebView);
    }

    private void initWeb(WebView mWebView) {
        WebSettings settings = mWebView.getSettings();
        // Zoom, wide viewport, overview mode and single-column layout let a full-width page fit
        // the screen, and LOAD_NO_CACHE makes the page load from the network instead of the cache.
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setDatabaseEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(getDir("appcache", 0).getPath());
        settings.setDatabasePath(getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // setMixedContentMode exists only from API 21; compatibility mode lets passive HTTP
        // resources such as images load inside HTTPS pages while blocking insecure scripts.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // closeProgress is called once the page reports 100 percent, so the progress
                // indicator stays up until the page has finished loading.
                if (newProgress == 100) {
                    closeProgress();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                // The share panel can be opened before store data arrives; its share content is
                // only set once the store response is bound.
                if (shareView != null) shareView.show();
                break;
            case R.id.fl_call:
                //打电话
                if (null!=storeInfoBean){
                    requestPhone(storeInfoBean.getTel());
                }
                break;
            case R.id.fl_navigation:
                //导航
                showDaoHangBotommMenu();
                break;

            case R.id.tv_more_offline:
                //查看更多线下直播课
                if (data!=null){
                    offlineAdapter.setNewData(data);
                }
                this.tv_more_offline.setVisibility(View.GONE);
                break;

            case R.id.tv_qualify:
                //门店资质
                if (certificate_image!=null){
                    StoreQualifyActivity.getInstance(this,certificate_image);
                }
                break;
        }
    }



    /**
     * 线下课程
     */
    private List<HomeVideoBean> data;
    /**
     * Requests up to 100 offline courses in one page for this store and the selected city. The
     * finish and failed callbacks are empty, so on a failed request the course section is left
     * unchanged.
     */
    private void getData() {
        try {
            // JSONObject(true) makes fastjson keep keys in insertion order, so the parameters are
            // serialized in the order they are put.
            JSONObject object = new JSONObject(true);
            object.put("access_token", HUtils.getToken());
            object.put("type", "offline");//线下直播课
            object.put("city_id", HUtils.getLocAreacodeSelect());// 选择的定位城市编号
            object.put("agent_id", store_id);
            object.put("page", 1);
            object.put("limit", 100);
            BstRequestClient.getInstance().post_request(this, "/course/getCourseList", object, new RequestCallBack() {
                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String result) {
                    setGoodsData(result);
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析数据
     *
     * @param goodsBean
     */
    private void setGoodsData(String goodsBean) {
        try {
            // The reply is parsed twice: first loosely to read status, then with a TypeToken so
            // data becomes a typed course list. Any status other than 1 leaves the screen
            // untouched.
            BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(goodsBean, BaseDataBean.class);
            if (1 == baseDataBean.getStatus()) {
                BaseDataBean<List<HomeVideoBean>> twoJieDateBeanBaseDataBean = BstRequestClient.getInstance().getGson().fromJson(goodsBean, new TypeToken<BaseDataBean<List<HomeVideoBean>>>() {
                }.getType());
                data = twoJieDateBeanBaseDataBean.getData();
                if (data != null && data.size() > 0) {
                    ll_offline.setVisibility(View.VISIBLE);
                    // With more than one course, only the first is shown and the more link
                    // appears. For example, 3 courses put 1 item in the adapter, and tapping the
                    // link shows all 3 from the data field.
                    if (data.size() > 1) {
                        List<HomeVideoBean> items = new ArrayList<>();
                        items.add(data.get(0));
                        offlineAdapter.setNewData(items);
                        tv_more_offline.setVisibility(View.VISIBLE);
                    }else {
                        offlineAdapter.setNewData(data);
                        tv_more_offline.setVisibility(View.GONE);
                    }
                } else {
                    // A null or empty list hides the whole section; the adapter still receives the
                    // list together with an empty-state layout.
                    offlineAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                    offlineAdapter.setNewData(data);
                    ll_offline.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Parse or binding errors are only printed, so a malformed reply leaves the section as
            // it was.
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Banner autoplay runs while the activity is started and is stopped again in onStop.
        b_goods.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        b_goods.stopAutoPlay();

    }

    /**
     * 底部弹出的菜单：【百度、高德】
     */
    private void showDaoHangBotommMenu() {
        // Builds a two-item map menu whose listeners share the same fragment; each item validates
        // the store's coordinates and address before calling BaiBuSkipUtils.
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItems = new ArrayList<>();
        MenuItem gaode = new MenuItem();
        MenuItem baidu = new MenuItem();

        gaode.setText("高德地图");
        baidu.setText("百度地图");


        gaode.setStyle(MenuItem.MenuItemStyle.COMMON);
        baidu.setStyle(MenuItem.MenuItemStyle.COMMON);

        gaode.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, gaode) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                // 门店信息尚未加载
                if (storeInfoBean == null) {
                    return;
                }
                String address = storeInfoBean.getAddress();
                // Both coordinates are parsed before the address check, so a null or non-numeric
                // lat or lng shows the toast here before the address is checked.
                Double lat;
                Double lng;
                try {
                    lat = Double.parseDouble(storeInfoBean.getLat());
                    lng = Double.parseDouble(storeInfoBean.getLng());
                } catch (NumberFormatException | NullPointerException e) {
                    Toast.makeText(StoreInfoActivity.this, "当前地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    Toast.makeText(StoreInfoActivity.this, "当前地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // lat and lng are passed as parsed numbers, so for example a stored "31.2" arrives
                // as 31.2, together with the non-empty address.
                BaiBuSkipUtils.getInstance().SkipGaoDe(StoreInfoActivity.this, lat, lng, address);
            }
        });

        baidu.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, baidu) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                // 门店信息尚未加载
                if (storeInfoBean == null) {
                    return;
                }
                String address = storeInfoBean.getAddress();
                // Same parse order as the Gaode item: bad coordinates show the toast before the
                // address is checked.
                Double lat;
                Double lng;
                try {
                    lat = Double.parseDouble(storeInfoBean.getLat());
                    lng = Double.parseDouble(storeInfoBean.getLng());
                } catch (NumberFormatException | NullPointerException e) {
                    Toast.makeText(StoreInfoActivity.this, "当前地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    Toast.makeText(StoreInfoActivity.this, "当前地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                BaiBuSkipUtils.getInstance().SkipBaidu(StoreInfoActivity.this, lat, lng, address);
            }
        });

        menuItems.add(gaode);
        menuItems.add(baidu);
        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }


    /**
     * 分享动作回调
     */
    private ShareBack shareBack = new ShareBack() {
        // Each share outcome only shows a short toast; the code argument is not used.
        @Override
        public void shareSuccess(int code) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int code) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int code) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    /**
     * requestEach emits one Permission for the single requested permission. On grant, the dialog
     * opens only for a non-empty number, so an empty tel does nothing silently; on denial, a toast
     * is shown.
     */
    private void requestPhone(final String mobile) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .requestEach(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            //打电话
                            if (!TextUtils.isEmpty(mobile)) showPhoneDialog(mobile);

                        } else {
                            ToastUtil.showShortToast("拨打电话权限未开启，功能无法正常运行！");
                        }

                    }
                });
    }

    /**
     * 提示拨打电话
     *
     * @param value
     */
    private void showPhoneDialog(String value) {
        // Builds and shows the call prompt for the given number; this method adds no other
        // handling.
        TelephoneDialog dialog = new TelephoneDialog(this, value);
        dialog.show();
    }


    /**
     * Sends the store id with the user's selected latitude and longitude. As with getData, the
     * finish and failed callbacks are empty, so a failed request leaves every view unbound.
     */
    private void getStoreInfo() {
        try {
            JSONObject object = new JSONObject(true);
            object.put("id", store_id);
            object.put("lat", HUtils.getLatLocSelect());//纬度
            object.put("lng", HUtils.getLongLocSelect());//经度
            BstRequestClient.getInstance().post_request(this, "/agent/getone", object, new RequestCallBack() {
                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String result) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        if (1 == baseDataBean.getStatus()) {
                            BaseDataBean<StoreInfoBean> storeInfoBeanBaseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseDataBean<StoreInfoBean>>() {
                            }.getType());
                            // Everything below reads storeInfoBean; if data is null, the first
                            // getter throws and the catch at the end skips all remaining binding.
                            storeInfoBean = storeInfoBeanBaseDataBean.getData();
                            String video_file = storeInfoBean.getVideo_file();
                            List<String> banner_images = storeInfoBean.getBanner_images();
                            List<String> list_images = storeInfoBean.getList_images();

                            // The switcher is only useful when both media exist, so it is shown
                            // only when there are banner images and a non-empty video URL.
                            if (banner_images != null && banner_images.size() > 0 && !TextUtils.isEmpty(video_file)) {
                                rgMedia.setVisibility(View.VISIBLE);
                            } else {
                                rgMedia.setVisibility(View.GONE);
                            }
                            //初始化视频
                            if (!TextUtils.isEmpty(video_file)) {
                                // Setting up the video and checking rb_video fires the radio
                                // listener, which shows the player and starts it; without a video,
                                // this handler never calls showMedia.
                                jz_video_rush.setUp(video_file,
                                        "", 0);
                                PictureUtil.LoadImage(jz_video_rush.getContext(), storeInfoBean.getVideo_image(), jz_video_rush.thumbImageView);
                                rb_video.setChecked(true);
                            }

                            if (banner_images != null && banner_images.size() > 0) {
                                //初始化轮播图
                                initBanner(banner_images);
                            } else {
                                // Without banner images, the banner falls back to a one-element
                                // list holding the middle cover image, for example an empty
                                // banner_images list gives [cover_middle_image].
                                List<String> banner_images_local = new ArrayList<>();
                                banner_images_local.add(storeInfoBean.getCover_middle_image());
                                //初始化轮播图
                                initBanner(banner_images_local);
                            }

                            title_text.setText(storeInfoBean.getName());
                            tv_address.setText(storeInfoBean.getAddress());
                            tv_phone.setText(String.format("联系电话：%s", storeInfoBean.getTel()));
                            // The distance is inserted as returned, so a value of 3.5 renders as
                            // that number followed by the kilometre label.
                            tv_distance.setText(String.format("距您：%s公里", storeInfoBean.getDistance()));

                            // A non-empty intro selects the web path, which loads the URL from
                            // getRichText; otherwise the plain intro block with jieshao text and
                            // list images is used.
                            if (!TextUtils.isEmpty(storeInfoBean.getIntro())) {
                                fl_web.setVisibility(View.VISIBLE);
                                ll_intro.setVisibility(View.GONE);
                                //加载web页面
                                initWeb();
                                mWebView.loadUrl(storeInfoBean.getRichText());
                                // The WebView is added to fl_web after loadUrl is called and stays
                                // referenced in mWebView for onDestroy.
                                fl_web.addView(mWebView);
                            } else {
                                fl_web.setVisibility(View.GONE);
                                ll_intro.setVisibility(View.VISIBLE);

                                if (!TextUtils.isEmpty(storeInfoBean.getJieshao())) {
                                    tv_intro.setVisibility(View.VISIBLE);
                                    // Two characters are prepended and painted transparent by the
                                    // span over positions 0 to 2, so the visible text starts
                                    // indented by their width. SPAN_INCLUSIVE_EXCLUSIVE would also
                                    // color text inserted at position 0.
                                    SpannableStringBuilder builder = new SpannableStringBuilder("缩进"+storeInfoBean.getJieshao());
                                    //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
                                    builder.setSpan(foregroundColorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    tv_intro.setText(builder);
                                } else {
                                    tv_intro.setVisibility(View.GONE);
                                }

                                // The image list is only replaced when non-empty; otherwise the
                                // adapter keeps whatever it already held.
                                if (list_images != null && list_images.size() > 0) {
                                    teacherAdapter.setNewData(list_images);
                                }

                            }

                            certificate_image = storeInfoBean.getCertificate_image();
                            if (certificate_image != null && certificate_image.size() > 0) {
                                tv_qualify.setVisibility(View.VISIBLE);
                            } else {
                                tv_qualify.setVisibility(View.GONE);
                            }


                            //分享内容
                            if (shareView != null) {
                                ShareBean shareData = storeInfoBean.getShareData();
                                // Share media come from one source in priority order: the video
                                // URL, else all list images, else the large cover image. For
                                // example, with no video and 2 list images, urls holds those 2.
                                List<String> urls = new ArrayList<>();
                                if (!TextUtils.isEmpty(video_file)) {
                                    //分享视频
                                    urls.add(video_file);
                                } else {
                                    if (list_images != null && list_images.size() > 0) {
                                        //分享图片
                                        urls.addAll(list_images);
                                    } else {
                                        //分享封面
                                        urls.add(storeInfoBean.getCover_larger_image());
                                    }
                                }

                                // Passes the link, title, description, image and mini-program
                                // fields from shareData together with urls; a null shareData
                                // throws here and the outer catch swallows it.
                                shareView.showDouYin(shareData.getShare_link(),
                                        shareData.getShare_title(),
                                        shareData.getShare_desc(),
                                        shareData.getShare_image(),
                                        shareData.getMini_share_link(),//Mini_share_link
                                        shareData.getMini_share_image(),//Mini_share_image
                                        shareData.getUser_name(),
                                        urls,
                                        shareView.SHARE_URL_IMG);
                            }



                        }
                    } catch (Exception e) {
                        // Binding errors are only printed, so any views not yet set keep their
                        // previous state.
                        e.printStackTrace();
                    }
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 加载banner数据
     *
     * @param urlList
     */
    private void initBanner(List<String> urlList) {
        //设置adapter
        b_goods.setImages(urlList)
                //设置图片加载器
                .setImageLoader(new GlideImageLoader())
                //设置轮播时间
                .setDelayTime(4 * 1000)
                .setOnBannerListener(new OnBannerListener() {
                    // A tap opens the zoom viewer at the tapped position over the same list given
                    // to the banner, using the application context; slides advance every 4 * 1000
                    // = 4000 ms.
                    @Override
                    public void OnBannerClick(int position) {
                        ImageZoom.show(ApplicationUtil.getContext(), position, urlList);
                    }
                })
                //banner设置方法全部调用完毕时最后调用
                .start();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Banner autoplay resumes here as well as in onStart. The video resumes only if this
        // player is current and visible, so a video left hidden on the photo tab stays paused.
        b_goods.startAutoPlay();
        //是否处于播放状态
        if (jz_video_rush.isCurrentPlay() && jz_video_rush.getVisibility() == View.VISIBLE) {
            //返回视频界面
            Jzvd.goOnPlayOnResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        b_goods.stopAutoPlay();
        // Pauses only when this player is current and the media manager reports playing, so an
        // already paused video is left alone.
        if (jz_video_rush.isCurrentPlay() && JZMediaManager.isPlaying()) {
            //切换到其他界面
            Jzvd.goOnPlayOnPause();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView exists only if the intro path ran; it is detached from fl_web before
        // destroy, and the field is nulled so no later code touches the destroyed view.
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            fl_web.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        // Player teardown is wrapped so that an exception while releasing players or clearing
        // saved progress does not escape onDestroy.
        try {
            Jzvd.releaseAllVideos();//释放所有视频
            JzvdStdVideo.releaseAllVideos();
            Jzvd.clearSavedProgress(this, null);
            Jzvd.setJzUserAction(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_store_info;
    }



    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomeVideoBean item = (HomeVideoBean) adapter.getItem(position);
        // The launch is skipped when getItem returns null; the numeric id is turned into a String
        // by concatenation with an empty string.
        if (item!=null){
            OfflineInfoActivity.getInstance(this,item.getId()+"");
        }
    }
}
