/*
 * Shared helpers for the lq tests: they find views by tag in an activity window or in the latest
 * dialog, and decode the JSON argument of a javascript:fn(...) URL.
 */
package com.ralrevel.sdk.lq;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.shadows.ShadowDialog;

final class Lq {

    static JSONObject js(String url, String fn) throws Exception {
        String head = "javascript:" + fn + "(";
        assertTrue(url, url != null && url.startsWith(head));
        // The argument is a quoted JSON string, so JSONTokener yields a String whose contents are
        // then parsed. For example, javascript:toGame("{\"uid\":7}") gives {uid:7}, with the
        // trailing ')' dropped.
        return new JSONObject((String) new JSONTokener(url.substring(head.length(), url.length() - 1)).nextValue());
    }

    static View tagged(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    static void clickDialog(String tag) {
        View button = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag);
        assertNotNull(tag, button);
        button.performClick();
    }
}
