package com.fenrimex.team.ybyh.ui.activity.imactivity.presenter;

import android.util.Log;

import com.fenrimex.team.ybyh.immanager.event.MessageEvent;
import com.fenrimex.team.ybyh.ui.activity.imactivity.viewfeatures.ChatView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Presenter of the chat screen: sends its messages in the conversation with the peer, loads the
 * history a page at a time (newest first), marks it read, and shows the messages of this
 * conversation that MessageEvent passes on: sent ones as they go out, received ones as they come.
 */
public class ChatPresenter implements Observer {
    private static final String TAG = "ChatPresenter";
    /**
     * Messages per history page.
     */
    private static final int LAST_MESSAGE_NUM = 20;

    private final ChatView view;
    private final TIMConversation conversation;
    /**
     * Keeps loads from overlapping; both callbacks clear it.
     */
    private boolean isGettingMessage = false;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        // One conversation for the whole life of the presenter.
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /**
     * Listens for messages, loads the newest page of history and shows a saved draft.
     */
    public void start() {
        // Registers before the first load so no message is missed; stop must be called to
        // unregister, or MessageEvent keeps a reference to this presenter and its view.
        MessageEvent.getInstance().addObserver(this);
        getMessage(null);
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        if (conversationExt.hasDraft()) {
            view.showDraft(conversationExt.getDraft());
        }
    }

    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
    }

    /**
     * The message shows at once as Sending; the result redraws it, or reports the failure.
     */
    public void sendMessage(final TIMMessage message) {
        view.sending();
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "send message error " + code + " " + desc);
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                // Null tells observers only to redraw; update passes it on as showMessage(null).
                MessageEvent.getInstance().onNewMessage(null);
            }
        });
        // Posted right after the send call so the message shows as Sending before the result
        // arrives.
        MessageEvent.getInstance().onNewMessage(message);
    }

    /**
     * The page of history before message (the newest page when null); one load at a time.
     */
    public void getMessage(TIMMessage message) {
        // A call while a load runs is dropped, not queued.
        if (isGettingMessage) {
            return;
        }
        isGettingMessage = true;
        new TIMConversationExt(conversation).getMessage(LAST_MESSAGE_NUM, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                isGettingMessage = false;
                Log.e(TAG, "get message error " + desc);
                view.getMessgeFaild();
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                isGettingMessage = false;
                view.showMessage(timMessages);
            }
        });
    }

    public void readMessages() {
        new TIMConversationExt(conversation).setReadMessage(null, null);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!(observable instanceof MessageEvent)) {
            return;
        }
        if (data == null) {
            view.showMessage((TIMMessage) null);
        } else if (data instanceof TIMMessage) {
            TIMMessage message = (TIMMessage) data;
            TIMConversation from = message.getConversation();
            // Both type and peer must match; messages of other conversations are ignored. A
            // message shown here is marked read at once.
            if (from.getType() == conversation.getType() && from.getPeer().equals(conversation.getPeer())) {
                view.showMessage(message);
                readMessages();
            }
        }
    }
}
