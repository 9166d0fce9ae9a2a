package com.ralrevel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.ralrevel.sdk.lq.ContainerActivity;
import com.ralrevel.sdk.lq.H5Bridge;
import com.ralrevel.sdk.lq.utils.SharedPreferencesUtils;
import com.ralrevel.webview.SdkManager;
import com.ralrevel.webview.WebViewActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.StandInRunner;
import stubs.StandInServer;

/** Starts the app as Android does, against the stand-in server; one fresh app per test. */
@RunWith(StandInRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTestBase {

    /** The singletons and statics one app run leaves behind: a device starts each run without them. */
    private static final String[] STATICS = {"com.ralrevel.sdk.lq.RalrevelSdk#mHwSdk", "com.ralrevel.sdk.FDSDK#instance",
            "com.ralrevel.sdk.updata.ApkUpdata#instance", "com.ralrevel.sp.AccountMain#instance",
            "com.ralrevel.sp.AccountNumberMain#instance", "com.ralrevel.sdk.lq.view.FloatViewService#instance",
            "com.ralrevel.sdk.download.FileDownloadManager#instance", "com.ralrevel.sdk.lq.HWConstant#DIST_NAME",
            "com.ralrevel.sdk.lq.HWConstant#DIST_PATH"};

    protected Application app;
    protected ActivityController<WebViewActivity> gameController;
    protected WebViewActivity game;

    @Before
    public void prepareDevice() throws Exception {
        for (String entry : STATICS) {
            String[] parts = entry.split("#");
            Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        StandInServer.start();
        StandInServer.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f2b7c9d1e3a4b60");
    }

    /** Android creates the app; waits for its start-up reports and the stored switches. */
    protected Application createApp() {
        app = RuntimeEnvironment.getApplication();
        idleUntil(() -> SharedPreferencesUtils.getString(app, "sw_close", null) != null);
        return app;
    }

    /** The launcher screen as Android starts it; waits until init is done and the game page is loaded. */
    protected WebViewActivity startGame() {
        if (app == null) {
            createApp();
        }
        gameController = Robolectric.buildActivity(WebViewActivity.class).setup();
        game = gameController.get();
        idleUntil(() -> gameUrl() != null && gameUrl().startsWith(StandInServer.GAME_URL));
        return game;
    }

    protected String gameUrl() {
        return shadowOf(gameView()).getLastLoadedUrl();
    }

    protected android.webkit.WebView gameView() {
        return (android.webkit.WebView) game.mWebView.getView();
    }

    /** The object the game page calls as FDGame. */
    protected SdkManager fdGame() {
        return (SdkManager) shadowOf(gameView()).getJavascriptInterface("FDGame");
    }

    /** The channel page that the activity started last, created as Android would. */
    protected ContainerActivity openContainer(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no page was opened", intent != null
                && ContainerActivity.class.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    protected static String pageUrl(ContainerActivity container) {
        return shadowOf(container.getWebView()).getLastLoadedUrl();
    }

    /** The object the channel's pages call. */
    protected static H5Bridge bridge(ContainerActivity container) {
        return (H5Bridge) shadowOf(container.getWebView()).getJavascriptInterface(ContainerActivity.JS_NAME);
    }

    /** Game page login through the login page with the given user JSON; returns the login page. */
    protected ContainerActivity login(String user) {
        fdGame().login();
        idle();
        ContainerActivity page = openContainer(game);
        bridge(page).loginSuccess(user);
        idle();
        return page;
    }

    protected static String user(int uid, boolean tourist) {
        return "{\"uid\":" + uid + ",\"userName\":\"player" + uid + "\",\"mobile\":\"13800000000\",\"sessionId\":\"s" + uid
                + "\",\"isTourists\":" + tourist + "}";
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
