/*
 * Stand-in for the Bugly upgrade SDK's UpgradeInfo: the new version that Bugly's server announces.
 */
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public String title;
    public String newFeature;
    public int versionCode;
    public String versionName;
    public String apkUrl;
    /** 1 recommended, 2 forced. */
    public int upgradeType;
}
