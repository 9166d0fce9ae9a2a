/*
 * Robolectric tests of how the game activity's lifecycle and connectivity broadcasts change what
 * the SDK shows. Pause and resume hide and show the floating button. Destroy removes the button,
 * unregisters the network receiver and clears the logged-in user. Going offline switches the game
 * WebView to cache-first loading and shows a toast, and coming back online restores the default
 * mode without another toast.
 */
package com.ralrevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebSettings;

import com.ralrevel.AppTestBase;
import com.ralrevel.sdk.lq.NetworkConnectChangedReceiver;
import com.ralrevel.sdk.lq.RalrevelSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class LifecycleTest extends AppTestBase {

    private View floatButton() {
        return game.getWindow().getDecorView().findViewWithTag("hw_float");
    }

    /**
     * Visibility is read from the button's parent, so pause is expected to hide the container
     * holding the button rather than the button itself; a missing button counts as not shown.
     */
    private boolean floatShown() {
        View button = floatButton();
        return button != null && ((View) button.getParent()).getVisibility() == View.VISIBLE;
    }

    /**
     * True as soon as any receiver in Robolectric's list of those registered on the application is
     * a NetworkConnectChangedReceiver.
     */
    private boolean networkReceiverRegistered() {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof NetworkConnectChangedReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pauseHidesAndResumeShowsTheFloatButton() {
        startGame();
        login(user(7, false));
        assertTrue(floatShown());
        gameController.pause();
        assertFalse(floatShown());
        gameController.resume();
        assertTrue(floatShown());
    }

    @Test
    public void destroyUnregistersTheReceiverAndRemovesTheButton() {
        startGame();
        login(user(7, false));
        assertTrue(networkReceiverRegistered());
        // The controller goes through pause and stop before destroy, the order in which Android
        // delivers these callbacks.
        gameController.pause().stop().destroy();
        assertFalse(networkReceiverRegistered());
        assertNull(floatButton());
        assertNull(RalrevelSdk.getInstance().getUser());
    }

    @Test
    public void connectivityChangesSetCacheModeAndWarnOffline() {
        startGame();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info at start is kept so the second broadcast can restore it.
        NetworkInfo online = cm.getActiveNetworkInfo();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The state is changed on the shadow before each send, because the intent carries only the
        // action and the receiver has to find the network state elsewhere.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(change);
        idle();
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, gameView().getSettings().getCacheMode());
        assertEquals("没有网络，请检查网络状况。", ShadowToast.getTextOfLatestToast());
        // The count is kept so the online step can prove that reconnecting shows no further toast.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(change);
        idle();
        assertEquals(WebSettings.LOAD_DEFAULT, gameView().getSettings().getCacheMode());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
