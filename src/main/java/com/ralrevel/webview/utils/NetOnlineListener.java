package com.ralrevel.webview.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ralrevel.webview.HWProxyAplication;

/**
 * 网络连接变化监听
 */
public class NetOnlineListener extends BroadcastReceiver {

    private NetCallBack netCallBack;

    public interface NetCallBack {
        void netOnline();

        void netOffline();
    }

    /**
     * 设置回调并开始监听网络变化
     */
    public void setnetListener(NetCallBack callBack) {
        netCallBack = callBack;
        HWProxyAplication.getContext().registerReceiver(this,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (netCallBack == null) {
            return;
        }
        if (NetworkUtil.isNetworkConnected()) {
            netCallBack.netOnline();
        } else {
            netCallBack.netOffline();
        }
    }
}
