/*
 * Creates or edits a campus record: it gathers a name, phone, address, intro, one main image, an
 * optional video with a thumbnail, and three image lists (banner, album and qualification),
 * uploads local media through the UpYun form-upload engine, and then posts everything to the
 * server. When the intent carries a StoreInfoBean, that bean fills the form with existing remote
 * URLs; otherwise location permission is requested and the device location fills the address. The
 * main image and the video are uploaded as soon as they are picked, and their returned URLs are
 * kept in mainLogoUpUrl, videoThumbUrl and videoUpUrl. On submit, the three lists upload in a
 * fixed chain (banner, then album, then qualification). Each stage starts the next once its
 * success count equals its number of local paths, and the last stage calls commitData. Every
 * upload shares the one paramsMap and overwrites its content-md5 with the current file's digest
 * just before sending.
 */
package com.fenrimex.team.ybyh.ui.activity.store;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.activity.MapActivity;
import com.fenrimex.team.ybyh.ui.adapter.RecyclerItemClickListener;
import com.fenrimex.team.ybyh.ui.adapter.store.StoreImgAdapter;
import com.fenrimex.team.ybyh.ui.adapter.store.StoreQualifyImgAdapter;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.bean.YouPaiYunBean;
import com.fenrimex.team.ybyh.ui.bean.store.AgentIdBean;
import com.fenrimex.team.ybyh.ui.bean.store.StoreInfoBean;
import com.fenrimex.team.ybyh.ui.bean.video.BaseDataBean;
import com.fenrimex.team.ybyh.ui.event.EventConfig;
import com.fenrimex.team.ybyh.utils.Consts;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.utils.PictureUtil;
import com.fenrimex.team.ybyh.utils.SelectLocDialog;
import com.fenrimex.team.ybyh.utils.SharedPrefHelper;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.fenrimex.team.ybyh.utils.baidumap.MapPositioning;
import com.fenrimex.team.ybyh.utils.imagepicker.ImagePicker;
import com.fenrimex.team.ybyh.utils.imagepicker.bean.ImageItem;
import com.fenrimex.team.ybyh.utils.imagepicker.ui.ImageGridActivity;
import com.fenrimex.team.ybyh.utils.imgloder.GlideImageLoader;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.widge.RoundImageCommonView;
import com.fenrimex.team.ybyh.widge.compresshelper.CompressHelper;
import com.fenrimex.team.ybyh.widge.compresshelper.FileUtil;
import com.fenrimex.team.ybyh.widge.picselect.PictureSelector;
import com.fenrimex.team.ybyh.widge.picselect.config.PictureMimeType;
import com.fenrimex.team.ybyh.widge.picselect.entity.LocalMedia;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.utils.UpYunUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校区详情
 */
public class StoreAddActivity extends BaseActivity implements View.OnClickListener, SelectLocDialog.MapChoiceListener {
    /**
     * Created lazily by showLocMap and reused on later taps; both MapChoiceListener callbacks
     * dismiss it.
     */
    private SelectLocDialog selectLocDialog = null;//选定位位置 弹窗

