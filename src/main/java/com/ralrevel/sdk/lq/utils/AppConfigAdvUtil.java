/*
 * Sends three startup requests to the server. The app-entry report and the switch-config fetch
 * POST signed parameter maps from EnvelopedDataUtil.appConfigData to the API URL. The ad report is
 * a GET with every value in its query string. All three go through HwHttpManage and return at
 * once, with results arriving only through HwHttpListener callbacks. The ad report keeps a
 * one-shot adv_up flag in AppSPreferencesUtils, and the config fetch saves six sw_* switch strings
 * in SharedPreferencesUtils for later reads.
 */
package com.ralrevel.sdk.lq.utils;

import android.content.Context;
import android.net.Uri;

import com.ralrevel.sdk.lq.HWConstant;
import com.ralrevel.sdk.lq.Interface.HwHttpListener;
import com.ralrevel.sdk.lq.RalrevelSdk;
import com.ralrevel.sdk.lq.net.HwHttpManage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动广告代码
 */
public class AppConfigAdvUtil {


    /**
     * Reports an app entry under the method name enterApp. The response is only logged; success
     * and failure change no state, so each call sends another report.
     */
    public static void addLoadEnterApp(final Context activity) {
        final String tag = "addLoadEnterApp";
        // 注入公共参数和请求参数
        final Map<String, String> paramsMap = EnvelopedDataUtil.appConfigData(RalrevelSdk.getInstance(), activity, "enterApp");
        // URL
        final String urlEnterApp = UrlUtils.getApiUrl();
        LogUtils.logUrl(tag, urlEnterApp, paramsMap);
        HwHttpManage.getInstance().post(urlEnterApp, paramsMap, new HwHttpListener() {
            @Override
            public void succeed(String json) {
                LogUtils.logResponse(tag, "上报成功" + json);
            }

            @Override
            public void fail(String errorMsg) {
                LogUtils.logResponse(tag, "上报失败" + errorMsg);
            }
        });
    }

    /**
     * Sends the ad report until one attempt succeeds. adv_up defaults to true when it was never
     * written, and only a successful response sets it to false. A failed request is therefore
     * retried on the next call, and every call after a success only logs.
     */
    public static void addLoad(final Context activity) {
        final String tag = "addLoad";
        boolean isAdvUp = AppSPreferencesUtils.getPreference(activity).getBoolean("adv_up", true);
        if (isAdvUp) {
            final String gameId = HWConstant.initParams.getGameId();
            final String cId = HWConstant.initParams.getChannelId();
            final String imei = SDKUtils.getIMEI(activity);
            // Every parameter begins with an ampersand, so the base ad URL must already carry a
            // query part. Only manufacturer and version are Uri-encoded; the other values are
            // appended as they are. The sign is the MD5 of gameId followed by a constant suffix,
            // not of the whole parameter set.
            String url = UrlUtils.getADUrl() + "&game_id="
                    + gameId
                    + "&channel_id="
                    + cId
                    + "&keyword_id="
                    + HWConstant.initParams.getAdCId()
                    + "&app_type=android&muid="
                    + imei
                    + "&androidid="
                    + SDKUtils.getAndroidId(activity)
                    + "&manufacturer="
                    + Uri.encode(SDKUtils.getManufacturer(activity))
                    + "&version="
                    + Uri.encode(SDKUtils.getVersion(activity))
                    + "&sdkversion="
                    + HWConstant.initParams.getVersionName()
                    + "&sign="
                    + MD5.getMD5(gameId + "YOUR_SIGN_SALT");
            LogUtils.logUrl(tag, url);
            // No parameter map is passed because every value is already in the URL.
            HwHttpManage.getInstance().get(url, null, new HwHttpListener() {
                @Override
                public void succeed(String json) {
                    // The flag is cleared here, not before the request, so that failed attempts
                    // stay retryable.
                    AppSPreferencesUtils.setBoolean(activity, "adv_up", false);
                    LogUtils.logResponse(tag, "上报成功" + json);
                }

                @Override
                public void fail(String errorMsg) {
                    LogUtils.logResponse(tag, "上报失败" + errorMsg);
                }
            });
        } else {
            LogUtils.v(tag, "已经上报过了");
        }
    }

    /**
     * Fetches the enterGameSwitch config and saves its six switches as strings under keys
     * sw_confirm through sw_loginRealName.
     */
    public static void GetAppConfig(final Context context) {
        // 注入公共参数和请求参数
        final String tag = "GetAppConfig";
        final Map<String, String> paramsMap = EnvelopedDataUtil.appConfigData(RalrevelSdk.getInstance(), context, "enterGameSwitch");
        // URL
        final String urlEnterApp = UrlUtils.getApiUrl();
        LogUtils.logUrl(tag, urlEnterApp, paramsMap);
        HwHttpManage.getInstance().post(urlEnterApp, paramsMap, new HwHttpListener() {
            @Override
            public void succeed(String json) {
                LogUtils.logResponse(tag, json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only errorCode 0 saves anything; any other code leaves the previously saved
                    // switches unchanged.
                    int errCode = jsonObject.getInt("errorCode");
                    if (errCode == 0) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        JSONObject jsonswitch = jsonData.getJSONObject("info");
                        // All six reads happen before the first write, and getString throws on a
                        // missing key. One absent key therefore jumps to the catch with nothing
                        // saved, so the switches update together or not at all.
                        String sw_confirm = jsonswitch.getString("confirm");
                        String sw_customer = jsonswitch.getString("customer");
                        String sw_community = jsonswitch.getString("community");
                        String sw_close = jsonswitch.getString("close");
                        String sw_quickGame = jsonswitch.getString("quickGame");
                        String sw_loginRealName = jsonswitch.getString("loginRealName");
                        SharedPreferencesUtils.setString(context, "sw_confirm", sw_confirm);
                        SharedPreferencesUtils.setString(context, "sw_customer", sw_customer);
                        SharedPreferencesUtils.setString(context, "sw_community", sw_community);
                        SharedPreferencesUtils.setString(context, "sw_close", sw_close);
                        SharedPreferencesUtils.setString(context, "sw_quickGame", sw_quickGame);
                        SharedPreferencesUtils.setString(context, "sw_loginRealName", sw_loginRealName);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String errorMsg) {
                LogUtils.logResponse(tag, "请求数据失败" + errorMsg);
            }
        });
    }
}
