/*
 * Lets the user write a check-in post with either up to nine images or one video plus text,
 * uploads the media to UpYun storage by form upload, then posts the resulting URLs to
 * "/article/add". Tapping the add item opens either the image grid or the video selector, and
 * onActivityResult stores the choice in selStringImageList and selVideoPath. The release button
 * then takes one of two chains. Images are uploaded all at once and counted in completeListener.
 * For a video, a frame is uploaded as the cover, then the video itself, and both chains end in
 * releaseTopic. All uploads share paramsMap, and isImg tells releaseTopic which result fields to
 * read.
 */
package com.fenrimex.team.ybyh.ui.activity.punch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.student.StudentVideoInfoActivity;
import com.fenrimex.team.ybyh.ui.adapter.RecyclerItemClickListener;
import com.fenrimex.team.ybyh.ui.adapter.punch.PunchImgAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.YouPaiYunBean;
import com.fenrimex.team.ybyh.ui.bean.student.PunchResultBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.event.EventConfig;
import com.fenrimex.team.ybyh.utils.Consts;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.imagepicker.ImagePicker;
import com.fenrimex.team.ybyh.utils.imagepicker.bean.ImageItem;
import com.fenrimex.team.ybyh.utils.imagepicker.ui.ImageGridActivity;
import com.fenrimex.team.ybyh.utils.imgloder.GlideImageLoader;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.SelectDialog;
import com.fenrimex.team.ybyh.widge.compresshelper.CompressHelper;
import com.fenrimex.team.ybyh.widge.compresshelper.FileUtil;
import com.fenrimex.team.ybyh.widge.picselect.PictureSelector;
import com.fenrimex.team.ybyh.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.ybyh.widge.picselect.entity.LocalMedia;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打卡动态发布
 */
