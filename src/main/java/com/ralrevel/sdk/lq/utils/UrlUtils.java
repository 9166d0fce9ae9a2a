/*
 * Builds request URLs and local page paths. The API and update URLs use the release host while
 * HWConstant.isOnline is true and the debug host otherwise; page paths resolve inside the folder
 * named by HWConstant.DIST_PATH and DIST_NAME.
 */
package com.ralrevel.sdk.lq.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.ralrevel.sdk.lq.HWConstant;
import com.ralrevel.sdk.lq.constant.HWUrl;

import java.io.File;

public class UrlUtils {

    private static String getHost() {
        return HWConstant.isOnline ? HWUrl.RELEASE_URL : HWUrl.DEBUG_URL;
    }

    public static String getApiUrl() {
        return getHost() + HWUrl.PATH_API_PHP;
    }

    public static String getSdkUpdateUrl() {
        return getHost() + HWUrl.PATH_SDK_UPDATE_PHP;
    }

    /**
     * 广告上报地址，参数以 & 接在后面
     */
    public static String getADUrl() {
        return HWUrl.ADUrl + "?";
    }

    private static File getDistFolder() {
        // If either field is null or empty there is no known unpacked package, so callers get
        // null.
        if (TextUtils.isEmpty(HWConstant.DIST_PATH) || TextUtils.isEmpty(HWConstant.DIST_NAME)) {
            return null;
        }
        return new File(HWConstant.DIST_PATH, HWConstant.DIST_NAME);
    }

    /**
     * 解压后的 UI 包中是否有 html 页面
     */
    public static boolean existHtml() {
        File folder = getDistFolder();
        File[] files = folder == null ? null : folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only files directly in the folder are checked, so a page inside a subfolder does
                // not count.
                if (file.getName().endsWith(".html")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * UI 包中页面的本地地址
     */
    public static String getTwolevelUrl(String page) {
        // When getDistFolder returns null, page is resolved on its own as a relative path.
        return Uri.fromFile(new File(getDistFolder(), page)).toString();
    }
}
