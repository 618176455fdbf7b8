/*
 * Binds a video chat message into a list row. It loads the avatar: the current user's head for
 * sent rows, otherwise the message's photo. Sent rows also show send progress or failure. It then
 * loads a cover frame, preferring the local first frame over the first-frame path. Only the local
 * frame drives resizing the container to its aspect ratio; with the other path the container keeps
 * its current size. onBind casts to VideoMessage, so this holder must be bound only to video
 * messages.
 */
package com.fenrimex.team.ybyh.immanager.imholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.model.Message;
import com.fenrimex.team.ybyh.immanager.model.VideoMessage;
import com.fenrimex.team.ybyh.utils.CTools;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageUtil;
import com.fenrimex.team.ybyh.widge.RoundAngleImageView;

public class VideoViewHolder<MESSAGE extends Message> extends BaseMessageViewHolder<MESSAGE> {

    private final TextView systemMessage;
    private final RoundAngleImageView message_image_cur;
    private final ImageView message_state_failed;
    private final ProgressBar sendStatus;
    private final ImageView iv_xuanze;
    private final TextView duration;
    private boolean mIsSender;
    private final RelativeLayout rl_message_info;
    private final ImageView user_portrait;
    private final RelativeLayout rl_xuanze;

    public VideoViewHolder(View itemView, boolean isSender) {
        super(itemView);
        mIsSender = isSender;
        rl_xuanze = (RelativeLayout) itemView.findViewById(R.id.rl_xuanze);
        iv_xuanze = (ImageView) itemView.findViewById(R.id.iv_xuanze);
        user_portrait = (ImageView) itemView.findViewById(R.id.user_portrait);
        message_state_failed = (ImageView) itemView.findViewById(R.id.message_state_failed);
        message_image_cur = (RoundAngleImageView) itemView.findViewById(R.id.message_image_cur);
        sendStatus = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        systemMessage = (TextView) itemView.findViewById(R.id.systemMessage);
        rl_message_info = (RelativeLayout) itemView.findViewById(R.id.rl_message_info);
        duration = (TextView) itemView.findViewById(R.id.video_duration);
    }

    @Override
    public void onBind(MESSAGE data) {
        VideoMessage videoMessageBean = (VideoMessage) data;
        if (mIsSender) {
            ImageUtil.loadCircleImage(mContext,HUtils.getUsetHead(),user_portrait);
            // Send status applies only to sent rows; received rows skip it.
            setSendStatus((VideoMessage) data);
        } else {
            ImageUtil.loadCircleImage(mContext,videoMessageBean.getUserPhoto(),user_portrait);
        }
        // 优先使用本地首帧
        if (videoMessageBean.getLocalFirstFrame() != null && !videoMessageBean.getLocalFirstFrame().isEmpty()){
            ImageUtil.loadImageMemory(mContext, videoMessageBean.getLocalFirstFrame(), message_image_cur);
            resetImgParams(videoMessageBean);
        }else{
            ImageUtil.loadImageMemory(mContext, videoMessageBean.getFirstFramePath(), message_image_cur);
        }
        // Passes the systemMessage view to the message, which fills it.
        data.setBubbleView(systemMessage);
    }

    /**
     * Sending shows the spinner, success hides both views, and failure shows the failure icon; any
     * other status leaves both views as they were.
     */
    private void setSendStatus(VideoMessage data) {
        switch (data.getMessage().status()) {
            case Sending:
                message_state_failed.setVisibility(View.GONE);
                sendStatus.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                message_state_failed.setVisibility(View.GONE);
                sendStatus.setVisibility(View.GONE);
                break;
            case SendFail:
                message_state_failed.setVisibility(View.VISIBLE);
                sendStatus.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 按首帧宽高比重置视频封面的显示尺寸
     */
    private void resetImgParams(VideoMessage data) {
        // The guard repeats onBind's check, so resizing needs a non-empty local first frame.
        if (data != null && data.getLocalFirstFrame() != null && !data.getLocalFirstFrame().isEmpty()) {
            // Unlike the photo holder, the cast requires rl_message_info's parent to be a
            // LinearLayout, or it throws ClassCastException.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rl_message_info.getLayoutParams();
            linearParams.width = 450;
            linearParams.height = 450;
            // Reuses a size cached on the message by an earlier bind; -1 in either field means not
            // yet computed, which forces a lookup.
            if (data.paramsWidth != -1 && data.paramsHeight != -1) {
                linearParams.width = data.paramsWidth;
                linearParams.height = data.paramsHeight;
            } else {
                // imageSize is parsed as "width,height". For 1280x720 (landscape), scale is
                // 450/1280, so height becomes (int)(720*0.3515625) = 253 and width stays 450. For
                // 720x1280 (portrait), width becomes (int)(720*450/1280) = 253 and height stays
                // 450.
                String[] info = CTools.imageSize(data.getLocalFirstFrame()).split(",");
                int width = Integer.parseInt(info[0]);
                int height = Integer.parseInt(info[1]);
                float scale = (float) linearParams.width / (float) width;
                if (width < height) {
                    linearParams.width = (int) ((float) width * ((float) linearParams.height / (float) height));
                } else {
                    linearParams.height = (int) ((float) height * scale);
                }
                // Caching the computed size on the message lets later binds of a recycled row skip
                // reading the frame file.
                data.paramsWidth = linearParams.width;
                data.paramsHeight = linearParams.height;
            }
        }
    }
}
