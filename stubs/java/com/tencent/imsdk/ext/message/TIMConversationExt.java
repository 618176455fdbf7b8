/* Stands in for Tencent IM's TIMConversationExt (IM SDK message extension): a conversation's history, unread count and draft. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callback) {
        conversation.getMessage(count, last, callback);
    }

    public void setReadMessage(TIMMessage last, TIMCallBack callback) {
        conversation.setReadMessage(last, callback);
    }

    public long getUnreadMessageNum() {
        return conversation.getUnreadMessageNum();
    }

    public boolean hasDraft() {
        return conversation.hasDraft();
    }

    public TIMMessageDraft getDraft() {
        return conversation.getDraft();
    }
}
