/*
 * Stands in for Tencent IM's TIMMessage (IM SDK): a list of elements with its conversation, sender,
 * status, time (seconds) and an id unique in this process. A message made here is the user's own;
 * TIMManager makes the peer's received copy when it is sent.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong lastId = new AtomicLong();

    final List<TIMElem> elems = new ArrayList<>();
    TIMConversation conversation;
    boolean self = true;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    long timestamp = System.currentTimeMillis() / 1000;
    long uniqueId = lastId.incrementAndGet();

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    /** The element at i, or null past the end. */
    public TIMElem getElement(int i) {
        return i < elems.size() ? elems.get(i) : null;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public boolean isSelf() {
        return self;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public long timestamp() {
        return timestamp;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }
}
