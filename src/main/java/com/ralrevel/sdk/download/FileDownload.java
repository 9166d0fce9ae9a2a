package com.ralrevel.sdk.download;

import android.net.Uri;

public class FileDownload {
	private String url;
	private String downloadDir;
	private String suffix;

	public FileDownload(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getDownloadDir() {
		return downloadDir;
	}

	public void setDownloadDir(String downloadDir) {
		this.downloadDir = downloadDir;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getFileName() {
		String name = Uri.parse(url).getLastPathSegment();
		if (name == null) {
			return "";
		}
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}
}
