/*
 * Base for the app's activities. It locks portrait, inflates the layout the subclass returns, then
 * prepares two loading indicators before calling beforeSetView. showProgress and closeProgress
 * drive a BstLoadingView with a default or custom label; showProgress_Net and closeProgress_Net
 * drive a KProgressHUD spinner. onPause hides the soft keyboard, and onDestroy dismisses the
 * BstLoadingView.
 */
package com.fenrimex.team.ybyh.ui.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentActivity;

import com.fenrimex.team.ybyh.utils.progressutil.KProgressHUD;
import com.fenrimex.team.ybyh.widge.loading.BstLoadingView;

public abstract class BaseActivity extends FragmentActivity {
    //加载
    private BstLoadingView bstLoadingView;

    //网络请求的加载弹窗
    public KProgressHUD hudProgress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate so the activity starts in portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        // A subclass that returns 0 fails fast with IllegalArgumentException instead of showing no
        // layout.
        if (getContentViewLayoutID() != 0) {
            setContentView(getContentViewLayoutID());
            initProgress();
            // beforeSetView runs after the layout is set and both indicators exist, so overrides
            // can look up views and show progress.
            beforeSetView();
        } else {
            throw new IllegalArgumentException("You must return a right contentView layout resource Id");
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void toastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }


    private void initProgress() {
        bstLoadingView = BstLoadingView.create(this);
        hudProgress = KProgressHUD.create(this);

    }

    public void showProgress() {
        if (bstLoadingView == null) {
            bstLoadingView = BstLoadingView.create(this);
        }
        // The isShowing check stops repeated calls from re-showing an indicator already on screen;
        // the label changes only when it was hidden.
        if (!bstLoadingView.isShowing()) {
            bstLoadingView.setLabel("正在加载...").show();
        }
    }

    public void showProgress(String msg) {
        if (bstLoadingView == null) {
            bstLoadingView = BstLoadingView.create(this);
        }
        if (!bstLoadingView.isShowing()) {
            bstLoadingView.setLabel(msg).show();
        }
    }

    public void closeProgress() {
        bstLoadingView.dismiss();
    }

    /**
     * 网络请求的加载弹窗 无文案
     */
    public void showProgress_Net() {
        // A new HUD is built on every call and replaces hudProgress, so closeProgress_Net acts
        // only on the one from the latest call.
        hudProgress = KProgressHUD.create(this);
        hudProgress.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setCancellable(true).show();

    }

    /**
     * 网络请求的加载弹窗----自定加载话术
     */
    public void showProgress_Net(String msg) {
        hudProgress = KProgressHUD.create(this);
        hudProgress.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setLabel(msg)
                .setCancellable(true).show();
    }

    public void closeProgress_Net() {
        // Does nothing when no HUD exists or it is already hidden.
        if (hudProgress != null && hudProgress.isShowing()) {
            hudProgress.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();
        hideSoftInput();// 隐藏键盘
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view has focus and is attached to a window.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the BstLoadingView created in onCreate as the activity goes away.
        closeProgress();
    }

    /**
     * You can return a right contentView layout resource id
     *
     * @return contentView Layout resource Id
     */
    protected abstract int getContentViewLayoutID();

    /**
     * Can do some init if you need
     */
    protected void beforeSetView() {

    }
}
