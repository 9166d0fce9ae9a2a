/*
 * Checks the server for a newer UI bundle and installs it when needed. CheckUpData posts device
 * and version data to the update URL. getUIData compares the returned version with the Dist_VER
 * preference and the contents of the local dists directory. CheckZip downloads the zip and unzips
 * it into dists. The outcome goes to HWInitListener as 1 for success or 0 for failure, and a
 * finished unzip also calls HWUIDownloadListener.complete. CheckUpData needs mActivity and
 * getUIData needs sPreferences, and only the four-argument constructor sets them. Results are
 * published through HWConstant.DIST_PATH, HWConstant.DIST_NAME and HWUrl.PayUrl.
 */
package com.ralrevel.sdk.lq.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.ralrevel.sdk.lq.HWConstant;
import com.ralrevel.sdk.lq.Interface.HWInitListener;
import com.ralrevel.sdk.lq.Interface.HWUIDownloadListener;
import com.ralrevel.sdk.lq.Interface.HwHttpListener;
import com.ralrevel.sdk.lq.constant.HWUrl;
import com.ralrevel.sdk.lq.net.DownloadDist;
import com.ralrevel.sdk.lq.net.HwHttpManage;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于UI 包的下载
 */
public class DownLoadUI {

    /**
     * Created lazily by getInstance; it is a separate object from any instance built with the
     * four-argument constructor.
     */
    private static DownLoadUI downLoadUI;
    /**
     * Horizontal dialog that shows download progress in kilobytes.
     */
    private ProgressDialog mHProgressDialog;
    /**
     * Spinner dialog used for the update check and then reused, with a new message, while
     * unzipping.
     */
    private ProgressDialog mSProgressDialog;

    private boolean isLocal = false;
    /**
     * Set when an .html file is found in the bundle directory. Nothing in this class resets it, so
     * once true it stays true for this instance.
     */
    private boolean isHtml = false;
    private Activity mActivity;
    /**
     * Holds Dist_VER, the version of the UI bundle installed in dists.
     */
    public SharedPreferences sPreferences;
    private DownloadDist downloadDist;
    private HWInitListener mInitListener;
    private HWUIDownloadListener mHWUIDownloadListener;

    public DownLoadUI() {
    }

    public DownLoadUI(Activity mActivity, HWInitListener initListener, SharedPreferences sPreferences, HWUIDownloadListener hwuiDownloadListener) {

        this.mActivity = mActivity;
        this.mInitListener = initListener;
        this.sPreferences = sPreferences;
        this.mHWUIDownloadListener = hwuiDownloadListener;
    }

    public static DownLoadUI getInstance() {
        if (downLoadUI == null) {
            downLoadUI = new DownLoadUI();
        }
        return downLoadUI;
    }

    /**
     * Shows a non-cancelable spinner, then posts the common identity fields plus platform 2, the
     * SDK version, the app version code and name, and device info. The context argument feeds only
     * commonData; every other value is read from mActivity.
     */
    public void CheckUpData(Context context) {


        mSProgressDialog = new ProgressDialog(mActivity);
        mSProgressDialog.setCancelable(false);
        mSProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        mSProgressDialog.setMessage("检索中..");
        mSProgressDialog.show();


        Map<String, String> datas = EnvelopedDataUtil.commonData(context);
        datas.put("platform", "2");
        datas.put("sdkVersion", HWConstant.initParams.getVersionName());
        datas.put("AppVersionCode", "" + SDKUtils.getAppVersionCode(mActivity, mActivity.getPackageName()));
        datas.put("AppVersionName", SDKUtils.getAppVersionName(mActivity, mActivity.getPackageName()));
        datas.put("androidid", SDKUtils.getAndroidId(mActivity));
        datas.put("manufacturer", SDKUtils.getManufacturer(mActivity));
        datas.put("version", SDKUtils.getVersion(mActivity));
        Log.d("RalrevelSdk", "UI 更新地址：" + UrlUtils.getSdkUpdateUrl() + "?" + datas.toString());
        HwHttpManage.getInstance().post(UrlUtils.getSdkUpdateUrl(), datas, new HwHttpListener() {
            @Override
            public void succeed(String json) {
                // The spinner is dismissed first on both the success and failure paths, so it
                // never stays up after a response.
                mSProgressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("errorCode");
                    // Only errorCode 0 with a data object reaches getUIData and returns early. A
                    // non-zero code, or any JSON error, falls through to the failure callback
                    // below.
                    if (code == 0) {
                        JSONObject datajson = jsonObject.getJSONObject("data");
                        getUIData(datajson);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mInitListener != null) {
                    mInitListener.initListener(0, "初始化失败    参数错误");
                }


            }

            @Override
            public void fail(String errorMsg) {
                mSProgressDialog.dismiss();
                if (mInitListener != null) {
                    mInitListener.initListener(0, "初始化失败");
                }
            }
        });
    }

