package com.ralrevel.sdk.utils;

public interface ReqResult {
	void requestResult(String result);
}
