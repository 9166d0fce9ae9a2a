/*
 * Exercises the SDK login flow: login() opens a ContainerActivity page, the page's bridge reports
 * a user, and the game activity is handed a javascript:toGame(...) URL whose JSON argument
 * toGame() parses. The tests cover first and later logins, the tourist notice dialog, the
 * real-name ID page, downloading a missing UI package, offline and malformed-user failures, login
 * before init, and switching accounts from the user centre.
 */
package com.ralrevel.sdk.lq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;

import com.ralrevel.AppTestBase;
import com.ralrevel.sdk.FDGameCenter;
import com.ralrevel.sdk.lq.utils.UrlUtils;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

public class LoginTest extends AppTestBase {

    /**
     * Throws through Lq.js's assertion if the game's last URL is not a toGame call, so it is only
     * useful after a login has completed.
     */
    private JSONObject toGame() throws Exception {
        return Lq.js(gameUrl(), "toGame");
    }

    /**
     * The null check lets this answer false when no view with the tag is in the game window at
     * all.
     */
    private boolean floatShown() {
        View button = Lq.tagged(game, "hw_float");
        return button != null && button.isShown();
    }

    @Test
    public void loginPageUserReachesTheGameWithItsTokenAndTheFloatButtonShows() throws Exception {
        startGame();
        fdGame().login();
        idle();
        ContainerActivity page = openContainer(game);
        assertTrue(pageUrl(page), pageUrl(page).endsWith("/dist/first.html"));
        bridge(page).loginSuccess(user(7, false));
        idle();
        JSONObject t = toGame();
        // For user(7, false) the fields read 7, 7, s7, 11 and 1001. subId and appId match the
        // subId=11 and gameId=1001 that the game URL is loaded with.
        assertEquals("7 7 s7 11 1001", t.get("uid") + " " + t.get("sdkUid") + " " + t.get("token") + " " + t.get("subId")
                + " " + t.get("appId"));
        assertTrue(page.isFinishing());
        assertTrue(floatShown());
    }

    @Test
    public void laterLoginsOpenTheIndexPage() {
        startGame();
        login(user(7, false));
        fdGame().login();
        idle();
        assertTrue(pageUrl(openContainer(game)).endsWith("/dist/index.html"));
    }

    @Test
    public void touristGoesOnOnlyAfterConfirmingTheNotice() throws Exception {
        startGame();
        login(user(8, true));
        // Until the notice is confirmed the game has received no javascript: call, so its URL is
        // still the plain game URL.
        assertFalse(gameUrl().startsWith("javascript:"));
        assertFalse(floatShown());
        Lq.clickDialog("hw_ok");
        idle();
        assertEquals("8", toGame().getString("uid"));
        assertTrue(floatShown());
    }

    @Test
    public void touristWhoDeclinesTheNoticeIsNotLoggedIn() throws Exception {
        startGame();
        login(user(8, true));
        Lq.clickDialog("hw_cancel");
        idle();
        assertFalse(gameUrl().startsWith("javascript:"));
        // Declining leaves no user and sets isLogout. A later tourist login (user 9) still reaches
        // the game, so the decline leaves nothing that blocks it.
        assertNull(RalrevelSdk.getInstance().getUser());
        assertTrue(RalrevelSdk.getInstance().isLogout);
        assertFalse(floatShown());
        login(user(9, true));
        Lq.clickDialog("hw_ok");
        idle();
        assertEquals("9", toGame().getString("uid"));
    }

    @Test
    public void missingUiPackageIsDownloadedBeforeTheLoginPage() {
        startGame();
        deleteUi();
        StandInServer.clear();
        fdGame().login();
        // The download finishes off the main thread, so this polls for the started page instead of
        // running one idle(). A single dist.zip request shows the package was fetched once.
        idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertTrue(UrlUtils.existHtml());
        assertEquals(1, StandInServer.requests("/ui/dist.zip").size());
        assertTrue(pageUrl(openContainer(game)).endsWith("/dist/first.html"));
    }

    @Test
    public void uiPackageThatCannotBeDownloadedOpensNoPage() {
        startGame();
        deleteUi();
        StandInServer.setUiZipMissing(true);
        StandInServer.clear();
        fdGame().login();
        idleUntil(() -> "下载出错".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /**
     * Removes the unpacked UI directory so that UrlUtils.existHtml() sees it as missing.
     * File.delete only removes empty directories, so the files go first; the loop handles one
     * level, and a subfolder would fail the assertTrue.
     */
    private static void deleteUi() {
        File dist = new File(HWConstant.DIST_PATH, HWConstant.DIST_NAME);
        for (File f : dist.listFiles()) {
            assertTrue(f.delete());
        }
        assertTrue(dist.delete());
    }

    @Test
    public void loginWithoutNetworkToastsAndOpensNothing() {
        startGame();
        // A null active network makes the SDK treat the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        fdGame().login();
        idle();
        assertEquals("没有网络，请检查网络状况。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void unreadableUserFromThePageTellsTheGameTokenFailed() {
        startGame();
        login("{bad json");
        assertEquals("获取Token失败", ShadowToast.getTextOfLatestToast());
        assertFalse(gameUrl().startsWith("javascript:"));
    }

    @Test
    public void loginBeforeInitIsDropped() {
        // createApp without startGame means FDGameCenter.login() runs before the SDK is set up.
        // After the game starts, no page opens, so the early call was not held for later.
        createApp();
        FDGameCenter.login();
        idle();
        startGame();
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void realNameSwitchShowsTheIdPageBeforeTheUserGoesOn() throws Exception {
        // With the loginRealName switch set to 1, login stops on idCard.html. The game gets its
        // user only after the page calls setHwUser.
        StandInServer.setSwitch("loginRealName", "1");
        startGame();
        ContainerActivity page = login(user(7, false));
        assertTrue(pageUrl(page).endsWith("/dist/idCard.html"));
        assertFalse(page.isFinishing());
        assertFalse(gameUrl().startsWith("javascript:"));
        bridge(page).setHwUser();
        idle();
        assertEquals("7", toGame().getString("uid"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void switchLoginFromTheUserCentreSwitchesTheGameToTheNewUser() throws Exception {
        startGame();
        login(user(7, false));
        ContainerActivity centre = userCentre();
        // switchLogin loads index.html into the same centre page, so the same bridge then reports
        // the new user.
        bridge(centre).switchLogin();
        idle();
        assertTrue(pageUrl(centre).endsWith("/dist/index.html"));
        bridge(centre).loginSuccess(user(9, false));
        idle();
        assertEquals("9", toGame().getString("uid"));
        assertEquals(9, RalrevelSdk.getInstance().getUser().getUid());
        assertTrue(centre.isFinishing());
    }

    @Test
    public void changeAccountSwitchesTheGameToTheGivenUser() throws Exception {
        startGame();
        login(user(7, false));
        ContainerActivity centre = userCentre();
        bridge(centre).ChangeAccount(user(10, false));
        idle();
        assertEquals("10", toGame().getString("uid"));
        assertTrue(centre.isFinishing());
    }

    /**
     * Opens the user centre the same way FloatButtonTest.menu does and returns the page it starts.
     */
    private ContainerActivity userCentre() {
        Lq.tagged(game, "hw_float").performClick();
        Lq.tagged(game, "hw_menu_center").performClick();
        idle();
        return openContainer(game);
    }
}
