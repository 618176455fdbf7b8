/*
 * Shows a video course: on creation it reads the course id from the intent, builds views, popups
 * and the share dialog, then requests the course details and the lesson list, whose first lesson
 * starts playing. The int fields for likes, favourites, purchase and comments are shared state:
 * initData seeds them, click handlers flip them only after a status 1 reply, and the progress
 * listener reads has_buy to cut off trial viewing. Picking a lesson replays through startPlay and
 * records mVideoId for sharing. EventBus events and lifecycle callbacks close the screen, mark the
 * course bought, and pause, resume or release the player.
 */
package com.fenrimex.team.ybyh.ui.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.offline.OfflineOrderConfirmActivity;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.OrderBean;
import com.fenrimex.team.ybyh.ui.bean.ShareBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.bean.video.SingleVideoBean;
import com.fenrimex.team.ybyh.ui.bean.video.VideoCourseBean;
import com.fenrimex.team.ybyh.ui.bean.video.VideoInfoBean;
import com.fenrimex.team.ybyh.ui.event.EventConfig;
import com.fenrimex.team.ybyh.ui.fragment.VideoCloseDialogFragment;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.listener.ShareBack;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.fenrimex.team.ybyh.widge.ShareView;
import com.fenrimex.team.ybyh.widge.VideoTryWatchView;
import com.fenrimex.team.ybyh.widge.loginmanager.LoginView;
import com.fenrimex.team.ybyh.widge.video.OnCommentSuccessListener;
import com.fenrimex.team.ybyh.widge.video.VideoCommentView;
import com.fenrimex.team.ybyh.widge.video.VideoCourseView;
import com.fenrimex.team.ybyh.widge.video.VideoIntroduceView;
import com.fenrimex.team.ybyh.widge.video.VideoTeacherView;
import com.fenrimex.team.ybyh.widge.videoview.JZDataSource;
import com.fenrimex.team.ybyh.widge.videoview.JZMediaManager;
import com.fenrimex.team.ybyh.widge.videoview.Jzvd;
import com.fenrimex.team.ybyh.widge.videoview.OnVideoProgressListener;
import com.fenrimex.team.ybyh.widge.videoview.SmallVideoJzvd;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频课程详情
 */
