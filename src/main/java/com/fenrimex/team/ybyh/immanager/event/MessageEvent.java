package com.fenrimex.team.ybyh.immanager.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * Passes each message to its observers (the conversation list, the open chat, push): those the user
 * receives, and those the app sends, through onNewMessage. A null message means that messages
 * already shown changed, e.g. their send status.
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static MessageEvent instance;
    /**
     * Keeps a second init, on the next login, from adding this listener again, which would pass
     * every message twice.
     */
    private boolean listening;

    private MessageEvent() {

    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            instance = new MessageEvent();
        }
        return instance;
    }

    /**
     * Starts hearing the messages the IM user receives; called with the login's config.
     */
    public TIMUserConfig init(TIMUserConfig config) {
        if (!listening) {
            TIMManager.getInstance().addMessageListener(this);
            listening = true;
        }
        return config;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage item : list) {
            // Observable skips notifyObservers unless setChanged was called before it, so it runs
            // once per message.
            setChanged();
            notifyObservers(item);
        }
        // Returns false, so later listeners added to the SDK still get the batch.
        return false;
    }

    /**
     * A message sent, or with a changed status (null), is passed on as a received one is.
     */
    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }

    /**
     * After a logout: the next getInstance starts afresh for the next user. Observers already
     * attached keep hearing the messages through this one.
     */
    public void clear() {
        // Only the static reference is dropped. The new instance starts with listening false, so
        // its init registers it with the SDK.
        instance = null;
    }
}
