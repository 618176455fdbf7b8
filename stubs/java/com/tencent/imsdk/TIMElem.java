/* Stands in for Tencent IM's TIMElem (IM SDK): one element of a message. */
package com.tencent.imsdk;

public class TIMElem {
    protected TIMElemType type;

    public TIMElemType getType() {
        return type;
    }
}
