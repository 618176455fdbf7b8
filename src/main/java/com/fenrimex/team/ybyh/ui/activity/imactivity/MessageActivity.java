/*
 * Runs the chat screen for one conversation. It loads and shows messages through a ChatPresenter,
 * and it lets the user type text with emoji, hold a button to record voice, pick a photo or record
 * a video, and send each as a Tencent IM message. Text goes straight to the presenter. Photo,
 * voice and video files are first uploaded to cloud storage through UploadEngine, and the matching
 * completion listener then builds the IM message from the returned URL and the peer details taken
 * from the intent or a profile request. The presenter calls back into showMessage, getMessgeFaild
 * and clearAllMessage to keep messageList and the adapter in step, and scrolling to the top of the
 * list asks it for older history. The progress HUD, the shared paramsMap and the "current" upload
 * fields carry state from the start of an upload to its callback, so onCreate must build views,
 * presenter, dialogs and handlers in its fixed order before any of them is used.
 */
package com.fenrimex.team.ybyh.ui.activity.imactivity;

import android.Manifest;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.adapters.MessageAdapter;
import com.fenrimex.team.ybyh.immanager.audio.AudioRecoderUtils;
import com.fenrimex.team.ybyh.immanager.audio.MediaManager;
import com.fenrimex.team.ybyh.immanager.event.IMImageLoadSucc;
import com.fenrimex.team.ybyh.immanager.imwedge.TemplateTitle;
import com.fenrimex.team.ybyh.immanager.model.AudioMessage;
import com.fenrimex.team.ybyh.immanager.model.ImageMessage;
import com.fenrimex.team.ybyh.immanager.model.Message;
import com.fenrimex.team.ybyh.immanager.model.MessageFactory;
import com.fenrimex.team.ybyh.immanager.model.TextMessage;
import com.fenrimex.team.ybyh.immanager.model.VideoMessage;
import com.fenrimex.team.ybyh.immanager.recordvideo.RecordVideoActivity;
import com.fenrimex.team.ybyh.immanager.util.MediaUtil;
import com.fenrimex.team.ybyh.immanager.util.PushUtil;
import com.fenrimex.team.ybyh.ui.activity.imactivity.presenter.ChatPresenter;
import com.fenrimex.team.ybyh.ui.activity.imactivity.viewfeatures.ChatView;
import com.fenrimex.team.ybyh.ui.bean.YouPaiYunBean;
import com.fenrimex.team.ybyh.ui.event.OnRedRefreshEvent;
import com.fenrimex.team.ybyh.utils.CTools;
import com.fenrimex.team.ybyh.utils.CommonDialog;
import com.fenrimex.team.ybyh.utils.CommonUtils;
import com.fenrimex.team.ybyh.utils.Consts;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.utils.SoftKeyBoardListener;
import com.fenrimex.team.ybyh.utils.imagepicker.ImagePicker;
import com.fenrimex.team.ybyh.utils.imagepicker.bean.ImageItem;
import com.fenrimex.team.ybyh.utils.imagepicker.ui.ImageGridActivity;
import com.fenrimex.team.ybyh.utils.imgloder.GlideImageLoader;
import com.fenrimex.team.ybyh.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.fenrimex.team.ybyh.utils.netutil.RequestCallBack;
import com.fenrimex.team.ybyh.utils.progressutil.KProgressHUD;
import com.fenrimex.team.ybyh.widge.keyboard.EmotionKeyboard;
import com.fenrimex.team.ybyh.widge.keyboard.EmotionLayout;
import com.fenrimex.team.ybyh.widge.keyboard.IEmotionSelectedListener;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.umeng.analytics.MobclickAgent;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 */
public class MessageActivity extends FragmentActivity implements ChatView, IEmotionSelectedListener, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

    /**
     * Request code for the image picker result handled in onActivityResult. It has the same value,
     * 100, as REQUEST_CODE_ASK_PERMISSIONS, which is only passed to requestPermissions.
     */
    public static final int REQUEST_CODE_SELECT = 100;  // 请求码
    /**
     * Request code for RecordVideoActivity. Its result carries either a recorded video (extra type
     * 2) or a photo path.
     */
    public static final int REQUEST_CODE_MOVIE = 101;
    /**
     * Message.what that uiHandler treats as a finished recording. The recorder listener's onStop
     * sends it with whole seconds in arg1 and the file path in obj.
     */
    public static final int HANDLER_RECORD_FINISHED = 1;
    /**
     * Form fields shared by every upload. initYouPaiYun fills the fixed entries once, and each
     * upload overwrites content-md5 with its own file's hash just before calling formUpload.
     */
    final Map<String, Object> paramsMap = new HashMap<>(); //云存储上传参数

    private MessageAdapter adapter;   // listview的adapter
    private ListView message_list;   // listview
    private TemplateTitle titleView;
    private EditText mEtContent; //编辑框
    private LinearLayout mLlContent;
    private FrameLayout mFlEmotionView;
    private EmotionLayout mElEmotion;
    private EmotionKeyboard mEmotionKeyboard;
    private LinearLayout mLlMore;
    private ImageView mIvEmo;
    private ImageView mIvMore;
    private TextView mBtnAudio;
    private LinearLayout mIvAudio;
    private LinearLayout btn_keyboard;
    private TextView mBtnSend;
    private LinearLayout text_panel;

    private LinearLayout btn_image_select;
    private LinearLayout btn_video_select;

    /**
     * Main-thread handler used both for the delayed history load in initScroll and for the 15
     * second forced HUD dismiss.
     */
    private Handler handler = new Handler();  // 定时加载
    /**
     * Messages in display order, oldest at index 0. New messages are appended, older history is
     * inserted at index 0, and each change is followed by notifyDataSetChanged on the adapter
     * built over this list.
     */
    private List<Message> messageList = new ArrayList<>();  // 聊天具体信息
    /**
     * Header row added to the ListView. It is shown while scrolling and hidden once a history
     * batch arrives or fails, so list positions count it as position 0.
     */
    private View headView;  // 下拉的headview
    private TIMConversationType type;  // 聊天类型
    private String identify;  // 聊天对象id
    /**
     * Filled by onActivityResult from the picker result before sendImage walks it, so sendImage
     * expects it to be non-null.
     */
    private ArrayList<ImageItem> images = null;  // 图片选择器返回的image
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    /**
     * Voice length in whole seconds, set by endSendVoice and read by upLoadAudio and
     * completeListenerA.
     */
    private int curAudioTime = 0;
    private String curAudioPath = "";
    /**
     * Time of the last accepted or ignored press on the voice button, used for the 700 ms debounce
     * in touch. It is static, so all instances of this activity share it.
     */
    private static long preSystemTime;
    /**
     * Video length in milliseconds after sendVideo trims it. It is put into the video message once
     * both parts are uploaded.
     */
    private long currentDuration;

    /**
     * Created in initAudioHandler. Recorder callbacks post through it, so endSendVoice and the
     * delayed cancelRecord calls run on the thread that created it.
     */
    private static Handler uiHandler;
    private Dialog soundVolumeDialog;
    private ImageView soundVolumeImg;
    private TextView soundvolumetxt;
    /**
     * Y position of the finger at ACTION_DOWN. Later moves compare against it to detect a swipe up
     * of more than 180 pixels.
     */
    private float y1;
    private AudioRecoderUtils audioRecoderUtils;
    private long startTime;
    /**
     * Set when the 60 second limit stops recording by itself. The next ACTION_UP or ACTION_CANCEL
     * then only clears it, so that release neither stops nor cancels again.
     */
    private boolean isIntercept;
    private Vibrator mVibrator;

    //上传参数
    private String peerName;  //对端昵称
    private String peerPhoto;  //对端头像
    private String peerLevel;  //对端level
    private String peerLevelName;  //对端level名称
    private String sourceType;  //消息来源类型

    /**
     * Remote cover URL of the video being sent. Set by completeListenerV when the uploaded path
     * has no .mp4.
     */
    private String currentFm;
    /**
     * Remote video URL, set by completeListenerV when the uploaded path contains .mp4.
     */
    private String currentVideo;
    /**
     * Local cover image path from the recorder, stored by sendVideo and put into the video message
     * as is.
     */
    private String currentLocalFm;

    private KProgressHUD hud;

    /**
     * Progress listeners for all three upload kinds only write to the log. Nothing on screen
     * follows upload progress apart from the spinning HUD.
     */
    private UpProgressListener progressListenerV = new UpProgressListener() {
        @Override
        public void onRequestProgress(long current, long total) {
            Log.e("IM uploadvideo progress", "" + current / total + "==");
        }
    };
    /**
     * Number of successful video-part uploads so far. sendVideo resets it to 0, and the video
     * message is sent when it reaches 2 (video plus cover).
     */
    private int curUploadPro_video = 0;

    /**
     * Handles both uploads started by upLoadVideo. Each success stores one URL, and the second
     * success builds and sends the video message.
     */
    private UpCompleteListener completeListenerV = new UpCompleteListener() {
        public void onComplete(boolean isSuccess, String result, Exception error) {
            try {
                if (isSuccess) {
                    // Response JSON is parsed into YouPaiYunBean. A code other than 200 counts as
                    // failure, and a parse or null error falls to the catch below with the same
                    // toast.
                    YouPaiYunBean bean = new Gson().fromJson(result, YouPaiYunBean.class);
                    if (bean.getCode() == 200) {
                        curUploadPro_video++;
                        Log.e("IM uploadvideo url", bean.getUrl());
                        String url = bean.getUrl();
                        // The two parts are told apart only by the returned path. One containing
                        // .mp4 fills currentVideo, and any other fills currentFm; each is prefixed
                        // with the fixed storage host.
                        if (url.contains(".mp4")) {
                            currentVideo = "http://images.upload.example/" + url;
                        } else {
                            currentFm = "http://images.upload.example/" + url;
                        }
                        // Both parts report to this listener, so the message is built only on the
                        // second success. If one part succeeds and the other fails, the failure
                        // branch toasts and no message is sent.
                        if (curUploadPro_video >= 2) {
                            dismiss();
                            TIMMessage tim = VideoMessage.buildForSend(currentVideo, currentFm, currentDuration, currentLocalFm, identify, peerName, peerPhoto, peerLevel, peerLevelName, sourceType);
                            presenter.sendMessage(tim);
                        }
                    } else {
                        dismiss();
                        showToast("视频上传失败,请稍后再试!");
                    }
                } else {
                    dismiss();
                    showToast("视频上传失败,请稍后再试!");
                }
            } catch (Exception ex) {
                dismiss();
                showToast("视频上传失败,请稍后再试!");
                ex.printStackTrace();
            }
        }
    };

    /**
     * Pixel width and height of the image being uploaded. upLoadImage sets them from
     * CTools.imageSize, and completeListenerI puts them into the image message.
     */
    private int curImaW = 0;
    private int curImaH = 0;

    private UpProgressListener progressListenerI = new UpProgressListener() {
        @Override
        public void onRequestProgress(long current, long total) {
            Log.e("IM uploadimage progress", "" + current / total + "==");
        }
    };

    /**
     * On a code 200 response, hides the HUD and sends an image message built from the prefixed
     * URL, the stored size and the peer details. Any other outcome toasts an upload failure.
     */
    private UpCompleteListener completeListenerI = new UpCompleteListener() {
        public void onComplete(boolean isSuccess, String result, Exception error) {
            try {
                if (isSuccess) {
                    YouPaiYunBean bean = new Gson().fromJson(result, YouPaiYunBean.class);
                    if (bean.getCode() == 200) {
                        dismiss();
                        Log.e("IM uploadimage url", bean.getUrl());
                        TIMMessage tim = ImageMessage.buildForSend("http://images.upload.example/" + bean.getUrl(), curImaW, curImaH, identify, peerName, peerPhoto, peerLevel, peerLevelName, sourceType);
                        presenter.sendMessage(tim);
                    } else {
                        dismiss();
                        showToast("图片上传失败,请稍后再试!");
                    }
                } else {
                    dismiss();
                    showToast("图片上传失败,请稍后再试!");
                }
            } catch (Exception ex) {
                dismiss();
                showToast("图片上传失败,请稍后再试!");
                ex.printStackTrace();
            }
        }
    };

    private UpProgressListener progressListenerA = new UpProgressListener() {
        @Override
        public void onRequestProgress(long current, long total) {
            Log.e("IM uploadaudio progress", "" + current / total + "==");
        }
    };

    /**
     * On success, sends a voice message whose length is curAudioTime seconds. The non-200 branch
     * asks the user to resend, while transport or parse failures show the try-later toast.
     */
    private UpCompleteListener completeListenerA = new UpCompleteListener() {
        public void onComplete(boolean isSuccess, String result, Exception error) {
            try {
                if (isSuccess) {
                    YouPaiYunBean bean = new Gson().fromJson(result, YouPaiYunBean.class);
                    if (bean.getCode() == 200) {
                        dismiss();
                        Log.e("IM uploadimage url", bean.getUrl());
                        TIMMessage tim = AudioMessage.buildForSend("http://images.upload.example/" + bean.getUrl(), curAudioTime, identify, peerName, peerPhoto, peerLevel, peerLevelName, sourceType);
                        presenter.sendMessage(tim);
                    } else {
                        dismiss();
                        showToast("语音上传失败!请重新发送");
                    }
                } else {
                    dismiss();
                    showToast("语音上传失败,请稍后再试!");
                }
            } catch (Exception ex) {
                dismiss();
                showToast("语音上传失败,请稍后再试!");
                ex.printStackTrace();
            }
        }
    };

    /**
     * Created in initPresent. Every outgoing message, history request and read marking goes
     * through it.
     */
    private ChatPresenter presenter;  // 对于聊天具体操作的Presenter

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initPre and initIntent run first because initView sets the title and builds the
        // presenter from identify, type and the peer fields. initView must precede
        // initEmotionKeyboard, whose listeners attach to the views it finds.
        initPre();
        initIntent();
        initView();
        initEmotionKeyboard();
        // The volume dialog and uiHandler must exist before the first press on the voice button,
        // since touch and the recorder callbacks use both without null checks.
        initSoundVolumeDlg();
        initAudioHandler();
        initImagePicker();  //选择器初始化
        // Fills the fixed entries of paramsMap before any upload can start.
        initYouPaiYun();
        initProgress();
    }

    private void initPre() {
        // Registration is needed for onMoonEvent and is undone in onDestroy.
        EventBus.getDefault().register(this);
        mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
        // Makes keyBoardShow and keyBoardHide fire as the soft keyboard opens and closes, so the
        // emoji button icon can follow it.
        SoftKeyBoardListener.setListener(this, this);

        // Posted once each time the screen is created, for any OnRedRefreshEvent subscribers.
        EventBus.getDefault().post(new OnRedRefreshEvent());
    }

    private void initIntent() {
        // Any of these extras may be absent and read as null. initData later fetches the profile
        // if any of the four display fields is empty.
        identify = getIntent().getStringExtra("identify");
        // Conversation type passed to ChatPresenter together with identify.
        type = (TIMConversationType) getIntent().getSerializableExtra("conversationType");
        peerName = getIntent().getStringExtra("peerName");
        peerPhoto = getIntent().getStringExtra("peerPhoto");
        peerLevel = getIntent().getStringExtra("peerLevel");
        peerLevelName = getIntent().getStringExtra("peerLevelName");
        sourceType = getIntent().getStringExtra("sourceType");
        Log.e("message peer info", "identify= " + identify + "      peerName= " + peerName + "      peerPhoto= " + peerPhoto + "      peerLevel= " + peerLevel + "      peerLevelName= " + peerLevelName + "         sourceType= " + sourceType);
    }

    // 初始化view
    private void initView() {

        message_list = (ListView) findViewById(R.id.message_list);
        titleView = (TemplateTitle) findViewById(R.id.chat_title);
        mEtContent = (EditText) findViewById(R.id.input);
        mLlContent = (LinearLayout) findViewById(R.id.ll_mes_page);
        mFlEmotionView = (FrameLayout) findViewById(R.id.flEmotionView);
        mElEmotion = (EmotionLayout) findViewById(R.id.elEmotion);
        mLlMore = (LinearLayout) findViewById(R.id.llMore);
        mIvEmo = (ImageView) findViewById(R.id.btnEmoticon);
        mIvMore = (ImageView) findViewById(R.id.btn_add);
        mBtnAudio = (TextView) findViewById(R.id.voice_panel);
        mIvAudio = (LinearLayout) findViewById(R.id.btn_voice);
        btn_keyboard = (LinearLayout) findViewById(R.id.btn_keyboard);
        mBtnSend = (TextView) findViewById(R.id.btn_send);
        text_panel = (LinearLayout) findViewById(R.id.text_panel);

        //更多的点击事件
        btn_image_select = (LinearLayout) findViewById(R.id.btn_image);
        btn_video_select = (LinearLayout) findViewById(R.id.btn_video);

        //读取聊天对象名字
        titleView.setTitleText(peerName);
        //绑定编辑框
        mElEmotion.attachEditText(mEtContent);

        // The title bar's extra button opens a CommonDialog whose confirm action only closes it.
        titleView.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCommonDialog("");
            }
        });

        // initAdapter runs before initPresent so that showMessage, which uses the adapter, works
        // as soon as the presenter starts.
        initAdapter();  // 初始化Adapter
        initPresent();  // 初始化Presenter
        initScroll();  // 初始化其滚动监听
        // Runs after the adapter and title exist, because the profile response updates both.
        initData();
    }

    private void showCommonDialog(String tag) {
        final CommonDialog commonDialog = new CommonDialog(MessageActivity.this);
        commonDialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String tag) {


                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    private void initEmotionKeyboard() {
        // Binds the helper to the text field, the page content, the panel container and the two
        // buttons that open the panels. initListener then adds this screen's reactions to those
        // buttons.
        mEmotionKeyboard = EmotionKeyboard.with(this);
        mEmotionKeyboard.bindToEditText(mEtContent);
        mEmotionKeyboard.bindToContent(mLlContent);
        mEmotionKeyboard.setEmotionLayout(mFlEmotionView);
        mEmotionKeyboard.bindToEmotionButton(mIvEmo, mIvMore);
        initListener();
    }

    public void initListener() {
        mElEmotion.setEmotionSelectedListener(this);

        mElEmotion.setEmotionAddVisiable(false);  //只能选表情，不能添加表情

        mElEmotion.setEmotionSettingVisiable(false);  //不需要收藏功能

        //list列表将键盘隐藏
        message_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacts only to ACTION_DOWN and returns false, so the list still receives the
                // touch and can scroll while the panels and keyboard close.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        hideSoftInput();
                        mEtContent.clearFocus();
                        closeBottomAndKeyboard();

                        // The keyboard icon is chosen only while the emoji panel is not GONE. The
                        // first two branches both pick the face icon.
                        if (mElEmotion.getVisibility() == View.GONE && mLlMore.getVisibility() == View.GONE) {
                            mIvEmo.setImageResource(R.drawable.ic_face_input);
                        } else if (mElEmotion.getVisibility() == View.GONE && mLlMore.getVisibility() == View.VISIBLE) {
                            mIvEmo.setImageResource(R.drawable.ic_face_input);
                        } else {
                            mIvEmo.setImageResource(R.drawable.btn_keyboard);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });

        //事件监听
        mEmotionKeyboard.setOnEmotionButtonOnClickListener(new EmotionKeyboard.OnEmotionButtonOnClickListener() {
            @Override
            public boolean onEmotionButtonOnClickListener(View view) {
                // The return value is handed back to EmotionKeyboard. This code returns true only
                // when one panel is swapped for the other.
                switch (view.getId()) {
                    case R.id.btnEmoticon:
                        // Emoji button cases: if more is open, it swaps to emoji and returns true;
                        // if emoji alone is open, it just resets the icon and returns false;
                        // otherwise it opens emoji and hides more and voice mode.
                        if (!mElEmotion.isShown()) {
                            if (mLlMore.isShown()) {
                                showEmotionLayout();
                                hideMoreLayout();
                                hideAudioButton();
                                return true;
                            }
                        } else if (!mLlMore.isShown()) {
                            mIvEmo.setImageResource(R.drawable.ic_face_input);
                            return false;
                        }
                        showEmotionLayout();
                        hideMoreLayout();
                        hideAudioButton();
                        break;
                    case R.id.btn_add:
                        // Add button mirrors the emoji case. When the emoji panel is open, it
                        // swaps to the more panel and returns true; in every other state it opens
                        // more, hides emoji, leaves voice mode and returns false.
                        if (!mLlMore.isShown()) {
                            if (mElEmotion.isShown()) {
                                showMoreLayout();
                                hideEmotionLayout();
                                hideAudioButton();
                                return true;
                            }
                        }
                        showMoreLayout();
                        hideEmotionLayout();
                        hideAudioButton();
                        break;
                }
                return false;
            }
        });

        mIvAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Switching to voice input uses the same camera and microphone check as video.
                    // If permission has to be requested, this tap does nothing.
                    if (requestVideo()) {
                        closeBottomAndKeyboard();
                        hideSoftInput();
                        mEtContent.clearFocus();
                        // Voice mode replaces the text row with the hold-to-talk button and swaps
                        // the mic button for the keyboard button.
                        mBtnAudio.setVisibility(View.VISIBLE);
                        text_panel.setVisibility(View.GONE);
                        mIvAudio.setVisibility(View.GONE);
                        btn_keyboard.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        btn_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Back to text mode. The keyboard is shown only if the field actually takes
                    // focus.
                    closeBottomAndKeyboard();
                    mBtnAudio.setVisibility(View.GONE);
                    text_panel.setVisibility(View.VISIBLE);
                    mIvAudio.setVisibility(View.VISIBLE);
                    btn_keyboard.setVisibility(View.GONE);
                    if (mEtContent.requestFocus()) {
                        toggleSoftInput(mEtContent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        btn_image_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When storage permission must be requested, the picker does not open on this tap.
                if (requestStorage()) {
                    addMessPic();
                }
            }
        });
        btn_video_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recorder only when camera and microphone are already granted. Its
                // result returns with REQUEST_CODE_MOVIE.
                if (requestVideo()) {
                    Intent intent = new Intent(MessageActivity.this, RecordVideoActivity.class);
                    startActivityForResult(intent, MessageActivity.REQUEST_CODE_MOVIE);
                }
            }
        });
        mBtnAudio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true keeps the MOVE, UP and CANCEL events of the gesture coming to
                // this view, which touch needs to finish or cancel a recording.
                touch(v, event);
                return true;
            }
        });

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty. The send button replaces the add button
                // only when trimmed text remains.
                if (MessageActivity.this.mEtContent.getText().toString().trim().length() > 0) {
                    mBtnSend.setVisibility(View.VISIBLE);
                    mIvMore.setVisibility(View.GONE);
                } else {
                    mBtnSend.setVisibility(View.GONE);
                    mIvMore.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendText clears the field afterwards, which fires this watcher again and brings
                // the add button back.
                sendText(MessageActivity.this.mEtContent.getText());
            }
        });


    }

    /**
     * Leaves voice mode by hiding the hold-to-talk button, showing the input field and the mic
     * button, and hiding the keyboard button.
     */
    private void hideAudioButton() {
        mBtnAudio.setVisibility(View.GONE);
        mEtContent.setVisibility(View.VISIBLE);
        mIvAudio.setVisibility(View.VISIBLE);
        btn_keyboard.setVisibility(View.GONE);
    }

    // 显示表情布局
    private void showEmotionLayout() {
        mElEmotion.setVisibility(View.VISIBLE);
        mIvEmo.setImageResource(R.drawable.btn_keyboard);
    }

    //隐藏表情布局
    private void hideEmotionLayout() {
        mElEmotion.setVisibility(View.GONE);
    }

    //显示更多布局
    private void showMoreLayout() {
        mLlMore.setVisibility(View.VISIBLE);
        mBtnAudio.setVisibility(View.GONE);
        text_panel.setVisibility(View.VISIBLE);
        mIvAudio.setVisibility(View.VISIBLE);
        btn_keyboard.setVisibility(View.GONE);
        mIvEmo.setImageResource(R.drawable.ic_face_input);
    }

    //隐藏更多布局
    private void hideMoreLayout() {
        mLlMore.setVisibility(View.GONE);
    }

    //隐藏表情布局和更多布局
    private void closeBottomAndKeyboard() {
        // Hides both bottom panels and passes through the helper's back-press handling. The null
        // check covers calls made before initEmotionKeyboard has set the helper.
        mElEmotion.setVisibility(View.GONE);
        mLlMore.setVisibility(View.GONE);
        if (mEmotionKeyboard != null) {
            mEmotionKeyboard.interceptBackPress();
        }
    }

    private void initData() {
        // Any one empty field among photo, name, level and level name triggers a full profile
        // request. If all four came in the intent, no request is made.
        if (TextUtils.isEmpty(peerPhoto) || TextUtils.isEmpty(peerName) || TextUtils.isEmpty(peerLevel) || TextUtils.isEmpty(peerLevelName)) {
            reqUserInfo();
        }
    }

    private void reqUserInfo() {
        JSONObject parm = new JSONObject();
        try {
            // Request body is a single field holding the peer's id. The response fills all four
            // peer fields at once.
            parm.put("mid", identify);
            BstRequestClient.getInstance().postNoFilt(this, "/user/personal/getinfo", parm.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        // Expects info and sign objects. A missing key throws JSONException and
                        // stops the update partway, leaving the title and list as they were.
                        JSONObject rj = new JSONObject(result);
                        JSONObject info = rj.getJSONObject("info");
                        JSONObject sign = rj.getJSONObject("sign");
                        peerName = info.getString("nickname");
                        peerPhoto = info.getString("avatar");
                        peerLevel = sign.getString("level");
                        peerLevelName = sign.getString("title");
                        titleView.setTitleText(peerName);
                        // Redraws the rows after the peer details change.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Network failures are ignored, so the screen keeps whatever peer details the
                // intent supplied.
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化adapter
    private void initAdapter() {
        adapter = new MessageAdapter(this, messageList);
        message_list.setAdapter(adapter);
    }

    // 初始化Presenter
    private void initPresent() {
        // Presenter for this identify and conversation type. start is called before readMessages.
        presenter = new ChatPresenter(this, identify, type);
        presenter.start();

        presenter.readMessages();
    }

    //初始化下拉监听
    private void initScroll() {
        // Inflated with no parent and added as the list's first row, so every adapter position
        // below is shifted by one.
        headView = getLayoutInflater().inflate(R.layout.refresh_head, null);
        message_list.addHeaderView(headView);
        // list的滚动监听
        message_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int firstItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The header appears on any scroll state change. The history callbacks hide it
                // again.
                headView.setVisibility(View.VISIBLE);
                if (scrollState == SCROLL_STATE_IDLE) {
                    // firstItem is 0 only when the header row is the first visible row, that is,
                    // the user has reached the top.
                    if (firstItem == 0) {  // 当前为空闲状态，并且是第一项，开始获取历史消息
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                // The oldest shown message is the anchor for loading older
                                // history. null is passed when nothing is shown yet. The 300 ms
                                // delay lets the scroll settle first.
                                presenter.getMessage(messageList.size() > 0 ? messageList.get(0).getMessage() : null);
                            }
                        }, 300);

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Saved for onScrollStateChanged, which receives no position itself.
                firstItem = firstVisibleItem;
            }
        });
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //不裁剪
        imagePicker.setSelectLimit(1);              //选中数量限制
    }

    public void addMessPic() {
        // Limit is set again before each open, since the picker instance is shared and may have
        // been changed elsewhere.
        ImagePicker.getInstance().setSelectLimit(1);
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    //展示消息
    @Override
    public void showMessage(TIMMessage message) {

        // A null message means only a redraw, with nothing added.
        if (message == null) {
            adapter.notifyDataSetChanged();

        } else {
            Message mMessage = MessageFactory.getMessage(message);
            if (mMessage != null) {
                // sourceType filters the conversation: friendMessage keeps only messages whose
                // isCp is true, and shopMessage keeps only those where it is false. Any other
                // value keeps all messages.
                if ("friendMessage".equals(sourceType) && !mMessage.isCp()) {
                    return;
                }

                if ("shopMessage".equals(sourceType) && mMessage.isCp()) {
                    return;
                }


                // The time label is decided against the previous last message; the first message
                // in an empty list gets null.
                if (messageList.size() == 0) {
                    mMessage.setHasTime(null);
                } else {
                    mMessage.setHasTime(messageList.get(messageList.size() - 1).getMessage());
                }
                messageList.add(mMessage);
                adapter.notifyDataSetChanged();
                // getCount includes the header row, so getCount minus one is the last message row.
                message_list.setSelection(adapter.getCount() - 1);
                //新消息添加进集合
                adapter.addImageItem(messageList);
            }
        }
    }

    //展示多个消息（下拉刷新）
    @Override
    public void showMessage(List<TIMMessage> messages) {
        // A batch has arrived, so the loading header is hidden whether or not anything is added.
        headView.setVisibility(View.INVISIBLE);

        int cnt = 0;
        // Each kept message is inserted at index 0, so the batch ends up reversed. The list's last
        // element lands on top, and element i shows just below element i plus 1.
        for (int i = 0; i < messages.size(); i++) {
            Message mMessage = MessageFactory.getMessage(messages.get(i));
            // Messages the factory cannot map and messages marked deleted are skipped without
            // counting.
            if (mMessage == null || messages.get(i).status() == TIMMessageStatus.HasDeleted) {
                continue;
            }

            if ("friendMessage".equals(sourceType) && !mMessage.isCp()) {
                continue;
            }

            if ("shopMessage".equals(sourceType) && mMessage.isCp()) {
                continue;
            }


            // cnt counts only the messages actually inserted. For example, 20 fetched with 3
            // filtered out gives cnt 17.
            ++cnt;
            // The time label compares against the neighbour that will sit just above it. The
            // oldest in the batch gets null.
            if (i != messages.size() - 1) {
                mMessage.setHasTime(messages.get(i + 1));
                messageList.add(0, mMessage);
            } else {
                mMessage.setHasTime(null);
                messageList.add(0, mMessage);
            }
        }
        if (cnt > 0) {
            adapter.notifyDataSetChanged();
            // With the header at position 0, selecting cnt puts the view where the new batch meets
            // the messages already shown, rather than at the top.
            message_list.setSelection(cnt);
            //新消息添加进集合
            adapter.addImageItem(messageList);
        }

    }

    @Override
    public void getMessgeFaild() {
        // A failed history load only hides the header, and the list is left unchanged.
        headView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void clearAllMessage() {
        // Empties messageList, the same list the adapter shows.
        messageList.clear();
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        // Only redraws the list. The error code and description are not shown to the user.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void sendText(Editable text) {
        // Builds the text message with the peer details attached. Clearing the field afterwards
        // also resets the send and add buttons through the text watcher.
        TIMMessage timMessage = TextMessage.buildForSend(text, identify, peerName, peerPhoto, peerLevel, peerLevelName, sourceType);
        presenter.sendMessage(timMessage);
        mEtContent.setText("");
    }

    @Override
    public void sendImage() {
        // Each picked image is checked on its own, so one bad file does not stop the others.
        for (ImageItem item : images) {
            String fname = item.path;
            final File imgFile = new File(fname);
            if (imgFile.exists()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Bounds-only decode reads the width and height without loading pixels, so
                // outWidth stays 0 when the file cannot be decoded.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fname, opts); // 此时返回bm为空
                // A file is reported missing only when it is both empty and undecodable. Then
                // files over 20 × 1024 × 1024 = 20,971,520 bytes are rejected, and the rest are
                // uploaded.
                if (imgFile.length() == 0 && opts.outWidth == 0) {
                    Toast.makeText(MessageActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                } else if (imgFile.length() > 20 * 1024 * 1024) {
                    Toast.makeText(MessageActivity.this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                } else {
                    upLoadImage(imgFile, fname);
                }
            } else {
                Toast.makeText(MessageActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void endSendVoice(int curAudioTime, String path) {
        // Stores the seconds and path for completeListenerA, then starts the upload.
        this.curAudioTime = curAudioTime;
        this.curAudioPath = path;
        upLoadAudio();
    }

    @Override
    public void sendVideo(String videoPath, String localImgPath, long duration) {
        // One second is taken off recordings longer than a second. For example, 15400 ms becomes
        // 14400, while 800 ms stays 800.
        if (duration > 1000) {
            currentDuration = duration - 1000;
        } else {
            currentDuration = duration;
        }
        currentLocalFm = localImgPath;
        // Reset before each video so the two-part count in completeListenerV starts from zero.
        curUploadPro_video = 0;
        upLoadVideo(videoPath, localImgPath);
    }


    // 重新发送
    public void resend(Message message, int position) {
        // position indexes messageList, not the ListView, so the header row is not counted. The
        // same TIMMessage is sent again after its old row is removed.
        messageList.remove(position);
        presenter.sendMessage(message.getMessage());
    }

    @Override
    public void sending() {

    }

    @Override
    public void showDraft(TIMMessageDraft draft) {

    }

    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {

    }


    //Toast消息
    @Override
    public void showToast(String msg) {
        // Short toast on the calling thread.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter and clears the static image map in ImageMessage, so that map does
        // not outlive this screen.
        presenter.stop();
        ImageMessage.imageMessageMap.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEmojiSelected(String key) {
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName, String stickerBitmapPath) {
    }

    //云存储上传视频
    private void upLoadVideo(String videoPath, String imgPath) {
        // Starts two uploads, video first and cover second. Both report to completeListenerV,
        // which waits for both.
        show("正在解压中...");
        List<String> paths = new ArrayList<>();
        paths.add(videoPath);
        paths.add(imgPath);
        for (String localFile : paths) {
            final File file = new File(localFile);
            // content-md5 is set for this file, then the form upload starts with the operator
            // constant and the MD5 of the password constant.
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListenerV, progressListenerV);
        }
    }

    //云存储上传图片
    private void upLoadImage(File file, String path) {
        show("正在处理中...");
        // imageSize returns "width,height". For example, "1080,1920" gives curImaW 1080 and
        // curImaH 1920.
        String[] imaParm = CTools.imageSize(path).split(",");
        curImaW = Integer.parseInt(imaParm[0]);
        curImaH = Integer.parseInt(imaParm[1]);
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListenerI, progressListenerI);
    }

    //云存储上传语音
    private void upLoadAudio() {
        show("正在处理中...");
        // Zero seconds or an empty path means there is nothing to send. The HUD is closed and a
        // toast is shown.
        if (curAudioTime == 0 || TextUtils.isEmpty(curAudioPath)) {
            dismiss();
            showToast("语音文件不存在!");
            return;
        }
        File file = new File(curAudioPath);
        // A path that no longer exists stops here without uploading.
        if (!file.exists()) {

            return;
        }
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListenerA, progressListenerA);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(IMImageLoadSucc imageLoadSucc) {
        // Redraws the list when an image finishes loading so that rows showing it update. Other
        // enum values are ignored.
        switch (imageLoadSucc) {
            case LOAD_SUCC:
                Log.e("imageloadsucc", "imageloadsucc");
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void initProgress() {
        hud = KProgressHUD.create(this);
    }

    public void show(String label) {
        if (hud == null) {
            hud = KProgressHUD.create(this);
        }
        // If the HUD is already showing, its label stays and no new 15 second timer is scheduled.
        if (!hud.isShowing()) {
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f)
                    .setLabel(label)
                    .show();
            // Every newly shown HUD is closed after 15 seconds even if no upload callback arrives.
            scheduleDismiss();
        }
    }

    /**
     * Safe to call when no HUD exists or it is already hidden; both are checked.
     */
    public void dismiss() {
        if (hud != null) {
            if (hud.isShowing()) {
                hud.dismiss();
            }
        }
    }

    private void scheduleDismiss() {
        // Runs on the main handler 15 seconds after the HUD is shown, whether or not dismiss has
        // already been called.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 15 * 1000);
    }

    /**
     * Fixed upload parameters stored once in paramsMap: the bucket, the storage key pattern, a
     * return URL and a list of processing tasks.
     */
    private void initYouPaiYun() {
        // map参数设置
        paramsMap.put("bucket", Consts.SPACE);
        // Brace placeholders in the save-key are filled in by the storage service to build the
        // stored path under /uploads.
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");
        // 设置缩略图水印任务
        JSONArray tasks = new JSONArray();
        // A single thumb task is added under apps. Its values are passed to the storage service
        // exactly as written.
        JSONObject watermark = new JSONObject();
        try {
            watermark.put("name", "thumb");
            watermark.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            watermark.put("save_as", "/path/to/wm_102.jpg");
            watermark.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tasks.put(watermark);
        paramsMap.put("apps", tasks);
    }

    /**
     * 音频录制
     */
    private void touch(View v, MotionEvent event) {
        // The recorder is created on the first touch and reused for later recordings.
        if (audioRecoderUtils == null) {
            audioRecoderUtils = new AudioRecoderUtils();
        }
        // Becomes 1 only on a move past 50 seconds that is also a swipe up. The recorder listener
        // then keeps the cancel icon during the countdown.
        int tag = -1;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long currentTime = System.currentTimeMillis();
            /*过滤多次点击*/
                if (currentTime - preSystemTime < 700) {
                    // A press within 700 ms of the previous one is ignored but still moves the
                    // timestamp. For example, presses at 0, 500 and 1100 ms leave only the first
                    // one recording.
                    preSystemTime = currentTime;
                    return;
                }
                preSystemTime = currentTime;

                // Any playing audio is stopped before recording starts.
                if (MediaManager.getIncetance().isPlaying())
                    MediaManager.getIncetance().stopPlayer();

                // Saves the press position and vibrates for 10 ms, then shows the dialog and
                // starts the recorder with startTime as the reference for length.
                y1 = event.getY();
                mVibrator.vibrate(10);
                ((TextView) v).setText(getResources().getString(R.string.release_to_send_voice));

                ImageUtil.loadGifRes(soundVolumeImg, R.drawable.icon_sound_send);
                soundvolumetxt.setText("手指上滑，取消发送");

                soundVolumeDialog.show();
                audioRecoderUtils.startRecord();
                startTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                long currenttime = System.currentTimeMillis();

                // After 50 seconds of recording, a swipe up also sets tag to 1 so countdown
                // updates do not put back the send icon. Before 50 seconds, only the icon and text
                // change.
                if ((currenttime - startTime) / 1000 > 50) {
                    // Moving more than 180 pixels above the press point shows the cancel state.
                    // Returning below that shows the send state again.
                    if ((y1 - y) > 180) {
                        soundVolumeImg.setImageResource(R.drawable.icon_sound_cancel_send);
                        soundvolumetxt.setText("松开手指，取消发送");
                        tag = 1;
                    } else {
                        ImageUtil.loadGifRes(soundVolumeImg, R.drawable.icon_sound_send);
                        soundvolumetxt.setText("手指上滑，取消发送");
                    }
                } else {
                    if ((y1 - y) > 180) {

                        soundVolumeImg.setImageResource(R.drawable.icon_sound_cancel_send);
                        soundvolumetxt.setText("松开手指，取消发送");
                    } else {

                        ImageUtil.loadGifRes(soundVolumeImg, R.drawable.icon_sound_send);
                        soundvolumetxt.setText("手指上滑，取消发送");
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The 60 second limit already stopped recording, so this release is consumed
                // without acting.
                if (isIntercept) {
                    isIntercept = false;
                    break;
                }

                long t = System.currentTimeMillis();

                float k = event.getY();
                if (soundVolumeDialog.isShowing()) {

                    soundVolumeDialog.dismiss();
                }
                ((TextView) v).setText(getResources().getString(R.string.tip_for_voice_forward));

                // Lifting within 180 pixels of the press point sends the recording, and lifting
                // higher cancels it.
                if ((y1 - k) <= 180) {
                    // Recorded time in seconds. For example, 400 ms gives 0.4, which is too short,
                    // while 500 ms or more is sent.
                    float during = (t - startTime) / 1000f;
                    if (during >= 0.5) { //不少于0.5秒发送语音

                        // stopRecord leads to the listener's onStop, which posts to uiHandler and
                        // then goes on to endSendVoice and the upload.
                        audioRecoderUtils.stopRecord();
                    } else {

                        ImageUtil.loadGifRes(soundVolumeImg, R.drawable.icon_sound_send);
                        soundvolumetxt.setText("说话时间太短！");
                        soundVolumeDialog.show();

                        // The recording is cancelled 700 ms later, while the "too short" dialog is
                        // still visible.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {


                                audioRecoderUtils.cancelRecord();
                            }
                        }, 700);

                        // A Timer closes the "too short" dialog after 700 ms, then cancels its own
                        // task.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (soundVolumeDialog.isShowing()) {
                                    soundVolumeDialog.dismiss();
                                }
                                cancel();
                            }
                        }, 700);
                    }

                } else {//向上滑动取消

                    // Swipe-up release: the recording is discarded after 700 ms and nothing is
                    // uploaded.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            audioRecoderUtils.cancelRecord();
                        }
                    }, 700);

                }

                break;
            // A cancelled gesture closes the dialog, restores the button text and discards the
            // recording at once.
            case MotionEvent.ACTION_CANCEL:
                if (isIntercept) {
                    isIntercept = false;
                    break;
                }
                if (soundVolumeDialog.isShowing()) {
                    soundVolumeDialog.dismiss();
                }
                ((TextView) v).setText(getResources().getString(R.string.tip_for_voice_forward));
                // Unlike the release paths, there is no 700 ms delay here.
                audioRecoderUtils.cancelRecord();
                break;
            default:
                break;
        }

        // Each event registers a fresh status listener that captures this event's tag. Updates
        // after a swipe-up move past 50 seconds therefore keep the cancel icon.
        final int finalTag = tag;
        audioRecoderUtils.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
            /**
             * 录音中...
             * @param db 当前声音分贝
             * @param time 录音时长
             */
            @Override
            public void onUpdate(double db, long time) {
                // Seconds left out of 60. For example, time 55000 ms gives s equal to 5 and the
                // text shows 5 seconds left.
                long s = 60 - time / 1000;
                float b = (float) time / 1000f;
                if (b > 50) { //超过50秒开始倒计时


                    if (finalTag != 1) {


                        ImageUtil.loadGifRes(soundVolumeImg, R.drawable.icon_sound_send);

                    }
                    soundvolumetxt.setText(String.format(Locale.CHINA, "还可以说%d秒", s));
                    // s reaches 0 at 60 seconds. Recording is stopped here and isIntercept is set
                    // so the finger's later release is ignored.
                    if (s == 0) {


                        audioRecoderUtils.stopRecord();
                        if (soundVolumeDialog.isShowing())
                            soundVolumeDialog.dismiss();
                        ((TextView) v).setText(getResources().getString(R.string.tip_for_voice_forward));
                        isIntercept = true;
                    }
                }
            }

            /**
             * 录音结束，得到录音文件
             * @param filePath 录音文件路径
             */
            @Override
            public void onStop(long recordTime, String filePath) {
                // Length is capped at 60 seconds and truncated to whole seconds. For example, 12.8
                // becomes 12 and 61.3 becomes 60.
                float a = (float) recordTime / 1000f;
                if (a > 60f) {
                    a = 60f;
                }
                // Posted through uiHandler so that endSendVoice and the upload start on that
                // handler's thread rather than the recorder's.
                android.os.Message msg = uiHandler.obtainMessage();
                msg.what = HANDLER_RECORD_FINISHED;
                msg.arg1 = (int) a;
                msg.obj = filePath;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onError() {
                //录音失败

            }
        });
    }

    protected void initAudioHandler() {
        // Created during onCreate, so it is bound to the main thread's looper and handles only
        // HANDLER_RECORD_FINISHED.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case HANDLER_RECORD_FINISHED:
                        int time = msg.arg1;
                        String filePath = (String) msg.obj;

                        // Starts the voice upload with the seconds and path carried by the
                        // message.
                        endSendVoice(time, filePath);
                        break;
                }
            }
        };
    }

    private void initSoundVolumeDlg() {
        // Full-screen, untitled dialog that touch reuses for every recording. Touching outside
        // does not close it.
        soundVolumeDialog = new Dialog(this, R.style.SoundVolumeStyle);
        soundVolumeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (soundVolumeDialog.getWindow() != null)
            soundVolumeDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        soundVolumeDialog.setContentView(R.layout.tt_sound_volume_dialog);
        soundVolumeDialog.setCanceledOnTouchOutside(false);
        soundVolumeImg = (ImageView) soundVolumeDialog.findViewById(R.id.sound_volume_img);
        soundvolumetxt = (TextView) soundVolumeDialog.findViewById(R.id.sound_volume_txt);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data means the picker or recorder was left without a result, so nothing is sent.
        if (data != null && requestCode == REQUEST_CODE_SELECT) {
            // The picker returns its selection under extra_result_items. The null and empty checks
            // keep sendImage from walking an empty list.
            images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (images != null && images.size() > 0) {
                sendImage();
            }
        } else if (data != null && requestCode == MessageActivity.REQUEST_CODE_MOVIE) {
            if (data.getExtras() != null) {
                // type 2 means a video together with its cover image. Any other type is treated as
                // a photo taken in the recorder.
                int type = data.getExtras().getInt("type");
                if (type == 2) {
                    String videoUri = data.getExtras().getString("videoUrl", "");
                    String imagePath = data.getExtras().getString("imagePath", "");
                    // A missing duration reads as 0 and is passed to sendVideo unchanged.
                    long duration = data.getExtras().getLong("videoduration", 0);
                    Log.e("videoUri", videoUri + "=====     duration=" + duration);
                    sendVideo(videoUri, imagePath, duration);
                } else {
                    // The photo path gets the same checks as picked images in sendImage: missing,
                    // undecodable and empty, or over 20 MB.
                    String imagePath = data.getExtras().getString("imagePath");
                    if (imagePath == null || imagePath.isEmpty()) {
                        Toast.makeText(MessageActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    } else {
                        final File imgFile = new File(imagePath);
                        if (imgFile.exists()) {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imagePath, opts); // 此时返回bm为空
                            if (imgFile.length() == 0 && opts.outWidth == 0) {
                                Toast.makeText(MessageActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                            } else if (imgFile.length() > 20 * 1024 * 1024) {
                                Toast.makeText(MessageActivity.this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                            } else {
                                upLoadImage(imgFile, imagePath);
                            }
                        } else {
                            Toast.makeText(MessageActivity.this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * On Android 6.0 and newer, asks for storage write permission and returns false when it is not
     * yet granted. Older versions always return true.
     */
    private boolean requestStorage() {
        if (afterM() &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Collects the camera and microphone permissions still missing and requests them together. It
     * returns true only when none is missing or the device is below Android 6.0.
     */
    private boolean requestVideo() {
        if (afterM()) {
            List<String> permList = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permList.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permList.add(Manifest.permission.RECORD_AUDIO);
            }
            // Any missing permission makes the caller skip its action on this tap.
            if (permList.size() != 0) {
                requestPermissions(permList.toArray(new String[permList.size()]), REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            } else {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True on API 23 (Android 6.0) and above, where runtime permission checks apply.
     */
    private boolean afterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());

        // Clears pending notifications for this peer while the chat is in front.
        PushUtil.getInstance().cancleNotify(identify);

        // Focus is dropped so the keyboard does not reopen on return.
        if (mEtContent != null) {
            mEtContent.clearFocus();
        }

        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Hides the keyboard and stops MediaUtil playback when the screen leaves the foreground.
        CommonUtils.hideKeyboard(this);
        MediaUtil.getInstance().stop();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        try {
            // Stops and releases the player only if it is currently playing.
            if (MediaManager.getIncetance().isPlaying()) {
                MediaManager.getIncetance().stopPlayer();
                MediaManager.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // An open emoji or more panel is closed through the helper instead of leaving the screen.
        if (mElEmotion.isShown() || mLlMore.isShown()) {
            mEmotionKeyboard.interceptBackPress();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void keyBoardShow(int height) {
        Log.e("keyboard", "show");
        // The keyboard being shown means the emoji button should offer faces again.
        mIvEmo.setImageResource(R.drawable.ic_face_input);
    }

    @Override
    public void keyBoardHide(int height) {
        Log.e("keyboard", "hide");
        // After the keyboard closes, the button shows the keyboard icon only while the emoji panel
        // is visible.
        if (mElEmotion.getVisibility() == View.GONE && mLlMore.getVisibility() == View.GONE) {
            mIvEmo.setImageResource(R.drawable.ic_face_input);
        } else if (mElEmotion.getVisibility() == View.GONE && mLlMore.getVisibility() == View.VISIBLE) {
            mIvEmo.setImageResource(R.drawable.ic_face_input);
        } else {
            mIvEmo.setImageResource(R.drawable.btn_keyboard);
        }
    }

    /**
     * 显示软键盘
     */
    public void toggleSoftInput(View inputView) {
        // Asks the input method to show the keyboard for the given view with no flags. Nothing
        // happens if the service is unavailable.
        InputMethodManager imm = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(inputView, 0);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the focused view's window token. If nothing has focus, the call is skipped.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
