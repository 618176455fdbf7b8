/*
 * Shows one student post: a header with an image banner, title, author and date, then like and
 * follow toggles, a share sheet and a paged comment list. Setup reads the post id from the Intent,
 * builds the views and the share sheet, starts the comment refresh and then requests the post
 * detail. Every server call posts a JSON body with the access token and parses a BaseDataBean, and
 * local state changes only when its status is 1. The fields like_status, like and
 * collection_status mirror the server and choose the endpoint for the next toggle, while page is
 * shared by refresh and load-more. Comments are typed in a bottom dialog that closes when the
 * keyboard hides.
 */
package com.fenrimex.team.ybyh.ui.activity.student;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.imwedge.CircleImageView;
import com.fenrimex.team.ybyh.immanager.util.TimeUtil;
import com.fenrimex.team.ybyh.ui.adapter.student.CommentAdapter;
import com.fenrimex.team.ybyh.ui.adapter.student.OnCommentListener;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.ShareBean;
import com.fenrimex.team.ybyh.ui.bean.home.HomeStudentBean;
import com.fenrimex.team.ybyh.ui.bean.student.CommentBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.CoreUtil.KeyboardUtils;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.utils.ImageZoom;
import com.fenrimex.team.ybyh.utils.SoftKeyBoardListener;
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
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;

/**
 * Implements its own click, adapter child-click, refresh, load-more and keyboard listeners, so
 * initView can register this instance for each of these callbacks.
 */
