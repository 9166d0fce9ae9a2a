/*
 * Progress record that ApkUpdata saves as JSON to recognise a finished download.
 */
package com.ralrevel.sdk.updata;

public class DownLoadInfor {
	public String downloadUrl;
	public String path;
	public String versionCode;
	public int value;
	
	/**
	 * Exact match on all three fields; a null argument throws.
	 */
	public boolean same(String versionCode,String downloadUrl,int value){
		return versionCode.equals(this.versionCode) && downloadUrl.equals(this.downloadUrl) && value == this.value;
	}
}
