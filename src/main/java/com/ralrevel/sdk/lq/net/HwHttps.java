/*
 * Blocking HTTP helpers: both public calls go through request, which returns the UTF-8 body of a
 * 200 response and null for any other status or any exception. The network check passes straight
 * through to AppUtils.
 */
package com.ralrevel.sdk.lq.net;

import android.content.Context;

import com.ralrevel.sdk.lq.utils.Logs;
import com.ralrevel.webview.utils.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求（阻塞，在子线程调用）
 */
public class HwHttps {

    /**
     * Used for both the connect and the read timeout, so a stalled call can block for up to 15
     * seconds in each phase.
     */
    private static final int TIMEOUT = 15000;

    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetWorkAvailable(context);
    }

    /**
     * GET 请求，失败返回 null
     */
    public static String getJsonByInternet(String path) {
        return request(path, null);
    }

    /**
     * 以表单 POST 数据，失败返回 null
     */
    public static String postDownloadJson(String path, String post) {
        return request(path, post);
    }

    private static String request(String path, String post) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // A non-null post switches to a form-encoded POST; an empty string still sends a POST
            // with an empty body, while null leaves the default GET.
            if (post != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(post.getBytes("UTF-8"));
                os.close();
            }
            // Any status other than 200, such as 201 or 404, is logged and gives null, the same
            // result as an exception.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logs.e("请求失败 " + conn.getResponseCode() + " " + path);
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            // The whole body is buffered in memory and decoded as UTF-8 whatever charset the
            // server declares.
            return bos.toString("UTF-8");
        } catch (Exception e) {
            Logs.e("请求出错 " + path + " " + e);
            return null;
        } finally {
            // Runs on every path, including the early null return, so the connection is always
            // released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
