package com.ralrevel.sdk.verify;

import com.ralrevel.sdk.lq.Bean.HWLoginBean;

public class UToken {
	private boolean suc;
	private int userID;
	private String sdkUserID;
	private String token;

	public UToken() {
	}

	public UToken(HWLoginBean bean) {
		this.suc = true;
		this.userID = bean.getUid();
		this.sdkUserID = String.valueOf(bean.getUid());
		this.token = bean.getSessionId();
	}

	public boolean isSuc() {
		return suc;
	}

	public int getUserID() {
		return userID;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	public String getToken() {
		return token;
	}
}
