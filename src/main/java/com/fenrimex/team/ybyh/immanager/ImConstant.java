/*
 * Keeps the IM SDK app id and account type as fixed constants.
 */
package com.fenrimex.team.ybyh.immanager;

public class ImConstant {

    public static final int SDK_APPID = 0;

    public static final int ACCOUNT_TYPE = 30624;

}
