/*
 * Carries an ad's app through its states. startDownload opens an installed app, ignores a download
 * that is already running, or else registers the ad in DownloadCache and starts the engine. Later,
 * the engine calls onDownloadFinish with the ad's id, and that method finds the ad in the cache,
 * marks it downloaded and opens the system installer. The application context kept by the last
 * start is what the static finish callback uses.
 */
package cn.obridex.escore.sdk.score;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import cn.obridex.escore.download.DownloadCache;
import cn.obridex.escore.sdk.http.EngineApi;
import cn.obridex.escore.sdk.widget.UiStrings;
import cn.obridex.escore.sdk.widget.WallInfo;

import com.ThousandFeet.net.engine.DownloadEngine;
import com.ThousandFeet.net.engine.download.DownloadInfo;

import java.io.File;

/**
 * Downloads an ad's app through the download engine, or opens it where it is installed.
 * WallInfo.state: 0 not downloaded, 1 downloading, 2 downloaded, 3 installed.
 */
public class DownloadHandler {
	private static DownloadHandler instance;
	private static Context appContext;
	/**
	 * Made once together with the single instance, so every download goes through the same engine.
	 */
	private final DownloadEngine engine = new DownloadEngine(EngineApi.getInstance());

	public static synchronized DownloadHandler getInstance(Handler handler) {
		if (instance == null) {
			instance = new DownloadHandler();
		}
		return instance;
	}

	public void startDownload(Context context, WallInfo wallInfo) {
		// An installed app is opened instead of downloaded; if the system gives no launch intent,
		// nothing happens.
		if (wallInfo.state == 3) {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(
					wallInfo.packageName);
			if (launch != null) {
				context.startActivity(launch);
			}
			return;
		}
		// State 1 means a download is already running, so repeated taps don't start it twice;
		// states 0 and 2 both start a new download.
		if (wallInfo.state == 1) {
			return;
		}
		// A blank resource URL only shows a toast and leaves the state unchanged.
		if (wallInfo.resourceUrl == null || wallInfo.resourceUrl.trim().equals("")) {
			Toast.makeText(context, UiStrings.packageInfoIncomplete, Toast.LENGTH_SHORT).show();
			return;
		}
		// The application context is kept because onDownloadFinish is static and has no context of
		// its own.
		appContext = context.getApplicationContext();
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.mId = wallInfo.id;
		downloadInfo.mUrl = wallInfo.resourceUrl;
		downloadInfo.mFileName = wallInfo.fileName;
		wallInfo.downloadInfo = downloadInfo;
		wallInfo.state = 1;
		// The task is registered before the engine starts, so a quick finish callback can still
		// find it by id.
		DownloadCache.tasks.put(String.valueOf(wallInfo.id), new DownloadTask(wallInfo));
		engine.start(downloadInfo);
		Toast.makeText(context, UiStrings.preparingDownload, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called back by the engine: the app's file is there, so ask the system to install it.
	 */
	public static void onDownloadFinish(int id) {
		// An unknown id, such as one from an earlier process, is ignored.
		DownloadTask task = DownloadCache.tasks.get(String.valueOf(id));
		if (task == null) {
			return;
		}
		task.wallInfo.state = 2;
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(new File(task.wallInfo.downloadInfo.mFilePath)),
				"application/vnd.android.package-archive");
		// This flag is needed because the activity is started from the application context, not
		// from an activity.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(install);
	}
}