public class PunchReleaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the image grid, matched in onActivityResult, where an image result is also
     * only taken with result code 1004.
     */
    public static final int REQUEST_CODE_SELECT_IMG = 100;
    /**
     * Total image cap: initImagePicker sets it as the picker limit, and chooseImg passes the
     * remaining room, such as 9 - 3 = 6.
     */
    private int maxImgCount = 9;
    private RecyclerView add_recycler_view;
    /**
     * The same list instance is handed to PunchImgAdapter, so changes here appear after
     * notifyDataSetChanged; it holds either image paths or the one video path.
     */
    private ArrayList<String> selStringImageList = new ArrayList<>();
    private PunchImgAdapter imgAdapter;
    /**
     * Upload parameters shared by every upload: initYouPaiYun rewrites its fixed keys, and
     * content-md5 is replaced before each file is sent.
     */
    private final Map<String, Object> paramsMap = new HashMap<>();
    private EditText edt_title;
    /**
     * Passed back to the selector as the preselected media; uploadVideo reads the original path of
     * its first element.
     */
    private List<LocalMedia> selectList = new ArrayList<>();   // 选中的视频
    /**
     * Empty means no video is chosen; the release button uses this to pick the image or video
     * chain.
     */
    private String selVideoPath = "";     // 选中视频的本地路径
    /**
     * Set only by the first-choice dialog; it locks later add taps to the same media kind and
     * becomes the post's "type" in releaseTopic.
     */
    private boolean isImg = false;    // 是否为图片

    /**
     * Opens this screen with the given course_id as an intent extra.
     */
    public static void getInstance(Context context, String course_id) {
        Intent intent = new Intent(context, PunchReleaseActivity.class);
        intent.putExtra("course_id", course_id);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_punch_release;
    }

    /**
     * Set contentView之前的初始化
     */
    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        // Puts the default .jpg variant of the upload parameters in place before any upload.
        initYouPaiYun("");
        initImagePicker();
    }

    private void initView() {
        TextView txt_title = findViewById(R.id.title_text);
        txt_title.setText("打卡发布");

        // 返回
        findViewById(R.id.ll_back).setOnClickListener(this);
        View img_more = findViewById(R.id.ll_more);
        img_more.setVisibility(View.GONE);
        // 发布
        TextView tv_release = findViewById(R.id.tv_release);
        tv_release.setOnClickListener(this);
        edt_title = findViewById(R.id.edt_title);

        // 图片、视频
        add_recycler_view = findViewById(R.id.rv_img);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        add_recycler_view.setLayoutManager(layoutManager);
        // The adapter gets the list itself, not a copy, so the click handler below and
        // onActivityResult change what it shows.
        imgAdapter = new PunchImgAdapter(this, selStringImageList);
        add_recycler_view.setAdapter(imgAdapter);
        add_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // View type 1 opens a picker; any other type removes the tapped entry.
                int itemViewType = imgAdapter.getItemViewType(position);
                // 1 为添加按钮
                if (itemViewType == 1) {
                    // Once something is chosen, the add item reopens the same kind of picker, so
                    // images and a video are never mixed; for example, with 2 images chosen the
                    // grid opens with limit 7.
                    if (selStringImageList.size() > 0) {
                        if (isImg) {
                            chooseImg();
                        } else {
                            chooseVideo();
                        }
                    } else {
                        // Dialog order matters: position 0 means photos and 1 means video in the
                        // switch below.
                        List<String> dialogList = new ArrayList<>();
                        dialogList.add("照片");
                        dialogList.add("视频");
                        showDialog(new SelectDialog.SelectDialogListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                switch (position) {
                                    case 0:
                                        isImg = true;
                                        chooseImg();
                                        break;
                                    case 1:
                                        isImg = false;
                                        chooseVideo();
                                        break;
                                }
                            }
                        }, dialogList);
                    }
                } else {
                    // Removing any entry clears selVideoPath, so a removed video no longer sends
                    // the release button into the video chain.
                    selStringImageList.remove(position);
                    imgAdapter.notifyDataSetChanged();
                    if (!TextUtils.isEmpty(selVideoPath))
                        selVideoPath = "";
                }
            }
        }));

    }

    /**
     * 图片选择初始化
     */
    private void initImagePicker() {
        // The picker is a shared instance, so these settings stay until changed; chooseImg later
        // overwrites the limit.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(maxImgCount);
        imagePicker.setCrop(false);        //允许裁剪（单选才有效）
    }

    /**
     * 优拍云上传配置
     */
    private void initYouPaiYun(String type) {
        // Bucket name comes from Consts; the same Consts class supplies the operator and password
        // passed to every formUpload.
        paramsMap.put("bucket", Consts.SPACE);
        // Save path template with date and random placeholders, filled in on the storage side for
        // each upload.
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");
        // 图片处理
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", "thumb");
            obj.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            if (TextUtils.isEmpty(type)) {
                obj.put("save_as", "/path/to/wm_102.jpg");
            } else {
                obj.put("save_as", "/path/to/wm_102.gif");
            }
            obj.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(obj);
        paramsMap.put("apps", array);
    }

    /**
     * Shows the dialog only while the activity is not finishing, but returns it either way.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 图片
     */
    private void chooseImg() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        // Limits the grid to the slots left, so the list never passes maxImgCount.
        imagePicker.setSelectLimit(maxImgCount - selStringImageList.size());          //选中数量限制
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_IMG);
    }

    /**
     * 视频选择
     */
    private void chooseVideo() {
        // Allows one video of 3 to 65 seconds and returns under request code 188, which
        // onActivityResult matches. selectionMedia preselects the previous choice.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(1)
                .previewVideo(false)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .synOrAsy(false)
                .glideOverride(160, 160)
                .openClickSound(false)
                .selectionMedia(selectList)
                .videoMaxSecond(65)
                .videoMinSecond(3)
                .cropCompressQuality(50) // 裁剪的同时一起压缩
                .minimumCompressSize(100) // 小于xxkb 的不压缩
                .videoQuality(1)
                .forResult(188);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_release:
                // 发布
                if (selStringImageList.size() > 0 || !TextUtils.isEmpty(selVideoPath)) {
                    // 有视频、有图片
                    if (TextUtils.isEmpty(selVideoPath)) {
                        showProgress();
                        // Resets the completion counter and URL list so a second press starts
                        // counting from zero.
                        uploadedCount = 0;
                        locUploadDatas.clear();
                        uploadImage();
                    } else {
                        showProgress();
                        // The video chain uploads the cover first; the progress dialog stays up
                        // through both uploads until a failure or releaseTopic's finish.
                        uploadVideoUrl();
                    }
                } else {
                    ToastUtil.showShortToast("请上传内容");
                }
                break;
        }
    }

    /**
     * Cover image URL, set by videoUrlCompleteListener and read by releaseTopic.
     */
    private String thumbUrl;
    /**
     * Video URL, set by videoCompleteListener and read by releaseTopic.
     */
    private String video_success_url;

    /**
     * 上传视频封面
     */
    private void uploadVideoUrl() {
        // A frame of the local video becomes the cover; null means the retriever could not read
        // the file.
        Bitmap bitmap = getLocalVideoBitmap(selVideoPath);
        if (bitmap == null) {
            closeProgress();
            toast("视频上传失败, 请稍后再试");
            return;
        }
        // compressImage writes a JPEG of at most about 500 KB, and CompressHelper then compresses
        // that file again.
        File file = compressImage(bitmap);
        if (file != null) {
            File file_temp = new File(CompressHelper.getDefault(getApplicationContext()).compressToFile(file).getAbsolutePath());
            // The digest is taken from file_temp, the file actually sent, not from the
            // intermediate file.
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file_temp));
            UploadEngine.getInstance().formUpload(file_temp, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), videoUrlCompleteListener, progressVidoListener);
        } else {
            closeProgress();
            toast("视频上传失败, 请稍后再试");
        }
    }

    /**
     * 上传视频封面回调
     */
    private UpCompleteListener videoUrlCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            Gson gson = new Gson();
            if (isSuccess) {
                // 返回结果
                YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
                // 上传成功对应的code是200
                if (bean.getCode() == 200) {
                    thumbUrl = bean.getUrl();
                    uploadVideo();
                } else {
                    closeProgress();
                    toast("视频上传失败, 请稍后再试");
                }
            } else {
                closeProgress();
                toast("视频上传失败, 请稍后再试");
            }

        }
    };

    /**
     * 上传视频
     */
    private void uploadVideo() {
        // Uses the selected media's original path, which can differ from selVideoPath when a
        // compressed path was stored.
        File file = new File(selectList.get(0).getPath());
        // Replaces the cover's digest left in the shared map by uploadVideoUrl.
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), videoCompleteListener, progressVidoListener);
    }

    /**
     * 上传视频回调
     */
    private UpCompleteListener videoCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            Gson gson = new Gson();
            if (isSuccess) {
                // 返回结果
                YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
                // 上传成功对应的code是200
                if (bean.getCode() == 200) {
                    // Both the cover and the video are uploaded at this point, so releaseTopic has
                    // thumbUrl and this URL.
                    video_success_url = bean.getUrl();
                    releaseTopic();
                } else {
                    closeProgress();
                    toast("视频上传失败, 请稍后再试");
                }
            } else {
                closeProgress();
                toast("视频上传失败, 请稍后再试");
            }
        }
    };

    /**
     * 获取文件第一帧图片
     */
    public Bitmap getLocalVideoBitmap(String videoPath) {
        // Returns null when setDataSource throws IllegalArgumentException; getFrameAtTime with no
        // time lets the retriever choose the frame.
        Bitmap bitmap = null;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(videoPath);
            bitmap = media.getFrameAtTime();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                // Releases the retriever in finally so it is freed on both paths.
                media.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 图片压缩， 将图片转换为file
     */
    public File compressImage(Bitmap image) {
        // Starts at quality 100 and lowers it by 10 per pass while the output is over 500 KB. The
        // integer division means 513023 bytes (500 KB) stops the loop and 513024 bytes (501 KB)
        // continues. For example, a frame of 900 KB at 100 and 480 KB at 90 ends at quality 90.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        while (baos.toByteArray().length / 1024 > 500) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            options -= 10;// 每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            long length = baos.toByteArray().length;
        }
        // Names the file by the current time to the second and writes it to the root of external
        // storage.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String filename = formatter.format(date);
        File file = new File(Environment.getExternalStorageDirectory(), filename
                + ".png");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A null result makes uploadVideoUrl close progress and show the failure toast.
                file = null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file = null;
        }
        // The bitmap is recycled here, so callers must not use it after this call.
        recycleBitmap(image);
        return file;

    }

    /**
     * Skips a null array, null entries and bitmaps that are already recycled.
     */
    public static void recycleBitmap(Bitmap... bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bm : bitmaps) {
            if (null != bm && !bm.isRecycled()) {
                bm.recycle();
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        // Starts every upload without waiting, so completions can arrive in any order.
        // locUploadDatas follows completion order, and its first entry becomes the cover.
        for (String path : selStringImageList) {
            File file = new File(path);
            if (path.contains(".gif")) {
                // Rebuilds the shared parameters per file so a path containing ".gif" gets the
                // .gif save_as.
                initYouPaiYun("1");
            } else {
                initYouPaiYun("");
            }
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            // No progress listener is given for image uploads.
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener, null);
        }
    }

    /**
     * 上传视频进度
     */
    private UpProgressListener progressVidoListener = new UpProgressListener() {
        @Override
        public void onRequestProgress(long bytes, long total) {
            long percent = 100 - total / bytes;
            Log.e("videogo", "上传中" + percent + "%");
        }
    };

    /**
     * Compared with selStringImageList.size() to detect the last image; for example, 3 images
     * trigger releaseTopic on the third successful upload.
     */
    private int uploadedCount = 0; // 每次上传完成+1
    /**
     * Uploaded image URLs in completion order; releaseTopic reads them.
     */
    private List<String> locUploadDatas = new ArrayList<>();
    private UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (isSuccess) {
                Gson gson = new Gson();
                YouPaiYunBean bean = gson.fromJson(result, YouPaiYunBean.class);
                // Only code 200 counts toward the total and adds a URL.
                if (bean.getCode() == 200) {
                    uploadedCount++;
                    String url = bean.getUrl();
                    locUploadDatas.add(url);
                    // 上传完成
                    if (uploadedCount == selStringImageList.size()) {
                        // 上传结束
                        releaseTopic();
                    }
                }
            } else {
                // A failed request ends progress and shows the raw result text in the toast.
                closeProgress();
                toast("上传失败, 请稍后再试" + result);
            }
        }
    };

    /**
     * 处理图片、视频选择结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1004) {
            if (data != null && requestCode == REQUEST_CODE_SELECT_IMG) {
                // Choosing images clears any stored video path.
                if (!TextUtils.isEmpty(selVideoPath))
                    selVideoPath = "";
                // The grid returns its chosen items under the "extra_result_items" key.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    for (ImageItem imageItem : images) {
                        // Files below 500 by FileUtil's size measure, and any path containing
                        // ".gif", are kept as they are; other files are replaced by the path of a
                        // compressed copy.
                        if (FileUtil.getFileSize(imageItem.path) < 500) {
                            selStringImageList.add(imageItem.path);
                        } else {
                            if (imageItem.path.contains(".gif")) {
                                selStringImageList.add(imageItem.path);
                            } else {
                                File file = CompressHelper.getDefault(getApplicationContext())
                                        .compressToFile(new File(imageItem.path));
                                selStringImageList.add(file.getAbsolutePath());
                            }
                        }
                    }
                }
                imgAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 188) {
            // 视频选择处理
            selStringImageList.clear();
            selVideoPath = "";
            imgAdapter.notifyDataSetChanged();
            selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                LocalMedia localMedia = selectList.get(0);
                // Prefers the compressed path when the selector produced one.
                if (localMedia.isCompressed()) {
                    selVideoPath = localMedia.getCompressPath();
                } else {
                    selVideoPath = localMedia.getPath();
                }
                selStringImageList.add(selVideoPath);
                imgAdapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * 发布
     */
    private void releaseTopic() {
        try {
            // Passing true makes the fastjson object keep insertion order.
            com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject(true);
            obj.put("access_token", HUtils.getToken());
            obj.put("type", isImg ? "image" : "video");
            if (isImg) {
                // The first uploaded URL serves as both cover sizes, and file_url is the URL list
                // serialised as a JSON array string.
                obj.put("cover_larger_image", locUploadDatas.get(0));
                obj.put("cover_middle_image", locUploadDatas.get(0));
                obj.put("file_url", new Gson().toJson(locUploadDatas));
            } else {
                obj.put("cover_larger_image", thumbUrl);
                obj.put("cover_middle_image", thumbUrl);
                List<String> videos = new ArrayList<>();
                videos.add(video_success_url);
                // The single video URL is sent as a one-element JSON array string, the same shape
                // the image branch uses.
                obj.put("file_url", new Gson().toJson(videos));
            }
            obj.put("content", edt_title.getText().toString());
            // Area code of the selected location from HUtils.
            obj.put("city_id", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().post_request(this, "/article/add", obj, new RequestCallBack() {
                @Override
                public void onResponse(String returnInfo) {
                    try {
                        BaseDataBean callModel = BstRequestClient.getInstance().getGson().fromJson(returnInfo, BaseDataBean.class);
                        // Status 1 means success; the reply is then parsed again with the typed
                        // TypeToken so getData returns a PunchResultBean.
                        if (callModel.getStatus() == 1) {
                            callModel = BstRequestClient.getInstance().getGson()
                                    .fromJson(returnInfo, new TypeToken<BaseDataBean<PunchResultBean>>() {
                                    }.getType());
                            PunchResultBean punchResultBean = (PunchResultBean) callModel.getData();
                            // Posts PUNCH_SUCCESS on the default EventBus, then opens the new
                            // post's detail screen by its id and closes this screen.
                            EventBus.getDefault().post(EventConfig.PUNCH_SUCCESS);
                            StudentVideoInfoActivity.getInstance(PunchReleaseActivity.this, punchResultBean.getId());
                            PunchReleaseActivity.this.finish();
                        } else {
                            ToastUtil.showShortToast(callModel.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception message) {

                }

                @Override
                public void finish() {
                    // Closes the progress dialog that onClick opened before the upload chain.
                    closeProgress();
                }
            });
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
    }
}
