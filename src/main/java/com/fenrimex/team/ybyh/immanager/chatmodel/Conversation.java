/*
 * Abstract base for one entry in a chat conversation list, identified by its SDK conversation type
 * and its peer id. Subclasses supply the display data: avatar, name, unread count, last-message
 * summary and time, and user-level text. equals and hashCode depend only on the concrete class,
 * the peer id and the type. compareTo orders entries by last-message time, newest first, so a
 * sorted list shows the most recent chats on top.
 */
package com.fenrimex.team.ybyh.immanager.chatmodel;

import com.tencent.imsdk.TIMConversationType;

public abstract class Conversation implements Comparable {
    protected TIMConversationType type;//会话类型
    protected String identify;    //会话对方id
    protected String name;        //会话对方名称

    public Conversation() {

    }

    abstract public String getAvatar();

    abstract public void setAvater(String faceUrl);

    abstract public String getName();

    abstract public void setName(String name);

    abstract public long getUnreadNum();

    abstract public void readAllMessage();

    abstract public String getLastMessageSummary();

    abstract public long getLastMessageTime();

    abstract public String getUserLevel();

    abstract public String getUserLevelL();

    abstract public String getUserLevelN();

    public String getIdentify() {
        return identify;
    }

    @Override
    public boolean equals(Object v) {
        boolean ret = false;
        if (this == v) ret = true;
        else if (v != null) {
            if (getClass() == v.getClass()) {
                Conversation temp = (Conversation) v;
                // identify must be non-null before equals or hashCode is called, or they throw
                // NullPointerException; matching also requires the same concrete subclass.
                if (this.identify.equals(temp.identify) && this.type == temp.type) ret = true;
            }
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, so equal entries hash alike in sets
        // and maps.
        return this.identify.hashCode() * 31 + this.type.hashCode();
    }

    @Override
    public int compareTo(Object o) {
        if (o instanceof Conversation) {
            // Example: this at 100 and the other at 200 gives 100, so it returns 1 and this entry
            // sorts after the newer one. A non-Conversation argument throws ClassCastException.
            long time = ((Conversation) o).getLastMessageTime() - this.getLastMessageTime();
            if (time > 0) {
                return 1;
            } else if (time < 0) {
                return -1;
            }
        } else {
            throw new ClassCastException();
        }
        return 0;
    }
}
