/*
 * Stands in for Tencent IM's TIMConversation (IM SDK): the chat with one peer. It names the peer
 * only; its messages, unread count and draft are those TIMManager keeps for the user logged in at
 * the time of each call, so one made before the login works after it.
 */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Sends to the peer: the message is Sending now, SendSucc or SendFail when the callback runs. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        TIMManager.getInstance().send(this, msg, callback);
    }

    /** Up to count stored messages older than last (all when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callback) {
        TIMManager.getInstance().history(this, count, last, callback);
    }

    /** Marks every received message of the chat read; the callback may be null. */
    public void setReadMessage(TIMMessage last, TIMCallBack callback) {
        TIMManager.getInstance().markRead(this, callback);
    }

    public long getUnreadMessageNum() {
        return TIMManager.getInstance().unread(this);
    }

    /** Nothing in the app saves a draft, so no chat holds one. */
    public boolean hasDraft() {
        return false;
    }

    public TIMMessageDraft getDraft() {
        return null;
    }
}
