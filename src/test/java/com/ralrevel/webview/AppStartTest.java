package com.ralrevel.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrevel.AppTestBase;
import com.ralrevel.sdk.lq.HWConstant;
import com.ralrevel.sdk.lq.utils.SharedPreferencesUtils;
import com.ralrevel.sdk.lq.utils.UrlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import stubs.StandInServer;

public class AppStartTest extends AppTestBase {

    @Test
    public void startLoadsTheGamePageAfterUiPackageAndUpdateCheck() {
        StandInServer.setSwitch("close", "1");
        startGame();
        assertEquals(StandInServer.GAME_URL + "?gameId=1001&subId=11", gameUrl());
        // Each switch the server sends is stored in shared preferences under its name with an
        // "sw_" prefix.
        assertEquals("1", SharedPreferencesUtils.getString(app, "sw_close", null));
        assertEquals("enterApp", StandInServer.requests("/api.php").get(0).params.get("method"));
        assertEquals(1, StandInServer.requests("/upapi.php").size());
        assertEquals(1, StandInServer.requests("/ui/dist.zip").size());
        assertEquals(1, StandInServer.requests("/update.php").size());
        assertTrue(UrlUtils.existHtml());
        assertEquals("dist", HWConstant.DIST_NAME);
    }

    @Test
    public void uiPackageThatCannotBeDownloadedReportsInitFailureToTheGame() {
        StandInServer.setUiZipMissing(true);
        createApp();
        game = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // The base class's startGame is not used here, so the test waits on the log line with
        // result code 0 instead.
        idleUntil(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("onResult. code=0 msg=初始化失败")));
        assertNull(gameUrl());
    }
}
