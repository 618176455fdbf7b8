/*
 * Builds outgoing voice messages as a single custom element carrying a UTF-8 JSON payload, and
 * holds the voice URL and length that Message.parseJson fills in when a message is received.
 * buildForSend delegates to buildSendJson, which writes the current user's identity, the peer's
 * fields, both sign levels, and the voice info under "info". Received messages are created through
 * the package-private constructor by CustomMessage, which then calls parseJson to populate path
 * and duration.
 */
package com.fenrimex.team.ybyh.immanager.model;

import android.util.Log;

import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音消息类
 */
public class AudioMessage extends Message {

    /**
     * Voice length in seconds, parsed from the string form of info.voiceSecond; 0 until parseJson
     * sets it.
     */
    private long duration;
    /**
     * Voice URL read from info.voiceUrl.
     */
    private String path;


    /**
     * Package-private, so only code in this package, such as CustomMessage, wraps a received
     * TIMMessage; the JSON fields stay empty until parseJson runs.
     */
    AudioMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Returns null if UTF-8 encoding throws; if building the JSON fails, the element is still
     * added with an empty payload, because buildSendJson then returns "".
     */
    public static TIMMessage buildForSend(String voiceUrl, long voiceSecond, String peerUserId, String peerUserName, String peerUserPhoto, String peerUserSignLevel, String peerUserSignName, String sourceType) {
        try {
            TIMMessage localMessage = new TIMMessage();
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(buildSendJson(voiceUrl, voiceSecond, peerUserId, peerUserName, peerUserPhoto,  peerUserSignLevel,  peerUserSignName,  sourceType).getBytes("utf-8"));
            localMessage.addElement(elem);
            return localMessage;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String buildSendJson(String voiceUrl, long voiceSecond, String peerUserId, String peerUserName, String peerUserPhoto, String peerUserSignLevel, String peerUserSignName, String sourceType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgType", "msg_voice");
            jsonObject.put("userId", HUtils.getUserMid());
            // For the "friendMessage" source, the sender name and photo come from the Cp getters;
            // every other source uses the user's own name and head image.
            if ("friendMessage".equals(sourceType)) {
                jsonObject.put("userName", HUtils.getCpUserName());
                jsonObject.put("userPhoto", HUtils.getCpUserHead());
            } else {
                jsonObject.put("userName", HUtils.getUserName());
                jsonObject.put("userPhoto", HUtils.getUsetHead());
            }
            jsonObject.put("peerUserId", peerUserId);
            jsonObject.put("peerUserName", peerUserName);
            jsonObject.put("peerUserPhoto", peerUserPhoto);
            jsonObject.put("sourceType", sourceType);
            JSONObject json = new JSONObject();
            json.put("userSignLevel", HUtils.getLevele());
            json.put("userSignName", HUtils.getLevelName());
            json.put("peerUserSignLevel", peerUserSignLevel);
            json.put("peerUserSignName", peerUserSignName);
            // Both sides' sign levels are nested under "levelName", the key parseJson reads back
            // through MessageModel.getLevelName().
            jsonObject.put("levelName", json);
            JSONObject info = new JSONObject();
            info.put("voiceUrl", voiceUrl);
            // Stored as a number, but the parser reads it with getString and Long.parseLong, so 12
            // goes out as 12, comes back as "12", then becomes 12L.
            info.put("voiceSecond", voiceSecond);// 时间，秒
            jsonObject.put("info", info);
            // Milliseconds from System.currentTimeMillis().
            jsonObject.put("timestamp", System.currentTimeMillis());
            Log.d("send#imagemessage", jsonObject.toString());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("send#imagemessage", "message json parse exception");
            return "";
        }
    }

    @Override
    public String getSummary() {
        // A revoked message shows the revoke notice instead of the voice summary resource.
        String str = getRevokeSummary();
        if (str != null) {
            return str;
        }
        return ApplicationUtil.getContext().getString(R.string.summary_voice);
    }


    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
