package com.ralrevel.sdk.lq;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ralrevel.sdk.lq.Api.H5API;
import com.ralrevel.sdk.lq.Api.ToolbarCloseAPI;
import com.ralrevel.sdk.lq.Bean.AppConfigBeans;
import com.ralrevel.sdk.lq.Bean.TrackBean;
import com.ralrevel.sdk.lq.Interface.HwHttpListener;
import com.ralrevel.sdk.lq.constant.HWUrl;
import com.ralrevel.sdk.lq.net.HwHttpManage;
import com.ralrevel.sdk.lq.utils.EnvelopedDataUtil;
import com.ralrevel.sdk.lq.utils.SharedPreferencesUtils;
import com.ralrevel.sdk.lq.utils.UrlUtils;
import com.ralrevel.sp.AccountMain;
import com.ralrevel.sp.AccountNumberMain;
import com.ralrevel.sp.FireNumberUser;
import com.ralrevel.sp.FireUser;
import com.ralrevel.webview.utils.AppUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ContainerActivity 中页面的 JS 接口（H5API 与退出页的 ToolbarCloseAPI）
 */
public class H5Bridge implements H5API, ToolbarCloseAPI {

    private final ContainerActivity activity;
    private final Context appContext;
    private final SharedPreferences storage;
    /** 页面经 switchLogin() 打开登录页后，登录成功走切换账号 **/
    private boolean switching;
    /** 等待实名认证的用户 **/
    private HWUser waitingUser;
    private String lastPackage;

