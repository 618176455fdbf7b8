/*
 * Binds an image chat message into a list row. It loads a circular avatar, using the current
 * user's head for sent rows and the message's photo for received ones. For sent rows it also
 * reflects send progress or failure. It then loads the original image, sizes its container to the
 * image's aspect ratio, and hands the system-message text view to the message. The sender flag
 * fixed at construction picks the branch. onBind casts its data to ImageMessage, so this holder
 * must be bound only to image messages.
 */
package com.fenrimex.team.ybyh.immanager.imholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.model.ImageMessage;
import com.fenrimex.team.ybyh.immanager.model.Message;
import com.fenrimex.team.ybyh.utils.CTools;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageUtil;

public class PhotoViewHolder<MESSAGE extends Message> extends BaseMessageViewHolder<MESSAGE> {

    private final TextView systemMessage;
    private final ImageView message_image_cur;
    private final ProgressBar sendStatus;
    private final ImageView message_state_failed;
    private final ImageView user_portrait;
    private final RelativeLayout rl_xuanze;
    private final ImageView iv_xuanze;
    private final RelativeLayout rl_message_info;

    private boolean mIsSender;

    public PhotoViewHolder(View itemView, boolean isSender) {
        super(itemView);
        mIsSender = isSender;
        rl_xuanze = (RelativeLayout) itemView.findViewById(R.id.rl_xuanze);
        iv_xuanze = (ImageView) itemView.findViewById(R.id.iv_xuanze);
        user_portrait = (ImageView) itemView.findViewById(R.id.user_portrait);
        message_state_failed = (ImageView) itemView.findViewById(R.id.message_state_failed);
        sendStatus = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        message_image_cur = (ImageView) itemView.findViewById(R.id.message_image_cur);
        systemMessage = (TextView) itemView.findViewById(R.id.systemMessage);
        rl_message_info = (RelativeLayout) itemView.findViewById(R.id.rl_message_info);
    }
    @Override
    public void onBind(MESSAGE data) {

        ImageMessage imageMessageBean =  (ImageMessage) data;
        if(mIsSender){
            ImageUtil.loadCircleImage(mContext,HUtils.getUsetHead(),user_portrait);
            setSendStatus((ImageMessage) data);
        }else{
            ImageUtil.loadCircleImage(mContext,imageMessageBean.getUserPhoto(),user_portrait);
        }
        ImageUtil.loadImageMemory(mContext, imageMessageBean.getOrignalPath(), message_image_cur);
        resetImgParams(imageMessageBean);
        data.setBubbleView(systemMessage);
    }

    /**
     * Sending shows the spinner, success hides both views, and failure shows the failure icon; any
     * other status leaves both views as they were.
     */
    private void setSendStatus(ImageMessage data) {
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
     * 按图片宽高比重置消息图片的显示尺寸
     */
    private void resetImgParams(ImageMessage data) {
        // Runs only with a non-empty original path; otherwise the container keeps whatever size it
        // already has.
        if (data != null && data.getOrignalPath() != null && !data.getOrignalPath().isEmpty()) {
            // The cast requires rl_message_info's parent to be a FrameLayout, or it throws
            // ClassCastException.
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) rl_message_info.getLayoutParams();
            linearParams.width = 450;
            linearParams.height = 450;
            // Reuses a size cached by an earlier bind and skips the image-size lookup; -1 in
            // either field means none has been computed yet.
            if (data.paramsWidth != -1 && data.paramsHeight != -1) {
                linearParams.width = data.paramsWidth;
                linearParams.height = data.paramsHeight;
            } else {
                // imageSize is parsed as "width,height". For 900x600 (landscape), scale is 450/900
                // = 0.5, so height becomes 300 and width stays 450. For 300x600 (portrait), width
                // becomes 300*450/600 = 225 and height stays 450. The longer side ends at 450.
                String[] info = CTools.imageSize(data.getOrignalPath()).split(",");
                int width = Integer.parseInt(info[0]);
                int height = Integer.parseInt(info[1]);
                float scale = (float) linearParams.width / (float) width;
                if (width < height) {
                    linearParams.width = (int) ((float) width * ((float) linearParams.height / (float) height));
                } else {
                    linearParams.height = (int) ((float) height * scale);
                }
                // Caching the result on the message lets a recycled row size itself on later binds
                // without reading the file again.
                data.paramsWidth = linearParams.width;
                data.paramsHeight = linearParams.height;
            }
        }
    }

}
