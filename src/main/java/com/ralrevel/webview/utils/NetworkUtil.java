package com.ralrevel.webview.utils;

public class NetworkUtil {

    /**
     * 当前是否有网络
     */
    public static boolean isNetworkConnected() {
        return AppUtils.isNetWorkAvailable();
    }
}
