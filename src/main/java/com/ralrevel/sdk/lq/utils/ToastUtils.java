package com.ralrevel.sdk.lq.utils;

/**
 * 吐司（同 com.ralrevel.webview.utils.ToastUtils）
 */
public class ToastUtils extends com.ralrevel.webview.utils.ToastUtils {
}
