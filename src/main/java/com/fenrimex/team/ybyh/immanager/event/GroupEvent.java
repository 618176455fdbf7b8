package com.fenrimex.team.ybyh.immanager.event;

import java.util.Observable;

/**
 * Changes of IM groups; DEL carries the id of the deleted group as data. The app has no IM groups,
 * so nothing is posted here.
 */
public class GroupEvent extends Observable {

    public static class NotifyCmd {
        public NotifyType type;
        public Object data;
    }

    public enum NotifyType {
        /**
         * The only kind. GroupEvent has no shared instance, so each object keeps its own
         * observers.
         */
        DEL
    }
}
