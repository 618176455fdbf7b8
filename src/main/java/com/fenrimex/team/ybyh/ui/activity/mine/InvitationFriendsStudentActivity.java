/*
 * A share-only invitation page: it wires six clickable views, creates the poster dialog and share
 * view, and posts the token to /user/index/shareData. A successful response stores the invite
 * link, QR text and share fields that onClick and getPoster read later, and passes download
 * content to the ShareView. It has no member tabs, points label, collapsing-header fade or
 * EventBus subscription.
 */
package com.fenrimex.team.ybyh.ui.activity.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.ShareBean;
import com.fenrimex.team.ybyh.ui.bean.ShareDownloadBean;
import com.fenrimex.team.ybyh.ui.bean.mine.InvitationFriendsBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ShareManager;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.listener.ShareBack;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.InvitationPostDialog;
import com.fenrimex.team.ybyh.widge.ShareView;
import com.google.gson.reflect.TypeToken;

/**
 * 邀请列表
 */
public class InvitationFriendsStudentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts this screen with a plain Intent carrying no extras; all content comes from the
     * share-data request.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, InvitationFriendsStudentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_invitation_friends_student;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(InvitationFriendsStudentActivity.this).statusBarDarkFont(true, 0.2f).init(); //沉浸式
        initView();
        // initDialog runs before getShareData so the response can hand download content to
        // shareView; the callback's null check would otherwise skip it.
        initDialog();
        getShareData();
    }

    private InvitationPostDialog postDialog;
    private ShareView shareView;

    /**
     * The poster dialog is created once and filled lazily by getPoster; the guard keeps a single
     * ShareView.
     */
    private void initDialog() {
        postDialog = new InvitationPostDialog(InvitationFriendsStudentActivity.this);
        if (shareView == null) {
            shareView = new ShareView(this, shareBack);
        }
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_poster).setOnClickListener(this);
        findViewById(R.id.tv_invitation_link).setOnClickListener(this);
        findViewById(R.id.tv_wx).setOnClickListener(this);
        findViewById(R.id.tv_circle).setOnClickListener(this);
        findViewById(R.id.tv_download).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back: //返回
                finish();
                break;
            case R.id.tv_poster://海报
                // link stays empty until the share-data response succeeds, so the poster and copy
                // buttons do nothing before then.
                if (!TextUtils.isEmpty(link)) {
                    getPoster();
                }
                break;
            case R.id.tv_invitation_link://复制链接
                if (!TextUtils.isEmpty(link)) {
                    copy(link);
                }
                break;
            case R.id.tv_wx: //小程序
                // Not gated on the response: the mini-program and moments shares pass the fields
                // as they stand at click time, null before share data arrives.
                ShareManager.getInstance().shareApplets(InvitationFriendsStudentActivity.this, 0, mini_share_link, share_title, mini_share_image, user_name, shareBack);
                break;
            case R.id.tv_circle: //朋友圈
                ShareManager.getInstance().shareNetUrl(InvitationFriendsStudentActivity.this, 1, share_link, share_desc, share_desc, share_image, shareBack);
                break;
            case R.id.tv_download: //下载
                if (shareView != null) {
                    // Shows the share view whose download content was set in getShareData.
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
     * Data is passed only when isEmpty() is true; what the first display shows depends on
     * InvitationPostDialog.
     */
    private void getPoster() {
        if (postDialog.isEmpty()) {
            postDialog.setData(qrcode_text, link);
        }
        postDialog.show();
    }

    /**
     * Null until a successful share-data response assigns them.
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
                        // Parsed first untyped to check status, then with a TypeToken for the
                        // typed payload. Any exception, such as a null data or shareData, is
                        // caught and printed.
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
                            // Download content goes straight to shareView and is not stored in
                            // fields.
                            if (shareView != null) {
                                ShareDownloadBean downloadData = data.getDownloadData();
                                shareView.showImage_Url(downloadData.getShare_link(), downloadData.getShare_title(),
                                        downloadData.getShare_desc(), downloadData.getShare_image(), shareView.SHARE_URL_IMG);
                            }
                        } else {
                            // A status other than 1 shows the server's message and leaves the
                            // fields unchanged.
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

                // Empty, so network failures are silent; finish still closes the progress shown
                // before the request.
                @Override
                public void failed(Exception e) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built during construction, before beforeSetView runs, so initDialog and the share calls
     * receive a non-null listener.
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
}
