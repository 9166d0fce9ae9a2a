/*
 * A singleton front end that a game calls for SDK setup, login, account switch, payment, exit and
 * logout; it also tracks the current user and drives a floating button. appData must run first: it
 * fills HWConstant and the static application context that every network check reads. initSdk then
 * binds the activity, preferences, float service, tracker and a network receiver. Login results
 * come back through setUser or switchLogin, which may first show a guest-account notice. Most
 * actions pass through cannotServe or cannotServeUser before doing anything, and the float button
 * follows pause, resume and destroy.
 */
package com.ralrevel.sdk.lq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.ralrevel.sdk.lq.Bean.HWLoginBean;
import com.ralrevel.sdk.lq.Bean.PayParam;
import com.ralrevel.sdk.lq.Bean.SdkParam;
import com.ralrevel.sdk.lq.Bean.TrackBean;
import com.ralrevel.sdk.lq.Interface.FloatEventListener;
import com.ralrevel.sdk.lq.Interface.HWDialogBackListener;
import com.ralrevel.sdk.lq.Interface.HWExitListener;
import com.ralrevel.sdk.lq.Interface.HWInitListener;
import com.ralrevel.sdk.lq.Interface.HWLifeCycle;
import com.ralrevel.sdk.lq.Interface.HWLoginListener;
import com.ralrevel.sdk.lq.Interface.HWUIDownloadListener;
import com.ralrevel.sdk.lq.Interface.HwWindowBackListener;
import com.ralrevel.sdk.lq.net.HwHttps;
import com.ralrevel.sdk.lq.utils.AppConfigAdvUtil;
import com.ralrevel.sdk.lq.utils.DownLoadUI;
import com.ralrevel.sdk.lq.utils.LQLogUtils;
import com.ralrevel.sdk.lq.utils.LogUtils;
import com.ralrevel.sdk.lq.utils.Logs;
import com.ralrevel.sdk.lq.utils.SDKUtils;
import com.ralrevel.sdk.lq.utils.SharedPreferencesUtils;
import com.ralrevel.sdk.lq.utils.ToastUtils;
import com.ralrevel.sdk.lq.utils.TrackUtil;
import com.ralrevel.sdk.lq.utils.UrlUtils;
import com.ralrevel.sdk.lq.view.FloatViewService;
import com.ralrevel.sdk.lq.view.HWDialog;
import com.ralrevel.sdk.lq.view.HwQuickGameWindow;

public class RalrevelSdk implements HWLifeCycle, FloatEventListener {

	public Activity mActivity;
	HWUser mHwUser;
	/**
	 * Created lazily by the first getInstance call and kept for the life of the process; all shown
	 * code reaches shared state through it.
	 */
	private static RalrevelSdk mHwSdk;
	private static final int CENTER_VIEW = 0;
	private static final int SOCIAL_VIEW = 1;
	private static final int KEFU_VIEW = 2;
	private static final int HIDE_VIEW = 3;
	FloatViewService mFloatService;
	HwQuickGameWindow mHwQuickGameWindow;
	public int targetSdkVersion;
	SharedPreferences preferences;
	HWLoginBean hwLoginBean;
	DownLoadUI downLoadUI;

	HWExitListener mHwExitListener;
	HWLoginListener mHwLoginListener;
	HWInitListener mInitListener;
	NetworkConnectChangedReceiver mNetworkConnectChangedReceiver;
	/**
	 * Set by appData from the manifest check and read by isAllConfigReady.
	 */
	public static boolean isSDKManifestOK = false;
	/**
	 * Set to true when a guest declines the upgrade notice in setUser or switchLogin, and reset to
	 * false by initSdk.
	 */
	public boolean isLogout;
	public String sessionId;
	/**
	 * Set to true when the user picks the hide item on the float button; only initSdk resets it,
	 * so the button stays hidden until then.
	 */
	public boolean isHideFV;
	/**
	 * Read by onResume to decide whether to bring the float button back; logout and a declined
	 * guest notice set it to false.
	 */
	public boolean isOnLine = false;
	public boolean isFirst = false;
	/**
	 * Holds the last event name recorded when the user center was opened from the float button; it
	 * is set but not sent here.
	 */
	public  String startTrack_Flag_02="";

	public static RalrevelSdk getInstance() {
		if (mHwSdk == null) {
			mHwSdk = new RalrevelSdk();
		}
		return mHwSdk;
	}

	/**
	 * Static, so it outlives activities; cannotServe reads it for the network check, which makes
	 * appData a precondition for every request.
	 */
	private static Context sApplicationContext;

