/*
 * Conversation list entry backed by an SDK conversation plus the most recent Message, which the
 * caller supplies through setLastMessage. Name, avatar and level text all come from that message.
 * When the message isSelf they are read from its peer fields, otherwise from its sender fields.
 * Summary and time also weigh any unsent draft held by the SDK conversation. Without a last
 * message, most getters fall back to an empty string, "未知" or 0.
 */
package com.fenrimex.team.ybyh.immanager.chatmodel;

import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.immanager.model.Message;
import com.fenrimex.team.ybyh.immanager.model.TextMessage;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;

public class NomalConversation extends Conversation {
    private TIMConversation conversation;//腾讯会话
    private Message mLastMessage;//最后一条消息体
    /**
     * Copies the SDK type and peer into the base-class fields that equals, hashCode and
     * getIdentify rely on.
     */
    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        type = conversation.getType();
        identify = conversation.getPeer();
    }

    public void setLastMessage(Message message) {
        mLastMessage = message;
    }

    @Override
    public String getAvatar() {
        if (mLastMessage == null) {
            return "";
        }
        // isSelf selects the peer photo, otherwise the sender photo; getName and the three level
        // getters make the same choice.
        if (mLastMessage.isSelf()) {
            return mLastMessage.getPeerUserPhoto();
        } else {
            return mLastMessage.getUserPhoto();
        }
    }

    @Override
    public void setAvater(String faceUrl) {
        if (mLastMessage == null) {
            return;
        }
        // With isSelf both the peer photo and the sender photo are overwritten; otherwise only the
        // sender photo changes.
        if (mLastMessage.isSelf()) {
            mLastMessage.setPeerUserPhoto(faceUrl);
        }
        mLastMessage.setUserPhoto(faceUrl);
    }

    @Override
    public String getLastMessageSummary() {
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (ext.hasDraft()) {
            TextMessage m = new TextMessage(ext.getDraft());
            // A draft wins only when strictly newer than the last message. With the message at
            // 1000, a draft at 900 or 1000 shows the message summary, but a draft at 1100 shows
            // the draft label plus the draft text. With a draft and no message, the draft is
            // shown.
            if (mLastMessage != null && mLastMessage.getMessage().timestamp() >= ext.getDraft().getTimestamp()) {
                return mLastMessage.getSummary();
            }
            return ApplicationUtil.getContext().getString(R.string.conversation_draft) + m.getSummary();
        }
        if (mLastMessage == null) {
            return "";
        }
        return mLastMessage.getSummary();
    }

    @Override
    public String getName() {
        if (mLastMessage == null) {
            return "未知";
        }
        if (mLastMessage.isSelf()) {
            return mLastMessage.getPeerUserName();
        } else {
            return mLastMessage.getUserName();
        }
    }

    @Override
    public void setName(String name) {
        if (mLastMessage == null) {
            return;
        }
        if (mLastMessage.isSelf()) {
            mLastMessage.setPeerUserName(name);
        }
        // As with the avatar, the sender name is set in both branches and the peer name is set
        // only for isSelf.
        mLastMessage.setUserName(name);
    }

    @Override
    public long getUnreadNum() {
        // Yields 0 instead of querying the SDK when no conversation is held.
        if (conversation == null) {
            return 0;
        }
        return new TIMConversationExt(conversation).getUnreadMessageNum();
    }

    @Override
    public void readAllMessage() {
        if (conversation != null) {
            new TIMConversationExt(conversation).setReadMessage(null, null);
        }
    }

    @Override
    public long getLastMessageTime() {
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (ext.hasDraft()) {
            // Uses the same comparison as the summary, so the sort time matches the text shown.
            // With neither a draft nor a message it returns 0, which places the entry last under
            // compareTo.
            if (mLastMessage != null && mLastMessage.getMessage().timestamp() >= ext.getDraft().getTimestamp()) {
                return mLastMessage.getMessage().timestamp();
            }
            return ext.getDraft().getTimestamp();
        }
        if (mLastMessage == null) {
            return 0;
        }
        return mLastMessage.getMessage().timestamp();
    }

    /**
     * Reads the type from the SDK conversation, not from the cached base-class field.
     */
    public TIMConversationType getType() {
        return conversation.getType();
    }


    @Override
    public String getUserLevel() {
        if (mLastMessage == null) {
            return "";
        }
        if (mLastMessage.isSelf()) {
            // Joins level and sign name with a space; string concatenation turns a null part into
            // the text "null".
            return mLastMessage.getPeerUserSignLevel() + " " + mLastMessage.getPeerUserSignName();
        } else {
            return mLastMessage.getUserSignLevel() + " " + mLastMessage.getUserSignName();
        }
    }

    @Override
    public String getUserLevelL() {
        if (mLastMessage == null) {
            return "";
        }
        if (mLastMessage.isSelf()) {
            return mLastMessage.getPeerUserSignLevel();
        } else {
            return mLastMessage.getUserSignLevel();
        }
    }

    @Override
    public String getUserLevelN() {
        if (mLastMessage == null) {
            return "";
        }
        if (mLastMessage.isSelf()) {
            return mLastMessage.getPeerUserSignName();
        } else {
            return mLastMessage.getUserSignName();
        }
    }

    public boolean isCpMessage() {
        // Putting the constant first lets a null source type yield false instead of throwing.
        if (mLastMessage != null && "friendMessage".equals(mLastMessage.getSourceType())) {
            return true;
        }
        return false;
    }
}
