/*
 * Stands in for Tencent IM's TIMManager (IM SDK), which needs Tencent's cloud. Login takes the
 * user's id; every user's conversations and messages are kept in memory in this process. A sent
 * message is stored with its status in the sender's conversation and, as an unread received
 * message, in the peer's conversation with the sender; the peer's registered message listeners
 * hear it at the peer's next login. Sending without a login fails, as the SDK's does (6014).
 * Callbacks run on the main thread, as the SDK's do.
 */
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;

    private static final TIMManager instance = new TIMManager();

    /** One chat of one user. */
    private static class Box {
        final List<TIMMessage> messages = new ArrayList<>();
        long unread;
    }

    private boolean initialised;
    private String loginUser;
    private TIMUserConfig userConfig;
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    /** user id -> (chat key -> chat) */
    private final Map<String, Map<String, Box>> boxes = new LinkedHashMap<>();
    /** user id -> messages received while away, heard by the listeners at the next login */
    private final Map<String, List<TIMMessage>> pending = new LinkedHashMap<>();

    public static TIMManager getInstance() {
        return instance;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        initialised = true;
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    /**
     * userSig is ignored, so any non-empty identifier logs in, while the real SDK has Tencent's
     * server verify the signature and fails the login when it does not match the user.
     */
    public void login(final String identifier, String userSig, final TIMCallBack callBack) {
        if (!initialised) {
            post(() -> callBack.onError(ERR_SDK_NOT_INITIALIZED, "sdk not initialized"));
            return;
        }
        if (identifier == null || identifier.isEmpty()) {
            post(() -> callBack.onError(ERR_INVALID_PARAMETERS, "invalid identifier"));
            return;
        }
        loginUser = identifier;
        post(() -> {
            callBack.onSuccess();
            if (userConfig != null && userConfig.getRefreshListener() != null) {
                userConfig.getRefreshListener().onRefresh();
            }
            List<TIMMessage> received = pending.remove(identifier);
            if (received != null && identifier.equals(loginUser)) {
                for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
                    listener.onNewMessages(received);
                }
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        loginUser = null;
        if (callBack != null) {
            post(callBack::onSuccess);
        }
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + ":" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /** The logged-in user's conversations; none without a login. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        if (loginUser != null && boxes.containsKey(loginUser)) {
            for (String key : boxes.get(loginUser).keySet()) {
                list.add(conversations.get(key));
            }
        }
        return list;
    }

    /** Removes the logged-in user's conversation and its messages. */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return loginUser != null && boxes.containsKey(loginUser) && boxes.get(loginUser).remove(type + ":" + peer) != null;
    }

    void send(final TIMConversation conversation, final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        msg.conversation = conversation;
        msg.self = true;
        msg.status = TIMMessageStatus.Sending;
        final String user = loginUser;
        if (user == null) {
            post(() -> {
                msg.status = TIMMessageStatus.SendFail;
                callBack.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in");
            });
            return;
        }
        msg.timestamp = System.currentTimeMillis() / 1000;
        Box mine = box(user, conversation, true);
        if (!mine.messages.contains(msg)) {
            mine.messages.add(msg);
        }
        post(() -> {
            msg.status = TIMMessageStatus.SendSucc;
            String peer = conversation.getPeer();
            if (conversation.getType() == TIMConversationType.C2C && !peer.equals(user)) {
                TIMMessage copy = new TIMMessage();
                copy.elems.addAll(msg.elems);
                copy.conversation = getConversation(TIMConversationType.C2C, user);
                copy.self = false;
                copy.status = TIMMessageStatus.SendSucc;
                copy.timestamp = msg.timestamp;
                copy.uniqueId = msg.uniqueId;
                Box theirs = box(peer, copy.conversation, true);
                theirs.messages.add(copy);
                theirs.unread++;
                List<TIMMessage> away = pending.get(peer);
                if (away == null) {
                    away = new ArrayList<>();
                    pending.put(peer, away);
                }
                away.add(copy);
            }
            callBack.onSuccess(msg);
        });
    }

    /**
     * Only this process's memory is read, so a chat holds just what was sent since the process
     * started, unlike the real SDK, whose getMessage also fetches older messages stored on
     * Tencent's server.
     */
    void history(TIMConversation conversation, final int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> callBack) {
        if (loginUser == null) {
            post(() -> callBack.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        Box box = box(loginUser, conversation, false);
        final List<TIMMessage> page = new ArrayList<>();
        if (box != null) {
            int end = last == null ? box.messages.size() : box.messages.indexOf(last);
            for (int i = end - 1; i >= 0 && page.size() < count; i--) {
                page.add(box.messages.get(i));
            }
        }
        post(() -> callBack.onSuccess(page));
    }

    void markRead(TIMConversation conversation, final TIMCallBack callBack) {
        Box box = loginUser == null ? null : box(loginUser, conversation, false);
        if (box != null) {
            box.unread = 0;
        }
        if (callBack != null) {
            post(callBack::onSuccess);
        }
    }

    long unread(TIMConversation conversation) {
        Box box = loginUser == null ? null : box(loginUser, conversation, false);
        return box == null ? 0 : box.unread;
    }

    private Box box(String user, TIMConversation conversation, boolean create) {
        Map<String, Box> mine = boxes.get(user);
        if (mine == null) {
            if (!create) return null;
            mine = new LinkedHashMap<>();
            boxes.put(user, mine);
        }
        String key = conversation.getType() + ":" + conversation.getPeer();
        Box box = mine.get(key);
        if (box == null && create) {
            box = new Box();
            mine.put(key, box);
        }
        return box;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
