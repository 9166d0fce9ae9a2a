package com.ralrevel.sdk;

import android.app.Activity;
import android.content.Intent;

import com.ralrevel.sdk.lq.Bean.PayParam;
import com.ralrevel.sdk.lq.Interface.HWExitListener;
import com.ralrevel.sdk.lq.RalrevelSdk;
import com.ralrevel.sdk.plugin.FDUser;
import com.ralrevel.sdk.subData.SubmDataTask;

public class FDGameCenter {

	private static IActivityCallback callback() {
		return FDSDK.getInstance().getActivityCallback();
	}

	public static void setSDKListener(IFDSDKListener listener) {
		FDSDK.getInstance().setSDKListener(listener);
	}

	public static void init(Activity activity) {
		FDSDK.getInstance().init(activity);
	}

	public static String getOrientation() {
		return FDSDK.getInstance().getOrientation();
	}

	public static boolean isSupport(String name) {
		return "exit".equals(name) || "logout".equals(name);
	}

	public static void login() {
		if (FDSDK.getInstance().isUpdate) {
			FDSDK.getInstance().isLogin = true;
		} else {
			FDUser.getInstance().login();
		}
	}

	public static void logout() {
		RalrevelSdk.getInstance().logout();
	}

	public static void exit() {
		RalrevelSdk.getInstance().exit(new HWExitListener() {
			@Override
			public void ExitListener(int code) {
				if (code == 1) {
					FDSDK.getInstance().getContext().finish();
				}
			}
		});
	}

	public static void orderAndPay(PayParams params) {
		PayParam param = new PayParam();
		param.setSubject(params.getProductName());
		param.setPrice(params.getPrice());
		param.setRoleId(params.getRoleId());
		param.setRoleName(params.getRoleName());
		param.setServerId(params.getServerId());
		param.setCpOrderNo(params.getOrderID());
		param.setCustomInfo(params.getExtension());
		param.setRemark(params.getProductDesc());
		RalrevelSdk.getInstance().HWpay(param);
	}

	public static void submitExtraData(UserExtraData data) {
		new SubmDataTask().execute(data);
	}

	public static void onCreate() {
		if (callback() != null) callback().onCreate();
	}

	public static void onStart() {
		if (callback() != null) callback().onStart();
		RalrevelSdk.getInstance().onStart();
	}

	public static void onRestart() {
		if (callback() != null) callback().onRestart();
	}

	public static void onResume() {
		if (callback() != null) callback().onResume();
		RalrevelSdk.getInstance().onResume();
	}

	public static void onPause() {
		if (callback() != null) callback().onPause();
		RalrevelSdk.getInstance().onPause();
	}

	public static void onStop() {
		if (callback() != null) callback().onStop();
		RalrevelSdk.getInstance().onStop();
	}

	public static void onDestroy() {
		if (callback() != null) callback().onDestroy();
		RalrevelSdk.getInstance().onDestroy();
	}

	public static void onNewIntent(Intent intent) {
		if (callback() != null) callback().onNewIntent(intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (callback() != null) callback().onActivityResult(requestCode, resultCode, data);
		RalrevelSdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public static void onBackPressed() {
		if (callback() != null) callback().onBackPressed();
	}
}
