package com.fenrimex.team.ybyh.immanager.event;

import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * Changes of the IM friend lists. The app keeps no friend lists in IM, so init adds no listener to
 * the login's config and nothing is posted here.
 */
public class FriendshipEvent extends Observable {

    private static FriendshipEvent instance;

    private FriendshipEvent() {

    }

    public static FriendshipEvent getInstance() {
        if (instance == null) {
            instance = new FriendshipEvent();
        }
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        // Hands the config back unchanged. No listener is added, so observers here are never
        // notified.
        return config;
    }

    public static class NotifyCmd {
        public NotifyType type;
    }

    /**
     * Empty, so NotifyCmd.type can only ever be null.
     */
    public enum NotifyType {
    }
}