    /**
     * Decides between reusing the installed bundle and downloading a new one. Example: Dist_VER is
     * 1.2, the server sends new as 1.2, and the first folder in dists holds index.html, so
     * DIST_NAME is set and init succeeds with no download. If the server sends 1.3, or no html
     * file is found, CheckZip runs.
     */
    private void getUIData(JSONObject json) {
        if (json != null) {

            String updateUrl;
            String oldVersion = sPreferences.getString("Dist_VER", "");
            String newVersion;
            // new, updateURL and payWayURL must all be present. PayUrl is assigned last, so it
            // changes only when all three exist; a missing field reports failure and stops.
            try {
                newVersion = json.getString("new");
                updateUrl = json.getString("updateURL");
                HWUrl.PayUrl = json.getString("payWayURL");
                LogUtils.i("updateUrl:" + updateUrl + "\npayWayUrl:" + HWUrl.PayUrl);
            } catch (Exception e) {
                if (mInitListener != null) {
                    mInitListener.initListener(0, "初始化失败    参数错误");
                }
                return;
            }

            Log.d("RalrevelSdk", "UI下载信息：" + json.toString());


            File distDir = DownloadDist.getDistDir(mActivity, "dists");
            // DIST_PATH is published before any download, so it points at dists on both the reuse
            // path and the download path.
            HWConstant.DIST_PATH = distDir.getAbsolutePath();
            // Only the first entry of dists is inspected, and only its direct children are checked
            // for a name ending in .html.
            if (distDir.exists() && distDir.listFiles().length > 0) {
                File path = distDir.listFiles()[0];
                for (File file : path.listFiles()) {
                    if (file.getName().endsWith(".html")) {
                        isHtml = true;
                        Log.d("RalrevelSdk", "本地是否有html文件存在" + isHtml);
                        break;
                    }
                }

            }

            // Reuse needs all of these: a version match ignoring case, a non-empty dists
            // directory, and an html file. If any one is missing, the bundle is downloaded again.
            if (newVersion.equalsIgnoreCase(oldVersion) && distDir.exists() && distDir.listFiles().length > 0 && isHtml) {
                Log.d("RalrevelSdk", "显示本地已有UI");
                HWConstant.DIST_NAME = distDir.listFiles()[0].getName();
                if (mInitListener != null) {
                    mInitListener.initListener(1, "初始化成功");
                }
            } else {
                Log.d("RalrevelSdk", "进入UI更新+ishtml :" + isHtml);
                CheckZip(updateUrl, distDir, newVersion);

            }
        }

    }

    //下载zip包并解压
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void CheckZip(String url, final File distDir, final String newVersion) {
        // Downloads into the zip directory, then unzips into dists; the version is saved only
        // after the unzip succeeds.
        mHProgressDialog = new ProgressDialog(mActivity);
        mHProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Both the progress and the max are converted with byteToKb, so the two numbers in this
        // format are kilobytes.
        mHProgressDialog.setProgressNumberFormat("%1d kb/%2d kb");
        mHProgressDialog.setMessage("下载中..");
        mHProgressDialog.setCancelable(false);
        mHProgressDialog.show();
        final File zipFile = DownloadDist.getDistDir(mActivity, "zip");

        downloadDist = new DownloadDist(mActivity);
        Log.d("RalrevelSdk", "下载地址：" + url);
        downloadDist.download(url, zipFile.getAbsolutePath(), new DownloadDist.DownloadCallBack() {

            @Override
            public void progress(int progress) {
                mHProgressDialog.setProgress(SDKUtils.byteToKb(progress));
            }

            @Override
            public void finish(String url, final File file) {
                mHProgressDialog.dismiss();
                // The spinner from CheckUpData is normally still present. It is created here only
                // if it is missing, and its message is changed to the unzip text.
                if (mSProgressDialog == null) {
                    mSProgressDialog = new ProgressDialog(mActivity);
                    mSProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }
                mSProgressDialog.setMessage("解压中..");
                mSProgressDialog.show();

                final File distFile = DownloadDist.getDistDir(mActivity, "dists");
                // dists is created if it does not exist, so the unzip always has a target
                // directory.
                if (!distFile.exists()) {
                    distFile.mkdirs();
                }
                new AsyncUnzip(file, distFile) {
                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        mSProgressDialog.dismiss();
                        if (aBoolean) {

                            // Dist_VER is written only after a successful unzip, so an interrupted
                            // update is retried on the next check. DIST_NAME uses the first entry
                            // of dists, the same rule getUIData applies when it reuses a bundle.
                            save("Dist_VER", newVersion);
                            HWConstant.DIST_NAME = distFile.listFiles()[0].getName();
                            if (isLocal) {
                                HWUrl.PayUrl = UrlUtils.getTwolevelUrl(HWUrl.PAYCENTER);
                            }

                            if (mInitListener != null) {
                                mInitListener.initListener(1, "初始化成功");
                            }

                            Logs.i("数据包解压成功");
                            if (mHWUIDownloadListener != null) {
                                mHWUIDownloadListener.complete();
                            }
                        } else {
                            if (mInitListener != null) {
                                mInitListener.initListener(0, "初始化失败    参数错误");
                            }
                            Logs.i("数据包解压是失败");
                        }
                    }
                }.execute();

            }

            @Override
            public void error(String error) {
                // A download error reports 0 and leaves Dist_VER unchanged, so the next check
                // downloads again.
                mHProgressDialog.dismiss();
                SDKUtils.toast(mActivity.getApplicationContext(), "下载出错");
                if (mInitListener != null) {
                    mInitListener.initListener(0, "初始化失败");
                }
            }

            @Override
            public void begin(int length) {
                mHProgressDialog.setMax(SDKUtils.byteToKb(length));
                mHProgressDialog.show();

            }
        });

    }


    /**
     * commit writes synchronously, so the version is stored before the success callbacks that
     * follow it.
     */
    private void save(String key, String value) {
        SharedPreferences.Editor edit = sPreferences.edit();
        edit.putString(key, value);
        edit.commit();
    }


}
