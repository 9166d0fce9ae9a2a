/*
 * Bridges a web game running in WebViewActivity to the native FD SDK: the constructor registers
 * one SDK listener and initializes the SDK, and the JavascriptInterface methods turn page script
 * calls into SDK requests. Results come back asynchronously through the listener. Init completion
 * triggers the page load, a successful auth is serialized to JSON and pushed into the page through
 * a javascript:toGame call, and logout steps the web view back. JSON from the page is read with
 * optional getters, so absent fields become empty or zero.
 */
package com.ralrevel.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrevel.sdk.FDGameCenter;
import com.ralrevel.sdk.FDSDK;
import com.ralrevel.sdk.IFDSDKListener;
import com.ralrevel.sdk.InitResult;
import com.ralrevel.sdk.PayParams;
import com.ralrevel.sdk.PayResult;
import com.ralrevel.sdk.UserExtraData;
import com.ralrevel.sdk.verify.UToken;
import com.ralrevel.webview.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager implements SdkApi {

	private final String TAG = "SdkManager";

	private WebViewActivity webViewActivity;
	/**
	 * Used only to serialize pay results for logging.
	 */
	private Gson gson;
	public SdkManager(WebViewActivity webViewActivity) {
		gson = new Gson();
		this.webViewActivity = webViewActivity;
		// Runs after the activity reference is assigned, because the listener and
		// FDGameCenter.init both use it.
		initSdk();
	}

	private void initSdk() {
		LogUtils.i("initSdk");
		// 设置初始化、登录、支付、登出等结果的回调
		FDGameCenter.setSDKListener(new IFDSDKListener() {

			@Override
			public void onAuthResult(UToken uToken) {
				// token验证
				if (uToken.isSuc()) {
					int sdkUid = uToken.getUserID(); // 用户账号ID
					String sdkUser = uToken.getSdkUserID();
					int subId = FDSDK.getInstance().getSubId();
					int logicChannelID = FDSDK.getInstance()
							.getLogicChannel();
					int appId = FDSDK.getInstance().getAppID();
					String channelId = FDSDK.getInstance().getCurrChannel();
					String token = uToken.getToken();

					// 拼json,登入数据返回到游戏
					String result;
					// Second serialization with the token masked; result keeps the real token for
					// the page.
					String logResult;
					try {
						JSONObject json = new JSONObject();
						// Every value is stored as a string, so the page receives "uid":"42"
						// rather than a number; String.valueOf also turns a null user id or token
						// into the text null.
						json.put("uid", String.valueOf(sdkUid));
						json.put("sdkUid", String.valueOf(sdkUser));
						json.put("subId", String.valueOf(subId));
						json.put("logicChannelID", String.valueOf(logicChannelID));
						json.put("appId", String.valueOf(appId));
						json.put("channelId", String.valueOf(channelId));
						json.put("token", String.valueOf(token));
						result = json.toString();

						// 日志中不输出token
						json.put("token", "***");
						logResult = json.toString();
					} catch (JSONException e) {
						LogUtils.e("登录数据组装出问题");
						e.printStackTrace();
						// On a JSON failure the page receives nothing and no toast is shown.
						return;
					}
					LogUtils.i("登录成功!,将登陆数据返回js", " 结果数据:" + logResult);

					// 登录成功,向游戏端返回用户信息
					webViewActivity.mWebView.loadUrl("javascript:toGame("
							+ JSONObject.quote(result) + ")");

				} else {
					Toast.makeText(webViewActivity, "获取Token失败", Toast.LENGTH_SHORT)
							.show();
					LogUtils.e("获取token 失败");
				}

			}

			@Override
			public void onInitResult(InitResult initRet) {
				// 渠道初始化后成功,游戏即可利用渠道提供的接口
				LogUtils.i("sdk 初始化成功! ");
				// The page loads only after SDK init reports back, so its calls reach an
				// initialized SDK.
				webViewActivity.webViewLoadUrl();// 加载官网网页

			}

			@Override
			public void onPayResult(PayResult payRet) {
				// 支付的回调

				try {
					// Pay results are only logged; nothing is forwarded to the page.
					String result = gson.toJson(payRet);
					LogUtils.i("支付结果数据:" + result);
				} catch (Exception e) {
					LogUtils.e("onPayResult 出问题");
					e.printStackTrace();
				}

			}

			@Override
			public void onResult(int code, String msg) {
				LogUtils.i("onResult. code=" + code, "msg=" + msg);

			}

			@Override
			public void onLogout() {
				LogUtils.i("登出成功! ");
				// Logout steps back one history entry only when one exists; otherwise the page
				// stays as it is.
				if (webViewActivity.mWebView != null) {
					if (webViewActivity.mWebView.canGoBack()) {
						webViewActivity.mWebView.goBack();
						LogUtils.i("mWebView.goBack();");
					}
				}
			}
		});

		// 初始化
		FDGameCenter.init(this.webViewActivity);
		// Both calls come after setSDKListener, so the init result reaches the listener.
		FDGameCenter.onCreate();
	}

	/**
	 * 游戏退出功能
	 */
	@Override
	@JavascriptInterface
	public void exit() {
		LogUtils.i("exit");
		// Channels that support exit handle it themselves; otherwise a local dialog asks, where
		// the positive button only dismisses and the neutral one finishes the activity and ends
		// the process.
		if (FDGameCenter.isSupport("exit")) {
			FDGameCenter.exit();
		} else {
			// 当渠道不支持的时候需要游戏方弹框询问是否退出.这里我们简单弹框处理
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this.webViewActivity);
			builder.setTitle("退出确认");
			builder.setMessage("主公，现在还早，要不要再玩一会？");
			builder.setCancelable(true);
			builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.setNeutralButton("一会再玩",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 单机游戏直接关闭
							webViewActivity.finish();
							System.exit(0);
						}
					});
			builder.show();
		}

	}

	/**
	 * 登入,获取用户相关数据,该方法将回调让游戏获取用户数据
	 */
	@Override
	@JavascriptInterface
	public void login() {
		LogUtils.i("login");
		FDGameCenter.login(); // 登入到渠道相应的页面 ,该方法将通过onAuthResult()回调让游戏获取用户数据
	}

	/**
	 * 切换帐号,注销当前帐号
	 */
	@Override
	@JavascriptInterface
	public void logout() {
		LogUtils.i("logout");

		// In the fallback dialog, the neutral button closes the activity without calling the SDK's
		// logout.
		if (FDGameCenter.isSupport("logout")) {
			FDGameCenter.logout(); // 登出到渠道相应的页面
		} else {
			// 当渠道不支持切换帐号的时候需要游戏方弹框询问是否切换帐号.这里我们简单弹框处理
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this.webViewActivity);
			builder.setTitle("注销确认");
			builder.setMessage("主公，就这样换掉我了么？");
			builder.setCancelable(true);
			builder.setPositiveButton("好吧",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.setNeutralButton("一会再玩",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 关闭当前页面
							webViewActivity.finish();
							Log.d("FDSDKTest", "进入游戏切换帐号的流程");
						}
					});
			builder.show();
		}
	}

	/**
	 * 游戏充值支付功能，例如Activity 里面调用： FDGameCenter.orderAndPay(payParams);
	 */
	@Override
	@JavascriptInterface
	public void pay(String data) {
		LogUtils.i("orderAndPay: " + data);
		// Null or empty payloads are rejected before parsing; malformed JSON is caught below and
		// only logged.
		if (TextUtils.isEmpty(data)) {
			LogUtils.e("支付参数为空,无法拉起支付");
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(data);

			PayParams payParams = new PayParams();

			payParams.setProductId(jsonObject.optString("productId"));
			payParams.setProductName(jsonObject.optString("productName"));
			payParams.setProductDesc(jsonObject.optString("productDesc"));
			// optInt yields 0 when price is missing or not numeric, so a missing price is passed
			// on as 0 rather than rejected.
			payParams.setPrice(jsonObject.optInt("price"));
			payParams.setRatio(jsonObject.optInt("ratio"));
			payParams.setBuyNum(jsonObject.optInt("buyNum"));
			payParams.setCoinNum(jsonObject.optInt("coinNum"));
			payParams.setServerId(jsonObject.optString("serverId"));
			payParams.setServerName(jsonObject.optString("serverName"));
			payParams.setRoleId(jsonObject.optString("roleId"));
			payParams.setRoleName(jsonObject.optString("roleName"));
			payParams.setRoleLevel(jsonObject.optInt("roleLevel"));
			payParams.setPayNotifyUrl(jsonObject.optString("payNotifyUrl"));
			payParams.setVip(jsonObject.optString("vip"));
			payParams.setOrderID(jsonObject.optString("orderID"));
			payParams.setExtension(jsonObject.optString("extension"));
			payParams.setUnion(jsonObject.optString("union"));
			payParams.setPayWay(jsonObject.optInt("payWay"));

			LogUtils.i("拉起FDSDK支付时，需要的参数：" + payParams.toString());

			FDGameCenter.orderAndPay(payParams);

		} catch (Exception e) {
			LogUtils.e("调用支付数据出问题");
			e.printStackTrace();
		}

	}

	/**
	 * 提交角色信息
	 * 
	 * 例如Activity 里面：
	 * 
	 * FDGameCenter.submitExtraData(userExtraData);
	 */
	@Override
	@JavascriptInterface
	public void submiData(String data) {
		LogUtils.i("submitExtraData: " + data);
		// Empty role data is ignored without any log, unlike pay, which logs an error.
		if (TextUtils.isEmpty(data)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(data);
			UserExtraData userData = new UserExtraData();

			// 初始化UserExtraData数据域
			userData.setDataType(jsonObject.optInt("dataType"));
			userData.setRoleID(jsonObject.optString("roleID"));
			userData.setRoleName(jsonObject.optString("roleName"));
			userData.setRoleLevel(jsonObject.optString("roleLevel"));
			// Unlike the other fields, serverID uses getInt, so a missing or non-numeric value
			// throws and nothing is submitted.
			userData.setServerID(jsonObject.getInt("serverID"));
			userData.setServerName(jsonObject.optString("serverName"));
			userData.setMoneyNum(jsonObject.optInt("moneyNum"));
			userData.setVipLv(jsonObject.optInt("vipLv"));
			userData.setUnionName(jsonObject.optString("unionName"));
			userData.setCreateTime(jsonObject.optLong("createTime"));

			// 提交角色数据
			FDGameCenter.submitExtraData(userData);

		} catch (Exception e) {
			LogUtils.i("提交角色数据出问题");
			e.printStackTrace();
		}

	}

	/**
	 * js调用,安卓弹出吐司
	 */
	@Override
	@JavascriptInterface
	public void toast(String data) {
		LogUtils.i("toast: " + data);
		Toast.makeText(webViewActivity, data, Toast.LENGTH_SHORT).show();
	}

}
