/*
 * Lets the user edit their profile: avatar, nickname, sex, role, birthday and bound phone. On
 * start it sets up the views, the image picker, the selection dialogs, the date picker and the
 * UpYun upload parameters, then fills the fields from values stored through HUtils. Tapping a row
 * opens its dialog or screen, and each choice is written into the matching TextView, which serves
 * as the state read on save. Saving checks that all six fields are filled. A local avatar path is
 * first form-uploaded to UpYun, and the resulting URL, or an already remote one, goes into a POST
 * to /user/index/edit that closes the screen on status 1.
 */
package com.fenrimex.team.ybyh.ui.activity.mine;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.imwedge.CircleImageView;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.YouPaiYunBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.utils.Consts;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.imagepicker.ImagePicker;
import com.fenrimex.team.ybyh.utils.imagepicker.bean.ImageItem;
import com.fenrimex.team.ybyh.utils.imagepicker.ui.ImageGridActivity;
import com.fenrimex.team.ybyh.utils.imgloder.GlideImageLoader;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.SelectPhotoView;
import com.fenrimex.team.ybyh.widge.SexView;
import com.fenrimex.team.ybyh.widge.UserRoleView;
import com.fenrimex.team.ybyh.widge.compresshelper.CompressHelper;
import com.fenrimex.team.ybyh.widge.compresshelper.FileUtil;
import com.fenrimex.team.ybyh.widge.datapickview.builder.TimePickerBuilder;
import com.fenrimex.team.ybyh.widge.datapickview.listener.OnTimeSelectChangeListener;
import com.fenrimex.team.ybyh.widge.datapickview.listener.OnTimeSelectListener;
import com.fenrimex.team.ybyh.widge.datapickview.view.TimePickerView;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own rows; onClick dispatches by view id.
 */
