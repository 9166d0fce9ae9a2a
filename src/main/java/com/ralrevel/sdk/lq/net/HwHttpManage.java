/*
 * Sends GET and POST requests through AsyncTasks and reports each result to an HwHttpListener on
 * the main thread. get appends the URL-encoded map to the URL and post sends it as the request
 * body, while the blocking network work is left to HwHttps.getJsonByInternet and
 * HwHttps.postDownloadJson. A null result from those calls becomes fail with a fixed message, and
 * any other string becomes succeed. getInstance creates one shared instance on first use.
 */
package com.ralrevel.sdk.lq.net;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralrevel.sdk.lq.Interface.HwHttpListener;
import com.ralrevel.sdk.lq.utils.LogUtils;
import com.ralrevel.sdk.lq.utils.Logs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HwHttpManage {

    private static HwHttpManage mHwHttpManage;

    private HwHttpManage() {

    }

    /**
     * Creates the instance on first call and returns that same object afterwards.
     */
    public static HwHttpManage getInstance() {
        if (mHwHttpManage == null) {
            mHwHttpManage = new HwHttpManage();
        }
        return mHwHttpManage;
    }

    public void get(String url, Map<String, String> datas, HwHttpListener httpListener) {
        if (url.contains("?") && datas != null) {
            String sdatas = encodeParameters(datas);
            Logs.i("添加的参数==" + sdatas);
            url = String.format("%s&%s", url, sdatas);
        } else if (datas != null) {
            String sdatas = encodeParameters(datas);
            Logs.i("添加的参数==" + sdatas);
            url = String.format("%s?%s", url, sdatas);
        }
        Logs.i("最终请求参数==" + url);
        // AsyncTask.execute must be called from the main thread; onPostExecute then delivers the
        // result there.
        new GetAsyncTask(url, httpListener).execute();
    }

    public void post(String url, Map<String, String> datas, HwHttpListener httpListener) {
        // A null or empty map sends nothing and never calls the listener.
        if (datas != null&&datas.size()>0) {
            String sdatas = encodeParameters(datas);
            Logs.i("添加的参数==" + sdatas);
            Logs.i("最终请求参数==" + url);
            new PostAsyncTask(url, sdatas, httpListener).execute();
        }
    }
    /**
     * The string body is sent exactly as given, without encoding; a null or empty body is skipped
     * silently and the listener is never called.
     */
    public void post(String url, String datas, HwHttpListener httpListener) {
        if (datas != null&& !TextUtils.isEmpty(datas)) {
           new PostAsyncTask(url, datas, httpListener).execute();
            LogUtils.i( "最终请求参数==" + url);
        }
    }


    /**
     * Encodes keys and values as UTF-8 form data in the map's iteration order, so {a: "1", b: "x
     * y"} becomes "a=1&b=x+y".
     */
    private String encodeParameters(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        String paramsEncoding = "UTF-8";
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            // drop the trailing '&' (an empty map leaves nothing to drop)
            if (encodedParams.length() > 0) {
                encodedParams.deleteCharAt(encodedParams.length() - 1);
            }
            return encodedParams.toString();

        } catch (UnsupportedEncodingException uee) {
            // UTF-8 support is required on every Java platform, so this branch, which yields an
            // empty string, is not expected to run.
            uee.printStackTrace();
            Logs.e("encodeParameters" + uee);
        }
        return "";

    }

    /**
     * Takes its URL at construction and ignores the execute arguments.
     */
    private class GetAsyncTask extends AsyncTask<String, Integer, String> {
        String mUrlPath;
        HwHttpListener mhttpListener;

        public GetAsyncTask(String urlPath, HwHttpListener httpListener) {
            mUrlPath = urlPath;
            mhttpListener = httpListener;
        }

        @Override
        protected String doInBackground(String... params) {

            return HwHttps.getJsonByInternet(mUrlPath);
        }

        @Override
        protected void onPostExecute(String result) {
            // Only null counts as failure; an empty response string still goes to succeed.
            if (result != null) {
                if (mhttpListener != null) {
                    mhttpListener.succeed(result);
                }

            } else {
                if (mhttpListener != null) {
                    mhttpListener.fail("请求出错");
                }
            }
        }
    }

    private class PostAsyncTask extends AsyncTask<String, Integer, String> {
        String mUrlPath;
        String postDatas;
        HwHttpListener mhttpListener;

        public PostAsyncTask(String urlPath, String postdatas, HwHttpListener httpListener) {
            mUrlPath = urlPath;
            postDatas = postdatas;
            mhttpListener = httpListener;
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs on the AsyncTask background thread, so the blocking post stays off the main
            // thread.
            return HwHttps.postDownloadJson(mUrlPath, postDatas);
        }

        @Override
        protected void onPostExecute(String result) {
            // Logs the whole response, or null, before dispatching it.
            Logs.i("onPostExecute:" + result);
            if (result != null) {
                if (mhttpListener != null) {
                    mhttpListener.succeed(result);
                }
            } else {
                if (mhttpListener != null) {
                    mhttpListener.fail("请求出错");
                }
            }
        }
    }
}
