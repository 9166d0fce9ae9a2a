/*
 * Writes Android log lines under one tag, joining the given strings with spaces, but only while
 * the static isLog flag is true; logUrl and logResponse format their text through i.
 */
package com.ralrevel.sdk.lq.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

/**
 * 渠道 SDK 的日志，Logs 与 LQLogUtils 同用这一个开关
 */
public class LogUtils {

    protected static final String TAG = "RalrevelSdk";

    /**
     * Starts true, so logging stays on until LQLogUtils.initLog(false) runs; every subclass shares
     * this one static field.
     */
    protected static boolean isLog = true;

    public static void i(String... msgs) {
        if (isLog) {
            Log.i(TAG, TextUtils.join(" ", msgs));
        }
    }

    public static void v(String... msgs) {
        if (isLog) {
            Log.v(TAG, TextUtils.join(" ", msgs));
        }
    }

    public static void e(String... msgs) {
        if (isLog) {
            Log.e(TAG, TextUtils.join(" ", msgs));
        }
    }

    public static void logUrl(String tag, String url) {
        i(tag, "请求地址:", url);
    }

    public static void logUrl(String tag, String url, Map<String, String> params) {
        i(tag, "请求地址:", url, "参数:", String.valueOf(params));
    }

    public static void logResponse(String tag, String response) {
        i(tag, "返回:", response);
    }
}
