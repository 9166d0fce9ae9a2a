/*
 * Adds to AppUtils: metadata lookup in HWConstant.appData, a check that ContainerActivity is
 * declared in the manifest, a short toast, and Context-taking wrappers around the inherited
 * manufacturer and version getters.
 */
package com.ralrevel.sdk.lq.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.ralrevel.sdk.lq.ContainerActivity;
import com.ralrevel.sdk.lq.HWConstant;
import com.ralrevel.webview.utils.AppUtils;

/**
 * 渠道 SDK 的工具方法：设备与应用信息来自 AppUtils，这里只加它没有的
 */
public class SDKUtils extends AppUtils {

    /**
     * HWConstant.appData 中的配置，没有时返回默认值
     */
    public static String getMetaData(String key, String defValue) {
        // A null appData and a missing key both give defValue; any other value, such as the
        // Integer 5, comes back as its String.valueOf text "5".
        Object value = HWConstant.appData == null ? null : HWConstant.appData.get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    /**
     * manifest 中是否声明了 ContainerActivity
     */
    public static boolean isSDKManifestOK(Context context) {
        try {
            // getActivityInfo throws NameNotFoundException when the activity is not declared, and
            // that case returns false.
            context.getPackageManager().getActivityInfo(new ComponentName(context, ContainerActivity.class), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("isSDKManifestOK", "未声明 ContainerActivity");
            return false;
        }
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String getManufacturer(Context context) {
        return getManufacturer();
    }

    public static String getVersion(Context context) {
        return getVersion();
    }
}
