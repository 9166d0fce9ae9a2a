package com.ralrevel.sdk;

import android.content.Intent;

import com.ralrevel.sdk.lq.Interface.HWLifeCycle;

public interface IActivityCallback extends HWLifeCycle {
	void onCreate();

	void onRestart();

	void onNewIntent(Intent intent);

	void onBackPressed();
}
