package com.ralrevel.sdk.utils;

import com.ralrevel.sdk.lq.utils.MD5;
import com.ralrevel.webview.utils.AppUtils;

import java.util.Map;
import java.util.TreeMap;

public class FDJsonUtils {

	public static Map<String, String> sortMapByKey(Map<String, String> map) {
		return AppUtils.sortMapByKey(map);
	}

	public static String reqDataMD5(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return MD5.getMD5(sb.toString());
	}
}
