package com.fenrimex.team.ybyh.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.ImLoginManager;
import com.fenrimex.team.ybyh.immanager.back.ImLoginListner;
import com.fenrimex.team.ybyh.immanager.chatmodel.Conversation;
import com.fenrimex.team.ybyh.immanager.chatmodel.NomalConversation;
import com.fenrimex.team.ybyh.immanager.event.ConverSationEvent;
import com.fenrimex.team.ybyh.immanager.model.CustomMessage;
import com.fenrimex.team.ybyh.immanager.model.Message;
import com.fenrimex.team.ybyh.immanager.model.MessageFactory;
import com.fenrimex.team.ybyh.immanager.util.PushUtil;
import com.fenrimex.team.ybyh.ui.activity.SelectCityActivity;
import com.fenrimex.team.ybyh.ui.activity.UpgradeActivity;
import com.fenrimex.team.ybyh.ui.activity.imactivity.presenter.ConversationPresenter;
import com.fenrimex.team.ybyh.ui.activity.imactivity.viewfeatures.ConversationView;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.UserBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.event.DownloadAppBean;
import com.fenrimex.team.ybyh.ui.event.EventConfig;
import com.fenrimex.team.ybyh.ui.event.OnRedRefreshEvent;
import com.fenrimex.team.ybyh.ui.event.UpdateAppBean;
import com.fenrimex.team.ybyh.ui.fragment.HomeFragment;
import com.fenrimex.team.ybyh.ui.fragment.MallFragment;
import com.fenrimex.team.ybyh.ui.fragment.MineFragment;
import com.fenrimex.team.ybyh.ui.fragment.PunchFragment;
import com.fenrimex.team.ybyh.utils.CTools;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.SharedPrefHelper;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.AddressPermissionDialog;
import com.fenrimex.team.ybyh.widge.ConfirmDialog;
import com.fenrimex.team.ybyh.widge.CustomViewPager;
import com.fenrimex.team.ybyh.widge.MainNaviView;
import com.fenrimex.team.ybyh.widge.MyViewPagerAdapter;
import com.fenrimex.team.ybyh.widge.home.OnReLocationListener;
import com.fenrimex.team.ybyh.widge.loginmanager.LoginView;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.umeng.socialize.UMShareAPI;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public class MainActivity extends BaseActivity implements ConversationView, ImLoginListner, OnReLocationListener {
    MainNaviView bottomBar;
    private HomeFragment homeFragment;
    private PunchFragment punchFragment;
    private MallFragment mallFragment;
    private MineFragment mineFragment;
    private boolean isInit = false;
    public final int REQUEST_CODE_SCAN = 2018;
    private final int REQUEST_ADDRESS = 2019;
    private AddressPermissionDialog confirmDialog;
    private ConversationPresenter presenter;
    public CustomViewPager viewPager;
    private LoginView loginView;
    /**
     * 百度定位的client
     */
    private LocationClient mLocClient;
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (!isInit) {
                if (bdLocation != null && bdLocation.getLocType() != 167) {
                    getCorrectionAddress(bdLocation);
                }
            }
        }
    };


    @Override
    protected void beforeSetView() {

        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f)
                .init();
        EventBus.getDefault().register(this);
        initView();
        initVp();
        initIm();
        initDialog();
        initBottomBar();
        if (HUtils.getFirstLocation()) {
            NoAddressPermissionDialog();
        }
        MainActivityPermissionsDispatcher.doACacheNeedsPermissionWithCheck(this, 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }


    private void initView() {
        viewPager = findViewById(R.id.viewPager);
        bottomBar = findViewById(R.id.bottom_bar);
    }

    private void initBottomBar() {
        bottomBar.init(viewPager);
    }

    private void initIm() {
        PushUtil.getInstance().init();
        presenter = new ConversationPresenter(this);
        presenter.getConversation();
        if (HUtils.isLogin()) ImLoginManager.getinstence().initLogin();

    }

    private void initVp() {
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> pageTitle = new ArrayList<>();
        homeFragment = HomeFragment.getInstance();
        homeFragment.setOnReLocationListener(this);
        punchFragment = PunchFragment.getInstance();
        mallFragment = MallFragment.getInstance();
        mineFragment = MineFragment.getInstance();
        fragmentList.add(homeFragment);
        fragmentList.add(punchFragment);
        fragmentList.add(mallFragment);
        fragmentList.add(mineFragment);
        viewPager.setSlide(false);
        pageTitle.add("首页");
        pageTitle.add("打卡");
        pageTitle.add("积分商城");
        pageTitle.add("我的");
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragmentList, pageTitle);
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.setOffscreenPageLimit(4);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                ImmersionBar.with(MainActivity.this).statusBarDarkFont(true, 0.2f)
                        .init();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void initDialog() {
        loginView = new LoginView(this);
    }

    public void showLoginView() {
        if (loginView == null) {
            loginView = new LoginView(this);
        }
        loginView.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case ACCOUNTLOGINSUCC:
            case EXIT_LOGIN:
                refreshAllView();
                break;
            case PUNCH_SUCCESS:
                if (punchFragment != null)
                    punchFragment.refreshData();
                getUserInfo();
                break;
            case BUY_COURSE_SUC:
            case ADD_OR_EDIT_STORE:
                getUserInfo();
                break;
        }
    }

    /**
     * 获取用户积分等信息
     */
    private void getUserInfo() {
        try {
            JSONObject object = new JSONObject(true);
            object.put("access_token", HUtils.getToken());
            BstRequestClient.getInstance().post_request(MainActivity.this, "/user/index/getOne", object, new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseDataBean baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        if (baseDataBean.getStatus() == 1) {
                            baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseDataBean<UserBean>>() {
                            }.getType());
                            UserBean userBean = (UserBean) baseDataBean.getData();
                            SharedPrefHelper.putString(MainActivity.this, "user_point", userBean.getPoint());
                            SharedPrefHelper.putString(MainActivity.this, "agent_id", userBean.getAgent_id());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ConverSationEvent event) {
        switch (event) {
            case IMCONNECTED:
            case IMDISCONNECTED:
                presenter.getConversation();
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(OnRedRefreshEvent event) {
        presenter.getConversation();
    }

    //检测到有新版本
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMoonEvent(UpdateAppBean event) {
        Intent intent = new Intent(MainActivity.this, UpgradeActivity.class);
        startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(DownloadAppBean event) {
        //开启下载任务
        Beta.startDownload();
        Beta.registerDownloadListener(new DownloadListener() {
            @Override
            public void onReceive(DownloadTask downloadTask) {

            }

            @Override
            public void onCompleted(DownloadTask downloadTask) {
                Beta.installApk(downloadTask.getSaveFile());

            }

            @Override
            public void onFailed(DownloadTask downloadTask, int i, String s) {

            }
        });
    }


    private void refreshAllView() {
        if (loginView != null) {
            loginView.dismissDialog();
        }
        if (homeFragment != null) {
            homeFragment.reFreshAllData();
        }
        if (punchFragment != null) {
            punchFragment.refreshData();
        }

        if (mallFragment != null) {
            mallFragment.reFreshData();
        }

        if (mineFragment != null) {
            mineFragment.refreshData();
        }
        if (HUtils.isLogin()) {
            ImLoginManager.getinstence().initLogin();
            Set<String> tagSet = new HashSet<String>();
            tagSet.add(HUtils.getLocPrivinceCurrent());
            tagSet.add(HUtils.getLocCityCurrent());
            tagSet.add(HUtils.getLocAreaCurrent());
            tagSet.add(HUtils.getUserSex());
        }
    }

    /**
     * 初始化定位信息，并开始定位
     */
    private void initLocat() {
        try {
            LocationClient.setAgreePrivacy(true);
            mLocClient = new LocationClient(this);
            mLocClient.registerLocationListener(mListener);
            LocationClientOption option = new LocationClientOption();
            //打开GPS
            option.setOpenGps(true);
            //设置时间间隔
            option.setScanSpan(1500);
            //设置定位模式 高精度模式
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //设置返回的坐标类型
            option.setCoorType("bd09ll");
            //设置可返回的地址选项
            option.setAddrType("all");
            //设置是否需要地址
            option.setIsNeedAddress(true);
            mLocClient.setLocOption(option);
            //开始定位
            mLocClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析定位信息
     *
     * @param bdLocation
     */
    private void getCorrectionAddress(BDLocation bdLocation) {
        if (!TextUtils.isEmpty(bdLocation.getAdCode())) {
            SharedPrefHelper.putString(ApplicationUtil.getContext(), "area_code_loc_select", bdLocation.getAdCode());
            SharedPrefHelper.putString(ApplicationUtil.getContext(), "area_code_loc_current", bdLocation.getAdCode());
            SharedPrefHelper.putString(ApplicationUtil.getContext(), "district_loc_current", bdLocation.getDistrict());
            SharedPrefHelper.putString(ApplicationUtil.getContext(), "district_loc_select", bdLocation.getDistrict());
            SharedPrefHelper.putString(ApplicationUtil.getContext(), "lat_loc_current", bdLocation.getLatitude() + "");
            SharedPrefHelper.putString(ApplicationUtil.getContext(), "lng_loc_current", bdLocation.getLongitude() + "");
            //详细地址
            SharedPrefHelper.putString(ApplicationUtil.getContext(), "adderess_loc_current", bdLocation.getAddrStr());
            //城市信息
            SharedPrefHelper.putString(ApplicationUtil.getContext(), "city_loc_current", bdLocation.getCity());
            SharedPrefHelper.putString(ApplicationUtil.getContext(), "province_loc_current", bdLocation.getProvince());
            //选择经纬度
            SharedPrefHelper.putString(ApplicationUtil.getContext(), "lat_loc_select", bdLocation.getLatitude() + "");
            SharedPrefHelper.putString(ApplicationUtil.getContext(), "lng_loc_select", bdLocation.getLongitude() + "");
            if (HUtils.isLogin()) {
                Set<String> tagSet = new HashSet<String>();
                tagSet.add(bdLocation.getProvince());
                tagSet.add(bdLocation.getCity());
                tagSet.add(bdLocation.getDistrict());
                tagSet.add(HUtils.getUserSex());
            }
        }
        if (homeFragment != null) {
            homeFragment.reFreshAllData();
        }
        isInit = true;
        mLocClient.stop();
        if (HUtils.isLogin()) {
            CTools.isBindPhone(this);
        }
    }

    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                toast("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitApp() {
        try {
            ImLoginManager.getinstence().clearNotification();
            finish();
        } catch (Exception exect) {
            exect.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type: 1 success, 2 failure
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                CTools.scanQRCode(this, result);
            } else if (bundle.getInt("result_type") == 2) {
                toast("解析二维码失败");
            }
        } else if (requestCode == REQUEST_ADDRESS) {
            if (data == null) {
                return;
            }
            String area_code = data.getStringExtra("area_code");
            String area = data.getStringExtra("area_name");
            if (!TextUtils.isEmpty(area_code) && !TextUtils.isEmpty(area)) {
                SharedPrefHelper.putString(ApplicationUtil.getContext(), "area_code_loc_select", area_code);
                SharedPrefHelper.putString(ApplicationUtil.getContext(), "district_loc_select", area);
                if (homeFragment != null) {
                    homeFragment.reFreshAllData();
                }
            }
        }
    }

    /**
     * 请求指定的权限
     */
    void doACacheNeedsPermission(int scope) {
        initLocat();
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * 告诉用户请求权限的原因
     *
     * @param request
     */
    void ACacheShowRationale(PermissionRequest request) {
        Log.e("ACacheShowRationale", homeFragment + "数据");
        if (homeFragment != null) {
            homeFragment.reFreshAllData();
        }
        showFailDialog();
    }


    private void showFailDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(MainActivity.this);
        confirmDialog.setMessage("位置获取失败，无法显示本地信息内容，请点击左上角手动选择地区，或关闭后到设置界面重新打开授权位置信息");
        confirmDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                Intent mIntent = new Intent(MainActivity.this, SelectCityActivity.class);
                startActivityForResult(mIntent, REQUEST_ADDRESS);
            }
        });
        confirmDialog.setCancelVisibility(View.GONE);
        confirmDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_SCAN && PermissionUtils.verifyPermissions(grantResults)) {
            startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_CODE_SCAN);
        }
        try {
            MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                showFailDialog();
                if (homeFragment != null) {
                    homeFragment.reFreshAllData();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void NoAddressPermissionDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//高于6.0
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (confirmDialog == null) {
                    confirmDialog = new AddressPermissionDialog(MainActivity.this);
                }
                confirmDialog.show();

            }
        }
        SharedPrefHelper.putBoolean(this, "is_first_location", false);
    }


    private List<Conversation> conversationList = new ArrayList<>();

    @Override
    public void initView(List<TIMConversation> conversationList) {
        this.conversationList.clear();
    }

    @Override
    public void updateMessage(TIMMessage message, boolean isNotify) {

        if (message == null) {
            return;
        }

        if (message.getConversation().getType() == TIMConversationType.System) {
            return;
        }

        Message mesage = MessageFactory.getMessage(message);
        if (mesage == null || "friendMessage".equals(mesage.getSourceType()))
            return;


        if (MessageFactory.getMessage(message) instanceof CustomMessage) {
            return;
        }


        NomalConversation conversation = new NomalConversation(message.getConversation());

        Iterator<Conversation> iterator = conversationList.iterator();
        while (iterator.hasNext()) {
            Conversation c = iterator.next();
            if (conversation.equals(c)) {
                conversation = (NomalConversation) c;
                iterator.remove();
                break;
            }
        }


        conversation.setLastMessage(mesage);
        conversationList.add(conversation);
        Collections.sort(conversationList);

        refresh();

    }


    @Override
    public void removeConversation(String identify) {
        Iterator<Conversation> iterator = conversationList.iterator();
        while (iterator.hasNext()) {
            Conversation conversation = iterator.next();
            if (conversation.getIdentify() != null)
                if (conversation.getIdentify().equals(identify)) {
                    iterator.remove();
                    refresh();
                    break;
                }
        }
    }

    @Override
    public void refresh() {
        Collections.sort(conversationList);
        getTotalUnreadNum();
    }


    private long getTotalUnreadNum() {
        long num = 0;
        for (Conversation conversation : conversationList) {
            num += conversation.getUnreadNum();
        }
        return num;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (HUtils.isLogin()) {
            getUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(mListener);
            //销毁定位
            mLocClient.stop();
        }
        EventBus.getDefault().unregister(this);
        Beta.unregisterDownloadListener();
        presenter.stop();
        super.onDestroy();
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisConnected() {

    }

    @Override
    public void onReLocation() {
        isInit = false;
        initLocat();
    }

}
