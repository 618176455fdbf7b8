/*
 * Shows a settings screen that lists five groups of runtime permissions (location, storage,
 * camera, audio recording and phone calls), each with a status label. When the screen is built,
 * initView looks up the rows and labels, and initPermission then labels each group from its
 * current grant state. Tapping a row re-checks its group: if the group is granted, only a toast
 * appears; otherwise the system is asked through RxPermissions, and a grant updates that row's
 * label. One RxPermissions instance, created in initPermission, is shared by the click handler and
 * every request method, so no row click can work before that method has run.
 */
package com.fenrimex.team.ybyh.ui.activity.set;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class SysPermissionSetActivity extends BaseActivity implements View.OnClickListener{
    //选择权限
    private RxPermissions rxPermission;
    /**
     * Status labels, one per permission row; initView assigns them, then initPermission and the
     * request callbacks rewrite their text.
     */
    private TextView tv_address_permission;
    private TextView tv_album_permission;
    private TextView tv_camera_permission;
    private TextView tv_sound_permission;
    private TextView tv_phone_permission;

    /**
     * Starts this screen from any context; it returns nothing and keeps no instance despite its
     * name.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, SysPermissionSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sys_permission_set;
    }

    /**
     * Hook called by the base class; initView must come first because initPermission writes to the
     * labels that initView looks up.
     */
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initPermission();

    }

    /**
     * A group counts as granted only when every permission in it is granted, e.g. fine location
     * granted with coarse location denied still shows the go-to-settings text.
     */
    private void initPermission() {
        rxPermission = new RxPermissions(this);
        if (rxPermission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                && rxPermission.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)){
            tv_address_permission.setText("已设置");
        }else{
            tv_address_permission.setText("去设置");
        }
        if (rxPermission.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && rxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            tv_album_permission.setText("已设置");
        }else{
            tv_album_permission.setText("去设置");
        }
        if (rxPermission.isGranted(Manifest.permission.CAMERA)){
            tv_camera_permission.setText("已设置");
        }else{
            tv_camera_permission.setText("去设置");
        }
        if (rxPermission.isGranted(Manifest.permission.RECORD_AUDIO)){
            tv_sound_permission.setText("已设置");
        }else{
            tv_sound_permission.setText("去设置");
        }
        if (rxPermission.isGranted(Manifest.permission.CALL_PHONE)){
            tv_phone_permission.setText("已设置");
        }else{
            tv_phone_permission.setText("去设置");
        }
    }

    /**
     * Finds the shared title bar and the rows by id; the back button and every permission row
     * route their clicks to onClick on this activity.
     */
    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("系统权限");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.ll_album).setOnClickListener(this);
        findViewById(R.id.ll_camera).setOnClickListener(this);
        findViewById(R.id.ll_sound_record).setOnClickListener(this);
        findViewById(R.id.ll_phone).setOnClickListener(this);
        tv_address_permission = ((TextView) findViewById(R.id.tv_address_permission));
        tv_album_permission = ((TextView) findViewById(R.id.tv_album_permission));
        tv_camera_permission = ((TextView) findViewById(R.id.tv_camera_permission));
        tv_sound_permission = ((TextView) findViewById(R.id.tv_sound_permission));
        tv_phone_permission = ((TextView) findViewById(R.id.tv_phone_permission));
    }
    /**
     * Dispatches by view id; each row repeats the same all-granted test as initPermission, so the
     * toast-or-request choice matches the label shown. Ids not listed do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_phone:
                if (rxPermission.isGranted(Manifest.permission.CALL_PHONE)){
                    ToastUtil.showShortToast("已设置权限！");
                }else{
                    requestPhone();
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_address:
                if (rxPermission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                        && rxPermission.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)){
                    ToastUtil.showShortToast("已设置权限！");
                }else{
                    requestAddressPermissions();
                }
                break;
            case R.id.ll_album:
                if (rxPermission.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                        && rxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    ToastUtil.showShortToast("已设置权限！");
                }else{
                    requestStorage();
                }
                break;
            case R.id.ll_camera:
                if (rxPermission.isGranted(Manifest.permission.CAMERA)){
                    ToastUtil.showShortToast("已设置权限！");
                }else{
                    requestCamera();
                }
                break;
            case R.id.ll_sound_record:
                if (rxPermission.isGranted(Manifest.permission.RECORD_AUDIO)){
                    ToastUtil.showShortToast("已设置权限！");
                }else{
                    requestSoundRecord();
                }
                break;
        }
    }
    /**
     * 读写权限
     */
    private void requestStorage() {
        // requestEach emits one Permission for each requested name, so accept runs once for read
        // and once for write storage, and each run shows its own toast.
        rxPermission.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // Only a grant changes the label; a denial leaves the go-to-settings text
                        // that made this request reachable.
                        if (permission.granted) {
                            tv_album_permission.setText("已设置");
                            ToastUtil.showShortToast("读写存储权限已开启！");
                        } else {
                            ToastUtil.showShortToast("读写存储权限未开启，功能无法正常运行！");
                        }
                    }
                });
    }
    /**
     * 获取相机权限
     */
    private void requestCamera() {
        // With a single permission requested, accept runs once per request.
        rxPermission.requestEach(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            tv_camera_permission.setText("已设置");
                            ToastUtil.showShortToast("相机权限已开启！");
                        } else {
                            ToastUtil.showShortToast("相机权限未开启，功能无法正常运行！");
                        }
                    }
                });
    }

    /**
     * 获取地理位置权限
     */
    private void requestAddressPermissions() {
        // Fine and coarse location each produce their own accept call and toast.
        rxPermission.requestEach(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            tv_address_permission.setText("已设置");
                            ToastUtil.showShortToast("位置权限已开启！");
                        } else {
                            ToastUtil.showShortToast("位置权限未开启，功能无法正常运行！");
                        }
                    }
                });
    }

    /**
     * 打电话权限
     */
    public void requestPhone() {
        // Public, unlike the storage, camera and location requests, but it still needs
        // rxPermission from initPermission.
        rxPermission.requestEach(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            tv_phone_permission.setText("已设置");
                            ToastUtil.showShortToast("拨打电话权限已开启！");
                        } else {
                            ToastUtil.showShortToast("拨打电话权限未开启，功能无法正常运行！");
                        }
                    }
                });
    }

/**
 * 录音权限
*/
public void requestSoundRecord() {
    // Same pattern as the phone request: one permission, one accept call, label updated only on a
    // grant.
    rxPermission.requestEach(Manifest.permission.RECORD_AUDIO)
            .subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) {
                    if (permission.granted) {
                        tv_sound_permission.setText("已设置");
                        ToastUtil.showShortToast("录音权限已开启！");
                    } else {
                        ToastUtil.showShortToast("录音权限未开启，功能无法正常运行！");
                    }
                }
            });
}
}
