/*
 * Static helpers that read app and device information and do a few one-off tasks: masking a phone
 * number, reading a channel tag from the APK, random strings, saving a screenshot, checking a
 * permission and sorting a map by key. Methods without a Context argument take it from
 * HWProxyAplication.getContext() and delegate to the overload that takes one. Most lookups catch
 * failures and return a sentinel ("", null, -1, false or an empty Bundle) instead of throwing, so
 * callers must check for these values. No state is kept between calls.
 */
package com.ralrevel.webview.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;

import com.ralrevel.webview.HWProxyAplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppUtils {

	/**
	 * Integer division truncates: 1536 bytes gives 1, and anything under 1024 gives 0.
	 */
	public static int byteToKb(int size) {
		return size / 1024;
	}

	/**
	 * 手机号中间显示为*
	 * 
	 * @param phone
	 * @return
	 */
	public static String formatPhone(String phone) {
		// Null, empty and strings of six characters or fewer are returned unchanged.
		if (TextUtils.isEmpty(phone) || phone.length() <= 6) {
			return phone;
		}
		StringBuilder retSb = new StringBuilder();
		// 中间四位为*
		for (int i = 0; i < phone.length(); i++) {
			char tmpChar = phone.charAt(i);
			// Positions 3 to 6 become '*': "13812345678" gives "138****5678", and a 7-character
			// input such as "1234567" gives "123****".
			if (i < 3 || i > 6) {
				retSb.append(tmpChar);
			} else {
				retSb.append('*');
			}
		}
		return retSb.toString();
	}

    /**
     * 读取APK文件中的渠道文件
     *
     * @param context
     *            ：上下文对象
     * @param channelPrefix
     *            ：渠道文件的前缀名
     * @return ：渠道名称
     */
    public static String getAdChannelId(Context context, String channelPrefix) {
        // "-1" is returned whenever no usable channel is found or any step throws.
        String channel = "-1"; // 渠道号默认为-1
        // sourceDir is the installed APK path, which is opened as a zip archive so its entries can
        // be scanned.
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        final String startStr = "META-INF/" + channelPrefix;
        try {
            final Enumeration<? extends ZipEntry> entries;
            zipfile = new ZipFile(sourceDir);
            entries = zipfile.entries();
            String temp = null;
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // Only the first entry whose name starts with META-INF/ plus the prefix is used;
                // later matches are ignored.
                if (entryName.startsWith(startStr)) {
                    temp = entryName;
                    System.out.println("ret值：" + temp);
                    break;
                }
            }
            if (!TextUtils.isEmpty(temp)) {
                System.out.println("进入testU" + temp);
                // The name is split on '/' and its second part on '_', and the piece after the
                // first underscore is the channel. "META-INF/channel_abc" gives "abc", while
                // "META-INF/channel" has no underscore and yields "-1".
                String[] split = temp.split("/");
                String[] split2 = split[1].split("_");
                LogUtils.v("getAdChannelId", "值为：" + (split[1]) + "--" + split.toString() + "--" + split.length);
                if (split2 != null && split2.length >= 2) {
                    LogUtils.v("getAdChannelId", ("拆分的值：" + split2[1]));
                    channel = split2[1];
                    return channel;
                } else {
                    return channel;
                }
            } else {
                return channel;
            }
        } catch (Exception e) {
            e.printStackTrace();
            channel = "-1";
            return channel;
        } finally {
            // The finally block closes the archive on every path, including the early returns.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }



	/**
	 * get the androidId of android device
	 * 
	 * @return
	 */
	public static String getAndroidId() {
        // Returns "" when no application context is available, instead of failing in the overload
        // below.
        Context context = HWProxyAplication.getContext();
        if (context == null) return "";
        return getAndroidId(context);
	}

    /**
     * get the androidId of android device
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        // context must be non-null here; this overload does not check it.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }


	/**
	 * get the name of android application
	 * 
	 * @return
	 */
	public static String getAppName() {
        return getAppName(HWProxyAplication.getContext());
	}

    /**
     * get the name of android application
     *
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        // Returns "" for a null context, but null when the label is empty or the package lookup
        // fails.
        if (context == null) return "";
        try {
            String packageName = getPackageName(context);
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo packageInfo = packageManager.getApplicationInfo(packageName, 0);
            String applicationName =
                    (String) packageManager.getApplicationLabel(packageInfo);
            return applicationName == null || applicationName.length() == 0 ?
                    null : applicationName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

	public static String getAppVersionName() {
		PackageInfo info;
		String versionName = null;
		try {
			// HWProxyAplication.getContext() must return non-null here, since this form does not
			// check it; a failed lookup leaves versionName null.
			info = HWProxyAplication.getContext().getPackageManager().getPackageInfo(HWProxyAplication.getContext().getPackageName(), 0);
			versionName = (info!=null)? info.versionName : null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

    public static String getAppVersionName(Context context, String packageName) {
        String versionName = null;

        // A null or empty package name returns null without querying the package manager.
        if (TextUtils.isEmpty(packageName))
            return versionName;

        try {
            PackageInfo info =
                    context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = (info != null) ? info.versionName : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

	public static int getAppVersionCode() {
		PackageInfo info;
		// -1 marks an unknown version code when the lookup fails.
		int versionCode = -1;
		try {
			info = HWProxyAplication.getContext().getPackageManager().getPackageInfo(HWProxyAplication.getContext().getPackageName(), 0);
			versionCode = (info!=null)? info.versionCode : -1;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

    public static int getAppVersionCode(Context context, String packageName) {
        int versionCode = -1;

        if (TextUtils.isEmpty(packageName))
            return versionCode;

        try {
            PackageInfo info =
                    context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = (info != null) ? info.versionCode : -1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

	/**
	 * get the class name of android application
	 * 
	 * @return
	 */
	public static String getApplicationClassName() {
        return getApplicationClassName(HWProxyAplication.getContext());
	}

    /**
     * get the class name of android application
     *
     * @param context
     * @return
     */
    public static String getApplicationClassName(Context context) {

        // className is the Application subclass declared in the manifest; null comes back when
        // none is declared or the lookup fails.
        if (context == null) return "";
        try {
            String packageName = getPackageName(context);
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo packageInfo =
                    packageManager.getApplicationInfo(packageName, 0);
            String applicationClassName = packageInfo.className;
            return applicationClassName == null ||
                    applicationClassName.length() == 0 ? null : applicationClassName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


	/**
	 * get the IMEI of android device
	 * 
	 * @return 返回手机设备ID
	 */
	public static String getIMEI() {
        return getIMEI(HWProxyAplication.getContext());

	}

    /**
     * get the IMEI of android device
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {
        // Returns "" for a null context, a missing telephony service, any exception from
        // getDeviceId (such as a missing permission), or a null or empty ID.
        if (context == null) return "";

        TelephonyManager tm =
                (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);

        if (tm == null) {
            return "";
        }
        String deviceId = "";

        try {
            deviceId = tm.getDeviceId();

        } catch (Exception e) {
            LogUtils.v("getIMEI", "获取IMEI失败:" + e);
        }

        return TextUtils.isEmpty(deviceId) ? "" : deviceId;
    }

	/**
	 * get the macAddress of android device
	 * 
	 * @return 返回手机MAC地址
	 */
	public static String getMacAddress() {
        return getMacAddress(HWProxyAplication.getContext());
	}

    /**
     * get the macAddress of android device
     *
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        if (context == null) return "";
        WifiManager wifiMan =
                (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiMan == null) {
            return "";
        }
        String macAddress = "";
        // A null connection info makes the call below throw inside the try, so it is caught and
        // the result stays "".
        try {
            android.net.wifi.WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
            LogUtils.v("getMacAddress", "获取Mac失败:" + e);
        }

        if (macAddress == null) {
            macAddress = "";
        }

        return macAddress;
    }

	/**
	 * get the manufacturer name of android device
	 * 
	 * @return
	 */
	public static String getManufacturer() {
		// Returns Build.BRAND as it is.
		return Build.BRAND;
	}

    /**
     * get the metaData of android device
     *
     * @return
     */
    public static Bundle getMetaData(Context context) {
        // Never returns null: a missing metaData block and a failed lookup both give an empty
        // Bundle, so callers can read keys directly.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

	static public PackageManager getPackageManager(Context mContext) {
		return mContext.getPackageManager();
	}

	/**
	 * get the package name of android application
	 *
	 * @return
	 */
	public static String getPackageName() {
        return getPackageName(HWProxyAplication.getContext());
	}

    /**
     * get the package name of android application
     *
     * @param context
     * @return
     */
    public static String getPackageName(Context context) {
        // Returns "" for a null context.
        return context == null ? "" : context.getPackageName();
    }

    public static String getRandomString(int length) {

        // Each character is drawn uniformly from 62 letters and digits; a length of 0 or less
        // gives an empty string.
        Random random = new Random();
        StringBuffer sb = new StringBuffer();

        final String baseString =
                "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < length; i++) {

            int number = random.nextInt(baseString.length());

            sb.append(baseString.charAt(number));
        }
        return sb.toString();
    }

    /**
	 * get the targetSdkVersion of android application
	 * 
	 * @return
	 */
	public static int getTargetSdkVersion(Context context) {
        // -1 signals a null context or a failed lookup.
        if (context == null) return -1;
        int targetSdkVersion = -1;

        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

	/**
	 * 获取版本号
	 */
	public static String getVersion() {
		// This is the Android OS release string, not the app's version.
		return Build.VERSION.RELEASE;
	}

    /**
     * to check if the application is installed.
     *
     * @param context
     * @return
     */
    public static boolean isAppInstalled(Context context, String packageName) {

        // False for a null context or package name, or when the package is not found.
        boolean installed = false;
        if ((context != null) && (packageName != null)) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo info =
                        pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                installed = info != null;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
        }
        return installed;
    }

	/**
	 * 检测网络连接状态
	 * 
	 * @return
	 */
	public static boolean isNetWorkAvailable() {
        return isNetWorkAvailable(HWProxyAplication.getContext());
	}


    /**
     * 检测网络连接状态
     *
     * @param context
     * @return
     */
    public static boolean isNetWorkAvailable(Context context) {
        // A null context or no active network gives false.
        if (context != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        }
        return false;
    }


	/**
	 * 检测微信是否安装
	 * 
	 * @return
	 */
	public static boolean isWeixinAvailable(Context context) {
        // Scans every installed package for one fixed package name and stops at the first match; a
        // null context or a null list gives false.
        if (context == null) return false;
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo =
                packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;

                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    /*
     * 截取当前屏幕
     */
    public static void screenshotsAndSave(Activity activity) {
        // Captures the window's decor view, writes it as a PNG, adds it to the media store, and
        // shows a toast only when the file on disk is non-empty.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();

        int pixels[] = new int[w * h];
        for (int i = 0; i < w * h; i++) {
            //设置背景颜色，不设置默认为黑色
            pixels[i] = 100;
        }
        //这里需要注意生成bitmap的大小，自己设置，不要然会因为内存不足，截图失败
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        //从DecorView的绘图缓存中取得屏幕内容
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        // The bitmap built above is replaced by the decor view's drawing cache, which holds what
        // the window currently shows.
        bitmap = decorView.getDrawingCache();
        //保存图片本地位置
        String status = Environment.getExternalStorageState();
        // External storage is used when mounted, otherwise the app's private files directory. A
        // subfolder is added, and each file name carries a millisecond timestamp so repeated
        // captures get separate files.
        File path = status.equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() :activity.getFilesDir();
        path = new File(path.toString()+"/demogame");
        String pictureStr = path +"/demogamepwd"+System.currentTimeMillis()+".png";
        File file = new File(pictureStr);
        try {
            // The folder is made before the file, because createNewFile does not create missing
            // parent directories.
            if (!path.exists())
                path.mkdirs();
            if (file != null && !file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // try-with-resources closes the buffered stream, which also closes the file stream
            // under it. PNG is lossless, so the quality value 90 has no effect.
            try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream)) {
                //第一个参数：图像格式，第二个参数：图像质量，第三个：写入的流
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, bufferedOutputStream);
                bufferedOutputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        /** 保存到系统相册 **/
        try {
            // Inserting into the media store copies the image into the system gallery, with the
            // folder path passed as its name.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    file.getAbsolutePath(), path.toString(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        activity.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        // Success is judged only by a non-empty file on disk, not by the gallery insert.
        boolean exists = file.exists() && file.length() > 0;
        if (exists){
            ToastUtils.showLongToast("账号和密码已保存至系统相册");
        }
        LogUtils.v("截图地址" + pictureStr + exists);
    }



    @TargetApi(Build.VERSION_CODES.M)
    public static boolean selfPermissionGranted(Activity activity, int targetSdkVersion, String permission) {
        // A null activity gives false. Below API 23 there are no runtime permissions, so any
        // permission counts as granted.
        boolean result = false;

        if (activity != null) {
            // For Android < Android M, self permissions are always granted.
            result = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Apps targeting API 23 or later use Context.checkSelfPermission; older targets go
                // through the support library PermissionChecker.
                if (targetSdkVersion >= Build.VERSION_CODES.M) {
                    // targetSdkVersion >= Android M, we can
                    // use Context#checkSelfPermission
                    result = activity.checkSelfPermission(permission)
                            == PackageManager.PERMISSION_GRANTED;
                } else {
                    result = PermissionChecker.checkSelfPermission(activity, permission)
                            == PermissionChecker.PERMISSION_GRANTED;
                }
            }
        }

        return result;
    }

    /**
     * 根据key进行排序
     * @param unsortedMap
     * @return
     */
    public static Map<String, String> sortMapByKey(Map<String, String> unsortedMap) {

        // Null or empty input returns null rather than an empty map.
        if (unsortedMap == null || unsortedMap.isEmpty()) {
            return null;
        }

        // The TreeMap orders keys by String.compareTo, that is, by UTF-16 code units, so uppercase
        // sorts before lowercase: keys "b", "a", "B" come out as "B", "a", "b".
        Map<String, String> result = new TreeMap<String, String>(new MapKeyComparator());

        result.putAll(unsortedMap);

        return result;
    }

    /**
     * Plain natural String ordering, the same order TreeMap would use with no comparator.
     */
    static class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }

}
