// Stand-in for the vendor's servers the app names (SDK api + UI package + pay page, ad report, tracking, register api, FD update/submit, game CDN): 127.0.0.1:80 and :83, answering from what it is sent.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StandInServer {

    public static final String UI_ZIP_URL = "http://sdkv3.sdkvendor.example/ui/dist.zip";
    public static final String PAY_URL = "http://sdkv3.sdkvendor.example/pay.php";
    public static final String APK_URL = "http://cdn.game.example/apk/game.apk";
    public static final String GAME_URL = "http://cdn.game.example/h5/html/game.html";
    /** The pages of the UI package, as HWUrl names them. */
    public static final String[] PAGES = {"index.html", "index2.html", "first.html", "threeEntery.html",
            "close_app.html", "big_userCenter.html", "userCenter.html", "tourist_userCenter.html",
            "tourist_login.html", "quitGame01.html", "quitGame02.html", "Sphone.html", "idCard.html",
            "payCenter.html", "goCommunity.html", "goCustomerService.html"};
    public static final String[] SWITCHES = {"confirm", "customer", "community", "close", "quickGame", "loginRealName"};
    public static final int APK_SIZE = 200 * 1024;

    /** One request as the server got it; params = query and form (or JSON) body together. */
    public static final class Request {
        public final String host, method, path, body;
        public final int port;
        public final Map<String, String> params;

        Request(String host, int port, String method, String path, Map<String, String> params, String body) {
            this.host = host;
            this.port = port;
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + host + (port == 80 ? "" : ":" + port) + path
                    + (params.containsKey("method") ? " method=" + params.get("method") : "");
        }
    }

    private static final List<Request> requests = new CopyOnWriteArrayList<>();
    private static final Map<String, String> switches = new LinkedHashMap<>();
    private static final AtomicInteger accounts = new AtomicInteger();
    private static final Random random = new Random();
    private static final Gson gson = new Gson();
    private static volatile String uiVersion;
    private static volatile boolean uiZipMissing, apkFails, updateMalformed;
    private static volatile int packetVersion, forceStatus;
    private static byte[] uiZip, apk;
    private static boolean started;

    static {
        reset();
    }

    private StandInServer() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            uiZip = buildUiZip();
            apk = new byte[APK_SIZE];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) i;
            }
            for (int port : new int[]{80, 83}) {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.createContext("/", StandInServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in-" + port);
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on 127.0.0.1:80/83", e);
        }
        started = true;
    }

    public static synchronized void reset() {
        for (String name : SWITCHES) {
            switches.put(name, "0");
        }
        uiVersion = "1";
        uiZipMissing = false;
        packetVersion = 1;
        forceStatus = 0;
        apkFails = false;
        updateMalformed = false;
        requests.clear();
    }

    public static List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public static List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    public static void clear() {
        requests.clear();
    }

    /** name: one of SWITCHES. */
    public static synchronized void setSwitch(String name, String value) {
        if (!switches.containsKey(name)) {
            throw new IllegalArgumentException(name);
        }
        switches.put(name, value);
    }

    public static void setUiVersion(String version) {
        uiVersion = version;
    }

    public static void setUiZipMissing(boolean missing) {
        uiZipMissing = missing;
    }

    public static void setPacketVersion(int version) {
        packetVersion = version;
    }

    public static void setForceStatus(int status) {
        forceStatus = status;
    }

    public static void setApkFails(boolean fails) {
        apkFails = fails;
    }

    /** The FD update check answers errorCode 0 without its data. */
    public static void setUpdateMalformed(boolean malformed) {
        updateMalformed = malformed;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            int port = ex.getLocalAddress().getPort();
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if (body.trim().startsWith("{")) {
                parseJson(body, params);
            } else {
                parseForm(body, params);
            }
            requests.add(new Request(host, port, ex.getRequestMethod(), path, params, body));

            String key = ex.getRequestMethod() + " " + host.replaceFirst("^test", "") + ":" + port + path;
            switch (key) {
                case "POST sdkv3.sdkvendor.example:80/api.php":
                    api(ex, params);
                    break;
                case "POST sdkv3.sdkvendor.example:80/sdkUpdate.php":
                    Map<String, Object> ui = new LinkedHashMap<>();
                    ui.put("new", uiVersion);
                    ui.put("updateURL", UI_ZIP_URL);
                    ui.put("payWayURL", PAY_URL);
                    json(ex, ok(ui));
                    break;
                case "GET sdkv3.sdkvendor.example:80/ui/dist.zip":
                    if (uiZipMissing) {
                        send(ex, 404, "text/plain", "no UI package".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, "application/zip", uiZip);
                    }
                    break;
                case "POST sdkv3.sdkvendor.example:80/pay.php":
                    html(ex, "pay", "<pre>" + escape(body.isEmpty() ? String.valueOf(params) : body) + "</pre>");
                    break;
                case "GET adv.sdkvendor.example:80/upapi.php":
                case "POST gamever.api.sdkvendor.example:80/sdkData.php":
                    json(ex, ok(null));
                    break;
                case "POST sdk.sdkvendor.example:83/api":
                    Map<String, Object> account = new LinkedHashMap<>();
                    account.put("userName", "hw" + accounts.incrementAndGet());
                    account.put("password", randomText(8));
                    account.put("gameId", params.get("gameId"));
                    json(ex, ok(account));
                    break;
                case "POST fd.sdkvendor.example:80/update.php":
                    Map<String, Object> update = new LinkedHashMap<>();
                    update.put("packetVersion", packetVersion);
                    update.put("downloadUrl", APK_URL);
                    update.put("forceStatus", forceStatus);
                    json(ex, ok(updateMalformed ? null : update));
                    break;
                case "POST fd.sdkvendor.example:80/submit.php":
                    Map<String, Object> role = new LinkedHashMap<>();
                    role.put("roleId", params.get("roleId"));
                    json(ex, ok(role));
                    break;
                case "GET cdn.game.example:80/apk/game.apk":
                    if (apkFails) {
                        send(ex, 404, "text/plain", "no APK".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, "application/vnd.android.package-archive", apk);
                    }
                    break;
                case "GET cdn.game.example:80/h5/html/game.html":
                    html(ex, "game", "<p>stand-in game page</p>");
                    break;
                default:
                    send(ex, 404, "text/plain", ("not found: " + key).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, Map<String, String> params) throws IOException {
        String method = String.valueOf(params.get("method"));
        if (method.equals("enterApp")) {
            json(ex, ok(new LinkedHashMap<String, Object>()));
        } else if (method.equals("enterGameSwitch")) {
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (StandInServer.class) {
                data.put("info", new LinkedHashMap<>(switches));
            }
            json(ex, ok(data));
        } else {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("errorCode", 1);
            answer.put("msg", "unknown method " + method);
            json(ex, answer);
        }
    }

    private static Map<String, Object> ok(Map<String, Object> data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errorCode", 0);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static void json(HttpExchange ex, Map<String, Object> answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, String title, String body) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", page(title, body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseJson(String text, Map<String, String> params) {
        try {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } catch (RuntimeException notJson) {
            // kept as the raw body only
        }
    }

    private static byte[] buildUiZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("dist/"));
            zip.closeEntry();
            for (String name : PAGES) {
                zip.putNextEntry(new ZipEntry("dist/" + name));
                zip.write(page(name, "<p>stand-in page " + name + "</p>").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(chars.charAt(random.nextInt(chars.length())));
        }
        return text.toString();
    }
}
