package com.ralrevel.sdk;

import android.content.Context;

import com.ralrevel.webview.utils.AppUtils;

public class SDKTools {
	public static String getIMEI(Context context) {
		return AppUtils.getIMEI(context);
	}
}
