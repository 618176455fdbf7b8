package com.fenrimex.team.ybyh;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.fenrimex.team.ybyh.immanager.ImLoginManager;
import com.fenrimex.team.ybyh.ui.event.UpdateAppBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.VideoCacheProxy;
import com.fenrimex.team.ybyh.widge.loginmanager.LoginView;
import com.tencent.bugly.beta.Beta;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * The application: holds the app context and initialises the outside SDKs once the user
 * agreement has been accepted.
 */
public class ApplicationUtil extends Application {
    //小米推送
    private static final String MI_PUSH_APP_ID = "2882303761518000001";
    private static final String MI_PUSH_APP_KEY = "5601800000001";

    /**
     * Set first thing in onCreate; getContext throws a NullPointerException if it is called before
     * that.
     */
    private static ApplicationUtil instance;
    private VideoCacheProxy proxy;
    /**
     * Starts as an empty reference so getTopActivity returns null, not throws, before any screen
     * resumes. Being weak, it never keeps a finished screen in memory.
     */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registered before initApp runs, so the top screen is tracked from the very first resume.
        registerActivityLifecycleCallbacks(new TopActivityTracker());
        // On the first launch the SDKs start only after the agreement is accepted (SplashActivity
        // calls initApp then); later launches start them here.
        if (HUtils.getUserAgreement()) {
            initApp();
        }
    }

    public static ApplicationUtil getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * The screen the user sees now (the last one resumed), or null.
     */
    public static Activity getTopActivity() {
        return topActivity.get();
    }

    /**
     * The video cache of the app: plays a video from its cached file once it has been fetched.
     */
    public static VideoCacheProxy getProxy(Context context) {
        // The cast assumes the application context is this class. The proxy is made on first use
        // and then shared by every caller.
        ApplicationUtil app = (ApplicationUtil) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new VideoCacheProxy(app);
        }
        return app.proxy;
    }

    /**
     * Initialises the outside SDKs the app uses (IM, push, share, location...).
     */
    public void initApp() {
        //即时通讯
        ImLoginManager.getinstence().imInit();
        //推送
        MiPushClient.registerPush(this, MI_PUSH_APP_ID, MI_PUSH_APP_KEY);
        //版本更新：有新版本时，首页收到后打开升级页
        if (Beta.getUpgradeInfo() != null) {
            // Sticky, so the home screen still gets the event when it subscribes after this post.
            EventBus.getDefault().postSticky(new UpdateAppBean(1));
        }
    }

    private static class TopActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears the reference only when the destroyed screen is still the top one. A screen
            // resumed later stays recorded.
            if (topActivity.get() == activity) {
                topActivity = new WeakReference<>(null);
            }
            LoginView.release(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
