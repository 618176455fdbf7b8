/*
 * Shows one student post, identified by the student_id extra, as either a looping video or an
 * image banner, with like, follow, comment and share controls. beforeSetView reads the id, binds
 * the views, builds the share dialog and creates the player, comment view and banner, then
 * requests the post from "/article/getone". That order matters because initInfoData uses all of
 * them. Like and follow flip their local status and count fields only after the server answers
 * with status 1. Playback follows the activity lifecycle through the static Jzvd pause, resume and
 * release calls.
 */
package com.fenrimex.team.ybyh.ui.activity.student;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.imwedge.CircleImageView;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.ShareBean;
import com.fenrimex.team.ybyh.ui.bean.home.HomeStudentBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.listener.ShareBack;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.ShareView;
import com.fenrimex.team.ybyh.widge.loginmanager.LoginView;
import com.fenrimex.team.ybyh.widge.mybanner.Banner;
import com.fenrimex.team.ybyh.widge.mybanner.GlideImageLoader;
import com.fenrimex.team.ybyh.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.ybyh.widge.video.OnCommentSuccessListener;
import com.fenrimex.team.ybyh.widge.video.VideoCommentView;
import com.fenrimex.team.ybyh.widge.videoview.JZDataSource;
import com.fenrimex.team.ybyh.widge.videoview.Jzvd;
import com.fenrimex.team.ybyh.widge.videoview.SmallVideoJzvd;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class StudentVideoInfoActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout video_fm, fl_banner;
    private ImageView cover_img, banner_img;
    private SmallVideoJzvd smallVideoJzvd;
    private Banner banner;
    private VideoCommentView commentView;
    private ShareView shareView;

    private ImageView iv_praise, iv_collection;
    private TextView tv_praise_num, tv_collection_num, tv_comment_num;

    private CircleImageView civ_avatar;
    private TextView tv_user_name, tv_content;

    /**
     * Local copies of the post's counters and flags, first set in initInfoData and then changed by
     * praise, collection and new comments. A status of 0 means not liked or not followed.
     */
    private int like, like_status, comment_number, follow, collection_status;
    private String student_id;

    /**
     * Starts the screen for one post. The id becomes the comment target and the id sent with every
     * detail, like and follow request.
     */
    public static void getInstance(Context mContext, String student_id) {
        Intent intent = new Intent(mContext, StudentVideoInfoActivity.class);
        intent.putExtra("student_id", student_id);
        mContext.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_student_video_info;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initIntent();
        initView();
        initDialog();
        initVideo();
        // Runs last because its response calls initInfoData, which needs the views, share dialog,
        // player and banner created above.
        getInfoData();
    }

    private void initDialog() {
        if (shareView == null) {
            shareView = new ShareView(this, shareBack);
        }
    }

    /**
     * After a successful share, a logged-in user's share is also reported through rewardShare;
     * other outcomes only show a toast.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int type) {
            ToastUtil.showShortToast("分享成功");
            if (HUtils.isLogin()) {
                rewardShare();
            }
        }

        @Override
        public void shareFailed(int type) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int type) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    /**
     * Reports a share of type sharePost; the response and any failure are ignored.
     */
    private void rewardShare() {
        try {
            JSONObject m = new JSONObject(true);
            m.put("access_token", HUtils.getToken());
            m.put("type", "sharePost");
            BstRequestClient.getInstance().post_request(this, "/share/rewardShare", m, new RequestCallBack() {
                @Override
                public void onResponse(String result) {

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

    private void initIntent() {
        student_id = getIntent().getStringExtra("student_id");
    }

    private void initView() {
        findViewById(R.id.close_videodetail).setOnClickListener(this);

        video_fm = findViewById(R.id.video_fm);
        cover_img = findViewById(R.id.cover_img);
        fl_banner = findViewById(R.id.fl_banner);
        banner_img = findViewById(R.id.banner_img);

        findViewById(R.id.ll_praise).setOnClickListener(this);
        iv_praise = findViewById(R.id.iv_praise);
        tv_praise_num = findViewById(R.id.tv_praise_num);

        tv_collection_num = findViewById(R.id.tv_collection_num);
        findViewById(R.id.fl_comment).setOnClickListener(this);
        tv_comment_num = findViewById(R.id.tv_comment_num);
        findViewById(R.id.fl_share).setOnClickListener(this);
        civ_avatar = findViewById(R.id.civ_avatar);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_content = findViewById(R.id.tv_content);

        findViewById(R.id.fl_collection).setOnClickListener(this);
        iv_collection = findViewById(R.id.iv_collection);
    }

    private void initVideo() {
        smallVideoJzvd = new SmallVideoJzvd(this);

        commentView = new VideoCommentView(this);
        // Comments are posted against this student_id with type post.
        commentView.setCommentData(student_id, "post");
        commentView.setOnCommentSuccessListener(new OnCommentSuccessListener() {
            @Override
            public void onCommentSuccess() {
                // Each successful comment bumps the local count without reloading the post; for
                // example, 5 becomes 6.
                comment_number = comment_number + 1;
                tv_comment_num.setText(String.format(Locale.CHINA, "%d", comment_number));
            }
        });

        banner = new Banner(this);
    }

    /**
     * Attaches the player or the banner to its container and starts it. For type "video" only the
     * first URL is played, routed through the application's proxy and set to loop. Any other type
     * shows all the URLs in a banner that advances every 4000 ms.
     */
    private void startPlay(List<String> mediaUrlList, String typeCode) {
        if ("video".equals(typeCode)) {
            String url = mediaUrlList.get(0);

            // Detaches the player from any earlier parent first, because Android refuses to add a
            // view that already has a parent; removeAllViews clears every child of that parent.
            ViewGroup parent = (ViewGroup) smallVideoJzvd.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            video_fm.addView(smallVideoJzvd);

            Log.e("HomeVideoDetailActivity", "播放的视频url为:" + url);
            LinkedHashMap map = new LinkedHashMap();
            map.put("", ApplicationUtil.getProxy(this).getProxyUrl(url));
            JZDataSource jzDataSource = new JZDataSource(map, "");
            jzDataSource.looping = true;
            jzDataSource.currentUrlIndex = 0;
            jzDataSource.headerMap.put("key", "value");
            smallVideoJzvd.setUp(jzDataSource, 0);

            // Reuses whatever image has already loaded into cover_img as the player thumbnail, if
            // one has loaded by now.
            if (cover_img != null && cover_img.getDrawable() != null) {
                smallVideoJzvd.thumbImageView.setImageDrawable(cover_img.getDrawable());
            }
            smallVideoJzvd.startVideo();
        } else {
            // Same detach step for the banner, applied only when its parent is a FrameLayout.
            ViewParent parent = banner.getParent();
            if (parent != null && parent instanceof FrameLayout) {
                ((FrameLayout) parent).removeView(banner);
            }
            fl_banner.addView(banner);

            banner.setImages(mediaUrlList).setImageLoader(new GlideImageLoader())
                    .setDelayTime(4000).setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_videodetail:
                finish();
                break;
            case R.id.ll_praise:
                // Like and follow both require login. A logged-out user gets the login view
                // instead, and no request is sent.
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                praise();
                break;
            case R.id.fl_comment:
                if (commentView != null) {
                    commentView.show();
                }
                break;
            case R.id.fl_share:
                if (shareView != null) {
                    shareView.show();
                }
                break;
            case R.id.fl_collection:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                collection();
                break;
            default:
                break;
        }
    }

    /**
     * Follows or unfollows the post, choosing the endpoint from collection_status; status 0 posts
     * to "/user/follow/add". When the reply has status 1, the flag flips and follow moves with it,
     * so status 0 with a count of 12 becomes 1 with 13, and the icon turns light. Failures leave
     * the state unchanged.
     */
    private void collection() {
        try {
            JSONObject m = new JSONObject(true);
            m.put("access_token", HUtils.getToken());
            m.put("type", "post");
            m.put("related_id", student_id);
            BstRequestClient.getInstance().post_request(this, collection_status == 0 ? "/user/follow/add" : "/user/follow/cancel", m, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        if (baseDataBean.getStatus() == 1) {
                            collection_status = collection_status == 0 ? 1 : 0;
                            follow = collection_status == 0 ? follow - 1 : follow + 1;
                            tv_collection_num.setText(String.format(Locale.CHINA, "%d", follow));
                            if (collection_status == 0) {
                                iv_collection.setImageResource((R.drawable.icon_video_info_collect_gray));
                            } else {
                                iv_collection.setImageResource((R.drawable.icon_video_info_collect_light));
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


    /**
     * Same toggle for likes. like_status 0 posts to "/user/like/index" and, once the server
     * returns status 1, becomes 1 while like goes from, say, 8 to 9. like_status 1 uses
     * "/user/like/cancel" and counts down.
     */
    private void praise() {
        try {
            JSONObject m = new JSONObject(true);
            m.put("access_token", HUtils.getToken());
            m.put("type", "post");
            m.put("related_id", student_id);
            BstRequestClient.getInstance().post_request(this, like_status == 0 ? "/user/like/index" : "/user/like/cancel", m, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        if (baseDataBean.getStatus() == 1) {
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
     * Writes the like count, then shows the gray icon for status 0 and the light icon for any
     * other status.
     */
    private void refreshLikeStatus() {
        tv_praise_num.setText(String.format(Locale.CHINA, "%d", like));
        if (like_status == 0) {
            iv_praise.setImageResource((R.drawable.icon_video_praise_gray));
        } else {
            iv_praise.setImageResource((R.drawable.icon_video_praise_light));
        }
    }


    /**
     * Loads the post by id. On status 1 the typed payload goes to initInfoData; otherwise the
     * server message is shown. finish() closes the progress indicator in both cases.
     */
    private void getInfoData() {
        try {
            JSONObject m = new JSONObject(true);
            m.put("access_token", HUtils.getToken());
            m.put("id", student_id);
            BstRequestClient.getInstance().post_request(this, "/article/getone", m, new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        if (baseDataBean.getStatus() == 1) {
                            BaseDataBean<HomeStudentBean> studentDataBaseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseDataBean<HomeStudentBean>>() {
                            }.getType());
                            HomeStudentBean studentBean = studentDataBaseDataBean.getData();
                            initInfoData(studentBean);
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
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the screen from the loaded post. The type field decides which container is visible,
     * and startPlay gets the same type so the matching player or banner is attached. The first
     * file_url entry also serves as the banner placeholder and as the only image handed to the
     * share dialog.
     */
    private void initInfoData(HomeStudentBean info) {
        ImageUtil.loadHeadImage(this, info.getAvatar(), civ_avatar);
        tv_user_name.setText(info.getUsername());
        tv_content.setText(info.getContent());
        // Set here straight from the post, then written again by refreshLikeStatus once like is
        // stored.
        tv_praise_num.setText(String.format(Locale.CHINA, "%d", info.getLike()));
        if ("video".equals(info.getType())) {
            video_fm.setVisibility(View.VISIBLE);
            fl_banner.setVisibility(View.GONE);
            ImageUtil.loadImageMemoryNodefult(ApplicationUtil.getContext(), info.getCover_larger_image(), cover_img);
        } else {
            video_fm.setVisibility(View.GONE);
            fl_banner.setVisibility(View.VISIBLE);
            ImageUtil.loadImageMemoryNodefult(ApplicationUtil.getContext(), info.getFile_url().get(0), banner_img);
        }
        startPlay(info.getFile_url(), info.getType());

        // These fields seed the toggles; praise and collection later change them starting from
        // these values.
        like_status = info.getLike_status();
        like = info.getLike();
        refreshLikeStatus();

        comment_number = info.getComment_number();
        tv_comment_num.setText(String.format(Locale.CHINA, "%d", comment_number));

        collection_status = info.getFollow_status();
        follow = info.getFollow();
        tv_collection_num.setText(String.format(Locale.CHINA, "%d", follow));

        if (collection_status == 0) {
            iv_collection.setImageResource((R.drawable.icon_video_info_collect_gray));
        } else {
            iv_collection.setImageResource((R.drawable.icon_video_info_collect_light));
        }


        // The share dialog is filled now so the share button can show it straight away; the post's
        // shareData supplies the link, title, description and images.
        if (shareView != null) {
            ShareBean share = info.getShareData();
            List<String> images = new ArrayList<>();
            images.add(info.getFile_url().get(0));
            shareView.showDouYin(share.getShare_link(), share.getShare_title(), share.getShare_desc(),
                    share.getShare_image(), share.getMini_share_link(), share.getMini_share_image(),
                    share.getUser_name(), images, shareView.SHARE_URL_IMG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so that share flows returning through another
        // activity can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Releases all players through the static SmallVideoJzvd method and clears saved progress;
     * called from onDestroy.
     */
    public void stop_video() {
        SmallVideoJzvd.releaseAllVideos();
        Jzvd.clearSavedProgress(this, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The static Jzvd calls pause the current player when the screen goes to the background
        // and resume it when the screen returns.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stop_video();
    }
}
