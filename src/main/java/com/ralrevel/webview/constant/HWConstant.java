/*
 * Compile-time constants: a log switch and the entry page address that the web view loads.
 */
package com.ralrevel.webview.constant;

public class HWConstant {

	/** 日志开关 **/
    public static final boolean isLog = true;

    /** WebView入口 **/
    public static final String url = "http://cdn.game.example/h5/html/game.html";
}
