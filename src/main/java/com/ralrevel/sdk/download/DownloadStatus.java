package com.ralrevel.sdk.download;

public class DownloadStatus {
	private int progress;
	private long fileSize;
	private String savePath;

	DownloadStatus(int progress, long fileSize, String savePath) {
		this.progress = progress;
		this.fileSize = fileSize;
		this.savePath = savePath;
	}

	public int getProgress() {
		return progress;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getSavePath() {
		return savePath;
	}
}
