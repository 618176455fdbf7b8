/* Stands in for Tencent IM's TIMMessageListener (IM SDK): hears the messages the user receives. */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
