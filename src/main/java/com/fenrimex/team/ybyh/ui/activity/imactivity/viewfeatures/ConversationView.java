/*
 * Callbacks the conversation presenter drives: a full list once, per-message row updates, a full
 * refresh, and removal of a conversation by its identifier.
 */
package com.fenrimex.team.ybyh.ui.activity.imactivity.viewfeatures;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

public interface ConversationView extends MvpView {

    /**
     * @param conversations 初始化会话列表
     */
    void initView(List<TIMConversation> conversations);

    /**
     * 有新消息时调用
     * isNewMsg false的时候 是上一条消息需要通过这个消息获取会话名称等内容
     */
    void updateMessage(TIMMessage message,boolean isNewMsg);
    /**
     * 刷新会话
     */
    void refresh();

    /**
     * 退群删除会话
     */
    void removeConversation(String id);

}
