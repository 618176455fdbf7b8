/*
 * Binds a list of chat messages to list rows, choosing one of eight layouts by message kind (text,
 * picture, voice, video) and by whether the current user sent it, with a plain fallback layout for
 * unknown kinds or any error while binding. getView reuses the holder stored in a recycled row's
 * tag and hands it to a per-kind render method. That method loads the avatar and media, sizes the
 * bubble, shows send status and wires click handlers. Voice rows share playback state through the
 * MediaManager singleton: rendering reads which file is playing to start or stop each row's frame
 * animation, and a click toggles playback or downloads the file first. A stop callback registered
 * by onResume refreshes the list shortly after playback stops, and image and video bubble sizes
 * are computed once per message and cached on the message.
 */
package com.fenrimex.team.ybyh.immanager.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.audio.CommonUtil;
import com.fenrimex.team.ybyh.immanager.audio.MediaManager;
import com.fenrimex.team.ybyh.immanager.imwedge.TextViewFixTouchConsume;
import com.fenrimex.team.ybyh.immanager.model.AudioMessage;
import com.fenrimex.team.ybyh.immanager.model.ImageMessage;
import com.fenrimex.team.ybyh.immanager.model.Message;
import com.fenrimex.team.ybyh.immanager.model.TextMessage;
import com.fenrimex.team.ybyh.immanager.model.VideoMessage;
import com.fenrimex.team.ybyh.ui.activity.imactivity.MessageActivity;
import com.fenrimex.team.ybyh.utils.CTools;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.utils.ImageZoom;
import com.fenrimex.team.ybyh.widge.RoundAngleImageView;
import com.fenrimex.team.ybyh.widge.keyboard.MoonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Type numbers run 0 to 8: 1 to 8 for the kind and direction pairs, 0 for anything else.
 * getViewTypeCount returns 9 so every returned type is in range.
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * Used to inflate layouts, show toasts and convert units. The resend handlers cast it to
     * MessageActivity, so the adapter needs to be built with that activity as its context.
     */
    private Context mContext;
    /**
     * Kept by reference, not copied, so the caller's list is the data source. After changing it,
     * the caller needs to call notifyDataSetChanged.
     */
    private List<Message> mMessages;
    /**
     * Last click time for the voice-bubble debounce. It is static, so it is shared by every
     * adapter instance and by both sent and received voice rows. Starting at 0 means the first
     * click is never dropped.
     */
    private static long preSystemTime = 0;

    /**
     * Values returned by getItemViewType. They also serve as the case labels in getView, so each
     * must stay unique and below getViewTypeCount.
     */
    private final int message_textmessage_mine = 1;
    private final int message_textmessage_other = 2;
    private final int message_imagemessage_mine = 3;
    private final int message_imagemessage_other = 4;
    private final int message_audioessage_mine = 5;
    private final int message_audiomessage_other = 6;
    private final int message_videomessage_mine = 7;
    private final int message_videomessage_other = 8;

    /**
     * Stores both arguments. The audio stop listener is not registered here; that happens only
     * when onResume is called.
     */
    public MessageAdapter(Context context, List<Message> messages) {
        mContext = context;
        mMessages = messages;
    }


    /**
     * The sender-side text row adds a failure icon and a sending spinner to the fields inherited
     * from ChatHolder.
     */
    public class TextHolderMine extends ChatHolder {
        public TextViewFixTouchConsume messageContent;
        public ImageView message_state_failed;
        public ProgressBar sendStatus;
    }

    /**
     * The received text row shows the sender's name and has no send-status views.
     */
    public class TextHolderOther extends ChatHolder {
        public TextViewFixTouchConsume messageContent;
        public TextView name;
    }

    /**
     * The sender-side image row. rl_message_info is the container that resetImgParams resizes; its
     * layout params are cast to FrameLayout.LayoutParams.
     */
    public class ImageHolderMine extends ChatHolder {

        public ProgressBar sendStatus; //发送小风车
        public ImageView message_state_failed; //发送失败图标
        public RoundAngleImageView message_image_cur; //发送图片内容
        public RelativeLayout rl_message_info;
    }

    /**
     * The received image row. loadStatus is looked up but never changed by this adapter.
     */
    public class ImageHolderOther extends ChatHolder {
        public RoundAngleImageView message_image_cur;
        public ProgressBar loadStatus;
        public TextView name;
        public RelativeLayout rl_message_info;
    }

    /**
     * The sender-side voice row. audio_antt_view's background must be an AnimationDrawable for
     * startAnimation and stopAnimation. audio_unread_notify is never looked up for this holder, so
     * it stays null.
     */
    public class AudioHolderMine extends ChatHolder {
        public LinearLayout message_layout;
        public ImageView message_state_failed;
        public View audio_antt_view;
        public TextView audio_duration;
        public View audio_unread_notify;
        public ProgressBar sendStatus;
    }

    /**
     * The received voice row. Unlike the sender row, it looks up the unread indicator view, but
     * nothing in this adapter changes it.
     */
    public class AudioHolderOther extends ChatHolder {
        public LinearLayout message_layout;
        public TextView name;
        public View audio_antt_view;
        public TextView audio_duration;
        public View audio_unread_notify;
    }

    /**
     * The sender-side video row. Its rl_message_info layout params are cast to
     * LinearLayout.LayoutParams by the video resetImgParams, not FrameLayout.
     */
    public class VideoHolderMine extends ChatHolder {

        public ProgressBar sendStatus;
        public ImageView message_state_failed;
        public RoundAngleImageView message_image_cur;
        public RelativeLayout rl_message_info;
        public TextView duration;
    }

    /**
     * The received video row. It has no send-status views and no container that gets resized.
     */
    public class VideoHolderOther extends ChatHolder {

        public RoundAngleImageView message_image_cur;
        public TextView name;
        public TextView duration;
    }


    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when messages are inserted or
        // removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the largest value getItemViewType can return (8). List recycling indexes its
        // scrap views by type.
        return 9;
    }

    /**
     * Re-registers audioListener on the shared MediaManager. Until the owner calls this, the
     * delayed refresh after playback stops does not reach this adapter.
     */
    public void onResume(){
        this.setAudioPlayOverLinster();
    }

    @Override
    public int getItemViewType(int position) {
        // Picks the layout type from the message-type string and the isSelf flag. For example, a
        // "msg_voice" message with isSelf true gives 5. Any other type string, or a null one,
        // gives 0, the fallback layout.
        Message message = mMessages.get(position);
        String msgTypeStr = message.getMsgType();
        boolean isSelf = message.isSelf();

        if ("msg_text".equals(msgTypeStr)) {
            if (isSelf) {
                return message_textmessage_mine;
            } else {
                return message_textmessage_other;
            }
        } else if ("msg_picture".equals(msgTypeStr)) {
            if (isSelf) {
                return message_imagemessage_mine;
            } else {
                return message_imagemessage_other;
            }
        } else if ("msg_voice".equals(msgTypeStr)) {
            if (isSelf) {
                return message_audioessage_mine;
            } else {
                return message_audiomessage_other;
            }
        } else if ("msg_video".equals(msgTypeStr)) {
            if (isSelf) {
                return message_videomessage_mine;
            } else {
                return message_videomessage_other;
            }
        } else {
            // Type 0 rows are inflated in getView's default branch without a tag.
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            // Rows from the fallback layout carry no tag. Dropping such a convertView forces a
            // fresh inflate instead of casting a null tag to a holder.
            if (convertView != null && convertView.getTag() == null) {
                convertView = null;
            }
            // The type is computed again here and decides both the layout and the cast of the
            // message. Each cast assumes the message subclass matches its type string, for example
            // "msg_picture" with ImageMessage.
            int type = getItemViewType(position);
            View v = convertView;
            final Message message = mMessages.get(position);
            // Assigned in every typed branch before its render call. It stays null only in the
            // default branch, which does not render.
            ChatHolder holder = null;

            switch (type) {
                case message_textmessage_mine: {
                    // A ClassCastException here, or any exception from the render methods, lands
                    // in the catch below and yields the fallback row.
                    final TextMessage textMessageMine = (TextMessage) message;
                    if (convertView == null) {
                        final TextHolderMine inner = new TextHolderMine();
                        v = LayoutInflater.from(mContext).inflate(R.layout.message_text_mine, parent, false);
                        inner.rl_xuanze = (RelativeLayout) v.findViewById(R.id.rl_xuanze);
                        inner.iv_xuanze = (ImageView) v.findViewById(R.id.iv_xuanze);
                        inner.user_portrait = (ImageView) v.findViewById(R.id.user_portrait);
                        inner.message_state_failed = (ImageView) v.findViewById(R.id.sendError);
                        inner.sendStatus = (ProgressBar) v.findViewById(R.id.sending);
                        inner.messageContent = (TextViewFixTouchConsume) v.findViewById(R.id.message_content);
                        inner.systemMessage = (TextView) v.findViewById(R.id.systemMessage);

                        v.setTag(inner);
                        holder = inner;
                    } else {
                        // The cast relies on the list handing back, as convertView, only rows
                        // created for the same view type. An untagged fallback row was already
                        // turned into null above.
                        TextHolderMine ret = (TextHolderMine) convertView.getTag();
                        holder = ret;
                        v = convertView;
                    }

                    textRenderMine((TextHolderMine) holder, textMessageMine, position);
                    break;
                }
                case message_textmessage_other: {
                    final TextMessage textMessageOther = (TextMessage) message;
                    if (convertView == null) {
                        final TextHolderOther inner = new TextHolderOther();
                        v = LayoutInflater.from(mContext).inflate(R.layout.message_text_other, parent, false);
                        inner.rl_xuanze = (RelativeLayout) v.findViewById(R.id.rl_xuanze);
                        inner.iv_xuanze = (ImageView) v.findViewById(R.id.iv_xuanze);
                        inner.user_portrait = (ImageView) v.findViewById(R.id.user_portrait);
                        inner.name = (TextView) v.findViewById(R.id.name);
                        inner.messageContent = (TextViewFixTouchConsume) v.findViewById(R.id.message_content);
                        inner.systemMessage = (TextView) v.findViewById(R.id.systemMessage);

                        v.setTag(inner);
                        holder = inner;
                    } else {
                        TextHolderOther ret = (TextHolderOther) convertView.getTag();
                        holder = ret;
                        v = convertView;
                    }
                    textRenderOther((TextHolderOther) holder, textMessageOther, position);
                    break;
                }
                case message_imagemessage_mine: {
                    final ImageMessage imageMessageMine = (ImageMessage) message;
                    if (convertView == null) {
                        final ImageHolderMine inner = new ImageHolderMine();
                        v = LayoutInflater.from(mContext).inflate(R.layout.message_image_mine, parent, false);
                        inner.rl_xuanze = (RelativeLayout) v.findViewById(R.id.rl_xuanze);
                        inner.iv_xuanze = (ImageView) v.findViewById(R.id.iv_xuanze);
                        inner.user_portrait = (ImageView) v.findViewById(R.id.user_portrait);
                        inner.message_state_failed = (ImageView) v
                                .findViewById(R.id.message_state_failed);
                        inner.sendStatus = (ProgressBar) v
                                .findViewById(R.id.progressBar1);
                        inner.message_image_cur = (RoundAngleImageView) v
                                .findViewById(R.id.message_image_cur);
                        inner.systemMessage = (TextView) v.findViewById(R.id.systemMessage);
                        inner.rl_message_info = (RelativeLayout) v.findViewById(R.id.rl_message_info);

                        v.setTag(inner);
                        holder = inner;
                    } else {
                        ImageHolderMine ret = (ImageHolderMine) convertView.getTag();
                        holder = ret;
                        v = convertView;
                    }

                    imageRenderMine((ImageHolderMine) holder, imageMessageMine, position);
                    break;
                }
                case message_imagemessage_other: {
                    final ImageMessage imageMessageOther = (ImageMessage) message;
                    if (convertView == null) {
                        final ImageHolderOther inner = new ImageHolderOther();
                        v = LayoutInflater.from(mContext).inflate(R.layout.message_image_other, parent, false);
                        inner.rl_xuanze = (RelativeLayout) v.findViewById(R.id.rl_xuanze);
                        inner.iv_xuanze = (ImageView) v.findViewById(R.id.iv_xuanze);
                        inner.user_portrait = (ImageView) v.findViewById(R.id.user_portrait);
                        inner.name = (TextView) v.findViewById(R.id.name);
                        inner.message_image_cur = (RoundAngleImageView) v.findViewById(R.id.message_image_cur);
                        inner.loadStatus = (ProgressBar) v.findViewById(R.id.progressBar1);
                        inner.rl_message_info = (RelativeLayout) v.findViewById(R.id.rl_message_info);
                        inner.systemMessage = (TextView) v.findViewById(R.id.systemMessage);

                        v.setTag(inner);
                        holder = inner;
                    } else {
                        ImageHolderOther ret = (ImageHolderOther) convertView.getTag();
                        holder = ret;
                        v = convertView;
                    }
                    imageRenderOther((ImageHolderOther) holder, imageMessageOther, position);
                    break;
                }
                case message_audioessage_mine: {
                    final AudioMessage audioMessageMine = (AudioMessage) message;

                    if (convertView == null) {
                        final AudioHolderMine inner = new AudioHolderMine();
                        v = LayoutInflater.from(mContext).inflate(R.layout.message_audio_mine, parent, false);
                        inner.rl_xuanze = (RelativeLayout) v.findViewById(R.id.rl_xuanze);
                        inner.iv_xuanze = (ImageView) v.findViewById(R.id.iv_xuanze);
                        inner.user_portrait = (ImageView) v.findViewById(R.id.user_portrait);
                        inner.message_layout = (LinearLayout) v.findViewById(R.id.message_layout);
                        inner.audio_antt_view = v.findViewById(R.id.audio_antt_view);
                        inner.audio_duration = (TextView) v.findViewById(R.id.audio_duration);
                        inner.message_state_failed = (ImageView) v.findViewById(R.id.message_state_failed);
                        inner.sendStatus = (ProgressBar) v.findViewById(R.id.progressBar1);
                        inner.systemMessage = (TextView) v.findViewById(R.id.systemMessage);

                        v.setTag(inner);
                        holder = inner;
                    } else {
                        AudioHolderMine ret = (AudioHolderMine) convertView.getTag();
                        holder = ret;
                        v = convertView;
                    }
                    audioRenderMine((AudioHolderMine) holder, audioMessageMine, position);
                    break;
                }
                case message_audiomessage_other: {
                    final AudioMessage audioMessageOther = (AudioMessage) message;

                    if (convertView == null) {
                        final AudioHolderOther inner = new AudioHolderOther();
                        v = LayoutInflater.from(mContext).inflate(R.layout.message_audio_other, parent, false);
                        inner.rl_xuanze = (RelativeLayout) v.findViewById(R.id.rl_xuanze);
                        inner.iv_xuanze = (ImageView) v.findViewById(R.id.iv_xuanze);
                        inner.user_portrait = (ImageView) v.findViewById(R.id.user_portrait);
                        inner.name = (TextView) v.findViewById(R.id.name);
                        inner.message_layout = (LinearLayout) v.findViewById(R.id.message_layout);
                        inner.audio_antt_view = v.findViewById(R.id.audio_antt_view);
                        inner.audio_duration = (TextView) v.findViewById(R.id.audio_duration);
                        inner.audio_unread_notify = v.findViewById(R.id.audio_unread_notify);
                        inner.systemMessage = (TextView) v.findViewById(R.id.systemMessage);

                        v.setTag(inner);
                        holder = inner;
                    } else {
                        AudioHolderOther ret = (AudioHolderOther) convertView.getTag();
                        holder = ret;
                        v = convertView;
                    }
                    audioRenderOther((AudioHolderOther) holder, audioMessageOther, position);
                    break;
                }
                case message_videomessage_mine: {
                    final VideoMessage videoMessageMine = (VideoMessage) message;
                    if (convertView == null) {
                        final VideoHolderMine inner = new VideoHolderMine();
                        v = LayoutInflater.from(mContext).inflate(R.layout.message_video_mine, parent, false);
                        inner.rl_xuanze = (RelativeLayout) v.findViewById(R.id.rl_xuanze);
                        inner.iv_xuanze = (ImageView) v.findViewById(R.id.iv_xuanze);
                        inner.user_portrait = (ImageView) v.findViewById(R.id.user_portrait);
                        inner.message_state_failed = (ImageView) v
                                .findViewById(R.id.message_state_failed);
                        inner.message_image_cur = (RoundAngleImageView) v
                                .findViewById(R.id.message_image_cur);
                        inner.sendStatus = (ProgressBar) v
                                .findViewById(R.id.progressBar1);
                        inner.systemMessage = (TextView) v.findViewById(R.id.systemMessage);
                        inner.rl_message_info = (RelativeLayout) v.findViewById(R.id.rl_message_info);
                        inner.duration = (TextView) v.findViewById(R.id.video_duration);

                        v.setTag(inner);
                        holder = inner;
                    } else {
                        VideoHolderMine ret = (VideoHolderMine) convertView.getTag();
                        holder = ret;
                        v = convertView;
                    }

                    videoRenderMine((VideoHolderMine) holder, videoMessageMine, position);
                    break;
                }
                case message_videomessage_other: {
                    final VideoMessage videoMessageOther = (VideoMessage) message;
                    if (convertView == null) {
                        final VideoHolderOther inner = new VideoHolderOther();
                        v = LayoutInflater.from(mContext).inflate(R.layout.message_video_other, parent, false);
                        inner.rl_xuanze = (RelativeLayout) v.findViewById(R.id.rl_xuanze);
                        inner.iv_xuanze = (ImageView) v.findViewById(R.id.iv_xuanze);
                        inner.user_portrait = (ImageView) v.findViewById(R.id.user_portrait);
                        inner.name = (TextView) v.findViewById(R.id.name);
                        inner.message_image_cur = (RoundAngleImageView) v.findViewById(R.id.message_image_cur);
                        inner.systemMessage = (TextView) v.findViewById(R.id.systemMessage);
                        inner.duration = (TextView) v.findViewById(R.id.video_duration);

                        v.setTag(inner);
                        holder = inner;
                    } else {
                        VideoHolderOther ret = (VideoHolderOther) convertView.getTag();
                        holder = ret;
                        v = convertView;
                    }
                    videoRenderOther((VideoHolderOther) holder, videoMessageOther, position);
                    break;
                }
                // Unknown message types get a bare fallback row with no holder and no binding. It
                // has no tag, which is why untagged convertViews are discarded at the top.
                default: {
                    v = LayoutInflater.from(mContext).inflate(R.layout.message_text_midle, parent, false);
                    break;
                }
            }
            return v;
        } catch (Exception e) {
            // Any failure while inflating or binding, such as a bad cast, a number that fails to
            // parse or a missing view, replaces the row with a freshly inflated fallback view. The
            // error is not logged.
            View ret = LayoutInflater.from(mContext).inflate(R.layout.message_text_midle, parent, false);
            return ret;
        }
    }

    /**
     * Binds a sent text row: avatar, emoji-tagged content, send-status icons, and click handlers
     * for resend and the avatar.
     */
    private void textRenderMine(final TextHolderMine holderMine, final TextMessage textMessageMine, final int position) {
        ImageUtil.loadImageMemory(mContext, textMessageMine.getUserPhoto(), holderMine.user_portrait);
        // The raw content goes through MoonUtils with the arguments 0.6f and 2 to produce the
        // spannable that the TextView displays.
        SpannableString ss = MoonUtils.makeSpannableStringTags(mContext,textMessageMine.getContent(), 0.6f, 2);
        holderMine.messageContent.setText(ss);

        // Sending shows only the spinner, SendSucc hides both views, and SendFail shows only the
        // failure icon. Any other status leaves both views as the recycled row last had them.
        switch (textMessageMine.getMessage().status()) {
            case Sending:
                holderMine.message_state_failed.setVisibility(View.GONE);
                holderMine.sendStatus.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                holderMine.message_state_failed.setVisibility(View.GONE);
                holderMine.sendStatus.setVisibility(View.GONE);
                break;
            case SendFail:
                holderMine.message_state_failed.setVisibility(View.VISIBLE);
                holderMine.sendStatus.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Runs on every bind, so the holder is stored on whichever message it is showing now. An
        // earlier message bound to this recycled holder still keeps its reference.
        textMessageMine.setBubbleView(holderMine); //记录气泡View

        // The listener is replaced on each bind, so it always resends the message and position
        // from the latest bind. It casts mContext to MessageActivity when clicked.
        holderMine.message_state_failed.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ((MessageActivity) mContext).resend(textMessageMine, position);
            }
        });

        holderMine.user_portrait.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (textMessageMine.isCp()) {
                }
            }
        });
    }

    /**
     * Binds a received text row. It has no send status, so only the avatar, the content and the
     * bubble reference are set.
     */
    private void textRenderOther(final TextHolderOther holderOther, final TextMessage textMessageOther, final int position) {
        ImageUtil.loadImageMemory(mContext, textMessageOther.getUserPhoto(), holderOther.user_portrait);
        SpannableString ss = MoonUtils.makeSpannableStringTags(mContext,textMessageOther.getContent(), 0.6f, 2);
        holderOther.messageContent.setText(ss);

        textMessageOther.setBubbleView(holderOther); //记录气泡View

        holderOther.user_portrait.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (textMessageOther.isCp()) {
                }
            }
        });
    }

    /**
     * Binds a sent image row. The bubble is loaded from the local original path, then sized by
     * resetImgParams, and its status is shown as in the text row.
     */
    private void imageRenderMine(final ImageHolderMine holderMine, final ImageMessage imageMessageMine, final int position) {

        ImageUtil.loadImageMemory(mContext, imageMessageMine.getUserPhoto(), holderMine.user_portrait);
        // The same original path is later passed to ImageZoom.show when the bubble is tapped.
        ImageUtil.loadImageMemory(mContext, imageMessageMine.getOrignalPath(), holderMine.message_image_cur);

        // The container is sized only when the original path is non-empty. Otherwise it keeps
        // whatever layout params the recycled row already had.
        resetImgParams(holderMine, imageMessageMine);

        switch (imageMessageMine.getMessage().status()) {
            case Sending:
                holderMine.message_state_failed.setVisibility(View.GONE);
                holderMine.sendStatus.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                holderMine.message_state_failed.setVisibility(View.GONE);
                holderMine.sendStatus.setVisibility(View.GONE);
                break;
            case SendFail:
                holderMine.message_state_failed.setVisibility(View.VISIBLE);
                holderMine.sendStatus.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        imageMessageMine.setBubbleView(holderMine); //记录气泡View

        // Opens the zoom viewer on this image, passing the message's image list along with it. The
        // final boolean is passed as false.
        holderMine.message_image_cur.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                ImageZoom.show(mContext, imageMessageMine.getOrignalPath(), imageMessageMine.getImagelist(), false);
            }
        });


        holderMine.message_state_failed.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ((MessageActivity) mContext).resend(imageMessageMine, position);
            }
        });

        holderMine.user_portrait.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (imageMessageMine.isCp()) {
                }
            }
        });
    }

    /**
     * Binds a received image row. It sizes the container first, then loads the avatar and image,
     * and wires the zoom click as on the sender side.
     */
    private void imageRenderOther(final ImageHolderOther holderOther, final ImageMessage imageMessageOther, final int position) {
        // Resolves to the ImageHolderOther overload. Its logic matches the sender version, with
        // the same 450-pixel box and cached size.
        resetImgParams(holderOther, imageMessageOther);
        ImageUtil.loadImageMemory(mContext, imageMessageOther.getUserPhoto(), holderOther.user_portrait);
        ImageUtil.loadImageMemory(mContext, imageMessageOther.getOrignalPath(), holderOther.message_image_cur);

        imageMessageOther.setBubbleView(holderOther); //记录气泡View

        holderOther.message_image_cur.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                ImageZoom.show(mContext, imageMessageOther.getOrignalPath(), imageMessageOther.getImagelist(), false);
            }
        });

        holderOther.user_portrait.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (imageMessageOther.isCp()) {
                }
            }
        });
    }

    /**
     * Binds a sent voice row. It syncs the frame animation with MediaManager, sizes the bubble
     * from the duration, shows send status and wires the play, resend and avatar clicks.
     */
    private void audioRenderMine(final AudioHolderMine holderMine, final AudioMessage audioMessageMine, final int position) {
        String playSoundUrl = audioMessageMine.getPath();
        // Recycled rows may still be animating for another message. So each branch either starts
        // the animation (this exact file is playing) or explicitly stops it. The nested else
        // branches cover a missing path, nothing playing, and a different file playing.
        if (playSoundUrl != null && !TextUtils.isEmpty(playSoundUrl)) {
            String playingAudioUrl = MediaManager.getIncetance().getFilepath();
            boolean isPlaying = MediaManager.getIncetance().isPlaying();
            Log.e("playaudio", "" + isPlaying);
            // A stored path alone is not enough; isPlaying must also be true. A paused or finished
            // player therefore stops the animation.
            if (playingAudioUrl != null && !TextUtils.isEmpty(playingAudioUrl) && isPlaying) {
                if (playingAudioUrl.equals(playSoundUrl)) {

                    if (holderMine.audio_antt_view != null) {
                        startAnimation(holderMine.audio_antt_view);
                    }
                } else {
                    if (holderMine.audio_antt_view != null) {
                        Log.e("playaudio", "1");
                        stopAnimation(holderMine.audio_antt_view);
                    }
                }
            } else {
                if (holderMine.audio_antt_view != null) {
                    Log.e("playaudio", "2");
                    stopAnimation(holderMine.audio_antt_view);
                }
            }
        } else {
            if (holderMine.audio_antt_view != null) {
                Log.e("playaudio", "3");
                stopAnimation(holderMine.audio_antt_view);
            }
        }

        // The duration is shown as its raw number, with no formatting, unlike the video rows.
        ImageUtil.loadImageMemory(mContext, audioMessageMine.getUserPhoto(), holderMine.user_portrait);
        holderMine.audio_duration.setText(audioMessageMine.getDuration() + "");
        // For example, at an element size of 90 pixels a duration of 5 gives 270 pixels. Durations
        // of 0 or less, or over 60, give -1.
        int width = getAudioBkSize(audioMessageMine.getDuration(), mContext);
        // Clamps both the -1 result and very short bubbles to 45dp. At density 3 this is
        // dip2px(45) = (int)(135 + 0.5) = 135 pixels.
        if (width < dip2px(45, mContext)) {
            width = dip2px(45, mContext);
        }
        // A new params object replaces the layout's XML params on every bind. The rule added on
        // the next line still applies, because the view holds this same object.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        holderMine.message_layout.setLayoutParams(lp);
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.audio_duration);
        // These are the audio_duration view's existing params, modified in place. They are not
        // replaced.
        RelativeLayout.LayoutParams logLP = (RelativeLayout.LayoutParams) holderMine.audio_duration.getLayoutParams();
        logLP.addRule(RelativeLayout.RIGHT_OF, R.id.message_state_failed);
        // Both calls set the same RIGHT_OF rule, so this one replaces the previous value.
        // audio_duration ends up placed right of progressBar1.
        logLP.addRule(RelativeLayout.RIGHT_OF, R.id.progressBar1);
        switch (audioMessageMine.getMessage().status()) {
            case Sending:
                holderMine.message_state_failed.setVisibility(View.GONE);
                holderMine.sendStatus.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                holderMine.message_state_failed.setVisibility(View.GONE);
                holderMine.sendStatus.setVisibility(View.GONE);
                break;
            case SendFail:
                holderMine.message_state_failed.setVisibility(View.VISIBLE);
                holderMine.sendStatus.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        audioMessageMine.setBubbleView(holderMine); //记录气泡View

        // Debounced tap that starts, switches or stops playback through audioClick.
        holderMine.message_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both the drop path and the play path store this time. So every tap restarts the
                // 300 ms window.
                long fs = System.currentTimeMillis();

                // For example, with taps at 0, 200 and 450 ms, only the first plays. The 200 tap
                // is dropped and restarts the window, and 450 - 200 = 250 is still under 300, so
                // that tap is dropped too.
                if ((fs - preSystemTime) < 300) {
                    preSystemTime = fs;
                    return;
                }
                // The animation view comes from the holder at click time, so the animation runs on
                // whatever row this holder shows now.
                audioClick(holderMine.audio_antt_view, audioMessageMine);
                preSystemTime = fs;
            }
        });

        holderMine.message_state_failed.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ((MessageActivity) mContext).resend(audioMessageMine, position);
            }
        });

        holderMine.user_portrait.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (audioMessageMine.isCp()) {
                }
            }
        });
    }

    /**
     * Toggles or switches playback for one voice message. If any file is playing it stops first. A
     * tap on the file already playing only stops it; otherwise the file plays from local storage
     * or is downloaded first.
     */
    private void audioClick(final View audioView, final AudioMessage audioMessage) {
        // A null message or empty path ends with a playback-failure toast, and nothing that is
        // playing gets stopped.
        if (audioMessage == null || TextUtils.isEmpty(audioMessage.getPath())) {
            Toast.makeText(mContext, "语音播放失败!", Toast.LENGTH_SHORT).show();
            return;
        }

        String playSoundUrl = audioMessage.getPath();

        String playingAudioUrl = MediaManager.getIncetance().getFilepath();

        // Stopping before comparing paths means a different file playing is cut off before the new
        // one starts.
        if (playingAudioUrl != null && !TextUtils.isEmpty(playingAudioUrl) && MediaManager.getIncetance().isPlaying()) {
            MediaManager.getIncetance().stopPlayer();

            // The same file was playing, so the tap acts as a stop toggle and nothing restarts.
            if (playingAudioUrl.equals(playSoundUrl)) {
                return;
            }
        }

        // CommonUtil.audioFileIsExists gets the message path itself. DownLoadAudio saves to
        // CommonUtil.getSavaAudioPath of that same path.
        if (CommonUtil.audioFileIsExists(audioMessage.getPath())) {

            playAudio(audioMessage, audioView);
        } else {

            // The path doubles as the download URL. Playback starts in onPostExecute only if the
            // download returns 0.
            new DownLoadAudio(audioMessage, audioView).execute(audioMessage.getPath());
        }
    }

    /**
     * Registered with MediaManager by onResume. onStop schedules a full list refresh so every
     * voice row re-syncs its animation. onStopByOver does nothing.
     */
    private MediaManager.AudioListener audioListener = new MediaManager.AudioListener() {


        @Override
        public void onStop() {

            // Waits 400 ms before notifyDataSetChanged, which triggers the re-render where each
            // voice row checks isPlaying again. handler is declared further down but is only read
            // when onStop runs, after construction.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            }, 400);
        }

        @Override
        public void onStopByOver() {

        }
    };

    /**
     * Installs the single shared listener field, so repeated calls pass the same object each time.
     */
    private void setAudioPlayOverLinster() {

        MediaManager.getIncetance().setAudioListener(audioListener);
    }

    /**
     * Binds a received voice row: the same animation sync, width clamping and debounced tap as the
     * sender row, but with no send status and no resend handler.
     */
    private void audioRenderOther(final AudioHolderOther holderOther, final AudioMessage audioMessageOther, final int position) {

        String playSoundUrl = audioMessageOther.getPath();

        if (playSoundUrl != null && !TextUtils.isEmpty(playSoundUrl)) {
            String playingAudioUrl = MediaManager.getIncetance().getFilepath();

            // The same three-way check as the sender row: this file playing starts the animation,
            // and any other case stops it.
            if (playingAudioUrl != null && !TextUtils.isEmpty(playingAudioUrl) && MediaManager.getIncetance().isPlaying()) {
                if (playingAudioUrl.equals(playSoundUrl)) {

                    if (holderOther.audio_antt_view != null) {
                        startAnimation(holderOther.audio_antt_view);
                    }
                } else {
                    if (holderOther.audio_antt_view != null) {
                        stopAnimation(holderOther.audio_antt_view);
                    }
                }
            } else {
                if (holderOther.audio_antt_view != null) {
                    stopAnimation(holderOther.audio_antt_view);
                }
            }
        } else {
            if (holderOther.audio_antt_view != null) {
                stopAnimation(holderOther.audio_antt_view);
            }
        }

        ImageUtil.loadImageMemory(mContext, audioMessageOther.getUserPhoto(), holderOther.user_portrait);
        holderOther.audio_duration.setText(audioMessageOther.getDuration() + "");
        int width = getAudioBkSize(audioMessageOther.getDuration(), mContext);
        if (width < dip2px(45, mContext)) {
            width = dip2px(45, mContext);
        }
        // Unlike the sender row, no positioning rule is added, so message_layout gets only the
        // width and a WRAP_CONTENT height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        holderOther.message_layout.setLayoutParams(lp);

        audioMessageOther.setBubbleView(holderOther); //记录气泡View

        holderOther.message_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long fs = System.currentTimeMillis();

                if ((fs - preSystemTime) < 300) {
                    preSystemTime = fs;
                    return;
                }
                audioClick(holderOther.audio_antt_view, audioMessageOther);
                preSystemTime = fs;
            }
        });

        holderOther.user_portrait.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (audioMessageOther.isCp()) {
                }
            }
        });
    }

    /**
     * Binds a sent video row. The thumbnail comes from the local first frame when one is set,
     * otherwise from the first-frame path. The duration label, send status and play, resend and
     * avatar clicks follow.
     */
    private void videoRenderMine(final VideoHolderMine holderMine, final VideoMessage videoMessageMine, final int position) {
        ImageUtil.loadImageMemory(mContext, videoMessageMine.getUserPhoto(), holderMine.user_portrait);

        // Only the local-frame branch sizes the container. With a first-frame path,
        // rl_message_info keeps whatever params the recycled row had.
        if (videoMessageMine.getLocalFirstFrame() != null && !videoMessageMine.getLocalFirstFrame().isEmpty()) {
            ImageUtil.loadImageMemory(mContext, videoMessageMine.getLocalFirstFrame(), holderMine.message_image_cur);

            resetImgParams(holderMine, videoMessageMine);
        } else {

            // Used when no local first frame is set, for example when the video was not recorded
            // on this device.
            ImageUtil.loadImageMemory(mContext, videoMessageMine.getFirstFramePath(), holderMine.message_image_cur);
        }
        // The duration string is parsed as a long and treated as milliseconds by formatD. A value
        // that is not numeric throws, and getView then shows the fallback row.
        if (!TextUtils.isEmpty(videoMessageMine.getVideoDuration())) {
            holderMine.duration.setText(formatD(Long.parseLong(videoMessageMine.getVideoDuration())));
            holderMine.duration.setVisibility(View.VISIBLE);
        } else
            holderMine.duration.setVisibility(View.GONE);

        switch (videoMessageMine.getMessage().status()) {
            case Sending:
                holderMine.message_state_failed.setVisibility(View.GONE);
                holderMine.sendStatus.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                holderMine.message_state_failed.setVisibility(View.GONE);
                holderMine.sendStatus.setVisibility(View.GONE);
                break;
            case SendFail:
                holderMine.message_state_failed.setVisibility(View.VISIBLE);
                holderMine.sendStatus.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        videoMessageMine.setBubbleView(holderMine); //记录气泡View

        // The tap picks the video source and the thumbnail separately.
        holderMine.message_image_cur.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // The local frame is preferred for the thumbnail when it is non-empty, otherwise
                // the first-frame path is used.
                if (videoMessageMine.getLocalFirstFrame() != null && !videoMessageMine.getLocalFirstFrame().isEmpty()) {

                    // The local video is preferred over getFilePath when it is non-empty. Combined
                    // with the frame choice, this gives four possible showVideo calls.
                    if (videoMessageMine.getLocalVideo() != null && !videoMessageMine.getLocalVideo().isEmpty()) {
                        videoMessageMine.showVideo(videoMessageMine.getLocalVideo(), videoMessageMine.getLocalFirstFrame(), mContext);

                    } else {
                        videoMessageMine.showVideo(videoMessageMine.getFilePath(), videoMessageMine.getLocalFirstFrame(), mContext);
                    }
                } else {

                    if (videoMessageMine.getLocalVideo() != null && !videoMessageMine.getLocalVideo().isEmpty()) {
                        videoMessageMine.showVideo(videoMessageMine.getLocalVideo(), videoMessageMine.getFirstFramePath(), mContext);
                    } else {
                        videoMessageMine.showVideo(videoMessageMine.getFilePath(), videoMessageMine.getFirstFramePath(), mContext);
                    }
                }
            }
        });


        holderMine.message_state_failed.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ((MessageActivity) mContext).resend(videoMessageMine, position);
            }
        });

        holderMine.user_portrait.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (videoMessageMine.isCp()) {
                }
            }
        });
    }

    /**
     * Binds a received video row. It always uses the first-frame path and never resizes the
     * thumbnail container.
     */
    private void videoRenderOther(final VideoHolderOther holderOther, final VideoMessage videoMessageOther, final int position) {

        ImageUtil.loadImageMemory(mContext, videoMessageOther.getUserPhoto(), holderOther.user_portrait);

        // No resetImgParams call here, so received thumbnails keep the size set by the layout.
        ImageUtil.loadImageMemory(mContext, videoMessageOther.getFirstFramePath(), holderOther.message_image_cur);

        if (!TextUtils.isEmpty(videoMessageOther.getVideoDuration())) {
            holderOther.duration.setText(formatD(Long.parseLong(videoMessageOther.getVideoDuration())));
            holderOther.duration.setVisibility(View.VISIBLE);
        } else
            holderOther.duration.setVisibility(View.GONE);

        videoMessageOther.setBubbleView(holderOther); //记录气泡View

        // Always plays from getFilePath with the first-frame path as its thumbnail.
        holderOther.message_image_cur.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                videoMessageOther.showVideo(videoMessageOther.getFilePath(), videoMessageOther.getFirstFramePath(), mContext);
            }
        });


        holderOther.user_portrait.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (videoMessageOther.isCp()) {
                }
            }
        });
    }

    /**
     * The base unit for voice bubble widths. Dividing the screen width in pixels by the same width
     * in dp gives roughly the density, truncated by integer division, which is then multiplied by
     * 30.
     */
    private final int getElementSzie(Context context) {
        if (context != null) {
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            final int type = px2dip(dm.widthPixels, context);

            // For example, 1080 pixels at density 3: px2dip gives 360, 1080 / 360 = 3, and 3 * 30
            // = 90.
            return dm.widthPixels / type * 30;
        }
        // With no context, the fallback unit is 60 pixels.
        return 60;
    }

    /**
     * Maps a duration to a bubble width in three bands built on size, which is twice the element
     * unit. The width stays flat up to 2, grows from size to 2*size across 2 to 8, and grows from
     * 2*size to 3*size across 8 to 60.
     */
    private final int getAudioBkSize(final long time, final Context context) {
        final int size = getElementSzie(context) * 2;
        // Non-positive durations give -1, which callers clamp to 45dp.
        if (time <= 0) {
            return -1;
        }
        if (time <= 2) {
            return size;
        }
        if (time <= 8) {
            // For example, with size 180 and duration 5: 180 + (3/6) * 180 = 270.
            return (int) (size + (float) ((time - 2) / (double) (8 - 2)) * size);
        }
        if (time <= 60) {
            // For example, with size 180 and duration 30: 360 + (22/52) * 180 ≈ 436.15, truncated
            // to 436. A duration of 60 reaches 540.
            return (int) (size * 2 + (float) ((time - 8) / (double) (60 - 8)) * size);
        }
        // Durations above 60 also return -1 and end up at the 45dp minimum.
        return -1;
    }

    /**
     * Fits an image bubble inside a 450-by-450 pixel box while keeping the aspect ratio. It edits
     * the container's existing FrameLayout params in place and caches the result on the message,
     * so the width and height strings are parsed only once.
     */
    private void resetImgParams(ImageHolderMine holderMine, ImageMessage mMessage) {
        try {
            if (mMessage != null && mMessage.getOrignalPath() != null && !mMessage.getOrignalPath().isEmpty()) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holderMine.rl_message_info.getLayoutParams();
                // Set before parsing. If parsing below throws, the box stays 450 by 450 and
                // nothing is cached, so the next bind tries again.
                params.width = 450;
                params.height = 450;
                // A value of -1 in either cached field means the size has not been computed yet.
                if (mMessage.paramsWidth != -1 && mMessage.paramsHeight != -1) {
                    params.width = mMessage.paramsWidth;
                    params.height = mMessage.paramsHeight;
                } else {
                    // getImaW and getImaH are strings. A null or non-numeric value throws and is
                    // caught below.
                    float fOrign_w = Float.parseFloat(mMessage.getImaW());
                    float fOrign_h = Float.parseFloat(mMessage.getImaH());

                    // The landscape or square case scales width to 450. For example, 900 by 600
                    // gives a ratio of 0.5, so the size becomes 450 by 300.
                    float mRadio = (float) params.width / fOrign_w;
                    // The portrait case scales height to 450 instead. For example, 600 by 1200
                    // gives a ratio of 0.375, so the size becomes 225 by 450.
                    if (fOrign_w < fOrign_h) {
                        mRadio = (float) (params.height / fOrign_h);
                        params.width = (int) (fOrign_w * mRadio);
                    } else {
                        params.height = (int) (fOrign_h * mRadio);
                    }

                    mMessage.paramsWidth = params.width;
                    mMessage.paramsHeight = params.height;
                }
            }
        } catch (Exception e) {
            // Failures, including a wrong params class, are only printed, so binding continues
            // with whatever params are set at that point.
            e.printStackTrace();
        }
    }

    /**
     * Same fitting and caching as the ImageHolderMine overload, applied to the received row's
     * container.
     */
    private void resetImgParams(ImageHolderOther holderMine, ImageMessage mMessage) {
        try {
            if (mMessage != null && mMessage.getOrignalPath() != null && !mMessage.getOrignalPath().isEmpty()) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holderMine.rl_message_info.getLayoutParams();
                params.width = 450;
                params.height = 450;
                if (mMessage.paramsWidth != -1 && mMessage.paramsHeight != -1) {
                    params.width = mMessage.paramsWidth;
                    params.height = mMessage.paramsHeight;
                } else {
                    float fOrign_w = Float.parseFloat(mMessage.getImaW());
                    float fOrign_h = Float.parseFloat(mMessage.getImaH());

                    float mRadio = (float) params.width / fOrign_w;
                    if (fOrign_w < fOrign_h) {
                        mRadio = (float) (params.height / fOrign_h);
                        params.width = (int) (fOrign_w * mRadio);
                    } else {
                        params.height = (int) (fOrign_h * mRadio);
                    }

                    mMessage.paramsWidth = params.width;
                    mMessage.paramsHeight = params.height;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The video version of the 450-pixel fit. It reads dimensions from the local first-frame file
     * through CTools.imageSize and casts the container's params to LinearLayout.LayoutParams. It
     * has no try block, so any exception reaches getView's catch.
     */
    private void resetImgParams(VideoHolderMine holderMine, VideoMessage mMessage) {
        if (mMessage != null && mMessage.getLocalFirstFrame() != null && !mMessage.getLocalFirstFrame().isEmpty()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holderMine.rl_message_info.getLayoutParams();
            params.width = 450;
            params.height = 450;
            if (mMessage.paramsWidth != -1 && mMessage.paramsHeight != -1) {
                params.width = mMessage.paramsWidth;
                params.height = mMessage.paramsHeight;
            } else {
                // The returned string is split on a comma, and the first two parts are parsed as
                // width and height.
                String mOuterStr = CTools.imageSize(mMessage.getLocalFirstFrame());
                String mPXAttr[] = mOuterStr.split(",");

                int w = Integer.parseInt(mPXAttr[0]);
                int h = Integer.parseInt(mPXAttr[1]);

                // Same ratio rule as the image version. For example, 720 by 1280 is portrait, so
                // the ratio is 450/1280 and the size becomes 253 by 450.
                float mRadio = (float) params.width / w;
                if (w < h) {
                    mRadio = (params.height / (float) h);
                    params.width = (int) (w * mRadio);
                } else {
                    params.height = (int) (h * mRadio);
                }

                mMessage.paramsWidth = params.width;
                mMessage.paramsHeight = params.height;
            }
        }
    }

    //format时间
    private String formatD(long time) {

        // Whole minutes from milliseconds. For example, 125400 gives 2.
        long minute = time / 1000 / 60;
        // The remaining milliseconds are rounded to seconds: 5400 rounds to 5, so 125400 is shown
        // as "02:05".
        long second = Math.round((time - minute * 1000 * 60) / 1000F);

        StringBuilder sb = new StringBuilder();
        // Pads minutes and seconds to two digits each. Minutes of 100 or more print in full.
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute).append(":");
        if (second < 10) {
            sb.append("0");
        }
        sb.append(second);

        return sb.toString();
    }

    /**
     * 把图片类型的消息加入到图片列表
     */
    public void addImageItem(List<Message> messages) {

        // Each message typed "msg_picture" is cast to ImageMessage and passed to its own
        // addToImageMessageList. The image click handlers later pass getImagelist() to
        // ImageZoom.show. A null list throws.
        for (Message item : messages) {
            if ("msg_picture".equals(item.getMsgType())) {
                ImageMessage imageMessage = (ImageMessage) item;

                imageMessage.addToImageMessageList(item);
            }
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(int dpValue, Context context) {
        // dp times density, rounded to the nearest pixel by the +0.5 before truncation. For
        // example, 45dp at 2.75 gives (int)(124.25) = 124.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    private int px2dip(float pxValue, Context context) {
        // Pixels divided by density, rounded the same way. For example, 1080 pixels at 2.75 gives
        // (int)(393.2) = 393.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    //异步下载音频文件
    private class DownLoadAudio extends AsyncTask<String, String, Integer> {

        /**
         * Kept so onPostExecute can play the same message once the file is saved.
         */
        private AudioMessage mAudioMsg;
        /**
         * The animation view captured when the tap happened. It is animated when playback starts
         * after the download.
         */
        private View audioView;

        DownLoadAudio(AudioMessage msg, View view) {
            super();
            this.mAudioMsg = msg;
            this.audioView = view;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Streams the remote file to the local cache path derived from the same URL. On error the
         * partial file is removed and -1 is returned, so onPostExecute does not play. If the copy
         * loop throws, the input stream is not closed.
         */
        @Override
        protected Integer doInBackground(String... params) {
            // Stays null if the connection fails before the save path is computed. The delete
            // below runs only once the output stream exists, and by then this path is set.
            String audioPath = null;
            FileOutputStream fileOutputStream = null;
            try {
                String url_path = params[0];
                URL url = new URL(url_path);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                InputStream inputStream = urlConnection.getInputStream();
                // The save location is derived from the message path, not from params[0]. The
                // caller passes the same value for both.
                audioPath = CommonUtil.getSavaAudioPath(mAudioMsg.getPath());
                byte[] buf = new byte[1024];

                // Creates or overwrites the cache file before any data is copied, so a failure
                // part-way leaves a partial file that the catch removes.
                fileOutputStream = new FileOutputStream(audioPath);
                int len = 0;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((len = inputStream.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, len);
                }
                Log.e("download-audio", "download-finish");
                fileOutputStream.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A non-null stream means the target file was created, so it is closed and
                // deleted. That way the next tap sees no cached file and downloads again.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception ignored) {
                    }
                    new File(audioPath).delete();
                }
                return -1;
            }
            return 0;
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread. Any result other than 0 shows the playback-failure toast
            // and skips playback.
            if (result == null || result != 0) {
                Toast.makeText(mContext, "语音播放失败!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Plays from the message path. It does not use the save path computed in
            // doInBackground.
            playAudio(mAudioMsg, audioView);
        }
    }

    /**
     * Starts the row animation before playback begins. When the sound completes, it releases the
     * shared player and stops that same view's animation.
     */
    private void playAudio(AudioMessage audioMessage, final View audioView) {
        startAnimation(audioView);
        // If playback ends some other way, this completion listener does not run. Instead,
        // audioListener's onStop refresh re-syncs the rows.
        MediaManager.getIncetance().playSound(audioMessage.getPath(), new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Called statically on MediaManager before the animation is stopped.
                MediaManager.release();
                stopAnimation(audioView);
            }
        });
    }

    /**
     * Starts the frame animation only when it is not already running, so repeated binds of the
     * playing row do not restart it.
     */
    private void startAnimation(View mAntt) {
        Log.e("playaudio", "startAnimation");
        // The background must be an AnimationDrawable. Any other drawable throws
        // ClassCastException, and a null background throws NullPointerException.
        AnimationDrawable animationDrawable = (AnimationDrawable) mAntt.getBackground();
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    /**
     * Stops the animation and rewinds it to frame 0. Nothing changes if it was not running.
     */
    private void stopAnimation(View mAntt) {
        Log.e("playaudio", "stopAnimation");
        AnimationDrawable animationDrawable = (AnimationDrawable) mAntt.getBackground();
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
            // Rewinding means an idle bubble always shows the first frame, not whichever frame the
            // animation stopped on.
            animationDrawable.selectDrawable(0);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the adapter, and
     * throws if that thread has none. audioListener's delayed notifyDataSetChanged runs on that
     * thread.
     */
    private Handler handler = new Handler();

}
