/*
 * Keeps a conversation list view in step with the IM SDK. The constructor subscribes this
 * presenter to the MessageEvent and RefreshEvent singletons, and update() turns their
 * notifications into ConversationView calls. getConversation() loads the non-system conversations
 * and asks each one for its latest message. stop() has to be called when the screen goes away,
 * because the event singletons keep a reference to this presenter, and through it to the view,
 * until it is removed as an observer.
 */
package com.fenrimex.team.ybyh.ui.activity.imactivity.presenter;

import android.util.Log;

import com.fenrimex.team.ybyh.immanager.event.FriendshipEvent;
import com.fenrimex.team.ybyh.immanager.event.GroupEvent;
import com.fenrimex.team.ybyh.immanager.event.MessageEvent;
import com.fenrimex.team.ybyh.immanager.event.RefreshEvent;
import com.fenrimex.team.ybyh.ui.activity.imactivity.viewfeatures.ConversationView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ConversationPresenter implements Observer {
    private static final String TAG = "ConversationPresenter";



    private ConversationView view;

    /**
     * 构造函数
     */
    public ConversationPresenter(ConversationView view) {
        //注册消息监听
        MessageEvent.getInstance().addObserver(this);
        //注册刷新监听
        RefreshEvent.getInstance().addObserver(this);
        this.view = view;
    }

    /**
     * Undoes both constructor registrations, after which no pushed event reaches the view;
     * getConversation() and delConversation() do not depend on observers and keep working.
     */
    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Dispatches on which Observable fired; a MessageEvent payload that is not a TIMMessage is
        // ignored, and a pushed message is passed with isNewMsg true.
        if (observable instanceof MessageEvent) {
            //在会话列表中更新
            if (data instanceof TIMMessage) {
                TIMMessage message = (TIMMessage) data;
                view.updateMessage(message, true);
            }
        } else if (observable instanceof FriendshipEvent) {
            FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) data;
            switch (cmd.type){
            }
        } else if (observable instanceof GroupEvent) {
            // A GroupEvent DEL command carries the conversation identifier as a String in
            // cmd.data, and the view drops that row.
            GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
            switch (cmd.type){
                case DEL://删除群聊
                    view.removeConversation((String) cmd.data);
                    break;
            }
        } else if (observable instanceof RefreshEvent) {
            //群资料的修改删除刷新
            view.refresh();
        }
    }

    /**
     * 获取会话列表更新ui
     */
    public void getConversation() {
        List<TIMConversation> list = TIMManagerExt.getInstance().getConversationList();
        List<TIMConversation> result = new ArrayList<>();
        for (TIMConversation conversation : list) {
            // System-type conversations are skipped; every kept conversation goes into result
            // before its last message is requested, so the list given to initView does not wait on
            // those requests.
            if (conversation.getType() == TIMConversationType.System)
                continue;
            result.add(conversation);
            //获取最后一条消息
            TIMConversationExt conversationExt = new TIMConversationExt(conversation);
            // Asks for a single message; onSuccess forwards only the first element and only when
            // the list is non-empty, with isNewMsg false, while errors are just logged.
            conversationExt.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String msg) {
                    Log.e(TAG, "get message error" + msg);
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    if (timMessages.size() > 0)
                        view.updateMessage(timMessages.get(0), false);
                }
            });
        }
        // Runs once with the filtered list after the loop; the message callbacks above may arrive
        // after it and then update rows that are already shown.
        view.initView(result);
    }

    /**
     * Deletes the conversation and its local messages through the SDK and returns the SDK's
     * success flag as is; the view is not touched here.
     */
    public boolean delConversation(TIMConversationType type, String receiver) {
        return TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(type, receiver);
    }

}
