/* Stands in for Tencent IM's TIMMessageStatus (IM SDK): where a message stands. */
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending,
    SendSucc,
    SendFail,
    HasDeleted,
    HasRevoked
}
