package com.ralrevel.sdk.utils;

import java.util.Map;

public class RequestParams {
	private Map<String, String> params;
	private String url;

	public RequestParams(Map<String, String> params, String url) {
		this.params = params;
		this.url = url;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public String getUrl() {
		return url;
	}
}