public class StudentWordInfoActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener,
        OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    /**
     * Sent as related_id or id in every request, so it must be read in beforeSetView before any
     * request starts.
     */
    private String student_id;//文章id
    /**
     * Comment page counter starting at 1; onRefresh resets it, onLoadMoreRequested raises it
     * before requesting, and the failure paths step it back by one.
     */
    private int page = 1;
    private CommentAdapter commentAdapter;
    private TextView tv_info_title, tv_user_name, tv_time, tv_praise_num;
    private SmartRefreshLayout refreshLayout;
    private Banner mybanner;
    /**
     * Read once in beforeSetView; its widthPixels sets the comment dialog to full screen width.
     */
    private DisplayMetrics mDisplayMetrics;
    /**
     * Holds the newest comment dialog; each changeTextContent call replaces it, and keyBoardHide
     * dismisses whatever it holds.
     */
    private Dialog dialog;
    /**
     * Also picks the endpoint for the next post like toggle: 0 calls the like endpoint, 1 the
     * cancel endpoint.
     */
    private int like_status;//0表示未点赞，1表示已点赞
    private ImageView iv_praise, iv_collection;
    private CircleImageView civ_avatar;
    private int collection_status;//0表示未收藏，1表示已收藏
    private ShareView shareView;
    /**
     * Like count shown in tv_praise_num; set from the detail response and moved by one on each
     * successful toggle.
     */
    private int like;
    /**
     * Share results only show a short toast; the flag argument is ignored in all three callbacks.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int flag) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int flag) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int flag) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    /**
     * Other screens start this one here; the id travels as the "student_id" extra that
     * beforeSetView reads back.
     */
    public static void getInstance(Context context, String student_id) {
        context.startActivity(new Intent(context, StudentWordInfoActivity.class).putExtra("student_id", student_id));
    }

    /**
     * Order matters: student_id and mDisplayMetrics must be set before any request or dialog uses
     * them, and initView must run before autoRefresh because it creates commentAdapter and
     * registers this activity as the refresh listener.
     */
    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        student_id = getIntent().getStringExtra("student_id");
        mDisplayMetrics = getResources().getDisplayMetrics();
        initView();
        initDialog();
        // Triggers the refresh registered in initView, which resets page to 1 and loads the first
        // comment page.
        refreshLayout.autoRefresh();
        // The detail loads on its own request; its finish callback calls closeProgress.
        getInfoData();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_student_word_info;
    }

    /**
     * The null check means repeated calls keep the same ShareView; its share content is filled
     * later by initInfoData.
     */
    private void initDialog() {
        if (shareView == null)
            shareView = new ShareView(this, shareBack);
    }

    /**
     * Wires the title bar, the bottom bar and the comment list. The post header is set as the
     * adapter header so it scrolls with the comments, and setHeaderAndEmpty is enabled so the
     * header stays in the list when the empty view is shown.
     */
    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("学员风采");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        findViewById(R.id.tv_comment).setOnClickListener(this);
        findViewById(R.id.ll_praise).setOnClickListener(this);
        tv_praise_num = findViewById(R.id.tv_praise_num);
        iv_praise = findViewById(R.id.iv_praise);
        findViewById(R.id.ll_collection).setOnClickListener(this);
        iv_collection = findViewById(R.id.iv_collection);
        RecyclerView rv_comment = findViewById(R.id.rv_comment);
        rv_comment.setLayoutManager(new LinearLayoutManager(this));
        rv_comment.setHasFixedSize(false);
        rv_comment.setNestedScrollingEnabled(false);
        commentAdapter = new CommentAdapter();
        commentAdapter.setHeaderView(getHeadLayout());
        commentAdapter.bindToRecyclerView(rv_comment);
        commentAdapter.setHeaderAndEmpty(true);
        commentAdapter.setOnItemChildClickListener(this);
        // Load-more is bound to the same RecyclerView and reports to onLoadMoreRequested.
        commentAdapter.setOnLoadMoreListener(this, rv_comment);
        // Reply taps raised inside the adapter arrive here with the target name and ids; guests
        // are sent to login instead of getting the dialog.
        commentAdapter.setOnCommentListener(new OnCommentListener() {
            @Override
            public void onCommentListener(String name, String originId, String replyId) {
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(StudentWordInfoActivity.this);
                    return;
                }
                changeTextContent(true, name, originId, replyId, 0);
            }
        });
        // Keyboard show and hide events come back to keyBoardShow and keyBoardHide on this
        // activity.
        SoftKeyBoardListener.setListener(this, this);
    }

    /**
     * Inflated without a parent and used as the adapter header; its child views are kept in fields
     * so initInfoData can fill them once the detail arrives.
     */
    private View getHeadLayout() {
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_student_word_info, null);
        mybanner = headView.findViewById(R.id.mybanner);
        tv_info_title = headView.findViewById(R.id.tv_info_title);
        civ_avatar = headView.findViewById(R.id.civ_avatar);
        tv_user_name = headView.findViewById(R.id.tv_user_name);
        tv_time = headView.findViewById(R.id.tv_time);
        return headView;
    }

    /**
     * Comment input requires login; the like and follow buttons send their request straight away
     * with whatever token HUtils returns.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                if (shareView != null) {
                    shareView.show();
                }
                break;
            case R.id.tv_comment:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                // A top-level comment has no target user and empty ids; addMessageComment_new
                // replaces the ids with "0".
                changeTextContent(false, "", "", "", -1);
                break;
            case R.id.ll_praise:
                praise();
                break;
            case R.id.ll_collection:
                collection();
                break;
        }
    }

    /**
     * 收藏,取消收藏
     */
    private void collection() {
        // Toggles follow state: collection_status 0 posts to the add endpoint and 1 to the cancel
        // endpoint. State and icon flip only when the response status is 1, so a failed or
        // rejected request leaves the screen unchanged.
        try {
            // Passing true makes the fastjson object keep keys in insertion order.
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("type", "post");
            jsonObject.put("related_id", student_id);
            BstRequestClient.getInstance().post_request(this, collection_status == 0 ? "/user/follow/add" : "/user/follow/cancel", jsonObject, new RequestCallBack() {
                @Override
                public void finish() {

                }

                @Override
                public void onResponse(String result) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        if (baseDataBean.getStatus() == 1) {//1表示成功
                            // Example: status 0 plus a successful reply becomes 1 and shows the
                            // lit icon; the next success returns it to 0 and the gray icon.
                            collection_status = collection_status == 0 ? 1 : 0;
                            if (collection_status == 0) {
                                iv_collection.setImageResource(R.drawable.icon_word_info_collect_gray);
                            } else {
                                iv_collection.setImageResource(R.drawable.icon_word_info_collect_light);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
     * 点赞,取消点赞
     */
    private void praise() {
        // Same toggle scheme as collection, but it also moves the count. Example: like_status 0
        // and like 5 call the like endpoint; on success like_status becomes 1, like becomes 6, and
        // refreshLikeData redraws both.
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("type", "post");
            jsonObject.put("related_id", student_id);
            BstRequestClient.getInstance().post_request(this, like_status == 0 ? "/user/like/index" : "/user/like/cancel", jsonObject, new RequestCallBack() {
                @Override
                public void finish() {

                }

                @Override
                public void onResponse(String result) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        if (baseDataBean.getStatus() == 1) {//1表示成功
                            like_status = like_status == 0 ? 1 : 0;
                            // Reads the already flipped like_status: a new value of 0 means a like
                            // was removed, so one is subtracted.
                            like = like_status == 0 ? like - 1 : like + 1;
                            refreshLikeData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
     * 弹出评论输入框
     *
     * @param isHuiFu 是否为回复
     */
    private void changeTextContent(boolean isHuiFu, String userName, String origin_id, String reply_id, int position) {
        // Builds a new Dialog on every call and stores it in the dialog field, so keyBoardHide and
        // the send button act on the newest one. The send button carries the EditText as its tag
        // and reads the text from it when clicked.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(R.layout.comment_popupwindow);
        TextView text_ok = dialog
                .findViewById(R.id.text_ok);
        final EditText eText = dialog
                .findViewById(R.id.edit_content);
        // Only replies get a hint naming the user being answered.
        if (isHuiFu) {
            eText.setHint("回复:  " + userName);
        }
        text_ok.setTag(eText);
        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) v.getTag();
                String content = editText.getText().toString();

                // Empty input keeps the dialog open and only warns; TextUtils.isEmpty checks
                // length alone, so text made of spaces is still sent.
                if (TextUtils.isEmpty(content)) {
                    toast("请先填写内容!");
                } else {
                    dialog.dismiss();
                    // The captured arguments decide the request: a reply keeps its ids and name,
                    // and a top-level comment sends empty strings.
                    if (isHuiFu) {
                        addMessageComment_new(content, true, origin_id, reply_id, userName, position);
                    } else {
                        addMessageComment_new(content, false, "", "", "", position);
                    }
                }
            }
        });

        // Widens the dialog to the screen width and pins it to the bottom by editing the window's
        // own LayoutParams before show.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = mDisplayMetrics.widthPixels;
            lp.gravity = Gravity.BOTTOM;
        }
        dialog.show();
        // Asks for the keyboard along with the dialog; showSoftInput and toggleSoftInput below
        // also request it directly for the EditText.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        if (imm != null) {
            imm.showSoftInput(eText, 0);
            // 设置可以自动弹出键盘
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Any way of closing the dialog, including the send button, hides the keyboard.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtils.hideSoftInput(StudentWordInfoActivity.this);
            }
        });
    }

    /**
     * 添加评论
     *
     * @param saveMsg   想要提交的最新评论
     * @param huifu     是否为回复
     * @param origin_id 原评论id
     * @param reply_id  回复的评论id
     */
    private void addMessageComment_new(String saveMsg, boolean huifu, String origin_id,
                                       String reply_id, String name, int position) {
        // Posts the comment. A top-level comment sends "0" for both reply ids, and a reply sends
        // the ids captured in changeTextContent. On success the list reloads from page 1 through
        // autoRefresh rather than inserting the comment locally; otherwise the server's msg is
        // toasted.
        try {
            // Unlike the other request bodies, this one is built without ordered keys.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("type", "post");
            jsonObject.put("related_id", student_id);
            jsonObject.put("content", saveMsg);
            if (huifu) {
                jsonObject.put("reply_id", reply_id);
                jsonObject.put("origin_reply_id", origin_id);
            } else {
                jsonObject.put("reply_id", "0");
                jsonObject.put("origin_reply_id", "0");
            }
            BstRequestClient.getInstance().post_request(this, "/user/comment/add", jsonObject, new RequestCallBack() {

                @Override
                public void finish() {
                }

                @Override
                public void onResponse(String result) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        if (baseDataBean.getStatus() == 1) {
                            refreshLayout.autoRefresh();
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
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * Taps on child views inside a comment row. Guests go to login; otherwise the row's
     * CommentBean is taken by position. A reply passes the comment's own id as both the origin id
     * and the reply id.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (!HUtils.isLogin()) {
            LoginView.showLoginView(this);
            return;
        }
        CommentBean item = (CommentBean) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.ll_praise://点赞
                praiseComment(item, adapter, position);//评论点赞
                break;
            case R.id.fl_comment://回复
                changeTextContent(true, item.getUsername(), item.getId(), item.getId(), position);
                break;
            default:
                break;
        }
    }

    /**
     * 评论点赞,取消点赞
     */
    private void praiseComment(CommentBean commentBean, BaseQuickAdapter adapter, int position) {
        // Like toggle for one comment, using type "comment" and the comment id as related_id. The
        // bean holds the state, so it is updated in place and the list is redrawn. Example:
        // like_status 1 and like 3 call the cancel endpoint; on success they become 0 and 2.
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("type", "comment");
            jsonObject.put("related_id", commentBean.getId());
            BstRequestClient.getInstance().post_request(this, commentBean.getLike_status() == 0 ? "/user/like/index" : "/user/like/cancel", jsonObject, new RequestCallBack() {
                @Override
                public void finish() {

                }

                @Override
                public void onResponse(String result) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        if (baseDataBean.getStatus() == 1) {//1表示成功
                            // This local like_status hides the field of the same name, so the
                            // post's own like state is not touched.
                            int like_status = commentBean.getLike_status() == 0 ? 1 : 0;
                            commentBean.setLike_status(like_status);
                            int like = like_status == 0 ? commentBean.getLike() - 1 : commentBean.getLike() + 1;
                            commentBean.setLike(like);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
     * Pull-to-refresh and autoRefresh both arrive here; page is reset first so setCommentsData
     * treats the reply as a new list.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getCommentData();
    }

    /**
     * The page is raised before the request; the failed callback and the parse-error path in
     * setCommentsData step it back, so the same page is requested again next time.
     */
    @Override
    public void onLoadMoreRequested() {
        page++;
        getCommentData();
    }

    /**
     * 获取banner和详情数据
     */
    private void getInfoData() {
        // Loads the post detail. The reply is parsed twice: first as a plain BaseDataBean to check
        // status, then with a TypeToken so that data becomes a HomeStudentBean.
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("id", student_id);
            BstRequestClient.getInstance().post_request(this, "/article/getone", jsonObject, new RequestCallBack() {
                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void onResponse(String result) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
                        if (baseDataBean.getStatus() == 1) {//1表示成功
                            BaseDataBean<HomeStudentBean> resultBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseDataBean<HomeStudentBean>>() {
                            }.getType());
                            HomeStudentBean homeStudentBean = resultBean.getData();
                            initInfoData(homeStudentBean);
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
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the header, the like and follow state and the share content from the detail. A
     * create_time of 0 leaves the date blank; any other value is formatted as year-month-day. The
     * like and follow values set here pick the endpoint for the next toggle.
     */
    private void initInfoData(HomeStudentBean bean) {
        List<String> file_url = bean.getFile_url();
        initBanner(file_url);
        tv_info_title.setText(bean.getContent());
        ImageUtil.loadHeadImage(this, bean.getAvatar(), civ_avatar);
        tv_user_name.setText(bean.getUsername());
        tv_time.setText(bean.getCreate_time() == 0 ? "" : TimeUtil.timeStamp2Date(bean.getCreate_time(), "yyyy-MM-dd"));
        like_status = bean.getLike_status();
        like = bean.getLike();
        refreshLikeData();
        collection_status = bean.getFollow_status();
        if (collection_status == 0) {
            iv_collection.setImageResource(R.drawable.icon_word_info_collect_gray);
        } else {
            iv_collection.setImageResource(R.drawable.icon_word_info_collect_light);
        }
        // The share content also uses file_url, the same image list shown in the banner.
        if (shareView != null) {
            ShareBean shareData = bean.getShareData();
            shareView.showDouYin(shareData.getShare_link(), shareData.getShare_title(), shareData.getShare_desc(),
                    shareData.getShare_image(), shareData.getMini_share_link(), shareData.getMini_share_image(),
                    shareData.getUser_name(), file_url, shareView.SHARE_URL_IMG);
        }
    }

    /**
     * Redraws the count and the icon from like and like_status; called after the detail loads and
     * after each successful post like toggle.
     */
    private void refreshLikeData() {
        tv_praise_num.setText(String.format(Locale.CHINA, "%d", like));
        if (like_status == 0) {
            iv_praise.setImageResource(R.drawable.icon_student_info_praise_gray);
        } else {
            iv_praise.setImageResource(R.drawable.icon_student_info_praise_light);
        }
    }

    /**
     * The banner changes image every 4000 ms; a tap opens the zoom viewer at the tapped position
     * over the same url list, using the application context.
     */
    private void initBanner(final List<String> urlList) {
        mybanner.setImages(urlList)
                .setImageLoader(new GlideImageLoader())
                .setDelayTime(4000)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        ImageZoom.show(ApplicationUtil.getContext(), position, urlList);
                    }
                })
                .start();
    }

    /**
     * 获取评论
     */
    private void getCommentData() {
        // Requests the comment page held in page. finish ends the refresh animation; on failure
        // page is moved back and the adapter shows its load-more failure state.
        try {
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("access_token", HUtils.getToken());
            jsonObject.put("id", student_id);
            jsonObject.put("page", page);
            jsonObject.put("type", "post");

            BstRequestClient.getInstance().post_request(this, "/article/getPostComments", jsonObject, new RequestCallBack() {
                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                }

                @Override
                public void onResponse(String result) {
                    setCommentsData(result);
                }

                @Override
                public void failed(Exception e) {
                    --page;
                    commentAdapter.loadMoreFail();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page 1 replaces the list: with items it sets them and, if fewer than 10 arrived, marks the
     * end so no more pages are requested; with none it installs the empty view and sets the empty
     * list. Later pages append their items, or end loading when empty. Example: page 1 with 7
     * items shows 7 and ends; page 3 with 0 items calls loadMoreEnd(false).
     */
    private void setCommentsData(String result) {
        try {
            BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseDataBean.class);
            if (1 == baseDataBean.getStatus()) {
                BaseDataBean<List<CommentBean>> resultBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseDataBean<List<CommentBean>>>() {
                }.getType());
                List<CommentBean> dataBeanList = resultBean.getData();
                if (page == 1) {
                    if (dataBeanList.size() > 0) {
                        commentAdapter.setNewData(dataBeanList);
                        if (dataBeanList.size() < 10) {
                            commentAdapter.loadMoreEnd();
                        }
                    } else {
                        commentAdapter.setEmptyView(R.layout.layout_goods_empty_view);
                        commentAdapter.setNewData(dataBeanList);
                    }
                } else {
                    if (dataBeanList.size() <= 0) {
                        commentAdapter.loadMoreEnd(false);
                    } else {
                        commentAdapter.addData(dataBeanList);
                        commentAdapter.loadMoreComplete();
                    }
                }
            } else {
                ToastUtil.showShortToast(baseDataBean.getMsg());
            }
        } catch (Exception e) {
            // A parse error undoes the page increment so the same page is requested again.
            --page;
            e.printStackTrace();
        }
    }

    @Override
    public void keyBoardShow(int height) {

    }

    /**
     * Closing the keyboard also closes the comment dialog; dialog stays null until
     * changeTextContent first runs, hence the check.
     */
    @Override
    public void keyBoardHide(int height) {
        if (dialog != null)
            dialog.dismiss();
    }
}
