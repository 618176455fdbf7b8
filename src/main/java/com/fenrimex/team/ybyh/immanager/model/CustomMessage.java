/*
 * Decodes an incoming custom element as UTF-8 JSON, maps its msgType string to a MessageType, and
 * creates the matching Message subclass, which then fills itself from the same bytes via
 * parseJson. getParseMessage reads element 0 and handles text, picture, voice and video;
 * getParseMessage_v reads element 1 and handles voice only. Each path sets the type field through
 * parseType before switching on it, and any exception along the way ends in a null return.
 */
package com.fenrimex.team.ybyh.immanager.model;

import android.util.Log;

import com.fenrimex.team.ybyh.immanager.event.MessageType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;

/**
 * 自定义消息对象，解析自定义消息并转换为具体的消息类型
 */
public class CustomMessage extends Message {

    private String TAG = getClass().getSimpleName();
    /**
     * Set by parseType during a parse call; starts null on a fresh instance.
     */
    private MessageType type;

    CustomMessage() {
    }

    public Message getParseMessage(TIMMessage message) {
        try {
            TIMMessage timMessage = message;
            // Element 0 must be a TIMCustomElem; any other element type throws ClassCastException,
            // which is caught below and gives null.
            TIMElem timElem = timMessage.getElement(0);
            TIMCustomElem timCustomElem = (TIMCustomElem) timElem;
            byte[] data = timCustomElem.getData();
            String str = new String(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(str);
            String msgType = jsonObject.getString("msgType");
            // An unrecognised msgType leaves type null on a fresh instance, so the switch throws
            // NullPointerException and the catch returns null.
            parseType(msgType);
            switch (type) {
                case MSG_TEXT:
                    TextMessage textMessage = new TextMessage(timMessage);
                    // The new object is passed as both receiver and target because parseJson
                    // switches on the receiver's own msgType right after setting it on the target.
                    textMessage.parseJson(data, textMessage);

                    return textMessage;
                case MSG_IMAGE:
                    ImageMessage imageMessage = new ImageMessage(timMessage);
                    imageMessage.parseJson(data, imageMessage);

                    return imageMessage;
                case MSG_AUDIO:
                    AudioMessage audioMessage = new AudioMessage(timMessage);
                    audioMessage.parseJson(data, audioMessage);

                    return audioMessage;
                case MSG_VIDEO:
                    VideoMessage videoMessage = new VideoMessage(timMessage);
                    videoMessage.parseJson(data, videoMessage);
                    return videoMessage;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "message parse json error");
        }
        return null;
    }

    public Message getParseMessage_v(TIMMessage message) {
        try {
            TIMMessage timMessage = message;
            // MessageFactory routes here when element 0 is a Sound element, so the JSON is read
            // from element 1.
            TIMElem timElem = timMessage.getElement(1);
            TIMCustomElem timCustomElem = (TIMCustomElem) timElem;
            byte[] data = timCustomElem.getData();
            String str = new String(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(str);
            String msgType = jsonObject.getString("msgType");
            parseType(msgType);
            switch (type) {
                // Only voice is recognised here; any other known type falls to default and returns
                // null.
                case MSG_AUDIO:
                    AudioMessage audioMessage = new AudioMessage(timMessage);
                    audioMessage.parseJson(data, audioMessage);

                    return audioMessage;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "message parse json error");
        }
        return null;
    }

    private void parseType(String msgType) {
        // Keys must match the msgType values the buildSendJson methods write, for example
        // "msg_picture" maps to MSG_IMAGE.
        switch (msgType) {
            case "msg_text":
                type = MessageType.MSG_TEXT;
                break;
            case "msg_voice":
                type = MessageType.MSG_AUDIO;
                break;
            case "msg_picture":
                type = MessageType.MSG_IMAGE;
                break;
            case "msg_video":
                type = MessageType.MSG_VIDEO;
                break;
        }
    }

    @Override
    public String getSummary() {

        // Returns null; summaries come from the subclasses that getParseMessage returns.
        return null;
    }


}
