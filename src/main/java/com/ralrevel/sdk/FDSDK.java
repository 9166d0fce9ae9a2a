package com.ralrevel.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralrevel.sdk.lq.Bean.HWLoginBean;
import com.ralrevel.sdk.lq.Interface.HWInitListener;
import com.ralrevel.sdk.lq.RalrevelSdk;
import com.ralrevel.sdk.updata.ApkUpdata;
import com.ralrevel.sdk.verify.UToken;
import com.ralrevel.webview.utils.AppUtils;

public class FDSDK {
	private static FDSDK instance;

	private Application application;
	private Activity context;
	private Bundle metaData = new Bundle();
	private IFDSDKListener listener;
	private IActivityCallback activityCallback;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	public boolean isLogin;
	public boolean isUpdate;

	public static FDSDK getInstance() {
		if (instance == null) {
			instance = new FDSDK();
		}
		return instance;
	}

	public void setApplication(Application application) {
		this.application = application;
		this.metaData = AppUtils.getMetaData(application);
	}

	public Application getApplication() {
		return application;
	}

	public Activity getContext() {
		return context;
	}

	private String getString(String key) {
		Object value = metaData.get(key);
		return value == null ? null : value.toString();
	}

	private int getInt(String key) {
		String value = getString(key);
		return value == null ? 0 : Integer.parseInt(value);
	}

	public int getAppID() {
		return getInt("FD_APPID");
	}

	public int getSubId() {
		return getInt("FD_SUBID");
	}

	public int getLogicChannel() {
		return getInt("FD_LOGIC_CHANNEL");
	}

	public String getCurrChannel() {
		return getString("FD_CHANNEL");
	}

	public String getPacketVersion() {
		return getString("FD_PACKET_VERSION");
	}

	public int getFDLogcat() {
		return getInt("FD_LOGCAT");
	}

	public String getURL(String key) {
		return getString(key);
	}

	public String getOrientation() {
		String orientation = getString("FD_ORIENTATION");
		return orientation == null ? "portrait" : orientation;
	}

	public void setSDKListener(IFDSDKListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(IActivityCallback callback) {
		this.activityCallback = callback;
	}

	public IActivityCallback getActivityCallback() {
		return activityCallback;
	}

	public void init(Activity activity) {
		this.context = activity;
		RalrevelSdk.getInstance().initSdk(activity, new HWInitListener() {
			@Override
			public void initListener(int code, String msg) {
				if (code == 1) {
					isUpdate = true;
					ApkUpdata.getInstance().init(context);
				} else {
					onResult(code, msg);
				}
			}

			@Override
			public void switchLogin(int code, HWLoginBean userInfo) {
				onAuthResult(code == 1 && userInfo != null ? new UToken(userInfo) : new UToken());
			}

			@Override
			public void outlog() {
				onLogout();
			}
		});
	}

	public void onInitResult(InitResult result) {
		if (listener != null) {
			listener.onInitResult(result);
		}
	}

	public void onAuthResult(UToken token) {
		if (listener != null) {
			listener.onAuthResult(token);
		}
	}

	public void onResult(int code, String msg) {
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	public void onLogout() {
		if (listener != null) {
			listener.onLogout();
		}
	}

	public void runOnMainThread(Runnable runnable) {
		mainHandler.post(runnable);
	}

	public static void log(String tag, String msg) {
		if (getInstance().getFDLogcat() == 1) {
			Log.d(tag, msg);
		}
	}
}
