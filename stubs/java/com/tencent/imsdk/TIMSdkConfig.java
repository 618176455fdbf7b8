/* Stands in for Tencent IM's TIMSdkConfig (IM SDK): the app id TIMManager.init is given. */
package com.tencent.imsdk;

public class TIMSdkConfig {
    private final int sdkAppId;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }
}
