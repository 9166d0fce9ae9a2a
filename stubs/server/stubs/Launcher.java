// The app's start on this machine: the stand-in server, then Robolectric starting HWProxyAplication and WebViewActivity as Android would; then the steps a person gives; prints what the app did.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrevel.sdk.lq.ContainerActivity;
import com.ralrevel.sdk.lq.HWConstant;
import com.ralrevel.sdk.lq.utils.SharedPreferencesUtils;
import com.ralrevel.webview.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * START_SERVER (optional, before the app is created): comma-separated stand-in settings, e.g.
 * close=1,loginRealName=1 (the switches), packetVersion=2, forceStatus=1, apkFails=1, updateMalformed=1, uiZipMissing=1, uiVersion=2.
 * START_STEPS (optional, after the start): ';'-separated steps:
 * FDGame.m(arg) | HWH5.m(a|b) | page | click TAG-or-TEXT | back | pause | resume | destroy | offline | online | link URL.
 */
public class Launcher {

    public static void main(String[] args) {
        StandInServer.start();
        for (String setting : System.getenv().getOrDefault("START_SERVER", "").split(",")) {
            String[] kv = setting.trim().split("=", 2);
            String value = kv.length > 1 ? kv[1].trim() : "1";
            boolean on = value.equals("1") || value.equals("true");
            switch (kv[0].trim()) {
                case "": break;
                case "packetVersion": StandInServer.setPacketVersion(Integer.parseInt(value)); break;
                case "forceStatus": StandInServer.setForceStatus(Integer.parseInt(value)); break;
                case "apkFails": StandInServer.setApkFails(on); break;
                case "updateMalformed": StandInServer.setUpdateMalformed(on); break;
                case "uiZipMissing": StandInServer.setUiZipMissing(on); break;
                case "uiVersion": StandInServer.setUiVersion(value); break;
                default: StandInServer.setSwitch(kv[0].trim(), value);
            }
        }
        PrintStream err = System.err; // without the line Robolectric prints there for every broadcast
        System.setErr(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                line.write(b);
                if (b == '\n') {
                    if (!line.toString().startsWith("Intent = Intent {")) {
                        err.print(line);
                    }
                    line.reset();
                }
            }
        }, true));
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            Throwable e = failure.getException();
            System.out.println(e instanceof AssertionError && e.getCause() == null ? "FAILED: " + e.getMessage() : "FAILED: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The gallery import of the screenshot: Robolectric's image decoder cannot read a file source. */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        @Implementation
        protected static String insertImage(ContentResolver cr, String path, String name, String description) {
            System.out.println("  gallery: imported " + path + " (" + new File(path).length() + " bytes)");
            return "content://media/external/images/media/1";
        }
    }

    @RunWith(StandInRunner.class)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    @Config(shadows = Gallery.class)
    public static class AppStart {
        /** Request parameters every report carries (device, ids, signature): left out of the printed requests. */
        private static final String COMMON = " method androidid imei ip keyword_id mac manufacturer nonceStr sdkVersion sdkversion version platform muid"
                + " time sign channelId cpId gameId game_id channel_id app_type AppVersionCode AppVersionName appID channelID subID logicChannelID ";
        private static final Pattern CALL = Pattern.compile("(FDGame|HWH5)\\.(\\w+)\\((.*)\\)", Pattern.DOTALL);

        private Application app;
        private ActivityController<WebViewActivity> gameController;
        private WebViewActivity game;
        private final List<ContainerActivity> pages = new ArrayList<>();
        private final Deque<Intent> pageIntents = new ArrayDeque<>();
        private Map<String, String> state = new LinkedHashMap<>();
        private int requests, toasts, history;
        private NetworkInfo online;

        @Test
        public void run() throws Exception {
            // the device state the app finds on a phone, set before Android creates the app
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f2b7c9d1e3a4b60");
            app = RuntimeEnvironment.getApplication();
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && "?".equals(SharedPreferencesUtils.getString(app, "sw_close", "?"))) {
                idle();
            }
            gameController = Robolectric.buildActivity(WebViewActivity.class).setup();
            game = gameController.get();
            end = System.currentTimeMillis() + 30000;
            // until the game page is loaded, a question (not a progress) is shown, the game ends, or all is quiet for 5 s
            long quiet = System.currentTimeMillis();
            for (int seen = -1; System.currentTimeMillis() < end && gameUrl() == null && !game.isFinishing() && !asking()
                    && (System.currentTimeMillis() - quiet < 5000 || !showing().isEmpty()); idle()) {
                if (StandInServer.requests().size() != seen) {
                    seen = StandInServer.requests().size();
                    quiet = System.currentTimeMillis();
                }
            }
            settle(300);
            System.out.println("== start ==");
            report();
            StringBuilder switches = new StringBuilder("  switches stored:");
            for (String name : StandInServer.SWITCHES) {
                switches.append(" sw_").append(name).append('=').append(SharedPreferencesUtils.getString(app, "sw_" + name, "?"));
            }
            System.out.println(switches);
            File dist = HWConstant.DIST_PATH == null || HWConstant.DIST_NAME == null ? null : new File(HWConstant.DIST_PATH, HWConstant.DIST_NAME);
            String[] files = dist == null ? null : dist.list();
            System.out.println("  UI package: " + (files == null ? "not unpacked" : "unpacked in " + dist + " (" + files.length + " files)"));
            for (String step : System.getenv().getOrDefault("START_STEPS", "").split(";")) {
                if (!step.trim().isEmpty()) {
                    System.out.println("== " + step.trim() + " ==");
                    try {
                        step(step.trim());
                    } catch (InvocationTargetException e) {
                        throw new AssertionError("step " + step.trim() + " threw", e.getCause());
                    }
                    settle(1500);
                    report();
                }
            }
        }

        private void step(String step) throws Exception {
            Matcher call = CALL.matcher(step);
            String word = step.split("\\s+", 2)[0];
            String rest = step.substring(word.length()).trim();
            if (call.matches()) {
                boolean fd = call.group(1).equals("FDGame");
                Object target = fd ? shadowOf(gameView()).getJavascriptInterface("FDGame") : bridge();
                String arg = call.group(3);
                String[] args = fd ? (arg.isEmpty() ? new String[0] : new String[]{arg}) : (arg.isEmpty() ? new String[0] : arg.split("\\|", -1));
                Method method = null;
                for (Method m : target.getClass().getMethods()) {
                    if (m.getName().equals(call.group(2)) && m.isAnnotationPresent(JavascriptInterface.class)
                            && (method == null || m.getParameterCount() == args.length)) {
                        method = m;
                    }
                }
                if (method == null) {
                    throw new IllegalArgumentException("no @JavascriptInterface method " + call.group(2) + " on " + call.group(1));
                }
                Object[] values = new Object[method.getParameterCount()];
                for (int i = 0; i < values.length; i++) {
                    String a = i < args.length ? args[i] : "";
                    Class<?> type = method.getParameterTypes()[i];
                    values[i] = type == int.class ? Integer.valueOf(a.trim()) : type == boolean.class ? Boolean.valueOf(a.trim()) : a;
                }
                Object back = method.invoke(target, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("  returned: " + back);
                }
            } else if (step.equals("page")) {
                drainIntents();
                if (pageIntents.isEmpty()) {
                    throw new IllegalStateException("no page was asked for");
                }
                Intent intent = pageIntents.poll();
                pages.add(Robolectric.buildActivity(ContainerActivity.class, intent).setup().get());
                if (intent.hasExtra(ContainerActivity.EXTRA_POST)) { // postUrl is not recorded by Robolectric
                    System.out.println("  page " + pages.size() + " posts: " + intent.getStringExtra(ContainerActivity.EXTRA_POST));
                }
            } else if (word.equals("click")) {
                View view = null;
                List<View> roots = new ArrayList<>();
                for (Dialog d : showing()) {
                    roots.add(0, d.getWindow().getDecorView());
                }
                roots.add(game.getWindow().getDecorView());
                for (int i = 0; i < roots.size() && view == null; i++) {
                    view = find(roots.get(i), rest);
                }
                if (view == null) {
                    throw new IllegalStateException("nothing shown to click: " + rest);
                }
                view.performClick();
            } else if (step.equals("back")) {
                game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else if (step.equals("pause")) {
                gameController.pause();
            } else if (step.equals("resume")) {
                gameController.resume();
            } else if (step.equals("destroy")) {
                String stage = stage(game);
                if (stage.equals("RESUMED")) {
                    gameController.pause();
                }
                if (stage.equals("RESUMED") || stage.equals("PAUSED")) {
                    gameController.stop();
                }
                gameController.destroy();
            } else if (step.equals("offline") || step.equals("online")) {
                ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
                online = online != null ? online : cm.getActiveNetworkInfo();
                shadowOf(cm).setActiveNetworkInfo(step.equals("online") ? online : ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
                app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            } else if (word.equals("link")) {
                // as the page's WebView asks its client: the system WebView's client is the X5 wrapper of the app's client
                System.out.println("  handled by the app: " + shadowOf(gameView()).getWebViewClient().shouldOverrideUrlLoading(gameView(), rest));
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
        }

        /** Prints what changed since the last report: requests, toasts, started activities, pages, dialogs, the game. */
        private void report() {
            List<StandInServer.Request> all = StandInServer.requests();
            for (StandInServer.Request r : all.subList(requests, all.size())) {
                StringBuilder line = new StringBuilder("  request: " + r);
                for (Map.Entry<String, String> p : r.params.entrySet()) {
                    if (line.length() < 200 && !p.getKey().isEmpty() && !COMMON.contains(" " + p.getKey() + " ")) {
                        String v = p.getValue();
                        line.append(' ').append(p.getKey()).append('=').append(v.length() > 40 ? v.substring(0, 40) + ".." : v);
                    }
                }
                System.out.println(line.length() < 200 ? line : line.substring(0, 200) + "..");
            }
            requests = all.size();
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast()
                        + (ShadowToast.shownToastCount() - toasts > 1 ? " (latest of " + (ShadowToast.shownToastCount() - toasts) + ")" : ""));
                toasts = ShadowToast.shownToastCount();
            }
            drainIntents();
            // Robolectric's WebView keeps no back history: give the game page the one a device's WebView would have
            // (each page loaded, not javascript: URLs, less each goBack)
            int back = shadowOf(gameView()).getGoBackInvocations();
            if (gameUrl() != null && !gameUrl().startsWith("javascript:") && !gameUrl().equals(state.get("game page"))) {
                history++;
            }
            history -= back - Integer.parseInt(state.getOrDefault("game page went back (times)", "0"));
            shadowOf(gameView()).setCanGoBack(history > 1);
            Map<String, String> now = new LinkedHashMap<>();
            now.put("game activity", stage(game) + (game.isFinishing() ? ", finishing" : ""));
            now.put("game page", gameUrl() == null ? "none loaded" : gameUrl());
            now.put("game page went back (times)", String.valueOf(back));
            int mode = game.mWebView.getSettings().getCacheMode();
            now.put("game page cache mode", mode + (mode >= -1 && mode <= 3 ? " " + new String[]{"LOAD_DEFAULT", "LOAD_NORMAL",
                    "LOAD_CACHE_ELSE_NETWORK", "LOAD_NO_CACHE", "LOAD_CACHE_ONLY"}[mode + 1] : ""));
            View button = game.getWindow().getDecorView().findViewWithTag("hw_float");
            View menu = game.getWindow().getDecorView().findViewWithTag("hw_menu_center");
            now.put("float button", button == null ? "none" : !button.isShown() ? "hidden" : menu != null && menu.isShown() ? "shown, menu open" : "shown");
            ClipData clip = app.getSystemService(ClipboardManager.class).getPrimaryClip();
            now.put("clipboard", clip == null ? "empty" : String.valueOf(clip.getItemAt(0).getText()));
            now.put("soft keyboard", shadowOf(app.getSystemService(InputMethodManager.class)).isSoftInputVisible() ? "shown" : "hidden");
            for (int i = 0; i < pages.size(); i++) {
                ContainerActivity page = pages.get(i);
                now.put("page " + (i + 1), stage(page) + (page.isFinishing() ? ", finishing" : "")
                        + (spinning(page.getWindow().getDecorView()) ? ", loading spinner shown" : "") + " " + pageUrl(page));
            }
            List<Dialog> dialogs = new ArrayList<>();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (!dialogs.contains(d)) {
                    dialogs.add(d);
                }
            }
            for (int i = 0; i < dialogs.size(); i++) {
                Dialog d = dialogs.get(i);
                StringBuilder text = new StringBuilder(d.isShowing() ? "shown" : "closed");
                texts(d.getWindow().getDecorView(), text);
                now.put("dialog " + (i + 1) + " (" + d.getClass().getSimpleName() + ")", text
                        + (d instanceof ProgressDialog ? " progress=" + ((ProgressDialog) d).getProgress() : ""));
            }
            for (Map.Entry<String, String> e : now.entrySet()) {
                if (!String.valueOf(e.getValue()).equals(String.valueOf(state.get(e.getKey())))) {
                    System.out.println("  " + e.getKey() + ": " + shorter(e.getValue()));
                }
            }
            state = now;
        }

        private void drainIntents() {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                boolean page = i.getComponent() != null && i.getComponent().getClassName().equals(ContainerActivity.class.getName());
                if (page) {
                    pageIntents.add(i);
                }
                StringBuilder line = new StringBuilder("  started activity:");
                line.append(i.getAction() == null ? "" : " action=" + i.getAction()).append(i.getData() == null ? "" : " data=" + i.getData())
                        .append(i.getType() == null ? "" : " type=" + i.getType())
                        .append(i.getComponent() == null ? "" : " component=" + i.getComponent().getShortClassName());
                Bundle extras = i.getExtras();
                for (String key : extras == null ? new ArrayList<String>() : extras.keySet()) {
                    line.append(' ').append(key).append('=').append(extras.get(key));
                }
                if (i.getData() != null && "file".equals(i.getData().getScheme())) {
                    line.append(" (").append(new File(i.getData().getPath()).length()).append(" bytes)");
                }
                System.out.println(shorter(line + (page ? "  [open it with: page]" : "")));
            }
        }

        /** The UI package's directory, printed once at the start, as <UI package>. */
        private static String shorter(String text) {
            return text == null || HWConstant.DIST_PATH == null ? text : text.replace(HWConstant.DIST_PATH + "/" + HWConstant.DIST_NAME, "<UI package>");
        }

        private static View find(View view, String key) {
            if (view.isShown() && (key.equals(view.getTag()) || view instanceof TextView && view.hasOnClickListeners()
                    && key.contentEquals(((TextView) view).getText()))) {
                return view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        private static boolean spinning(View view) {
            boolean found = view instanceof ProgressBar && view.isShown();
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount() && !found; i++) {
                found = spinning(((ViewGroup) view).getChildAt(i));
            }
            return found;
        }

        private static void texts(View view, StringBuilder out) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(" [").append(((TextView) view).getText()).append(view.getTag() == null ? "" : " (" + view.getTag() + ")").append(']');
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }

        private static boolean asking() {
            for (Dialog d : showing()) {
                if (!(d instanceof ProgressDialog)) {
                    return true;
                }
            }
            return false;
        }

        private static List<Dialog> showing() {
            List<Dialog> shown = new ArrayList<>();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) {
                    shown.add(d);
                }
            }
            return shown;
        }

        /** RESUMED, PAUSED, STOPPED, DESTROYED.. as androidx.test's lifecycle monitor (on the start's class path) saw it. */
        private static String stage(Activity activity) {
            try {
                Object monitor = Class.forName("androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry").getMethod("getInstance").invoke(null);
                return String.valueOf(Class.forName("androidx.test.runner.lifecycle.ActivityLifecycleMonitor")
                        .getMethod("getLifecycleStageOf", Activity.class).invoke(monitor, activity));
            } catch (ReflectiveOperationException e) {
                return activity.isDestroyed() ? "DESTROYED" : "?";
            }
        }

        private ContainerActivity page() {
            if (pages.isEmpty()) {
                throw new IllegalStateException("no page opened (step: page)");
            }
            return pages.get(pages.size() - 1);
        }

        private Object bridge() {
            return shadowOf(page().getWebView()).getJavascriptInterface(ContainerActivity.JS_NAME);
        }

        private static String pageUrl(ContainerActivity page) {
            String url = shadowOf(page.getWebView()).getLastLoadedUrl();
            return url != null ? url : "POST " + page.getIntent().getStringExtra(ContainerActivity.EXTRA_URL);
        }

        private android.webkit.WebView gameView() {
            return (android.webkit.WebView) game.mWebView.getView();
        }

        private String gameUrl() {
            return shadowOf(gameView()).getLastLoadedUrl();
        }

        /** Runs the main looper for at least ms, longer (up to 3 s more) while the stand-in server still gets requests. */
        private static void settle(long ms) throws InterruptedException {
            long start = System.currentTimeMillis();
            long quiet = start;
            int seen = StandInServer.requests().size();
            while (System.currentTimeMillis() - start < ms || (System.currentTimeMillis() - quiet < 500 && System.currentTimeMillis() - start < ms + 3000)) {
                idle();
                if (StandInServer.requests().size() != seen) {
                    seen = StandInServer.requests().size();
                    quiet = System.currentTimeMillis();
                }
            }
        }

        private static void idle() throws InterruptedException {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
