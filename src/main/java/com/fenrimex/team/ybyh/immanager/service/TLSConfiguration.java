package com.fenrimex.team.ybyh.immanager.service;

/**
 * Settings of the account (TLS) part of IM: the app id, the account type and the request timeout.
 */
public class TLSConfiguration {

    /**
     * Static: one setting for the whole process, and the last setter call wins.
     */
    private static long sdkAppid;
    private static int accountType;
    private static int timeout;

    /**
     * Only static setters, so no instances.
     */
    private TLSConfiguration() {

    }

    public static void setSdkAppid(long appid) {
        sdkAppid = appid;
    }

    public static void setAccountType(int type) {
        accountType = type;
    }

    public static void setTimeout(int time) {
        timeout = time;
    }
}
