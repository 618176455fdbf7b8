/*
 * Callbacks a chat screen implements for its presenter layer: clearing, showing single or batched
 * messages, starting sends of text, image, voice and video, showing drafts and revoked messages,
 * and reporting send or load failures.
 */
package com.fenrimex.team.ybyh.ui.activity.imactivity.viewfeatures;

import android.text.Editable;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

public interface ChatView extends MvpView {
    /**
     * 发送消息前回调
     */
    void sending();

    public void clearAllMessage();

    public void showMessage(TIMMessage message);

    /**
     * List variant for showing several messages in one call, next to the single-message overload
     * above.
     */
    public void showMessage(List<TIMMessage> messages);

    /**
     * 发送图片
     */
    public void sendImage();

    public void getMessgeFaild();

    /**
     * 结束发送语音
     *
     * @param time 录制时长
     */
    public void endSendVoice(int time, String path);

    /**
     * 发送文本
     */
    void sendText(Editable text);

    public void sendVideo(String path, String firstPath, long duration);

    public void showToast(String message);

    /**
     * 显示消息草稿
     *
     * @param draft 消息草稿
     */
    void showDraft(TIMMessageDraft draft);

    /**
     * 发送失败回调
     *
     * @param code 错误码
     * @param desc 错误描述
     */
    void onSendMessageFail(int code, String desc, TIMMessage timMessage);

    /**
     * 显示消息已撤回
     *
     * @param locator 撤回消息定位符
     */
    void showRevokeMessage(TIMMessageLocator locator);

}
