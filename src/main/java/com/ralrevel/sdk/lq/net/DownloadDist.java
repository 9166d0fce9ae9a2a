/*
 * Downloads one file over HTTP on a background thread into dist.zip inside a given directory and
 * reports progress through a Handler. The worker thread posts what-codes 0 (total length), 1
 * (bytes so far), 2 (done) and 3 (failure), and MyHandler maps them to begin, progress, finish and
 * error on the DownloadCallBack that download stored. The callback, URL and target file sit in
 * instance fields, so starting a second download on the same object before the first ends sends
 * the first's later messages to the new callback. getDistDir separately picks an external or
 * internal cache base for such directories.
 */
package com.ralrevel.sdk.lq.net;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadDist  {
    private File sdFile;
    /**
     * Binds to the Looper of the thread that constructs this object, which therefore needs a
     * Looper; every callback then runs on that thread.
     */
    private Handler handler = new Handler(new MyHandler());
    private String  fileUrl;
    DownloadCallBack downloadCallBack;
    public DownloadDist(Context  context) {

    }


    public void download(String fileUrl, final String zipPath,DownloadCallBack downloadCallBack){
        this.downloadCallBack=downloadCallBack;
        // Bad input is reported synchronously through error before any thread starts.
        if(TextUtils.isEmpty(fileUrl)||TextUtils.isEmpty(zipPath)){
            downloadCallBack.error("地址为空");
            return;
        }
        this.fileUrl=fileUrl;
        final File zipDir=new File(zipPath);
        if(!zipDir.exists()){
            // Creates any missing directories so the FileOutputStream below can open dist.zip.
            zipDir.mkdirs();
        }
        // The name is fixed and FileOutputStream truncates, so each download into the same
        // directory replaces the previous dist.zip.
        sdFile = new File(zipDir,"dist.zip");
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    URL url = new URL(fileUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Limits only the connect phase to 30 seconds.
                    conn.setConnectTimeout(30000);
                    conn.connect();
                    // getContentLength gives -1 when the server sends no length, so begin can
                    // receive -1.
                    int length = conn.getContentLength();
                    // The length travels in arg1 and is copied into arg2; the handler reads only
                    // arg1.
                    Message msg = handler.obtainMessage(0,length,length);
                    handler.sendMessage(msg);


                    try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(sdFile))
                    {
                        byte[] buf = new byte[1024];
                        int len1 = 0;
                        int len = 0;
                        while ((len1 = is.read(buf)) != -1)
                        {
                            len += len1;
                            os.write(buf, 0, len1);
                            // One message per read of at most 1024 bytes; a 3000-byte body read in
                            // full chunks sends progress 1024, 2048 and then 3000.
                            handler.sendMessage( handler.obtainMessage(1,len,len));
                        }
                    }
                    // Sent only after both streams have closed without an exception.
                    handler.sendEmptyMessage(2);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Any failure, including an HTTP error status that makes getInputStream throw,
                    // ends here, and a partly written dist.zip may remain.
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    private class MyHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if(downloadCallBack!=null){
                        downloadCallBack.begin(msg.arg1);
                    }
                    break;
                case 1:
                    if(downloadCallBack!=null){
                        downloadCallBack.progress(msg.arg1);
                    }
                    break;
                case 2:
                    if(downloadCallBack!=null){
                        downloadCallBack.finish(sdFile.getAbsolutePath(),sdFile);
                    }
                    break;
                case 3:
                    if(downloadCallBack!=null){
                        downloadCallBack.error("下载错误");
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which here is the
            // default that does nothing.
            return false;
        }
    }

    public static File getDistDir(Context context, String dirName) {
        String cachePath;
        // Uses the app's external HwCacheDir when external storage is mounted or cannot be
        // removed, otherwise the internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalFilesDir("HwCacheDir").getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        // Only builds the path; the directory is created later, when download calls mkdirs.
        return new File(cachePath + File.separator + dirName);
    }

    public interface  DownloadCallBack{
        void begin(int length);
        void progress(int progress);
        void finish(String filepath,File file);
        void error(String msg);
    }

}
