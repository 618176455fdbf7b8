package com.fenrimex.team.ybyh.immanager.event;

/** 消息类型
 */
public enum MessageType {
    /**
     * Kinds of chat message; TYPING carries chat state rather than content.
     */
    MSG_TEXT,//文本消息
    MSG_IMAGE,//图片消息
    MSG_AUDIO,//语音消息
    MSG_VIDEO,//视频消息
    TYPING,//聊天状态
    INVALID;//无效消息
}