public class PersonalEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code shared by the camera and gallery launches of ImageGridActivity, so
     * onActivityResult handles both the same way.
     */
    private static final int REQUEST_CODE_TAKE = 101;
    /**
     * Request code for PhoneBindActivity, whose result carries the new number in the phone extra.
     */
    private static final int REQUEST_BIND_PHONE = 102;

    private CircleImageView civ_avatar;
    private TextView tv_sex;
    private TextView tv_identity;
    private TextView tv_birth;
    private EditText edt_nick;
    private TextView tv_phone;
    /**
     * Holds either a local file path from the picker or an image URL from stored user data; the
     * save step tells these apart by whether the value contains http. Empty means no avatar yet,
     * which blocks saving.
     */
    private String avatar_img = "";
    private TimePickerView pvTime;

    private SelectPhotoView photoView;
    private SexView sexView;
    private UserRoleView roleView;

    /**
     * 又拍云上传参数
     */
    private Map<String, Object> paramsMap = new HashMap<>();

    /**
     * Starts this screen with plain startActivity, so the RESULT_OK set after a successful save is
     * not delivered to a caller that uses this entry point.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, PersonalEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        //透明状态栏
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initView must run first because the later steps read the view fields it looks up.
        // initUserData runs last, so a stored bound phone overwrites the user name that initView
        // puts into the phone field.
        initView();
        initImagePicker();
        initDialog();
        initTimePicker();
        initYouPaiYun();

        initUserData();
    }

    /**
     * Each field is filled only when its stored value is non-empty; otherwise the layout default
     * stays. Sex "1" shows 男 and any other non-empty value shows 女. Type "student" shows 学生 and
     * anything else shows 辅导员. commitInfo reverses this, so a loaded "2" shows as 女 and is sent
     * back as "2".
     */
    private void initUserData() {
        if (!TextUtils.isEmpty(HUtils.getUsetHead())) {
            // Keeping the stored head in avatar_img lets the user save without picking a new
            // picture.
            avatar_img = HUtils.getUsetHead();
            ImageUtil.loadHeadImage(this, HUtils.getUsetHead(), civ_avatar);
        }
        if (!TextUtils.isEmpty(HUtils.getUserNickName())) {
            edt_nick.setText(HUtils.getUserNickName());
        }
        if (!TextUtils.isEmpty(HUtils.getUserSex())) {
            tv_sex.setText("1".equals(HUtils.getUserSex()) ? "男" : "女");
        }
        if (!TextUtils.isEmpty(HUtils.getUserType())) {
            tv_identity.setText("student".equals(HUtils.getUserType()) ? "学生" : "辅导员");
        }
        if (!TextUtils.isEmpty(HUtils.getBirthday())) {
            tv_birth.setText(HUtils.getBirthday());
        }
        if (!TextUtils.isEmpty(HUtils.getBindPhone())) {
            tv_phone.setText(HUtils.getBindPhone());
        }
    }

    /**
     * Builds a date-only picker shown as a bottom dialog. The picked date is written into tv_birth
     * as text formatted by getTime, and that text is what commitInfo sends as the birthday.
     */
    private void initTimePicker() {
        //时间选择器
        Calendar startDate = Calendar.getInstance();
        Date dd = new Date();
        startDate.setTime(dd);
        // The current date is passed as the end of the range with no start, so no day after today
        // can be chosen.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                tv_birth.setText(getTime(date));
            }
        })

                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false}) //只显示年月日
                .isDialog(true)//是否显示为对话框样式
                .setTitleText("选择年月日")
                .setCancelColor(Color.parseColor("#969799"))
                .setSubmitColor(Color.parseColor("#FFC429"))
                .setTitleColor(Color.parseColor("#323233"))
                .setRangDate(null, startDate) //起始终止年月日设定
                .build();

        // The dialog is only present in dialog mode. Its container is stretched to full width and
        // pinned to the bottom with zero side margins, so the picker looks like a bottom sheet.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                // Window-level animation and gravity must also be set, otherwise the dialog would
                // slide and sit at its default position.
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    /**
     * 初始化又拍云配置
     */
    private void initYouPaiYun() {
        // Fills the shared form-upload parameters once; uploadPhoto later adds this file's
        // content-md5 to the same map before each upload. The save-key uses UpYun placeholders, so
        // the server builds the stored path from the upload date, a random part and the file
        // suffix.
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");
        // apps carries one asynchronous processing task object, sent as a JSON array.
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("name", "thumb");
            object.put("x-gmkerl-thumb", "/fw/300/unsharp/true/quality/80/format/png");
            object.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            object.put("save_as", "/path/to/wm_102.jpg");
            object.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(object);
        paramsMap.put("apps", array);
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("编辑资料");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.cl_head).setOnClickListener(this);
        findViewById(R.id.fl_sex).setOnClickListener(this);
        findViewById(R.id.fl_identity).setOnClickListener(this);
        findViewById(R.id.fl_birth).setOnClickListener(this);
        findViewById(R.id.fl_address).setOnClickListener(this);
        findViewById(R.id.fl_phone).setOnClickListener(this);
        civ_avatar = findViewById(R.id.civ_avatar);
        tv_sex = findViewById(R.id.tv_sex);
        tv_identity = findViewById(R.id.tv_identity);
        tv_birth = findViewById(R.id.tv_birth);
        findViewById(R.id.tv_save).setOnClickListener(this);

        edt_nick = findViewById(R.id.edt_nick);
        tv_phone = findViewById(R.id.tv_phone);

        // Interim value; initUserData replaces it with the bound phone when one is stored.
        tv_phone.setText(HUtils.getUserName());

    }

    /**
     * 初始化图片选择器
     */
    private void initImagePicker() {
        // Configures the shared ImagePicker singleton for a single image with no cropping, so
        // onActivityResult only needs the first returned item.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //不允许裁剪
        imagePicker.setSelectLimit(1);    //选中数量限制
    }

    /**
     * Creates the three pop-ups once, and onClick only shows them. The sex and role pickers write
     * the chosen label straight into their text view, which is what validation and commitInfo
     * later read.
     */
    private void initDialog() {
        photoView = new SelectPhotoView(this);
        photoView.setOnSelectListener(new SelectPhotoView.OnSelectListener() {
            @Override
            public void onSelect(int type) {
                // Type 1 is the camera choice; any other value goes to the gallery path.
                checkPermission(type);
            }
        });

        sexView = new SexView(this);
        sexView.setOnSelectListener(new SexView.OnSelectListener() {
            @Override
            public void onSelect(String sex) {
                tv_sex.setText(sex);
            }
        });


        roleView = new UserRoleView(this);
        roleView.setOnSelectListener(new UserRoleView.OnSelectListener() {
            @Override
            public void onSelect(String role) {
                tv_identity.setText(role);
            }
        });

    }

    /**
     * Formats the date as a four-digit year, month and day joined by hyphens, using a fixed locale
     * so the digits do not depend on the device setting.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        return format.format(date);
    }

    /**
     * 申请相机、读写权限
     */
    private void checkPermission(int type) {

        RxPermissions rxPermission = new RxPermissions(this);
        if (type == 1) {
            rxPermission.requestEach(Manifest.permission.CAMERA).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    if (permission.granted) {
                        Intent intent = new Intent(PersonalEditActivity.this, ImageGridActivity.class);
                        // Unlike the gallery launch, this one sets the TAKE flag on the grid
                        // screen.
                        intent.putExtra("TAKE", true);
                        startActivityForResult(intent, REQUEST_CODE_TAKE);
                    } else {
                        ToastUtil.showShortToast("相机权限未开启，功能无法正常运行！");
                    }
                }
            });

        } else {
            // requestEach emits one Permission per name. The grid is launched only on the
            // WRITE_EXTERNAL_STORAGE emission, so it opens once when both permissions are granted.
            // Each denied permission shows its own toast.
            rxPermission.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    if (permission.granted) {
                        if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Intent intent = new Intent(PersonalEditActivity.this, ImageGridActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_TAKE);
                        }
                    } else {
                        ToastUtil.showShortToast("读写存储权限未开启，功能无法正常运行！");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.cl_head:
                if (photoView != null) {
                    photoView.show();
                }
                break;
            case R.id.fl_sex:
                if (sexView != null) {
                    sexView.show();
                }
                break;
            case R.id.fl_identity:
                if (roleView != null) {
                    roleView.show();
                }
                break;
            case R.id.fl_birth:

                if (pvTime != null) {
                    pvTime.show();
                }
                break;

            case R.id.fl_address:
                // The address is edited on its own screen and is not part of the save payload.
                AddressListActivity.getInstance(this);
                break;
            case R.id.fl_phone:
                Intent intent = new Intent(this, PhoneBindActivity.class);
                // Started for a result so onActivityResult can copy the new number into tv_phone.
                startActivityForResult(intent, REQUEST_BIND_PHONE);
                break;
            // Checks run in screen order and stop at the first empty field, so each tap shows at
            // most one toast and nothing is sent.
            case R.id.tv_save:
                //保存按钮判断逻辑
                if (TextUtils.isEmpty(avatar_img)) {
                    ToastUtil.showShortToast("请上传头像");
                    return;
                } else if (TextUtils.isEmpty(edt_nick.getText().toString())) {
                    ToastUtil.showShortToast("请填写昵称");
                    return;
                } else if (TextUtils.isEmpty(tv_sex.getText().toString())) {
                    ToastUtil.showShortToast("请选择性别");
                    return;
                } else if (TextUtils.isEmpty(tv_identity.getText().toString())) {
                    ToastUtil.showShortToast("请选择身份");
                    return;
                } else if (TextUtils.isEmpty(tv_birth.getText().toString())) {
                    ToastUtil.showShortToast("请选择出生日期");
                    return;
                } else if (TextUtils.isEmpty(tv_phone.getText().toString())) {
                    ToastUtil.showShortToast("请绑定手机号");
                    return;
                }
                // A value without http is a local picker path and is uploaded first;
                // completeListener then calls commitInfo. A URL on the known image host has its
                // host prefix removed, so the prefix plus uploads/a.png is sent as uploads/a.png.
                // Any other URL is sent unchanged.
                if (!avatar_img.contains("http")) {
                    uploadPhoto();
                } else if (avatar_img.contains("http://images.avatar-host.example/")) {
                    commitInfo(avatar_img.replace("http://images.avatar-host.example/", ""));
                } else {
                    commitInfo(avatar_img);
                }
                break;

        }
    }

    /**
     * 上传头像到又拍云
     */
    private void uploadPhoto() {

        // The file's MD5 is stored in the shared map, replacing the previous upload's value. The
        // password is passed as its MD5 digest for the form-upload signature.
        File file = new File(avatar_img);
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener, progressListener);
    }

    private UpProgressListener progressListener = new UpProgressListener() {

        @Override
        public void onRequestProgress(long bytesWrite, long contentLength) {
        }
    };

    /**
     * The result is parsed as YouPaiYunBean whatever isSuccess says. Code 200 hands the returned
     * URL to commitInfo. Any other code, or a parse failure such as a null result leaving the bean
     * null, closes the progress and shows the failure toast.
     */
    private UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            try {
                YouPaiYunBean youPaiYunBean = new Gson().fromJson(result, YouPaiYunBean.class);
                if (youPaiYunBean.getCode() == 200) {
                    String imgUrl = youPaiYunBean.getUrl();
                    commitInfo(imgUrl);
                } else {
                    closeProgress();
                    toast("上传头像失败,稍后再试!");
                }
            } catch (Exception e) {
                closeProgress();
                toast("上传头像失败,稍后再试!");
                e.printStackTrace();
            }
        }
    };

    /**
     * Uses an insertion-ordered fastjson object, so the fields are serialized in the order they
     * are put. Labels are turned back into codes: 男 becomes "1" and anything else "2"; 学生 becomes
     * "student" and anything else "teacher".
     */
    private void commitInfo(String url) {
        try {
            com.alibaba.fastjson.JSONObject jsonObject1 = new com.alibaba.fastjson.JSONObject(true);
            jsonObject1.put("access_token", HUtils.getToken());
            jsonObject1.put("avatar", url);
            jsonObject1.put("name", edt_nick.getText().toString());
            jsonObject1.put("sex", "男".equals(tv_sex.getText().toString()) ? "1" : "2");
            jsonObject1.put("type", "学生".equals(tv_identity.getText().toString()) ? "student" : "teacher");
            jsonObject1.put("birthday", tv_birth.getText().toString());
            jsonObject1.put("tel", tv_phone.getText().toString());

            BstRequestClient.getInstance().post_request(this, "/user/index/edit", jsonObject1, new RequestCallBack() {

                @Override
                public void onResponse(String response) {
                    try {
                        BaseDataBean commitBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        // Only status 1 counts as saved: the activity returns RESULT_OK and
                        // closes. Any other status leaves the screen open with the entered values.
                        if (commitBean.getStatus() == 1) {
                            setResult(RESULT_OK);
                            PersonalEditActivity.this.finish();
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
                    // The progress is closed in this end-of-request callback rather than in
                    // onResponse, so it also closes when parsing fails.
                    closeProgress();
                }

            });
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 is treated as a picker return. Any other code falls through to the
        // phone-binding check.
        if (resultCode == 1004) {
            //添加图片返回
            if (data != null && requestCode == REQUEST_CODE_TAKE) {
                // The picker returns its selection as a serializable list under
                // extra_result_items; with the limit of one, only the first item is used.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

                if (images != null && images.size() > 0) {
                    //文件较小时不压缩
                    long mb = FileUtil.getFileSize(images.get(0).path);
                    // Files whose FileUtil.getFileSize value is below 500 are used directly.
                    // Larger ones are compressed, and the compressed copy's path is stored
                    // instead, so uploadPhoto sends the smaller file.
                    if (mb < 500) {
                        avatar_img = images.get(0).path;
                    } else {
                        File file = new File(images.get(0).path);
                        File fileCompressed = CompressHelper.getDefault(getApplicationContext()).compressToFile(file);
                        String path = fileCompressed.getAbsolutePath();
                        avatar_img = path;
                    }

                }
                // Runs even when no images came back, which reloads whatever path avatar_img
                // already held.
                ImageUtil.loadImageMemory(ApplicationUtil.getContext(), avatar_img, civ_avatar);
            }


        } else if (requestCode == REQUEST_BIND_PHONE && data != null) {
            //绑定手机返回
            String phone = data.getStringExtra("phone");
            // Replaces the shown number with the one returned by PhoneBindActivity; this field is
            // what commitInfo sends as tel.
            tv_phone.setText(phone);
        }

    }

    @Override
    protected int getContentViewLayoutID() {
        // Layout inflated by BaseActivity before beforeSetView looks up the views.
        return R.layout.activity_personal_edt;
    }
}
