package com.ralrevel.webview.view;

import com.ralrevel.webview.utils.LogUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 游戏页面的 WebChromeClient
 */
public class HWWebChromeClient extends WebChromeClient {

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        LogUtils.v("onReceivedTitle", title);
    }
}
