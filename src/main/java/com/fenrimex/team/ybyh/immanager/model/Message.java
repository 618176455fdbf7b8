/*
 * Base for every chat message: it wraps the SDK TIMMessage and holds the sender, peer, source and
 * sign-level fields decoded from the custom JSON payload. parseJson fills those common fields
 * through Gson and MessageModel, then uses org.json to read the per-type "info" block into the
 * matching subclass setters, so each subclass must be created to match msgType. It also decides
 * whether a time label shows above a bubble by comparing a message's timestamp with the previous
 * one's. It builds the revoke summary that subclasses return before their own.
 */
package com.fenrimex.team.ybyh.immanager.model;

import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.ybyh.immanager.adapters.ChatHolder;
import com.fenrimex.team.ybyh.immanager.util.TimeUtil;
import com.fenrimex.team.ybyh.utils.netutil.BstRequestClient;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

import org.json.JSONObject;

/**
 * 聊天信息的抽象类，自定义消息类型需要继承该类
 */
public abstract class Message {

    protected final String TAG = "Message";
    /**
     * Public and set by subclass constructors; most methods here dereference it, so it must be
     * non-null once the object is in use.
     */
    public TIMMessage message;
    /**
     * Set only by setHasTime; false until then, so the time label stays hidden.
     */
    private boolean hasTime;

    //json字段
    private String msgType;
    private String userId;
    private String userName;
    private String peerUserId;
    private String peerUserName;
    private String userPhoto;
    private String peerUserPhoto;
    private String sourceType;
    private String userSignLevel;
    private String userSignName;
    private String peerUserSignLevel;
    private String peerUserSignName;

    public Message() {

    }

    /**
     * 获取最后一条消息的摘要，用于创建会话列表中对该会话最后一条消息的展示
     *
     * @return 消息摘要
     */
    public abstract String getSummary();

    public TIMMessage getMessage() {
        return message;
    }

    public void setBubbleView(ChatHolder holder) {
        // The ChatHolder variant shows the relative time description, while the TextView variant
        // below shows the chat time string; both hide the view unless hasTime is set.
        holder.systemMessage.setText(TimeUtil.getTimeDiffDesc(message.timestamp()));
        holder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
    }

