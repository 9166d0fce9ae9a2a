package com.ralrevel.sdk.lq.utils;

/**
 * 日志（同 LogUtils）
 */
public class Logs extends LogUtils {
}
