/*
 * A bottom-sheet share dialog. Callers build it with an Activity context and a ShareBack callback,
 * store the content and a type code through showDouYin or showImage_Url, and then call show(). A
 * tap on any target closes the dialog. onClick then dispatches on the clicked view id and on
 * currentType: to the ShareManager singleton, to a DouyinShareManager, or to the poster listener.
 * The content fields keep their values between calls, so an overload that sets fewer fields leaves
 * the rest as earlier calls left them.
 */
package com.fenrimex.team.ybyh.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.ShareManager;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.listener.ShareBack;

import java.util.ArrayList;
import java.util.List;

public class ShareView implements View.OnClickListener {

    private Context mContext;
    private ShareBack shareBack;
    private Dialog dialog;

    private View mView;

    /**
     * Type codes compared against currentType in onClick. Only SHARE_URL_IMG (3),
     * SHARE_IMAGE_NOURL (4) and SHARE_VIDEO_NOURL (7) lead to a share. With any other value, the
     * two share buttons only close the dialog.
     */
    public int SHARE_URL = 1;
    public int SHARE_URL_NEWS = 2;
    public int SHARE_URL_IMG = 3;
    public int SHARE_IMAGE_NOURL = 4;
    public int SHARE_BITMAP = 5;
    /**
     * Starts at 0, which matches no type code, so the share buttons do nothing until a setter
     * stores a type.
     */
    private int currentType = 0;
    public int SHARE_VIDEO_NOURL = 7; //分享视频

    private String shareUrl = "";
    private String shareTitle = "";
    private String shareDes = "";
    private String shareImg = "";
    private String shareVideo = "";


    private String miniShareLink;
    private String miniShareImage;
    private String userName;

    /**
     * Media list handed to DouyinShareManager. showDouYin and setDouYinUrl replace the reference
     * with the caller's list as given.
     */
    private List<String> shareDy = new ArrayList<>();

    public ShareView(Context context, ShareBack shareBack) {
        this.mContext = context;
        this.shareBack = shareBack;
        initView();
    }

