package com.ralrevel.sdk;

import android.app.Application;

import com.ralrevel.sdk.lq.RalrevelSdk;

public class FDApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		FDSDK.getInstance().setApplication(this);
		RalrevelSdk.getInstance().appData(this);
	}
}
