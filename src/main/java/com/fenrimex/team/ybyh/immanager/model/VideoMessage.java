/*
 * Wraps an IM message that carries a video as JSON in a custom element. buildForSend takes the
 * JSON from buildSendJson, encodes it as UTF-8 and puts it in a new message. The JSON holds the
 * sender and peer, their levels under levelName, the video under info and a timestamp. The path,
 * first-frame, duration and local fields are filled from outside through setters. showVideo opens
 * a URL in an app that plays video, and getSummary gives the text for the list.
 */
package com.fenrimex.team.ybyh.immanager.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频消息
 */
public class VideoMessage extends Message {

    private String filePath;// 视频url
    private String firstFramePath;// 首帧url
    private String videoDuration;// 时长，毫秒
    private String localFirstFrame;// 发送方本地首帧
    private String localVideo;// 发送方本地视频

    /**
     * Public and -1 by default; nothing in this class sets them.
     */
    public int paramsWidth = -1;
    public int paramsHeight = -1;

    /**
     * Package-private, so only code in the model package wraps a message this way.
     */
    VideoMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * The null return is reached only on UnsupportedEncodingException, which Java runtimes never
     * throw for utf-8, since every one supports it.
     */
    public static TIMMessage buildForSend(String videoUrl, String videoFm, long videoDuration, String localFm, String peerUserId, String peerUserName, String peerUserPhoto, String peerUserSignLevel, String peerUserSignName, String sourceType) {
        try {
            TIMMessage localMessage = new TIMMessage();
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(buildSendJson(videoUrl, videoFm, videoDuration, localFm, peerUserId, peerUserName, peerUserPhoto, peerUserSignLevel, peerUserSignName, sourceType).getBytes("utf-8"));
            localMessage.addElement(elem);
            return localMessage;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String buildSendJson(String videoUrl, String videoFm, long videoDuration, String localFm, String peerUserId, String peerUserName, String peerUserPhoto, String peerUserSignLevel, String peerUserSignName, String sourceType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgType", "msg_video");
            jsonObject.put("userId", HUtils.getUserMid());
            jsonObject.put("peerUserId", peerUserId);
            jsonObject.put("peerUserName", peerUserName);
            jsonObject.put("peerUserPhoto", peerUserPhoto);
            jsonObject.put("sourceType", sourceType);
            // For friendMessage the sender is named with getCpUserName and getCpUserHead; for
            // every other source type, with the user's own name and avatar.
            if ("friendMessage".equals(sourceType)) {
                jsonObject.put("userName", HUtils.getCpUserName());
                jsonObject.put("userPhoto", HUtils.getCpUserHead());
            } else {
                jsonObject.put("userName", HUtils.getUserName());
                jsonObject.put("userPhoto", HUtils.getUsetHead());
            }
            // levelName nests the sender's level from HUtils and the peer's as passed in, with the
            // same keys as MessageModel.LevelName.
            JSONObject json = new JSONObject();
            json.put("userSignLevel", HUtils.getLevele());
            json.put("userSignName", HUtils.getLevelName());
            json.put("peerUserSignLevel", peerUserSignLevel);
            json.put("peerUserSignName", peerUserSignName);
            jsonObject.put("levelName", json);
            // Receivers find the video under these info keys; MessageModel has no info field, so
            // it does not read them.
            JSONObject info = new JSONObject();
            info.put("videoUrl", videoUrl);
            info.put("videoFm", videoFm);
            info.put("videoSecond", videoDuration);// 时长，毫秒
            info.put("localfmm", localFm);
            jsonObject.put("info", info);
            // The sender's clock in ms at build time.
            jsonObject.put("timestamp", System.currentTimeMillis());
            Log.d("send#videomessage", jsonObject.toString());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("send#videomessage", "message json parse exception");
            return "";
        }
    }

    /**
     * Hands the video to the device's player.
     */
    public void showVideo(String videoPath, String firstFramePath, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoPath), "video/*");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以播放视频的应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getSummary() {
        // A non-null revoke summary from Message takes the place of the fixed video text.
        String str = getRevokeSummary();
        if (str != null) {
            return str;
        }
        return ApplicationUtil.getContext().getString(R.string.summary_video);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFirstFramePath() {
        return firstFramePath;
    }

    public void setFirstFramePath(String firstFramePath) {
        this.firstFramePath = firstFramePath;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getLocalFirstFrame() {
        return localFirstFrame;
    }

    public void setLocalFirstFrame(String localFirstFrame) {
        this.localFirstFrame = localFirstFrame;
    }

    public String getLocalVideo() {
        return localVideo;
    }

    public void setLocalVideo(String localVideo) {
        this.localVideo = localVideo;
    }
}
