package com.ralrevel.webview.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralrevel.webview.HWProxyAplication;

/**
 * 吐司，可在任意线程调用
 */
public class ToastUtils {

    public static void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HWProxyAplication.getContext(), msg, duration).show();
            }
        });
    }
}
