/*
 * Robolectric tests of H5Bridge, whose methods the container pages call, invoked here directly
 * from Java with their effects checked. The tests cover stored accounts and key-value items, the
 * signed config given to the page, and system intents for links, apps and sharing. They also cover
 * registration and third-party login answers delivered back to the page, and screenshot,
 * clipboard, toast, keyboard, spinner, tracking, exit and user-centre actions. Pages are opened
 * either through the game's login call or through the floating button's centre menu. StandInServer
 * supplies the switches and records the requests the bridge makes.
 */
package com.ralrevel.sdk.lq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralrevel.AppTestBase;
import com.ralrevel.wswd.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

public class BridgeTest extends AppTestBase {

    /**
     * The game's login call starts a container activity, and openContainer opens it once the
     * looper has been idled.
     */
    private ContainerActivity loginPage() {
        startGame();
        fdGame().login();
        idle();
        return openContainer(game);
    }

    /**
     * Reaches the user centre as a player would: log in as user 7, click the floating button, then
     * its centre item.
     */
    private ContainerActivity userCentre() {
        startGame();
        login(user(7, false));
        Lq.tagged(game, "hw_float").performClick();
        Lq.tagged(game, "hw_menu_center").performClick();
        idle();
        return openContainer(game);
    }

    /**
     * Signs independently of the SDK. Each of the six keys, in this fixed order, is appended as
     * key=value with no separator, then demoAppKey is added, and the MD5 is formatted as 32
     * lowercase hex digits with zero padding. The function lets one routine check both a JSON
     * config (opt) and a request's parameter map (get); a missing key is appended as "null".
     */
    private static String sign(Function<String, Object> value) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"channelId", "cpId", "gameId", "imei", "mac", "nonceStr"}) {
            text.append(key).append('=').append(value.apply(key));
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "demoAppKey").getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    /**
     * Finds the page's callback named after the method with "Back" appended, in the URL the page
     * last loaded, so it only works after the bridge has answered.
     */
    private static JSONObject back(ContainerActivity page, String method) throws Exception {
        return Lq.js(pageUrl(page), method + "Back");
    }

    @Test
    public void accountStoresKeepWhatThePagesSave() throws Exception {
        H5Bridge h5 = bridge(loginPage());
        // With nothing saved, the last-account getter gives an empty string, not null.
        assertEquals("", h5.getLastInfo());
        // The saved JSON comes back whole, including a key that is the empty string and a numeric
        // value.
        h5.localStorageAccount("{\"username\":\"a\",\"password\":\"1\",\"type\":\"phone\",\"sessionId\":\"sa\",\"\":5}");
        JSONObject last = new JSONObject(h5.getLastInfo());
        assertEquals("a1phonesa5", last.getString("username") + last.getString("password") + last.getString("type")
                + last.getString("sessionId") + last.getInt(""));
        assertEquals("a", new JSONArray(h5.getUserInfo()).getJSONObject(0).getString("username"));
        // Deleting the only account by username also empties the last-account slot.
        h5.delLocalAccount("a");
        assertEquals("", h5.getLastInfo());

        // Number accounts form a separate store that has the same save, list and delete behaviour.
        assertEquals("", h5.getLastNumberInfo());
        h5.localStorageNumberAccount("{\"username\":\"n\",\"password\":\"p\"}");
        last = new JSONObject(h5.getLastNumberInfo());
        assertEquals("np", last.getString("username") + last.getString("password"));
        assertEquals("n", new JSONArray(h5.getUserNumberInfo()).getJSONObject(0).getString("username"));
        h5.delLocalNuberAccount("n");
        assertEquals("", h5.getLastNumberInfo());
    }

    @Test
    public void keyValueStoreIsSharedByThePagesAndNullWhenAbsent() {
        ContainerActivity page = loginPage();
        H5Bridge h5 = bridge(page);
        // An absent key gives null here, unlike the account getters.
        assertNull(h5.getItem("k"));
        h5.setItem("k", "v");
        h5.setItem("k2", "v2");
        // A second page opened through the bridge sees the same items, and removal and clear on
        // either page are seen by the other.
        h5.openWebView("file:///other.html");
        H5Bridge other = bridge(openContainer(page));
        assertEquals("v", other.getItem("k"));
        other.removeItem("k");
        assertNull(h5.getItem("k"));
        assertEquals("v2", h5.getItem("k2"));
        h5.clear();
        assertNull(other.getItem("k2"));
    }

    @Test
    public void configToThePageHasTheSixSwitchesAndASignature() throws Exception {
        // Only three switches are set; the expected digits "100210" give one value per entry of
        // SWITCHES, in order.
        StandInServer.setSwitch("confirm", "1");
        StandInServer.setSwitch("quickGame", "1");
        StandInServer.setSwitch("close", "2");
        JSONObject config = new JSONObject(bridge(loginPage()).sendConfigToH5());
        for (int i = 0; i < 6; i++) {
            assertEquals("100210".substring(i, i + 1), config.getString(StandInServer.SWITCHES[i]));
        }
        assertEquals("1001", config.getString("gameId"));
        assertEquals(sign(config::opt), config.getString("sign"));
    }

    /**
     * getNextStartedActivity consumes each intent, so links must be checked in the order they were
     * started.
     */
    private static void assertViewed(ContainerActivity page, String url) {
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void navigationAndLinksReachTheirPagesAndTheSystem() {
        ContainerActivity page = userCentre();
        H5Bridge h5 = bridge(page);
        h5.openWebView("http://cdn.game.example/news.html");
        assertEquals("http://cdn.game.example/news.html", pageUrl(openContainer(page)));
        h5.openUrl("http://cdn.game.example/a");
        assertViewed(page, "http://cdn.game.example/a");
        h5.invoke("forum://open");
        assertViewed(page, "forum://open");
        h5.downloadApk("http://cdn.game.example/x.apk");
        assertViewed(page, "http://cdn.game.example/x.apk");
        // These two calls open container pages from the game activity, whose URLs end in the dist
        // folder's community and customer-service pages.
        h5.toAppCommunity("");
        assertTrue(pageUrl(openContainer(game)).endsWith("/dist/goCommunity.html"));
        h5.toCustomerService("");
        assertTrue(pageUrl(openContainer(game)).endsWith("/dist/goCustomerService.html"));

        ComponentName forum = new ComponentName("com.example.forum", "com.example.forum.Main");
        // The status changes from 0 to 1 only once the package has an activity with a
        // MAIN/LAUNCHER filter.
        assertEquals(0, h5.getAppStatus(forum.getPackageName()));
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(forum);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(forum, launcher);
        assertEquals(1, h5.getAppStatus(forum.getPackageName()));
        // With no argument, startApp here launches the forum, the package last passed to
        // getAppStatus.
        h5.startApp();
        assertEquals(forum, shadowOf(page).getNextStartedActivity().getComponent());
        h5.startApp(forum.getPackageName());
        assertEquals(forum, shadowOf(page).getNextStartedActivity().getComponent());
    }

    @Test
    public void registrationPostsASignedRequestAndHandsTheAccountToThePage() throws Exception {
        ContainerActivity page = loginPage();
        // The log is cleared so that index 0 is the registration request rather than one made
        // while logging in.
        StandInServer.clear();
        bridge(page).honeRegistere();
        // Registration answers asynchronously, by loading a javascript: URL into the page.
        idleUntil(() -> pageUrl(page).startsWith("javascript:"));
        StandInServer.Request sent = StandInServer.requests("/api").get(0);
        assertEquals(83, sent.port);
        assertEquals("sdk.sdkvendor.example", sent.host);
        // The request's own sign must match the same MD5 scheme used for the page config.
        assertEquals(sign(sent.params::get), sent.params.get("sign"));
        JSONObject answer = back(page, "honeRegistere");
        assertEquals(0, answer.getInt("errorCode"));
        assertTrue(answer.getJSONObject("data").getString("userName").startsWith("hw"));
        assertEquals("1001", answer.getJSONObject("data").getString("gameId"));
    }

    @Test
    public void qqRefusalAndMissingWeChatReachThePage() throws Exception {
        ContainerActivity page = loginPage();
        for (String type : new String[]{"qq", "wx"}) {
            bridge(page).loginQQWC(type);
            idle();
            JSONObject answer = back(page, "loginQQWC");
            assertEquals(type, answer.getString("type"));
            assertEquals(0, answer.getInt("status"));
        }
    }

    @Test
    public void weChatSignInIsAskedOfWeChatAndItsCodeReachesThePage() throws Exception {
        ContainerActivity page = loginPage();
        // A fake WeChat package is installed with the certificate the WeChat SDK compares against,
        // so the SDK sends an auth request. The certificate is read out of the SDK's own class
        // file.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // WeChat's signing certificate, as the SDK checks it
        Matcher cert = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(getClass()
                .getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class").readAllBytes(),
                StandardCharsets.ISO_8859_1));
        assertTrue(cert.find());
        weChat.signatures = new Signature[]{new Signature(cert.group())};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        bridge(page).loginQQWC("wx");
        idle();
        Intent ask = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm", ask.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", ask.getStringExtra("_wxapi_sendauth_req_scope"));

        // The response is handed straight to WXEntryActivity; its code must reach the page with
        // status 1, and the entry activity must finish.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode1";
        entry.onResp(resp);
        idle();
        JSONObject answer = back(page, "loginQQWC");
        assertEquals(1, answer.getInt("status"));
        assertEquals("wxcode1", answer.getString("code"));
        assertTrue(entry.isFinishing());
    }

    /** The gallery import: Robolectric's image decoder cannot read a file source. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowGallery {
        /**
         * Set by insertImage so that the test can compare it with the file the screenshot wrote.
         */
        static String imported;

        @Implementation
        protected static String insertImage(ContentResolver cr, String path, String name, String description) {
            imported = path;
            // Returns a fixed content URI and stores nothing.
            return "content://media/external/images/media/1";
        }
    }

    @Test
    @Config(shadows = ShadowGallery.class)
    public void screenshotIsSavedToTheGalleryAndAnnounced() {
        bridge(loginPage()).Screenshot();
        idle();
        // The screenshot must be the only file in demogame on external storage, a non-empty PNG
        // whose path was handed to the gallery.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "demogame").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".png") && shots[0].length() > 0);
        assertEquals(shots[0].getAbsolutePath(), ShadowGallery.imported);
        assertEquals("账号和密码已保存至系统相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyTextFillsTheClipboard() {
        bridge(loginPage()).copyText("hw1 pass");
        assertEquals("hw1 pass", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void toastApiShowsTheText() {
        bridge(loginPage()).toastApi("saved");
        idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteSharesTheTextThroughAChooser() {
        ContainerActivity page = loginPage();
        bridge(page).Invite("join me");
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("join me", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fullKeyBoardShowsAndHidesTheKeyboard() {
        ContainerActivity page = loginPage();
        InputMethodManager imm = page.getSystemService(InputMethodManager.class);
        // The argument is the string "1" to show the keyboard and "0" to hide it.
        bridge(page).fullKeyBoard("1");
        assertTrue(shadowOf(imm).isSoftInputVisible());
        bridge(page).fullKeyBoard("0");
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void loadingHandlerShowsAndHidesTheSpinner() {
        ContainerActivity page = loginPage();
        bridge(page).loadingHandler(1);
        assertEquals(View.VISIBLE, page.loading.getVisibility());
        bridge(page).loadingHandler(0);
        // A loadingHandler argument of 0 gives GONE, not INVISIBLE.
        assertEquals(View.GONE, page.loading.getVisibility());
    }

    @Test
    public void startTrackReportsTheEventForTheLoggedInUser() {
        ContainerActivity page = userCentre();
        StandInServer.clear();
        // Seconds since the epoch, taken before the call, so clickTime must fall within five
        // seconds of it.
        long now = System.currentTimeMillis() / 1000;
        bridge(page).startTrack("{\"eventName\":\"J-09\",\"url\":\"index.html\",\"loadTime\":120}");
        idleUntil(() -> StandInServer.requests("/sdkData.php").size() == 1);
        Map<String, String> track = StandInServer.requests("/sdkData.php").get(0).params;
        assertEquals("J-09", track.get("eventName"));
        assertEquals("index.html", track.get("url"));
        assertEquals("120", track.get("loadTime"));
        // userId comes from the logged-in user 7, not from the page's JSON.
        assertEquals("7", track.get("userId"));
        assertTrue(Math.abs(Long.parseLong(track.get("clickTime")) - now) < 5);
    }

    @Test
    public void exitPageCloseCancelsAndExitAppEndsTheGame() {
        // With close set to 1, exit opens the close_app page instead of ending the game at once.
        StandInServer.setSwitch("close", "1");
        startGame();
        login(user(7, false));
        fdGame().exit();
        idle();
        ContainerActivity exitPage = openContainer(game);
        assertTrue(pageUrl(exitPage).endsWith("/dist/close_app.html"));
        // close finishes only the exit page, so a second exit opens a new one.
        bridge(exitPage).close();
        assertTrue(exitPage.isFinishing());
        assertFalse(game.isFinishing());
        fdGame().exit();
        idle();
        exitPage = openContainer(game);
        assertEquals("1", bridge(exitPage).exitApp());
        idle();
        assertTrue(exitPage.isFinishing());
        assertTrue(game.isFinishing());
        assertNull(RalrevelSdk.getInstance().getUser());
    }

    @Test
    public void userCentreEditsOnlyTheLoggedInUserAndLogsOut() {
        ContainerActivity page = userCentre();
        H5Bridge h5 = bridge(page);
        HWUser user = RalrevelSdk.getInstance().getUser();
        // The edits for id 8 are ignored because the logged-in user is 7, so the mobile number
        // keeps its value.
        h5.editPhone("8", "13911111111");
        h5.editName("8", "李四");
        assertEquals("13800000000", user.getMobile());
        assertNull(user.getRealName());
        h5.editPhone("7", "13911111111");
        h5.editName("7", "张三");
        assertEquals("13911111111", user.getMobile());
        assertEquals("张三", user.getRealName());
        // Logout clears the user, hides the floating button and finishes the user-centre page.
        h5.logout();
        idle();
        assertNull(RalrevelSdk.getInstance().getUser());
        assertFalse(Lq.tagged(game, "hw_float").isShown());
        assertTrue(page.isFinishing());
    }
}
