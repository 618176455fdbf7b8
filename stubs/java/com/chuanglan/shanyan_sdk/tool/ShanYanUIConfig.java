/*
 * Stand-in for the Chuanglan (Shanyan) one-key login SDK's ShanYanUIConfig: the look of the
 * authorisation page. The stand-in shows no page, so the config holds nothing.
 */
package com.chuanglan.shanyan_sdk.tool;

public class ShanYanUIConfig {

    private ShanYanUIConfig() {
    }

    public static class Builder {

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}
