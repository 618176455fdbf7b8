package com.fenrimex.team.ybyh.utils.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

/**
 * Immersive status bar for an activity's window: transparent bar drawn over the content, with
 * dark icons when asked for. Where dark icons are not available the bar is darkened by the given
 * alpha instead, so light icons stay readable.
 */
public class ImmersionBar {

    private final Activity mActivity;
    private boolean mDarkFont;
    private float mStatusBarAlpha;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        mDarkFont = isDarkFont;
        mStatusBarAlpha = statusAlpha;
        return this;
    }

    public void init() {
        Window window = mActivity.getWindow();
        // The window must draw the system bar backgrounds itself, with translucent status cleared,
        // or setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The content is laid out under the status bar, and the stable layout keeps its insets
        // fixed.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int color = Color.TRANSPARENT;
        if (mDarkFont) {
            // Dark status bar icons exist only from API 23 (M). Below that, the bar is blended
            // toward black by the alpha instead, so 0.2 gives black at about 20% opacity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                color = ColorUtils.blendARGB(Color.TRANSPARENT, Color.BLACK, mStatusBarAlpha);
            }
        }
        window.setStatusBarColor(color);
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