    public H5Bridge(ContainerActivity activity) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.storage = appContext.getSharedPreferences("HWH5Storage", Context.MODE_PRIVATE);
    }

    private RalrevelSdk sdk() {
        return RalrevelSdk.getInstance();
    }

    private static HWUser toUser(String data) {
        try {
            JSONObject object = new JSONObject(data);
            HWUser user = new HWUser();
            user.setUid(object.getInt("uid"));
            user.setUserName(object.optString("userName"));
            user.setMobile(object.optString("mobile"));
            user.setSessionId(object.optString("sessionId"));
            String tourist = object.optString("isTourists");
            user.setIsTourists("true".equals(tourist) || "1".equals(tourist));
            return user;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void goOn(HWUser user) {
        if (switching) {
            sdk().switchLogin(user);
        } else {
            sdk().setUser(user);
        }
        activity.finish();
    }

    private void view(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // ---------------- 登录与账号 ----------------

    @Override
    @JavascriptInterface
    public void loginSuccess(String data) {
        final HWUser user = toUser(data);
        activity.runOnUiThread(() -> {
            if (user != null) {
                sdk().sessionId = user.getSessionId();
                sdk().isOnLine = true;
                sdk().isLogout = false;
                if ("1".equals(SharedPreferencesUtils.getString(appContext, "sw_loginRealName", "0"))) {
                    waitingUser = user;
                    activity.webView.loadUrl(UrlUtils.getTwolevelUrl(HWUrl.identify));
                    return;
                }
            }
            goOn(user);
        });
    }

    @Override
    @JavascriptInterface
    public void setHwUser() {
        activity.runOnUiThread(() -> {
            HWUser user = waitingUser;
            waitingUser = null;
            goOn(user);
        });
    }

    @Override
    @JavascriptInterface
    public void switchLogin() {
        switching = true;
        activity.load(UrlUtils.getTwolevelUrl(HWUrl.INDEX));
    }

    @Override
    @JavascriptInterface
    public void ChangeAccount(String account) {
        final HWUser user = toUser(account);
        activity.runOnUiThread(() -> {
            sdk().switchLogin(user);
            activity.finish();
        });
    }

    @Override
    @JavascriptInterface
    public void logout() {
        activity.runOnUiThread(() -> {
            sdk().logout();
            activity.finish();
        });
    }

    @Override
    @JavascriptInterface
    public String exitApp() {
        activity.runOnUiThread(() -> {
            sdk().exit();
            activity.finish();
        });
        return "1";
    }

    @Override
    @JavascriptInterface
    public void close() {
        activity.finish();
    }

    @Override
    @JavascriptInterface
    public void editName(String userId, String name) {
        HWUser user = sdk().getUser();
        if (user != null && String.valueOf(user.getUid()).equals(userId)) {
            user.setRealName(name);
        }
    }

    @Override
    @JavascriptInterface
    public void editPhone(String userId, String phone) {
        HWUser user = sdk().getUser();
        if (user != null && String.valueOf(user.getUid()).equals(userId)) {
            user.setMobile(phone);
        }
    }

    // ---------------- 本地账号 ----------------

    private AccountMain accounts() {
        AccountMain main = AccountMain.getInstance(activity);
        main.init();
        return main;
    }

    private AccountNumberMain numberAccounts() {
        AccountNumberMain main = AccountNumberMain.getInstance(activity);
        main.init();
        return main;
    }

    @Override
    @JavascriptInterface
    public void localStorageAccount(String data) {
        try {
            JSONObject object = new JSONObject(data);
            FireUser user = new FireUser();
            user.setUsername(object.optString("username"));
            user.setPassword(object.optString("password"));
            user.setType(object.optString("type"));
            user.setSessionId(object.optString("sessionId"));
            user.setId(object.optInt(""));
            accounts().save(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void delLocalAccount(String data) {
        accounts().deleteUser(data);
    }

    @Override
    @JavascriptInterface
    public String getUserInfo() {
        return accounts().getUserCache();
    }

    @Override
    @JavascriptInterface
    public String getLastInfo() {
        FireUser user = accounts().getSPuinfo();
        if (user == null) {
            return "";
        }
        return ContainerActivity.json("username", user.getUsername(), "password", user.getPassword(),
                "type", user.getType(), "sessionId", user.getSessionId(), "", user.getId());
    }

    @Override
    @JavascriptInterface
    public void localStorageNumberAccount(String data) {
        try {
            JSONObject object = new JSONObject(data);
            FireNumberUser user = new FireNumberUser();
            user.setUsername(object.optString("username"));
            user.setPassword(object.optString("password"));
            numberAccounts().save(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void delLocalNuberAccount(String data) {
        numberAccounts().deleteUser(data);
    }

    @Override
    @JavascriptInterface
    public String getUserNumberInfo() {
        return numberAccounts().getUserCache();
    }

    @Override
    @JavascriptInterface
    public String getLastNumberInfo() {
        FireNumberUser user = numberAccounts().getSPuinfo();
        if (user == null) {
            return "";
        }
        return ContainerActivity.json("username", user.getUsername(), "password", user.getPassword());
    }

    // ---------------- 页面存储与配置 ----------------

    @Override
    @JavascriptInterface
    public void setItem(String key, String value) {
        storage.edit().putString(key, value).apply();
    }

    @Override
    @JavascriptInterface
    public String getItem(String key) {
        return storage.getString(key, null);
    }

    @Override
    @JavascriptInterface
    public void removeItem(String key) {
        storage.edit().remove(key).apply();
    }

    @Override
    @JavascriptInterface
    public void clear() {
        storage.edit().clear().apply();
    }

    @Override
    @JavascriptInterface
    public String sendConfigToH5() {
        AppConfigBeans config = new AppConfigBeans();
        config.confirm = SharedPreferencesUtils.getString(appContext, "sw_confirm", "0");
        config.customer = SharedPreferencesUtils.getString(appContext, "sw_customer", "0");
        config.community = SharedPreferencesUtils.getString(appContext, "sw_community", "0");
        config.close = SharedPreferencesUtils.getString(appContext, "sw_close", "0");
        config.quickGame = SharedPreferencesUtils.getString(appContext, "sw_quickGame", "0");
        config.loginRealName = SharedPreferencesUtils.getString(appContext, "sw_loginRealName", "0");
        try {
            JSONObject result = new JSONObject(ContainerActivity.json("confirm", config.confirm,
                    "customer", config.customer, "community", config.community, "close", config.close,
                    "quickGame", config.quickGame, "loginRealName", config.loginRealName));
            JSONObject common = new JSONObject(EnvelopedDataUtil.toEnveloped(sdk(), new HashMap<String, String>(), activity));
            for (Iterator<String> keys = common.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, common.get(key));
            }
            return result.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "{}";
        }
    }

    // ---------------- 跳转与链接 ----------------

    @Override
    @JavascriptInterface
    public void toAppCommunity(String data) {
        activity.runOnUiThread(() -> sdk().toAppCommunity());
    }

    @Override
    @JavascriptInterface
    public void toCustomerService(String data) {
        activity.runOnUiThread(() -> sdk().toCustomerService());
    }

    @Override
    @JavascriptInterface
    public void openWebView(String url) {
        ContainerActivity.show(activity, new Intent(activity, ContainerActivity.class), url);
    }

    @Override
    @JavascriptInterface
    public void openUrl(String url) {
        view(url);
    }

    @Override
    @JavascriptInterface
    public void invoke(String url) {
        view(url);
    }

    @Override
    @JavascriptInterface
    public void downloadApk(String url) {
        view(url);
    }

    @Override
    @JavascriptInterface
    public int getAppStatus(String appNo) {
        lastPackage = appNo;
        return AppUtils.isAppInstalled(activity, appNo) ? 1 : 0;
    }

    @Override
    @JavascriptInterface
    public void startApp(String no) {
        Intent intent = no == null ? null : activity.getPackageManager().getLaunchIntentForPackage(no);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    @Override
    @JavascriptInterface
    public void startApp() {
        startApp(lastPackage);
    }

    // ---------------- 注册与第三方登录 ----------------

    @Override
    @JavascriptInterface
    public void honeRegistere() {
        activity.runOnUiThread(() -> HwHttpManage.getInstance().post(
                HWConstant.isOnline ? HWUrl.reg_Url : HWUrl.Testreg_Url,
                EnvelopedDataUtil.toEnvelopedForReg(sdk(), new HashMap<String, String>(), activity),
                new HwHttpListener() {
                    @Override
                    public void succeed(String response) {
                        activity.jsBack("honeRegistere", response);
                    }

                    @Override
                    public void fail(String msg) {
                        activity.jsBack("honeRegistere", ContainerActivity.json("errorCode", -1, "msg", msg));
                    }
                }));
    }

    @Override
    @JavascriptInterface
    public void loginQQWC(String data) {
        if ("wx".equals(data)) {
            if (!AppUtils.isWeixinAvailable(activity)) {
                activity.jsBack("loginQQWC", ContainerActivity.json("type", "wx", "status", 0, "msg", "未安装微信"));
                return;
            }
            String appId = HWConstant.initParams.getWxAppID();
            IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
            api.registerApp(appId);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "hw_login";
            api.sendReq(req);
        } else if ("qq".equals(data)) {
            activity.runOnUiThread(() -> Tencent.createInstance(HWConstant.initParams.getQqAppID(), activity)
                    .login(activity, "all", new IUiListener() {
                        @Override
                        public void onComplete(Object response) {
                            activity.jsBack("loginQQWC", ContainerActivity.json("type", "qq", "status", 1, "data", response));
                        }

                        @Override
                        public void onError(UiError error) {
                            activity.jsBack("loginQQWC", ContainerActivity.json("type", "qq", "status", 0,
                                    "errCode", error.errorCode, "msg", error.errorMessage));
                        }

                        @Override
                        public void onCancel() {
                            activity.jsBack("loginQQWC", ContainerActivity.json("type", "qq", "status", -1, "msg", "取消登录"));
                        }
                    }));
        }
    }

    // ---------------- 其他 ----------------

    @Override
    @JavascriptInterface
    public void Screenshot() {
        activity.runOnUiThread(() -> AppUtils.screenshotsAndSave(activity));
    }

    @Override
    @JavascriptInterface
    public void copyText(String msg) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", msg));
    }

    @Override
    @JavascriptInterface
    public void toastApi(final String data) {
        activity.runOnUiThread(() -> Toast.makeText(activity, data, Toast.LENGTH_SHORT).show());
    }

    @Override
    @JavascriptInterface
    public void Invite(String data) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, data);
        activity.startActivity(Intent.createChooser(send, "分享"));
    }

    @Override
    @JavascriptInterface
    public void fullKeyBoard(final String data) {
        activity.runOnUiThread(() -> {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if ("1".equals(data)) {
                activity.webView.requestFocus();
                imm.showSoftInput(activity.webView, InputMethodManager.SHOW_FORCED);
            } else {
                imm.hideSoftInputFromWindow(activity.webView.getWindowToken(), 0);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void loadingHandler(int flag) {
        activity.showLoading(flag == 1);
    }

    @Override
    @JavascriptInterface
    public void startTrack(String datas) {
        try {
            JSONObject object = new JSONObject(datas);
            TrackBean track = TrackBean.getInstance(activity);
            HWUser user = sdk().getUser();
            track.setUserId(user == null ? 0 : user.getUid());
            track.setEventName(object.optString("eventName"));
            track.setUrl(object.optString("url"));
            track.setLoadTime(object.optInt("loadTime"));
            track.setClickTime(System.currentTimeMillis() / 1000);
            sdk().getTrackUtil().startTrack();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
