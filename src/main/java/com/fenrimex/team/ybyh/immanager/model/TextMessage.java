/*
 * Builds outgoing text messages as a single custom element whose UTF-8 JSON carries the trimmed
 * text under info.text, along with the sender, peer and sign-level fields the other message types
 * share. CustomMessage wraps received text messages through the package-private constructor, and
 * Message.parseJson fills them. A second constructor rebuilds a TIMMessage from a saved draft's
 * elements.
 */
package com.fenrimex.team.ybyh.immanager.model;

import android.text.Editable;
import android.util.Log;

import com.fenrimex.team.ybyh.utils.HUtils;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本消息
 */
public class TextMessage extends Message {

    /**
     * Set by parseJson from info.text or by setContent; it stays null for draft-built messages
     * unless set.
     */
    private String content;

    /**
     * Copies each draft element, in order, into a fresh TIMMessage; the JSON fields and content
     * are not populated.
     */
    public TextMessage(TIMMessageDraft draft) {
        message = new TIMMessage();
        List<TIMElem> elems = draft.getElems();
        for (TIMElem e : elems) {
            message.addElement(e);
        }
    }

    TextMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * The text is trimmed first, so "  hi  " is sent as "hi". Returns null if UTF-8 encoding
     * throws, and a JSON failure sends an empty payload.
     */
    public static TIMMessage buildForSend(Editable content, String peerUserId, String peerUserName, String peerUserPhoto, String peerUserSignLevel, String peerUserSignName, String sourceType) {
        try {
            TIMMessage localMessage = new TIMMessage();
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(buildSendJson(content.toString().trim(), peerUserId, peerUserName, peerUserPhoto, peerUserSignLevel, peerUserSignName, sourceType).getBytes("utf-8"));
            localMessage.addElement(elem);
            return localMessage;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String buildSendJson(String content, String peerUserId, String peerUserName, String peerUserPhoto, String peerUserSignLevel, String peerUserSignName, String sourceType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgType", "msg_text");
            jsonObject.put("userId", HUtils.getUserMid());
            jsonObject.put("peerUserId", peerUserId);
            jsonObject.put("peerUserName", peerUserName);
            jsonObject.put("peerUserPhoto", peerUserPhoto);
            jsonObject.put("sourceType", sourceType);
            // friendMessage sources take the name and photo from the Cp getters; other sources use
            // the user's own.
            if ("friendMessage".equals(sourceType)) {
                jsonObject.put("userName", HUtils.getCpUserName());
                jsonObject.put("userPhoto", HUtils.getCpUserHead());
            } else {
                jsonObject.put("userName", HUtils.getUserName());
                jsonObject.put("userPhoto", HUtils.getUsetHead());
            }
            JSONObject json = new JSONObject();
            json.put("userSignLevel", HUtils.getLevele());
            json.put("userSignName", HUtils.getLevelName());
            json.put("peerUserSignLevel", peerUserSignLevel);
            json.put("peerUserSignName", peerUserSignName);
            jsonObject.put("levelName", json);
            JSONObject info = new JSONObject();
            info.put("text", content);
            jsonObject.put("info", info);
            // Milliseconds from System.currentTimeMillis(), written into the payload.
            jsonObject.put("timestamp", System.currentTimeMillis());
            Log.d("send#textmessage", jsonObject.toString());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("send#textmessage", "message json parse exception");
            return "";
        }
    }

    @Override
    public String getSummary() {
        // A revoked message shows the revoke notice; otherwise the summary is the text itself,
        // which is null if content was never set.
        String str = getRevokeSummary();
        if (str != null) {
            return str;
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

}
