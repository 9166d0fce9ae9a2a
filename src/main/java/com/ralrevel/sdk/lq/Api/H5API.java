/*
 * Declares the native methods that page script in a WebView can call once an implementing object
 * is registered with addJavascriptInterface. Every method carries @JavascriptInterface, which on
 * Android 4.2 and later is what makes a method visible to script at all, so a new method added
 * without it cannot be called from the page. Methods returning String or int hand their value back
 * synchronously to the calling script, while void ones give the script undefined. Calls arrive on
 * the WebView's background bridge thread rather than the main thread, so implementations that
 * touch views must post that work to the UI thread.
 */
package com.ralrevel.sdk.lq.Api;

import android.webkit.JavascriptInterface;

public interface H5API {

    /**
     * toast框
     */
    @JavascriptInterface
    void toastApi(String data);

    @JavascriptInterface
    void Invite(String data);

    /**
     * 打开网页
     */
    @JavascriptInterface
    void openWebView(String url);

    /**
     * 设置APP信息
     */
    @JavascriptInterface
    void setItem(String key, String value);
    @JavascriptInterface
    void fullKeyBoard(String data);
    /**
     * 获取APP信息
     */
    @JavascriptInterface
    String getItem(String key);

    /**
     * 删除APP信息
     */
    @JavascriptInterface
    void removeItem(String key);

    /**
     * 清除APP信息
     */
    @JavascriptInterface
    void clear();

    /**
     * 发送服务器信息
     */
    @JavascriptInterface
    String sendConfigToH5();

    /**
     * 跳转游戏社区
     */
    @JavascriptInterface
    void toAppCommunity(String data);

    /**
     * 跳转客服中心
     */
    @JavascriptInterface
    void toCustomerService(String data);

    /**
     * 切换账号
     */
    @JavascriptInterface
    void ChangeAccount(String account);

    /**
     * 修改真实姓名
     */
    @JavascriptInterface
    void editName(String userId, String name);

    /**
     * 修改手机号
     */
    @JavascriptInterface
    void editPhone(String userId, String phone);




    @JavascriptInterface
    void loginSuccess(String data);

    @JavascriptInterface
    void Screenshot();

    @JavascriptInterface
    void downloadApk(String url);

    @JavascriptInterface
    String getUserNumberInfo();

    @JavascriptInterface
    void invoke(String url);

    @JavascriptInterface
    String getLastNumberInfo();

    @JavascriptInterface
    void logout();

    @JavascriptInterface
    void openUrl(String url);

    @JavascriptInterface
    String exitApp();

    @JavascriptInterface
    void copyText(String msg);

    @JavascriptInterface
    void honeRegistere();

    @JavascriptInterface
    void loginQQWC(String data);

    @JavascriptInterface
    void localStorageAccount(String data);

    @JavascriptInterface
    void localStorageNumberAccount(String data);

    @JavascriptInterface
    void delLocalAccount(String data);

    @JavascriptInterface
    void delLocalNuberAccount(String data);

    /**
     * The int parameter means the bridge converts the page's numeric argument to a Java int before
     * this method runs.
     */
    @JavascriptInterface
    void loadingHandler(int flag);

    @JavascriptInterface
    void switchLogin();

    @JavascriptInterface
    void close();

    @JavascriptInterface
    String getUserInfo();

    @JavascriptInterface
    String getLastInfo();

    /**
     * Returns an int, which reaches the calling script as a JavaScript number rather than as a
     * string.
     */
    @JavascriptInterface
    int getAppStatus(String appNo);

    @JavascriptInterface
    void startApp(String no);

    @JavascriptInterface
    void setHwUser();

    @JavascriptInterface
    void startTrack(String datas);
}
