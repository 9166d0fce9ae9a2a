package com.ralrevel.sdk.download;

public interface DownloadListener {
	void onPrepare();

	void onProgress(DownloadStatus status);

	void onFinish(DownloadStatus status);

	void onFail(String errorInfo);
}
