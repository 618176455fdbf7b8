/*
 * Binds a text chat message into a list row. It loads a circular avatar: the current user's head
 * when the holder is for sent rows, otherwise the message's photo. Sent rows also show a sending
 * spinner or failure icon from the SDK status. It then sets the message body and gives the message
 * the system-message text view. onBind casts to TextMessage, so this holder must be bound only to
 * text messages.
 */
package com.fenrimex.team.ybyh.immanager.imholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.imwedge.TextViewFixTouchConsume;
import com.fenrimex.team.ybyh.immanager.model.Message;
import com.fenrimex.team.ybyh.immanager.model.TextMessage;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.fenrimex.team.ybyh.utils.ImageUtil;

public class TxtViewHolder<MESSAGE extends Message> extends BaseMessageViewHolder<MESSAGE> {

    private final TextViewFixTouchConsume messageContent;
    private final TextView systemMessage;
    private final ProgressBar sendStatus;
    private final ImageView message_state_failed;
    private final ImageView user_portrait;
    private final RelativeLayout rl_xuanze;
    private final ImageView iv_xuanze;
    private final TextView mDisplayNameTv;
    private boolean mIsSender;

    public TxtViewHolder(View itemView, boolean isSender) {
        super(itemView);
        mIsSender = isSender;
        rl_xuanze = (RelativeLayout) itemView.findViewById(R.id.rl_xuanze);
        iv_xuanze = (ImageView) itemView.findViewById(R.id.iv_xuanze);
        user_portrait = (ImageView) itemView.findViewById(R.id.user_portrait);
        message_state_failed = (ImageView) itemView.findViewById(R.id.sendError);
        sendStatus = (ProgressBar) itemView.findViewById(R.id.sending);
        messageContent = (TextViewFixTouchConsume) itemView.findViewById(R.id.message_content);
        systemMessage = (TextView)itemView. findViewById(R.id.systemMessage);
        mDisplayNameTv = (TextView)itemView. findViewById(R.id.name);
    }
    @Override
    public void onBind(MESSAGE data) {
        TextMessage textMessageBean = (TextMessage)data;
        if(mIsSender){
            // Only sent rows have send status to show, so received rows skip this.
            setSendStatus((TextMessage) data);
            ImageUtil.loadCircleImage(mContext,HUtils.getUsetHead(),user_portrait);
        }else{

            ImageUtil.loadCircleImage(mContext,textMessageBean.getUserPhoto(),user_portrait);
        }
        //设置消息内容，即消息body
        messageContent.setText(textMessageBean.getContent());
        // Passes the systemMessage view to the message, which decides what to show there.
        data.setBubbleView(systemMessage);
    }

    /**
     * Sending shows the spinner, success hides both views, and failure shows the error icon; any
     * other status leaves both views unchanged.
     */
    private void setSendStatus(TextMessage data) {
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
}
