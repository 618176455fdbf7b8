/* Stands in for Tencent IM's TIMConversationType (IM SDK): one-to-one chats and system notices. */
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C,
    System
}