	/**
	 * Reads the app's manifest meta data, adds the two channel ids to it and publishes it as
	 * HWConstant.appData. It also builds fresh SdkParam defaults, records the manifest check and
	 * starts the config loads.
	 */
	public void appData(Context applicationContext) {
		sApplicationContext = applicationContext;
		if (sApplicationContext==null){
			LogUtils.i("sApplicationContext 为空");
		}else {
            LogUtils.i("sApplicationContext 不为空");
        }
		Bundle metaData = SDKUtils.getMetaData(applicationContext);
		// Debug logging stays off unless the manifest carries HWDEBUG.
		boolean isdebug=false;
		if (metaData.containsKey("HWDEBUG")){
			isdebug=metaData.getBoolean("HWDEBUG");
		}
		LQLogUtils.initLog(isdebug);
		String fdChannelId = SDKUtils.getAdChannelId(applicationContext, HWConstant.LOGIN_FDCHANNEL_PREFIX);
		String adchannelId = SDKUtils.getAdChannelId(applicationContext,HWConstant.LOGIN_CHANNEL_PREFIX);
		metaData.putString("fdChannelId", fdChannelId);
		metaData.putString("adchannelId", adchannelId);
		LQLogUtils.i("fdChannelId:"+fdChannelId);
		LQLogUtils.i("adchannelId:"+adchannelId);
		// Published only after both channel ids are added, so readers of HWConstant.appData see
		// them.
		HWConstant.appData = metaData;
		HWConstant.initParams = new SdkParam();
		LQLogUtils.v("SdkParams",HWConstant.initParams.toString());
		isSDKManifestOK=SDKUtils.isSDKManifestOK(applicationContext);
		AppConfigAdvUtil.addLoadEnterApp(applicationContext);
		AppConfigAdvUtil.addLoad(applicationContext);
		AppConfigAdvUtil.GetAppConfig(applicationContext);

	}
    public static Context getApplicationContext(){
		return sApplicationContext;
	}

	/**
	 * True only when initParams exists and the manifest check in appData passed; before appData it
	 * returns false.
	 */
	public static  boolean isAllConfigReady() {
		return HWConstant.initParams!=null&&isSDKManifestOK;
	}

	/**
	 * On a null argument it returns before touching any state. It reports code 0 only when the
	 * listener itself is non-null. Otherwise it clears the logout flag, session id and hide flag,
	 * binds the float service and HWCache preferences, starts the update check and tracker, and
	 * registers the network receiver.
	 */
	public void initSdk(@NonNull Activity activity, HWInitListener initListener) {
		this.mInitListener = initListener;
		if (activity == null || initListener == null) {
			if (initListener!=null){
				Log.e("FDSDK_Ralrevel" ,"456");
				initListener.initListener(0,"初始化失败    参数错误");
			}
			return;
		}
		Log.e("FDSDK_Ralrevel" ,"456");
		mActivity = activity;
		isLogout = false;
		this.sessionId = null;
		this.isHideFV = false;
		Log.e("FDSDK_Ralrevel" ,"4567");
		mFloatService = FloatViewService.getInstance(activity);
		// Routes float button taps to eventCode in this class.
		mFloatService.setListener(this);
		Log.e("FDSDK_Ralrevel","4554 init mFloatService");
		preferences = mActivity.getSharedPreferences("HWCache", Activity.MODE_PRIVATE);
		downLoadUI = new DownLoadUI(activity, initListener,preferences,null);
		downLoadUI.CheckUpData(mActivity);
		trackUtil = TrackUtil.getInstance(mActivity);
		// The receiver is registered on mActivity, and onDestroy unregisters it from that same
		// activity.
		initBroadcast();
		Log.e("FDSDK_Ralrevel" ,"456");
		targetSdkVersion = SDKUtils.getTargetSdkVersion(mActivity);
	}

	TrackUtil trackUtil;
	public  TrackUtil getTrackUtil(){
		return  trackUtil;
	}

	private void initBroadcast() {
		mNetworkConnectChangedReceiver = new NetworkConnectChangedReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mActivity.registerReceiver(mNetworkConnectChangedReceiver, filter);
	}

	/**
	 * Runs only when cannotServeUser() is false: activity, dist name, network and a logged-in user. If
	 * any check fails, the call is ignored apart from what cannotServe() logs or toasts.
	 */
	public void HWpay(final PayParam payParam) {
		Logs.i("调用 HWpay: "+payParam);
		if (!cannotServeUser()) {
			if (payParam != null) {
				ContainerActivity.Pay(mActivity, payParam);
			} else {
				SDKUtils.toast(mActivity.getApplicationContext(),"支付参数不能为空");
			}
		}
	}

