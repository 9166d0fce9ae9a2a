/*
 * Checks the server for a newer package version and drives the download and install of the new
 * APK. init must be called first: it stores the Activity, builds the dialogs, then sends a signed
 * version check whose reply is handled on the main thread. A newer version either installs an
 * already complete APK at once or shows the update prompt; otherwise, or on failure, goToLogin
 * reports the init result and may start login. Download progress is saved as JSON in the
 * downlaodFlag preferences so a finished file can be reused, and an onStop after an install was
 * launched shows an install-failure dialog.
 */
package com.ralrevel.sdk.updata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralrevel.sdk.FDSDK;
import com.ralrevel.sdk.IActivityCallback;
import com.ralrevel.sdk.InitResult;
import com.ralrevel.sdk.SDKTools;
import com.ralrevel.sdk.download.DownloadListener;
import com.ralrevel.sdk.download.DownloadStatus;
import com.ralrevel.sdk.download.FileDownload;
import com.ralrevel.sdk.download.FileDownloadManager;
import com.ralrevel.sdk.plugin.FDUser;
import com.ralrevel.sdk.utils.FDJsonUtils;
import com.ralrevel.sdk.utils.ReqResult;
import com.ralrevel.sdk.utils.RequestParams;
import com.ralrevel.sdk.utils.RequestTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkUpdata {
	public static final int HANDLE_DOWNLOAD = 1;
	/**
	 * getInstance creates this lazily with no locking, so the constructor registers the activity
	 * callback only on first access.
	 */
	private static ApkUpdata instance;
	
	private DownLoadInfor loadInfor;
	private Dialog mDialog;
    /**
     * Largest single progress jump seen so far, in percent points. onProgress treats progress
     * within this distance of 100 as finished.
     */
    private int maxDowSpeed;
	/**
	 * Set when installApk launches the installer; the onStop callback acts only while this is
	 * true.
	 */
	private boolean isInstallAPK;
	/**
	 * Stays non-null after the failure dialog has been shown, so it appears once; init resets it
	 * to allow it again.
	 */
	private AlertDialog.Builder	builder;
	private FileDownload download ;
	private ProgressDialog mProgressDlg;
	private Activity mContext;
	
	/**
	 * Latest version number from the server's reply; it is compared with the local version and
	 * stored as text in DownLoadInfor.versionCode.
	 */
	private int packetVersion;
	public String downloadUrl;
	/**
	 * True when the server sends forceStatus 1. In that case, declining the update closes the
	 * activity and a failed download offers only retry or exit.
	 */
	public boolean forceStatus;
	private ApkUpdata(){
		FDSDK.getInstance().setActivityCallback(new IActivityCallback() {
			@Override
			public void onStop() {
				FDSDK.log("FDSDK", "ApkUpdata onStop");
				if (isInstallAPK) {
					if (builder == null) {
						FDSDK.log("FDSDK", "ApkUpdata builder");
					    // Uses mContext, so init must have run before any onStop reaches this
					    // point.
					    builder = new AlertDialog.Builder(mContext);
					    builder.setTitle("安装失败");
						builder.setMessage("新版本安装失败");
						builder.setCancelable(true);
						builder.setPositiveButton("退出",new
								DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								FDSDK.getInstance().getContext().finish();
							}
						});
						builder.show();
					}
				}	
			}
			
			@Override
			public void onStart() {}
			
			@Override
			public void onRestart() {}

			
			@Override
			public void onResume() {}
			
			@Override
			public void onPause() {}
			
			@Override
			public void onNewIntent(Intent intent) {}
			
			@Override
			public void onDestroy() {}
			
			@Override
			public void onCreate() {}
			
			@Override
			public void onBackPressed() {}
			
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {}
		});
	}
	
	public static ApkUpdata getInstance(){
		if (instance == null) {
			instance = new ApkUpdata();
		}
		return instance;
	}
	
	/**
	 * The order matters: initDialog needs mContext, and the reply to checkUpdata uses the dialogs
	 * and mContext.
	 */
	public void init(Activity mActivity){
		maxDowSpeed = 0;
		mContext = mActivity;
		isInstallAPK = false;
		builder = null;
		loadInfor = new DownLoadInfor();
		initDialog();
		checkUpdata();
	}
	
	private void initDialog(){
		mProgressDlg = new ProgressDialog (mContext, ProgressDialog.THEME_HOLO_DARK);
		mProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDlg.setIndeterminate(false);
		mProgressDlg.setCancelable(false);
		mProgressDlg.setCanceledOnTouchOutside(false);
		mDialog = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_DARK)
		.setTitle("版本更新").setMessage("当前版本过低，是否更新？")
				.setCancelable(false)
				.setPositiveButton("更新", new DialogInterface.	OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						download();	
					}
				}).setNegativeButton("暂不更新",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Declining a forced update closes the activity; otherwise the game
						// continues to login.
						dialog.cancel();
						if (forceStatus) {
							mContext.finish();
						}else {
							goToLogin();
						}
					}
				}).create();
	}
	
	/**
	 * Signs the parameters the same way as the submit request (sorted by key, MD5 placed into
	 * sign) and sends them through RequestTask. The reply is moved to the main thread because it
	 * drives dialogs.
	 */
	private void checkUpdata(){
		Map<String, String> data = new HashMap<String, String>();
			data.put("appID", "" +FDSDK.getInstance().getAppID());
			data.put("channelID", "" + FDSDK.getInstance().getCurrChannel());
			data.put("subID", "" + FDSDK.getInstance().getSubId());
			data.put("logicChannelID","" + FDSDK.getInstance().getLogicChannel());
			data.put("packetVersion",  FDSDK.getInstance().getPacketVersion());
			data.put("imei", SDKTools.getIMEI(FDSDK.getInstance().getContext()));
			// Current milliseconds, so the signed content differs on every call.
			data.put("time", "" + System.currentTimeMillis());
	 	 		Map params =  FDJsonUtils.sortMapByKey(data);
		        String sign = FDJsonUtils.reqDataMD5(params);
		        params.put("sign", sign);
		        
			
	 		FDSDK.log("FDSDK", "the params is:"+params);
		RequestParams reqParams = new RequestParams(params,
				FDSDK.getInstance().getURL("FD_UPDATE_URL"));
		RequestTask reqTask = new RequestTask(new ReqResult() {
			@Override
			public void requestResult(final String result) {
				FDSDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						postCheckNewestVersionCommand2Server(result);
					}
				});

			}
		});
		reqTask.execute(reqParams);
	}
	
	/**
	 * Chooses between installing a cached APK and prompting for a download. The saved record must
	 * match this version, this URL and progress 100, and the file must exist. For example, a
	 * complete record saved for version 11 while the server offers 12 makes fileDelete remove the
	 * old files and record before the prompt is shown.
	 */
	private void setDownLoadPath(String path){
		String dowPath = mContext.getExternalFilesDir("FDSDK").getAbsolutePath();
		// Storing the FileDownload in the field lets download() reuse it instead of building its
		// own.
		download = new  FileDownload(downloadUrl);
		download.setDownloadDir(dowPath);
		download.setSuffix(".apk");
		File saveFile = new File(download.getDownloadDir(), download.getFileName()
				+ download.getSuffix());
		DownLoadInfor infor = getDownloadFlagValue();
		if (saveFile.exists() && infor != null && infor.same(packetVersion+"", path, 100)) {
			installApk(mContext,Uri.fromFile(saveFile.getAbsoluteFile()));
		} else {
			if (infor != null && infor.value == 100) {
				FDSDK.log("FDSDK", "删掉已下载的上版本信息");
				fileDelete();
			} 
			doNewVersionUpdate();
		}
	}
	
	
	/**
	 * Reports init with InitResult(false) and clears the SDK's update flag. It starts FDUser login
	 * only when the SDK's isLogin is already true.
	 */
	public void goToLogin(){
		InitResult result = new InitResult(false);
		FDSDK.getInstance().onInitResult(result);
		FDSDK.log("FDSDK", "goToLogin isLog:"+FDSDK.getInstance().isLogin);
		FDSDK.getInstance().isUpdate = false;
		if (FDSDK.getInstance().isLogin) {
			FDUser.getInstance().login();
		}
	}
	
	/**
	 * Removes plain files only; directory entries are left in place.
	 */
	private void delete(File child) {
		if (child.isFile()) {
				child.delete();
				return;
		} 
	}
	
	/**
	 * Empties and removes the FDSDK download folder and clears every entry in the downlaodFlag
	 * preferences, so no old record can later match.
	 */
	private void fileDelete(){
		File saveAFile = new File(mContext.getExternalFilesDir("FDSDK").getAbsolutePath());
		if(saveAFile.isDirectory()){
			File[] files = saveAFile.listFiles();
			if (files == null || files.length == 0) {
				saveAFile.delete();
			} else {
				for (int i = 0; i < files.length; i++) {
					 delete(files[i]);
				}
				saveAFile.delete();
			 }
		}
		
		SharedPreferences pre = mContext.getSharedPreferences("downlaodFlag", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre.edit();
		// commit writes synchronously, unlike the apply used for progress saves.
		editor.clear().commit();
		
	}
	
	private void doNewVersionUpdate() {
		FDSDK.log("FDSDK", "进入更新界面");
		// The dialog must be shown on the UI thread; runOnUiThread posts the call when it comes
		// from another thread.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDialog.show();
			}
		});
		
	}

	/**
	 * Starts a download, or restarts one after a retry from onFail, which reuses the existing
	 * FileDownload. The record is reset to progress 0 for the current version and URL before any
	 * progress arrives.
	 */
	protected void download() {
		if (download == null) {
			download = new FileDownload(downloadUrl);
			download.setDownloadDir(mContext.getExternalFilesDir("FDSDK").getAbsolutePath());
			download.setSuffix(".apk");
		}
		loadInfor.downloadUrl = downloadUrl;
		loadInfor.path = download.getDownloadDir()+download.getSuffix();
		loadInfor.versionCode = packetVersion +"";
		loadInfor.value = 0;
		FileDownloadManager.getInstance().registerListener(new DownloadListener() {
			
			@Override
			public void onProgress(DownloadStatus status) {
				// Progress is a percentage. The step since the last callback updates maxDowSpeed
				// before the new value is saved.
				int cu = status.getProgress() - loadInfor.value;
				maxDowSpeed = cu > maxDowSpeed ? cu : maxDowSpeed;
				loadInfor.value = status.getProgress();
				setDownloadFlagValue(loadInfor);
				
				// For example, jumps of 7 and then 8 give maxDowSpeed 8, so from 92 percent on the
				// dialog shows the finishing state at 100.
				if (status.getProgress() >= 100-maxDowSpeed) {
					mProgressDlg.setTitle("正在解压");
					mProgressDlg.setMessage("请稍候...");
					mProgressDlg.setProgress(100);
				} else {
					// Bytes divided by 2^20 give MiB. For example, 52428800 bytes at 40 percent
					// show 20.00M/50.00M.
					float filesize = (float) (status.getFileSize() / Math.pow(2, 20));
					float sum = (float) (filesize * (status.getProgress() / 100.0));
					String filesizeStr = String.format("%.2f", filesize);
					String progress = String.format("%.2f", sum);
					mProgressDlg.setMessage("已经下载：" + progress + "M/" + filesizeStr + "M");
					mProgressDlg.setProgress(status.getProgress());
				}
			}
			
			@Override
			public void onPrepare() {
				// A saved record at 98 percent or more shows the finishing title at once, and the
				// bar is set to 100 after 250 ms; otherwise the dialog opens in the updating
				// state.
				DownLoadInfor dow = getDownloadFlagValue();
				if (dow != null && dow.value >= 98) {
					mProgressDlg.setTitle("正在解压");
					mProgressDlg.setMessage("请稍候...");
					mProgressDlg.show();
					new Handler().postDelayed(
						new Runnable() {
                          @Override
                          public void run() {
                        	  mProgressDlg.setProgress(100);
                    	 }}
					    , 250);
				}else {
					mProgressDlg.setTitle("正在更新");
					mProgressDlg.setMessage("请稍候...");
					mProgressDlg.show();
				}
			}
			
			@Override
			public void onFinish(final DownloadStatus status) {
				FDSDK.log("FDSDK", "下载完成");
				// Reset so the next download measures jumps from zero.
				maxDowSpeed = 0;
				loadInfor.value= status.getProgress() ;
				FDSDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						mProgressDlg.dismiss();
						// A saved progress of 100 is what later lets setDownLoadPath install this
						// file instead of downloading again.
						setDownloadFlagValue(loadInfor);
						installApk(mContext,
								Uri.fromFile(new File(status.getSavePath())));
						}
					});
			}
			
			@Override
			public void onFail(final String errorInfo) {
				maxDowSpeed = 0;
				FDSDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						mProgressDlg.dismiss();
						// A forced update offers only retry or exit; an optional one falls back to
						// login.
						if (forceStatus) {
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(
									mContext);
							alertDialog.setTitle("下载失败");
							alertDialog.setMessage(errorInfo);
							alertDialog.setCancelable(true);
							alertDialog.setPositiveButton("重新下载", new	DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									download();
								}
							});
							alertDialog.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									FDSDK.getInstance().getContext().finish();
								}
							});
							alertDialog.show();
						} else {
							goToLogin();
						}
					}
				});
			}
		});
		
		FileDownloadManager.getInstance().start(download);
	}
	
	/**
	 * A null reply, a non-zero errorCode or a JSON error all end in goToLogin. For example, a
	 * server version of 12 against local version 11 leads to the cached-file check; 11 or lower
	 * removes any cached download and continues to login.
	 */
	private void postCheckNewestVersionCommand2Server(String reqResult) {
		
		if (reqResult == null) {
			Toast.makeText(mContext, "版本验证失败！",Toast.LENGTH_SHORT).show();
			goToLogin();
			return ;
		} 
		
		try {
			JSONObject json = new JSONObject(reqResult);
			int state = json.getInt("errorCode");
			if (state == 0) {
				JSONObject jsonData = json.getJSONObject("data");
				FDSDK.log("FDSDK", "jsonData"+jsonData.toString());
				String userName = "test";
				 // The name is only logged; it stays test when data lacks the key.
				 if(jsonData.toString().contains("sdkUserName")){
					 userName = jsonData.getString("sdkUserName");
		        	}
				FDSDK.log("FDSDK", "sdkUsername:"+userName);

				packetVersion = jsonData.getInt("packetVersion");
				downloadUrl = jsonData.getString("downloadUrl");
				int status = jsonData.getInt("forceStatus");
				forceStatus = status == 1;
				int	localVersion = Integer.valueOf(FDSDK.getInstance().getPacketVersion());
				if (packetVersion > localVersion) {
					FDSDK.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							setDownLoadPath(downloadUrl);
						}
				    });
				} else {
					fileDelete();
					goToLogin();
				}
			} else {
				FDSDK.log("FDSDK", "auth failed. the state is " + state);
				goToLogin();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			goToLogin();
		}
	}

	/**
	 * Stores the record as Gson JSON under the package name as key; apply queues the write without
	 * blocking the progress callback.
	 */
	private void setDownloadFlagValue(DownLoadInfor dowinfor) {
		SharedPreferences preferences = mContext.getSharedPreferences("downlaodFlag", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		String loadinforjson = new Gson().toJson(dowinfor);
		editor.putString(mContext.getPackageName(), loadinforjson);
		editor.apply();
		FDSDK.log("FDSDK", "进度："+dowinfor.value);
	}
	
	/**
	* 安装APK文件
	*/
	private void installApk(Context context,Uri apkUri) {
		// Set before launching, because the onStop callback shows the failure dialog only while
		// this is true.
		isInstallAPK = true;
		Intent i = new Intent(Intent.ACTION_INSTALL_PACKAGE);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// setAction replaces ACTION_INSTALL_PACKAGE, so the intent becomes a VIEW on the APK URI
		// with the package-archive MIME type.
		i.setAction(Intent.ACTION_VIEW);
		i.setDataAndType(apkUri, "application/vnd.android.package-archive");
		context.startActivity(i);
	}
	
	/**
	 * Reads the record written by setDownloadFlagValue; any parse exception returns null.
	 */
	private DownLoadInfor getDownloadFlagValue(){
		DownLoadInfor infor = null;
		SharedPreferences preferences = mContext.getSharedPreferences("downlaodFlag", Context.MODE_PRIVATE);
		try {
			String strs = preferences.getString(mContext.getPackageName(), "");
			if (strs != null) {
				FDSDK.log("FDSDK", "获取本地下载信息："+strs);
				infor = new Gson().fromJson(strs, DownLoadInfor.class);
			}
		} catch (Exception e) {
			return null;
		}
		return infor;
	}
	
	/**
	 * Returns the installed app's versionCode, or 0 if the package lookup fails.
	 */
	public static int getAPPVersionCode(Context context) {
		int versionCode = 0;
		PackageManager manager = context.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
			String version = info.versionName;
			versionCode = info.versionCode;
			FDSDK.log("FDSDK", versionCode+" "+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
}
