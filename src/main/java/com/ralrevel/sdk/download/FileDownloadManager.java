package com.ralrevel.sdk.download;

import com.ralrevel.sdk.FDSDK;
import com.ralrevel.sdk.lq.net.DownloadDist;

import java.io.File;

public class FileDownloadManager {
	private static FileDownloadManager instance;
	private DownloadListener listener;

	public static FileDownloadManager getInstance() {
		if (instance == null) {
			instance = new FileDownloadManager();
		}
		return instance;
	}

	public void registerListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void start(FileDownload download) {
		final DownloadListener listener = this.listener;
		final File target = new File(download.getDownloadDir(), download.getFileName() + download.getSuffix());
		listener.onPrepare();
		new DownloadDist(FDSDK.getInstance().getApplication()).download(download.getUrl(), download.getDownloadDir(),
				new DownloadDist.DownloadCallBack() {
					private long size;
					private int percent = -1;

					@Override
					public void begin(int length) {
						size = length;
					}

					@Override
					public void progress(int bytes) {
						int p = size > 0 ? (int) (bytes * 100L / size) : 0;
						if (p != percent) {
							percent = p;
							listener.onProgress(new DownloadStatus(p, size, target.getAbsolutePath()));
						}
					}

					@Override
					public void finish(String filepath, File file) {
						target.delete();
						if (file.renameTo(target)) {
							listener.onFinish(new DownloadStatus(100, target.length(), target.getAbsolutePath()));
						} else {
							listener.onFail("文件保存失败");
						}
					}

					@Override
					public void error(String msg) {
						listener.onFail(msg);
					}
				});
	}
}
