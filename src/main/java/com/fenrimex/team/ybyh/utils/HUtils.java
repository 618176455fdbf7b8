package com.fenrimex.team.ybyh.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fenrimex.team.ybyh.ApplicationUtil;

import java.security.SecureRandom;

/**
 * The stored login state, user fields and location values, read from the keys that login,
 * profile and location code write through SharedPrefHelper. A missing value reads as "".
 */
public class HUtils {
    /**
     * 62 characters. Sixteen of them give about 95 bits (16 × log2 62).
     */
    private static final String RAND_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The keys a login writes; clearLoginInfo removes them. */
    private static final String[] LOGIN_KEYS = {"token_user", "mid_user", "name_user", "avater_user", "sex_user",
            "user_nike_name", "user_point", "user_group_id", "user_group_identify", "user_group_name",
            "user_userphone", "user_is_bind_phone", "user_birthday", "user_type", "agent_id", "agent_status"};

    private static Context context() {
        return ApplicationUtil.getContext();
    }

    private static String get(String key) {
        // A missing key reads as "".
        return SharedPrefHelper.getString(context(), key, "");
    }

    public static boolean isLogin() {
        // Logged in means a non-empty token. The "isLogin" boolean is not read here.
        return !TextUtils.isEmpty(getToken());
    }

    public static void clearLoginInfo() {
        // Only the login keys go. Store, location, agreement and first-location values stay after
        // logout.
        SharedPrefHelper.remove(context(), LOGIN_KEYS);
        // For readers of the "isLogin" flag; isLogin() goes by the token alone.
        SharedPrefHelper.putBoolean(context(), "isLogin", false);
    }

    public static String getToken() {
        return get("token_user");
    }

    public static String getUserMid() {
        return get("mid_user");
    }

    public static String getUserName() {
        return get("name_user");
    }

    public static String getUserNickName() {
        return get("user_nike_name");
    }

    public static String getUsetHead() {
        return get("avater_user");
    }

    public static String getUserSex() {
        return get("sex_user");
    }

    public static String getBirthday() {
        return get("user_birthday");
    }

    public static String getUserType() {
        return get("user_type");
    }

    public static String getPoint() {
        return get("user_point");
    }

    /** The bound phone number. */
    public static String getBindPhone() {
        return get("user_userphone");
    }

    /** "1" when the account has a bound phone. */
    public static String getIsBindPhone() {
        return get("user_is_bind_phone");
    }

    public static String getAgentId() {
        return get("agent_id");
    }

    public static String getAgentStatus() {
        return get("agent_status");
    }

    public static String getUserGroupIdentify() {
        return get("user_group_identify");
    }

    /** The user's level (user group) id, sent with chat messages. */
    public static String getLevele() {
        return get("user_group_id");
    }

    /** The user's level (user group) name, sent with chat messages. */
    public static String getLevelName() {
        return get("user_group_name");
    }

    /** Name shown with messages sent in a friend chat: the nickname. */
    public static String getCpUserName() {
        // The same key as getUserNickName, so the two always agree.
        return get("user_nike_name");
    }

    /** Head image shown with messages sent in a friend chat. */
    public static String getCpUserHead() {
        // The same key as getUsetHead.
        return get("avater_user");
    }

    /** The IM sign of the user; nothing stores one yet, so it reads "". */
    public static String getUserSign() {
        return get("user_sign");
    }

    /** The store chosen for the home page. */
    public static String getStoreId() {
        return get("store_id");
    }

    /** Area code of the current (located) position. */
    public static String getCurAreaCode() {
        // The located position's keys (…_current) are kept apart from the selected area's
        // (…_select).
        return get("area_code_loc_current");
    }

    public static String getLocAreaCurrent() {
        return get("district_loc_current");
    }

    public static String getLocCityCurrent() {
        return get("city_loc_current");
    }

    public static String getLocPrivinceCurrent() {
        return get("province_loc_current");
    }

    /** Area code of the selected area (located or picked from the city list). */
    public static String getLocAreacodeSelect() {
        return get("area_code_loc_select");
    }

    public static String getLocAreaSelect() {
        return get("district_loc_select");
    }

    public static String getLatLocSelect() {
        // Latitude and longitude as stored text; "" when none is stored, so parse with care.
        return get("lat_loc_select");
    }

    public static String getLongLocSelect() {
        return get("lng_loc_select");
    }

    /** True until the first location has been handled. */
    public static boolean getFirstLocation() {
        // Missing key reads true.
        return SharedPrefHelper.getBoolean(context(), "is_first_location", true);
    }

    /** True once the user agreement has been accepted. */
    public static boolean getUserAgreement() {
        // Missing key reads false, so a fresh install has not accepted.
        return SharedPrefHelper.getBoolean(context(), "user_agreement", false);
    }

    /** A random string of 16 letters and digits. */
    public static String getRandString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // nextInt(62) picks each character evenly.
            sb.append(RAND_CHARS.charAt(RANDOM.nextInt(RAND_CHARS.length())));
        }
        return sb.toString();
    }
}
