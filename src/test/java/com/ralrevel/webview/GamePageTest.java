package com.ralrevel.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import com.ralrevel.AppTestBase;
import com.ralrevel.sdk.lq.ContainerActivity;
import com.ralrevel.sdk.lq.RalrevelSdk;
import com.ralrevel.sdk.lq.view.HWDialog;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

public class GamePageTest extends AppTestBase {

    private static final String ORDER = "{\"productName\":\"60 gems\",\"productDesc\":\"gems\",\"price\":600,\"roleId\":\"r9\","
            + "\"roleName\":\"Hero\",\"serverId\":\"3\",\"orderID\":\"CP-1\",\"extension\":\"ext\"}";

    private static String md5(String text) throws Exception {
        // The digest is hashed from the UTF-8 bytes, so Chinese role names sign the same way the
        // app must sign them.
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, d) reads the digest as positive and %032x pads it back to 32 hex digits. A
        // digest whose first byte is 0 would otherwise lose its leading zeros.
        return String.format("%032x", new BigInteger(1, d));
    }

    private static Map<String, String> form(String body) {
        // A TreeMap sorts the keys alphabetically, which is the order the signature checks below
        // rely on.
        Map<String, String> map = new TreeMap<>();
        for (String pair : body.split("&")) {
            // Splitting at the first '=' only keeps any '=' inside a value. Every pair in the body
            // must hold an '=', or kv[1] does not exist.
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void tap(Dialog dialog, String tag) {
        // The button is found by its view tag in the dialog's own window, not in the activity's
        // views.
        dialog.getWindow().getDecorView().findViewWithTag(tag).performClick();
        // Clicks usually post their effects, so the looper is run before the caller asserts.
        idle();
    }

    private HWDialog exitDialog() {
        // Showing the dialog may be posted, so the looper runs before the latest dialog is read.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HWDialog && dialog.isShowing());
        return (HWDialog) dialog;
    }

    @Test
    public void logoutSendsTheGamePageBack() {
        startGame();
        login(user(7, false));
        // Two history entries give the WebView something to go back to; logout is expected to step
        // back exactly once and clear the SDK's user.
        shadowOf(gameView()).pushEntryToHistory(gameUrl());
        shadowOf(gameView()).pushEntryToHistory(StandInServer.GAME_URL + "#battle");
        fdGame().logout();
        idle();
        assertEquals(1, shadowOf(gameView()).getGoBackInvocations());
        assertNull(RalrevelSdk.getInstance().getUser());
    }

    @Test
    public void exitConfirmedFinishesTheGame() {
        startGame();
        fdGame().exit();
        tap(exitDialog(), "hw_ok");
        assertTrue(game.isFinishing());
    }

    @Test
    public void backKeyAsksToExitAndCancelKeepsTheGame() {
        startGame();
        // Both the down and the up event are sent, as a real key press would, and the exit
        // question must follow.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        tap(exitDialog(), "hw_cancel");
        // A key the game does not handle must return false so Android still gets it.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(game.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void exitPageWhenSwitchedOnClosesOrExitsAndIsSkippedOffline() {
        // With the close switch on, exit opens an HTML exit page in a ContainerActivity instead of
        // the native dialog.
        StandInServer.setSwitch("close", "1");
        startGame();
        fdGame().exit();
        ContainerActivity page = openContainer(game);
        assertTrue(pageUrl(page).endsWith("/close_app.html"));
        // close on the page's bridge finishes only that page and leaves the game running.
        bridge(page).close();
        assertTrue(page.isFinishing());
        assertFalse(game.isFinishing());

        fdGame().exit();
        page = openContainer(game);
        // exitApp finishes both the page and the game activity.
        bridge(page).exitApp();
        idle();
        assertTrue(page.isFinishing());
        assertTrue(game.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app count as offline. Exit then falls back to the native
        // HWDialog and starts no page.
        shadowOf(cm).setActiveNetworkInfo(null);
        fdGame().exit();
        exitDialog();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void payOpensThePayPageWithTheSignedOrder() throws Exception {
        startGame();
        login(user(7, false));
        fdGame().pay(ORDER);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(StandInServer.PAY_URL, intent.getStringExtra("url"));
        // The pay page is opened with a URL and a form body to post. The order fields are read
        // back from that body.
        Map<String, String> order = form(intent.getStringExtra("postData"));
        assertEquals("CP-1", order.get("cpOrderNo"));
        // The order's price of 600 is sent unchanged as the amount, with no unit change.
        assertEquals("600", order.get("amount"));
        assertEquals("60 gems", order.get("subject"));
        assertEquals("s7", order.get("sessionId"));
        // The sign is the MD5 of six fields written as key=value with no separator, in
        // alphabetical key order, followed by the app key with no name. For example, it begins
        // "channelId=…cpId=…" and ends "nonceStr=…demoAppKey".
        assertEquals(md5("channelId=" + order.get("channelId") + "cpId=" + order.get("cpId") + "gameId=" + order.get("gameId")
                + "imei=" + order.get("imei") + "mac=" + order.get("mac") + "nonceStr=" + order.get("nonceStr") + "demoAppKey"),
                order.get("sign"));
    }

    @Test
    public void payStartsNothingWithoutDataOrUser() {
        startGame();
        login(user(7, false));
        // An empty order is ignored. After logout there is no user, so even a full order must
        // start no pay page.
        fdGame().pay("");
        fdGame().logout();
        idle();
        fdGame().pay(ORDER);
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void submitPostsSignedRoleDataAndSkipsEmptyData() throws Exception {
        startGame();
        // The empty string and the object holding only a roleID are both expected to post nothing;
        // only the r9 report may reach the server.
        fdGame().submiData("");
        fdGame().submiData("{\"roleID\":\"r0\"}");
        fdGame().submiData("{\"roleID\":\"r9\",\"roleName\":\"王者&1\",\"roleLevel\":\"12\",\"serverID\":3,\"createTime\":1700000000}");
        idleUntil(() -> !StandInServer.requests("/submit.php").isEmpty());
        assertEquals(1, StandInServer.requests("/submit.php").size());
        // Copying into a TreeMap sorts the parameters so the sign string can be rebuilt in key
        // order.
        Map<String, String> sent = new TreeMap<>(StandInServer.requests("/submit.php").get(0).params);
        assertEquals("1001", sent.get("appId"));
        assertEquals("r9", sent.get("roleId"));
        // The values are compared decoded, so the '&' inside the role name must survive the form
        // encoding.
        assertEquals("王者&1", sent.get("roleName"));
        // The JSON number 3 for serverID is sent as the string "3" under the key serverId.
        assertEquals("3", sent.get("serverId"));
        String sign = sent.remove("sign");
        StringBuilder text = new StringBuilder();
        // The sign covers every other parameter joined as k=v with '&', in key order, with no key
        // appended, e.g. "appId=1001&…&serverId=3".
        sent.forEach((k, v) -> text.append(text.length() > 0 ? "&" : "").append(k).append('=').append(v));
        assertEquals(md5(text.toString()), sign);
    }

    @Test
    public void toastShowsAndSystemLinksLeaveThePage() {
        startGame();
        fdGame().toast("hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        WebViewClient client = shadowOf(gameView()).getWebViewClient();
        String qq = "mqqwpa://im/chat?uin=1";
        // With nothing installed to open the QQ link, the client must show a toast and start no
        // activity.
        client.shouldOverrideUrlLoading(gameView(), qq);
        idle();
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
        // With activity checking on, starting an intent that no installed activity resolves throws
        // ActivityNotFoundException. The WeChat link is still consumed and answered with a toast.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(gameView(), "weixin://wap/pay?prepay=1"));
        idle();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // With checking off, any intent can be started. The QQ link also gets a resolving
        // activity, since it was not started while unresolved above.
        shadowOf(app).checkActivities(false);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mobileqq";
        info.activityInfo.name = "Chat";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(qq)), info);
        for (String link : new String[]{"weixin://wap/pay?prepay=1", "alipays://platformapi/startApp?appId=2", "tel:10086", qq}) {
            // Each of the four system schemes is consumed by the client and handed to Android as
            // an ACTION_VIEW intent with the same data.
            assertTrue(client.shouldOverrideUrlLoading(gameView(), link));
            Intent intent = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link, intent.getDataString());
        }
        // An http link is not intercepted: it loads in the game WebView and starts nothing.
        client.shouldOverrideUrlLoading(gameView(), "http://cdn.game.example/h5/html/shop.html");
        assertEquals("http://cdn.game.example/h5/html/shop.html", gameUrl());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
