package com.ralrevel.sdk;

import com.ralrevel.sdk.verify.UToken;

public interface IFDSDKListener {
	void onAuthResult(UToken uToken);

	void onInitResult(InitResult result);

	void onPayResult(PayResult result);

	void onResult(int code, String msg);

	void onLogout();
}