public class VideoInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views found once in initView; the request callbacks and click handlers write into them, so
     * initView has to run before any request is sent.
     */
    private ImageView iv_collection, iv_praise, cover_img;
    private FrameLayout video_fm;
    private TextView tv_course_title, tv_course_price, tv_class_num, tv_collection_num, tv_comment_num, tv_heat_num, tv_praise_num;
    private View cl_course;

    private SmallVideoJzvd smallVideoJzvd;
    private VideoIntroduceView introduceView;
    private VideoCourseView courseView;
    private VideoTeacherView teacherView;
    private VideoCommentView commentView;
    private VideoTryWatchView watchView;

    private ShareView shareView;

    /**
     * Favourite count and favourite flag; collection_status is 0 when not favourited, and any
     * other value makes collection call the cancel endpoint.
     */
    private int follow, collection_status;
    /**
     * comment_number mirrors the comment counter text; has_buy is 0 while the course is unbought,
     * which lets the progress listener stop playback after the free time; like and like_status are
     * the like count and flag, toggled the same way as the favourite pair.
     */
    private int comment_number, has_buy, like, like_status;
    /**
     * video_id is the course id from the intent, sent as id, course_id or related_id depending on
     * the endpoint; cover_middle_image is set by initData and passed on to the order screen.
     */
    private String video_id, cover_middle_image;
    private RoundImageCommonView riv_bg;
    /**
     * Id of the lesson now playing; stays 0 until a lesson list arrives or a lesson is picked, and
     * the share button does nothing while it is 0.
     */
    private int mVideoId = 0;

    /**
     * Starts this screen rather than returning an instance; the course id goes into the extra that
     * beforeSetView reads back.
     */
    public static void getInstance(Context context, String video_id) {
        Intent intent = new Intent(context, VideoInfoActivity.class);
        intent.putExtra("video_id", video_id);
        context.startActivity(intent);
    }

    /**
     * The order matters: video_id is read before initVideo binds it to the comment view, the views
     * exist before callbacks write to them, and initDialog runs before getCourseData because
     * startPlay calls shareView without a null check. Nothing here orders the two replies; if the
     * lesson list comes first, has_buy is still 0 when its first lesson starts, so the trial limit
     * applies until initData sets it. Registering here pairs with the unregister in onDestroy.
     */
    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        video_id = getIntent().getStringExtra("video_id");
        EventBus.getDefault().register(this);

        initView();
        initVideo();
        initDialog();
        getVideoData();
        getCourseData();
    }

    private void initDialog() {
        // Created once and reused; the same dialog serves the course-level share data from
        // initData and the per-lesson data from getShareData.
        if (shareView == null) {
            shareView = new ShareView(VideoInfoActivity.this, shareBack);
        }

    }

    /**
     * Receives share results from shareView; only a successful share by a logged-in user triggers
     * the reward request, while failures and cancels just show a toast.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int code) {
            ToastUtil.showShortToast("分享成功");
            if (HUtils.isLogin()) {
                rewardShare();
            }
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

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_video_info;
    }

    private void initView() {
        // Each view given this activity as listener is handled by a case in onClick; the other
        // lookups are only kept for updating text and icons.
        findViewById(R.id.close_videodetail).setOnClickListener(this);
        video_fm = findViewById(R.id.video_fm);
        cover_img = findViewById(R.id.cover_img);

        findViewById(R.id.ll_praise).setOnClickListener(this);
        iv_praise = findViewById(R.id.iv_praise);
        tv_praise_num = findViewById(R.id.tv_praise_num);
        tv_collection_num = findViewById(R.id.tv_collection_num);
        findViewById(R.id.fl_comment).setOnClickListener(this);
        tv_comment_num = findViewById(R.id.tv_comment_num);

        findViewById(R.id.fl_share).setOnClickListener(this);
        tv_heat_num = findViewById(R.id.tv_heat_num);

        riv_bg = findViewById(R.id.riv_bg);
        tv_course_title = findViewById(R.id.tv_course_title);
        tv_course_price = findViewById(R.id.tv_course_price);

        cl_course = findViewById(R.id.cl_course);
        cl_course.setOnClickListener(this);
        findViewById(R.id.tv_introduce).setOnClickListener(this);
        findViewById(R.id.ll_class).setOnClickListener(this);
        findViewById(R.id.tv_teacher).setOnClickListener(this);
        findViewById(R.id.fl_collection).setOnClickListener(this);
        iv_collection = findViewById(R.id.iv_collection);
        tv_class_num = findViewById(R.id.tv_class_num);
    }

    private void initVideo() {
        // One player instance serves the whole screen; startPlay moves it into video_fm and
        // reloads it for each lesson instead of creating a new one.
        smallVideoJzvd = new SmallVideoJzvd(this);

        introduceView = new VideoIntroduceView(this);
        courseView = new VideoCourseView(this);
        // Picking a lesson in the popup plays it at once and stores its id, so a later share
        // fetches that lesson's share data.
        courseView.setOnCourseListener(new VideoCourseView.onCourseListener() {
            @Override
            public void onCourse(int mVideoId, String url, int free_time, String cover_image) {
                startPlay(url, free_time, cover_image);
                VideoInfoActivity.this.mVideoId = mVideoId;
            }
        });
        teacherView = new VideoTeacherView(this);
        commentView = new VideoCommentView(this);
        // A posted comment only bumps the local counter, e.g. 5 becomes 6, without refetching the
        // course details.
        commentView.setOnCommentSuccessListener(new OnCommentSuccessListener() {
            @Override
            public void onCommentSuccess() {
                comment_number++;
                tv_comment_num.setText(String.format(Locale.CHINA, "%d", comment_number));
            }
        });
        // Needs video_id, which is why beforeSetView reads the intent before calling initVideo.
        commentView.setCommentData(video_id, "video");

        // Trial popup shown by the progress listener; initData fills it with price, cover, name
        // and buy days.
        watchView = new VideoTryWatchView(this);
    }

    /**
     * Detaching first is needed because a view can have only one parent, and addView throws when
     * the player is still attached from an earlier lesson. removeAllViews clears every child of
     * that parent, not only the player.
     */
    private void startPlay(String url, int free_time, String cover_image) {
        ViewGroup parent = (ViewGroup) smallVideoJzvd.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        video_fm.addView(smallVideoJzvd);

        // The share dialog gets a one-element list holding the raw lesson URL, while the player
        // itself is given the proxied URL below.
        List<String> dataList = new ArrayList<>();
        dataList.add(url);
        shareView.setDouYinUrl(dataList);

        Log.e("HomeVideoDetailActivity", "播放的视频url为:" + url);
        // A single-entry source map, so currentUrlIndex 0 selects the only stream; with looping
        // off, playback ends at the end of the lesson instead of restarting.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("", ApplicationUtil.getProxy(this).getProxyUrl(url));

        JZDataSource jzDataSource = new JZDataSource(map, "");
        jzDataSource.looping = false;
        jzDataSource.currentUrlIndex = 0;//指定从哪个清晰度开始播
        jzDataSource.headerMap.put("key", "value");
        smallVideoJzvd.setUp(jzDataSource, 0);
        ImageUtil.loadImageMemoryNodefult(ApplicationUtil.getContext(), cover_image, smallVideoJzvd.thumbImageView);

        smallVideoJzvd.startVideo();
        // Set after each startPlay, so the listener captures the current lesson's free_time;
        // has_buy is read from the field on every callback, so a purchase takes effect without
        // replaying.
        smallVideoJzvd.setOnVideoProgressListener(new OnVideoProgressListener() {
            @Override
            public void setProgressAndText(int progress, long position, long duration) {
                // The code compares position with free_time times 1000, treating free_time as
                // seconds and position as milliseconds: with free_time 30 the cutoff is 30000, so
                // a tick at 30500 with has_buy 0 pauses, while has_buy 1 never does.
                if (position > free_time * 1000 && has_buy == 0) {//超过免费试看时长且未购买时，暂停播放并弹出试看提示
                    // The pause and popup run only while the media manager reports playing and
                    // this player is the current one; the start button is disabled so the user
                    // cannot simply resume past the limit.
                    if (JZMediaManager.isPlaying() && smallVideoJzvd.isCurrentPlay()) {
                        Jzvd.goOnPlayOnPause();
                        smallVideoJzvd.setStartButtonEnable(false);
                        if (watchView != null) {
                            watchView.show();
                        }
                    }
                }
            }

            @Override
            public void onStateAutoComplete() {
                // Reaching the end of a lesson opens the end-of-video dialog.
                showVideoComplete();
            }
        });
    }

    /**
     * Kept as a field so the PUNCH_SUCCESS event handler can dismiss the dialog that
     * showVideoComplete opened last.
     */
    private VideoCloseDialogFragment closeFragment;

    /**
     * 显示视频播放结束的弹屏
     */
    private void showVideoComplete() {
        // A new dialog is built on every call and given the course id; setCancelable(false) blocks
        // back-press and outside taps, so it closes only through its own click listener or the
        // PUNCH_SUCCESS event.
        closeFragment = new VideoCloseDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("video_id", video_id);
        closeFragment.setArguments(bundle);
        closeFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment.dismiss();
            }
        });
        closeFragment.setCancelable(false);
        if (closeFragment.isAdded()) {
            closeFragment.dismiss();
        } else {
            closeFragment.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Dispatches by view id. Like, favourite and buy need a logged-in user: without one they open
     * the login view and return before any request is sent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_videodetail://关闭当前界面
                finish();
                break;

            case R.id.ll_praise://点赞
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(VideoInfoActivity.this);
                    return;
                }
                praise();
                break;

            case R.id.fl_share://分享
                // Share needs a lesson id; a tap before the lesson list has loaded is ignored.
                if (mVideoId != 0) {
                    getShareData(mVideoId);
                }
                break;

            case R.id.tv_introduce://介绍
                if (introduceView != null) {
                    introduceView.show();
                }
                break;

            case R.id.ll_class://课程
                if (courseView != null) {
                    courseView.show();
                }
                break;

            case R.id.tv_teacher://专家老师
                if (teacherView != null) {
                    teacherView.show();
                }
                break;

            case R.id.fl_collection://收藏
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(VideoInfoActivity.this);
                    return;
                }
                collection();
                break;

            case R.id.fl_comment://评论
                if (commentView != null) {
                    commentView.show();
                }
                break;

            case R.id.cl_course://购买课程
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(VideoInfoActivity.this);
                    return;
                }
                getOrder();
                break;
        }

    }

    //收藏
    private void collection() {
        // Toggles the favourite: the current collection_status picks the add or cancel endpoint,
        // and the fields flip only when the reply status is 1. Example: status 0 and follow 12
        // posts to add, then gives status 1, follow 13 and the lit icon. A failed request leaves
        // fields and views unchanged, since failed is empty.
        try {
            // A fastjson JSONObject built with ordered set to true keeps the keys in insertion
            // order.
            JSONObject object = new JSONObject(true);
            object.put("access_token", HUtils.getToken());
            object.put("type", "video");
            object.put("related_id", video_id);
            String url = "/user/follow/add";
            if (collection_status != 0) {
                url = "/user/follow/cancel";
            }

            BstRequestClient.getInstance().post_request(VideoInfoActivity.this, url, object,
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String string) {
                            try {
                                BaseDataBean root = BstRequestClient.getInstance().getGson().fromJson(string, BaseDataBean.class);
                                if (root.getStatus() == 1) {
                                    collection_status = collection_status == 0 ? 1 : 0;
                                    follow = collection_status == 0 ? follow - 1 : follow + 1;
                                    tv_collection_num.setText(String.format(Locale.CHINA, "%d", follow));
                                    if (collection_status == 0) {
                                        iv_collection.setImageResource(R.drawable.icon_video_info_collect_gray);
                                    } else {
                                        iv_collection.setImageResource(R.drawable.icon_video_info_collect_light);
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
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }

    //购买课程
    private void getOrder() {
        // Creates an order for this course, then opens the confirm screen with it. The reply is
        // parsed twice: first as a bare BaseDataBean to read status and msg, then with a TypeToken
        // so data becomes an OrderBean. A status other than 1 shows the server's msg instead.
        try {
            JSONObject object = new JSONObject(true);
            object.put("access_token", HUtils.getToken());
            object.put("type", "video");
            object.put("course_id", video_id);
            object.put("city_id", HUtils.getLocAreacodeSelect());

            BstRequestClient.getInstance().post_request(VideoInfoActivity.this, "/order/courseorder", object,
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String string) {
                            try {
                                BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(string, BaseDataBean.class);
                                if (1 == baseDataBean.getStatus()) {
                                    BaseDataBean<OrderBean> root = BstRequestClient.getInstance().getGson().fromJson(string, new TypeToken<BaseDataBean<OrderBean>>() {
                                    }.getType());
                                    OrderBean orderBean = root.getData();
                                    //跳转到确认订单页面
                                    Intent intent = new Intent(VideoInfoActivity.this, OfflineOrderConfirmActivity.class);
                                    // Title and price are copied from the displayed text, so the
                                    // price carries the ¥ prefix added in initData, e.g. ¥199.00;
                                    // before the detail reply arrives they hold the layout's text
                                    // and cover_middle_image is null.
                                    intent.putExtra("title", tv_course_title.getText().toString());
                                    intent.putExtra("cover_img", cover_middle_image);
                                    intent.putExtra("price", tv_course_price.getText().toString());
                                    intent.putExtra("order_id", orderBean.getOrder_id());
                                    intent.putExtra("is_offline", false);//订单类型---->线上
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showShortToast(baseDataBean.getMsg());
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
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }

    //点赞
    private void praise() {
        // Same toggle pattern as collection, for likes: like_status other than 0 picks the cancel
        // endpoint; on status 1 the flag flips and the count moves, e.g. 7 unliked becomes 8
        // liked, then refreshLikeStatus redraws.
        try {
            JSONObject object = new JSONObject(true);
            object.put("access_token", HUtils.getToken());
            object.put("type", "video");
            object.put("related_id", video_id);
            String url = "/user/like/index";
            if (like_status != 0) {
                url = "/user/like/cancel";
            }

            BstRequestClient.getInstance().post_request(this, url, object,
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String string) {
                            try {
                                BaseDataBean root = BstRequestClient.getInstance().getGson().fromJson(string, BaseDataBean.class);
                                if (root.getStatus() == 1) {
                                    like_status = like_status == 0 ? 1 : 0;
                                    like = like_status == 0 ? like - 1 : like + 1;
                                    refreshLikeStatus();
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
     * Redraws count and icon from the like fields alone, so callers update like and like_status
     * first.
     */
    private void refreshLikeStatus() {
        tv_praise_num.setText(String.format(Locale.CHINA, "%d", like));
        if (like_status == 0) {
            iv_praise.setImageResource(R.drawable.icon_video_praise_gray);
        } else {
            iv_praise.setImageResource(R.drawable.icon_video_praise_light);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取视频课程详情数据
     */
    private void getVideoData() {
        // Loads the course details; on status 1 the reply is decoded again with a TypeToken and
        // handed to initData. This and getCourseData each call closeProgress from finish.
        try {
            JSONObject object = new JSONObject(true);
            object.put("access_token", HUtils.getToken());
            object.put("city_id", HUtils.getLocAreacodeSelect());
            object.put("id", video_id);

            BstRequestClient.getInstance().post_request(this, "/course/getVideoCourse", object,
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String string) {
                            try {
                                BaseDataBean root = BstRequestClient.getInstance().getGson().fromJson(string, BaseDataBean.class);
                                if (root.getStatus() == 1) {
                                    BaseDataBean<VideoInfoBean> dataBean = BstRequestClient.getInstance().getGson()
                                            .fromJson(string, new TypeToken<BaseDataBean<VideoInfoBean>>() {
                                            }.getType());
                                    // initData runs inside this try, so an exception there is
                                    // printed and stops the remaining updates, while those already
                                    // made stay on screen.
                                    initData(dataBean.getData());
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

        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the detail reply into views, popups and the shared fields; until it runs, the like,
     * favourite and buy state all sit at their default of 0.
     */
    private void initData(VideoInfoBean dataBean) {

        introduceView.setContentData(dataBean.getIntro());
        cover_middle_image = dataBean.getCover_middle_image();
        ImageUtil.loadImageMemory(VideoInfoActivity.this, dataBean.getCover_middle_image(), riv_bg);

        like_status = dataBean.getLike_status();
        like = dataBean.getLike();
        refreshLikeStatus();
        tv_praise_num.setText(String.format(Locale.CHINA, "%d", dataBean.getLike()));

        tv_course_title.setText(dataBean.getName());
        // The price stays a string from the server and is only prefixed, e.g. 199.00 becomes
        // ¥199.00.
        String price = String.format("¥%s", dataBean.getPrice());
        tv_course_price.setText(price);
        tv_heat_num.setText(String.format(Locale.CHINA, "%d", dataBean.getView()));

        ImageUtil.loadImageMemoryNodefult(ApplicationUtil.getContext(), dataBean.getCover_larger_image(), cover_img);

        teacherView.setTeacherData(dataBean.getTeacher(), dataBean.getTeacher_avatar(), dataBean.getTeacher_intro(), dataBean.getTeacher_images());

        //试看数据
        watchView.setVideoData(dataBean.getPrice(), cover_middle_image, dataBean.getName(), video_id, dataBean.getBuy_day());

        // Only the exact string 0.00 counts as free: it forces has_buy to 1, which hides the buy
        // area and disables the trial cutoff, while a price such as 0 or 0.0 keeps the server's
        // value.
        has_buy = dataBean.getHas_buy();
        //价格为0时默认已购买
        if ("0.00".equals(dataBean.getPrice())) {
            has_buy = 1;
        }
        // INVISIBLE rather than GONE keeps the buy area's space in the layout, so the surrounding
        // views do not shift.
        if (has_buy == 0) {
            cl_course.setVisibility(View.VISIBLE);
        } else {
            cl_course.setVisibility(View.INVISIBLE);
        }

        comment_number = dataBean.getComment_number();
        tv_comment_num.setText(String.format(Locale.CHINA, "%d", comment_number));

        // Seeds the favourite pair that collection toggles; the icon follows the same 0 versus
        // non-zero rule.
        collection_status = dataBean.getFollow_status();
        follow = dataBean.getFollow();
        tv_collection_num.setText(String.format(Locale.CHINA, "%d", follow));
        if (collection_status == 0) {
            iv_collection.setImageResource(R.drawable.icon_video_info_collect_gray);
        } else {
            iv_collection.setImageResource(R.drawable.icon_video_info_collect_light);
        }

        //设置分享数据
        if (shareView != null) {
            // Course-level share data set here is replaced by per-lesson data whenever the share
            // button is used; both places pass an empty list and SHARE_URL_IMG the same way.
            ShareBean shareBean = dataBean.getShareData();
            ArrayList<String> array = new ArrayList<>();
            shareView.showDouYin(shareBean.getShare_link(),
                    shareBean.getShare_title(),
                    shareBean.getShare_desc(),
                    shareBean.getShare_image(),
                    shareBean.getMini_share_link(),
                    shareBean.getMini_share_image(),
                    shareBean.getUser_name(),
                    array,
                    shareView.SHARE_URL_IMG);
        }
    }

    /**
     * 获取课程列表数据
     */
    private void getCourseData() {
        // Loads the lesson list, fills the course popup and the count, e.g. 8 lessons show (共8节),
        // then plays lesson 0 and records its id. An empty list still sets the popup and (共0节),
        // but get(0) throws, the catch prints it, nothing plays and mVideoId stays 0, so sharing
        // stays off.
        try {
            JSONObject object = new JSONObject(true);
            object.put("access_token", HUtils.getToken());
            object.put("course_id", video_id);

            BstRequestClient.getInstance().post_request(this, "/course/getCourseVideos", object,
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String string) {
                            try {
                                BaseDataBean root = BstRequestClient.getInstance().getGson().fromJson(string, BaseDataBean.class);
                                if (root.getStatus() == 1) {
                                    BaseDataBean<List<VideoCourseBean>> dataBean = BstRequestClient.getInstance().getGson()
                                            .fromJson(string, new TypeToken<BaseDataBean<List<VideoCourseBean>>>() {
                                            }.getType());

                                    courseView.setCourseData(dataBean.getData());
                                    tv_class_num.setText(String.format(Locale.CHINA, "(共%d节)", dataBean.getData().size()));

                                    //初始化第一节课程的视频播放
                                    startPlay(dataBean.getData().get(0).getFile_url(), dataBean.getData().get(0).getFree_time(), dataBean.getData().get(0).getCover_image());
                                    // Comes after startPlay, so if startPlay throws this line is
                                    // skipped and mVideoId stays 0.
                                    mVideoId = dataBean.getData().get(0).getId();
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

        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享接口
     * 获取单个视频分享信息
     */
    private void getShareData(int mVideoId) {
        // Fetches share data for one lesson, identified by the course id plus the lesson id, and
        // opens the share dialog with it. The parameter shadows the mVideoId field; onClick passes
        // that field in.
        try {
            JSONObject object = new JSONObject(true);
            object.put("access_token", HUtils.getToken());
            object.put("course_id", video_id);
            object.put("video_id", mVideoId);

            BstRequestClient.getInstance().post_request(this, "/course/singleVideo", object,
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String string) {
                            try {
                                BaseDataBean root = BstRequestClient.getInstance().getGson().fromJson(string, BaseDataBean.class);
                                if (root.getStatus() == 1) {
                                    BaseDataBean<SingleVideoBean> dataBean = BstRequestClient.getInstance().getGson()
                                            .fromJson(string, new TypeToken<BaseDataBean<SingleVideoBean>>() {
                                            }.getType());

                                    if (shareView != null) {
                                        // A reply without data throws here inside the try, so no
                                        // dialog opens.
                                        ShareBean shareBean = dataBean.getData().getShareData();
                                        ArrayList<String> array = new ArrayList<>();
                                        shareView.showDouYin(shareBean.getShare_link(),
                                                shareBean.getShare_title(),
                                                shareBean.getShare_desc(),
                                                shareBean.getShare_image(),
                                                shareBean.getMini_share_link(),
                                                shareBean.getMini_share_image(),
                                                shareBean.getUser_name(),
                                                array,
                                                shareView.SHARE_URL_IMG);
                                        // The dialog opens only after fresh lesson data is loaded,
                                        // so a failed request shows nothing at all.
                                        shareView.show();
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
     * 分享成功调用接口
     */
    private void rewardShare() {
        // Reports a completed share with type shareVideoCourse; the reply and any failure are
        // ignored, so the user sees only the toast from shareBack.
        try {
            JSONObject object = new JSONObject(true);
            object.put("access_token", HUtils.getToken());
            object.put("type", "shareVideoCourse");

            BstRequestClient.getInstance().post_request(this, "/share/rewardShare", object,
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String string) {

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
     * Runs on the main thread, so the UI changes below are allowed. PUNCH_SUCCESS dismisses the
     * end-of-video dialog if one was shown, and BUY_COURSE_SUC marks the course bought, so the
     * progress check stops pausing and the buy area hides.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case REFRESH_VIDEO://关闭当前界面
                finish();
                break;

            case PUNCH_SUCCESS://打卡成功
                if (closeFragment != null) {
                    closeFragment.dismiss();
                }
                break;

            case BUY_COURSE_SUC://购买成功
                has_buy = 1;
                cl_course.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Both are static calls on the player library, so they act on its shared state rather than on
     * smallVideoJzvd alone.
     */
    public void stop_video() {
        SmallVideoJzvd.releaseAllVideos();
        Jzvd.clearSavedProgress(this, null);
    }

    /**
     * Pauses whatever the player library has playing when the screen leaves the foreground;
     * onResume below resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    /**
     * stop_video releases the player, and the unregister matches the register in beforeSetView, so
     * events no longer reach this finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁播放的视频
        stop_video();
        EventBus.getDefault().unregister(this);
    }
}
