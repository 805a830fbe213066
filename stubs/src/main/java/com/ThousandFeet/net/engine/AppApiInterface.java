package com.ThousandFeet.net.engine;

import com.ThousandFeet.net.engine.download.DownloadInfo;

import java.util.List;

/**
 * Replacement for the download engine's callback interface, which the app implements.
 */
public interface AppApiInterface {
	EngineConfigInfo getEngineConfigInfo();

	void notifyQdaTasksToDownload(List taskList, boolean flag);

	void notifyAppEngineClose(List taskList);

	void notifyApp(DownloadInfo downloadInfo);

	void notifyDownloadError(DownloadInfo downloadInfo, int errorCode);

	void notifyDownloadFinish(DownloadInfo downloadInfo);
}
