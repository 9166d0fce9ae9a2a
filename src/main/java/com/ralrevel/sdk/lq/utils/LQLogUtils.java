/*
 * Adds initLog, which turns the shared LogUtils flag on or off.
 */
package com.ralrevel.sdk.lq.utils;

/**
 * 日志（同 LogUtils），initLog 设置开关
 */
public class LQLogUtils extends LogUtils {

    public static void initLog(boolean debug) {
        isLog = debug;
    }
}
