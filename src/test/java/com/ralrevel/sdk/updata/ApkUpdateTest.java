/*
 * Checks the update step run when the game activity starts. StandInServer's packet version and
 * force status decide whether an update dialog appears, and its buttons lead to downloading and
 * installing the APK, exiting, or loading the game URL. startWithDialog sets these server values
 * before creating the app and activity. awaitDialog and awaitInstall poll because downloads finish
 * off the main thread.
 */
package com.ralrevel.sdk.updata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.ralrevel.AppTestBase;
import com.ralrevel.webview.WebViewActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandInServer;

public class ApkUpdateTest extends AppTestBase {

    private AlertDialog startWithDialog(String title, int packet, int force) {
        StandInServer.setPacketVersion(packet);
        StandInServer.setForceStatus(force);
        createApp();
        gameController = Robolectric.buildActivity(WebViewActivity.class).setup();
        game = gameController.get();
        return awaitDialog(title);
    }

    private static AlertDialog awaitDialog(String title) {
        // Matching on both type and title keeps a ProgressDialog, or an older dialog that is still
        // the latest, from ending the wait.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private Intent awaitInstall() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one-element array keeps the
        // polled intent; a lambda cannot assign a local variable.
        idleUntil(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        return started[0];
    }

    /**
     * Checking the label before clicking makes a dialog with changed buttons fail here instead of
     * taking the wrong path.
     */
    private static void click(AlertDialog dialog, int which, String text) {
        assertEquals(text, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void newerPacketDownloadsWithProgressAndInstalls() {
        AlertDialog ask = startWithDialog("版本更新", 2, 0);
        click(ask, AlertDialog.BUTTON_POSITIVE, "更新");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        File apk = new File(awaitInstall().getData().getPath());
        assertEquals("game.apk", apk.getName());
        assertEquals(StandInServer.APK_SIZE, apk.length());
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        // While the install is pending, the game URL has not been loaded.
        assertNull(gameUrl());

        // Running init again after the download starts the install from the same file, with no
        // second /apk/game.apk request.
        ApkUpdata.getInstance().init(game);
        assertEquals(apk.getPath(), awaitInstall().getData().getPath());
        assertEquals(1, StandInServer.requests("/apk/game.apk").size());

        // Stopping the game activity after the install intent brings up the install-failed dialog,
        // and its positive button finishes the game.
        gameController.pause().stop();
        click(awaitDialog("安装失败"), AlertDialog.BUTTON_POSITIVE, "退出");
        assertTrue(game.isFinishing());
    }

    @Test
    public void aCompletedDownloadOfAnOlderPacketIsDeletedBeforeAsking() throws Exception {
        createApp();
        // Seeds a finished download record for versionCode 2 (value 100) in the downlaodFlag
        // preferences, keyed by package name, next to a game.apk file. When the server offers
        // packet 3, the old file is gone and no install has started.
        File old = new File(app.getExternalFilesDir("FDSDK"), "game.apk");
        assertTrue(old.createNewFile());
        app.getSharedPreferences("downlaodFlag", 0).edit().putString(app.getPackageName(),
                "{\"downloadUrl\":\"" + StandInServer.APK_URL + "\",\"versionCode\":\"2\",\"value\":100}").commit();
        startWithDialog("版本更新", 3, 0);
        assertFalse(old.exists());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void malformedUpdateReplyStillLoadsTheGame() {
        // A malformed update reply still ends with the game URL loaded with gameId 1001 and subId
        // 11.
        StandInServer.setUpdateMalformed(true);
        startGame();
        assertEquals(StandInServer.GAME_URL + "?gameId=1001&subId=11", gameUrl());
    }

    @Test
    public void declineWhenForcedFinishesTheGame() {
        click(startWithDialog("版本更新", 2, 1), AlertDialog.BUTTON_NEGATIVE, "暂不更新");
        assertTrue(game.isFinishing());
        assertNull(gameUrl());
    }

    @Test
    public void declineWhenOptionalLoadsTheGameAndTheDeferredLogin() {
        AlertDialog ask = startWithDialog("版本更新", 2, 0);
        // A login requested while the optional dialog is open starts no page. Declining then loads
        // the game and runs the held login, which opens first.html.
        fdGame().login();
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        click(ask, AlertDialog.BUTTON_NEGATIVE, "暂不更新");
        assertFalse(game.isFinishing());
        assertEquals(StandInServer.GAME_URL + "?gameId=1001&subId=11", gameUrl());
        assertTrue(pageUrl(openContainer(game)).endsWith("/first.html"));
    }

    @Test
    public void failedDownloadWhenForcedOffersRetryThenExit() {
        StandInServer.setApkFails(true);
        click(startWithDialog("版本更新", 3, 1), AlertDialog.BUTTON_POSITIVE, "更新");
        click(awaitDialog("下载失败"), AlertDialog.BUTTON_POSITIVE, "重新下载");
        // Retrying issues a second APK request, and the failure dialog comes back when that also
        // fails.
        idleUntil(() -> StandInServer.requests("/apk/game.apk").size() == 2);
        click(awaitDialog("下载失败"), AlertDialog.BUTTON_NEUTRAL, "退出游戏");
        assertTrue(game.isFinishing());
        assertNull(gameUrl());
    }

    @Test
    public void failedDownloadWhenOptionalLoadsTheGame() {
        StandInServer.setApkFails(true);
        click(startWithDialog("版本更新", 2, 0), AlertDialog.BUTTON_POSITIVE, "更新");
        // For an optional update, a failed download leads to the game URL with no dialog left
        // showing.
        idleUntil(() -> gameUrl() != null);
        assertEquals(StandInServer.GAME_URL + "?gameId=1001&subId=11", gameUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
