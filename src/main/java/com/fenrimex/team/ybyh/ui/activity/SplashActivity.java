/*
 * Shows the splash screen and then moves on to MainActivity. On a launch where the user agreement
 * is not yet accepted, it shows an agreement dialog. Agreeing stores the "user_agreement" flag,
 * schedules the jump, then initializes the app and prefetches phone info on the handler;
 * cancelling just finishes. Otherwise it schedules the jump straight away. Most routes reach
 * MainActivity through toHomeClick, which posts the shared runnable on mHandler; that runnable
 * stops any location client, starts MainActivity with a fade and finishes. onDestroy clears every
 * handler callback, so a queued jump cannot fire once the activity is gone.
 */
package com.fenrimex.team.ybyh.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.MainActivity;
import com.fenrimex.team.ybyh.ui.bean.SplashBean;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.utils.SharedPrefHelper;
import com.fenrimex.team.ybyh.utils.TelephoneDialog;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.widge.UserAgreementDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import permissions.dispatcher.PermissionRequest;

public class SplashActivity extends FragmentActivity implements View.OnClickListener {
    private String image;
    private FrameLayout fl_container;
    private View tv_jump;

    private boolean canJump;
    private UserAgreementDialog confirmDialog;
    private SplashBean info;
    /**
     * Starts from the area code HUtils reports and is replaced only when the location listener
     * receives a non-empty ad code.
     */
    private String area_code = HUtils.getCurAreaCode();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
        // Phone info for one-key login is prefetched here only when the agreement is already
        // accepted and nobody is logged in; the callback does nothing with code or result.
        if (HUtils.getUserAgreement() && !HUtils.isLogin()) {
            OneKeyLoginManager.getInstance().getPhoneInfo((code, result) -> {

            });
        }
    }

    private void initView() {
        fl_container = findViewById(R.id.fl_container);
        tv_jump = findViewById(R.id.tv_jump);

        //判断是否第一次使用应用
        if (!HUtils.getUserAgreement()) {
            //第一次使用应用，展示隐私政策
            confirmDialog = new UserAgreementDialog(SplashActivity.this);
            confirmDialog.setOnConfirmListener(view -> {
                //点击同意
                confirmDialog.dismiss();
                SharedPrefHelper.putBoolean(SplashActivity.this, "user_agreement", true);
                //进入主页前初始化
                toHomeClick();
                // Posted with no delay, so this initialization runs on the handler's looper after
                // the dialog listener returns and before the jump queued 1500 ms later by
                // toHomeClick.
                mHandler.post(() -> {
                    ApplicationUtil.getInstance().initApp();
                    OneKeyLoginManager.getInstance().getPhoneInfo((code, result) -> {

                    });
                });
            });
            // Declining closes the splash without ever reaching MainActivity.
            confirmDialog.setOnCancelListener(view -> finish());
            confirmDialog.show();
        } else {
            //不是第一次使用应用，正常跳转到主页
            toHomeClick();
        }

    }

    /**
     * 获取启动页数据
     */
    private void getSplashData() {
        // Only schedules the jump; it is reached from the location listener while image is empty.
        toHomeClick();
    }

    /**
     * 显示图片
     *
     */
    private void setImg(String path) {
        // Both a successful load and a failed one schedule the jump, so image loading cannot stop
        // navigation.
        ImageUtil.loadImgListner(path, new ImageUtil.ImgLoadListner() {
            @Override
            public void loadComplete(Drawable resource) {
                toHomeClick();
            }

            @Override
            public void loadFaild() {
                toHomeClick();
            }
        });
    }

    private void toHomeClick() {
        // Each call queues one more delayed post of the same runnable; only onDestroy and
        // jumpActivity remove earlier posts.
        mHandler.postDelayed(runnable, 1500);
    }

    /**
     * Created during field initialization, so it binds to the looper of the thread that constructs
     * the activity.
     */
    private Handler mHandler = new Handler();
    public Runnable runnable = new Runnable() {
        public void run() {
            // mLocClient stays null unless initLoc has run; the check lets the jump go ahead
            // without any location setup.
            if (mLocClient != null) {
                mLocClient.unRegisterLocationListener(myListener);
                mLocClient.stop();
            }
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            // The transition override has to follow startActivity to apply to this switch.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);//淡入淡出
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // A null token removes every pending post and message, including the delayed runnable.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 初始化地图定位
     */
    private void initLoc() {
        try {
            // Built with the application context from ApplicationUtil rather than with this
            // activity.
            mLocClient = new LocationClient(ApplicationUtil.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is registered before start(), so the first fix already reaches myListener.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setAddrType("all");
        //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        // Starts delivery with GPS on, high-accuracy mode, bd09ll coordinates and address info, as
        // set in the option above.
        mLocClient.start();
    }


    /**
     * 百度地图监听
     */
    public BDAbstractLocationListener myListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // An update without an ad code keeps the previous area_code.
            if (!TextUtils.isEmpty(location.getAdCode())) {
                area_code = location.getAdCode();
            }
            // While image is empty, every location callback calls getSplashData, which queues
            // another jump.
            if (TextUtils.isEmpty(image)) { //启动页为空，再获取数据
                getSplashData();
            }
        }

    };
    private LocationClient mLocClient;

    /**
     * Called by SplashActivityPermissionsDispatcher once storage permission is held or granted; it
     * only schedules the jump.
     */
    void doACacheNeedsPermission(int noPermissionPosition) {
        toHomeClick();
    }

    /**
     * The request is neither proceeded nor cancelled, so this path shows no system permission
     * dialog and simply moves on.
     */
    void ACacheShowRationale(final PermissionRequest request) {
        toHomeClick();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Schedules the jump for any request code and any grant result, so navigation continues
        // whether or not permission is given.
        toHomeClick();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing these keys keeps the splash from being dismissed before its jump.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;//不执行父类点击事件
        }
        return super.onKeyDown(keyCode, event);//继续执行父类其他点击事件
    }

    /**
     * Works as a two-step latch: the first call only arms canJump, and the next call clears all
     * pending posts and jumps after 100 ms. For example, call, call gives a jump 100 ms after the
     * second call, but call, onPause, call only re-arms it.
     */
    public void jumpActivity() {
        if (canJump) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(runnable, 100);
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing disarms the latch, so a jump needs two jumpActivity calls after coming back.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Does nothing when info is null or its type is 0. For any other type, a logged-out
            // user goes straight to MainActivity and a logged-in user stays.
            case R.id.rl_welcome_bg:
                //整体点击事件
                if (info != null) {
                    switch (info.getType()) {
                        case 0:
                            //默认图标
                            break;
                        default:
                            //未登录时直接进入主页
                            if (!HUtils.isLogin()) {
                                // Cancels the queued runnable so MainActivity is not started a
                                // second time by the delayed jump.
                                mHandler.removeCallbacksAndMessages(null);
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);//淡入淡出
                                finish();
                            }

                            break;
                    }
                }
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void requestPhone(String mobile, Context mContext) {
        // mContext must be an Activity because of the cast. requestEach emits one Permission per
        // requested permission, here only CALL_PHONE, and the dialog opens only when it is granted
        // and mobile is non-empty.
        new RxPermissions((Activity) mContext)
            .requestEach(Manifest.permission.CALL_PHONE)
            .subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) {
                    if (permission.granted) {
                        //用户已经同意该权限
                        if (!TextUtils.isEmpty(mobile)) {
                            showPhoneDialog(mContext, mobile);
                        }
                    } else {
                        ToastUtil.showShortToast("拨打电话权限未开启，功能无法正常运行！");
                    }
                }
            });
    }

    /**
     * Opens the dial prompt for the given number; it is reached only from requestPhone after the
     * permission is granted.
     */
    private void showPhoneDialog(Context mContext, String mobile) {
        TelephoneDialog dialog = new TelephoneDialog(mContext, mobile);
        dialog.show();
    }
}
