package com.ralrevel.sdk;

public class InitResult {
	private boolean isSwitchAccount;

	public InitResult(boolean isSwitchAccount) {
		this.isSwitchAccount = isSwitchAccount;
	}
}
