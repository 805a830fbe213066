/*
 * Implements the download engine's AppApiInterface callback contract for this SDK. It supplies the
 * engine configuration and ignores every callback except a finished download, whose task id it
 * passes to DownloadHandler.
 */
package cn.obridex.escore.sdk.http;

import cn.obridex.escore.sdk.AppConfig;
import cn.obridex.escore.sdk.score.DownloadHandler;

import com.ThousandFeet.net.engine.AppApiInterface;
import com.ThousandFeet.net.engine.EngineConfigInfo;
import com.ThousandFeet.net.engine.LogUtil;
import com.ThousandFeet.net.engine.download.DownloadInfo;

import java.util.List;

public class EngineApi implements AppApiInterface {
    private static EngineApi sInstance = null;

    /**
     * Lazily creates one shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static EngineApi getInstance() {
        if (sInstance == null) {
            sInstance = new EngineApi();
        }
        return sInstance;
    }

    @Override
    public EngineConfigInfo getEngineConfigInfo() {
        EngineConfigInfo configInfo = null;
        try {
            // The engine is configured with a log directory path, AppConfig.engineId and 3; if
            // construction throws, the error is logged and null is returned.
            configInfo = new EngineConfigInfo("/ScoreDownloads/.Log/", AppConfig.engineId, 3);
        } catch (Exception e) {
            LogUtil.error("[ERR]", "getEngineConfigInfo: " + e);
        }

        return configInfo;
    }

    @Override
    public void notifyQdaTasksToDownload(List taskList, boolean flag) {
    }

    @Override
    public void notifyAppEngineClose(List taskList) {

    }

    @Override
    public void notifyApp(DownloadInfo downloadInfo) {
    }

    @Override
    public void notifyDownloadError(DownloadInfo downloadInfo, int errorCode) {
    }

    @Override
    public void notifyDownloadFinish(DownloadInfo downloadInfo) {
        DownloadHandler.onDownloadFinish(downloadInfo.mId);
    }

}