    /**
     * Called from both the constructor and show(). The null check means the dialog and its
     * listeners are built only once. The context must be an Activity, because the cast used to get
     * the layout inflater throws otherwise.
     */
    private void initView() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_fenxiang, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.iv_weixinhaoyou).setOnClickListener(this);
            mView.findViewById(R.id.iv_weixincircle).setOnClickListener(this);
            mView.findViewById(R.id.share_poster).setOnClickListener(this);
            mView.findViewById(R.id.share_douyin).setOnClickListener(this);
            mView.findViewById(R.id.cancle).setOnClickListener(this);
        }
    }

    /**
     * The dialog is shown before its window is adjusted. The window is anchored to the bottom
     * edge, spans the full width and is as tall as its content.
     */
    public void show() {
        initView();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public void showDouYin(String shareUrl, String shareTitle, String shareDes, String shareImg,
                           String miniShareLink, String miniShareImage, String userName, List<String> shareDy, int currentType) {
        // The share_douyin button is made visible here. This method does not open the dialog, so
        // show() must still be called.
        mView.findViewById(R.id.share_douyin).setVisibility(View.VISIBLE);
        this.shareUrl = shareUrl;
        this.shareDes = shareDes;
        this.shareTitle = shareTitle;
        this.shareImg = shareImg;
        this.miniShareLink = miniShareLink;
        this.miniShareImage = miniShareImage;
        this.userName = userName;
        this.shareDy = shareDy;
        this.currentType = currentType;

    }

    public void setDouYinUrl(List<String> dyUrl) {
        this.shareDy = dyUrl;
    }

    /**
     * When miniShareLink is non-empty, the first share button goes through shareApplets instead of
     * shareNetUrl.
     */
    public void showImage_Url(String shareUrl, String shareTitle, String shareDes, String shareImg,
                              String miniShareLink, String miniShareImage, String userName, int currentType) {
        this.shareUrl = shareUrl;
        this.shareDes = shareDes;
        this.shareTitle = shareTitle;
        this.shareImg = shareImg;
        this.miniShareLink = miniShareLink;
        this.miniShareImage = miniShareImage;
        this.userName = userName;
        this.currentType = currentType;
    }

    /**
     * Leaves miniShareLink, miniShareImage and userName as earlier calls set them (null at first).
     * The first button uses shareNetUrl only while miniShareLink stays empty.
     */
    public void showImage_Url(String shareUrl, String shareTitle, String shareDes, String shareImg, int currentType) {
        this.shareUrl = shareUrl;
        this.shareDes = shareDes;
        this.shareTitle = shareTitle;
        this.shareImg = shareImg;
        this.currentType = currentType;
    }

    @Override
    public void onClick(View v) {
        // Every click closes the dialog first, so each branch below runs with the sheet already
        // gone.
        if (dialog != null)
            dialog.dismiss();
        switch (v.getId()) {
            case R.id.share_poster://生成海报
                if (mPosterClick != null) {
                    mPosterClick.posterClickListner();
                }
                break;
            // Kind 0 for this button and 1 for iv_weixincircle. The kind is passed unchanged to
            // ShareManager.
            case R.id.iv_weixinhaoyou:
                if (currentType == SHARE_URL_IMG) {
                    shareImgUrl(0);
                } else if (currentType == SHARE_IMAGE_NOURL) {
                    shareImage(0);
                } else if (currentType == SHARE_VIDEO_NOURL) {
                    shareVideo(0);
                }
                break;
            case R.id.iv_weixincircle:
                if (currentType == SHARE_URL_IMG) {
                    shareImgUrl(1);
                } else if (currentType == SHARE_IMAGE_NOURL) {
                    shareImage(1);
                } else if (currentType == SHARE_VIDEO_NOURL) {
                    shareVideo(1);
                }
                break;
            case R.id.share_douyin:
                // If no app with this package id is installed, a short toast is shown and the
                // method returns before any share or callback.
                if (!checkApkExist("com.ss.android.ugc.aweme")) {
                    ToastUtil.showShortToast("请安装抖音");
                    return;
                }
                new DouyinShareManager(mContext).share(shareDy, shareDes);
                // Reports success code 5 as soon as the share is started, without waiting for any
                // result.
                if (shareBack != null) {
                    shareBack.shareSuccess(5);
                }
                break;
            case R.id.cancle:
                if (dialog != null)
                    dialog.dismiss();
                break;
        }
    }

    /**
     * Kind 1 passes shareDes as both title and description. Kind 0 prefers shareApplets, and a
     * null or "" miniShareLink sends it to shareNetUrl with the real title.
     */
    private void shareImgUrl(int KIND) {
        if (KIND == 1) {
            ShareManager.getInstance().shareNetUrl((Activity) mContext, KIND, shareUrl, shareDes, shareDes, shareImg, shareBack);
        } else {
            if (TextUtils.isEmpty(miniShareLink)) {
                ShareManager.getInstance().shareNetUrl((Activity) mContext, KIND, shareUrl, shareTitle, shareDes, shareImg, shareBack);
            } else {
                ShareManager.getInstance().shareApplets((Activity) mContext, KIND, miniShareLink, shareTitle,
                        miniShareImage, userName, shareBack);
            }
        }
    }

    private void shareImage(int KIND) {
        ShareManager.getInstance().shareNetImage((Activity) mContext, KIND, shareImg, shareBack);
    }

    /**
     * Kind 1 goes to ShareManager.shareVideo. Kind 0 sends the mini link fields through
     * shareApplets, the same call shareImgUrl uses.
     */
    private void shareVideo(int KIND) {
        if (KIND == 1) {
            ShareManager.getInstance().shareVideo((Activity) mContext, KIND, shareVideo, shareImg, shareDes, shareDes, shareBack);
        } else {
            ShareManager.getInstance().shareApplets((Activity) mContext, KIND, miniShareLink, shareTitle,
                    miniShareImage, userName, shareBack);
        }

    }

    /**
     * An empty name returns false without a lookup. Otherwise, getApplicationInfo throwing
     * NameNotFoundException means the package is absent.
     */
    private boolean checkApkExist(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            mContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    public interface OnShareTypeListener {
        void onShareType(int shareType);
    }

    public interface PosterClick {
        void posterClickListner();
    }

    /**
     * Stays null until setPosterClickListner is called. Until then, the poster button only closes
     * the dialog.
     */
    private PosterClick mPosterClick;

    public void setPosterClickListner(PosterClick pc) {
        this.mPosterClick = pc;
    }
}
