/*
 * Shows a vertical, swipeable feed of student posts, where each page is either a looping video or
 * an image banner. Users can like, favourite, comment on and share each post. The starting list
 * and index come from a static handoff in CTools plus intent extras. When that handoff is empty,
 * the first page is fetched from one of several list endpoints picked by from_type. The list mList
 * and the inflated pages mViews grow in step, so index i in one always matches index i in the
 * other. A single shared video player and a single shared banner are moved into whichever page
 * settles. Like, favourite and comment results update both the bean and that page's views in
 * place.
 */
package com.fenrimex.team.ybyh.ui.activity.student;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.imwedge.CircleImageView;
import com.fenrimex.team.ybyh.ui.adapter.student.StudentVideoPagerAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.ShareBean;
import com.fenrimex.team.ybyh.ui.bean.home.HomeStudentBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.CTools;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.listener.ShareBack;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.ShareView;
import com.fenrimex.team.ybyh.widge.homevideo.VerticalViewPager;
import com.fenrimex.team.ybyh.widge.loginmanager.LoginView;
import com.fenrimex.team.ybyh.widge.mybanner.Banner;
import com.fenrimex.team.ybyh.widge.mybanner.GlideImageLoader;
import com.fenrimex.team.ybyh.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.ybyh.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.ybyh.widge.smartrefresh.listener.OnLoadMoreListener;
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

/**
 * 主页视频viewpager详情
 */

public class StudentVideoInfoScrollActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener {
    /**
     * Custom pager that swipes vertically; its pages are the views held in mViews.
     */
    private VerticalViewPager mVerticalViewpager;
    /**
     * Wraps the pager so the footer load-more gesture can fetch the next page; pull-to-refresh is
     * turned off in initView.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Post beans backing the pages; always kept the same length and order as mViews.
     */
    private List<HomeStudentBean> mList = new ArrayList<>();
    /**
     * Inflated page views, one per bean in mList, handed to the adapter; the click handlers and
     * the result callbacks look up child views here by mCurrentItem.
     */
    private List<View> mViews = new ArrayList<>();
    private StudentVideoPagerAdapter mHomeVideoAdapter;
    /**
     * Index of the page currently selected in the pager; starts from the intent position when data
     * was handed over, and onPageSelected updates it.
     */
    private int mCurrentItem = 0;
    /**
     * The one player instance, re-parented into each video page by startPlay rather than one
     * player per page.
     */
    private SmallVideoJzvd smallVideoJzvd;
    /**
     * The one banner instance, re-parented into each non-video page by startPlay.
     */
    private Banner banner;
    /**
     * Server page number for the list request; taken from the intent and incremented before each
     * load-more, so a feed opened at page 2 asks for page 3 next.
     */
    private int page = 1;
    /**
     * Main-thread handler used to delay the load-more request.
     */
    private Handler mHandler = new Handler();
    /**
     * Index last passed to startPlay; the scroll-idle check compares it with mCurrentItem so a
     * drag that settles back on the same page does not restart playback.
     */
    private int beforePosition = 0;
    private ShareView shareView;
    /**
     * Index handed in by the opening screen; -1 when the extra is absent, in which case the pager
     * is left at its default page.
     */
    private int position;//首页视频播放的position
    //来源页面类型，决定加载列表的接口
    private int from_type;
    /**
     * Share result callback given to ShareView; a successful share by a logged-in user also
     * triggers the share reward request.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int plamform) {
            ToastUtil.showShortToast("分享成功");
            if (HUtils.isLogin()) {
                rewardShare();
            }
        }

        @Override
        public void shareFailed(int plamform) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int plamform) {
            ToastUtil.showShortToast("分享取消");
        }
    };
    /**
     * Reset to false each time a video starts; nothing else in this class reads it.
     */
    private boolean isQuitTinyWindow = false;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_student_video_info_scroll;
    }

    @Override
    protected void beforeSetView() {
        initIntent();
        initView();
        initDialog();
        initVideo();
        initVp();
    }

    private void initDialog() {
        // Creates the share sheet once; getInfoData checks it is non-null before showing it.
        if(shareView==null){
            shareView = new ShareView(this,shareBack);
        }
    }


    //分享后的奖励
    private void rewardShare() {
        // Fire-and-forget reward call after a share; the response and any failure are ignored, and
        // only a JSON build error is logged.
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("type", "sharePost");
            BstRequestClient.getInstance().post_request(this, "/share/rewardShare", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {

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
        // Copies the static handoff list, then nulls the static field so the data is not reused by
        // a later launch or kept alive after this screen.
        List<HomeStudentBean> list = new ArrayList<>();
        if (CTools.mVideoDatas != null) {
            list.addAll(CTools.mVideoDatas);
        }
        CTools.mVideoDatas = null;
        position = getIntent().getIntExtra("position", -1);
        page = getIntent().getIntExtra("page", -1);
        from_type = getIntent().getIntExtra("from_type", 0);
        // Only with handed-over data does the intent position become the current item; with an
        // empty list mCurrentItem stays 0 and initVp fetches the list instead.
        if (list.size() > 0) {
            mCurrentItem = position;
            mList.clear();
            mList.addAll(list);
        }
    }

    private void initView() {
        mVerticalViewpager = (VerticalViewPager) findViewById(R.id.verticalviewpager);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        findViewById(R.id.close_videodetail).setOnClickListener(this);
        // Load-more is enabled only when the start item is the last loaded post, e.g. with 10
        // posts and position 9; otherwise the footer stays off until onPageSelected reaches the
        // end.
        if (mList.size() > 0 && mCurrentItem == mList.size() - 1) {
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(this);
    }

    private void initVideo() {
        smallVideoJzvd = new SmallVideoJzvd(this);
        banner = new Banner(this);
    }

    /**
     * Builds one page per bean, attaches the adapter, and jumps to the start position. Playback is
     * then started either right away with the handed-over data, or after the first network page
     * arrives.
     */
    private void initVp() {
        initVpItem();
        mHomeVideoAdapter = new StudentVideoPagerAdapter(mViews);
        mVerticalViewpager.setAdapter(mHomeVideoAdapter);
        if (position != -1) {
            mVerticalViewpager.setCurrentItem(position);
        }
        mVerticalViewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Plays only once the swipe has fully settled, so the player is not moved while
                // pages are still animating.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (beforePosition != mCurrentItem) {
                        startPlay();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mCurrentItem current and allows load-more only on the last page, e.g.
                // selecting index 4 of 5 posts enables it.
                try {
                    mCurrentItem = position;
                    if (mCurrentItem == mList.size() - 1) {
                        refreshLayout.setEnableLoadMore(true);
                    } else {
                        refreshLayout.setEnableLoadMore(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (mList.size() > 0) {
            // Posted so startPlay runs after the pager has laid out and the adapter has created
            // the page views it looks up.
            mVerticalViewpager.post(new Runnable() {
                @Override
                public void run() {
                    startPlay();
                }
            });
        } else {
            //没有传入数据时直接加载列表
            getListData(true);
        }

    }

    /**
     * 视频列表
     */
    private void initVpItem() {
        // Inflates with a null parent because the adapter attaches the page itself; each view is
        // added in the same order as mList to keep the two lists aligned.
        for (HomeStudentBean bean : mList) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_homevideo_item_jz, null);
            initVpView(view, bean);
            mViews.add(view);
        }

    }

    /**
     * Fills one page from its bean and wires the like, comment, share and favourite clicks to
     * onClick, which acts on mCurrentItem rather than on this bean. Any exception is only logged,
     * so a bad bean still yields a page, possibly only partly filled.
     */
    private void initVpView(View view, HomeStudentBean bean) {
        try {
            //首页封面图
            ImageView cover_img = view.findViewById(R.id.cover_img);
            //首页banner图
            ImageView banner_img = view.findViewById(R.id.banner_img);
            View ll_praise = view.findViewById(R.id.ll_praise);
            ll_praise.setOnClickListener(this);
            ImageView iv_praise = view.findViewById(R.id.iv_praise);
            TextView tv_praise_num = view.findViewById(R.id.tv_praise_num);
            View fl_comment = view.findViewById(R.id.fl_comment);
            fl_comment.setOnClickListener(this);
            View fl_share = view.findViewById(R.id.fl_share);
            fl_share.setOnClickListener(this);
            CircleImageView civ_avatar = view.findViewById(R.id.civ_avatar);
            TextView tv_user_name = view.findViewById(R.id.tv_user_name);
            TextView tv_content = view.findViewById(R.id.tv_content);
            ImageUtil.loadHeadImage(this, bean.getAvatar(), civ_avatar);
            tv_user_name.setText(bean.getUsername());
            tv_content.setText(bean.getContent());

            FrameLayout video_fm = view.findViewById(R.id.video_fm);
            FrameLayout fl_banner = view.findViewById(R.id.fl_banner);
            // The type "video" shows the video frame with its large cover as a placeholder. Every
            // other type shows the banner frame with the first file URL as a still image until the
            // live banner is moved in.
            if ("video".equals(bean.getType())) {
                video_fm.setVisibility(View.VISIBLE);
                fl_banner.setVisibility(View.GONE);
                //设置第一帧渲染图
                ImageUtil.loadImageMemoryNodefult(ApplicationUtil.getContext(), bean.getCover_larger_image(), cover_img);
            } else {
                video_fm.setVisibility(View.GONE);
                fl_banner.setVisibility(View.VISIBLE);
                ImageUtil.loadImageMemoryNodefult(ApplicationUtil.getContext(), bean.getFile_url().get(0), banner_img);
            }
            // Counts are shown as plain integers; a like_status of 0 means not liked and any other
            // value means liked, and follow_status below uses the same rule for favourites.
            tv_praise_num.setText(String.format(Locale.CHINA, "%d", bean.getLike()));
            if (bean.getLike_status() == 0) {
                iv_praise.setImageResource(R.drawable.icon_video_praise_gray);
            } else {
                iv_praise.setImageResource(R.drawable.icon_video_praise_light);
            }

            view.findViewById(R.id.fl_collection).setOnClickListener(this);
            ImageView iv_collection = view.findViewById(R.id.iv_collection);
            TextView tv_collection_num = view.findViewById(R.id.tv_collection_num);
            TextView tv_comment_num = view.findViewById(R.id.tv_comment_num);
            tv_collection_num.setText(String.format(Locale.CHINA, "%d", bean.getFollow()));
            tv_comment_num.setText(String.format(Locale.CHINA, "%d", bean.getComment_number()));

            if (bean.getFollow_status() == 0) {
                iv_collection.setImageResource(R.drawable.icon_video_info_collect_gray);
            } else {
                iv_collection.setImageResource(R.drawable.icon_video_info_collect_light);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the shared player or banner into the current page and starts it. Callers must ensure
     * mCurrentItem is a valid index into both mList and mViews.
     */
    private void startPlay() {
        // Recorded first so the scroll-idle listener sees this page as already playing.
        beforePosition = mCurrentItem;
        HomeStudentBean bean = mList.get(beforePosition);
        View view = mViews.get(mCurrentItem);
        FrameLayout video_fm = view.findViewById(R.id.video_fm);
        FrameLayout fl_banner = view.findViewById(R.id.fl_banner);
        if ("video".equals(bean.getType())) {
            // A view can have only one parent, so the shared player is detached from the page it
            // last played in before being added here.
            ViewParent parent = smallVideoJzvd.getParent();
            if (parent != null && parent instanceof FrameLayout) {
                FrameLayout vp = (FrameLayout) parent;
                vp.removeView(smallVideoJzvd);
            }

            fl_banner.setVisibility(View.GONE);
            video_fm.setVisibility(View.VISIBLE);
            ImageView iv_cover = view.findViewById(R.id.cover_img);
            String cover = bean.getCover_larger_image();
            ViewGroup vg = (ViewGroup) smallVideoJzvd.getParent();
            if (vg != null) {
                vg.removeAllViews();
            }
            video_fm.addView(smallVideoJzvd);
            // The data source maps an empty key to the first file URL, rewritten through the app's
            // proxy; looping makes the clip replay endlessly, and index 0 selects that single
            // entry.
            LinkedHashMap linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("", ApplicationUtil.getProxy(this).getProxyUrl(bean.getFile_url().get(0)));
            JZDataSource jzDataSource = new JZDataSource(linkedHashMap, "");
            jzDataSource.looping = true;
            jzDataSource.currentUrlIndex = 0;
            jzDataSource.headerMap.put("key", "value");
            // The cover is loaded into the player's thumbnail so a frame shows while the stream
            // buffers.
            smallVideoJzvd.setUp(jzDataSource, 0);
            ImageUtil.loadImageMemoryNodefult(ApplicationUtil.getContext(), cover, smallVideoJzvd.thumbImageView);
            smallVideoJzvd.startVideo();
            isQuitTinyWindow = false;
        } else {

            video_fm.setVisibility(View.GONE);
            fl_banner.setVisibility(View.VISIBLE);
            // Same detach-then-add step as for the player, applied to the shared banner, which
            // then cycles through every file URL of the post every 4000 ms.
            ViewParent parent = banner.getParent();
            if (parent != null && parent instanceof FrameLayout) {
                FrameLayout vp = (FrameLayout) parent;
                vp.removeView(banner);
            }
            fl_banner.addView(banner);
            if (bean.getFile_url() != null) {
                banner.setImages(bean.getFile_url())
                        .setImageLoader(new GlideImageLoader())
                        .setDelayTime(4000)
                        .setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                            }

                        }).start();
            }
        }
        // Debug log of the index and first file URL of the page just started.
        if (bean.getFile_url() != null) {
            Log.e("HomeVideoDetailActivity", mCurrentItem + "播放的视频url为:" + bean.getFile_url().get(0));
        }
    }

    @Override
    public void onClick(View v) {
        // Like, favourite and comment ask for login first and stop there if the user is not logged
        // in. Share is open to everyone; it fetches fresh post details before showing the sheet.
        switch (v.getId()) {
            case R.id.ll_praise:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                praise(mList.get(mCurrentItem));
                break;
            case R.id.fl_collection:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                collection(mList.get(mCurrentItem));
                break;
            case R.id.fl_comment:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                showCommentDialog(mList.get(mCurrentItem));
                break;
            case R.id.fl_share:
                getInfoData(mList.get(mCurrentItem).getId());
                break;
            case R.id.close_videodetail:
                finish();
                break;
        }
    }

    /**
     * Opens the comment sheet for the post; a successful comment adds one to the bean's count and
     * to the current page's counter, e.g. 7 becomes 8.
     */
    private void showCommentDialog(final HomeStudentBean commentInfoBean) {
        VideoCommentView videoCommentView = new VideoCommentView(this);
        videoCommentView.setCommentData(commentInfoBean.getId() + "", "post");
        videoCommentView.setOnCommentSuccessListener(new OnCommentSuccessListener() {

            @Override
            public void onCommentSuccess() {
                int commentCount = commentInfoBean.getComment_number();
                TextView tv_comment_num = mViews.get(mCurrentItem).findViewById(R.id.tv_comment_num);
                commentCount += 1;
                commentInfoBean.setComment_number(commentCount);
                tv_comment_num.setText(String.format(Locale.CHINA, "%d", commentCount));
            }
        });
        videoCommentView.show();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        page++;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getListData(false);
            }
        }, 500);
    }

    /**
     * Sends the list request for the current page. isNoDataLoad is true only for the first fetch,
     * when the screen opened with no data, so setListData then starts playback itself. The refresh
     * footer is closed in finish, and also when building the request throws.
     */
    private void getListData(final boolean isNoDataLoad) {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("page", page);
            String url = "";
            //按来源页面选择接口
            switch (from_type) {
                case 0:
                    jsonObject.put("city_id", HUtils.getLocAreacodeSelect());
                    url = "/article/getPostList";
                    break;
                case 1:
                    url = "/user/post/getlist";
                    break;
                case 2:
                    jsonObject.put("type", "video");
                    url = "/user/post/getlist";
                    break;
                case 3:
                    jsonObject.put("type", "post");
                    url = "/user/follow/getList";
                    break;
            }

            BstRequestClient.getInstance().post_request(this, url, jsonObject, new RequestCallBack() {

                @Override
                public void onResponse(String response) {
                    setListData(response, isNoDataLoad);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    refreshLayout.finishLoadMore();
                }
            });
        } catch (Exception e) {
            refreshLayout.finishLoadMore();
            e.printStackTrace();
        }
    }

    private void setListData(String response, boolean isNoDataLoad) {
        try {
            // The envelope is parsed once for its status and then again with the typed list,
            // because the first parse has no element type.
            BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
            if (baseDataBean.getStatus() == 1) {
                BaseDataBean<List<HomeStudentBean>> dataBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<List<HomeStudentBean>>>() {
                }.getType());
                List<HomeStudentBean> list = dataBean.getData();
                // New posts are appended to mList and get freshly inflated pages, keeping both
                // lists aligned; an empty page adds nothing and leaves the footer state unchanged.
                if (list != null && list.size() > 0) {
                    mList.addAll(list);
                    for (HomeStudentBean data : list) {
                        View view = LayoutInflater.from(this).inflate(R.layout.view_homevideo_item_jz, null);
                        initVpView(view, data);
                        mViews.add(view);
                    }
                    mHomeVideoAdapter.setmViews(mViews);
                    mHomeVideoAdapter.notifyDataSetChanged();
                    // Load-more is switched off after an append; onPageSelected turns it on again
                    // when the user reaches the new last page.
                    refreshLayout.setEnableLoadMore(false);
                    // Only the initial fetch starts playback here; on load-more the current page
                    // is already playing.
                    if (isNoDataLoad) {
                        startPlay();
                    }
                }
            } else {
                toast(baseDataBean.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 点赞
     */
    private void praise(final HomeStudentBean data) {
        // Toggles the like: the endpoint is picked from the current like_status. On success the
        // bean and the current page's icon and count flip together, e.g. status 0 with 12 likes
        // becomes status 1 with 13.
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("type", "post");
            jsonObject.put("related_id", data.getId());
            String url = data.getLike_status() == 0 ? "/user/like/index" : "/user/like/cancel";
            BstRequestClient.getInstance().post_request(this, url, jsonObject, new RequestCallBack() {

                @Override
                public void onResponse(String response) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        if (baseDataBean.getStatus() == 1) {
                            int iPraiseStatus = data.getLike_status() == 0 ? 1 : 0;
                            int iPraiseNum;
                            // The new status decides the count direction: going to 0 subtracts
                            // one, going to 1 adds one.
                            if (iPraiseStatus == 0) {
                                iPraiseNum = data.getLike() - 1;
                            } else {
                                iPraiseNum = data.getLike() + 1;
                            }

                            ImageView iv_praise = mViews.get(mCurrentItem).findViewById(R.id.iv_praise);
                            TextView tv_praise_num = mViews.get(mCurrentItem).findViewById(R.id.tv_praise_num);
                            data.setLike(iPraiseNum);
                            data.setLike_status(iPraiseStatus);

                            tv_praise_num.setText(String.format(Locale.CHINA, "%d", iPraiseNum));
                            if (iPraiseStatus == 0) {
                                iv_praise.setImageResource(R.drawable.icon_video_praise_gray);
                            } else {
                                iv_praise.setImageResource(R.drawable.icon_video_praise_light);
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
     * 收藏
     *
     */
    private void collection(final HomeStudentBean data) {
        // Toggles the favourite the same way as praise, using follow_status and follow; e.g.
        // status 1 with 5 becomes status 0 with 4.
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("type", "post");
            jsonObject.put("related_id", data.getId());
            String url = data.getFollow_status() == 0 ? "/user/follow/add" : "/user/follow/cancel";

            BstRequestClient.getInstance().post_request(this, url, jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        if (baseDataBean.getStatus() == 1) {
                            int iCollectionStatus = data.getFollow_status() == 0 ? 1 : 0;
                            int iCollectionNum;
                            if (iCollectionStatus == 0) {
                                iCollectionNum = data.getFollow() - 1;
                            } else {
                                iCollectionNum = data.getFollow() + 1;
                            }
                            ImageView iv_collection = mViews.get(mCurrentItem).findViewById(R.id.iv_collection);
                            TextView tv_collection_num = mViews.get(mCurrentItem).findViewById(R.id.tv_collection_num);
                            data.setFollow_status(iCollectionStatus);
                            data.setFollow(iCollectionNum);
                            tv_collection_num.setText(String.format(Locale.CHINA, "%d", iCollectionNum));

                            if (iCollectionStatus == 0) {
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the post by id to get its current share data, then opens the share sheet in
     * link-plus-image mode with the first file URL as the only media entry.
     */
    private void getInfoData(int id) {
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("id", id);
            BstRequestClient.getInstance().post_request(this, "/article/getone", jsonObject, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        if (baseDataBean.getStatus() == 1) {
                            BaseDataBean<HomeStudentBean> dataBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<HomeStudentBean>>() {
                            }.getType());
                            HomeStudentBean data = dataBean.getData();
                            // The share sheet is shown only if initDialog created it; a
                            // non-success status shows the server message instead.
                            if (shareView != null) {
                                ShareBean shareBean = data.getShareData();
                                List<String> filUrlList = new ArrayList<>();
                                filUrlList.add(data.getFile_url().get(0));
                                shareView.showDouYin(shareBean.getShare_link(), shareBean.getShare_title(), shareBean.getShare_desc(), shareBean.getShare_image(), shareBean.getMini_share_link(), shareBean.getMini_share_image(), shareBean.getUser_name(), filUrlList, shareView.SHARE_URL_IMG);
                                shareView.show();
                            }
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


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the share SDK so third-party share flows can deliver their
        // results to shareBack.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //释放视频并清除播放进度
    public void stop_video() {
        // Releases every player and clears stored playback progress, passing null as the URL.
        SmallVideoJzvd.releaseAllVideos();
        Jzvd.clearSavedProgress(this, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the active player when the screen leaves the foreground; onResume resumes it.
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
        // Players are released on destroy so the looping video does not keep running after the
        // screen closes.
        stop_video();
    }


}
