/*
 * Pairs a started download with its ad; the ad's state field is what changes as the download moves
 * on.
 */
package cn.obridex.escore.sdk.score;

import cn.obridex.escore.sdk.widget.WallInfo;

/**
 * A download in DownloadCache.tasks; its wallInfo holds the download's state.
 */
public class DownloadTask {
	public final WallInfo wallInfo;

	public DownloadTask(WallInfo wallInfo) {
		this.wallInfo = wallInfo;
	}
}
