package com.ralrevel.sdk.plugin;

import com.ralrevel.sdk.FDSDK;
import com.ralrevel.sdk.lq.Bean.HWLoginBean;
import com.ralrevel.sdk.lq.Interface.HWLoginListener;
import com.ralrevel.sdk.lq.RalrevelSdk;
import com.ralrevel.sdk.verify.UToken;

public class FDUser {
	private static FDUser instance;

	public static FDUser getInstance() {
		if (instance == null) {
			instance = new FDUser();
		}
		return instance;
	}

	public void login() {
		RalrevelSdk.getInstance().login(new HWLoginListener() {
			@Override
			public void loginListener(int code, HWLoginBean userInfo) {
				FDSDK.getInstance().onAuthResult(code == 1 && userInfo != null ? new UToken(userInfo) : new UToken());
			}
		});
	}
}