    private TextView tv_store_address;
    private MapPositioning mMapPositioning;
    /**
     * areaCode, lon and lat each come from one of three sources: the device location
     * (getCorrectionAddress), the map picker result (request 1005) or the StoreInfoBean passed in.
     * commitData sends them as city_id, lng and lat; if none of these sources ran, they stay null,
     * 0.0 and 0.0.
     */
    private String areaCode;
    private double lon;
    private double lat;
    private RoundImageCommonView riv_photo;
    private View fl_delete_photo;
    private RecyclerView rv_photo;
    /**
     * Form parameters shared by every UpYun upload in this screen. initYouPaiYun fills bucket,
     * save-key, return-url and apps, and each upload then puts that file's content-md5 into the
     * same map right before calling formUpload.
     */
    final Map<String, Object> paramsMap = new HashMap<>();
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_store_add;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Order matters here: initView must run before initAdapter because the adapters attach to
        // RecyclerViews looked up there, and initAdapter must run before setStoreInfoData because
        // prefilling calls notifyDataSetChanged on those adapters.
        initView();
        initYouPaiYun("");
        iniImagePicker();
        initAdapter();
        // The "store" extra selects the mode: if present, the form is prefilled from it and no
        // location request is made; if absent, location permission is requested so the address can
        // fill itself. commitData separately chooses add or edit from HUtils.getAgentId(), not
        // from this extra.
        StoreInfoBean  storeInfoBean=(StoreInfoBean)getIntent().getSerializableExtra("store");
        if(storeInfoBean!=null){
         setStoreInfoData(storeInfoBean);
        }else{
            requestPermissions();
        }
    }

    /**
     * Each adapter is bound to one of bannerList, AlbumList or qualifyList and shows those lists
     * directly, so every change to a list is followed by notifyDataSetChanged on its adapter.
     */
    private StoreImgAdapter bannerAdapter;//轮播图片 ADAPTER
    private StoreImgAdapter photoAdapter;//图集 adapter
    private StoreQualifyImgAdapter qualifyImgAdapter;//资质 adapter
    /**
     * Request codes for onActivityResult: 99 main image, 100 banner, 101 album, 102 qualification,
     * 188 video and 1005 map pick. They must stay distinct because the result handler switches on
     * them.
     */
    public final int REQUEST_SELECT_MAIN = 99;
    private RecyclerView rv_banner;
    private RecyclerView rv_qualification;
    private View fl_delete_video;
    private RoundImageCommonView riv_video;
    private EditText edt_store_name;
    private EditText edt_phone;
    private EditText edt_address_info;
    private EditText edt_intro;

    /**
     * Sets up the three horizontal image strips with the same click rule. An item whose view type
     * is 1 opens ImageGridActivity to add images, limited to the list maximum minus the current
     * count. Any other item is deleted from the path list and, where possible, from its parallel
     * uploaded-URL list.
     */
    private void initAdapter() {
        //轮播图片 recycleView Adapter
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_banner.setLayoutManager(linearLayoutManager);
        bannerAdapter = new StoreImgAdapter(this, bannerList);
        rv_banner.setHasFixedSize(true);
        rv_banner.setAdapter(bannerAdapter);
        rv_banner.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // This limit is overwritten in the add branch by the remaining capacity; for
                // example, with bannerMax 9 and 4 banners already present, the picker allows 5
                // more.
                ImagePicker.getInstance().setSelectLimit(bannerMax);
                ImagePicker.getInstance().setMultiMode(true);
                // View type 1 is treated as the add-image cell; all other view types are existing
                // images.
                int viewType = bannerAdapter.getItemViewType(position);
                if (viewType == 1) {
                    //添加图片
                    ImagePicker.getInstance().setSelectLimit(bannerMax-bannerList.size());
                    Intent intent = new Intent(StoreAddActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_BANNER_SELECT);
                } else {
                    //删除图片
                    bannerList.remove(position);
                    // bannerUpUrl can be shorter than bannerList (it is empty for a new record
                    // until a submit fills it), so the parallel removal is only tried when that
                    // index exists. Submit clears and rebuilds bannerUpUrl anyway.
                    if(position<bannerUpUrl.size()){
                        bannerUpUrl.remove(position);
                    }
                    bannerAdapter.notifyDataSetChanged();
                }
            }
        }));
        //图集
        LinearLayoutManager phpotManage = new LinearLayoutManager(this);
        phpotManage.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_photo.setLayoutManager(phpotManage);
        photoAdapter = new StoreImgAdapter(this, AlbumList);
        rv_photo.setHasFixedSize(true);
        rv_photo.setAdapter(photoAdapter);
        rv_photo.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ImagePicker.getInstance().setSelectLimit(albumMax);
                ImagePicker.getInstance().setMultiMode(true);
                int viewType = photoAdapter.getItemViewType(position);
                if (viewType == 1) {
                    //添加图片
                    ImagePicker.getInstance().setSelectLimit(albumMax-AlbumList.size());
                    Intent intent = new Intent(StoreAddActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_ALMUM_SELECT);
                } else {
                    //删除图片
                    AlbumList.remove(position);
                    // Same bounds guard as for banners: albumUpUrl is only as long as the prefill
                    // or the last submit made it.
                    if(position<albumUpUrl.size()){
                        albumUpUrl.remove(position);
                    }
                    photoAdapter.notifyDataSetChanged();
                }
            }
        }));
        //资质
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_qualification.setLayoutManager(linearLayoutManager2);
        qualifyImgAdapter = new StoreQualifyImgAdapter(this, qualifyList);
        rv_qualification.setHasFixedSize(true);
        rv_qualification.setAdapter(qualifyImgAdapter);
        rv_qualification.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ImagePicker.getInstance().setSelectLimit(qualifyMax);
                ImagePicker.getInstance().setMultiMode(true);
                int viewType = qualifyImgAdapter.getItemViewType(position);
                if (viewType == 1) {
                    //添加图片
                    ImagePicker.getInstance().setSelectLimit(qualifyMax-qualifyList.size());
                    Intent intent = new Intent(StoreAddActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_QUALIFY_SELECT);
                } else {
                    //删除图片
                    qualifyList.remove(position);
                    // Here the parallel URL removal is tried whenever qualifyUpUrl has any
                    // entries; submit later clears and rebuilds this list from qualifyList.
                    if(qualifyUpUrl.size()>0){
                        qualifyUpUrl.remove(position);
                    }
                    qualifyImgAdapter.notifyDataSetChanged();
                }
            }
        }));
    }

    /**
     * Configures the shared ImagePicker singleton once. Because its settings persist between
     * launches, each click handler resets the multi-mode flag and the selection limit before
     * opening the picker.
     */
    private void iniImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //不裁剪
        imagePicker.setSelectLimit(1);    //选中数量限制
    }

    /**
     * Binds the form views and registers this activity as the click handler for back, address,
     * main image, video, both delete badges and submit. The title is fixed and the more button is
     * hidden.
     */
    private void initView() {
        TextView tvTitle = findViewById(R.id.title_text);
        tvTitle.setText("校区详情");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        tv_store_address = findViewById(R.id.tv_store_address);
        findViewById(R.id.ll_address).setOnClickListener(this);
        riv_photo = findViewById(R.id.riv_photo);
        riv_photo.setOnClickListener(this);
        fl_delete_photo = findViewById(R.id.fl_delete_photo);
        fl_delete_photo.setOnClickListener(this);
        rv_banner = findViewById(R.id.rv_banner);
        rv_photo = findViewById(R.id.rv_photo);
        riv_video = findViewById(R.id.riv_video);
        riv_video.setOnClickListener(this);
        fl_delete_video = findViewById(R.id.fl_delete_video);
        fl_delete_video.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        edt_store_name = findViewById(R.id.edt_store_name);
        edt_phone = findViewById(R.id.edt_phone);
        edt_address_info = findViewById(R.id.edt_address_info);
        edt_intro = findViewById(R.id.edt_intro);
        rv_qualification = findViewById(R.id.rv_qualification);
    }

    /**
     * Writes the upload policy into paramsMap. The save-key uses UpYun placeholders for the upload
     * date, a random name and the original suffix, and the single apps entry asks for a processed
     * thumb. Because each call replaces "apps" in the shared map, it is called again before every
     * list upload.
     */
    private void initYouPaiYun(String videoPath) {
        paramsMap.put("bucket", Consts.SPACE);//又拍云空间名
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");  //返回地址，可选
        JSONArray apps_clound = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("name", "thumb");
            json.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            // The argument only selects the save_as extension: any non-empty text gives the .gif
            // path and an empty string gives the .jpg path. The list uploads pass "1" when a file
            // path contains ".gif".
            if (TextUtils.isEmpty(videoPath)) {
                json.put("save_as", "/path/to/wm_102.jpg");//保存路径
            } else {
                json.put("save_as", "/path/to/wm_102.gif");//保存路径
            }
            json.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apps_clound.put(json);
        paramsMap.put("apps", apps_clound);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_delete_photo:
                // Clears both the local selection and the uploaded URL and restores the
                // placeholder image. Submit validates storeMainLogo, so a new main image must be
                // picked before the form can be sent.
                storeMainLogo="";
                mainLogoUpUrl="";
                fl_delete_photo.setVisibility(View.GONE);
                riv_photo.setImageResource(R.drawable.icon_store_add_photo);
                break;
            case R.id.fl_delete_video:
                videoThumbUrl="";
                videoUpUrl="";
                // Emptying selectList also empties the preselection that chooseStoreVideo passes
                // to PictureSelector, so the next video pick starts with nothing selected.
                selectList.clear();
                fl_delete_video.setVisibility(View.GONE);
                riv_video.setImageResource(R.drawable.icon_store_video);
                break;
            case R.id.ll_address:
                showLocMap();
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.riv_photo:
                chooseStoreImage();
                break;
            case R.id.riv_video:
                chooseStoreVideo();
                break;
            case R.id.tv_submit:
                // Checks run in order (name, address, phone, main image, banners, album), and the
                // first failure shows a toast and stops before any upload. Qualification images
                // and the video are not required. The name and phone messages reuse each field's
                // hint text.
                if(TextUtils.isEmpty(edt_store_name.getText().toString())){
                    ToastUtil.showShortToast(edt_store_name.getHint().toString());
                    return;
                }
                if(TextUtils.isEmpty(tv_store_address.getText().toString())){
                    ToastUtil.showShortToast("请输入校区地址");
                    return;
                }
                if(TextUtils.isEmpty(edt_phone.getText().toString())){
                    ToastUtil.showShortToast(edt_phone.getHint().toString());
                    return;
                }
                // This check uses the selected or prefilled path, not the uploaded URL that
                // commitData sends.
                if(TextUtils.isEmpty(storeMainLogo)){
                    ToastUtil.showShortToast("请上传校区图片");
                    return;
                }
                if(bannerList.size()<=0){
                    ToastUtil.showShortToast("请上传校区轮播图");
                    return;
                }
                if(AlbumList.size()<=0){
                    ToastUtil.showShortToast("请上传校区图集");
                    return;
                }
                // 加载进度条
                showProgress();
                // Counters and URL lists are reset so that a repeated submit rebuilds them from
                // the current lists instead of appending to the results of an earlier attempt.
                bannerIndex=0;
                bannerNetNum = 0;
                bannerUpUrl.clear();
                albumIndex=0;
                albumNetNum = 0;
                albumUpUrl.clear();
                qualifyIndex=0;
                qualifyNetNum=0;
                qualifyUpUrl.clear();
              // Starts the chain banner → UploadAlbum → UploadQualify → commitData.
              uploadImage();
                break;
        }
    }
    /**
     * 轮播图网络上传Url
     */
    private List<String> bannerUpUrl = new ArrayList<>();
    /**
     * 上传之前已是网络图片的数量
     */
    private int bannerNetNum = 0;
    /**
     * 已上传成功的图片数
     */
    private int bannerIndex=0;
    /**
     * On failure it closes progress, shows the result text and stops the chain. On code 200 it
     * counts the success and appends the returned URL. Once the successes equal the number of
     * local banners (bannerList.size() - bannerNetNum), the album stage starts. Example: 5 banners
     * with 2 already remote gives a target of 3, so the third success calls UploadAlbum.
     */
    private UpCompleteListener bannerCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                toast("上传失败, 请稍后再试" + result);
                return;
            }
            // Only a response code of 200 advances the count; URLs are appended in the order
            // callbacks arrive.
            YouPaiYunBean youPaiYunBean = new Gson().fromJson(result, YouPaiYunBean.class);
            if (youPaiYunBean.getCode() == 200) {
                bannerIndex=bannerIndex+1;
                String imageUrl = youPaiYunBean.getUrl();
                bannerUpUrl.add(imageUrl);
                if(bannerIndex==bannerList.size()-bannerNetNum){
                    UploadAlbum();
                }
            }
        }
    };

    /**
     * Sorts each banner entry by whether its text contains "http". Remote entries are counted in
     * bannerNetNum and copied to bannerUpUrl unchanged; local files are uploaded and reported to
     * bannerCompleteListener.
     */
    private void uploadImage() {
        for (String imgPath : bannerList) {
            if (imgPath.contains("http"))  {
                //网络图片
                bannerNetNum++;
                bannerUpUrl.add(imgPath);
            } else {
                File file = new File(imgPath);
                if(imgPath.contains(".gif")){
                    initYouPaiYun("1");
                }else{
                    initYouPaiYun("");
                }
                // The digest is computed from this file's bytes and placed in the shared map right
                // before the call, because the same map serves every upload.
                paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
                // Credentials come from Consts, with the password passed as its MD5 digest from
                // UpYunUtils.
                UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), bannerCompleteListener, null);
            }
        }
        // If every entry was remote, no upload callback will ever arrive, so the album stage
        // starts here directly. For example, a prefilled record with 3 remote banners and none
        // added gives bannerNetNum 3, which equals size 3.
        if(bannerNetNum==bannerList.size()){
            //全是网络图片，直接上传图集
            UploadAlbum() ;
        }
    }
    /**
     * 图集网络上传Url
     */
    private List<String> albumUpUrl = new ArrayList<>();
    /**
     * 上传之前已是网络图片的数量
     */
    private int albumNetNum = 0;
    /**
     * 已上传成功的图片数
     */
    private int albumIndex=0;
    /**
     * Works like bannerCompleteListener for the album list: a failure stops the chain, and each
     * code-200 result appends its URL until AlbumList.size() - albumNetNum successes have arrived.
     */
    private  UpCompleteListener albumCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                toast("上传失败, 请稍后再试" + result);
                return;
            }
            YouPaiYunBean youPaiYunBean = new Gson().fromJson(result, YouPaiYunBean.class);
            if (youPaiYunBean.getCode() == 200) {
                albumIndex=albumIndex+1;
                String imageUrl = youPaiYunBean.getUrl();
                albumUpUrl.add(imageUrl);
                // When the last local album image is done, the qualification stage starts.
                if(albumIndex==AlbumList.size()-albumNetNum){
                    UploadQualify();
                }
            }
        }
    };
    /**
     * Splits the album entries into remote ones, which are kept as is and counted, and local
     * files, which are uploaded to albumCompleteListener. The GIF check switches the save_as
     * extension before each upload.
     */
    private void UploadAlbum() {
        for (String imgPath : AlbumList) {
            if (imgPath.contains("http"))  {
                //网络图片
                albumNetNum++;
                albumUpUrl.add(imgPath);
            } else {
                File file = new File(imgPath);
                if(imgPath.contains(".gif")){
                    initYouPaiYun("1");
                }else{
                    initYouPaiYun("");
                }
                paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
                UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), albumCompleteListener, null);
            }
        }
        // When every album entry is already remote, no callback will come, so the chain moves on
        // at once.
        if(albumNetNum==AlbumList.size()){
            //全是网络图片，直接上传资质
            UploadQualify() ;
        }
    }

    /**
     * 资质网络上传Url
     */
    private List<String> qualifyUpUrl = new ArrayList<>();
    /**
     * 上传之前已是网络图片的数量
     */
    private int qualifyNetNum = 0;
    /**
     * 已上传成功的图片数
     */
    private int qualifyIndex=0;
    /**
     * The final upload stage: each code-200 result appends its URL, and once qualifyList.size() -
     * qualifyNetNum successes have arrived, the form is posted.
     */
    private  UpCompleteListener qualifyCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                toast("上传失败, 请稍后再试" + result);
                return;
            }
            YouPaiYunBean youPaiYunBean = new Gson().fromJson(result, YouPaiYunBean.class);
            if (youPaiYunBean.getCode() == 200) {
                qualifyIndex=qualifyIndex+1;
                String imageUrl = youPaiYunBean.getUrl();
                qualifyUpUrl.add(imageUrl);
                if(qualifyIndex==qualifyList.size()-qualifyNetNum){
                    commitData();
                }
            }
        }
    };

    /**
     * 上传资质
     */
    private void UploadQualify() {
        // Same remote/local split as the other lists, reporting local uploads to
        // qualifyCompleteListener.
        for (String imgPath : qualifyList) {
            if (imgPath.contains("http")) {
                //网络图片
                qualifyNetNum++;
                qualifyUpUrl.add(imgPath);
            } else {
                File file = new File(imgPath);
                if(imgPath.contains(".gif")){
                    initYouPaiYun("1");
                }else{
                    initYouPaiYun("");
                }
                paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
                UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), qualifyCompleteListener, null);
            }
        }
        // This also covers an empty qualification list: 0 equals 0, so commitData runs immediately
        // without any upload.
        if(qualifyNetNum==qualifyList.size()){
            //全是网络图片，直接提交
            commitData() ;
        }
    }

    /**
     * 提交数据
     */
    private void commitData() {
        try {
            // A fastjson object created with ordered set to true keeps the keys in insertion
            // order.
            com.alibaba.fastjson.JSONObject jsonObject=new com.alibaba.fastjson.JSONObject(true);
            jsonObject.put("access_token",HUtils.getToken());
            // An agent id of "0" means no record exists yet: the id is left out and addAgent is
            // used. Any other value is sent as "id" and editAgent is used.
            if(!"0".equals(HUtils.getAgentId())){
                jsonObject.put("id",HUtils.getAgentId());
            }
            jsonObject.put("name",edt_store_name.getText().toString());
            jsonObject.put("tel",edt_phone.getText().toString());
            jsonObject.put("jieshao",edt_intro.getText().toString());
            // Each URL containing "http" has the fixed CDN prefix removed, so the server receives
            // a relative path; for example, that prefix followed by uploads/a.jpg becomes
            // uploads/a.jpg. Entries without "http", or with a different host, pass through
            // unchanged.
            List<String> bannerUpUrlSubList = new ArrayList<>();
            for (String url : this.bannerUpUrl) {
                if(url.contains("http")){
                    bannerUpUrlSubList.add(url.replace("http://images.campus-cdn.example/",""));
                }else{
                    bannerUpUrlSubList.add(url);
                }
            }
            // The list is sent as a JSON array serialized into a string by Gson, not as a nested
            // array.
            jsonObject.put("banner_images",new Gson().toJson(bannerUpUrlSubList));
            List<String> AlbumUpUrlSubList = new ArrayList<>();
            for (String url : this.albumUpUrl) {
                if(url.contains("http")){
                    AlbumUpUrlSubList.add(url.replace("http://images.campus-cdn.example/",""));
                }else{
                    AlbumUpUrlSubList.add(url);
                }
            }
            jsonObject.put("list_images",new Gson().toJson(AlbumUpUrlSubList));
            List<String> qualifyUpUrlSubList= new ArrayList<>();
            for (String url : this.qualifyUpUrl) {
                if(url.contains("http")){
                    qualifyUpUrlSubList.add(url.replace("http://images.campus-cdn.example/",""));
                }else{
                    qualifyUpUrlSubList.add(url);
                }
            }
            jsonObject.put("certificate_image",new Gson().toJson(qualifyUpUrlSubList));
            // The single-value fields get the same prefix stripping; an empty string, such as
            // after the video was deleted, is sent as empty.
            jsonObject.put("video_image",videoThumbUrl.contains("http")?this.videoThumbUrl.replace("http://images.campus-cdn.example/",""):videoThumbUrl);
            jsonObject.put("video_file",videoUpUrl.contains("http")?videoUpUrl.replace("http://images.campus-cdn.example/",""):videoUpUrl);
            jsonObject.put("cover_middle_image",mainLogoUpUrl.contains("http")?mainLogoUpUrl.replace("http://images.campus-cdn.example/",""):mainLogoUpUrl);
            jsonObject.put("address",tv_store_address.getText().toString());
            jsonObject.put("address_detail",edt_address_info.getText().toString());
            // These are 0 when no location or map pick ever set them.
            jsonObject.put("lng",lon);
            jsonObject.put("lat",lat);
            jsonObject.put("city_id",areaCode);
            String httpUrl= "/agent/editAgent";
            if("0".equals(HUtils.getAgentId())){
                httpUrl= "/agent/addAgent";
            }
            BstRequestClient.getInstance().post_request(this, httpUrl, jsonObject,new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseDataBean<StoreInfoBean> baseDataBean;
                        // The response is parsed first as a raw BaseDataBean to read status and
                        // message. On status 1 in add mode, it is parsed again with a TypeToken to
                        // reach the typed AgentIdBean, whose id is saved under "agent_id" in
                        // shared preferences.
                        baseDataBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseDataBean.class);
                        if(baseDataBean.getStatus()==1){
                            if("0".equals(HUtils.getAgentId())){
                                BaseDataBean<AgentIdBean> agentIdBaseDataBean  = BstRequestClient.getInstance().getGson().fromJson(response,new TypeToken<BaseDataBean<AgentIdBean>>(){}.getType());
                                SharedPrefHelper.putString(StoreAddActivity.this,"agent_id",agentIdBaseDataBean.getData().getId()+"");
                            }
                            // After success, listeners get the ADD_OR_EDIT_STORE event, the caller
                            // gets RESULT_OK, and the screen closes. The server message is shown
                            // as a toast whatever the status was.
                            EventBus.getDefault().post(EventConfig.ADD_OR_EDIT_STORE);
                            setResult(RESULT_OK);
                            StoreAddActivity.this.finish();                
                        }
                        ToastUtil.showShortToast(baseDataBean.getMsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    // Closes the progress opened at submit, ending the whole upload-and-commit
                    // sequence.
                    closeProgress();
                }
                @Override
                public void failed(Exception e) {

                }
            });
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These lists hold either remote URLs from a prefill or local file paths from the picker; the
     * upload stages tell them apart only by whether the text contains "http".
     */
    private ArrayList<String> bannerList = new ArrayList<>();//轮播图片数据源
    public final int REQUEST_ALMUM_SELECT=101;
    public final int REQUEST_BANNER_SELECT=100;
    public  final  int REQUEST_QUALIFY_SELECT=102;
    private ArrayList<String> AlbumList=new ArrayList<>();
    private ArrayList<String> qualifyList=new ArrayList<>();
    /**
     * Opens a single-choice video picker for clips of 3 to 65 seconds, preselecting selectList;
     * the result returns under request code 188.
     */
    private void chooseStoreVideo() {
        PictureSelector.create(StoreAddActivity.this)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(1)//单选模式
                .previewVideo(false)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .synOrAsy(false)
                .glideOverride(160, 160)//单位为px
                .openClickSound(false)
                .selectionMedia(selectList)
                .videoMaxSecond(65)
                .videoMinSecond(3)
                .cropCompressQuality(50)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .videoQuality(1)// 视频录制质量 0 or 1
                .forResult(188);//结果回调onActivityResult code
    }
    /**
     * The compressed path when PictureSelector compressed the clip, otherwise the original path;
     * it is used only for the preview and the thumbnail frame.
     */
    private String selVideoPath="";
    // 视频网络路径
    private String videoUpUrl="";
    /**
     * Picks exactly one image for the main picture; the result returns under REQUEST_SELECT_MAIN.
     */
    private void chooseStoreImage() {
        ImagePicker.getInstance().setMultiMode(true);
        ImagePicker.getInstance().setSelectLimit(1);
        Intent intent = new Intent(StoreAddActivity.this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_SELECT_MAIN);
    }

    /**
     * 选择定位方式弹窗
     */
    private void showLocMap() {
        // The gravity set at creation is replaced on every show below: the dialog appears at the
        // bottom, full width and wrapping its height, with the action-sheet animation.
        if (selectLocDialog == null) {
            selectLocDialog = new SelectLocDialog(this, R.style.Dialog);
            selectLocDialog.setMapChoiceListener(this);
            selectLocDialog.getWindow().setGravity(Gravity.CENTER);
        }
        selectLocDialog.show();
        Window dialogWindow = selectLocDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
            dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);  //添加动画
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //此处可以设置dialog宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }
    /**
     * requestEach emits one Permission per requested permission, so accept runs once for each.
     * Every granted permission calls requestLocation, and every denied one shows the warning
     * toast.
     */
    private void requestPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .requestEach(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            //申请成功
                            requestLocation();
                        } else {
                            ToastUtil.showShortToast("位置权限未开启，功能无法正常运行！");
                        }
                    }
                });
    }
    /**
     * Registers the callbacks on the MapPositioning singleton and starts it. A successful fix
     * fills the address fields, and a failure shows its message; onDestroy releases the singleton
     * with onExit.
     */
    private void requestLocation(){
        mMapPositioning = MapPositioning.getInstance();
        mMapPositioning.setmLocation(new MapPositioning.XbdLocation() {
            @Override
            public void locSuccess(BDLocation location) {
                getCorrectionAddress(location);
            }

            @Override
            public void locFailure(int i, String s) {
                ToastUtil.showShortToast(s);
            }
        });
        mMapPositioning.start();
    }
    /**
     * 显示定位结果
     * @param location 定位结果
     */
    private void getCorrectionAddress(BDLocation location) {
        // Copies the address text, coordinates and area code from the fix; commitData later sends
        // them as address, lat, lng and city_id.
        tv_store_address.setText(location.getAddrStr());
        lat=location.getLatitude();
        lon=location.getLongitude();
        areaCode=location.getAdCode();
    }
    @Override
    protected void onDestroy() {
        // Location updates stop before the activity is torn down; the null check covers edit mode,
        // where requestLocation never ran.
        if (mMapPositioning != null) {
            mMapPositioning.onExit();
        }
        super.onDestroy();
    }

    /**
     * 当前位置定位
     */
    @Override
    public void current_location_rela() {
        // Only closes the dialog: the current-location values are the ones already filled in when
        // the screen opened for a new record.
        selectLocDialog.dismiss();
    }

    /**
     * 地图选择位置
     */
    @Override
    public void select_map_rela() {
        // MapActivity returns lat, lon, area_code and addr under request 1005, and
        // onActivityResult copies them into the form.
        Intent intent = new Intent(this, MapActivity.class);
        startActivityForResult(intent, 1005);
        selectLocDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without data is ignored; resultCode itself is never checked, so a returned
        // intent is processed even if the result was cancelled.
        if(data==null){
            return;
        }
        switch (requestCode) {
            case 1005:
                lat=data.getDoubleExtra("lat",0);
                 lon = data.getDoubleExtra("lon",0);
                 areaCode=data.getStringExtra("area_code");
                tv_store_address.setText(data.getStringExtra("addr"));
                break;
            case REQUEST_SELECT_MAIN:
                ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (imageItems != null&&imageItems.size()>0) {
                    // Files that FileUtil.getFileSize reports under 500 are used as they are;
                    // larger ones are replaced by the compressed copy from CompressHelper, and
                    // that copy is what gets uploaded.
                    if(FileUtil.getFileSize(imageItems.get(0).path)<500){
                        this.storeMainLogo=imageItems.get(0).path;
                    }else{
                    File compressedImage = CompressHelper.getDefault(getApplicationContext()).compressToFile(new File(imageItems.get(0).path));
                    this.storeMainLogo =compressedImage.getAbsolutePath() ;
                    }
                    fl_delete_photo.setVisibility(View.VISIBLE);
                    // The preview loads the original picked path, while storeMainLogo may point to
                    // the compressed copy.
                    PictureUtil.LoadImage11(ApplicationUtil.getContext(), imageItems.get(0).path, riv_photo);
                    //调用上传单文件
                    uploadMainLogo();
                }else{
                    return;
                }
                break;
            case REQUEST_BANNER_SELECT:
                ArrayList<ImageItem> imageBanner = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (imageBanner != null) {
                  // New paths are appended after the existing entries, using the same size rule as
                  // the main image; the picker limit set by the click handler keeps the total
                  // within bannerMax.
                  for(ImageItem imageItem:imageBanner){
                      if(FileUtil.getFileSize(imageItem.path)<500){
                          this.bannerList.add(imageItem.path);
                      }else{
                          this.bannerList.add(CompressHelper.getDefault(getApplicationContext()).compressToFile(new File(imageItem.path)).getAbsolutePath());
                      }
                  }
                }
                //轮播图新增
                bannerAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ALMUM_SELECT:
                ArrayList<ImageItem> imageAll= (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (imageAll != null) {
                    // Album picks use the same append-and-compress rule as banners.
                    for(ImageItem imageItem:imageAll){
                        if(FileUtil.getFileSize(imageItem.path)<500){
                            this.AlbumList.add(imageItem.path);
                        }else{
                            this.AlbumList.add(CompressHelper.getDefault(getApplicationContext()).compressToFile(new File(imageItem.path)).getAbsolutePath());
                        }
                    }
                }
                photoAdapter.notifyDataSetChanged();
                break;
            case REQUEST_QUALIFY_SELECT:
                ArrayList<ImageItem> imageQual= (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (imageQual != null) {
                    // Qualification picks use the same append-and-compress rule.
                    for(ImageItem imageItem:imageQual){
                        if(FileUtil.getFileSize(imageItem.path)<500){
                            this.qualifyList.add(imageItem.path);
                        }else{
                            this.qualifyList.add(CompressHelper.getDefault(getApplicationContext()).compressToFile(new File(imageItem.path)).getAbsolutePath());
                        }
                    }
                }
                qualifyImgAdapter.notifyDataSetChanged();
                break;
            case 188:
                // The new selection replaces selectList and is reused as the preselection for the
                // next pick. The preview and frame use the compressed path when there is one, and
                // the thumbnail upload then chains into the video upload.
                selectList = PictureSelector.obtainMultipleResult(data);
                //更新视频封皮显示
                LocalMedia media = selectList.get(0);
                if (media.isCompressed()) {
                    selVideoPath = media.getCompressPath();
                } else {
                    selVideoPath = media.getPath();
                }
                ImageUtil.loadImageMemory(StoreAddActivity.this,selVideoPath,riv_video);
                fl_delete_video.setVisibility(View.VISIBLE);
                uploadVideoThumb();
                break;

        }
    }
    /**
     * The current video selection; index 0 is read for the preview, the thumbnail and the upload.
     */
    private  List<LocalMedia> selectList = new ArrayList<>();
    /**
     * 上传视频封皮
     */
    private  void uploadVideoThumb(){
        // Grabs a frame from the chosen video and writes it as a compressed JPEG file, passes that
        // file through CompressHelper, then uploads it. A missing frame or an unwritable file
        // closes progress and shows the failure toast.
        showProgress();
        Bitmap localVideoBitmap=getLocalVideoBitmap(selVideoPath);
        if(localVideoBitmap==null){
            closeProgress();
            toast("视频上传失败, 请稍后再试");
            return;
        }
        File file=compressImage(localVideoBitmap);
        if(file!=null){
            File compressedImage = CompressHelper.getDefault(getApplicationContext()).compressToFile(file);
            String newFilePath = compressedImage.getAbsolutePath();
            file=new File(newFilePath);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), videoThumbCompleteListener, null);
        }else{
            closeProgress();
            toast("视频上传失败, 请稍后再试");
        }
    }

    /**
     * 视频封皮的网络上传地址
     */
    private String videoThumbUrl="";
    /**
     * Progress stays open on success because uploadVideo continues the sequence; only a failure or
     * a non-200 code closes it here.
     */
    private UpCompleteListener videoThumbCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                toast("视频上传失败, 请稍后再试");
                return;
            }
            YouPaiYunBean youPaiYunBean = BstRequestClient.getInstance().getGson().fromJson(result, YouPaiYunBean.class);
            if (youPaiYunBean.getCode() == 200) {
                videoThumbUrl = youPaiYunBean.getUrl();
                uploadVideo();
            } else {
                closeProgress();
                toast("视频上传失败, 请稍后再试");
            }
        }
    };

    /**
     * 上传视频
     */
    private void uploadVideo(){
        // Uploads the original path of the first selected media, not selVideoPath, reusing the
        // shared paramsMap with this file's digest.
        File file = new File(selectList.get(0).getPath());
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap,Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD),
                videoCompleteListener, null);
    }
    /**
     * Progress closes after any completed response; only a code of 200 stores videoUpUrl, which
     * commitData sends as video_file.
     */
    private UpCompleteListener videoCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            Gson gson = new Gson();
            if (!isSuccess) {
                closeProgress();
                toast("视频上传失败, 请稍后再试");
                return;
            }
            YouPaiYunBean youPaiYunBean = gson.fromJson(result, YouPaiYunBean.class);
            if (youPaiYunBean.getCode() == 200) {
                videoUpUrl = youPaiYunBean.getUrl();
            } else {
                toast("视频上传失败, 请稍后再试");
            }
            closeProgress();
        }
    };


    /**
     * 视频封皮压缩
     */
    public File compressImage(Bitmap bitmap){
        // Starts at JPEG quality 100 and lowers it by 10 while the integer KB size is above 500.
        // For example, 700 KB at 100 is re-encoded at 90, then 80, and so on until at most 500 KB
        // remains.
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        int options=100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options,baos);
        while(baos.toByteArray().length/1024>500){  //循环判断如果压缩后图片是否大于500kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            options-=10;//每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate =  new Date(System.currentTimeMillis());
        String curTime = sdf.format(curDate);
        // The file is named with a second-resolution timestamp in the external storage root and
        // given a .png name, although its bytes are JPEG.
        File imageFile = new File(Environment.getExternalStorageDirectory(),curTime+".png");
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The bitmap is recycled on both return paths, so callers must not use it after this
            // call.
            recycleBitmap(bitmap);
            return null;
        }
        recycleBitmap(bitmap);
        return imageFile;
    }
    public static void recycleBitmap(Bitmap... bitmaps){
        // Accepts any number of bitmaps and skips null or already recycled ones, so calling it
        // twice on the same bitmap is harmless.
        if(bitmaps==null){
            return ;
        }
        for (Bitmap bitmap : bitmaps) {
            if(bitmap!=null&&!bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }
    public static Bitmap getLocalVideoBitmap(String localVideopath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A path the retriever rejects is caught as IllegalArgumentException, and the method
            // then returns null; getFrameAtTime() with no time lets the retriever choose a
            // representative frame.
            retriever.setDataSource(localVideopath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                // Release runs in finally whether or not the frame was extracted.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
    /**
     * storeMainLogo is the selected local path (or the prefilled URL) and drives validation;
     * mainLogoUpUrl is the uploaded URL that commitData sends as cover_middle_image.
     */
    private String  storeMainLogo="";
    private String  mainLogoUpUrl="";
    /**
     * 上传校区主图
     */
    private void uploadMainLogo() {
        // Progress opens here and is closed by logoCompleteListener when the upload ends.
        showProgress();
        File file = new File(storeMainLogo);
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD),
                logoCompleteListener, null);
    }
    /**
     * Stores the returned URL only on code 200; progress closes on every completed response, and
     * failures leave mainLogoUpUrl unchanged.
     */
    private UpCompleteListener logoCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess) {
                closeProgress();
                toast("logo上传失败, 请稍后再试");
                return;
            }
            YouPaiYunBean youPaiYunBean = BstRequestClient.getInstance().getGson().fromJson(result, YouPaiYunBean.class);
            if (youPaiYunBean.getCode() == 200) {
                mainLogoUpUrl = youPaiYunBean.getUrl();
            } else {
                toast("logo上传失败, 请稍后再试");
            }
            closeProgress();
        }
    };
    /**
     * Upper bounds for each image list, used to compute how many more images the picker may
     * return.
     */
    private int qualifyMax=9;
    private int bannerMax=9;
    private int albumMax=9;
    /**
     * Fills the form from an existing record. getLat and getLng must hold numeric text, since
     * Double.parseDouble throws otherwise. City id is converted to text with string concatenation.
     */
    private void setStoreInfoData(StoreInfoBean storeInfoBean) {
        edt_store_name.setText(storeInfoBean.getName());
        tv_store_address.setText(storeInfoBean.getAddress());
        lat=Double.parseDouble(storeInfoBean.getLat());
        lon=Double.parseDouble(storeInfoBean.getLng());
        areaCode=storeInfoBean.getCity_id()+"";
        edt_address_info.setText(storeInfoBean.getAddress_detail());
        edt_phone.setText(storeInfoBean.getTel());
        if(!TextUtils.isEmpty(storeInfoBean.getCover_middle_image())){
        ImageUtil.loadUpImageMemory(this,storeInfoBean.getCover_middle_image(),riv_photo);
            fl_delete_photo.setVisibility(View.VISIBLE);
            }
        // The local path and the uploaded URL both get the remote URL, so validation passes and
        // commitData resends the same image (with the prefix stripped) unless a new one is picked.
        storeMainLogo=storeInfoBean.getCover_middle_image();
        mainLogoUpUrl=storeInfoBean.getCover_middle_image();
        edt_intro.setText( TextUtils.isEmpty(storeInfoBean.getJieshao())?"": storeInfoBean.getJieshao());

        if(!TextUtils.isEmpty(storeInfoBean.getVideo_image())){
        ImageUtil.loadUpVideoMemory(this,storeInfoBean.getVideo_image(),riv_video);
            fl_delete_video.setVisibility(View.VISIBLE);
        }
        // The video fields are likewise kept as their remote values and resent as they are unless
        // the video is deleted or replaced.
        videoThumbUrl=storeInfoBean.getVideo_image();
        videoUpUrl=storeInfoBean.getVideo_file();
        // Each remote list is copied into both the display list and the uploaded-URL list. On
        // submit these entries contain "http", so they are counted as remote and not uploaded
        // again.
        bannerList.addAll(storeInfoBean.getBanner_images());
        bannerUpUrl.addAll(storeInfoBean.getBanner_images());
        albumUpUrl.addAll(storeInfoBean.getList_images());
        AlbumList.addAll(storeInfoBean.getList_images());
        photoAdapter.notifyDataSetChanged();
        bannerAdapter.notifyDataSetChanged();
        qualifyList.addAll(storeInfoBean.getCertificate_image());
        qualifyUpUrl.addAll(storeInfoBean.getCertificate_image());
        qualifyImgAdapter.notifyDataSetChanged();
    }
}
