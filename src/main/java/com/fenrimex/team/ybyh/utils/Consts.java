package com.fenrimex.team.ybyh.utils;

/**
 * App-wide constants: the backend address and the upload service account.
 */
public class Consts {
    /**
     * Address of the backend, without a trailing slash (request paths start with "/"). A setting:
     * the system property "ybyh.app_host" overrides the default.
     */
    public static String APP_HOST = System.getProperty("ybyh.app_host", "http://127.0.0.1:8080");

    //又拍云上传的操作员、密码和空间名
    public static final String OPERATER = "ybyh";
    /**
     * Operator, password and space must match one account on the upload service, or uploads are
     * refused.
     */
    public static final String PASSWORD = "ybyh_upload";
    public static final String SPACE = "ybyh-files";
}
