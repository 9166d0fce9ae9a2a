package com.ralrevel.sdk.lq.utils;

/**
 * 本地存储（同 SharedPreferencesUtils）
 */
public class AppSPreferencesUtils extends SharedPreferencesUtils {
}
