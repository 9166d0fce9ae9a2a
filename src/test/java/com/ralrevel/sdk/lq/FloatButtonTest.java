/*
 * Drives the floating button that appears on the game activity after login, checking which page
 * each menu entry opens and that hiding it is tracked and persists. Every test logs in before
 * touching the menu.
 */
package com.ralrevel.sdk.lq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrevel.AppTestBase;

import java.util.Map;

import org.junit.Test;

import stubs.StandInServer;

public class FloatButtonTest extends AppTestBase {

    /**
     * Opens the menu through the floating button, then clicks the entry with the given tag. idle()
     * lets the work queued by the click run before the caller asserts.
     */
    private void menu(String tag) {
        Lq.tagged(game, "hw_float").performClick();
        Lq.tagged(game, tag).performClick();
        idle();
    }

    private boolean shown() {
        return Lq.tagged(game, "hw_float").isShown();
    }

    @Test
    public void userCentreOpensTheAccountPage() {
        startGame();
        login(user(7, false));
        menu("hw_menu_center");
        assertTrue(pageUrl(openContainer(game)).endsWith("/dist/userCenter.html"));
    }

    @Test
    public void touristUserCentreOpensTheTouristPage() {
        startGame();
        login(user(8, true));
        // A tourist login stops on a notice dialog, and confirming it completes the login.
        Lq.clickDialog("hw_ok");
        idle();
        menu("hw_menu_center");
        assertTrue(pageUrl(openContainer(game)).endsWith("/dist/tourist_userCenter.html"));
    }

    @Test
    public void hideIsTrackedAsJ05AndOutlastsPauseAndResume() {
        startGame();
        login(user(7, false));
        gameController.pause().resume();
        assertTrue(shown());
        // Clearing the recorded requests makes the hide's tracking call the only /sdkData.php
        // request, so index 0 is that call.
        StandInServer.clear();
        menu("hw_menu_hide");
        assertFalse(shown());
        idleUntil(() -> StandInServer.requests("/sdkData.php").size() == 1);
        Map<String, String> track = StandInServer.requests("/sdkData.php").get(0).params;
        assertEquals("J-05", track.get("eventName"));
        assertEquals("7", track.get("userId"));
        assertEquals("1001", track.get("gameId"));
        gameController.pause().resume();
        idle();
        assertFalse(shown());
    }
}
