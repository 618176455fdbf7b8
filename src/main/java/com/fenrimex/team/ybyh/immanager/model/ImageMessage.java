/*
 * Builds outgoing picture messages as a custom JSON element and holds a received picture's URL and
 * size. It also keeps a static map, shared by all instances, of image messages keyed by unique
 * message id; getImagelist turns that map into a list of original URLs ordered by id, with
 * duplicates removed. Received instances are made by CustomMessage through the package-private
 * constructor and filled by Message.parseJson.
 */
package com.fenrimex.team.ybyh.immanager.model;

import android.util.Log;

import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.HUtils;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片消息
 */

public class ImageMessage extends Message {

    /**
     * Width and height are kept as strings, matching the string values buildSendJson writes and
     * parseJson reads with getString.
     */
    private String imaW;// 宽度
    private String imaH; // 高度
    /**
     * URL taken from info.imgUrl_ORIGIN, exposed through getOrignalPath and setOrignalPath.
     */
    private String orignalUrl;// 原图url

    public int paramsWidth = -1;
    public int paramsHeight = -1;

    /**
     * Static, so every ImageMessage shares one map; adding a message whose id is already present
     * replaces the earlier entry.
     */
    public static HashMap<Long, Message> imageMessageMap = new HashMap<>();

    ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Returns null if UTF-8 encoding throws; a JSON failure yields an element with an empty
     * payload.
     */
    public static TIMMessage buildForSend(String imgUrl, int width, int height, String peerUserId, String peerUserName, String peerUserPhoto, String peerUserSignLevel, String peerUserSignName, String sourceType) {
        try {
            TIMMessage localMessage = new TIMMessage();
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(buildSendJson(imgUrl, width, height, peerUserId, peerUserName, peerUserPhoto, peerUserSignLevel, peerUserSignName, sourceType).getBytes("utf-8"));
            localMessage.addElement(elem);
            return localMessage;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String buildSendJson(String imgUrl, int width, int height, String peerUserId, String peerUserName, String peerUserPhoto, String peerUserSignLevel, String peerUserSignName, String sourceType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgType", "msg_picture");
            jsonObject.put("userId", HUtils.getUserMid());
            jsonObject.put("peerUserId", peerUserId);
            jsonObject.put("peerUserName", peerUserName);
            jsonObject.put("peerUserPhoto", peerUserPhoto);
            jsonObject.put("sourceType", sourceType);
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
            // All three URL keys receive the same value, so the original, thumbnail and large URLs
            // are identical in what this method sends.
            info.put("imgUrl_ORIGIN", imgUrl);// 原图url
            info.put("imgUrl_THUMB", imgUrl);// 缩略图url
            info.put("imgUrl_LARGE", imgUrl);// 大图url
            // Concatenating with "" stores the size as strings, so 640 becomes "640".
            info.put("imgWidth", width + "");// 图像宽度
            info.put("imgHeight", height + "");// 图像高度
            jsonObject.put("info", info);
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
        String str = getRevokeSummary();
        if (str != null) {
            return str;
        }
        return ApplicationUtil.getContext().getString(R.string.summary_image);
    }

    /**
     * 将接收的图片消息装载到集合中去。
     */
    public synchronized void addToImageMessageList(Message message) {
        // Null messages are ignored; an exception while reading the id is logged, and the message
        // is not added.
        if (message == null) return;
        try {
            imageMessageMap.put(message.getMessage().getMsgUniqueId(), message);
        } catch (Exception e) {
            Log.e("addtoimagelist", "put erro");
        }

    }

    /**
     * 返回图片的原始url的集合；
     */
    public ArrayList<String> getImagelist() {
        ArrayList<String> imagelist = new ArrayList<>();
        ArrayList<ImageMessage> imageMessagelist = new ArrayList<>();
        // Entries with null values are skipped; every other value is cast to ImageMessage, so the
        // map must hold only image messages. An empty map yields an empty list.
        for (Map.Entry<Long, Message> entry : imageMessageMap.entrySet()) {
            if (entry.getValue() != null) {
                Log.e("imagemessageid", entry.getValue().getMessage().getMsgUniqueId() + "");
                imageMessagelist.add((ImageMessage) entry.getValue());
            }
        }
        // 通过Collections.sort()对集合进行排序
        Collections.sort(imageMessagelist, new Comparator<Message>() {
            // Orders messages ascending by unique message id, so the URL list follows id order
            // rather than map order.
            @Override
            public int compare(Message o1, Message o2) {
                /**按消息唯一ID进行排序*/
                Long msgId1 = o1.getMessage().getMsgUniqueId();
                Long msgId2 = o2.getMessage().getMsgUniqueId();

                if (msgId1.equals(msgId2)) {
                    return msgId1.compareTo(msgId2);
                } else {
                    return msgId1.compareTo(msgId2);
                }

            }
        });

        /** 返回排序好的url*/
        for (ImageMessage message : imageMessagelist) {
            // A missing or empty URL is kept as an "" placeholder, so that message is not dropped
            // before deduplication.
            if (message.getOrignalPath() != null && !message.getOrignalPath().isEmpty()) {
                imagelist.add(message.getOrignalPath());
            } else {
                imagelist.add("");
            }

        }
        // Deduplication keeps only first occurrences, so repeated URLs and several empty
        // placeholders collapse and the result can be shorter than the message count:
        // ["a","","b","a",""] becomes ["a","","b"].
        imagelist = removeDuplicateWithOrder(imagelist);
        return imagelist;
    }

    /**
     * 去重方法
     */
    private ArrayList<String> removeDuplicateWithOrder(ArrayList<String> list) {
        // The HashSet records values already seen, while the separate list keeps their first-seen
        // order.
        Set set = new HashSet();
        ArrayList newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        // The input list is also overwritten with the deduplicated contents, although the method
        // returns the new list object.
        list.clear();
        list.addAll(newList);
        return newList;
    }

    public String getImaW() {
        return imaW;
    }

    public void setImaW(String imaW) {
        this.imaW = imaW;
    }

    public String getImaH() {
        return imaH;
    }

    public void setImaH(String imaH) {
        this.imaH = imaH;
    }

    public String getOrignalPath() {
        return orignalUrl;
    }

    public void setOrignalPath(String orignalPath) {
        this.orignalUrl = orignalPath;
    }
}
