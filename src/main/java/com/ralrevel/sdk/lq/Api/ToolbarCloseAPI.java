/*
 * Declares a smaller set of page-callable methods, each marked @JavascriptInterface so a WebView
 * can expose it to script.
 */
package com.ralrevel.sdk.lq.Api;

import android.webkit.JavascriptInterface;

public interface ToolbarCloseAPI {

    @JavascriptInterface
    int getAppStatus(String data);

    @JavascriptInterface
    void openUrl(String url);

    @JavascriptInterface
    void close();
    @JavascriptInterface
    void startApp();
}
