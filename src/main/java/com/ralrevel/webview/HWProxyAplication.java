/*
 * Application subclass that stores the base context and the application instance in static fields
 * for global access. On creation it configures LogUtils from the SDK's logcat flag, then starts X5
 * web kernel initialization with a callback that only logs the result.
 */
package com.ralrevel.webview;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.ralrevel.sdk.FDApplication;
import com.ralrevel.sdk.FDSDK;
import com.ralrevel.webview.utils.LogUtils;
import com.tencent.smtt.sdk.QbSdk;

public class HWProxyAplication extends FDApplication {

	/**
	 * Set in onCreate, so getApp returns null before then; context is set earlier, in
	 * attachBaseContext.
	 */
	private static Application app;
	private static Context context;

	public static Application getApp() {
		return app;
	}

	public static Context getContext() {
		return context;
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		context = base;
	}

	/**
	 * The debug flag gates both the global log switch and console output, while file logging stays
	 * off either way; the resulting config is logged through LogUtils itself.
	 */
	public void initLog(boolean isDebug) {
		if (!isDebug) {
			Log.e("hw web sdk demo", "日志输出已关闭");
		}
		LogUtils.Config config = LogUtils.getConfig()
				.setLogSwitch(isDebug)// 设置 log 总开关，包括输出到控制台和文件
				.setConsoleSwitch(isDebug)// 设置是否输出到控制台开关
				.setGlobalTag("hw web sdk demo")// 设置log全局标签
				.setLogHeadSwitch(true)// 设置 log 头信息开关
				.setLog2FileSwitch(false)// 打印 log 时是否存到文件的开关
				.setDir("")// 日志文件目录
				.setFilePrefix("")// 日志文件前缀
				.setBorderSwitch(true)// 输出日志是否带边框开关
				.setSingleTagSwitch(true)// 一条日志仅输出一条
				.setConsoleFilter(Log.VERBOSE)// log 的控制台过滤器，和 logcat 过滤器同理，Verbose
				.setFileFilter(Log.VERBOSE)// log 文件过滤器，和 logcat 过滤器同理，Verbose
				.setStackDeep(3) // log 栈深度
				.setStackOffset(0);// 设置栈偏移，比如二次封装的话就需要设置
		LogUtils.d(config.toString());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		// Logging is enabled only when the SDK reports a logcat value of exactly 1.
		initLog(FDSDK.getInstance().getFDLogcat() == 1);

		QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {

			@Override
			public void onViewInitFinished(boolean isX5Core) {
				// x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
				Log.d("app", " onViewInitFinished is " + isX5Core);
			}

			@Override
			public void onCoreInitFinished() {
			}
		};
		// x5内核初始化接口
		QbSdk.initX5Environment(FDSDK.getInstance().getApplication(), callback);
		
		LogUtils.v("HWProxyAplication", "oncreate finish");

	}

}