	/**
	 * When the local UI files are missing it downloads them first, and the complete callback calls
	 * login again. The second pass repeats the cannotServe and file checks before opening the
	 * login page.
	 */
	public void login(HWLoginListener hwLoginListener) {
		LogUtils.v("RalrevelSdk login");
		this.mHwLoginListener = hwLoginListener;
		if (!cannotServe()) {
			LogUtils.v("RalrevelSdk login pass cannotServe");
			//判断本地是否存在ui资源
			if (!UrlUtils.existHtml()){
				DownLoadUI downLoadUI = new DownLoadUI(mActivity, null, preferences, new HWUIDownloadListener() {
					@Override
					public void complete() {
						LQLogUtils.v("加载UI资源完毕，继续登录");
						login(mHwLoginListener);
					}
				});
				downLoadUI.CheckUpData(mActivity);
				LQLogUtils.v("登录本地UI不存在，去加载UI资源");
			}else {
				// True until setUser saves false after the first successful login, so only the
				// first login is flagged.
				boolean isFirstIn = preferences.getBoolean("HW_isFirstLogin", true);
				ContainerActivity.login(mActivity, isFirstIn);
			}
		}
	}

	public void exit(HWExitListener hwExitListener) {
		this.mHwExitListener = hwExitListener;
		Log.d("RalrevelSdk","come Ralrevel sdk exit");
		// sw_close defaults to "0". Only "1" together with cannotServe() false opens the exit
		// page. Any other case shows the confirm dialog.
		String closeSwitch = SharedPreferencesUtils.getString(mActivity.getApplicationContext(), "sw_close", "0");
		if(closeSwitch.equals("1")&&!cannotServe()){
			ContainerActivity.exit(mActivity);
		}else{
			HWDialog exitGameDialog= new HWDialog(mActivity);
			exitGameDialog.setTextTitles("提示", "是否退出游戏？", "确定", "取消");
			exitGameDialog.setListener(new HWDialogBackListener() {

				@Override
				public void back(boolean okOrCan) {
					// Cancel does nothing; confirm calls exit() only when an exit listener is set.
					if (okOrCan) {
						if (mHwExitListener != null) {
							exit();
						}
					}
				}
			});
			exitGameDialog.show();
		}
	}

	/**
	 * Drops the current user before reporting code 1 to the exit listener.
	 */
	protected void exit() {
		mHwUser = null;
		if (mHwExitListener != null) {
			mHwExitListener.ExitListener(1);
		}
	}

	/**
	 * mFloatService is used without a null check, so initSdk must have run. The session id is
	 * cleared and outlog sent only when an init listener exists.
	 */
	public void logout() {
		isOnLine=false;
		isFirst=true;
		mFloatService.hideView();
		mHwUser = null;
		if (mInitListener != null) {
			sessionId=null;
			mInitListener.outlog();
		}
	}

	/**
	 * A null user reports code 0 to the login listener, which login() must have set. A real user
	 * is stored and the first-login flag is saved as false. A guest then sees an upgrade notice
	 * and is reported only on accept. A non-guest is reported at once, and the float button is
	 * shown.
	 */
	protected void setUser(final HWUser hwUser) {
		if (hwUser == null) {
			mHwLoginListener.loginListener(0, null);
		} else {
			this.mHwUser = hwUser;
			saveBoolean("HW_isFirstLogin", false);
			Log.d("HWSDK", "aaa111"+hwUser.isIsTourists());
			if (hwUser.isIsTourists()) {
				// The window is built once per notice and dropped when the user answers, so its
				// listener always refers to the hwUser it was built for.
				if (mHwQuickGameWindow == null) {
					mHwQuickGameWindow = new HwQuickGameWindow(mActivity);
					mHwQuickGameWindow.setListener(new HwWindowBackListener() {

						@Override
						public void back(boolean okOrCan) {
							if (okOrCan) {
								// The bean is built just for the callback and cleared right after,
								// so the field holds a value only during the report.
								hwLoginBean = new HWLoginBean();
								hwUser.setIsTourists(true);
								hwLoginBean.setMobile(hwUser.getMobile());
								hwLoginBean.setUid(hwUser.getUid());
								hwLoginBean.setUserName(hwUser.getUserName());
								hwLoginBean.setSessionId(hwUser.getSessionId());
								Log.d("HWSDK", "sdk收到的参数===" + hwLoginBean.toString());
								if (mHwLoginListener != null) {
									mHwLoginListener.loginListener(1, hwLoginBean);
								}
								hwLoginBean = null;
								mHwQuickGameWindow = null;
								showFloatButton();
							}else{
								isOnLine=false;
								isFirst=true;
								mHwUser = null;
								sessionId=null;
								RalrevelSdk.getInstance().isLogout=true;
								mHwQuickGameWindow = null;
							}
						}
					});
				}
				mHwQuickGameWindow
						.setTextInfo("您目前使用的是游客账号，为了账号的安全以及享受更好的服务，建议尽快升级为正式用户。");
				mHwQuickGameWindow.show();
			} else {
				hwLoginBean = new HWLoginBean();
				hwLoginBean.setMobile(hwUser.getMobile());
				hwLoginBean.setUid(hwUser.getUid());
				hwLoginBean.setUserName(hwUser.getUserName());
				hwLoginBean.setSessionId(hwUser.getSessionId());
				Log.d("HWSDK", "sdk收到的参数===" + hwLoginBean.toString());
				if (mHwLoginListener != null) {
					mHwLoginListener.loginListener(1, hwLoginBean);
				}
				hwLoginBean = null;
				showFloatButton();
			}
		}
	}

