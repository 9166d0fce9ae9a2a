// The app's start on this machine: the stand-in server, then Robolectric starting HWProxyAplication and WebViewActivity as Android would; prints what the app did.
package stubs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.ralrevel.sdk.lq.HWConstant;
import com.ralrevel.sdk.lq.utils.SharedPreferencesUtils;
import com.ralrevel.webview.WebViewActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Jobs: "start" (default) = app start up to the game page; "update" = the FD server reports a newer
 * packet: the update dialog, "更新", the APK download and the install request.
 * Choose with the first argument or the environment variable START_JOB.
 */
public class Launcher {

    public static void main(String[] args) {
        String job = args.length > 0 ? args[0] : System.getenv().getOrDefault("START_JOB", "start");
        System.setProperty("stubs.job", job);
        StandInServer.start();
        if (job.equals("update")) {
            StandInServer.setPacketVersion(2);
        }
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getException() instanceof AssertionError
                    ? "FAILED: " + failure.getMessage() : "FAILED: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(StandInRunner.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public static class AppStart {

        @Test
        public void run() throws Exception {
            boolean update = "update".equals(System.getProperty("stubs.job"));
            // the device state the app finds on a phone, set before Android creates the app
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f2b7c9d1e3a4b60");
            Application app = RuntimeEnvironment.getApplication();
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && "?".equals(SharedPreferencesUtils.getString(app, "sw_close", "?"))) {
                idle();
            }

            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
            String loaded = null;
            String dialogText = null;
            Intent install = null;
            end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end) {
                idle();
                if (update) {
                    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                    Button yes = dialog == null ? null : dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (dialogText == null && yes != null && dialog.isShowing() && "更新".contentEquals(yes.getText())) {
                        dialogText = shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage();
                        yes.performClick();
                    }
                    Intent started = shadowOf(activity).getNextStartedActivity();
                    if (started != null && "application/vnd.android.package-archive".equals(started.getType())) {
                        install = started;
                        break;
                    }
                } else {
                    loaded = lastLoadedUrl(activity);
                    if (loaded != null && loaded.startsWith(StandInServer.GAME_URL)) {
                        break;
                    }
                }
            }

            System.out.println("== what the app did (job: " + (update ? "update" : "start") + ") ==");
            System.out.println("requests the stand-in servers got:");
            for (StandInServer.Request r : StandInServer.requests()) {
                System.out.println("  " + r);
            }
            StringBuilder switches = new StringBuilder("switches stored:");
            for (String name : StandInServer.SWITCHES) {
                switches.append(" sw_").append(name).append('=').append(SharedPreferencesUtils.getString(app, "sw_" + name, "?"));
            }
            System.out.println(switches);
            File dist = HWConstant.DIST_PATH == null || HWConstant.DIST_NAME == null ? null : new File(HWConstant.DIST_PATH, HWConstant.DIST_NAME);
            String[] pages = dist == null ? null : dist.list();
            System.out.println("UI package: " + (pages == null ? "not unpacked" : "unpacked in " + dist + " (" + pages.length + " files)"));
            if (update) {
                System.out.println("update dialog: " + (dialogText == null ? "not shown" : dialogText + " -> 更新"));
                System.out.println("install asked: " + (install == null ? "no" : install.getAction() + " " + install.getData()
                        + " (" + new File(install.getData().getPath()).length() + " bytes)"));
                assertTrue("the APK was not downloaded and handed to the installer", install != null);
            } else {
                System.out.println("game page: " + (loaded == null ? "none loaded" : "loaded " + loaded));
                assertTrue("the game page was not loaded", loaded != null && loaded.startsWith(StandInServer.GAME_URL));
            }
        }

        private static String lastLoadedUrl(WebViewActivity activity) {
            View view = activity.mWebView == null ? null : activity.mWebView.getView();
            return view instanceof android.webkit.WebView ? shadowOf((android.webkit.WebView) view).getLastLoadedUrl() : null;
        }

        private static void idle() throws InterruptedException {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
