/*
 * Stand-in for the Umeng share SDK's UMShareConfig: share and sign-in settings.
 */
package com.umeng.socialize;

public class UMShareConfig {
    boolean needAuthOnGetUserInfo;

    /** True: the next sign-in asks the user again instead of reusing the last authorisation. */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        this.needAuthOnGetUserInfo = need;
        return this;
    }
}