	/**
	 * Follows setUser, but the result goes to the init listener's switchLogin. It does not save
	 * the first-login flag or show the float button.
	 */
	protected void switchLogin(final HWUser hwUser) {



		if (hwUser == null) {
			if (mInitListener != null) {
				mInitListener.switchLogin(0, null);
			}
		} else {
			this.mHwUser = hwUser;
			if (hwUser.isIsTourists()) {
				if (mHwQuickGameWindow == null) {
					mHwQuickGameWindow = new HwQuickGameWindow(mActivity);
					mHwQuickGameWindow.setListener(new HwWindowBackListener() {
						@Override
						public void back(boolean okOrCan) {
							if (okOrCan) {
								hwUser.setIsTourists(true);
								hwLoginBean = new HWLoginBean();
								hwLoginBean.setMobile(hwUser.getMobile());
								hwLoginBean.setUid(hwUser.getUid());
								hwLoginBean.setUserName(hwUser.getUserName());
								hwLoginBean.setSessionId(hwUser.getSessionId());
								Log.d("HWSDK", "sdk收到的参数===" + hwLoginBean.toString());
								if (mInitListener != null) {
									mInitListener.switchLogin(1, hwLoginBean);
								}
								hwLoginBean = null;
								mHwQuickGameWindow = null;
							}else{
								isOnLine=false;
								isFirst=true;
								mHwUser = null;
								sessionId=null;
								RalrevelSdk.getInstance().isLogout=true;
								mHwQuickGameWindow = null;
							}
						}
					});
				}
				mHwQuickGameWindow
						.setTextInfo("您目前使用的是游客账号，为了账号的安全以及享受更好的服务，建议尽快升级为正式用户。");
				mHwQuickGameWindow.show();
			} else {
				mHwUser = hwUser;
				hwLoginBean = new HWLoginBean();
				hwLoginBean.setMobile(hwUser.getMobile());
				hwLoginBean.setUid(hwUser.getUid());
				hwLoginBean.setUserName(hwUser.getUserName());
				hwLoginBean.setSessionId(hwUser.getSessionId());
				Log.d("HWSDK", "sdk收到的参数===" + hwLoginBean.toString());
				if (mInitListener != null) {
					mInitListener.switchLogin(1, hwLoginBean);
				}
				hwLoginBean = null;
			}
		}
	}


	protected Activity getContext() {
		return mActivity;
	}

	public HWUser getUser() {
		return mHwUser;
	}

	protected SharedPreferences getPreferences() {
		return preferences;
	}

	protected int getTargetSdkVersion() {
		return targetSdkVersion;
	}

	// Returns true when the SDK cannot serve a request (no activity, no dist name or no network).
	private boolean cannotServe() {
		if (mActivity == null) {
			LQLogUtils.e("cannotServe","mActivity == null");
			return true;
		}else if(TextUtils.isEmpty(HWConstant.DIST_NAME)){
			LQLogUtils.e("cannotServe","HWConstant.DIST_NAME == null");
			return true;
		}else {
			if (!HwHttps.isNetworkAvailable(getApplicationContext())){
				LQLogUtils.e("cannotServe","网络异常");
				ToastUtils.showShortToast("没有网络，请检查网络状况。");
				return true;
			}
			return false;
		}
	}