    public void setBubbleView(TextView textView) {
        textView.setText(TimeUtil.getChatTimeStr(message.timestamp()));
        textView.setVisibility(hasTime ? View.VISIBLE : View.GONE);
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    String getRevokeSummary() {
        // Only a revoked status produces a summary; otherwise null tells the subclass to use its
        // own.
        if (message.status() == TIMMessageStatus.HasRevoked) {
            // The prefix is the userName decoded from the JSON, via getSender.
            return getSender() + "撤回了一条消息";
        }
        return null;
    }

    public void setHasTime(TIMMessage preMessage) {
        // A message with no predecessor always shows its time.
        if (preMessage == null) {
            hasTime = true;
        } else {
            // The time shows only when the gap exceeds 300 units of timestamp(): 1000 after 700
            // gives 300 and hides it, while 1000 after 699 gives 301 and shows it.
            hasTime = (message.timestamp() - preMessage.timestamp() > 5 * 60) ? true : false;
        }
    }

    public String getSender() {
        // Returns the JSON userName, which the build methods take from the Cp getters for
        // friendMessage sources.
        return userName;
    }

    /**
     * Any failure, such as bad JSON, a missing key or a cast mismatch, is printed, and the fields
     * not yet assigned keep their earlier values.
     */
    public void parseJson(byte[] data, Message msg) {
        try {
            String str = new String(data, "UTF-8");
            Gson gson = BstRequestClient.getInstance().getGson();
            MessageModel messageResponse = gson.fromJson(str, MessageModel.class);
            msg.msgType = messageResponse.getMsgType();
            msg.userId = messageResponse.getUserId();
            msg.userName = messageResponse.getUserName();
            msg.peerUserId = messageResponse.getPeerUserId();
            msg.peerUserName = messageResponse.getPeerUserName();
            msg.userPhoto = messageResponse.getUserPhoto();
            msg.peerUserPhoto = messageResponse.getPeerUserPhoto();
            msg.sourceType = messageResponse.getSourceType();
            // If getLevelName() returns null, the resulting exception is caught below, and neither
            // the sign fields nor the info block are read.
            msg.userSignLevel = messageResponse.getLevelName().getUserSignLevel();
            msg.userSignName = messageResponse.getLevelName().getUserSignName();
            msg.peerUserSignLevel = messageResponse.getLevelName().getPeerUserSignLevel();
            msg.peerUserSignName = messageResponse.getLevelName().getPeerUserSignName();

            JSONObject json = new JSONObject(str);
            // Switches on this object's msgType, not msg's, so callers must pass the receiver
            // itself as msg, as CustomMessage does; the cast in each case must match the subclass
            // actually created.
            switch (msgType) {
                case "msg_text":
                    // The text is read from info.text.
                    JSONObject jsonObject = json.getJSONObject("info");
                    ((TextMessage) msg).setContent(jsonObject.getString("text"));
                    break;
                case "msg_picture":
                    JSONObject jsonObject_p = json.getJSONObject("info");
                    ((ImageMessage) msg).setOrignalPath(jsonObject_p.getString("imgUrl_ORIGIN"));
                    ((ImageMessage) msg).setImaW(jsonObject_p.getString("imgWidth"));
                    ((ImageMessage) msg).setImaH(jsonObject_p.getString("imgHeight"));
                    break;
                // voiceSecond is read as a string and parsed, so a numeric 12 becomes "12" and
                // then 12L; a non-integer value such as 12.5 throws and is caught.
                case "msg_voice":
                    JSONObject jsonObject_v = json.getJSONObject("info");
                    ((AudioMessage) msg).setPath(jsonObject_v.getString("voiceUrl"));
                    ((AudioMessage) msg).setDuration(Long.parseLong(jsonObject_v.getString("voiceSecond")));
                    break;
                case "msg_video":
                    JSONObject jsonObject_vd = json.getJSONObject("info");
                    ((VideoMessage) msg).setFilePath(jsonObject_vd.getString("videoUrl"));
                    ((VideoMessage) msg).setFirstFramePath(jsonObject_vd.getString("videoFm"));
                    ((VideoMessage) msg).setVideoDuration(jsonObject_vd.getString("videoSecond"));
                    // The local frame and video paths are read only for messages this client sent;
                    // a missing key there still ends parsing through the catch.
                    if (msg.isSelf()) {
                        ((VideoMessage) msg).setLocalFirstFrame(jsonObject_vd.getString("localfmm"));
                        ((VideoMessage) msg).setLocalVideo(jsonObject_vd.getString("localvp"));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getUserSignLevel() {
        return userSignLevel;
    }

    public void setUserSignLevel(String userSignLevel) {
        this.userSignLevel = userSignLevel;
    }

    public String getUserSignName() {
        return userSignName;
    }

    public void setUserSignName(String userSignName) {
        this.userSignName = userSignName;
    }

    public String getPeerUserSignLevel() {
        return peerUserSignLevel;
    }

    public void setPeerUserSignLevel(String peerUserSignLevel) {
        this.peerUserSignLevel = peerUserSignLevel;
    }

    public String getPeerUserSignName() {
        return peerUserSignName;
    }

    public void setPeerUserSignName(String peerUserSignName) {
        this.peerUserSignName = peerUserSignName;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPeerUserId() {
        return peerUserId;
    }

    public void setPeerUserId(String peerUserId) {
        this.peerUserId = peerUserId;
    }

    public String getPeerUserName() {
        return peerUserName;
    }

    public void setPeerUserName(String peerUserName) {
        this.peerUserName = peerUserName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getPeerUserPhoto() {
        return peerUserPhoto;
    }

    public void setPeerUserPhoto(String peerUserPhoto) {
        this.peerUserPhoto = peerUserPhoto;
    }

    public boolean isCp() {
        // True only for the "friendMessage" source, the same value the build methods check to pick
        // the Cp name and photo.
        if ("friendMessage".equals(sourceType)) {
            return true;
        } else {
            return false;
        }

    }

}
