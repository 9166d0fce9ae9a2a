/*
 * Full-screen activity that hosts the game page in an X5 web view and connects it to the game SDK.
 * onCreate sets up the window and builds the web view through initWebView. It then exposes
 * SdkManager to page scripts as FDGame, picks a cache mode from the network state and syncs
 * cookies. webViewLoadUrl later loads the entry page with the app and sub IDs as query parameters.
 * Lifecycle events, activity results, new intents and Back presses are forwarded to FDGameCenter.
 * The web view client hands four URL prefixes to external apps and loads every other URL itself.
 */
package com.ralrevel.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralrevel.sdk.FDGameCenter;
import com.ralrevel.sdk.FDSDK;
import com.ralrevel.webview.constant.HWConstant;
import com.ralrevel.webview.utils.LogUtils;
import com.ralrevel.webview.utils.NetOnlineListener;
import com.ralrevel.webview.utils.NetworkUtil;
import com.ralrevel.webview.utils.ToastUtils;
import com.ralrevel.webview.utils.X5WebView;
import com.ralrevel.webview.view.HWWebChromeClient;
import com.ralrevel.wswd.R;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivity extends Activity {

    /**
     * Log tag passed to FDSDK.log for each message this activity writes.
     */
    private String TAG = "WebViewActivity";
    /**
     * Created in onCreate and registered on the web view as the JavaScript object named FDGame, so
     * page scripts can call into it.
     */
    private SdkManager sdkManager;
    /**
     * Built in initWebView, so every later use, including webViewLoadUrl, assumes onCreate has
     * already run.
     */
    public X5WebView mWebView;
    /**
     * Container from the layout that receives the web view; it must be looked up before
     * initWebView runs.
     */
    private ViewGroup mViewParent;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the press (ACTION_DOWN) of Back is reported, so one press notifies FDGameCenter
        // once rather than again on release. The event still goes on to super, from where an
        // unconsumed Back reaches onKeyDown, which also calls FDGameCenter.exit().
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            FDGameCenter.onBackPressed();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FDSDK.log(TAG, "onActivityResult(); requestCode:" + requestCode + ",resultCode:"+resultCode);
        // Results are forwarded to FDGameCenter before super, so the SDK sees every result
        // returned to this activity, whatever its request code.
        FDGameCenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags, the no-title feature and the pixel format are set before
        // super.onCreate and setContentView, because the framework rejects requestWindowFeature
        // once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // 设置系统状态栏颜色（5.0以上版本才可用）
        try {
            // The status bar colour API exists only from API 21; any exception is printed and
            // ignored so startup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Orientation starts unspecified and is locked to landscape only when FDGameCenter reports
        // exactly "landscape"; any other value leaves it free.
        if (FDGameCenter.getOrientation().equals("landscape")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        // Hardware acceleration is requested at window level; a parse or flag failure is printed
        // and startup continues.
        try {
            // 开启硬件加速
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_webview);

        // initWebView adds the new web view to this container, so it has to be found first.
        mViewParent = (ViewGroup) findViewById(R.id.webView1);
        initWebView();

        // The JavaScript bridge is added only after initWebView, because mWebView does not exist
        // before that call.
        sdkManager = new SdkManager(WebViewActivity.this);
        mWebView.addJavascriptInterface(sdkManager, "FDGame");
        // 设置网络缓存模式
        // 进网络回调监听
        NetOnlineListener listener = new NetOnlineListener();
        // With a network connected, the cache mode changes only through the listener's callbacks:
        // normal loading when online, cache first when offline. With no network at startup, cache
        // first is set at once so pages stored earlier can still load.
        if (NetworkUtil.isNetworkConnected()) {// 判断网络
            listener.setnetListener(new NetOnlineListener.NetCallBack() {
                @Override
                public void netOnline() {
                    mWebView.getSettings().setCacheMode(
                            WebSettings.LOAD_DEFAULT);
                }

                @Override
                public void netOffline() {
                    mWebView.getSettings().setCacheMode(
                            WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            });
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // createInstance must run before getInstance; sync then writes the cookies held in memory
        // to storage.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onDestroy() {
        FDSDK.log(TAG,"onDestroy();");
        // The SDK is told first, then the web view is destroyed before super.onDestroy, with a
        // null check in case onCreate never built it.
        FDGameCenter.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        FDSDK.log(TAG,"onKeyDown();");
        // Back is consumed here: returning true skips the default finish(), and leaving the game
        // is handed to FDGameCenter.exit().
        if (keyCode == KeyEvent.KEYCODE_BACK){
            FDSDK.log(TAG,"exit();");
            FDGameCenter.exit();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // This callback and the lifecycle callbacks below each forward to the matching
        // FDGameCenter method before calling super.
        FDGameCenter.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        FDGameCenter.onPause();
        super.onPause();
    }

    @Override
    public void onRestart() {
        FDGameCenter.onRestart();
        super.onRestart();
    }

    @Override
    public void onResume() {
        FDGameCenter.onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        FDGameCenter.onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        FDGameCenter.onStop();
        super.onStop();
    }

    private void initWebView()
    {
        // The null second argument is the attribute set, since the view is built in code instead
        // of being inflated from the layout.
        mWebView = new X5WebView(this, null);
        // Remote debugging of page content is switched on for API 19 and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            mWebView.setWebContentsDebuggingEnabled(true);
        }
        // mWebViewClient is a field initialiser, so it already exists once the activity is
        // constructed, before onCreate gets here.
        mWebView.setWebViewClient(mWebViewClient);// 设置WebViewClient
        mWebView.setWebChromeClient(new HWWebChromeClient());
        mWebView.requestFocusFromTouch();
        //去除黑边
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");// 设置字符编码
        webSettings.setJavaScriptEnabled(true);// 开启JavaScript支持
        webSettings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode fits the page's declared width to the screen.
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。
        webSettings.setLoadWithOverviewMode(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // webview能否支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDatabaseEnabled(true);
        // Web databases go in the app-private "database" directory from getDir, and the app cache
        // goes in the app's cache directory.
        String dir = this.getApplicationContext()
                .getDir("database", MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        webSettings.setGeolocationEnabled(true);
        // The cap is 8 * 1024 * 1024 = 8,388,608 bytes.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);// 缓存文件最大值
        String appCachePath = this.getApplicationContext().getCacheDir()
                .getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);

        webSettings.setAllowFileAccess(true);// 启用或禁用WebView访问文件数据
        webSettings.setAppCacheEnabled(true);// 开启缓存
        // Matching the parent in both directions makes the page fill the whole container.
        mViewParent.addView(mWebView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        FDSDK.log(TAG,"initWebView");
    }

    /**
     * Decides per URL whether navigation stays in the web view or goes to another app; it is
     * created together with the activity.
     */
    private WebViewClient mWebViewClient=new WebViewClient(){


        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            FDSDK.log(TAG, "shouldOverrideUrlLoading: url = " + url);

            // Every branch returns true, so the web view never navigates on its own. Ordinary URLs
            // are loaded explicitly with loadUrl, and a null view or empty URL is simply dropped.
            if (webView == null || TextUtils.isEmpty(url)) {
                return true;
            } else if (url.startsWith("weixin://wap/pay?")) {
                // 微信支付
                startView(url, "未安装微信");
                FDSDK.log(TAG, "拉起微信");
            } else if (url.startsWith("alipays://platformapi/startApp?")) {
                // 阿里支付
                startView(url, "未安装支付宝");
                FDSDK.log(TAG, "打开阿里支付");
            } else if (url.startsWith("tel:")) {
                // 手机支付
                startView(url, "无法拨打电话");
                FDSDK.log(TAG, "手机支付");
            } else if (url.startsWith("mqqwpa://im/chat")) {
                // QQ支付
                FDSDK.log(TAG, "QQ支付");
                // This scheme is checked with resolveActivity instead of by catching an exception.
                // Whether or not an app opens it, the URL is then also passed to the web view.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    ToastUtils.showShortToast("未安装QQ");
                }
                webView.loadUrl(url);
            } else {
                // Any other URL, such as another page of the game, stays inside this web view.
                webView.loadUrl(url);
            }
            return true;
        }

    };

    /**
     * 交给系统打开链接，没有能打开的应用时提示 failToast
     */
    private void startView(String url, String failToast) {
        // Only ActivityNotFoundException is caught: when no installed app handles the scheme, the
        // user sees failToast instead of a crash.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(failToast);
        }
    }

    /**
     * Can be called from any thread: the load is posted to the UI thread, which web view methods
     * require.
     */
    public void webViewLoadUrl()
    {
        //在UI线程执行
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With an app ID of 100 and a sub ID of 2, this gives the entry URL followed by
                // "?gameId=100&subId=2".
                String url = HWConstant.url +"?gameId=" + FDSDK.getInstance().getAppID()+"&subId="+FDSDK.getInstance().getSubId();
                LogUtils.i("webview loadUrl", TextUtils.isEmpty(url)?"null":url);
                mWebView.loadUrl(url);
            }
        });
    }
}
