/* Stands in for Tencent IM's TIMElemType (IM SDK): the kinds of element the app's messages read. */
package com.tencent.imsdk;

public enum TIMElemType {
    Custom,
    Sound
}
