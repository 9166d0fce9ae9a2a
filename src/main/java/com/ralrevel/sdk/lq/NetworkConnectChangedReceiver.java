/*
 * Logs the action of each broadcast it receives and, when HwHttps reports no network, shows a
 * short toast asking the user to check the connection.
 */
package com.ralrevel.sdk.lq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrevel.sdk.lq.net.HwHttps;
import com.ralrevel.sdk.lq.utils.LogUtils;
import com.ralrevel.sdk.lq.utils.ToastUtils;

/**
 * 网络变化监听，断网时提示
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.v("NetworkConnectChangedReceiver", intent.getAction());
        if (!HwHttps.isNetworkAvailable(context)) {
            ToastUtils.showShortToast("没有网络，请检查网络状况。");
        }
    }
}