	// Like cannotServe(), but also returns true when no user is logged in.
	private boolean cannotServeUser() {
		if (cannotServe()) {
			return true;
		}
		// A uid of -1 counts the same as having no user.
		if (mHwUser == null || mHwUser.getUid() == -1) {
			LogUtils.v("cannotServeUser", "用户没登录");
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		LogUtils.v("RalrevelSdk", "onPause");
		hideFloatButton();
	}

	@Override
	public void onResume() {
		LogUtils.v("RalrevelSdk","onResume");
		// The button returns only if the user did not hide it and the session is marked online.
		if (!isHideFV&&isOnLine) {
			Log.d("HWSDK", "isOnline is:"+isOnLine);
			showFloatButton();
		}
	}

	@Override
	public void onDestroy() {
		LogUtils.v("RalrevelSdk", "onDestroy");
		// Destroys the float view before clearing mHwUser, because destroyFloatButton() only acts
		// while cannotServeUser() is false, which needs a logged-in user. Clearing the user first would skip
		// the destroy.
		destroyFloatButton();
		mHwUser = null;
		if (mNetworkConnectChangedReceiver != null) {
			// Nulling the field keeps a second onDestroy from unregistering the receiver twice.
			mActivity.unregisterReceiver(mNetworkConnectChangedReceiver);
			mNetworkConnectChangedReceiver = null;
		}
	}

	@Override
	public void onStart() {
		LogUtils.v("RalrevelSdk","onStart");
	}

	@Override
	public void onStop() {
		LogUtils.v("RalrevelSdk","onStop");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.v("RalrevelSdk","onActivityResult");
	}

	public void showFloatButton() {
		Log.d("HWSDK","是否隐藏" +isHideFV);
		// Both gates must pass: not hidden by the user, and a served, logged-in user.
		if (!isHideFV) {
			if (!cannotServeUser()) {
				Log.d("HWSDK", "登陆成功  显示浮标");
				mFloatService.showView();
			}
		}
	}

	public void hideFloatButton() {
		// Unlike showFloatButton, this checks mFloatService for null, so it is harmless before
		// initSdk.
		if (!cannotServeUser() && mFloatService!=null) {
			Log.d("HWSDK", " 隐藏浮标");
			mFloatService.hideView();
		}
	}

	protected void destroyFloatButton() {
		if (!cannotServeUser()) {
			Logs.i("销毁浮标");
			mFloatService.destoryView();
		}
	}

	protected void UserCenter() {
		if (!cannotServeUser()) {
			Intent intent = new Intent(mActivity, ContainerActivity.class);
			// Passes the user's guest flag under the extra name user.
			intent.putExtra("user", mHwUser.isIsTourists());
			ContainerActivity.UserCenter(mActivity, intent);
		}
	}

	protected void toAppCommunity() {
		if (!cannotServeUser()) {
			ContainerActivity.toAppCommunity(mActivity);
		}
	}

	protected void toCustomerService() {
		if (!cannotServeUser()) {
			ContainerActivity.toCustomerService(mActivity);
		}
	}

	@Override
	public void eventCode(int eventCode) {
		switch (eventCode) {
			case CENTER_VIEW:
				UserCenter();
				startTrack_Flag_02="J-02";
                break;
			case HIDE_VIEW:
				isHideFV = true;
				mFloatService.hideView();
				startTrack("J-05");
				break;
			default:
				break;
		}
	}

	public SdkParam getInitParam() {
		return HWConstant.initParams;
	}

	/**
	 * commit() writes synchronously, so the flag is stored before the login result is reported.
	 */
	private void saveBoolean(String key, boolean value) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	/**
	 * Fills the shared TrackBean and sends it. It reads getUser().getUid(), so a user must be set.
	 * Click time is in whole seconds by integer division, so 5999 ms becomes 5. Load time is 0 and
	 * the URL is empty.
	 */
	public void startTrack(String eventName){
		TrackBean.getInstance(mActivity).setUserId(RalrevelSdk.getInstance().getUser().getUid());
		TrackBean.getInstance(mActivity).setLoadTime(0);
		TrackBean.getInstance(mActivity).setUrl("");
		TrackBean.getInstance(mActivity).setEventName(eventName);
		TrackBean.getInstance(mActivity).setClickTime(System.currentTimeMillis() / 1000);
		trackUtil.startTrack();
	}

}
