/*
 * Reads and writes one private preferences file through the application context, so callers
 * passing different Context objects all share the same file.
 */
package com.ralrevel.sdk.lq.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 渠道 SDK 的本地存储
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "HWSdkConfig";

    public static SharedPreferences getPreference(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreference(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // commit writes synchronously and blocks the caller until the value is stored; its boolean
        // result is ignored here and in setBoolean.
        getPreference(context).edit().putString(key, value).commit();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreference(context).edit().putBoolean(key, value).commit();
    }
}
