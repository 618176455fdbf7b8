/*
 * Static helpers that read and write strings and booleans in one private preferences file, opened
 * each time through the application context.
 */
package com.fenrimex.team.ybyh.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's values in one SharedPreferences file.
 */
public class SharedPrefHelper {
    private static final String PREF_NAME = "ybyh_pref";

    private static SharedPreferences getPref(Context context) {
        // Using the application context means callers may pass an Activity without the preferences
        // holding it.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background, but the new value is readable at once.
        getPref(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPref(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPref(context).getBoolean(key, defValue);
    }

    /**
     * All keys are removed in one editor and one apply. With no keys, apply runs with nothing
     * changed.
     */
    public static void remove(Context context, String... keys) {
        SharedPreferences.Editor editor = getPref(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
