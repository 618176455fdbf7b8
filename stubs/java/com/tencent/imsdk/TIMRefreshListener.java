/* Stands in for Tencent IM's TIMRefreshListener (IM SDK): called once a login has synced the user's data. */
package com.tencent.imsdk;

public interface TIMRefreshListener {
    void onRefresh();
}
