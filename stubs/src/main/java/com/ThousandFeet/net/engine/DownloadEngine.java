/*
 * start queues each task on a pool of maxDownloads threads. A 200 reply is saved under mFileName,
 * mFilePath is set and finish is reported; anything else is reported as an error.
 */
package com.ThousandFeet.net.engine;

import android.os.Environment;

import com.ThousandFeet.net.engine.download.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the download engine: fetches each task's URL over HTTP into a file in the
 * engine's folder on external storage, then calls the app back.
 */
public class DownloadEngine {
	private final AppApiInterface api;
	private final File folder;
	private final ExecutorService workers;

	public DownloadEngine(AppApiInterface api) {
		EngineConfigInfo config = api.getEngineConfigInfo();
		this.api = api;
		this.folder = new File(Environment.getExternalStorageDirectory(), config.folder);
		this.workers = Executors.newFixedThreadPool(config.maxDownloads);
	}

	public void start(final DownloadInfo info) {
		workers.execute(new Runnable() {
			public void run() {
				download(info);
			}
		});
	}

	private void download(DownloadInfo info) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(info.mUrl).openConnection();
			if (connection.getResponseCode() != 200) {
				api.notifyDownloadError(info, connection.getResponseCode());
				return;
			}
			folder.mkdirs();
			File file = new File(folder, info.mFileName);
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			info.mFilePath = file.getAbsolutePath();
			api.notifyDownloadFinish(info);
		} catch (Exception e) {
			LogUtil.error("[ENGINE]", "download " + info.mUrl + ": " + e);
			api.notifyDownloadError(info, -1);
		}
	}
}
